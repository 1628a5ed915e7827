/*
 * Gson target for a login made on a customer's behalf: the Store comes nested, while the manager
 * fields sit at the top level instead of in their own object.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 供应商代客户登录返回，管理员字段平铺在外层
 */
public class StoreLoginResponse {

    @Expose
    public Store store;

    @Expose
    public int ManagerId;

    @Expose
    public String UserName;

    @Expose
    public int StoreId;

    @Expose
    public boolean Initiator;

    @Expose
    public String Token;

    @Expose
    public String TokenKey;

    public StoreLoginResponse() {
    }
}
