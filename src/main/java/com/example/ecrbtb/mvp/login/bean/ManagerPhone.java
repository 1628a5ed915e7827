/*
 * Gson target for the phone number and reset token found during password recovery.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 找回密码时查询到的管理员手机
 */
public class ManagerPhone {

    @Expose
    public String Mobile;

    @Expose
    public String ForgetToken;

    public ManagerPhone() {
    }
}
