/*
 * Lets the buy-order list adapter ask its host whether an order is selected and how prices read,
 * and pass on row actions: opening details, paying, confirming receipt, buying again, cancelling,
 * requesting a return and commenting. checkOrder sets an order's selection and isCheckOrder reads
 * it back.
 */
package com.example.ecrbtb.mvp.buyorder_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

/**
 * Callbacks BuyOrderListAdapter makes on the screen that hosts it.
 */
public interface IOrderListListener {

    public boolean isCheckOrder(Order order);

    public void checkOrder(Order order, boolean check);

    public void onStartDetail(Order order);

    public String getOrderItemPrice(OrderItem orderItem);

    public String getOrderPrice(Order order);

    public void immediatelyPay(Order order);

    public void confirmReceiving(Order order);

    public void againBuy(Order order);

    public void cancelOrder(Order order);

    public void retreatApply(Order order);

    public void openComment(Order order);
}
