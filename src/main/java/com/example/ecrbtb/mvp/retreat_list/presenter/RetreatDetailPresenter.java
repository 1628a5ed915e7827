/*
 * Drives the return-order detail screen by turning view requests into calls on RetreatListBiz or
 * OrderBiz and turning their answers back into view updates. Each network method first checks
 * MyApplication's connectivity flag and, when offline, only calls showNetError without making a
 * request. Each listener callback posts its work to the Android main thread with
 * AndroidSchedulers.mainThread().createWorker().schedule, so the view is updated there only.
 * Loading the detail uses the full loading page, while logistics lookup and the four commit
 * actions use a dialog that every callback dismisses first. The two price helpers are synchronous
 * and only delegate formatting to RetreatListBiz.
 */
package com.example.ecrbtb.mvp.retreat_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.retreat_list.biz.RetreatListBiz;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class RetreatDetailPresenter implements BasePresenter {

    /**
     * The single view that starts every request and receives every result; it is also the source
     * of the Context used to look up the business objects.
     */
    private IRetreatDetailView mRetreatDetailView;
    private RetreatListBiz mRetreatListBiz;
    private OrderBiz mOrderBiz;

    public RetreatDetailPresenter(IRetreatDetailView iRetreatDetailView) {
        mRetreatDetailView = iRetreatDetailView;
        // Both business objects are looked up with the view's context, so the view must already be
        // able to answer getRetreatDetailContext while the presenter is being constructed.
        mRetreatListBiz = RetreatListBiz.getInstance(mRetreatDetailView.getRetreatDetailContext());
        mOrderBiz = OrderBiz.getInstance(mRetreatDetailView.getRetreatDetailContext());
    }

    /**
     * 加载退单详情数据
     */
    public void requestRetreatDetailData(String retreatID) {
        //检查网络
        if (MyApplication.getInstance().isNetWork()) {
            // The full loading page is used here, unlike the action methods below, so the detail
            // area is covered until either callback restores the normal page.
            mRetreatDetailView.showLoadingPage();
            mRetreatListBiz.requestDetailData(retreatID, new MyResponseListener<Retreat>() {
                @Override
                public void onResponse(final Retreat data) {
                    // The result is handed to the main thread before touching the view, whatever
                    // thread the listener is invoked on.
                    AndroidSchedulers.mainThread()
                            .createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // A null detail is treated as "no data" and shown as a message
                                    // instead of being passed to retreatDetailSuccess, so the view
                                    // never receives a null Retreat.
                                    if (data != null) {
                                        mRetreatDetailView.retreatDetailSuccess(data);
                                    } else {
                                        mRetreatDetailView.showMessage("暂无数据");
                                    }
                                    // Runs after both branches so the loading page is always
                                    // cleared once a response arrives.
                                    mRetreatDetailView.showNormalPage();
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
                                    // A failed load shows the error text but still switches back
                                    // to the normal page rather than an error page.
                                    mRetreatDetailView.showMessage(errorMsg);
                                    mRetreatDetailView.showNormalPage();
                                }
                            });
                }
            });
        } else {
            // When offline the loading page is never shown, so there is nothing to dismiss.
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取物流信息
     */
    public void getLogisticListData() {
        //检查网络
        if (MyApplication.getInstance().isNetWork()) {
            // A dialog is used instead of the loading page so the detail content stays visible;
            // each callback dismisses it before doing anything else.
            mRetreatDetailView.showLoadingDialog();
            mRetreatListBiz.getLogisticsData(new MyResponseListener<List<Logistic>>() {
                @Override
                public void onResponse(final List<Logistic> datas) {
                    AndroidSchedulers.mainThread()
                            .createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mRetreatDetailView.dismissLoadingDialog();
                                    // The list is passed on as received, without a null or empty
                                    // check, so the view has to handle both.
                                    mRetreatDetailView.getLogisticListData(datas);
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
                                    mRetreatDetailView.dismissLoadingDialog();
                                    mRetreatDetailView.showMessage(errorMsg);
                                }
                            });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取默认地址
     */
    public void getDefaultAddress() {
        //检查网络
        if (MyApplication.getInstance().isNetWork()) {
            // No loading indicator is shown for the address lookups, so nothing needs dismissing
            // in their callbacks.
            mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
                @Override
                public void onResponse(final Address address) {
                    AndroidSchedulers.mainThread()
                            .createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mRetreatDetailView.getDefaultAddress(address);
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
                                    // Errors are not reported as messages: the view gets null, so
                                    // for it null means both "no default address" and "request
                                    // failed".
                                    mRetreatDetailView.getDefaultAddress(null);
                                }
                            });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 获取地址列表数据
     */
    public void getAddressListData() {
        //检查网络
        if (MyApplication.getInstance().isNetWork()) {
            mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
                @Override
                public void onResponse(final List<Address> datas) {
                    AndroidSchedulers.mainThread()
                            .createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mRetreatDetailView.getAddressListData(datas);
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
                                    // Same pattern as the default address: a failure reaches the
                                    // view as a null list and the error text is dropped.
                                    mRetreatDetailView.getAddressListData(null);
                                }
                            });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * Submits the chosen logistics company, tracking number and remark for this return; the
     * server's result string goes to confirmRetreatSuccess, the same callback used by the other
     * three commit actions.
     */
    public void commitRetreatSend(Retreat retreat, Logistic logistic, String trackingNo, String remark) {
        //检查网络
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            mRetreatListBiz.confirmRetreatSendData(retreat, logistic, trackingNo, remark, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread()
                            .createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mRetreatDetailView.dismissLoadingDialog();
                                    mRetreatDetailView.confirmRetreatSuccess(result);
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
                                    mRetreatDetailView.dismissLoadingDialog();
                                    mRetreatDetailView.showMessage(errorMsg);
                                }
                            });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * Confirms receipt of the returned goods; the callback flow matches commitRetreatSend, dialog
     * first and dismissed in both outcomes.
     */
    public void commitRetreatReceived(Retreat retreat) {
        //检查网络
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            mRetreatListBiz.confirmRetreatReceived(retreat, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread()
                            .createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mRetreatDetailView.dismissLoadingDialog();
                                    mRetreatDetailView.confirmRetreatSuccess(result);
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
                                    mRetreatDetailView.dismissLoadingDialog();
                                    mRetreatDetailView.showMessage(errorMsg);
                                }
                            });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * Confirms collection for the return with the same dialog and callback handling as the other
     * commit methods.
     */
    public void commitRetreatCollection(Retreat retreat) {
        //检查网络
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            mRetreatListBiz.confirmRetreatCollection(retreat, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread()
                            .createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mRetreatDetailView.dismissLoadingDialog();
                                    mRetreatDetailView.confirmRetreatSuccess(result);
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
                                    mRetreatDetailView.dismissLoadingDialog();
                                    mRetreatDetailView.showMessage(errorMsg);
                                }
                            });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * Cancels the return application; since success is reported through confirmRetreatSuccess, the
     * view cannot tell from the callback alone which of the four actions finished.
     */
    public void commitCancelRetreat(Retreat retreat) {
        //检查网络
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            mRetreatListBiz.cancelRetreatApply(retreat, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread()
                            .createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mRetreatDetailView.dismissLoadingDialog();
                                    mRetreatDetailView.confirmRetreatSuccess(result);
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
                                    mRetreatDetailView.dismissLoadingDialog();
                                    mRetreatDetailView.showMessage(errorMsg);
                                }
                            });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * 根据积分处理金额
     */
    public String getRefundAmount(Retreat retreat) {
        // Synchronous and makes no network request; retreat must not be null because its Amount
        // and Integral fields are read directly.
        String money = mRetreatListBiz.getPriceRules(retreat.Amount, retreat.Integral);
        return money;
    }

    /**
     * 根据积分处理金额
     */
    public String getRetreatItemPrice(RetreatItem item) {
        //单价处理
        double price = item.Price - item.QuotaDiscount + item.QuotaAdjust;
        // The unit price is first reduced by QuotaDiscount and raised by QuotaAdjust, e.g. Price
        // 100.0, QuotaDiscount 10.0 and QuotaAdjust 2.0 give 92.0, which RetreatListBiz then
        // formats together with the item's sales and deduction integrals.
        String money = mRetreatListBiz.getOrderPriceRulesByPriceDigits(price, item.SalesIntegral, item.DeductionIntegral, true);
        return money;
    }
}
