/*
 * Gson-mapped order line waiting to be shipped. The exposed fields carry server data such as
 * price, quantity ordered, quantity shipped, units, depot and stock. SelectedBatchs and SendCount
 * lack @Expose, so when Gson only handles exposed fields they are never read from or written to
 * JSON and hold only the shipment being prepared on the client.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 待发货商品
 */
public class DeliveryProduct {

    @Expose
    public int ProductId;
    @Expose
    public int GoodsId;
    @Expose
    public int OrderItemId;
    @Expose
    public String Name;
    @Expose
    public String ProductName;
    @Expose
    public String OrderItemName;
    @Expose
    public String DefaultPic;
    @Expose
    public String BarCode;
    @Expose
    public String SpecValue;
    /**
     * Price, SalesIntegral and DeductionIntegral form the same triple that order items use to
     * build their price text.
     */
    @Expose
    public double Price;
    @Expose
    public int SalesIntegral;
    @Expose
    public int DeductionIntegral;
    // 1 赠品
    @Expose
    public int IsGift;
    // 购买数量
    @Expose
    public double Quantity;
    // 已发货数量
    @Expose
    public double SippingQuantity;
    @Expose
    public String Unit;
    @Expose
    public String AuxUnit;
    /**
     * AuxRate and AuxQty come straight from the server, and nothing here links them to Quantity.
     */
    @Expose
    public double AuxRate;
    @Expose
    public double AuxQty;
    @Expose
    public int DepotId;
    // 库存
    @Expose
    public double stock;
    // 选中的发货批次
    public List<SendBatch> SelectedBatchs;
    // 本次发货数量
    public double SendCount;
}
