/*
 * Out-of-stock registration shared by several presenters: one method requests a mobile
 * verification code, the other submits the registration with that code. Both first check login and
 * then the network, and stop with a message if either fails. Otherwise they show a loading dialog,
 * call CategoryBiz, and on a response or an error switch to the Android main thread to dismiss the
 * dialog and update the view. mCategoryBiz is protected so subclasses can use it for their own
 * requests.
 */
package com.example.ecrbtb.mvp.category.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.category.view.IScantyGoodsView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 缺货登记(发送验证码、提交)：商品详情、商品规格和快速下单“收藏”“常购”的presenter共用
 */
public abstract class ScantyGoodsPresenter implements BasePresenter {

    private IScantyGoodsView mScantyView;
    protected CategoryBiz mCategoryBiz;

    protected ScantyGoodsPresenter(IScantyGoodsView scantyView, Context context) {
        mScantyView = scantyView;
        // The view is held for the presenter's lifetime and every callback below writes to it.
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    public boolean isLogin() {
        return mCategoryBiz.isLogin();
    }

    /**
     * 缺货登记：发送手机验证码
     */
    public void sendScantyMobileCode(String mobile) {
        // Login is checked before the network, so a user who is not logged in sees the login
        // message even when offline.
        if (!isLogin()) {
            mScantyView.showMessage("请先登录，再进行缺货登记");
            return;
        }
        if (!MyApplication.getInstance().isNetWork()) {
            mScantyView.showNetErrorToast();
            return;
        }
        // The dialog is shown only after both checks pass, so neither early return leaves a dialog
        // open.
        mScantyView.showLoadingDialog();
        mCategoryBiz.requestScantyMobileCode(mobile, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String message) {
                // Whatever thread the callback runs on, scheduling on
                // AndroidSchedulers.mainThread() runs the view updates on the Android main thread.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mScantyView.dismissLoadingDialog();
                        mScantyView.showMessage(message);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mScantyView.dismissLoadingDialog();
                        // A failed send goes to its own view method, not showMessage, so the view
                        // can handle code-send failure apart from other messages.
                        mScantyView.sendScantyMobileCodeFaild(error);
                    }
                });
            }
        });
    }

    /**
     * 缺货登记：提交
     */
    public void submitGoodsScanty(Product product, String mobile, String mobileCode, double number, String remark) {
        if (!isLogin()) {
            mScantyView.showMessage("请先登录，再进行缺货登记");
            return;
        }
        if (!MyApplication.getInstance().isNetWork()) {
            mScantyView.showNetErrorToast();
            return;
        }
        // Same order as sendScantyMobileCode: dialog first, request second, dismissal in both
        // callbacks.
        mScantyView.showLoadingDialog();
        mCategoryBiz.requestGoodsScanty(product, mobile, mobileCode, number, remark, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String message) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mScantyView.dismissLoadingDialog();
                        // Success has its own view method, while an error below is only shown as a
                        // plain message; the opposite of the code-send pairing.
                        mScantyView.submitGoodsScantySuccess(message);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mScantyView.dismissLoadingDialog();
                        mScantyView.showMessage(error);
                    }
                });
            }
        });
    }
}
