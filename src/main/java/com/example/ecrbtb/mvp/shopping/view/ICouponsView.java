/*
 * Methods a coupon screen provides to its presenter: page states, a loading dialog, toasts, and
 * the result of claiming one coupon.
 */
package com.example.ecrbtb.mvp.shopping.view;

import android.content.Context;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;

/**
 * Callbacks CouponsPresenter makes on its screen.
 */
public interface ICouponsView {

    public void showLoadingPage();

    public void showNetErrorPage();

    public void showEmptyPage();

    public void showNormalPage();

    public void showNetErrorToast();

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    /**
     * position identifies the coupon's row so the screen can refresh it.
     */
    public void receiveSuccess(Coupon coupon, int position, String resultCoupon);

    public void showResponseError(String msg);

    public Context getContext();
}
