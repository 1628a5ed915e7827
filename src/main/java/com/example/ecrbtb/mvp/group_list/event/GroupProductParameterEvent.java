/*
 * Wraps one GroupProduct in a public field set by the constructor; it holds nothing else and does
 * no work of its own.
 */
package com.example.ecrbtb.mvp.group_list.event;

import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

/**
 * 团购商品订单
 */

public class GroupProductParameterEvent {
    public GroupProduct mGroupProduct;

    public GroupProductParameterEvent(GroupProduct groupProduct) {
        mGroupProduct = groupProduct;
    }
}
