/*
 * Gson wrapper for the list of dealing documents under the data key.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 往来单据列表
 */
public class DealingPayResponse {

    @Expose
    public List<DealingPay> data;
}
