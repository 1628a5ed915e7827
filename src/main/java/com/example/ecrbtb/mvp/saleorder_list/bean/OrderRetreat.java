/*
 * Gson-mapped return, exchange or repair request for an order, with its goods in children; this
 * class and OrderRetreatGoods both implement MultiItemEntity, so requests and goods can share one
 * list.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单的退换货记录（列表类型0）
 */
public class OrderRetreat implements MultiItemEntity {

    // 退换货单号
    @Expose
    public String OddNumber;
    // 申请时间
    @Expose
    public String AddTime;
    // 原因
    @Expose
    public String Reason;
    // 2 换货，3 返修，其它 退货
    @Expose
    public int ReType;
    // 退换货状态
    @Expose
    public int Status;
    // 退换货商品
    @Expose
    public List<OrderRetreatGoods> children;

    @Override
    public int getItemType() {
        // The constant 0 keeps request rows apart from the type-1 goods rows.
        return 0;
    }
}
