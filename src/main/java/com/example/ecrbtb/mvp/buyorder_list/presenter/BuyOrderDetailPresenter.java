/*
 * Drives the purchase-order detail screen. Each request method first checks connectivity through
 * MyApplication and tells the view to show a loading page or dialog. It then calls one of three
 * business singletons and hands the listener's result back to the view, rescheduling most
 * callbacks onto the Android main thread before they touch it. Submitting an order chains straight
 * into an immediate-pay request, and the single loading dialog spans both calls. Two helpers
 * format item prices and build a signed order string from an OrderInfo without the connectivity
 * check.
 */
package com.example.ecrbtb.mvp.buyorder_list.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.buyorder_list.biz.OrderListBiz;
import com.example.ecrbtb.mvp.buyorder_list.view.IBuyOrderDetailView;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

public class BuyOrderDetailPresenter implements BasePresenter {

    /**
     * Target of every callback; results, messages and page-state changes all go through this view.
     */
    private IBuyOrderDetailView mOrderDetailView;
    private OrderListBiz mOrderListBiz;
    private OrderBiz mOrderBiz;
    private UserBiz mUserBiz;


    /**
     * All three biz singletons are fetched with the view's context, so getOrderDetailContext()
     * must already return a usable context when the presenter is constructed.
     */
    public BuyOrderDetailPresenter(IBuyOrderDetailView orderDetailView) {
        mOrderDetailView = orderDetailView;
        mOrderListBiz = OrderListBiz.getInstance(mOrderDetailView.getOrderDetailContext());
        mOrderBiz = OrderBiz.getInstance(mOrderDetailView.getOrderDetailContext());
        mUserBiz = UserBiz.getInstance(mOrderDetailView.getOrderDetailContext());
    }


