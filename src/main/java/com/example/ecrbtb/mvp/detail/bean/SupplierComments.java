package com.example.ecrbtb.mvp.detail.bean;

/**
 * 供应商评分(DetailBiz解析，目前没有读取任何字段)
 */
public class SupplierComments {

    public SupplierComments() {
    }
}
