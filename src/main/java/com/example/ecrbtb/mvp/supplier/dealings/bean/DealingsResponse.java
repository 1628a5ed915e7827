/*
 * Gson-mapped page of dealings records, carried together with their summed amounts and a total
 * record count.
 */
package com.example.ecrbtb.mvp.supplier.dealings.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 往来对账分页数据
 */
public class DealingsResponse {

    // 合计
    @Expose
    public DealingsAmount Properties;
    @Expose
    public List<Dealings> Data;
    @Expose
    public int TotalCount;
}
