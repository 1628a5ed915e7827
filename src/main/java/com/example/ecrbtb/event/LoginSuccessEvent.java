/*
 * Pairs an automatic-login success flag with the token handed over with it, both set by the
 * constructor.
 */
package com.example.ecrbtb.event;

/**
 * 自动登录结果
 */

public class LoginSuccessEvent {

    public boolean isSuccess;

    public String token;

    public LoginSuccessEvent(boolean isSuccess, String token) {
        this.isSuccess = isSuccess;
        this.token = token;
    }
}
