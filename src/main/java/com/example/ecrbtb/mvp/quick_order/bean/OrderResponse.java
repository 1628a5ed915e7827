/*
 * Parsed response pairing a list of orders with a separate flat list of order items.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单及订单商品明细
 */
public class OrderResponse {

    @Expose
    public List<Order> Order;

    @Expose
    public List<OrderItem> OrderItem;

    public OrderResponse() {
    }
}
