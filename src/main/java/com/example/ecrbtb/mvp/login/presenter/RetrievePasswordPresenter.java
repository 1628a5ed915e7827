/*
 * Drives password recovery in four calls. First it looks up a ManagerPhone for a role and number,
 * then sends a code using that record's Mobile and ForgetToken. Next it verifies the entered code,
 * and finally it submits the new password. Each call checks the network first and, when offline,
 * only shows a toast. Otherwise it updates the view and posts the UserBiz callback to the Android
 * main thread before calling back into the view. getValidateCode reads fields of the record
 * returned by the lookup, so it needs a non-null ManagerPhone from validateMobilePhone.
 */
package com.example.ecrbtb.mvp.login.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.ManagerPhone;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.login.view.IRetrievePasswordView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RetrievePasswordPresenter implements BasePresenter {

    private UserBiz mUserBiz;
    /**
     * Holds the password-recovery view despite its name; every callback below reports to it.
     */
    private IRetrievePasswordView mRegisterView;

    public RetrievePasswordPresenter(Context context, IRetrievePasswordView registerView) {
        this.mRegisterView = registerView;
        this.mUserBiz = UserBiz.getInstance(context);
    }

    /**
     * 核实手机号是否正确
     *
     * @param registerFlag
     * @param mobilePhone
     */
    public void validateMobilePhone(final int registerFlag, final String mobilePhone) {
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
            return;
        }
        mRegisterView.showLoadingDialog("验证中，请稍后……");
        // The whole ManagerPhone record is handed to the view on success, so the screen can pass
        // it to getValidateCode later.
        mUserBiz.requestManagerMobilePhone(registerFlag, mobilePhone, new MyResponseListener<ManagerPhone>() {
            @Override
            public void onResponse(final ManagerPhone managerPhone) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.dismissLoadingDialog();
                        mRegisterView.validateMobilePhoneSuccess(managerPhone);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.dismissLoadingDialog();
                        mRegisterView.requestFailed(error);
                    }
                });
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param registerFlag
     * @param phone 手机号信息
     */
    public void getValidateCode(final int registerFlag, final ManagerPhone phone) {
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
            return;
        }
        // The countdown starts before the request. It keeps running on success and is cancelled
        // only in onError.
        mRegisterView.startCountDownTimer();
        // phone is dereferenced here for its Mobile and ForgetToken, so it must not be null.
        mUserBiz.sendValidateCode(registerFlag, phone.Mobile, phone.ForgetToken, new MyResponseListener<String>() {
            @Override
            public void onResponse(String result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.validateCodeSuccess();
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.cancelCountDownTimer();
                        // Same fallback as registration: an empty error or "0" shows "验证码发送失败",
                        // and any other text is shown unchanged.
                        mRegisterView.requestFailed(StringUtils.isEmpty(error) || error.equals("0") ? "验证码发送失败" : error);
                    }
                });
            }
        });
    }

    /**
     * 验证身份
     *
     * @param registerFlag
     * @param mobilePhone
     * @param code
     */
    public void verfiy(final int registerFlag, String mobilePhone, String code) {
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
            return;
        }
        // The countdown is cancelled before the check is sent, so a failed verification does not
        // restart it.
        mRegisterView.cancelCountDownTimer();
        mRegisterView.showLoadingDialog("验证中……");

        // Only success or failure matters here; the result string is not passed on.
        mUserBiz.verfiyValidateCode(registerFlag, mobilePhone, code, new MyResponseListener<String>() {
            @Override
            public void onResponse(String result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.dismissLoadingDialog();
                        mRegisterView.validateSuccess();
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.dismissLoadingDialog();
                        mRegisterView.requestFailed(error);
                    }
                });
            }
        });
    }

    /**
     * 设置密码
     *
     * @param registerFlag
     * @param mobile
     * @param password
     */
    public void resetPassword(int registerFlag, String mobile, String password) {
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
            return;
        }
        // Unlike the other steps, this one neither starts nor cancels the countdown. It only shows
        // and later dismisses the dialog.
        mRegisterView.showLoadingDialog("提交中……");
        mUserBiz.requstResetPassword(registerFlag, mobile, password, new MyResponseListener<String>() {
            @Override
            public void onResponse(String result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.dismissLoadingDialog();
                        // The response body is discarded, and the view only learns that the reset
                        // succeeded.
                        mRegisterView.resetSuccess();
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.dismissLoadingDialog();
                        mRegisterView.requestFailed(error);
                    }
                });
            }
        });
    }
}
