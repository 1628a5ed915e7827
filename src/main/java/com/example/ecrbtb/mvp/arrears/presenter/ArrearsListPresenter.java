/*
 * Loads pages of arrears orders and requests merged payment info for chosen orders, passing every
 * outcome to an ArrearsListView. Each request method checks network state first; when offline it
 * reports to the view directly and never calls ArrearsBiz. Every ArrearsBiz callback is posted to
 * the Android main thread through an RxAndroid worker before any view method runs. The view and
 * the ArrearsBiz instance are set once in the constructor and shared by all methods.
 */
package com.example.ecrbtb.mvp.arrears.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;
import com.example.ecrbtb.mvp.arrears.biz.ArrearsBiz;
import com.example.ecrbtb.mvp.arrears.view.ArrearsListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ArrearsListPresenter implements BasePresenter {

    private ArrearsListView mDealingPayView;
    private ArrearsBiz mDealingPayBiz;

    public ArrearsListPresenter(ArrearsListView dealingPayView) {
        this.mDealingPayView = dealingPayView;
        // The view must already be able to supply its context here, since ArrearsBiz.getInstance
        // is given it during construction.
        mDealingPayBiz = ArrearsBiz.getInstance(dealingPayView.getArrearsContext());
    }

    /**
     * 请求欠款订单数据
     *
     * @param isLoadMore 是否为加载更多
     * @param isRefresh  是否为下拉刷新
     */
    public void getArrearsOrderListData(String limit, int offset, final boolean isLoadMore, final boolean isRefresh) {
        if (MyApplication.getInstance().isNetWork()) {
            // Only an initial load (neither flag set) shows the full loading page; refresh and
            // load-more keep the current content on screen.
            if (!isLoadMore && !isRefresh)
                mDealingPayView.showLoadingPage();

            // The first argument is the same initial-load test, e.g. isLoadMore=false and
            // isRefresh=false gives true, while any refresh or load-more gives false.
            mDealingPayBiz.requestArrearsOrders(!isLoadMore && !isRefresh, limit, offset,
                    new MyResponseListener<ArrearsResponse>() {
                        @Override
                        public void onResponse(final ArrearsResponse data) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // The refresh indicator is stopped before the data is handed
                                    // over, and isLoadMore is forwarded with the data.
                                    if (isRefresh) {
                                        mDealingPayView.completeRefresh();
                                    }
                                    mDealingPayView.getArrearsOrderList(data, isLoadMore);
                                }
                            });
                        }

                        @Override
                        public void onError(final String msg) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mDealingPayView.showError(msg);
                                    // A failed load-more only marks load-more as failed and leaves
                                    // the error page unshown; an initial load or refresh falls
                                    // back to the error page, stopping the refresh indicator
                                    // first.
                                    if (isLoadMore)
                                        mDealingPayView.loadMoreFail();
                                    else {
                                        if (isRefresh) {
                                            mDealingPayView.completeRefresh();
                                        }
                                        mDealingPayView.showNetErrorPage();
                                    }
                                }
                            });
                        }
                    });
        } else {
            // Mirrors the onError branch, except a load-more gets its own offline notice instead
            // of loadMoreFail.
            if (isLoadMore)
                mDealingPayView.showLoadMoreNetError();
            else {
                if (isRefresh) {
                    mDealingPayView.completeRefresh();
                }
                mDealingPayView.showNetErrorPage();
            }
        }

    }

    /**
     * 请求合单支付信息
     *
     * @param orders 需要合单的订单
     */
    public void requestMergePayInfo(List<ArrearsOrder> orders) {
        if (MyApplication.getInstance().isNetWork()) {
            // Both callbacks dismiss this dialog before doing anything else, so it is closed on
            // success and on error.
            mDealingPayView.showLoadingDialog("数据加载中……");
            mDealingPayBiz.requestMergePayInfoData(getMergeOrderIds(orders), new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mDealingPayView.dismissLoadingDialog();
                            mDealingPayView.getMergePayInfoSuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String msg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mDealingPayView.dismissLoadingDialog();
                            mDealingPayView.showError(msg);
                        }
                    });
                }
            });
        } else {
            // No dialog was shown on this path, so there is nothing to dismiss.
            mDealingPayView.showNetError();
        }
    }

    /**
     * 获取所有订单id的拼接字符串
     *
     * @param orderList 订单list
     * @return 拼接字符串
     */
    public String getMergeOrderIds(List<ArrearsOrder> orderList) {
        StringBuffer mergeOrderIds = new StringBuffer();

        // A null or empty list yields an empty string, which requestMergePayInfo still sends as
        // the id list.
        if (null == orderList || orderList.isEmpty()) {
            return mergeOrderIds.toString();
        }

        // The index j puts a comma between ids but not after the last, e.g. ids 5, 8, 9 give
        // "5,8,9" and a single order gives "5".
        int j = 0;
        for (ArrearsOrder order : orderList) {
            mergeOrderIds.append(order.Id);
            if (j < orderList.size() - 1) {
                mergeOrderIds.append(",");
            }
            j++;
        }
        return mergeOrderIds.toString();
    }

    /**
     * 返回拼接好的订单价格
     */
    public String getOrderPrice(ArrearsOrder order) {
        // Formatting of payables and the two integral amounts is left entirely to ArrearsBiz,
        // always with the final flag set to true.
        return mDealingPayBiz.getOrderPriceRulesByPriceDigits(order.Payables, order.PayableIntegral, order.DeductionIntegral, true);
    }

}
