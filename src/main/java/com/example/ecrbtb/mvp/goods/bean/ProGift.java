/*
 * Gson-mapped gift on an order line: its name and quantity.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单商品赠品
 */
public class ProGift {

    @Expose
    public String Name;

    @Expose
    public int Quantity;

    public ProGift() {
    }
}
