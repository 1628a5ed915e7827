package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单收款记录
 */
public class OrderReceive {

    // 支付流水号
    @Expose
    public String TradeNumber;
    // 收款金额
    @Expose
    public double Amount;
    // 支付方式
    @Expose
    public String PayMethod;
    // 收款时间
    @Expose
    public String AddTime;
    // 付款人
    @Expose
    public String PayerName;
    // 备注
    @Expose
    public String Remark;
}
