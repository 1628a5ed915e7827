/*
 * Gson matches JSON keys by field name, so TotalCount and Data must keep this capitalised
 * spelling.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

import com.example.ecrbtb.mvp.login.bean.Store;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 客户分页数据（vast.supplier.store.list）
 */
public class StoreListResponse {

    @Expose
    public int TotalCount;
    @Expose
    public List<Store> Data;
}
