package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;

/**
 * Callbacks OrderDeliverAdapter makes on the screen that hosts it.
 */
public interface IOrderDeliverListener {

    public void onStartLogistic(OrderDeliver orderDeliver);
}
