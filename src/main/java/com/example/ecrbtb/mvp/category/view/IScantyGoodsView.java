/*
 * Declares the callbacks for registering out-of-stock goods: a loading dialog, toasts, and the
 * results of sending the mobile code and of submitting the registration.
 */
package com.example.ecrbtb.mvp.category.view;

/**
 * Callbacks ScantyGoodsPresenter makes for the out-of-stock registration (缺货登记).
 */
public interface IScantyGoodsView {

    public void showNetErrorToast();

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void showMessage(String message);

    public void sendScantyMobileCodeFaild(String message);

    public void submitGoodsScantySuccess(String message);
}
