package com.example.ecrbtb.mvp.supplier.goods.adapter;

import com.example.ecrbtb.mvp.category.bean.Product;

/**
 * Callbacks GoodsAdapter makes on the screen that hosts it.
 */
public interface IGoodsListener {

    public String getProductPrice(Product product);

    public void startDetailActivity(Product item);
}
