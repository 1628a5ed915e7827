/*
 * Drives the repeat-purchase screen: it loads pages of past orders and re-adds a whole past order
 * to the purchase cart, reporting every outcome through IPurchaseView. Each request method first
 * checks MyApplication's network flag, and when offline it reports a network error on the view
 * without calling CollectionBiz at all. When online it hands a MyResponseListener to
 * CollectionBiz, and both listener callbacks touch the view only from a task scheduled on the
 * Android main-thread worker. The two price methods are plain pass-throughs to CollectionBiz's
 * price-text rules, for adapters to call.
 */
package com.example.ecrbtb.mvp.quick_order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.quick_order.view.IPurchaseView;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 快速下单“复购”：历史订单列表与再次购买
 */
public class PurchasePresenter implements BasePresenter {

    private IPurchaseView mPurchaseView;
    /**
     * Both biz objects come from getInstance with the view's context and are shared by every
     * method here, so the view must already return a usable context when the presenter is built.
     */
    private CollectionBiz mCollectionBiz;
    private CategoryBiz mCategoryBiz;

    public PurchasePresenter(IPurchaseView purchaseView) {
        mPurchaseView = purchaseView;
        mCollectionBiz = CollectionBiz.getInstance(mPurchaseView.getPurchaseContext());
        mCategoryBiz = CategoryBiz.getInstance(mPurchaseView.getPurchaseContext());
    }

    /**
     * 请求历史订单列表
     */
    public void requestPurchaseData(final boolean isLoadMore, final boolean isPull, int page) {
        if (MyApplication.getInstance().isNetWork()) {
            // The full-page loading state is shown only for a first load; pull-to-refresh and
            // load-more keep the current list and use their own indicators.
            if (!isLoadMore && !isPull) {
                mPurchaseView.showLoadingPage();
            }
            // The first argument is always false from this presenter, while the page number passes
            // through unchanged.
            mCollectionBiz.requestPurchaseData(false, page, new MyResponseListener<SupplierOrderResponse>() {
                @Override
                public void onResponse(final SupplierOrderResponse data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh spinner is stopped before the data is delivered, on both
                            // the success and the error path.
                            if (isPull) {
                                mPurchaseView.completRefreshing();
                            }
                            // A null response still reaches the view, with a total count of 0, and
                            // isLoadMore is forwarded so the view can tell a load-more result from
                            // a fresh page.
                            mPurchaseView.requestDataSuucess(mCollectionBiz.handlerMultiItemEntityData(data), data == null ? 0 : data.count, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mPurchaseView.completRefreshing();
                            }
                            mPurchaseView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else {
            // Offline during load-more shows only the load-more network error and keeps the loaded
            // list, while offline during a first load or pull stops refreshing and replaces the
            // page with the network error page.
            if (isLoadMore) {
                mPurchaseView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mPurchaseView.completRefreshing();
                }
                mPurchaseView.showNetErrorPage();
            }
        }
    }

    /**
     * 再次购买：整单加入进货车
     */
    public void buyAgain(final Order order) {
        if (MyApplication.getInstance().isNetWork()) {
            mPurchaseView.showLoadingDialog();
            // The whole order is re-bought by its Id in one request, and the Integer result is not
            // read.
            mCollectionBiz.requestAgainbuy(order.Id, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPurchaseView.dismissLoadingDialog();
                            mPurchaseView.showSuccessMessage("加入进货车成功");
                            // The success message comes first, and then each line item updates
                            // three counts: the global cart, the category list and the product
                            // detail screen, with the order's FKId passed as the supplier id.
                            for (OrderItem orderItem : order.OrderItems) {
                                //更新全局的进货车数量
                                mCollectionBiz.updateGoodsNum(orderItem);
                                //更新分类内商品进货车数量
                                mCategoryBiz.updateProductNum(order.FKId, orderItem.ProductId);
                                //更新商品详情内商品进货车数量
                                mPurchaseView.updateProductNum(orderItem.ProductId, order.FKId, orderItem.Quantity);
                            }
                            // The cart badge is refreshed once, after every item has been applied.
                            mPurchaseView.updateShoppingCartNum();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The loading dialog shown before the request is dismissed on both the
                            // success and the error path.
                            mPurchaseView.dismissLoadingDialog();
                            mPurchaseView.showErrorMessage(error);
                        }
                    });
                }
            });
        } else {
            // Offline shows a toast only, and no loading dialog was opened, so none needs closing.
            mPurchaseView.showNetErrorToast();
        }
    }

    /**
     * 获取订单项价格展示文本
     */
    public String getOrderItemPrice(OrderItem item) {
        // Item price text uses the digit-aware rule on the item's Price, SalesIntegral and
        // DeductionIntegral, always with the flag set to true.
        return mCollectionBiz.getOrderPriceRulesByPriceDigits(item.Price, item.SalesIntegral, item.DeductionIntegral, true);
    }

    /**
     * 获取订单应付价格展示文本
     */
    public String getOrderPrice(Order order) {
        // Order price text is built from the order's Payables, PayableIntegral and
        // DeductionIntegral with the flag set to true.
        return mCollectionBiz.getOrderPriceRules(order.Payables, order.PayableIntegral, order.DeductionIntegral, true);
    }
}
