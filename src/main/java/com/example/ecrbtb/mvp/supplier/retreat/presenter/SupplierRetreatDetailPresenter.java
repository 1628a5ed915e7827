/*
 * Presenter for the supplier's return detail screen. Each public action first checks the network,
 * shows a loading page or dialog, calls the matching request on SupplierRetreatBiz, and hands the
 * result back to ISupplierRetreatDetailView in a runnable scheduled on the Android main thread.
 * Receiving goods chains two requests, receipt and then stock in. Shipping fetches depot stock
 * first, checks each returned product against it, and only then sends the shipment.
 * getRefundAmount and getRetreatItemPrice are plain calls that format amounts through the same biz
 * object.
 */
package com.example.ecrbtb.mvp.supplier.retreat.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatStock;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.mvp.supplier.retreat.biz.SupplierRetreatBiz;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class SupplierRetreatDetailPresenter implements BasePresenter {

    /**
     * The view gets all results and messages; it is set once in the constructor and also supplies
     * the context for the biz.
     */
    private ISupplierRetreatDetailView mRetreatDetailView;
    /**
     * Shared biz instance obtained from getInstance with the view's context, used by every request
     * below.
     */
    private SupplierRetreatBiz mSupplierRetreatBiz;

    public SupplierRetreatDetailPresenter(ISupplierRetreatDetailView view) {
        mRetreatDetailView = view;
        mSupplierRetreatBiz = SupplierRetreatBiz.getInstance(view.getRetreatDetailContext());
    }

    //加载数据
    public void requestRetreatDetailData(String id) {
        // When offline, no request is made and only the network error page is shown.
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingPage();
            mSupplierRetreatBiz.requestDetailData(id, new MyResponseListener<Retreat>() {

                @Override
                public void onResponse(final Retreat retreat) {
                    // Callbacks are moved to the main thread through a worker, so view updates run
                    // there whatever thread the response arrives on.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A null detail is reported as "no data" instead of being passed on,
                            // and in both cases the loading page is replaced by the normal page.
                            if (retreat != null) {
                                mRetreatDetailView.retreatDetailSuccess(retreat);
                            } else {
                                mRetreatDetailView.showMessage("暂无数据");
                            }
                            mRetreatDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.showMessage(message);
                            // On error the normal page is restored, so the screen never stays on
                            // the loading page.
                            mRetreatDetailView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    //获取地址列表数据
    public void getAddressListData() {
        // This request shows no loading indicator; the list goes to the view as it arrives, and a
        // failure shows only a message.
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierRetreatBiz.getAddressListData(new MyResponseListener<List<Address>>() {
                @Override
                public void onResponse(final List<Address> addressList) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.getAddressListData(addressList);
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.showMessage(message);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    //添加地址
    public void addAddress(Address address) {
        if (MyApplication.getInstance().isNetWork()) {
            // Each dialog opened here is closed on both the success path and the error path.
            mRetreatDetailView.showLoadingDialog();
            mSupplierRetreatBiz.commitAddAddressData(address, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String addressId) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            // The server's new address id is passed to the view, which does the
                            // follow-up work with it.
                            mRetreatDetailView.addAddressSuccess(addressId);
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(message);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    //接受申请
    public void commitAcceptRetreat(Retreat retreat, String remark) {
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            // Only the return's Id and the remark are sent, and the server's message is shown
            // through the common success callback.
            mSupplierRetreatBiz.confirmAcceptRetreat(retreat.Id, remark, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.confirmRetreatSuccess(message);
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(message);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    //拒绝申请
    public void commitRejectRetreat(Retreat retreat, String remark) {
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            // Rejection uses the same success callback as acceptance, so the view cannot tell the
            // two apart from this call.
            mSupplierRetreatBiz.confirmRejectRetreat(retreat.Id, remark, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.confirmRetreatSuccess(message);
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(message);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    //退货已收货
    public void commitRetreatReceived(final Retreat retreat) {
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            // Receiving takes two requests in order: the stock in request starts only after the
            // receipt request succeeds, and a receipt failure stops the chain with an error
            // message.
            mSupplierRetreatBiz.confirmRetreatReceived(retreat, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String message) {
                    //确认收货成功，再确认库存入库
                    mSupplierRetreatBiz.confirmRetreatIncentoryIn(retreat, new MyResponseListener<String>() {
                        @Override
                        public void onResponse(final String message2) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mRetreatDetailView.dismissLoadingDialog();
                                    mRetreatDetailView.dismissReceiveDialog();
                                    // The message shown is the one from the receipt step, not from
                                    // the stock in step.
                                    mRetreatDetailView.confirmRetreatSuccess(message);
                                }
                            });
                        }

                        // A failed stock in step is still reported as success with the receipt
                        // message, because the receipt itself has already been confirmed.
                        @Override
                        public void onError(final String message2) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mRetreatDetailView.dismissLoadingDialog();
                                    mRetreatDetailView.dismissReceiveDialog();
                                    mRetreatDetailView.confirmRetreatSuccess(message);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(message);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    //退款
    public void commitRetreatRefund(Retreat retreat, String retreatAmount) {
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            // The refund amount is passed on as the string the caller supplied, with no check
            // here.
            mSupplierRetreatBiz.confirmRetreatRefund(retreat.Id, retreatAmount, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.confirmRetreatSuccess(message);
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(message);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    //获取物流列表数据
    public void getLogisticListData() {
        if (MyApplication.getInstance().isNetWork()) {
            // Unlike the address list, loading logistics companies shows a blocking dialog until
            // the list or an error arrives.
            mRetreatDetailView.showLoadingDialog();
            mSupplierRetreatBiz.getLogisticsData(new MyResponseListener<List<Logistic>>() {
                @Override
                public void onResponse(final List<Logistic> logisticList) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.getLogisticListData(logisticList);
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(message);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    //确认发货
    public void commitRetreatSend(final OrderDepot orderDepot, final Retreat retreat,
                                  final Logistic selectedLogistic, final String trackingNo, final String remark) {
        if (MyApplication.getInstance().isNetWork()) {
            mRetreatDetailView.showLoadingDialog();
            // Stock is queried for the return in the chosen depot; when there is no depot the id 0
            // is sent.
            mSupplierRetreatBiz.getDepotStockData(retreat.Id, orderDepot != null ? orderDepot.Id : 0, new MyResponseListener<List<RetreatStock>>() {
                @Override
                public void onResponse(final List<RetreatStock> stockList) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is closed before validation runs, and the later send
                            // request sets no dialog of its own; its callbacks still close one
                            // when they finish.
                            mRetreatDetailView.dismissLoadingDialog();
                            boolean verifySuccess = false;
                            // An empty or null stock list blocks the send and shows the message at
                            // the else branch below.
                            if (stockList != null && !stockList.isEmpty()) {   //当前仓库数据有库存项
                                int depotId = orderDepot != null ? orderDepot.Id : 0;
                                //判断库存是否充足
                                verifySuccess = true;
                                // Each returned product is checked against every stock entry, and
                                // realDeliveryCount collects the quantity that would be sent for
                                // it.
                                for (RetreatItem retreatItem : retreat.RetreatItems) {
                                    int realDeliveryCount = 0;
                                    for (RetreatStock stock : stockList) {
                                        //商品数量根据批次总数量判断
                                        if (retreat.OpenBatchNumber == 1 && retreatItem.GoodsId == stock.GoodsId
                                                && retreatItem.SelectedBatchs != null && !retreatItem.SelectedBatchs.isEmpty()) {
                                            for (SendBatch sendBatch : retreatItem.SelectedBatchs) {
                                                //退货时不限制数量
                                                if (retreat.ReType != 1 && sendBatch.BatchCount > 0 && sendBatch.BatchCount > stock.Stock) {
                                                    mRetreatDetailView.showMessage(String.format("%s,此批次(%s)数量超过了其库存总数", retreatItem.GoodsName, sendBatch.BatchNumber));
                                                    // This return exits only the scheduled runnable, so
                                                    // confirmRetreatSendData is never called and the
                                                    // dialog is already closed.
                                                    return;
                                                } else {
                                                    // Batch counts are summed, and they are summed again
                                                    // for every stock entry of the same goods.
                                                    realDeliveryCount += sendBatch.BatchCount;
                                                }
                                            }
                                        } else {
                                            //退货时不限制数量
                                            if (retreatItem.GoodsId == stock.GoodsId && retreat.ReType != 1
                                                    && retreatItem.Quantity > 0 && retreatItem.Quantity > stock.Stock) {
                                                mRetreatDetailView.showMessage(String.format("%s,其发货数量超过库存数量", retreatItem.GoodsName));
                                                return;
                                            } else if (retreatItem.GoodsId == stock.GoodsId) {
                                                // The double quantity is truncated to int, so 2.5
                                                // counts as 2 in the batch checks that follow.
                                                realDeliveryCount = (int) retreatItem.Quantity;
                                            }
                                        }
                                    }
                                    // Batch totals are checked against the quantity. With ReType
                                    // 0, quantity 5 and batches of 2 and 2, the total is 4, which
                                    // is not above 5 but differs from 5, so the second check
                                    // fails. With ReType 1 the same numbers pass.
                                    if (retreat.OpenBatchNumber == 1) {
                                        if (realDeliveryCount > 0 && realDeliveryCount > retreatItem.Quantity) {
                                            verifySuccess = false;
                                            mRetreatDetailView.showMessage(String.format("%s,批次号总数不等于货品%s数量", retreatItem.GoodsName, retreat.ReType == 1 ? "退货" : "发货"));
                                        }
                                        // For types other than 1 the batch total must equal the
                                        // quantity exactly, so partial shipments are refused.
                                        if (retreat.ReType != 1 && realDeliveryCount != retreatItem.Quantity) {
                                            verifySuccess = false;
                                            mRetreatDetailView.showMessage(String.format("%s,批次号总数不等于货品数量，当前操作不支持多次收(发)货", retreatItem.GoodsName));
                                        }
                                    }
                                }

                                // One failed product is enough to skip the send, yet the loop goes
                                // on, so the messages for several products can show one after
                                // another.
                                if (verifySuccess) {
                                    // The depot id checked above is the one sent, so stock
                                    // validation and the shipment refer to the same depot.
                                    mSupplierRetreatBiz.confirmRetreatSendData(retreat, depotId, selectedLogistic, trackingNo,
                                            remark, new MyResponseListener<String>() {
                                                @Override
                                                public void onResponse(final String message) {
                                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mRetreatDetailView.dismissLoadingDialog();
                                                            // On success both the loading dialog and the
                                                            // shipping dialog are closed before the view is told
                                                            // of the result.
                                                            mRetreatDetailView.dismissDeliverDialog();
                                                            mRetreatDetailView.confirmRetreatSuccess(message);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(final String message) {
                                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mRetreatDetailView.dismissLoadingDialog();
                                                            mRetreatDetailView.showMessage(message);
                                                        }
                                                    });
                                                }
                                            });
                                }
                            } else {
                                // In batch mode the message names batch information as missing;
                                // otherwise it refers to the product information in general.
                                mRetreatDetailView.showMessage(String.format("未找到(或设置)商品%s信息", retreat.OpenBatchNumber == 1 ? "批次" : ""));
                            }
                        }
                    });

                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRetreatDetailView.dismissLoadingDialog();
                            mRetreatDetailView.showMessage(message);
                        }
                    });
                }
            });
        } else {
            mRetreatDetailView.showNetError();
        }
    }

    /**
     * The refund text is built by the biz price rules from the return's amount and its integral.
     */
    public String getRefundAmount(Retreat retreat) {
        return mSupplierRetreatBiz.getPriceRules(retreat.Amount, retreat.Integral);
    }

    /**
     * The unit price is adjusted before formatting: price 100, QuotaDiscount 10 and QuotaAdjust 2
     * give 92, which is passed on with the sales and deduction integral.
     */
    public String getRetreatItemPrice(RetreatItem retreatItem) {
        return mSupplierRetreatBiz.getOrderPriceRulesByPriceDigits(retreatItem.Price - retreatItem.QuotaDiscount + retreatItem.QuotaAdjust,
                retreatItem.SalesIntegral, retreatItem.DeductionIntegral, true);
    }
}
