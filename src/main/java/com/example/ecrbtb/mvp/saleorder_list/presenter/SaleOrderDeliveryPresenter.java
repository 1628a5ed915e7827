/*
 * Drives the order delivery screen by pairing network requests with the ISaleOrderDeliveryView.
 * Each request method first checks connectivity and shows the no-network page when offline.
 * Online, it shows a loading page or dialog and calls SaleOrderListBiz. The result is posted to
 * the Android main thread before the view is updated and the page or dialog is closed. Two helpers
 * reshape data locally without network access: one flattens deliver groups into a multi-type row
 * list, and one seeds default batch selections when batch numbers are off. Apart from the view and
 * the business object set in the constructor, no state is kept.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliverProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderGoods;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderProduct;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderDeliveryView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单配送处理Presenter
 *
 */
public class SaleOrderDeliveryPresenter implements BasePresenter {

    /**
     * Receives every result and page-state change; all callbacks here go to this one view.
     */
    private ISaleOrderDeliveryView mOrderDeliveryView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public SaleOrderDeliveryPresenter(ISaleOrderDeliveryView orderDeliveryView) {
        this.mOrderDeliveryView = orderDeliveryView;
        // The business singleton is looked up with the view's context, so the view must already be
        // able to return that context when the presenter is built.
        this.mSaleOrderListBiz = SaleOrderListBiz.getInstance(orderDeliveryView.getOrderDeliveryContext());
    }

