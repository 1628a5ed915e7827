/*
 * Drives the return list screen and its status tab bar. requestRetreatList fetches one page of
 * returns. On a first load or a pull-to-refresh it also refreshes the per-status counts, stores
 * them on MyApplication and pushes them to the view. Its flags decide which loading, refresh and
 * error UI appears, and responses move to the Android main thread before the view is touched.
 * initOrderStatus turns those counts and the current status code into the fixed list of tabs and
 * marks the selected one.
 */
package com.example.ecrbtb.mvp.order_retreat.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponse;
import com.example.ecrbtb.mvp.order_retreat.biz.OrderRetreatBiz;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatListView;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderRetreatListPresenter implements BasePresenter {

    private IOrderRetreatListView mRetreatListView;

    private OrderRetreatBiz mRetreatListBiz;

    private CollectionBiz mCollectionBiz;

    private CategoryBiz mCategoryBiz;

    public OrderRetreatListPresenter(IOrderRetreatListView mRetreatListView) {
        this.mRetreatListView = mRetreatListView;

        mRetreatListBiz = OrderRetreatBiz.getInstance(mRetreatListView.getRetreatListContext());
        mCollectionBiz = CollectionBiz.getInstance(this.mRetreatListView.getRetreatListContext());
        mCategoryBiz = CategoryBiz.getInstance(this.mRetreatListView.getRetreatListContext());
    }

    /**
     * isLoadMore appends the page at offset. isPull means a swipe refresh whose indicator must be
     * stopped with completRefreshing. With neither set, the call is a first load that covers the
     * screen with the loading page.
     */
    public void requestRetreatList(boolean isAll, boolean isLoadMore, boolean isPull, int offset, String status, String sellerOrderId) {
        if (MyApplication.getInstance().isNetWork()) {

            if (!isLoadMore && !isPull) {
                mRetreatListView.showLoadingPage();
            }

            // Counts are refreshed only when the list restarts, not for each extra page.
            if (!isLoadMore) {
                // 订单状态获取
                mRetreatListBiz.requestOrderCount(isAll, new MyResponseListener<OrderCount>() {
                    @Override
                    public void onResponse(OrderCount orderCount) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                MyApplication.getInstance().setTradeOrderCount(orderCount);
                                mRetreatListView.requestRetreatCountSuucess(orderCount);
                            }
                        });
                    }

                    // A count failure reaches the view not at all. The tabs keep their earlier
                    // counts, and the list request below is sent regardless.
                    @Override
                    public void onError(String error) {

                    }
                });
            }

            // Sent right after the count request, and nothing here orders their responses, so
            // either may arrive first.
            mRetreatListBiz.requestRetreatData(isAll, status, sellerOrderId, offset, new MyResponseListener<RetreatResponse>() {
                @Override
                public void onResponse(final RetreatResponse orderData) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Stop the refresh indicator before delivering data, in both
                            // callbacks, so a pull never leaves it spinning.
                            if (isPull) {
                                mRetreatListView.completRefreshing();
                            }
                            // The biz turns the response into multi-item entities for the list.
                            // orderData.count is passed alongside them, and isLoadMore tells the
                            // view whether to append or replace.
                            mRetreatListView.requestDataSuucess(mRetreatListBiz.handlerMultiItemEntityData(orderData), orderData.count, isLoadMore);
                        }
                    });

                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mRetreatListView.completRefreshing();
                            }
                            mRetreatListView.requestDataFailed(error, isLoadMore);
                        }
                    });

                }
            });

        } else {
            // When offline, a load-more attempt only gets the load-more error and the current list
            // is kept. Otherwise the refresh indicator is stopped and the full error page is
            // shown.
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
     * Builds nine tabs in a fixed order: all, 0, 10, 20, 30, 40, 50, -10, -20. A null count object
     * gives zero for every count. A tab is selected when its code equals status, so status "20"
     * selects 待收货.
     */
    public List<OrderStatus> initOrderStatus(OrderCount mOrderCount, String status) {
        List<OrderStatus> itemstatuses = new ArrayList<>();

        // 全部数据初始化
        OrderStatus item1 = new OrderStatus();//全部数据
        item1.code = "";
        item1.name = "全部数据";
        item1.count = mOrderCount != null ? mOrderCount.AllCount : 0;
        // The all tab is also selected when status is null or empty. The other tabs need a
        // non-null exact match. An empty status therefore selects only this tab, and a code
        // matching no tab, such as "60", selects none.
        item1.select = StringUtils.isEmpty(status) || item1.code.equals(status);
        itemstatuses.add(item1);

        OrderStatus item2 = new OrderStatus();//待审核
        item2.code = "0";
        item2.name = "待审核";
        item2.count = mOrderCount != null ? mOrderCount.WaitAuditCount : 0;
        item2.select= status != null && item2.code.equals(status);
        itemstatuses.add(item2);

        OrderStatus item3 = new OrderStatus();//已审核
        item3.code = "10";
        item3.name = "已审核";
        item3.count = mOrderCount != null ? mOrderCount.AuditCount : 0;
        item3.select = status != null && item3.code.equals(status);
        itemstatuses.add(item3);

        OrderStatus item4 = new OrderStatus();//待收货
        item4.code = "20";
        item4.name = "待收货";
        item4.count = mOrderCount != null ? mOrderCount.WaitCount : 0;
        item4.select= status != null && item4.code.equals(status);
        itemstatuses.add(item4);

        OrderStatus item5 = new OrderStatus();//待发货
        item5.code = "30";
        item5.name = "待发货/退款";
        item5.count = mOrderCount != null ? mOrderCount.SendCount : 0;
        item5.select= status != null && item5.code.equals(status);
        itemstatuses.add(item5);

        OrderStatus item6 = new OrderStatus();//已发货
        item6.code = "40";
        item6.name = "已发货/退款";
        item6.count = mOrderCount != null ? mOrderCount.ReceiptCount : 0;
        item6.select = status != null && item6.code.equals(status);
        itemstatuses.add(item6);

        // item8 (code 50) is added before item7 (code -10), so 已完成 appears ahead of 审核失败 despite
        // the variable names.
        OrderStatus item8 = new OrderStatus();//已完成
        item8.code = "50";
        item8.name = "已完成";
        item8.count = mOrderCount != null ? mOrderCount.FishCount : 0;
        item8.select= status != null && item8.code.equals(status);
        itemstatuses.add(item8);

        OrderStatus item7 = new OrderStatus();//审核失败
        item7.code = "-10";
        item7.name = "审核失败";
        item7.count = mOrderCount != null ? mOrderCount.FailCount : 0;
        item7.select= status != null && item7.code.equals(status);
        itemstatuses.add(item7);

        OrderStatus item9 = new OrderStatus();//已取消
        item9.code = "-20";
        item9.name = "已取消";
        item9.count = mOrderCount != null ? mOrderCount.CancelCount : 0;
        item9.select= status != null && item9.code.equals(status);
        itemstatuses.add(item9);

        return itemstatuses;
    }

}
