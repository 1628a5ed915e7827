/*
 * One page of supplier products: PageIndex and TotalPage bound paging, and Data holds that page's
 * Product items.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 商品分页数据
 */
public class GoodsListResponse {

    @Expose
    public int PageIndex;
    @Expose
    public int TotalPage;
    @Expose
    public List<Product> Data;
}
