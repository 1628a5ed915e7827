/*
 * Methods the dealings detail screen implements: page states, refresh and load-more results,
 * errors, a loading dialog, and the list of documents.
 */
package com.example.ecrbtb.mvp.supplier.dealings.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;

import java.util.List;

/**
 * Callbacks DealingsDetailPresenter makes on its screen.
 */
public interface IDealingsDetailView {

    public Context getDealingsDetailContext();

    public void showLoadMoreNetError();

    public void showNetError();

    public void showError(String error);

    public void showErrorPage();

    public void showEmptyPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void completeRefresh();

    /**
     * isHasMorePage tells the screen whether more pages remain after this one.
     */
    public void loadMoreComplete(boolean isHasMorePage);

    public void loadMoreFail();

    public void showLoadingDialog(String msg);

    public void dismissLoadingDialog();

    /**
     * Receives DealingPay documents, the same type the dealing-document list uses.
     */
    public void getDealingPayList(List<DealingPay> orders);
}
