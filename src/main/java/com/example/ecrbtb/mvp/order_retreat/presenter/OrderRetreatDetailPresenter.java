/*
 * Drives the return/refund detail screen. Each public action checks MyApplication's network flag,
 * shows a loading page or dialog, calls OrderRetreatBiz or OrderBiz with a MyResponseListener, and
 * posts the result back onto the Android main thread through an RxAndroid worker before touching
 * the view. Successful accept, reject, receipt, refund and send actions all report through
 * confirmRetreatSuccess, and most failures go to showMessage. The view is the only state the
 * methods share. Both biz objects are fetched with the view's context at construction. Two helpers
 * format amounts through the biz price rules without any network call.
 */
package com.example.ecrbtb.mvp.order_retreat.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.biz.OrderRetreatBiz;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class OrderRetreatDetailPresenter implements BasePresenter {

    /**
     * Target of every callback; it is also the source of the context used to obtain both biz
     * objects.
     */
    private IOrderRetreatDetailView mOrderRetreatDetailView;

    /**
     * Handles the return record: detail, accept, reject, receipt, inventory-in, refund, logistics
     * and price formatting.
     */
    private OrderRetreatBiz mOrderRetreatBiz;

    /**
     * Used here only for the address list and for adding an address.
     */
    private OrderBiz mOrderBiz;

    /**
     * getRetreatDetailContext is called inside the constructor, so the view must already be able
     * to supply a context when the presenter is built.
     */
    public OrderRetreatDetailPresenter(IOrderRetreatDetailView mOrderRetreatDetailView) {
        this.mOrderRetreatDetailView = mOrderRetreatDetailView;

        mOrderRetreatBiz = OrderRetreatBiz.getInstance(mOrderRetreatDetailView.getRetreatDetailContext());

        mOrderBiz = OrderBiz.getInstance(mOrderRetreatDetailView.getRetreatDetailContext());
    }

    /**
     * Loads one return record by id behind a full loading page. Both callbacks end with
     * showNormalPage, so the page cannot stay stuck on loading after a response or an error. When
     * offline, no request is made and only showNetError is called.
     */
    public void requestRetreatDetailData(String retreatId) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingPage();
            mOrderRetreatBiz.requestDetailData(retreatId, new MyResponseListener<Retreat>() {
                @Override
                public void onResponse(Retreat data) {
                    // The listener may be called off the main thread, so every view update is
                    // scheduled on the Android main-thread worker.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A null body counts as no data and shows the fixed message instead of
                            // calling retreatDetailSuccess.
                            if (data != null) {
                                mOrderRetreatDetailView.retreatDetailSuccess(data);
                            } else {
                                mOrderRetreatDetailView.showMessage("暂无数据");
                            }
                            mOrderRetreatDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.showMessage(error);
                            mOrderRetreatDetailView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * Unlike the other requests, this one shows no loading indicator, so neither callback has
     * anything to dismiss. Whatever list the biz returns is passed on unchanged, with no null
     * check.
     */
    public void getAddressListData() {
        if (!MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showNetError();
            return;
        }
        mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(List<Address> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mOrderRetreatDetailView.getAddressListData(datas);
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mOrderRetreatDetailView.showMessage(error);
                    }
                });
            }
        });

    }

    /**
     * Every showLoadingDialog here is paired with dismissLoadingDialog in both callbacks. The
     * server's result string reaches addAddressSuccess as is.
     */
    public void addAddress(Address address) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderBiz.commitAddAddressData(address, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.addAddressSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * Sends only retreat.Id and the remark. When the device is online, retreat must be non-null,
     * because its Id is read to build the call.
     */
    public void commitAcceptRetreat(Retreat retreat, String remark) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderRetreatBiz.confirmAcceptRetreat(retreat.Id, remark, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * Same flow as accepting, but through confirmRejectRetreat. Success uses the same
     * confirmRetreatSuccess callback, so the view cannot tell accept from reject by the callback
     * alone.
     */
    public void commitRejectRetreat(Retreat retreat, String remark) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderRetreatBiz.confirmRejectRetreat(retreat.Id, remark, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * Runs two requests in sequence: the receipt confirmation, then confirmRetreatIncentoryIn with
     * the same retreat, started only from the first success. The loading dialog stays up across
     * both and is dismissed once, in whichever final callback runs.
     */
    public void commitRetreatReceived(Retreat retreat) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderRetreatBiz.confirmRetreatReceived(retreat, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result1) {
                    // Once the receipt is confirmed, the view is told confirmRetreatSuccess with
                    // the receipt result (result1) if this call succeeds, or with its error text
                    // if it fails; either way the detail reloads, as the receipt went through.
                    mOrderRetreatBiz.confirmRetreatIncentoryIn(retreat, new MyResponseListener<String>() {
                        @Override
                        public void onResponse(String result) {
                            // This inner response may also arrive off the main thread, so the
                            // final dismissal is posted there. The outer onResponse never touches
                            // the view, so it needs no switch.
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                    mOrderRetreatDetailView.confirmRetreatSuccess(result1);
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderRetreatDetailView.dismissLoadingDialog();
                                    mOrderRetreatDetailView.confirmRetreatSuccess(error);
                                }
                            });
                        }
                    });
                }

                // If the receipt fails, the inventory request never starts and the error is shown
                // as a plain message.
                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * Sends retreat.Id with the remark; otherwise the flow matches accept and reject.
     */
    public void commitRetreatRefund(Retreat retreat, String remark) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderRetreatBiz.confirmRetreatRefund(retreat.Id, remark, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * Fetches the Logistic list behind a loading dialog and hands it to the view. Logistic is the
     * type commitRetreatSend takes as its logistic argument.
     */
    public void getLogisticListData() {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderRetreatBiz.getLogisticsData(new MyResponseListener<List<Logistic>>() {
                @Override
                public void onResponse(List<Logistic> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.getLogisticListData(datas);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * Passes the whole retreat, the chosen Logistic and sendNo to the biz. On success the result
     * string reaches confirmRetreatSuccess, like the other state changes.
     */
    public void commitRetreatSend(Retreat retreat, Logistic logistic, String sendNo) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderRetreatDetailView.showLoadingDialog();
            mOrderRetreatBiz.confirmRetreatSendData(retreat, logistic, sendNo, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.confirmRetreatSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatDetailView.dismissLoadingDialog();
                            mOrderRetreatDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mOrderRetreatDetailView.showNetError();
        }
    }

    /**
     * Builds the refund display string from the record's Amount and Integral together, through the
     * biz price rules.
     */
    public String getRefundAmount(Retreat mRetreat) {
        return mOrderRetreatBiz.getPriceRules(mRetreat.Amount, mRetreat.Integral);
    }

    /**
     * Adjusts the unit price before formatting: Price minus QuotaDiscount plus QuotaAdjust, so 100
     * − 10 + 2 gives 92. That value is formatted together with SalesIntegral and
     * DeductionIntegral, and the trailing true flag is forwarded as is.
     */
    public String getRetreatItemPrice(RetreatItem retreatItem) {
        return mOrderRetreatBiz.getOrderPriceRulesByPriceDigits((retreatItem.Price - retreatItem.QuotaDiscount + retreatItem.QuotaAdjust),
                retreatItem.SalesIntegral, retreatItem.DeductionIntegral, true);
    }
}
