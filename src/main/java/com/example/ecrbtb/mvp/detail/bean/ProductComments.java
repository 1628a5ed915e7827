package com.example.ecrbtb.mvp.detail.bean;

/**
 * 商品评价(DetailBiz解析，目前没有读取任何字段)
 */
public class ProductComments {

    public ProductComments() {
    }
}
