package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 供应商初始化数据
 */
public class SupplierInitial {

    // 商品数量，0 表示需要初始化
    @Expose
    public int pCount;
}
