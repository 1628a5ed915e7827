/*
 * Gson-mapped product line of a shipment, held in OrderDeliver.childs; Quantity is the shipped
 * amount as a double, and childs carries the OrderGoods batch details under it.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 发货单中的商品
 */
public class OrderProduct {

    @Expose
    public int Id;
    @Expose
    public int ProductId;
    @Expose
    public int GoodsId;
    @Expose
    public String Name;
    @Expose
    public String BarCode;
    @Expose
    public String SpecValue;
    @Expose
    public double Quantity;
    // 按批次的发货明细
    @Expose
    public List<OrderGoods> childs;
}
