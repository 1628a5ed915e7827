/*
 * Plain holder for the money total and the integer points of the selected cart items.
 */
package com.example.ecrbtb.mvp.shopping.bean;

/**
 * 购物车选中商品的金额和积分
 */
public class CartPrice {

    public double price;

    public int integral;

    public CartPrice() {
    }
}
