package com.example.ecrbtb.mvp.supplier.main.bean;

/**
 * 供应商基本信息（vast.supplier.basic.info），目前没有调用方读取其中字段
 */
public class SupplierBaseInfo {
}
