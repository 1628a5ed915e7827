/*
 * Callbacks an order-list adapter makes on its host: opening an order, price text for rows and
 * totals, and one hook for each per-order action button.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

/**
 * Callbacks SaleOrderListAdapter makes on the screen that hosts it.
 */
public interface ISaleOrderListener {

    public void onStartDetail(Order order);

    /**
     * A host can delegate this and getOrderPrice to a presenter such as PurchasePresenter, which
     * has methods with the same signatures.
     */
    public String getOrderItemPrice(OrderItem item);

    public String getOrderPrice(Order order);

    public void onConfirmDelivery(Order order);

    public void onCancelOrder(Order order);

    public void onAdjustPrice(Order order);

    public void onConfirmCashier(Order order);

    public void onConfirmReceive(Order order);

    public void onAuditCancel(Order order);
}
