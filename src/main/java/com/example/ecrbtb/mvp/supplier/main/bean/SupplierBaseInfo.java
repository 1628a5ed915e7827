package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 供应商基本信息（vast.supplier.basic.info）
 */
public class SupplierBaseInfo {

    // 联系电话
    @Expose
    public String Mobile;
    // 地址
    @Expose
    public String Address;
}
