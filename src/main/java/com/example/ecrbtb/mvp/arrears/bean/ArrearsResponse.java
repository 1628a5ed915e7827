/*
 * One page of arrears orders; count is the total across all pages, not the size of data.
 */
package com.example.ecrbtb.mvp.arrears.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 欠款订单分页数据
 */
public class ArrearsResponse {

    @Expose
    public List<ArrearsOrder> data;
    // 订单总数
    @Expose
    public int count;
}
