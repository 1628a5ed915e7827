package com.example.ecrbtb.mvp.saleorder_list.bean;

/**
 * 订单筛选状态
 */
public class OrderStatus {

    // 筛选编码
    public String code;
    // 显示名称
    public String name;
    // 数量
    public int count;
    // 是否选中
    public boolean select;
}
