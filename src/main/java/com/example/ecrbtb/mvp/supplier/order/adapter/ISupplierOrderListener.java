/*
 * Keeps price formatting, permission checks and order actions out of the list adapter: the adapter
 * asks its host for the price strings of an Order or OrderItem and for checkAuthority on a
 * permission and modular code, and passes each order action back with its Order.
 */
package com.example.ecrbtb.mvp.supplier.order.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

/**
 * Callbacks SupplierOrderListAdapter makes on the screen that hosts it.
 */
public interface ISupplierOrderListener {

    public void onStartDetail(Order order);

    public String getOrderItemPrice(OrderItem item);

    public String getOrderPrice(Order order);

    public boolean checkAuthority(String permissionCode, String modularCode);

    public void onConfirmDelivery(Order order);

    public void onCancelOrder(Order order);

    public void onAdjustPrice(Order order);

    public void onConfirmCashier(Order order);

    public void onConfirmReceiving(Order order);

    public void onConfirmAccount(Order order);

    public void onAuditCancel(Order order);
}
