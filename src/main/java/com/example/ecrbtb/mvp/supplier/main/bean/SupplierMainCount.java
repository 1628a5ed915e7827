package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 供应商首页订单数量（vast.order.deal.counts）
 */
public class SupplierMainCount {

    // 未完成订单数
    @Expose
    public int OrderCount;
    // 待发货订单数
    @Expose
    public int WaitSendCount;
    // 未完成退货单数
    @Expose
    public int RetreatCount;
}
