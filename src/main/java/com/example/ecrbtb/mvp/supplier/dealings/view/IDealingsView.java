/*
 * Methods the dealings screen implements: page states, refresh and load-more outcomes, a loading
 * dialog, and the success or failure of a dealings request.
 */
package com.example.ecrbtb.mvp.supplier.dealings.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;

/**
 * Callbacks DealingsPresenter makes on its screen.
 */
public interface IDealingsView {

    public Context getDealingsContext();

    public void showErrorPage();

    public void showNetError();

    public void showError(String error);

    public void showEmptyPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showLoadMoreNetError();

    public void completeRefresh();

    public void loadMoreComplete();

    public void loadMoreEnd();

    public void loadMoreFailed();

    public void showLoadingDialog(String msg);

    public void dismissLoadingDialog();

    /**
     * isLoadMore marks whether the result answers a load-more request; the failure callback below
     * carries the same flag.
     */
    public void requestDealingsDataSuucess(DealingsResponse data, boolean isLoadMore);

    public void requestDealingsDataFailed(String error, boolean isLoadMore);
}
