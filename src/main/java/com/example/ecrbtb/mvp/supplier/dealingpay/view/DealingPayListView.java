/*
 * Methods the dealing-document list screen implements: page and refresh states, error messages, a
 * loading dialog, the loaded list, and merged payment info.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;

import java.util.List;

/**
 * Callbacks DealingPayListPresenter makes on its screen.
 */
public interface DealingPayListView {

    /**
     * Receives the loaded documents for display.
     */
    public void getDealingPayList(List<DealingPay> dealinglist);

    /**
     * Supplies the Context the presenter needs.
     */
    public Context getCollectContext();

    public void showNetErrorPage();

    public void showNetError();

    public void showError(String error);

    public void showEmptyPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showErrorPage();

    public void completeRefresh();

    public void showLoadingDialog(String message);

    public void dismissLoadingDialog();

    public void getMergePayInfoSuccess(String payInfo);
}
