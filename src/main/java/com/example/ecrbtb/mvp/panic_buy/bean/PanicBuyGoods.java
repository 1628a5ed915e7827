/*
 * Per-spec flash-sale data parsed from JSON: each entry ties one goods spec to its flash-sale
 * activity, price, per-buyer minimum and maximum, total quantity and quantity sold.
 */
package com.example.ecrbtb.mvp.panic_buy.bean;

import com.google.gson.annotations.Expose;

/**
 * 秒杀商品(规格)
 */
public class PanicBuyGoods {

    /**
     * 秒杀活动编号
     */
    @Expose
    public int PanicId;

    @Expose
    public int GoodsId;

    /**
     * 秒杀价
     */
    @Expose
    public double Price;

    /**
     * 每人最少购买量
     */
    @Expose
    public double MinQuantity;

    /**
     * 每人最多购买量
     */
    @Expose
    public double MaxQuantity;

    /**
     * 秒杀总量
     */
    @Expose
    public double Quantity;

    /**
     * 已售数量
     */
    @Expose
    public double BuyQuantity;

    public PanicBuyGoods() {
    }
}
