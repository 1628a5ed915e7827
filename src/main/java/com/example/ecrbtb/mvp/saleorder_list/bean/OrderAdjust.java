/*
 * Gson-mapped data for setting up an order price adjustment: ids, original and payable amounts,
 * product amount and freight. FreeFreight has no @Expose, so it is not mapped when Gson only
 * handles exposed fields, and it starts as false.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单调价初始化数据（vast.order.adjust.init）
 */
public class OrderAdjust {

    // 订单编号
    @Expose
    public int Id;
    @Expose
    public String OddNumber;
    // 原始金额
    @Expose
    public double OriginalAmount;
    // 应付金额（商品价+运费）
    @Expose
    public double Payables;
    // 商品金额
    @Expose
    public double ProductAmount;
    // 运费
    @Expose
    public double Freight;
    // 是否免运费，由调价对话框设置
    public boolean FreeFreight;
}
