/*
 * Order header row in the purchase-order list; getItemType returns 0, so the multi-type adapter
 * binds it with its type-0 layout.
 */
package com.example.ecrbtb.mvp.buyorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;

/**
 * 进货单列表的订单头部（列表类型0）
 */
public class TradeOrder implements MultiItemEntity {

    public Order Order;
    // 合并付款是否选中
    public boolean IsChecked;

    @Override
    public int getItemType() {
        return 0;
    }
}
