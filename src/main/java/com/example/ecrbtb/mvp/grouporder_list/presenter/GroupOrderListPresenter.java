/*
 * Drives a paged list of group orders with status tabs and per-status counts, reporting to the
 * IGroupOrderListView passed to the constructor. Every network method checks the application's
 * network flag first; when offline it reports an error to the view without calling
 * GroupOrderListBiz. Online calls delegate to the GroupOrderListBiz singleton with a listener, and
 * each listener posts its view update to the Android main thread. A list request also refreshes
 * the status counts unless it is loading more, and stores them on MyApplication. initOrderStatus
 * turns those counts into the tab list without any network access.
 */
package com.example.ecrbtb.mvp.grouporder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.biz.GroupOrderListBiz;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderListView;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupOrderListPresenter implements BasePresenter {

    private IGroupOrderListView mGroupOrderListView;

    private GroupOrderListBiz mGroupOrderListBiz;

    /**
     * The biz singleton is fetched with the view's context, so the view must supply that context
     * at construction time.
     */
    public GroupOrderListPresenter(IGroupOrderListView mGroupOrderListView) {
        this.mGroupOrderListView = mGroupOrderListView;
        mGroupOrderListBiz = GroupOrderListBiz.getInstance(mGroupOrderListView.getGroupOrderListContext());
    }


    /**
     * fromCache, groupFlag, payFlag, orderStatus and orderType go unchanged to the biz. isLoadMore
     * and isPull only choose which loading and error UI is shown, and whether the counts are
     * fetched again.
     */
    public void requestGroupOrderList(final boolean fromCache, final boolean isLoadMore, final boolean isPull, int orderType, final int groupFlag, final String payFlag, final String orderStatus) {
        if (MyApplication.getInstance().isNetWork()) {
            // The full loading page is shown only on a first load. A pull-to-refresh already shows
            // its own indicator, and load-more keeps the current list visible.
            if (!isLoadMore && !isPull) {
                mGroupOrderListView.showLoadingPage();
            }

            // Counts are fetched again only for a first load or a pull. Both requests report
            // through their own listeners, so this method waits on neither.
            if (!isLoadMore)
                mGroupOrderListBiz.requestGroupOrderCount(fromCache, groupFlag, new MyResponseListener<OrderCount>() {
                    @Override
                    public void onResponse(final OrderCount orderCount) {

                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // The count is stored on the application before the view hears of
                                // it, so any code reading MyApplication afterwards sees the same
                                // counts as the view.
                                MyApplication.getInstance().setGroupOrderCount(orderCount);
                                mGroupOrderListView.requestGroupOrderCountSuucess(orderCount);
                            }
                        });


                    }

                    @Override
                    public void onError(String error) {

                    }
                });


            // The list request runs on every call, including load-more, with the same groupFlag
            // that is later used to convert the page's items.
            mGroupOrderListBiz.requestGroupOrderData(fromCache, groupFlag, payFlag, orderStatus, orderType, new MyResponseListener<PageData<GroupOrder>>() {
                @Override
                public void onResponse(final PageData<GroupOrder> orderData) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh indicator is stopped only when this call started it
                            // through a pull.
                            if (isPull) {
                                mGroupOrderListView.completRefreshing();
                            }
                            // The raw page items are converted by the biz according to groupFlag
                            // before reaching the view. TotalCount and isLoadMore are passed along
                            // unchanged.
                            mGroupOrderListView.requestDataSuucess(mGroupOrderListBiz.handlerMultiItemEntityData(groupFlag, orderData.Data), orderData.TotalCount, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mGroupOrderListView.completRefreshing();
                            }
                            mGroupOrderListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }

            });
        } else {
            // Offline handling mirrors the three modes. Load-more gets an inline error, and a pull
            // first stops its refresh indicator before the full net-error page replaces the list.
            if (isLoadMore) {
                mGroupOrderListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mGroupOrderListView.completRefreshing();
                }
                mGroupOrderListView.showNetErrorPage();
            }
        }
    }


    /**
     * Same flow as the detail screen's pay request: a dialog is shown, then dismissed before the
     * result string or the error message goes to the view.
     */
    public void getGroupOrderPayData(int groupOrderId, int payType) {
        if (MyApplication.getInstance().isNetWork()) {
            mGroupOrderListView.showLoadingDialog();
            mGroupOrderListBiz.getGroupOrderPayData(groupOrderId, payType, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderListView.dismissLoadingDialog();
                            mGroupOrderListView.getPayDataSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderListView.dismissLoadingDialog();
                            mGroupOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderListView.showNetError();
        }
    }


    /**
     * The response string is ignored. Any call to onResponse counts as a successful cancel, and
     * only onError shows a message.
     */
    public void cancelGroupOrder(int orderId) {
        if (MyApplication.getInstance().isNetWork()) {
            mGroupOrderListView.showLoadingDialog();
            mGroupOrderListBiz.cancelGroupOrder(orderId, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderListView.dismissLoadingDialog();
                            mGroupOrderListView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderListView.dismissLoadingDialog();
                            mGroupOrderListView.showMessage(error);
                        }
                    });
                }

            });
        } else {
            mGroupOrderListView.showNetError();
        }
    }


    /**
     * Builds the status tabs in display order for groupFlag 2 or for any other value. Each tab's
     * count is read from orderCount, and 0 is used when orderCount is null. A tab is selected when
     * its code equals currentOrderStatus. For example, currentOrderStatus "3" selects only the tab
     * with code "3" in either branch.
     */
    public List<OrderStatus> initOrderStatus(int groupFlag, final OrderCount orderCount, String currentOrderStatus) {

        List<OrderStatus> orderStatusList = new ArrayList<>();


        if (groupFlag == 2) {//预售
            OrderStatus allOrderStatus = new OrderStatus();
            allOrderStatus.code = "";
            allOrderStatus.name = "全部预售";
            allOrderStatus.count = orderCount != null ? orderCount.AllOrderCount : 0;
            // The all tab has the empty code. It is selected when currentOrderStatus is null or
            // empty, so a fresh screen with no status chosen highlights it.
            allOrderStatus.select = StringUtils.isEmpty(currentOrderStatus) || allOrderStatus.code.equals(currentOrderStatus);
            orderStatusList.add(allOrderStatus);

            OrderStatus notPayOrderStatus = new OrderStatus();
            notPayOrderStatus.code = "1";
            notPayOrderStatus.name = "待付款";
            notPayOrderStatus.count = orderCount != null ? orderCount.NotPayCount : 0;
            // The null check keeps the other tabs unselected when no status was given. In this
            // four-tab branch, a code such as "2" or "4" matches no tab, so nothing is selected.
            notPayOrderStatus.select = currentOrderStatus != null && notPayOrderStatus.code.equals(currentOrderStatus);
            orderStatusList.add(notPayOrderStatus);

            OrderStatus destoryOrderStatus = new OrderStatus();
            destoryOrderStatus.code = "5";
            destoryOrderStatus.name = "已作废";
            destoryOrderStatus.count = orderCount != null ? orderCount.CancelCount : 0;
            destoryOrderStatus.select = currentOrderStatus != null && destoryOrderStatus.code.equals(currentOrderStatus);
            orderStatusList.add(destoryOrderStatus);

            OrderStatus refundOrderStatus = new OrderStatus();
            refundOrderStatus.code = "3";
            refundOrderStatus.name = "交易成功";
            refundOrderStatus.count = orderCount != null ? orderCount.SuccessCount : 0;
            refundOrderStatus.select = currentOrderStatus != null && refundOrderStatus.code.equals(currentOrderStatus);
            orderStatusList.add(refundOrderStatus);
        } else {
            // Any groupFlag other than 2 gets six tabs, codes "" and "1" to "5". Codes "2" and "4"
            // read PayedCount and FailCount, which the groupFlag 2 branch never uses.
            OrderStatus allOrderStatus = new OrderStatus();
            allOrderStatus.code = "";
            allOrderStatus.name = "全部拼团";
            allOrderStatus.count = orderCount != null ? orderCount.AllOrderCount : 0;
            allOrderStatus.select = StringUtils.isEmpty(currentOrderStatus) || allOrderStatus.code.equals(currentOrderStatus);
            orderStatusList.add(allOrderStatus);


            OrderStatus notPayOrderStatus = new OrderStatus();
            notPayOrderStatus.code = "1";
            notPayOrderStatus.name = "待付定金";
            notPayOrderStatus.count = orderCount != null ? orderCount.NotPayCount : 0;
            notPayOrderStatus.select = currentOrderStatus != null && notPayOrderStatus.code.equals(currentOrderStatus);
            orderStatusList.add(notPayOrderStatus);

            OrderStatus payedOrderStatus = new OrderStatus();
            payedOrderStatus.code = "2";
            payedOrderStatus.name = "已付定金";
            payedOrderStatus.count = orderCount != null ? orderCount.PayedCount : 0;
            payedOrderStatus.select = currentOrderStatus != null && payedOrderStatus.code.equals(currentOrderStatus);
            orderStatusList.add(payedOrderStatus);


            OrderStatus buyingSuccessOrderStatus = new OrderStatus();
            buyingSuccessOrderStatus.code = "3";
            buyingSuccessOrderStatus.name = "拼团成功";
            buyingSuccessOrderStatus.count = orderCount != null ? orderCount.SuccessCount : 0;
            buyingSuccessOrderStatus.select = currentOrderStatus != null && buyingSuccessOrderStatus.code.equals(currentOrderStatus);
            orderStatusList.add(buyingSuccessOrderStatus);

            OrderStatus buyingFailOrderStatus = new OrderStatus();
            buyingFailOrderStatus.code = "4";
            buyingFailOrderStatus.name = "拼团失败";
            buyingFailOrderStatus.count = orderCount != null ? orderCount.FailCount : 0;
            buyingFailOrderStatus.select = currentOrderStatus != null && buyingFailOrderStatus.code.equals(currentOrderStatus);
            orderStatusList.add(buyingFailOrderStatus);


            OrderStatus destoryOrderStatus = new OrderStatus();
            destoryOrderStatus.code = "5";
            destoryOrderStatus.name = "已作废";
            destoryOrderStatus.count = orderCount != null ? orderCount.CancelCount : 0;
            destoryOrderStatus.select = currentOrderStatus != null && destoryOrderStatus.code.equals(currentOrderStatus);
            orderStatusList.add(destoryOrderStatus);

        }

        // A new list is built on every call, and no tab object is shared between calls.
        return orderStatusList;
    }
}
