package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单发货数据（vast.order.sendgoods.get）
 */
public class DeliveryResponse {

    // 发货仓库
    @Expose
    public List<OrderDepot> depots;
    // 当前发货仓库
    @Expose
    public int depotId;
    // 1 启用批次号
    @Expose
    public int IsOpenBatchNumber;
    // 待发货商品
    @Expose
    public List<DeliveryProduct> Data;
    // 快递公司
    @Expose
    public List<Logistic> logistics;
    // 1 全部发货，0 部分发货，提交时设置
    public int IsFull;
}
