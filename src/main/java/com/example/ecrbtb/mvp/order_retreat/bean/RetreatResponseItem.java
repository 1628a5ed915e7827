package com.example.ecrbtb.mvp.order_retreat.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 退换货分页数据项
 */
public class RetreatResponseItem {

    // 退换货单
    @Expose
    public List<Retreat> Return;
    // 退换货商品
    @Expose
    public List<RetreatItem> ReturnItems;
}
