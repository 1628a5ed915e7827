/*
 * Declares the screen callbacks of a password recovery flow: the phone lookup returns a
 * ManagerPhone, and code validation and reset report success. Dialog, error and countdown control
 * surround these steps.
 */
package com.example.ecrbtb.mvp.login.view;

import com.example.ecrbtb.mvp.login.bean.ManagerPhone;

/**
 * Callbacks RetrievePasswordPresenter makes on its screen.
 */
public interface IRetrievePasswordView {

    public void showLoadingDialog(String msg);

    public void dismissLoadingDialog();

    public void validateCodeSuccess();

    public void validateSuccess();

    public void resetSuccess();

    public void requestFailed(String error);

    public void showNetErrorToast();

    public void showPasswordFormatError();

    public void validateMobilePhoneSuccess(ManagerPhone employee);

    public void startCountDownTimer();

    public void cancelCountDownTimer();
}
