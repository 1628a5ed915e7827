/*
 * Drives the purchase-order list screen. It loads pages of orders with per-status counts, builds
 * the status filter tabs and runs the per-order actions: cancel, confirm receipt and buy again.
 * Each network action checks connectivity through MyApplication, shows loading UI, calls
 * OrderListBiz and posts the outcome to the view on the Android main thread. Counts fetched on a
 * fresh load are also stored on MyApplication. Price text, the total for a set of orders and
 * signed order strings are computed synchronously from biz helpers.
 */
package com.example.ecrbtb.mvp.buyorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.buyorder_list.biz.OrderListBiz;
import com.example.ecrbtb.mvp.buyorder_list.view.IBuyOrderListView;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

public class BuyOrderListPresenter implements BasePresenter {

    private IBuyOrderListView mOrderListView;
    private OrderListBiz mOrderListBiz;
    /**
     * Used only by buyAgain to keep the global cart count in step with the items just re-added.
     */
    private CollectionBiz mCollectionBiz;
    /**
     * Used only by buyAgain to refresh category product counts for the re-added items.
     */
    private CategoryBiz mCategoryBiz;

    /**
     * The view must supply getOrderListContext() at construction time, because all three biz
     * singletons are fetched with it here.
     */
    public BuyOrderListPresenter(IBuyOrderListView OrderListView) {
        mOrderListView = OrderListView;
        mOrderListBiz = OrderListBiz.getInstance(mOrderListView.getOrderListContext());
        mCollectionBiz = CollectionBiz.getInstance(mOrderListView.getOrderListContext());
        mCategoryBiz = CategoryBiz.getInstance(mOrderListView.getOrderListContext());
    }


