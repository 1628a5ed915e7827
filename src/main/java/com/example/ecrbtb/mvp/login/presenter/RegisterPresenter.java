/*
 * Drives the registration screen: phone validation, sending a validation code, and store or
 * supplier registration. Each action checks the network, puts the view into a waiting state, hands
 * a MyResponseListener to a UserBiz request, and posts both outcomes to the Android main thread
 * before touching the view. A countdown timer on the view is started when a code is requested,
 * cancelled when the send fails, and cancelled before either registration is submitted.
 * Registration protocol settings come synchronously from MainBiz, with no network check.
 */
package com.example.ecrbtb.mvp.login.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.login.view.IRegisterView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RegisterPresenter implements BasePresenter {

    private UserBiz mUserBiz;
    private MainBiz mMainBiz;
    private IRegisterView mRegisterView;

    /**
     * Both business objects come from getInstance(context), so this presenter uses whatever shared
     * instances those classes return for the context.
     */
    public RegisterPresenter(Context context, IRegisterView registerView) {
        this.mRegisterView = registerView;
        this.mUserBiz = UserBiz.getInstance(context);
        this.mMainBiz = MainBiz.getInstance(context);
    }

    /**
     * Delegates straight to MainBiz and returns its result unchanged, without a network check or
     * loading dialog.
     */
    public RegisterProtocol getRegisterProtocol(int registerFlag) {
        return mMainBiz.getRegisterProtocol(registerFlag);
    }

    /**
     * 验证手机号和注册标识，用于判断手机注册角色
     *
     * @param registerFlag
     * @param mobilePhone
     */
    public void validateMobilePhone(final int registerFlag, final String mobilePhone, String code) {
        // When offline, only the toast is shown and the method returns. No dialog, timer or
        // request is started, so no callback follows.
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
            return;
        }
        // Shown before the request; both the success and the error callback dismiss it, so every
        // started request clears the dialog.
        mRegisterView.showLoadingDialog("验证中，请稍后……");
        mUserBiz.requestCheckMobilePhone(registerFlag, mobilePhone, code, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String result) {
                // Posting to a main-thread worker keeps view updates on the UI thread, whatever
                // thread delivered the response. The raw result string is passed to the view
                // unchanged.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.dismissLoadingDialog();
                        mRegisterView.validateMobilePhoneSuccess(result);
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
     * @param mobilePhone
     */
    public void getValidateCode(final int registerFlag, String mobilePhone) {
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
            return;
        }
        // The countdown starts before the request is sent, so it runs while the send is pending.
        // Success leaves it running, and only an error cancels it.
        mRegisterView.startCountDownTimer();
        mUserBiz.requestValidateCode(registerFlag, mobilePhone, new MyResponseListener<String>() {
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
                        // An empty error or the text "0" is replaced with the fixed message
                        // "验证码发送失败". For example, "0" shows that message, while any other
                        // non-empty text is shown as received.
                        mRegisterView.requestFailed(StringUtils.isEmpty(error) || error.equals("0") ? "验证码发送失败" : error);
                    }
                });
            }
        });
    }

    /**
     * 商家注册
     *
     * @param account       推荐人
     * @param storeName     名字
     * @param mobilePhone      手机号
     * @param contactName   联系人
     * @param password      登录密码
     * @param longitude     经度
     * @param latitude      纬度
     * @param address       详细地址
     * @param areaCode      区域编码
     * @param remark        备注
     */
    public void registerStore(String account, String storeName, final String mobilePhone, String contactName, final String password,
                              double longitude, double latitude, String address, String areaCode, String remark) {
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
            return;
        }
        // Any running code countdown is stopped before submitting, whatever the outcome of the
        // registration.
        mRegisterView.cancelCountDownTimer();
        mRegisterView.showLoadingDialog("注册中……");
        // The response body is ignored on success. The view receives the mobilePhone and password
        // captured from the call, which is why those parameters are final.
        MyResponseListener<String> responseListener = new MyResponseListener<String>() {
            @Override
            public void onResponse(String result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.dismissLoadingDialog();
                        mRegisterView.registerSuccess(mobilePhone, password);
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
        };
        // Forwards every form field in the same order it was received, including the coordinates
        // and area code, along with the listener built above.
        mUserBiz.requstStoreRegister(account, storeName, mobilePhone, contactName, password, longitude, latitude, address, areaCode, remark, responseListener);
    }

    /**
     * 供应商注册
     *
     * @param account       推荐人
     * @param mobilePhone      手机号
     * @param code          验证码
     * @param password      登录密码
     */
    public void registerSupplier(String account, final String mobilePhone, String code, final String password) {
        // Same flow as registerStore, but the supplier request carries the verification code
        // instead of store and location details.
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
            return;
        }
        mRegisterView.cancelCountDownTimer();
        mRegisterView.showLoadingDialog("注册中……");
        MyResponseListener<String> responseListener = new MyResponseListener<String>() {
            @Override
            public void onResponse(String result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterView.dismissLoadingDialog();
                        mRegisterView.registerSuccess(mobilePhone, password);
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
        };
        // As with store registration, the countdown is already cancelled and the loading dialog
        // shown before this request starts.
        mUserBiz.requstSupplierRegister(account, mobilePhone, code, password, responseListener);
    }
}
