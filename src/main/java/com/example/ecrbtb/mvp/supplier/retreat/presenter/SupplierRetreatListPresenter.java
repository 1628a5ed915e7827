/*
 * Drives the supplier retreat list screen. It checks connectivity, asks SupplierRetreatBiz for the
 * per-status counts and a page of retreat records, and hands each result to
 * ISupplierRetreatListView on the Android main thread. The view is fixed at construction and also
 * supplies the context used to get the biz instance. Separately, initOrderStatus turns an
 * OrderCount into the fixed row of status tabs, with their counts and the selected tab.
 */
package com.example.ecrbtb.mvp.supplier.retreat.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.supplier.retreat.biz.SupplierRetreatBiz;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatListView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SupplierRetreatListPresenter implements BasePresenter {

    /**
     * Biz instance taken from the view's context. It performs both requests and converts a
     * RetreatResponse into list items.
     */
    private SupplierRetreatBiz mRetreatListBiz;
    private ISupplierRetreatListView mRetreatListView;

    public SupplierRetreatListPresenter(ISupplierRetreatListView view) {
        mRetreatListView = view;
        mRetreatListBiz = SupplierRetreatBiz.getInstance(view.getRetreatListContext());
    }

    /**
     * The flags pick the mode. isLoadMore fetches one more page only, with no loading page and no
     * count request. isPull is a pull-to-refresh whose indicator must be stopped on every outcome.
     * With neither flag set, the full loading page is shown. isRefresh is only forwarded to the
     * biz. The count and list requests run independently, so their callbacks may reach the view in
     * either order.
     */
    public void requestRetreatList(final boolean isRefresh, final boolean isLoadMore, final boolean isPull, int pageIndex, String key, String tabCode) {
        if (MyApplication.getInstance().isNetWork()) {
            if (!isLoadMore && !isPull) {
                mRetreatListView.showLoadingPage();
            }

            if (!isLoadMore) {
                //加载更多不请求订单统计数据
                mRetreatListBiz.requestOrderCount(isRefresh, new MyResponseListener<OrderCount>() {
                    @Override
                    public void onResponse(final OrderCount orderCount) {
                        // Scheduling on a main-thread worker runs the view update on the UI
                        // thread, whichever thread the biz calls back on. The count is stored on
                        // the application instance before the view is told.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                MyApplication.getInstance().setTradeOrderCount(orderCount);
                                mRetreatListView.requestRetreatCountSuucess(orderCount);
                            }
                        });
                    }

                    // Count failures are ignored, so the tab counts stay as they were. Only the
                    // list request reports errors to the view.
                    @Override
                    public void onError(String message) {

                    }
                });
            }

            mRetreatListBiz.requestRetreatData(isRefresh, key, tabCode, pageIndex, new MyResponseListener<RetreatResponse>() {
                @Override
                public void onResponse(final RetreatResponse orderData) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The pull indicator is stopped before the data is delivered, and only
                            // in pull mode.
                            if (isPull) {
                                mRetreatListView.completRefreshing();
                            }
                            // isLoadMore is passed through so the view can tell a further page
                            // from a first page. orderData.count goes alongside the converted
                            // items.
                            mRetreatListView.requestDataSuucess(mRetreatListBiz.handlerMultiItemEntityData(orderData), orderData.count, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mRetreatListView.completRefreshing();
                            }
                            mRetreatListView.requestDataFailed(message, isLoadMore);
                        }
                    });
                }
            });
        } else {
            // Offline, a load-more only triggers showLoadMoreNetError. Any other mode stops the
            // pull indicator if needed and switches to the full network error page.
            if (isLoadMore) {
                mRetreatListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mRetreatListView.completRefreshing();
                }
                mRetreatListView.showNetErrorPage();
            }
        }
    }

    /**
     * Builds nine tabs in a fixed order, each with a status code, label and count. A null
     * orderCount gives every tab a count of 0. A tab is selected only when a non-null tabCode
     * equals its code; the all tab is also selected when StringUtils.isEmpty(tabCode) holds.
     * Example: tabCode "20" selects just the 待收货 tab, and tabCode "" selects just the all tab.
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount, String tabCode) {
        List<OrderStatus> tabCount = new ArrayList<>();

        //全部
        OrderStatus orderAllCount = new OrderStatus();
        orderAllCount.code = "";
        orderAllCount.name = "全部数据";
        orderAllCount.count = orderCount != null ? orderCount.AllCount : 0;
        orderAllCount.select = StringUtils.isEmpty(tabCode) || orderAllCount.code.equals(tabCode);
        tabCount.add(orderAllCount);

        //待审核
        OrderStatus orderWaitAuditCount = new OrderStatus();
        orderWaitAuditCount.code = "0";
        orderWaitAuditCount.name = "待审核";
        orderWaitAuditCount.count = orderCount != null ? orderCount.WaitAuditCount : 0;
        orderWaitAuditCount.select = tabCode != null && orderWaitAuditCount.code.equals(tabCode);
        tabCount.add(orderWaitAuditCount);

        //已审核
        OrderStatus orderAuditCount = new OrderStatus();
        orderAuditCount.code = "10";
        orderAuditCount.name = "已审核";
        orderAuditCount.count = orderCount != null ? orderCount.AuditCount : 0;
        orderAuditCount.select = tabCode != null && orderAuditCount.code.equals(tabCode);
        tabCount.add(orderAuditCount);

        //待收获
        OrderStatus orderWaitCount = new OrderStatus();
        orderWaitCount.code = "20";
        orderWaitCount.name = "待收货";
        orderWaitCount.count = orderCount != null ? orderCount.WaitCount : 0;
        orderWaitCount.select = tabCode != null && orderWaitCount.code.equals(tabCode);
        tabCount.add(orderWaitCount);

        //待发货
        OrderStatus orderSendCount = new OrderStatus();
        orderSendCount.code = "30";
        orderSendCount.name = "待发货/退款";
        orderSendCount.count = orderCount != null ? orderCount.SendCount : 0;
        orderSendCount.select = tabCode != null && orderSendCount.code.equals(tabCode);
        tabCount.add(orderSendCount);

        //已发货
        OrderStatus orderReceivedCount = new OrderStatus();
        orderReceivedCount.code = "40";
        orderReceivedCount.name = "已发货/退款";
        orderReceivedCount.count = orderCount != null ? orderCount.ReceiptCount : 0;
        orderReceivedCount.select = tabCode != null && orderReceivedCount.code.equals(tabCode);
        tabCount.add(orderReceivedCount);

        //已完成
        OrderStatus orderFishCount = new OrderStatus();
        orderFishCount.code = "50";
        orderFishCount.name = "已完成";
        orderFishCount.count = orderCount != null ? orderCount.FishCount : 0;
        orderFishCount.select = tabCode != null && orderFishCount.code.equals(tabCode);
        tabCount.add(orderFishCount);

        //审核失败
        OrderStatus failCount = new OrderStatus();
        failCount.code = "-10";
        failCount.name = "审核失败";
        failCount.count = orderCount != null ? orderCount.FailCount : 0;
        failCount.select = tabCode != null && failCount.code.equals(tabCode);
        tabCount.add(failCount);

        //取消
        OrderStatus cancelCount = new OrderStatus();
        cancelCount.code = "-20";
        cancelCount.name = "已取消";
        cancelCount.count = orderCount != null ? orderCount.CancelCount : 0;
        cancelCount.select = tabCode != null && cancelCount.code.equals(tabCode);
        tabCount.add(cancelCount);

        return tabCount;
    }
}
