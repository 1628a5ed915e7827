/*
 * Gson model whose lowercase data field holds a plain product list with no paging counters.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 收藏/常购商品列表
 */
public class ProductResponse {

    @Expose
    public List<Product> data;

    public ProductResponse() {
    }
}
