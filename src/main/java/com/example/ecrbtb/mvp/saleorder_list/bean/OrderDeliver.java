/*
 * Gson-mapped shipment record of one order: the exposed fields hold the dispatch and courier
 * details, and childs nests the shipped OrderProduct lines, each of which nests its own per-batch
 * OrderGoods entries.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单发货单（列表类型0）
 */
public class OrderDeliver implements MultiItemEntity {

    // 发货单号
    @Expose
    public String OddNumber;
    // 0 待收货，其它 已收货
    @Expose
    public int Status;
    // 发货时间
    @Expose
    public String DeliveryTime;
    // 收货时间
    @Expose
    public String UpTime;
    // 快递公司
    @Expose
    public String LogisticsName;
    // 快递单号
    @Expose
    public String LogisticsOdd;
    // 发货商品
    @Expose
    public List<OrderProduct> childs;

    @Override
    public int getItemType() {
        // Returns the constant 0, so a multi-item adapter gives every shipment the same view type.
        return 0;
    }
}
