/*
 * Wraps an Order from the quick-order package so that it can sit as a type-0 row in a multi-item
 * list.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;

/**
 * 卖家订单列表的订单头部（列表类型0）
 */
public class SaleOrder implements MultiItemEntity {

    public Order Order;

    @Override
    public int getItemType() {
        return 0;
    }
}
