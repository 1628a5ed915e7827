package com.example.ecrbtb.mvp.supplier.dealings.bean;

import com.google.gson.annotations.Expose;

/**
 * 往来对账合计
 */
public class DealingsAmount {

    // 应收
    @Expose
    public double ReceivableAmount;
    // 应付
    @Expose
    public double PayableAmount;
    // 预收
    @Expose
    public double Balance;
}
