package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单发票信息
 */
public class OrderInvoice {

    // 0 不开发票，1 普通发票，2 增值税发票
    @Expose
    public int InvType;
    // 0 个人，其它 单位
    @Expose
    public int TaxpayerType;
    // 发票抬头
    @Expose
    public String InvTitle;
    // 税号
    @Expose
    public String Code;
    // 发票内容
    @Expose
    public String Content;
    // 单位名称
    @Expose
    public String Name;
    // 注册地址
    @Expose
    public String Address;
    // 注册电话
    @Expose
    public String Tel;
    // 开户银行
    @Expose
    public String Bank;
    // 银行账户
    @Expose
    public String Account;
    // 邮寄地址
    @Expose
    public String PostAddress;
}
