/*
 * Besides toasts and errors, the presenter switches the screen among loading, normal, empty and
 * error pages and hands over the Credit and Dealer records.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;

/**
 * Callbacks MerchantPresenter makes on its screen.
 */
public interface IMerchantView {

    public Context getMerchantContext();

    public void getCreditData(Credit credit);

    public void getDealerData(Dealer dealer);

    public void showNetErrorToast();

    public void showError(String msg);

    public void showErrorPage(String errMsg);

    public void showEmptyPage();

    public void showLoadingPage();

    public void showNormalPage();
}
