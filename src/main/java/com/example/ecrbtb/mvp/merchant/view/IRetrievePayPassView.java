/*
 * Callbacks cover the store phone lookup, code and other validation, the reset itself, a loading
 * dialog, a countdown timer, password format and failure reports.
 */
package com.example.ecrbtb.mvp.merchant.view;

import com.example.ecrbtb.mvp.merchant.bean.StoreMobile;

/**
 * Callbacks RetrievePayPassPresenter makes on its screen.
 */
public interface IRetrievePayPassView {

    public void showLoadingDialog(String msg);

    public void dismissLoadingDialog();

    public void getStoreMobileSuccess(StoreMobile result);

    public void validateCodeSuccess();

    public void validateSuccess();

    public void resetSuccess();

    public void requestFailed(String msg);

    public void showNetErrorToast();

    public void showPasswordFormatError();

    public void startCountDownTimer();

    public void cancelCountDownTimer();
}