    /**
     * 获取我可派送的订单列表
     * @param orderId
     */
    public void requestOrderDeliveryData(int orderId) {
        // Offline, no request is made and no loading page is shown; the view goes straight to its
        // no-network page.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDeliveryView.showLoadingPage();
            mSaleOrderListBiz.requestDeliverData(orderId, new MyResponseListener<List<OrderDeliver>>() {
                @Override
                public void onResponse(final List<OrderDeliver> datas) {
                    // Each listener result is posted to the Android main thread through a new
                    // worker, so the view is only touched from that thread.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDeliveryView.orderDeliverySuccess(datas);
                            mOrderDeliveryView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDeliveryView.showMessage(error);
                            // On failure the view gets the same success call with null.
                            // getMultiItemEntitysByOrderDeliver turns that into an empty list.
                            mOrderDeliveryView.orderDeliverySuccess(null);
                            // 关闭加载界面
                            mOrderDeliveryView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            // 显示无网络界面
            mOrderDeliveryView.showNetError();
        }
    }

    /**
     * Builds a flat row list: each OrderDeliver is added as its own row, followed by one
     * DeliverProduct per OrderGoods under each OrderProduct. A product with no goods becomes a
     * single row of its own. Example: one deliver with two products, the first holding 3 goods and
     * the second none, gives 1 + 3 + 1 = 5 rows. Null or empty input returns an empty list, never
     * null.
     */
    public List<MultiItemEntity> getMultiItemEntitysByOrderDeliver(List<OrderDeliver> orderDelivers) {
        List<MultiItemEntity> mData = new ArrayList<MultiItemEntity>();
        if (null != orderDelivers && !orderDelivers.isEmpty()) {
            for (OrderDeliver orderDeliver : orderDelivers) {
                mData.add(orderDeliver);
                // A deliver whose childs is null or empty contributes only its own row.
                if (null != orderDeliver.childs && !orderDeliver.childs.isEmpty()) {
                    for (OrderProduct orderProduct : orderDeliver.childs) {
                        if (null != orderProduct.childs && !orderProduct.childs.isEmpty()) {
                            for (OrderGoods orderGoods : orderProduct.childs) {
                                DeliverProduct deliverProduct = new DeliverProduct();
                                // Ids, batch number and quantity come from the goods row. Name,
                                // bar code and spec value come from the parent product.
                                deliverProduct.Id = orderGoods.Id;
                                deliverProduct.ProductId = orderGoods.ProductId;
                                deliverProduct.GoodsId = orderGoods.GoodsId;
                                deliverProduct.Name = orderProduct.Name;
                                deliverProduct.BarCode = orderProduct.BarCode;
                                deliverProduct.SpecValue = orderProduct.SpecValue;
                                deliverProduct.BatchNumber = orderGoods.BatchNumber;
                                deliverProduct.Quantity = orderGoods.Quantity;
                                mData.add(deliverProduct);
                            }
                        } else {
                            DeliverProduct deliverProduct = new DeliverProduct();
                            deliverProduct.Id = orderProduct.Id;
                            deliverProduct.ProductId = orderProduct.ProductId;
                            deliverProduct.GoodsId = orderProduct.GoodsId;
                            deliverProduct.Name = orderProduct.Name;
                            deliverProduct.BarCode = orderProduct.BarCode;
                            deliverProduct.SpecValue = orderProduct.SpecValue;
                            // With no goods breakdown there is no batch, so the batch number is
                            // set to an empty string rather than left null.
                            deliverProduct.BatchNumber = "";
                            deliverProduct.Quantity = orderProduct.Quantity;
                            mData.add(deliverProduct);
                        }
                    }
                }
            }
        }
        return mData;
    }

    /**
     * 获取配送数据
     * @param orderId   订单id
     * @param depotId   配送的仓库id
     */
    public void requestOrderDeliveryData(String orderId, int depotId) {
        // Overload of the list request that takes a string order id plus a depot and returns a
        // DeliveryResponse through requstDeliverySuccess.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDeliveryView.showLoadingPage();
            mSaleOrderListBiz.requestOrderDeliveryData(orderId, depotId, new MyResponseListener<DeliveryResponse>() {
                @Override
                public void onResponse(final DeliveryResponse data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The page is returned to normal before the data is handed over, the
                            // reverse of the list request.
                            mOrderDeliveryView.showNormalPage();
                            mOrderDeliveryView.requstDeliverySuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On error no data callback is made; the view only gets the message
                            // and leaves the loading page.
                            mOrderDeliveryView.showMessage(error);
                            mOrderDeliveryView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            // 显示无网络界面
            mOrderDeliveryView.showNetError();
        }
    }

    /**
     * 获取商品的批次号数据
     * @param productId 商品ID
     * @param goodsId   商品规格ID
     */
    public void getGoodsBatchData(int productId, int goodsId) {
        if (MyApplication.getInstance().isNetWork()) {
            // Uses a loading dialog instead of the full loading page, so the delivery page stays
            // visible while batches load.
            mOrderDeliveryView.showLoadingDialog();
            mSaleOrderListBiz.requestGoodsBatchData(productId, goodsId, new MyResponseListener<List<SendBatch>>() {
                @Override
                public void onResponse(final List<SendBatch> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDeliveryView.dismissLoadingDialog();
                            mOrderDeliveryView.getGoodsBatchData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDeliveryView.dismissLoadingDialog();
                            mOrderDeliveryView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            // 显示无网络界面
            mOrderDeliveryView.showNetError();
        }
    }

    /**
     * 确认配送
     * @param orderId   订单id
     * @param deliveryResponse 配送数据
     * @param logistic  物流信息
     * @param info 配送备注信息
     */
    public void commitDeliverySend(int orderId, DeliveryResponse deliveryResponse, Logistic logistic, String info) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDeliveryView.showLoadingDialog();
            // Depot id, batch flag, full flag and product list are all read from deliveryResponse
            // without a null check, so a null response throws before any request or loading dialog
            // is dismissed.
            mSaleOrderListBiz.commitOrderDelivery(orderId, deliveryResponse.depotId, deliveryResponse.IsOpenBatchNumber, deliveryResponse.IsFull,
                    deliveryResponse.Data, logistic, info, new MyResponseListener<String>() {
                        @Override
                        public void onResponse(final String result) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderDeliveryView.dismissLoadingDialog();
                                    mOrderDeliveryView.confirmDeliverySuccess(result);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderDeliveryView.dismissLoadingDialog();
                                    mOrderDeliveryView.showMessage(error);
                                }
                            });
                        }
                    });
        } else {
            // 显示无网络界面
            mOrderDeliveryView.showNetError();
        }
    }

    /**
     * 通过规则运算商品的价格
     * @param product
     * @return
     */
    public String getDeliveryProductPrice(DeliveryProduct product) {
        // Local calculation with no network: the business rules turn price plus sales and
        // deduction integral into a display string, with the last flag passed as true.
        return mSaleOrderListBiz.getOrderPriceRules(product.Price, product.SalesIntegral, product.DeductionIntegral, true);
    }

    /**
     * When IsOpenBatchNumber is not 1, each product gets exactly one blank batch entry with Id 0.
     * Its count is the smaller of quantity and stock, or 0 when stock is not positive. Examples:
     * quantity 5 and stock 3 give 3; quantity 2 and stock 10 give 2; stock 0 gives 0. The products
     * in deliveryResponse.Data are changed in place, and that same list is returned. When the flag
     * is 1 the products are left untouched, and null Data comes back as null.
     */
    public List<DeliveryProduct> getDeliveryProductList(DeliveryResponse deliveryResponse) {
        List<DeliveryProduct> mDatas = deliveryResponse.Data;
        if (deliveryResponse.IsOpenBatchNumber != 1 && null != mDatas) {
            for (DeliveryProduct product : mDatas) {
                // A new list replaces any earlier selection, so calling this twice does not stack
                // batch entries.
                product.SelectedBatchs = new ArrayList<SendBatch>();
                SendBatch sendBatch = new SendBatch();
                sendBatch.Id = 0;
                sendBatch.BatchNumber = "";
                sendBatch.ProductId = product.ProductId;
                sendBatch.GoodsId = product.GoodsId;
                double count;
                if (product.stock > 0) {
                    count = product.Quantity < product.stock ? product.Quantity : product.stock;
                } else {
                    count = 0;
                }
                sendBatch.BatchCount = count;
                // Stock is stored as received even when it is zero or negative, while the count
                // above is held at 0 in that case.
                sendBatch.Stock = product.stock;
                sendBatch.DepotId = product.DepotId;
                product.SelectedBatchs.add(sendBatch);
            }
        }
        return mDatas;
    }
}
