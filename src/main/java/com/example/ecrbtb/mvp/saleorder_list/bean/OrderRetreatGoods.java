/*
 * Gson-mapped goods line of a return or exchange request, held in OrderRetreat.children.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

/**
 * 退换货商品（列表类型1）
 */
public class OrderRetreatGoods implements MultiItemEntity {

    @Expose
    public String GoodsName;
    @Expose
    public double Quantity;

    @Override
    public int getItemType() {
        // The constant 1 sets goods rows apart from the type-0 request rows in a shared multi-item
        // list.
        return 1;
    }
}
