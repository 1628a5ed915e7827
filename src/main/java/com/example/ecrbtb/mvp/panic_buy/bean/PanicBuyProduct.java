/*
 * Product-level flash-sale record parsed from JSON, with display fields, flash and original
 * prices, quantity and sales figures, start flag, status and time window.
 * CollectionPresenter.changeProductNum passes PanicGoods and a cart goods id to getPanicBuyGoods
 * and, when an entry comes back, tags the cart line with that entry's PanicId.
 */
package com.example.ecrbtb.mvp.panic_buy.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 秒杀商品
 */
public class PanicBuyProduct {

    /**
     * 秒杀活动编号
     */
    @Expose
    public int Id;

    @Expose
    public int ProductId;

    /**
     * 供应商编号
     */
    @Expose
    public int FKId;

    @Expose
    public String Title;

    @Expose
    public String ImgSrc;

    @Expose
    public String Unit;

    /**
     * 秒杀价
     */
    @Expose
    public double Price;

    /**
     * 原价
     */
    @Expose
    public double CostPrice;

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

    /**
     * 是否已开始(1:是)
     */
    @Expose
    public int IsStart;

    /**
     * 秒杀状态(0:已结束 -1:已抢光 >0:进行中)
     */
    @Expose
    public int PanicStatus;

    @Expose
    public String StartTime;

    @Expose
    public String EndTime;

    @Expose
    public List<PanicBuyGoods> PanicGoods;

    public PanicBuyProduct() {
    }
}
