package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 上架/下架商品数量
 */
public class GoodsNum {

    // 上架数量
    @Expose
    public int OnSaleCount;
    // 下架数量
    @Expose
    public int UnShelveCount;
}
