/*
 * Carries a single Product as the payload for whoever receives this event.
 */
package com.example.ecrbtb.mvp.detail.event;

import com.example.ecrbtb.mvp.category.bean.Product;

public class ProductParameterEvent {

    public Product mProduct;

    public ProductParameterEvent(Product product) {
        this.mProduct = product;
    }
}
