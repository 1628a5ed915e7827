/*
 * Gson-mapped batch line of a shipped product, held in OrderProduct.childs; Quantity is a double,
 * so fractional amounts parse as sent.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 发货商品的批次明细
 */
public class OrderGoods {

    @Expose
    public int Id;
    @Expose
    public int ProductId;
    @Expose
    public int GoodsId;
    // 批次号
    @Expose
    public String BatchNumber;
    @Expose
    public double Quantity;
}
