/*
 * Wraps the GoodsNum count entries listed under the Data key.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 商品数量数据
 */
public class GoodsNumResponse {

    @Expose
    public List<GoodsNum> Data;
}
