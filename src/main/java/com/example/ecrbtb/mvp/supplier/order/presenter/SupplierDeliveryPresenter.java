/*
 * Drives the supplier's order-delivery screen by relaying requests from the view to the supplier
 * order business object and routing the results back to the view. Each network method first checks
 * connectivity, shows a loading state, and issues the request. The callbacks are then posted to
 * the Android main thread through an RxJava worker so the view is only updated there. Besides the
 * network calls, it formats product prices and prepares the product list for batch selection. When
 * batch numbers are off, each product gets one default batch so later steps can treat every
 * product as batch-based.
 */
package com.example.ecrbtb.mvp.supplier.order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.supplier.order.biz.SupplierOrderListBiz;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierDeliveryView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class SupplierDeliveryPresenter implements BasePresenter {

    /**
     * Shared business object fetched with the view's context; it carries out every request and the
     * price formatting in this presenter.
     */
    private SupplierOrderListBiz mSupplierOrderListBiz;
    private ISupplierDeliveryView mSupplierDeliveryView;

    public SupplierDeliveryPresenter(ISupplierDeliveryView supplierDeliveryView) {
        this.mSupplierDeliveryView = supplierDeliveryView;
        mSupplierOrderListBiz = SupplierOrderListBiz.getInstance(supplierDeliveryView.getSupplierDeliveryContext());
    }

    /**
     * Loads the delivery data for one order using the full-page loading state instead of a dialog.
     * When offline, only the network-error state is shown and no request is sent.
     */
    public void requestOrderDeliveryData(String orderId,int orderTypeId) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierDeliveryView.showLoadingPage();
            mSupplierOrderListBiz.requestOrderDeliveryData(orderId,orderTypeId, new MyResponseListener<DeliveryResponse>(){
                @Override
                public void onResponse(final DeliveryResponse data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The page is restored before the data is handed over. The error path
                            // also returns to the normal page after showing the message, so the
                            // screen is never left in the loading state.
                            mSupplierDeliveryView.showNormalPage();
                            mSupplierDeliveryView.requstDeliverySuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.showMessage(error);
                            mSupplierDeliveryView.showNormalPage();
                        }
                    });
                }
            });
        }else {
            mSupplierDeliveryView.showNetError();
        }
    }

    /**
     * Fetches the batches available for one goods item in one depot. It uses the dialog-style
     * loading indicator, which both callbacks dismiss before updating the view.
     */
    public void getGoodsBatchData(int goodsId,int depotId){
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierDeliveryView.showLoadingDialog();
            mSupplierOrderListBiz.requestGoodsBatchData(goodsId,depotId, new MyResponseListener<List<SendBatch>>(){
                @Override
                public void onResponse(final List<SendBatch> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.dismissLoadingDialog();
                            mSupplierDeliveryView.getGoodsBatchData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.dismissLoadingDialog();
                            mSupplierDeliveryView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mSupplierDeliveryView.showNetError();
        }
    }

    /**
     * Submits the delivery. The depot id, batch-number flag, full flag and product list are all
     * read from the response before the request is made, so the response must be non-null. The
     * logistic details and remark are passed through unchanged.
     */
    public void commitDeliverySend(int orderId,DeliveryResponse response, Logistic logistic,String orderRemark) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierDeliveryView.showLoadingDialog();
            mSupplierOrderListBiz.commitOrderDelivery(orderId,response.depotId,response.IsOpenBatchNumber,response.IsFull, response.Data, logistic,orderRemark, new MyResponseListener<String>(){
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.dismissLoadingDialog();
                            mSupplierDeliveryView.confirmDeliverySuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierDeliveryView.dismissLoadingDialog();
                            mSupplierDeliveryView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mSupplierDeliveryView.showNetError();
        }
    }

    public String getDeliveryProductPrice(DeliveryProduct item){
        // Price text is built entirely by the business object from the price and the two integral
        // values, with true as the final flag.
        String price = mSupplierOrderListBiz.getOrderPriceRules(item.Price,item.SalesIntegral,item.DeductionIntegral,true);
        return price;
    }

    /**
     * Returns the delivery's product list, prepared so that each product has a selected-batch list
     * when batch numbers are not enabled.
     */
    public List<DeliveryProduct> getDeliveryProductList(DeliveryResponse response){
        List<DeliveryProduct> products = response.Data;

        // Any value other than 1 counts as batch numbers being off. In that case each product's
        // SelectedBatchs is replaced with one synthetic batch with id 0 and a blank batch number,
        // discarding any earlier selection.
        if (response.IsOpenBatchNumber!=1){
            if (products!=null){
                for (DeliveryProduct item:products){
                    item.SelectedBatchs = new ArrayList<>();
                    SendBatch batch = new SendBatch();
                    batch.Id = 0;
                    batch.BatchNumber = "";
                    batch.ProductId =item.ProductId;
                    batch.GoodsId = item.GoodsId;
                    // Ships the smaller of ordered quantity and stock, or 0 when stock is not
                    // positive. For example, Quantity 5 with stock 3 gives 3, Quantity 2 with
                    // stock 3 gives 2, and stock 0 gives 0.
                    batch.BatchCount = item.stock>0? (item.Quantity<item.stock?item.Quantity:item.stock):0;
                    batch.Stock = item.stock;
                    batch.DepotId = item.DepotId;
                    item.SelectedBatchs.add(batch);
                }
            }
        }
        // The same list object from the response is returned after being modified in place; it is
        // null when the response holds no data.
        return products;
    }
}