    /**
     * 请求订单列表数据
     *
     * @param isLoadMore
     * @param isPull
     * @param page
     * @param status
     * @param key
     */
    public void requestOrderList(final boolean isMall, final boolean isLoadMore, final boolean isPull, final int page, final String status, final String key) {
        // isLoadMore means the next page is being appended and isPull means a pull refresh is in
        // progress; with neither flag set the call is a first load.
        if (MyApplication.getInstance().isNetWork()) {
            // The full loading page is shown only when neither flag is set; a pull or load-more
            // keeps the current screen while the request runs.
            if (!isLoadMore && !isPull) {
                mOrderListView.showLoadingPage();
            }
            // Counts are refetched on first loads and pulls but not when appending pages; a count
            // failure is ignored and does not affect the list request.
            if (!isLoadMore) {
                mOrderListBiz.requestOrderOrderCount(isMall, new MyResponseListener<OrderCount>() {
                    @Override
                    public void onResponse(final OrderCount orderCount) {
                        AndroidSchedulers.mainThread().createWorker()
                                .schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stored on MyApplication before the view is told, so a
                                        // read from MyApplication inside requestOrderCountSuucess
                                        // already sees the new counts.
                                        MyApplication.getInstance().setTradeOrderCount(orderCount);
                                        mOrderListView.requestOrderCountSuucess(orderCount);
                                    }
                                });
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
            // The list request is issued right after the count request without waiting for it, so
            // the view cannot rely on counts arriving before the list.
            mOrderListBiz.requestOrderData(isMall, status, key, page, new MyResponseListener<SupplierOrderResponse>() {
                @Override
                public void onResponse(final SupplierOrderResponse orderData) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // A pull refresh is completed on success and on failure, so
                                    // the refresh indicator never stays active after a response.
                                    if (isPull) {
                                        mOrderListView.completRefreshing();
                                    }
                                    // handlerMultiItemEntityData turns the response into list
                                    // entities; orderData.count goes along with them, and
                                    // isLoadMore lets the view tell an appended page from a fresh
                                    // one.
                                    mOrderListView.requestDataSuucess(mOrderListBiz.handlerMultiItemEntityData(orderData), orderData.count, isLoadMore);
                                }
                            });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPull) {
                                        mOrderListView.completRefreshing();
                                    }
                                    mOrderListView.requestDataFailed(error, isLoadMore);
                                }
                            });
                }
            });
        } else {
            // Offline, a load-more shows its own error, while a first load or pull ends any
            // refresh and replaces the list with the network error page.
            if (isLoadMore) {
                mOrderListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mOrderListView.completRefreshing();
                }
                mOrderListView.showNetErrorPage();
            }
        }
    }

    /**
     * 获取订单项价格展示文本
     * @param data
     * @return
     */
    public String getOrderItemPrice(OrderItem data) {
        return mOrderListBiz.getOrderPriceRulesByPriceDigits(data.Price, data.SalesIntegral, data.DeductionIntegral, true);
    }

    /**
     * 获取订单应付价格展示文本
     * @param data
     * @return
     */
    public String getOrderPrice(Order data) {
        // Payable text uses the order's Payables and PayableIntegral plus its DeductionIntegral,
        // through getOrderPriceRules rather than the per-item rule.
        return mOrderListBiz.getOrderPriceRules(data.Payables, data.PayableIntegral, data.DeductionIntegral, true);
    }

    /**
     * 初始化订单筛选条件数据
     * @return
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount, String status) {
        // Tabs are built in a fixed order: all, cancelling, optional to-submit, to-pay, to-ship,
        // to-receive, completed, optional to-review and voided, giving seven to nine entries.
        List<OrderStatus> orderStatuses = new ArrayList<>();

        OrderStatus all = new OrderStatus();
        all.code = "-1";
        all.name = "全部订单";
        // A null orderCount gives every tab a count of zero instead of failing.
        all.count = orderCount != null ? orderCount.AllOrderCount : 0;
        // "All" is selected when StringUtils.isEmpty(status) holds or status is "-1"; every other
        // tab needs an exact code match, so status "5" selects only the to-ship tab and an unknown
        // code selects none.
        all.select = StringUtils.isEmpty(status) || all.code.equals(status);
        orderStatuses.add(all);

        OrderStatus cancel = new OrderStatus();
        cancel.code = "11";
        cancel.name = "取消中";
        cancel.count = orderCount != null ? orderCount.QXZCount : 0;
        cancel.select = status != null && cancel.code.equals(status);
        orderStatuses.add(cancel);


        CoreConfig coreConfig = MyApplication.getInstance().getCoreConfig();
        // The to-submit tab appears only when a core config exists and its IsStoreAffirmOrder flag
        // is true.
        if (coreConfig != null && coreConfig.IsStoreAffirmOrder) {
            OrderStatus submit = new OrderStatus();
            submit.code = "-5";
            submit.name = "待提交";
            submit.count = orderCount != null ? orderCount.SubmitCount : 0;
            submit.select = status != null && submit.code.equals(status);
            orderStatuses.add(submit);
        }

        OrderStatus pay = new OrderStatus();
        pay.code = "1";
        pay.name = "待付款";
        pay.count = orderCount != null ? orderCount.NotPayCount1 : 0;
        pay.select = status != null && pay.code.equals(status);
        orderStatuses.add(pay);

        OrderStatus sendGoods = new OrderStatus();
        sendGoods.code = "5";
        sendGoods.name = "待发货";
        sendGoods.count = orderCount != null ? orderCount.SendCount : 0;
        sendGoods.select = status != null && sendGoods.code.equals(status);
        orderStatuses.add(sendGoods);

        OrderStatus receive = new OrderStatus();
        receive.code = "6";
        receive.name = "待收货";
        receive.count = orderCount != null ? orderCount.ReceiptCount : 0;
        receive.select = status != null && receive.code.equals(status);
        orderStatuses.add(receive);

        OrderStatus docOver = new OrderStatus();
        docOver.code = "7";
        docOver.name = "已完成";
        docOver.count = orderCount != null ? orderCount.EndCount : 0;
        docOver.select = status != null && docOver.code.equals(status);
        orderStatuses.add(docOver);

        CommentConfig commentConfig = MyApplication.getInstance().getCommentConfig();
        // The to-review tab appears only when a comment config exists and OpenComment is true.
        if (commentConfig != null && commentConfig.OpenComment) {
            OrderStatus review = new OrderStatus();
            review.code = "70";
            review.name = "待评价";
            review.count = orderCount != null ? orderCount.WaitCommentCount : 0;
            review.select = status != null && review.code.equals(status);
            orderStatuses.add(review);
        }

        OrderStatus close = new OrderStatus();
        close.code = "8";
        close.name = "已作废";
        close.count = orderCount != null ? orderCount.CancelCount : 0;
        close.select = status != null && close.code.equals(status);
        orderStatuses.add(close);
        return orderStatuses;
    }

    /**
     * 取消订单
     *
     * @param fkId
     * @param reason
     * @param remark
     */
    public void cancelOrder(final int fkId, String reason, String remark) {
        // Offline, no dialog is opened and the view only gets showNetError.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderListView.showLoadingDialog();
            mOrderListBiz.cancelOrder(fkId, reason, remark, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderListView.dismissLoadingDialog();
                                    mOrderListView.cancelOrderSuccess();
                                }
                            });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderListView.dismissLoadingDialog();
                                    mOrderListView.showMessage(error);

                                    // After the message is shown, an error containing the phrase
                                    // for completing the bank account also opens the cash account
                                    // screen; a null or empty error skips that check.
                                    if (!StringUtils.isEmpty(error)) {
                                        if (error.contains("完善银行账户")) {
                                            mOrderListView.startCashAccount();
                                        }
                                    }
                                }
                            });
                }
            });
        } else {
            mOrderListView.showNetError();
        }

    }

    /**
     * 请求确认收货
     *
     * @param orderNo
     */
    public void confirmReceive(final String orderNo) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderListView.showLoadingDialog();
            // The integer result is not inspected, so any successful response is reported to the
            // view as confirmed.
            mOrderListBiz.requestConfirmReceive(orderNo, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(final Integer result) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderListView.dismissLoadingDialog();
                                    mOrderListView.confirmReceiveSuccess();
                                }
                            });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderListView.dismissLoadingDialog();
                                    mOrderListView.showMessage(error);
                                }
                            });
                }
            });
        } else {
            mOrderListView.showNetError();
        }
    }

    /**
     * 再次购买
     *
     * @param order
     */
    public void buyAgain(final Order order) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderListView.showLoadingDialog();
            // Only the order Id is sent; the item list already held in the Order is used
            // afterwards to update local counts.
            mOrderListBiz.requestAgainbuy(order.Id, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer result) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderListView.dismissLoadingDialog();
                                    mOrderListView.showMessage("加入进货车成功");

                                    // If the order has no items, the success message still shows
                                    // but buyAgainSuccess is not called.
                                    if (order.OrderItems != null && !order.OrderItems.isEmpty()) {
                                        int numByOrder = 0;
                                        // Each item's Quantity adds to the running total and is
                                        // pushed to the cart count, the category counts and the
                                        // view; items with quantities 2 and 3 end in
                                        // buyAgainSuccess(5).
                                        for (OrderItem orderItem : order.OrderItems) {
                                            numByOrder += orderItem.Quantity;
                                            //更新全局的进货车数量
                                            mCollectionBiz.updateGoodsNum(orderItem);
                                            //更新分类内商品进货车数量
                                            mCategoryBiz.updateProductNum(order.FKId, orderItem.ProductId);
                                            //更新商品详情内商品进货车数量
                                            mOrderListView.updateProductNum(orderItem.ProductId, order.FKId, orderItem.Quantity);
                                        }
                                        mOrderListView.buyAgainSuccess(numByOrder);
                                    }
                                }
                            });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderListView.dismissLoadingDialog();
                                    // The server's error text is replaced by a fixed "failed to
                                    // add to cart" message.
                                    mOrderListView.showMessage("加入进货车失败");
                                }
                            });
                }
            });
        } else {
            mOrderListView.showNetError();
        }
    }

    /**
     * Sums the money and points across the given orders and formats them with the biz price rules.
     */
    public String getTotalPrice(List<Order> datas) {
        double payables = 0;
        int payableIntegral = 0;
        if (datas != null && !datas.isEmpty()) {
            for (Order item : datas) {
                payables += item.Payables;
                // Deduction points are counted together with payable points: Payables 10.5 and
                // 4.5, PayableIntegral 3 and 0, DeductionIntegral 2 and 1 give 15.0 and 6, and a
                // null or empty list gives 0 and 0.
                payableIntegral += item.PayableIntegral + item.DeductionIntegral;
            }
        }
        return mOrderListBiz.getPriceRules(payables, payableIntegral);
    }

    /**
     * Appends a pipe and the MD5 of the biz sign string followed by strKey, matching the format
     * used in BuyOrderDetailPresenter.
     */
    public String getOrderSignStr(Order order) {
        String signStr = mOrderListBiz.getOrderSignStr(order);
        String strKey = "|SIGN_KEY_PLACEHOLDER";
        String s = signStr + "|" + MD5.md5(signStr +strKey);
        return s;
    }

    /**
     * Signs several orders at once: the biz joins them into one sign string and the same
     * pipe-plus-MD5 suffix is appended, so a single hash covers the whole batch.
     */
    public String getMergeOrderSignStr(List<Order> orders) {
        String signStr = mOrderListBiz.getMergeOrderSignStr(orders);
        String strKey = "|SIGN_KEY_PLACEHOLDER";
        String s = signStr + "|" + MD5.md5(signStr +strKey);
        return s;
    }
}
