/*
 * Forwards account actions to the UserBiz instance obtained for the view's context: store id,
 * token, site, login state, logout and three password changes. Each password change checks
 * connectivity, shows the view's dialog, then passes the call to UserBiz with a listener. The
 * listener's two outcomes are reposted onto the Android main thread before they reach the view.
 * The presenter holds no state beyond the view and the biz reference.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.content.Context;
import android.util.TypedValue;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.view.IChangePassView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChangePassPresenter implements BasePresenter {

    private IChangePassView changePassView;

    private UserBiz mUserBiz;

    public ChangePassPresenter(IChangePassView changePassView) {
        this.changePassView = changePassView;
        // The view must already be able to supply a context while this presenter is being
        // constructed.
        mUserBiz = UserBiz.getInstance(this.changePassView.getChangePassContext());
    }

    public int getStoreId() {
        return mUserBiz.getStoreId();
    }

    public String getToken() {
        return mUserBiz.getToken();
    }

    public int dip2px(Context context, float dpValue) {
        // applyDimension scales by screen density and the int cast truncates: 10.5 dp at density
        // 3.0 gives 31.5, returned as 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public WebSite getWebSite() {
        return mUserBiz.initWebSite();
    }

    public boolean isLogin() {
        return mUserBiz.isLogin();
    }

    //退出登录
    public void exitLogin() {
        // Which logout runs depends on the global Constants flag, not on anything stored in this
        // presenter.
        if (Constants.IS_SUPPLIER_LOGIN) {
            mUserBiz.exitSupplierLogin();
        } else {
            mUserBiz.exitStoreLogin();
        }
    }

    //商家更改密码
    public void commitStoreChangePass(final String oldPass, final String newPass) {
        // When offline, only the network error reaches the view: no dialog is shown and no request
        // is sent.
        if (!MyApplication.getInstance().isNetWork()) {
            changePassView.showNetError();
            return;
        }
        // Shown before the request. This class never hides it, so the view's result callbacks are
        // the only follow-up.
        changePassView.showSweetDialog();
        mUserBiz.commitStoreChangePass(oldPass, newPass, new MyResponseListener<String>() {
            @Override
            public void onError(final String error) {
                // Reposted through a main-thread worker so the view is touched on the UI thread,
                // whichever thread the listener runs on.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        changePassView.showCommitError(error);
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        changePassView.changePassSuccess(response);
                    }
                });
            }
        });
    }

    //供应商更改密码
    public void commitSupplierChangePass(final String oldPass, final String newPass) {
        // Same flow as the store version; only the UserBiz call differs.
        if (!MyApplication.getInstance().isNetWork()) {
            changePassView.showNetError();
            return;
        }
        changePassView.showSweetDialog();
        mUserBiz.commitSupplierChangePass(oldPass, newPass, new MyResponseListener<String>() {
            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        changePassView.showCommitError(error);
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        changePassView.changePassSuccess(response);
                    }
                });
            }
        });

    }

    public void commitChangePayPass(final String oldPass, final String newPass, final String againPass) {
        if (!MyApplication.getInstance().isNetWork()) {
            changePassView.showNetError();
            return;
        }
        changePassView.showSweetDialog();
        // againPass is passed to UserBiz as given, and this method does not compare it with
        // newPass.
        mUserBiz.commitChangePayPass(oldPass, newPass, againPass, new MyResponseListener<String>() {
            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        changePassView.showCommitError(error);
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Success goes to changePayPassSuccess rather than changePassSuccess, so
                        // the view can tell a pay-password change apart from a login-password
                        // change. Errors still share showCommitError.
                        changePassView.changePayPassSuccess(response);
                    }
                });
            }
        });
    }
}
