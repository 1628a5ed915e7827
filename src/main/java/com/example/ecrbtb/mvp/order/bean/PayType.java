/*
 * Payment method from the server, with a local IsChecked flag that carries no @Expose.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.google.gson.annotations.Expose;

/**
 * 支付方式
 */
public class PayType {

    @Expose
    public int Id;

    @Expose
    public String TypeName;

    /**
     * 是否选中
     */
    public boolean IsChecked;

    public PayType() {
    }
}
