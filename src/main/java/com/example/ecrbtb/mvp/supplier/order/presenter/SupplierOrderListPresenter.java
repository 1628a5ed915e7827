/*
 * Presents a supplier's order list and its order actions to an ISupplierOrderListView. Each
 * request is forwarded to SupplierOrderListBiz, and authority checks go to SupplierMainBiz. Every
 * network method first checks MyApplication's connectivity flag and shows a loading page or
 * dialog. It then calls the biz layer with a MyResponseListener, and most callbacks post their
 * view updates onto the Android main thread through an RxAndroid worker. The list request also
 * fetches per-status counts, which are cached on MyApplication and which initOrderStatus turns
 * into the status filter entries.
 */
package com.example.ecrbtb.mvp.supplier.order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.mvp.supplier.order.biz.SupplierOrderListBiz;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierOrderListView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

/**
 * Holds no request state of its own, only the view and the two biz instances, so every method can
 * be called repeatedly without any reset between calls.
 */
public class SupplierOrderListPresenter  implements BasePresenter {

    /**
     * Receives every UI update, and also supplies the Context used to obtain both biz instances.
     */
    private ISupplierOrderListView mSupplierOrderListView;
    private SupplierOrderListBiz mSupplierOrderListBiz;
    /**
     * Used only by checkAuthority.
     */
    private SupplierMainBiz supplierMainBiz;

    public SupplierOrderListPresenter(ISupplierOrderListView supplierOrderListView) {
        this.mSupplierOrderListView=supplierOrderListView;
        // Both getInstance calls take the view's context, so the view must already be able to
        // supply it while the presenter is being built.
        this.mSupplierOrderListBiz= SupplierOrderListBiz.getInstance(mSupplierOrderListView.getSupplierOrderListContext());
        this.supplierMainBiz=SupplierMainBiz.getInstance(mSupplierOrderListView.getSupplierOrderListContext());
    }

    public Proprietor getProprietor()
    {
        // Delegates directly to the biz; unlike the request methods, it makes no connectivity
        // check.
        return mSupplierOrderListBiz.initProprietor();
    }

