/*
 * Screen contract for the arrears list. The presenter delivers each page through
 * getArrearsOrderList, whose isLoadMore flag tells whether to append or replace. It also switches
 * page states, ends refresh and load-more, shows loading dialogs and errors, and returns the
 * merged-payment info string; getArrearsContext supplies a Context.
 */
package com.example.ecrbtb.mvp.arrears.view;

import android.content.Context;

import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;

/**
 * Callbacks ArrearsListPresenter makes on its screen.
 */
public interface ArrearsListView {

    public void getArrearsOrderList(ArrearsResponse response, boolean isLoadMore);

    public Context getArrearsContext();

    public void showNetErrorPage();

    public void showLoadMoreNetError();

    public void showNetError();

    public void showError(String errorMessage);

    public void showEmptyPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showErrorPage();

    public void completeRefresh();

    public void loadMoreComplete(boolean isLoadEnd);

    public void loadMoreFail();

    public void showLoadingDialog(String message);

    public void dismissLoadingDialog();

    public void getMergePayInfoSuccess(String mergePayInfo);
}
