/*
 * One product line of an order as parsed from JSON, carrying ids, names, picture, bar code, spec,
 * unit, price, points, quantity, auxiliary-unit data and a gift flag. As a multi-type row it
 * always reports LongPurchaseAdapter's content type, and the order field links it to the Order
 * that owns it.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.quick_order.adapter.LongPurchaseAdapter;
import com.google.gson.annotations.Expose;

/**
 * 订单商品明细(订单列表中的商品行)
 */
public class OrderItem implements MultiItemEntity {

    @Expose
    public int OrderId;//订单编号

    @Expose
    public int ParentId;//父订单编号

    @Expose
    public int ProductId;

    @Expose
    public int GoodsId;

    @Expose
    public int FKId;//供应商编号

    @Expose
    public int FKFlag;

    @Expose
    public String Name;//商品名称(赠品时显示)

    @Expose
    public String ProductName;

    @Expose
    public String OrderItemName;

    @Expose
    public String DefaultPic;

    @Expose
    public String BarCode;

    @Expose
    public String SpecValue;//规格值

    @Expose
    public String Unit;//单位

    @Expose
    public double Price;

    @Expose
    public int SalesIntegral;//销售积分

    @Expose
    public int DeductionIntegral;//抵扣积分

    @Expose
    public double Quantity;//数量

    @Expose
    public String AuxUnit;//辅助单位

    @Expose
    public double AuxQty;//辅助单位数量

    @Expose
    public double AuxRate;//辅助单位换算率

    @Expose
    public int IsGift;//是否赠品(1:是)

    /**
     * 所属订单，Order.Children又指回本项，所以不参与序列化
     */
    public transient Order order;

    public OrderItem() {
    }

    /**
     * Every OrderItem reports the same type whatever its fields, e.g. IsGift, so the adapter picks
     * one row layout for all of them.
     */
    @Override
    public int getItemType() {
        return LongPurchaseAdapter.TYPE_PURCHASE_CONTENT;
    }
}
