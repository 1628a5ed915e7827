/*
 * Declares what a registration presenter calls on its screen through the phone check, the code
 * check and the final registration, plus dialog, error and countdown control.
 */
package com.example.ecrbtb.mvp.login.view;

/**
 * Callbacks RegisterPresenter makes on its screen.
 */
public interface IRegisterView {

    public void showLoadingDialog(String content);

    public void dismissLoadingDialog();

    public void validateMobilePhoneSuccess(String mobilePhone);

    public void validateCodeSuccess();

    public void registerSuccess(String mobile, String password);

    public void requestFailed(String message);

    public void showNetErrorToast();

    public void showPasswordFormatError();

    public void startCountDownTimer();

    public void cancelCountDownTimer();
}