    public void requestOrderDetailData(String fkId) {
        // Offline, the view only gets showNetError; no loading page is shown and no request is
        // sent.
        if (MyApplication.getInstance().isNetWork()) {
            // The full loading page, rather than a dialog, covers the screen until the response or
            // the error restores the normal page.
            mOrderDetailView.showLoadingPage();
            mOrderListBiz.requestDetailData(fkId, new MyResponseListener<OrderInfo>() {
                @Override
                public void onResponse(final OrderInfo data) {
                    // Scheduling on a main-thread worker lets the listener be invoked from any
                    // thread while view updates still run on the UI thread.
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderDetailView.orderDetailSuccess(data);
                                    mOrderDetailView.showNormalPage();
                                }
                            });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderDetailView.showMessage(error);
                                    // The normal page is restored on failure too, so the loading
                                    // page never stays up after an error; the error text reaches
                                    // the user only as a message.
                                    mOrderDetailView.showNormalPage();
                                }
                            });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * 请求订单支付倒计时
     */
    public void requestOrderPayEndTime(int orderId) {
        // Offline this returns without any view call, unlike the other requests in this class,
        // which report showNetError.
        if (!MyApplication.getInstance().isNetWork()) {
            return;
        }
        mOrderListBiz.requestOrderPayEndTime(orderId, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String payTime) {
                AndroidSchedulers.mainThread().createWorker()
                        .schedule(new Runnable() {
                            @Override
                            public void run() {

                                mOrderDetailView.requestPayEndTimeSuucess(payTime);
                            }
                        });
            }

            // Errors are dropped here, so the view hears about the pay end time only when the
            // request succeeds.
            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 获取地址列表
     */
    public void getAddressListData() {
        if (MyApplication.getInstance().isNetWork()) {
            // The loading dialog opened here is closed in both callbacks before the address list
            // or the error is delivered.
            mOrderDetailView.showLoadingDialog();
            mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
                @Override
                public void onResponse(final List<Address> datas) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderDetailView.dismissLoadingDialog();
                                    mOrderDetailView.getAddressListData(datas);
                                }
                            });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderDetailView.dismissLoadingDialog();
                                    mOrderDetailView.showMessage(error);
                                }
                            });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * 提交订单
     * @param fkId
     * @param addrId
     * @param payType
     */
    public void commitOrderData(final int fkId, final int addrId, final int payType) {
        // Offline, nothing is submitted and no dialog is opened.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // The loading dialog is not dismissed on submit success; it stays open until the
            // chained pay request below reports back.
            mOrderListBiz.requestSubmitOrder(fkId, addrId, payType, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String orderId) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // commitOrderSuccess receives the order id string returned by
                                    // the submit call, before payment is attempted.
                                    mOrderDetailView.commitOrderSuccess(orderId);

                                    // Immediate pay is requested with the same fkId passed in, not
                                    // the returned orderId, and only after a successful submit;
                                    // its callbacks are the ones that close the dialog.
                                    mOrderListBiz.requestOrderImmediatelyPay(fkId, new MyResponseListener<String>() {
                                        @Override
                                        public void onResponse(final String orderNo) {
                                            AndroidSchedulers.mainThread().createWorker()
                                                    .schedule(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mOrderDetailView.dismissLoadingDialog();
                                                            mOrderDetailView.immediatelyPaySuccess(orderNo);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onError(final String error) {
                                            AndroidSchedulers.mainThread().createWorker()
                                                    .schedule(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mOrderDetailView.dismissLoadingDialog();
                                                            mOrderDetailView.showMessage(error);
                                                        }
                                                    });
                                        }
                                    });

                                }
                            });
                }

                @Override
                public void onError(final String error) {
                    // A failed submit never reaches the pay request; the dialog is closed and the
                    // error shown.
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderDetailView.dismissLoadingDialog();
                                    mOrderDetailView.showMessage(error);
                                }
                            });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    public void uploadImage(String imagePath) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // An empty path is rejected after the dialog has opened, so the dialog is closed at
            // once and a fixed "please choose an image" message is shown without any upload.
            if (TextUtils.isEmpty(imagePath)) {
                mOrderDetailView.dismissLoadingDialog();
                mOrderDetailView.showMessage("请选择上传图片");
            } else {
                // The upload call takes a list, so the single path is wrapped in a one-element
                // list.
                List<String> imagePaths = new ArrayList<>();
                imagePaths.add(imagePath);
                mUserBiz.requestUploadImages(imagePaths, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String imageUrls) {
                        mOrderDetailView.dismissLoadingDialog();
                        // The response is a comma-separated list of URLs and only the first is
                        // kept: "u1,u2" yields "u1", while an empty response yields an empty path
                        // passed to uploadImageSuccess.
                        String path = "";
                        if (!TextUtils.isEmpty(imageUrls)) {
                            path = imageUrls.split(",")[0];
                        }
                        mOrderDetailView.uploadImageSuccess(path);
                    }

                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker()
                                .schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        mOrderDetailView.dismissLoadingDialog();
                                        // The server's error text is replaced by a fixed "image
                                        // upload failed" message.
                                        mOrderDetailView.showMessage("图片上传失败");
                                    }
                                });
                    }
                });
            }

        } else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * 上传汇款凭证
     * @param fkId
     * @param imgUrl
     */
    public void uploadVoucher(int fkId, String imgUrl) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // Saves imgUrl as the remittance voucher for fkId; the result string is handed to the
            // view unchanged.
            mOrderBiz.saveOrderVoucher(fkId, imgUrl, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderDetailView.dismissLoadingDialog();
                                    mOrderDetailView.uploadVoucherSuccess(result);
                                }
                            });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderDetailView.dismissLoadingDialog();
                                    mOrderDetailView.showMessage(error);
                                }
                            });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }

    }

    /**
     * 获取订单项价格展示文本
     * @param mData
     * @return
     */
    public String getOrderItemPrice(OrderItem mData) {
        // Price text comes from the biz rules using the item's Price together with its
        // SalesIntegral and DeductionIntegral values.
        return  mOrderListBiz.getOrderPriceRulesByPriceDigits(mData.Price, mData.SalesIntegral, mData.DeductionIntegral, true);
    }

    /**
     * Produces the signed string for an order shown on this screen, using the same format as the
     * list presenter's getOrderSignStr.
     */
    public String getOrderSignStr(OrderInfo orderInfo) {
        // Only these eleven fields are copied into a fresh Order, so the biz builds its sign
        // string from them alone; every other Order field is left as a new Order has it.
        Order order = new Order();
        order.Id = orderInfo.Id;
        order.FKFlag = orderInfo.FKFlag;
        order.FKId = orderInfo.FKId;
        order.Proprietor = orderInfo.Proprietor;
        order.ProprietorId = orderInfo.ProprietorId;
        order.UserId = orderInfo.UserId;
        order.IsAlone = orderInfo.IsAlone;
        order.PayTypeId = orderInfo.PayTypeId;
        order.OddNumber = orderInfo.OddNumber;
        order.Payables = orderInfo.Payables;
        order.PaidMoney = orderInfo.PaidMoney;

        String signStr = mOrderListBiz.getOrderSignStr(order);
        String strKey = "|SIGN_KEY_PLACEHOLDER";
        // The result is signStr, a pipe, then the MD5 of signStr followed by strKey; for signStr
        // "A" it is "A|" + md5("A" + strKey), so strKey enters only the hash input and never
        // appears in the returned text.
        String s = signStr + "|" + MD5.md5(signStr +strKey);
        return s;
    }
}
