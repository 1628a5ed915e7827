/*
 * Declares what a login presenter calls on its screen: selectUser receives a list of accounts to
 * choose from, and the other callbacks cover dialogs, messages and the fetched registration
 * protocol.
 */
package com.example.ecrbtb.mvp.login.view;

import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.bean.User;

import java.util.List;

/**
 * Callbacks UserLoginPresenter makes on its screen.
 */
public interface IUserLoginView {

    public void showLoadingDialog(String msg);

    public void dismissLoadingDialog();

    public void selectUser(List<User> userList);

    public void loginSuccess(String message);

    public void showMessage(String message);

    public void showNetErrorToast();

    public void showPasswordFormatError();

    public void getRegisterProtocolSuccess(RegisterProtocol registerProtocol);
}
