/*
 * A product row in the delivery-info list, with batch number and quantity. It has no @Expose
 * fields, and it always reports list item type 1 to a multi-type adapter.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 发货信息列表中的商品行（列表类型1）
 */
public class DeliverProduct implements MultiItemEntity {

    public int Id;
    public int ProductId;
    public int GoodsId;
    public String Name;
    public String BarCode;
    public String SpecValue;
    // 批次号
    public String BatchNumber;
    public double Quantity;

    @Override
    public int getItemType() {
        // A constant, so every instance shares one view type.
        return 1;
    }
}
