package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 供应商统计信息（vast.supplier.statistics.info）
 */
public class SupplierStatistics {

    // 今日订单数
    @Expose
    public int OrderCount;
    // 今日销售额
    @Expose
    public double OrderAmount;
    // 客户数
    @Expose
    public int StoreCount;
    // 在售商品数
    @Expose
    public int ProductCount;
}
