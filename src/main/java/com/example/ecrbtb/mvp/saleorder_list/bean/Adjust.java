package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单调价记录
 */
public class Adjust {

    // 原始金额
    @Expose
    public double OriginalAmount;
    // 调整金额
    @Expose
    public double AdjustAmount;
    // 调价原因
    @Expose
    public String Cause;
}
