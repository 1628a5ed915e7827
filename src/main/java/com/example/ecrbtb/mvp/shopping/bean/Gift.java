/*
 * Gson-mapped gift linked to a supplier (FKId) and a product; Quantity is a double, so fractional
 * counts parse as sent.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品赠品
 */
public class Gift {

    /**
     * 供应商编号
     */
    @Expose
    public int FKId;

    @Expose
    public int ProductId;

    /**
     * 赠品名称
     */
    @Expose
    public String Name;

    /**
     * 赠品数量
     */
    @Expose
    public double Quantity;

    public Gift() {
    }
}
