/*
 * Three order counts for the management center, each parsed from the reply field of the same name.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 管理中心订单数量
 */
public class StoreMainCount {

    /**
     * 销售订单数
     */
    @Expose
    public int OrderResaleCount;

    /**
     * 销售退换货数
     */
    @Expose
    public int RetreatResaleCount;

    /**
     * 采购订单数
     */
    @Expose
    public int OrderWholesaleCount;

    public StoreMainCount() {
    }
}
