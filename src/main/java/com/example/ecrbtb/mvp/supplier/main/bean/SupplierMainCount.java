package com.example.ecrbtb.mvp.supplier.main.bean;

/**
 * 供应商首页订单数量（vast.order.deal.counts），目前没有调用方读取其中字段
 */
public class SupplierMainCount {
}
