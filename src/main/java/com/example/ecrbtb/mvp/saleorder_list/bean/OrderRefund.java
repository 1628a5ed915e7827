package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单退款记录
 */
public class OrderRefund {

    // 退款单号
    @Expose
    public String OddNumber;
    // 退款金额
    @Expose
    public double Amount;
    // 申请时间
    @Expose
    public String ApplyTime;
    // 1 银行卡，3 授信账户，其它 余额
    @Expose
    public int RefundType;
    // 开户名
    @Expose
    public String AccountName;
    // 开户银行
    @Expose
    public String BankName;
    // 银行账号
    @Expose
    public String Account;
    // 1 待确认，2 待审核，3/-1 待退款，4 已退款
    @Expose
    public int Status;
    // 备注
    @Expose
    public String ApplyDesc;
}
