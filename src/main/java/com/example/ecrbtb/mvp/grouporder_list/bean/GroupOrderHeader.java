/*
 * Header row of one order in the group order list: shop, group and order numbers, status, and the
 * GroupOrder it belongs to.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 团购订单列表中订单的标题行
 */
public class GroupOrderHeader implements MultiItemEntity {

    public String SellerName; //店铺名称

    public String GroupNumber; //团购编号

    public String OddNumber; //订单编号

    public String GroupStatus; //团购状态

    public GroupOrder GroupOrder;

    public GroupOrderHeader() {
    }

    @Override
    public int getItemType() {
        // Item type 0 is the header type.
        return 0;
    }
}
