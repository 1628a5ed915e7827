/*
 * Declares the callbacks a paged coupon list screen receives: page states, refresh and load-more
 * completion, a loading dialog and toasts, page results with an isLoadMore flag, and a per-coupon
 * claim result carrying the adapter position and a result code.
 */
package com.example.ecrbtb.mvp.coupon_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.coupon_list.bean.CouponResponse;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

/**
 * Callbacks CouponListPresenter makes on its screen.
 */
public interface ICouponListView {

    public void showNetErrorPage();

    public void showLoadMoreNetError();

    public void showEmptyPage();

    public void showMessage(String msg);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void completRefreshing();

    public void loadMoreComplete();

    public void loadMoreEnd();

    public void loadMoreFailed();

    public void requestDataSuucess(boolean isLoadMore, CouponResponse response);

    public void requestDataFailed(String msg);

    public void showNetErrorToast();

    public void receiveSuccess(Coupon coupon, int position, String resultCode);

    /**
     * Lets the caller obtain a Context from the screen.
     */
    public Context getCouponListContext();
}
