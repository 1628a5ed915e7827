/*
 * Gson-mapped dealing document with an id, a number, a type and an amount, plus a local selection
 * flag that has no @Expose.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.bean;

import com.google.gson.annotations.Expose;

/**
 * 往来单据
 */
public class DealingPay {

    @Expose
    public int Id;
    @Expose
    public String OddNumber;
    // 0 订单，1 预存款，2 退款单
    @Expose
    public int Type;
    @Expose
    public double Amount;
    // 是否选中
    public boolean IsChecked;
}
