/*
 * Gson-mapped promotion record, keyed by Id and linked to a supplier (FKId) and a product
 * (ProductId); DiscountMode uses paired codes for each kind of offer.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品促销
 */
public class Promotion {

    /**
     * 促销编号
     */
    @Expose
    public int Id;

    /**
     * 供应商编号
     */
    @Expose
    public int FKId;

    @Expose
    public int ProductId;

    @Expose
    public String Name;

    /**
     * 优惠方式(1/4:满减 2/5:打折 3/6:优惠)
     */
    @Expose
    public int DiscountMode;

    public Promotion() {
    }
}
