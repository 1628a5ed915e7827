/*
 * Drives the login screen. State queries are answered by UserBiz, login requests go through
 * UserBiz, and the registration-protocol request goes through MainBiz, with every result reported
 * to IUserLoginView. Both network logins first check connectivity, then show a loading dialog and
 * wait for an OnLoginListener callback. Every callback is moved to the Android main thread through
 * an RxAndroid worker before it touches the view. A login can answer with a list of users instead
 * of a success message, and in that case the view is asked to choose one. requestLogin(User) sends
 * a login for a single User object.
 */
package com.example.ecrbtb.mvp.login.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.OnLoginListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.login.view.IUserLoginView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class UserLoginPresenter implements BasePresenter {

    /**
     * View that receives every result; each call into it from a listener callback is scheduled on
     * the main thread.
     */
    private IUserLoginView mUserLoginView;
    private UserBiz mUserBiz;
    private MainBiz mMainBiz;

    /**
     * Both biz objects come from their getInstance(context) factories, so they exist before any
     * query or request method runs.
     */
    public UserLoginPresenter(Context context, IUserLoginView mUserLoginView) {
        this.mUserLoginView = mUserLoginView;
        this.mUserBiz = UserBiz.getInstance(context);
        this.mMainBiz = MainBiz.getInstance(context);
    }

    public boolean isLogin() {
        return mUserBiz.isLogin();
    }

    public int getZoneId() {
        return mUserBiz.getZoneId();
    }

    public Proprietor getProprietor() {
        return mUserBiz.initProprietor();
    }

    public WebSite getWebSite() {
        return mUserBiz.initWebSite();
    }

    /**
     * A null proprietor leaves everything unchanged; otherwise the customized flag is stored as
     * true first and initCustomized is called after it.
     */
    public void updateCustomizedFlag(Proprietor proprietor) {
        if (proprietor != null) {
            mUserBiz.saveCustomizedFlag(true);
            mUserBiz.initCustomized();
        }
    }

    /**
     * The static Constants.IS_SUPPLIER_LOGIN flag, read at call time, picks which exit routine
     * UserBiz runs.
     */
    public void exitLogin() {
        if (Constants.IS_SUPPLIER_LOGIN) {
            mUserBiz.exitSupplierLogin();
        } else {
            mUserBiz.exitStoreLogin();
        }
    }

    public int getLoginFlag(){
        return mUserBiz.getLoginFlag();
    }

    /**
     * Without a network the view only gets a toast and no loading dialog is shown, so nothing has
     * to be dismissed; otherwise the dialog stays up until a listener callback arrives.
     */
    public void requestLogin(int loginType , String andriodId, String pass) {
        if (!MyApplication.getInstance().isNetWork()) {
            mUserLoginView.showNetErrorToast();
            return;
        }
        mUserLoginView.showLoadingDialog("登录中……");
        mUserBiz.requetLogin(loginType, andriodId, pass,  new OnLoginListener() {

            @Override
            public void loginSuccess(String message) {
                // Each callback is posted to a main-thread worker, so view calls run on the UI
                // thread whatever thread UserBiz calls back on.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mUserLoginView.loginSuccess(message);
                    }
                });
            }

            @Override
            public void loginSuccess(List<User> userList) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mUserLoginView.dismissLoadingDialog();
                        mUserLoginView.selectUser(userList);
                    }
                });
            }

            @Override
            public void loginFailed(String message) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mUserLoginView.dismissLoadingDialog();
                        mUserLoginView.showMessage(message);
                    }
                });
            }

        });
    }

    /**
     * Uses the same network check and loading dialog as the three-argument overload, but builds
     * the request from one User object through requetUserLogin.
     */
    public void requestLogin(User user) {
        if (!MyApplication.getInstance().isNetWork()) {
            mUserLoginView.showNetErrorToast();
            return;
        }
        mUserLoginView.showLoadingDialog("登录中……");
        mUserBiz.requetUserLogin(user, new OnLoginListener() {

            @Override
            public void loginSuccess(String message) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mUserLoginView.loginSuccess(message);
                    }
                });
            }

            @Override
            public void loginSuccess(List<User> userList) {

            }

            @Override
            public void loginFailed(String message) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mUserLoginView.dismissLoadingDialog();
                        mUserLoginView.showMessage(message);
                    }
                });
            }

        });

    }

    /**
     * The view's getRegisterProtocolSuccess is called on both paths: on success with the fetched
     * entity, and on error with whatever MainBiz.getRegisterProtocol returns for the same
     * registerFlag, so the error text itself is never shown.
     */
    public void getRegisterProtocol(final int registerFlag) {
        mMainBiz.requestRegisterProtocol(registerFlag, new MyResponseListener<RegisterProtocol>() {
            @Override
            public void onResponse(final RegisterProtocol entity) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mUserLoginView.getRegisterProtocolSuccess(entity);
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mUserLoginView.getRegisterProtocolSuccess(mMainBiz.getRegisterProtocol(registerFlag));
                    }
                });
            }
        });
    }

}
