/*
 * Reply to an order submission: the order number and the cashier data string, both parsed from
 * JSON.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.google.gson.annotations.Expose;

/**
 * 提交订单结果
 */
public class OrderResult {

    /**
     * 订单编号
     */
    @Expose
    public String OddNumber;

    /**
     * 收银台参数
     */
    @Expose
    public String Data;

    public OrderResult() {
    }
}
