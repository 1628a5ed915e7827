/*
 * Broadcasts the current login state: true logged in, false not.
 */
package com.example.ecrbtb.event;

/**
 * 登录状态变化
 */

public class LoginStatusEvent {

    public boolean isLogin;

    public LoginStatusEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
