package com.example.ecrbtb.mvp.quick_order.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

/**
 * Callbacks LongPurchaseAdapter makes on the screen that hosts it.
 */
public interface ILongPurchaseListener {

    public void onStartDetail(Order order);

    public void onAgainBuy(Order order);

    public String getOrderItemPrice(OrderItem item);

    public String getOrderPrice(Order o);
}
