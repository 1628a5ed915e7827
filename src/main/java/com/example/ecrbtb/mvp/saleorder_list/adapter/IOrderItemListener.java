package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

/**
 * Callbacks OrderItemAdapter makes on the screen that hosts it.
 */
public interface IOrderItemListener {

    public String getOrderItemPrice(OrderItem orderItem);

    public void onStartProductDetail(OrderItem orderItem);
}
