package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * token登录返回
 *
 * @param <R> 角色(Store/Supplier)
 * @param <M> 管理员(StoreManager/SupplierManager)
 */
public class LoginResponse<R, M> {

    @Expose
    public R role;

    @Expose
    public M manager;

    @Expose
    public String url;

    public LoginResponse() {
    }
}
