/*
 * Runs the pay-password recovery steps for a store: fetch the store's mobile number, send a
 * verification code, check the code, then submit the new password. Each step first checks
 * connectivity and shows a network toast when offline. Otherwise it calls MerchantBiz or UserBiz
 * and re-posts the outcome to the view on the Android main thread. The presenter keeps no state
 * between steps, so the caller decides the order in which they run.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.StoreMobile;
import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;
import com.example.ecrbtb.mvp.merchant.view.IRetrievePayPassView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * @des 找回修改支付密码Presenter
 */
public class RetrievePayPassPresenter implements BasePresenter {
    private IRetrievePayPassView mPayPassView;
    private UserBiz mUserBiz;
    private MerchantBiz mMerchantBiz;

    /**
     * The context is passed separately from the view and is used only to obtain the two biz
     * singletons.
     */
    public RetrievePayPassPresenter(Context context, IRetrievePayPassView payPassView) {
        mPayPassView = payPassView;
        mUserBiz = UserBiz.getInstance(context);
        mMerchantBiz = MerchantBiz.getInstance(context);
    }

    /**
     * No loading UI is shown for this lookup; the StoreMobile goes to getStoreMobileSuccess and
     * the error text goes to requestFailed unchanged.
     */
    public void getStoreMobile() {
        if (!MyApplication.getInstance().isNetWork()) {
            mPayPassView.showNetErrorToast();
        } else {
            mMerchantBiz.requestGetStoreMobile(new MyResponseListener<StoreMobile>() {
                @Override
                public void onResponse(final StoreMobile storeMobile) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPayPassView.getStoreMobileSuccess(storeMobile);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPayPassView.requestFailed(error);
                        }
                    });
                }
            });
        }
    }

    public void getValidateCode(String mobile) {
        if (!MyApplication.getInstance().isNetWork()) {
            mPayPassView.showNetErrorToast();
        } else {
            // The countdown starts before the request is sent, so resending is locked at once; the
            // error path below cancels it again, while success leaves it running.
            mPayPassView.startCountDownTimer();
            mUserBiz.requestValidateCode(1, mobile, new MyResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response body is ignored; success only tells the view the code was sent.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPayPassView.validateCodeSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPayPassView.cancelCountDownTimer();
                            // An empty reply or the literal "0" is replaced by the default
                            // send-failure text; any other text is shown as the server sent it.
                            // For example, "0" gives the default, while a specific error message
                            // passes through unchanged.
                            String msg = StringUtils.isEmpty(response) || response.equals("0") ? "验证码发送失败" : response;
                            mPayPassView.requestFailed(msg);
                        }
                    });
                }
            });
        }
    }

    public void validateCode(String mobile, String code) {
        if (!MyApplication.getInstance().isNetWork()) {
            mPayPassView.showNetErrorToast();
        } else {
            // Submitting a code stops the resend countdown before the check runs.
            mPayPassView.cancelCountDownTimer();
            mPayPassView.showLoadingDialog("验证中……");
            // Both outcomes close the loading dialog before reporting, so the dialog never
            // outlives the request.
            mMerchantBiz.verfiyValidateCode(mobile, code, new MyResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPayPassView.dismissLoadingDialog();
                            mPayPassView.validateSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPayPassView.dismissLoadingDialog();
                            mPayPassView.requestFailed(error);
                        }
                    });
                }
            });
        }
    }

    public void resetPayPassword(String pwd) {
        if (!MyApplication.getInstance().isNetWork()) {
            mPayPassView.showNetErrorToast();
        } else {
            mPayPassView.showLoadingDialog("提交中……");
            // The password string is handed to MerchantBiz as given; the dialog is dismissed
            // before resetSuccess or requestFailed is called.
            mMerchantBiz.requstResetPayPassword(pwd, new MyResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPayPassView.dismissLoadingDialog();
                            mPayPassView.resetSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPayPassView.dismissLoadingDialog();
                            mPayPassView.requestFailed(error);
                        }
                    });
                }
            });
        }
    }
}
