package com.example.ecrbtb.mvp.login.biz;

import com.example.ecrbtb.mvp.login.bean.User;

import java.util.List;

/**
 * Result of a login request made through UserBiz.
 */
public interface OnLoginListener {

    public void loginSuccess(String token);

    public void loginSuccess(List<User> userList);

    public void loginFailed(String message);
}
