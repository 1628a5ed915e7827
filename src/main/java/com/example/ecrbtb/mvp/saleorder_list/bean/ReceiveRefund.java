package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单收款/退款信息
 */
public class ReceiveRefund {

    // 收款记录
    @Expose
    public List<OrderReceive> Receive;
    // 退款记录
    @Expose
    public List<OrderRefund> Refund;
}
