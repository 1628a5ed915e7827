/*
 * Carries the registered mobile number and password as public strings, both set by the
 * constructor.
 */
package com.example.ecrbtb.event;

/**
 * 注册成功，带回账号和密码用于登录
 */

public class RegisterSuccessEvent {

    public String mobilePhone;

    public String password;

    public RegisterSuccessEvent(String mobilePhone, String password) {
        this.mobilePhone = mobilePhone;
        this.password = password;
    }
}
