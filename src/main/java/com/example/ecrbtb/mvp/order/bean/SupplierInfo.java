/*
 * Header row for a supplier in the order list; getItemType always returns 0, which sets it apart
 * from SupplierOrder rows.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 确认订单中供应商的标题行
 */
public class SupplierInfo implements MultiItemEntity {

    public int SupplierId;

    public String SupplierName;

    public SupplierInfo() {
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
