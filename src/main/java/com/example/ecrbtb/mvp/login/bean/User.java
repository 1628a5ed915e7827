/*
 * Gson target for one merchant account returned by login validation, carrying its name and token.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 登录验证返回的商户账号
 */
public class User {

    @Expose
    public String Name;

    /**
     * 通行证token，用于token登录
     */
    @Expose
    public String Token;

    public User() {
    }
}