    /**
     * 请求订单列表数据
     * @param supplier 是否是供货商订单
     * @param loadMore 是否是上拉加载分页
     * @param isPull 是否是下拉刷新
     * @param pagerIndex 分页索引
     * @param status 订单状态
     * @param keyword  查询关键字
     */
    public void requestSupplierOrderList(final boolean supplier,final boolean loadMore, final boolean isPull, int pagerIndex, String status, String keyword)
    {
        // When offline nothing is requested; the else branch only adjusts the view according to
        // the kind of load that was asked for.
        if(MyApplication.getInstance().isNetWork())
        {
            // The full loading page is shown only for a first load, meaning neither paging nor
            // pull-to-refresh; the other two cases leave the current list visible.
            if(!loadMore&&!isPull)
            {
                mSupplierOrderListView.showLoadingPage();
            }
            // Counts are refreshed on a first load and on pull-to-refresh but skipped when paging.
            // The count and list requests are issued independently, so their callbacks may arrive
            // in either order.
            if(!loadMore)
            {
                mSupplierOrderListBiz.requestSupplierOrderCount(supplier, new MyResponseListener<OrderCount>() {
                    @Override
                    public void onResponse(final OrderCount orderCount) {
                        // Callbacks are not assumed to run on the main thread; scheduling on
                        // AndroidSchedulers.mainThread() moves the view update there. The same
                        // pattern repeats in the callbacks below.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // The counts are cached application-wide before the view is told,
                                // so anything reading them from MyApplication during that view
                                // callback already sees the new values.
                                MyApplication.getInstance().setSaleOrderCount(orderCount);
                                mSupplierOrderListView.requestSupplierCountSuucess(orderCount);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
            // pagerIndex, status and keyword pass straight through to the biz. loadMore is handed
            // back to the view on both success and failure, so the view always receives the same
            // flag the request started with.
            mSupplierOrderListBiz.requestSupplierOrderData(supplier, status, keyword, pagerIndex, new MyResponseListener<SupplierOrderResponse>() {
                @Override
                public void onResponse(final SupplierOrderResponse response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                           // The refresh indicator is stopped only for pull-to-refresh, and this
                           // happens before the data is delivered.
                           if(isPull)mSupplierOrderListView.completRefreshing();
                            // The biz converts the raw response into multi-item list entries here,
                            // on the main thread, and response.count is passed alongside as the
                            // total.
                            mSupplierOrderListView.requestListSuucess(mSupplierOrderListBiz.handlerMultiItemEntityData(response),response.count,loadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Failure also stops a pull-to-refresh indicator, so it is ended on
                            // both outcomes.
                            if(isPull)mSupplierOrderListView.completRefreshing();
                            mSupplierOrderListView.requestDataFailed(error,loadMore);
                        }
                    });
                }
            });
        }else {
            // When offline, paging shows an inline load-more error. A first load or a refresh
            // instead replaces the content with the network error page, stopping the refresh
            // indicator first if one is running.
            if(loadMore)
            {
                mSupplierOrderListView.showLoadMoreNetError();
            }else {
                if(isPull)
                {
                 mSupplierOrderListView.completRefreshing();
                }
                mSupplierOrderListView.showNetErrorPage();
            }

        }

    }


    /**
     * 取消订单
     * @param orderId 订单id
     * @param verifyCode 验证码
     * @param reason 作废原因
     */
    public void cancelOrder(int orderId, String verifyCode, String reason)
    {
        if(MyApplication.getInstance().isNetWork())
        {
            // The loading dialog opened here is dismissed in both callbacks; the action methods
            // below follow the same show-then-dismiss pairing.
            mSupplierOrderListView.showLoadingDialog();
            mSupplierOrderListBiz.cancelOrder(orderId, verifyCode, reason, new MyResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        }else
        {
            // When offline, an action only shows a network error; no dialog has been opened, so
            // none needs dismissing.
            mSupplierOrderListView.showNetError();
        }

    }


    /**
     * 审核作废
     * @param orderId 订单ID
     * @param agree 是否同意
     * @param reason 拒绝原因
     */
    public void auditCancel(int orderId,boolean agree,String reason)
    {
        if(MyApplication.getInstance().isNetWork())
        {
            mSupplierOrderListView.showLoadingDialog();
            // The boolean is sent as an integer code: agree=true gives 1 and false gives -1. The
            // reason is passed in either case.
            mSupplierOrderListBiz.auditCancel(orderId, agree?1:-1, reason, new MyResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.auditCancelSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        }else
        {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * 获取订单修改初始化数据
     * @param orderId 订单id
     */
    public void getAdjustInitData(int orderId)
    {
        if(MyApplication.getInstance().isNetWork())
        {
            mSupplierOrderListView.showLoadingDialog();
            // The OrderAdjust delivered to the view on success is the same type that adjustOrder
            // accepts.
            mSupplierOrderListBiz.requestAdjustInitData(orderId, new MyResponseListener<OrderAdjust>() {
                @Override
                public void onResponse(final OrderAdjust orderAdjust) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.adjustInitSuccess(orderAdjust);
                        }
                    });

                }

                @Override
                public void onError(String error) {
                    // The error text from the biz is not shown; the user gets a fixed message
                    // meaning the data could not be fetched.
                    mSupplierOrderListView.dismissLoadingDialog();
                    mSupplierOrderListView.showMessage("获取数据失败");
                }
            });
        }else {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * 供货商审核修改订单
     * @param orderAdjust 修改订单内容
     * @param verifyCode 验证码
     * @param auditRemark 审核备注
     */
    public void adjustOrder(OrderAdjust orderAdjust, String verifyCode, String auditRemark)
    {
        if(MyApplication.getInstance().isNetWork())
        {
            mSupplierOrderListView.showLoadingDialog();
            // The verifyCode and auditRemark are forwarded unchanged together with the order.
            mSupplierOrderListBiz.adjustOrder(orderAdjust, verifyCode, auditRemark, new MyResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.adjustOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mSupplierOrderListView.showNetError();
        }
    }


    /**
     * 确认收货
     * @param orderNo 订单编号
     */
    public void confirmReceive(String orderNo)
    {
        if(MyApplication.getInstance().isNetWork())
        {
            mSupplierOrderListView.showLoadingDialog();
            // The order is identified by its order number string rather than by the numeric id the
            // other actions use, and the Integer result is not read.
            mSupplierOrderListBiz.requestConfirmReceive(orderNo, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.confirmReceiveSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mSupplierOrderListView.showNetError();
        }
    }


    /**
     * 订单入账
     * @param orderId 订单ID
     */
    public void confirmAccount(int orderId)
    {
        if(MyApplication.getInstance().isNetWork())
        {
            mSupplierOrderListView.showLoadingDialog();
            // The String response is ignored; success is signalled only by onResponse being
            // called.
            mSupplierOrderListBiz.confirmAccount(orderId, new MyResponseListener<String>() {
                @Override
                public void onResponse(String response) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.confirmAccountSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mSupplierOrderListView.showNetError();
        }

    }


    /**
     * 根据积分设置来获取单个商品详情价格／积分抵扣描述
     * @param orderItem  单个商品详情
     */
    public String getOrderItemPrice(OrderItem orderItem)
    {
        // Passes the item's Price, SalesIntegral and DeductionIntegral to the biz's price-digits
        // rule; the text returned is built there.
        return mSupplierOrderListBiz.getOrderPriceRulesByPriceDigits(orderItem.Price, orderItem.SalesIntegral, orderItem.DeductionIntegral, true);
    }


    /**
     * 根据积分规则获取订单价格或抵扣描述
     * @param order 订单对象
     */
    public String getOrderPrice(Order order)
    {
        // Whole orders use getOrderPriceRules rather than the price-digits variant used for single
        // items, and pass Payables, PayableIntegral and DeductionIntegral.
        return mSupplierOrderListBiz.getOrderPriceRules(order.Payables, order.PayableIntegral, order.DeductionIntegral, true);
    }


    /**
     * 初始化订单状态选择列表
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount, String selectedStatus) {
        // Entries are added in a fixed display order. A null orderCount still yields the full
        // list, with every count set to 0.
        List<OrderStatus> orderStatuses = new ArrayList<>();
        OrderStatus all = new OrderStatus();
        all.code = "-1";
        all.name = "全部订单";
        all.count = orderCount!=null?orderCount.AllOrderCount:0;
        // The all-orders entry is the default: it is selected when StringUtils.isEmpty reports the
        // selection empty, or when the selection equals "-1". Every other entry needs an exact
        // match.
        all.select = StringUtils.isEmpty(selectedStatus)||all.code.equals(selectedStatus);
        orderStatuses.add(all);
        OrderStatus status1 = new OrderStatus();
        status1.code = "11";
        status1.name = "取消中";
        status1.count = orderCount!=null?orderCount.QXZCount:0;
        // The null check keeps equals from being reached with null. An empty selection matches
        // none of these codes, which leaves only the all-orders entry selected.
        status1.select = selectedStatus != null && status1.code.equals(selectedStatus);
        orderStatuses.add(status1);

        // The "-5" entry appears only when the core config is loaded and IsStoreAffirmOrder is
        // set, and it is placed right after "11". Without it the list has 11 entries; with it, 12.
        CoreConfig coreConfig = MyApplication.getInstance().getCoreConfig();
        if(coreConfig!=null&&coreConfig.IsStoreAffirmOrder)
        {
            OrderStatus status = new OrderStatus();
            status.code = "-5";
            status.name = "待提交";
            status.count = orderCount!=null?orderCount.SubmitCount:0;
            status.select = selectedStatus != null && status.code.equals(selectedStatus);
            orderStatuses.add(status);
        }

        OrderStatus status2 = new OrderStatus();
        status2.code = "1";
        status2.name = "待付款";
        status2.count = orderCount!=null?orderCount.NotPayCount1:0;
        status2.select = selectedStatus != null && status2.code.equals(selectedStatus);
        orderStatuses.add(status2);

        // All twelve codes are distinct, so a selection equal to one of them marks exactly one
        // entry. For example, "5" selects only this entry and shows SendCount. A selection of "-5"
        // while the config flag is off matches nothing, so no entry is selected.
        OrderStatus status3 = new OrderStatus();
        status3.code = "5";
        status3.name = "待发货";
        status3.count = orderCount!=null?orderCount.SendCount:0;
        status3.select = selectedStatus != null && status3.code.equals(selectedStatus);
        orderStatuses.add(status3);

        OrderStatus status4 = new OrderStatus();
        status4.code = "6";
        status4.name = "待收货";
        status4.count = orderCount!=null?orderCount.ReceiptCount:0;
        status4.select = selectedStatus != null && status4.code.equals(selectedStatus);
        orderStatuses.add(status4);

        OrderStatus status5 = new OrderStatus();
        status5.code = "7";
        status5.name = "已完成";
        status5.count = orderCount!=null?orderCount.EndCount:0;
        status5.select = selectedStatus != null && status5.code.equals(selectedStatus);
        orderStatuses.add(status5);

        OrderStatus status6 = new OrderStatus();
        status6.code = "8";
        status6.name = "已作废";
        status6.count = orderCount!=null?orderCount.CancelCount:0;
        status6.select = selectedStatus != null && status6.code.equals(selectedStatus);
        orderStatuses.add(status6);

        OrderStatus status7 = new OrderStatus();
        status7.code = "-2";
        status7.name = "线下未支付订单";
        // Codes "1" and "-2" are backed by two different unpaid counters, NotPayCount1 and
        // NotPayCount2.
        status7.count = orderCount!=null?orderCount.NotPayCount2:0;
        status7.select = selectedStatus != null && status7.code.equals(selectedStatus);
        orderStatuses.add(status7);

        OrderStatus status8 = new OrderStatus();
        status8.code = "0";
        status8.name = "已支付";
        status8.count = orderCount!=null?orderCount.PayCount:0;
        status8.select = selectedStatus != null && status8.code.equals(selectedStatus);
        orderStatuses.add(status8);

        OrderStatus status9 = new OrderStatus();
        status9.code = "-3";
        status9.name = "待入账";
        status9.count = orderCount!=null?orderCount.AccountedCount:0;
        status9.select = selectedStatus != null && status9.code.equals(selectedStatus);
        orderStatuses.add(status9);

        OrderStatus status10 = new OrderStatus();
        status10.code = "-4";
        status10.name = "部分付";
        status10.count = orderCount!=null?orderCount.PartialPayCount:0;
        status10.select = selectedStatus != null && status10.code.equals(selectedStatus);
        orderStatuses.add(status10);

        return orderStatuses;
    }


    /**
     * 获取订单签名
     */
    public String getOrderSignStr(Order order)
    {
        // The biz builds the base string, and a check value is appended to give sign|MD5(sign +
        // "|ecplus"). For example, a base of "abc" yields "abc|" followed by the MD5 output for
        // "abc|ecplus".
        String sign =mSupplierOrderListBiz.getOrderSignStr(order);
        StringBuilder sb = new StringBuilder();
        sb.append(sign).append("|").append(MD5.md5(sign + "|ecplus"));
        return sb.toString();
    }


    /**
     * 判断操作权限
     */
    public boolean checkAuthority(String nodeCode,String operateCode)
    {
        // Delegates to SupplierMainBiz with both codes unchanged; the presenter keeps no cached
        // permission result.
        return supplierMainBiz.hasOperatAuthority(nodeCode,operateCode);
    }
}
