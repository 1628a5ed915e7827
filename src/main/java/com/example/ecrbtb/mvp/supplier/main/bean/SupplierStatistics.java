package com.example.ecrbtb.mvp.supplier.main.bean;

/**
 * 供应商统计信息（vast.supplier.statistics.info），目前没有调用方读取其中字段
 */
public class SupplierStatistics {
}
