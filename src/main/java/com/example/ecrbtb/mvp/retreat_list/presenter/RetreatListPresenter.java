/*
 * Loads the paged list of return orders and builds the status tabs shown above it.
 * requestRetreatList starts two independent requests, one for per-status counts and one for a page
 * of data, and posts each result to the Android main thread before calling the view. Its
 * isLoadMore and isRefresh flags pick the loading indicator and which error view is shown.
 * initOrderStatus turns the count object received by the view into a fixed, ordered list of status
 * tabs and marks the one matching the current filter.
 */
package com.example.ecrbtb.mvp.retreat_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponse;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.retreat_list.biz.RetreatListBiz;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatListView;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class RetreatListPresenter implements BasePresenter {

    private IRetreatListView mRetreatListView;
    private RetreatListBiz mRetreatListBiz;
    private CollectionBiz mCollectionBiz;
    private CategoryBiz mCategoryBiz;

    public RetreatListPresenter(IRetreatListView iRetreatListView) {
        mRetreatListView = iRetreatListView;
        // The business objects are looked up with the view's context, so the view must be able to
        // supply it during construction.
        mRetreatListBiz = RetreatListBiz.getInstance(mRetreatListView.getRetreatListContext());
        mCollectionBiz = CollectionBiz.getInstance(mRetreatListView.getRetreatListContext());
        mCategoryBiz = CategoryBiz.getInstance(mRetreatListView.getRetreatListContext());
    }

    /**
     * @param isAll      是否全部
     * @param keyword    关键字
     * @param pageIndex  当前页数
     * @param isRefresh  当前状态为下拉刷新
     * @param isLoadMore 当前状态为加载更多
     * @param state      订单状态
     */
    public void requestRetreatList(final boolean isAll, final boolean isLoadMore, final boolean isRefresh, int pageIndex, String state, String keyword) {
        //检查网络
        if (MyApplication.getInstance().isNetWork()) {
            //非下拉刷新，非加载更多，第一次加载时显示进度条
            if (!isLoadMore && !isRefresh) {
                // Only a first load covers the screen with the loading page; refresh and load-more
                // rely on their own indicators.
                mRetreatListView.showLoadingPage();
            }
            //非加载更多时才加载数量
            if (!isLoadMore) {
                // Counts are skipped for load-more, since only the page changes. The request runs
                // alongside the data request below, and the two callbacks can arrive in either
                // order.
                mRetreatListBiz.requestOrderCount(isAll, new MyResponseListener<OrderCount>() {
                    @Override
                    public void onResponse(final OrderCount orderCount) {
                        AndroidSchedulers.mainThread()
                                .createWorker()
                                .schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The counts are stored application-wide before the view
                                        // is told, so other screens reading MyApplication see the
                                        // same numbers.
                                        MyApplication.getInstance().setTradeOrderCount(orderCount);
                                        mRetreatListView.requestRetreatCountSuucess(orderCount);
                                    }
                                });
                    }

                    // A failed count request is ignored: neither the view nor the stored counts
                    // change, so earlier counts stay on screen.
                    @Override
                    public void onError(String errorMsg) {

                    }
                });
            }
            //加载数据
            mRetreatListBiz.requestRetreatData(isAll, state, keyword, pageIndex, new MyResponseListener<RetreatResponse>() {
                @Override
                public void onResponse(final RetreatResponse orderData) {
                    AndroidSchedulers.mainThread()
                            .createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // The pull-to-refresh indicator is stopped only when this call
                                    // came from a refresh. The response is then converted into
                                    // multi-item entities, and the total count and isLoadMore are
                                    // passed so the view knows whether this page was a load-more.
                                    if (isRefresh) {
                                        mRetreatListView.completRefreshing();
                                    }
                                    //处理数据并回调
                                    mRetreatListView.requestDataSuucess(mRetreatListBiz.handlerMultiItemEntityData(orderData),
                                            orderData.count, isLoadMore);
                                }
                            });
                }

                @Override
                public void onError(final String errorMsg) {
                    AndroidSchedulers.mainThread()
                            .createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // Failure handling mirrors success: stop the refresh indicator
                                    // if needed, then report the error along with whether it was a
                                    // load-more.
                                    if (isRefresh) {
                                        mRetreatListView.completRefreshing();
                                    }
                                    mRetreatListView.requestDataFailed(errorMsg, isLoadMore);
                                }
                            });
                }
            });
        } else {
            //如果当前是加载更多
            if (isLoadMore) {
                // Offline during load-more only shows the footer error, so the list already on
                // screen is kept.
                mRetreatListView.showLoadMoreNetError();
            } else {//第一次加载
                // An offline refresh must still stop its indicator before the error page replaces
                // the list.
                if (isRefresh) {
                    mRetreatListView.completRefreshing();
                }
                mRetreatListView.showNetErrorPage();
            }
        }
    }

    /**
     * Always returns eight tabs in this order with codes "", "0", "10", "20", "30", "40", "50",
     * "-10", "-20". A null count gives every tab 0. For example, orderStatus "20" selects only the
     * awaiting-receipt tab, while an unknown code such as "60" selects none.
     */
    public List<OrderStatus> initOrderStatus(OrderCount count, String orderStatus) {
        List<OrderStatus> orderStatusList = new ArrayList<>();
        //全部状态
        OrderStatus orderStatusAll = new OrderStatus();
        orderStatusAll.code = "";
        orderStatusAll.name = "全部数据";
        orderStatusAll.count = count != null ? count.AllCount : 0;
        // The all tab is selected when StringUtils.isEmpty reports the filter empty or when it
        // equals the empty code; every other tab needs an exact code match.
        orderStatusAll.select = StringUtils.isEmpty(orderStatus) || orderStatusAll.code.equals(orderStatus);
        orderStatusList.add(orderStatusAll);

        //未审核状态
        OrderStatus orderStatusWaitAudit = new OrderStatus();
        orderStatusWaitAudit.code = "0";
        orderStatusWaitAudit.name = "待审核";
        orderStatusWaitAudit.count = count != null ? count.WaitAuditCount : 0;
        orderStatusWaitAudit.select = orderStatus != null && orderStatusWaitAudit.code.equals(orderStatus);
        orderStatusList.add(orderStatusWaitAudit);

        //已审核状态
        OrderStatus orderStatusAudit = new OrderStatus();
        orderStatusAudit.code = "10";
        orderStatusAudit.name = "已审核";
        orderStatusAudit.count = count != null ? count.AuditCount : 0;
        orderStatusAudit.select = orderStatus != null && orderStatusAudit.code.equals(orderStatus);
        orderStatusList.add(orderStatusAudit);

        //待收货状态
        OrderStatus orderStatusWait = new OrderStatus();
        orderStatusWait.code = "20";
        orderStatusWait.name = "待收货";
        orderStatusWait.count = count != null ? count.WaitCount : 0;
        orderStatusWait.select = orderStatus != null && orderStatusWait.code.equals(orderStatus);
        orderStatusList.add(orderStatusWait);

        //待发货/退款状态
        OrderStatus orderStatusSend = new OrderStatus();
        orderStatusSend.code = "30";
        orderStatusSend.name = "待发货/退款";
        orderStatusSend.count = count != null ? count.SendCount : 0;
        orderStatusSend.select = orderStatus != null && orderStatusSend.code.equals(orderStatus);
        orderStatusList.add(orderStatusSend);

        //已发货/退款状态
        OrderStatus orderStatusReceiver = new OrderStatus();
        orderStatusReceiver.code = "40";
        orderStatusReceiver.name = "已发货/退款";
        orderStatusReceiver.count = count != null ? count.ReceiptCount : 0;
        orderStatusReceiver.select = orderStatus != null && orderStatusReceiver.code.equals(orderStatus);
        orderStatusList.add(orderStatusReceiver);

        //已完成状态
        OrderStatus orderStatusDone = new OrderStatus();
        orderStatusDone.code = "50";
        orderStatusDone.name = "已完成";
        orderStatusDone.count = count != null ? count.FishCount : 0;
        orderStatusDone.select = orderStatus != null && orderStatusDone.code.equals(orderStatus);
        orderStatusList.add(orderStatusDone);

        //审核未通过状态
        OrderStatus orderStatusAuditFail = new OrderStatus();
        // The two negative codes, for failed audit and cancelled, come last in the tab order after
        // the normal progression from 0 to 50.
        orderStatusAuditFail.code = "-10";
        orderStatusAuditFail.name = "审核失败";
        orderStatusAuditFail.count = count != null ? count.FailCount : 0;
        orderStatusAuditFail.select = orderStatus != null && orderStatusAuditFail.code.equals(orderStatus);
        orderStatusList.add(orderStatusAuditFail);

        //已取消状态
        OrderStatus orderStatusCancel = new OrderStatus();
        orderStatusCancel.code = "-20";
        orderStatusCancel.name = "已取消";
        orderStatusCancel.count = count != null ? count.CancelCount : 0;
        orderStatusCancel.select = orderStatus != null && orderStatusCancel.code.equals(orderStatus);
        orderStatusList.add(orderStatusCancel);

        // A new list is built on each call, so the caller may change the select flags without
        // affecting later calls.
        return orderStatusList;
    }

}
