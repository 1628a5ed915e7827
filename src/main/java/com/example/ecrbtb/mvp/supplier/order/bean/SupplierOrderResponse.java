/*
 * Same shape as ListDataResponse but fixed to Order, so Gson can parse it without a generic type
 * token.
 */
package com.example.ecrbtb.mvp.supplier.order.bean;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单分页数据
 */
public class SupplierOrderResponse {

    @Expose
    public List<Order> data;
    // 订单总数
    @Expose
    public int count;
}
