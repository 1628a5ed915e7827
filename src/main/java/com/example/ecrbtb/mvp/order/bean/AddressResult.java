/*
 * Server reply to an address add, change or delete, together with its reason text.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.google.gson.annotations.Expose;

/**
 * 收货地址新增/修改/删除结果，Result>0为成功
 */
public class AddressResult {

    @Expose
    public int Result;

    @Expose
    public String Reason;

    public AddressResult() {
    }
}
