/*
 * Wraps one Order so it can sit in a multi-item list with other entry kinds, which are told apart
 * by getItemType.
 */
package com.example.ecrbtb.mvp.supplier.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;

/**
 * 供应商订单列表的订单头部（列表类型0）
 */
public class SupplierOrder implements MultiItemEntity {

    public Order Order;

    @Override
    public int getItemType() {
        return 0;
    }
}
