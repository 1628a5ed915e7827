/*
 * Wraps one Retreat as a multi-type list row whose item type is always 0.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 退换货列表的头部（列表类型0）
 */
public class RetreatOrder implements MultiItemEntity {

    public Retreat Retreat;

    @Override
    public int getItemType() {
        return 0;
    }
}
