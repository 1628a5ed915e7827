/*
 * One page of return/exchange records, plus the total count across all pages.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 退换货分页数据
 */
public class RetreatResponse {

    @Expose
    public List<RetreatResponseItem> data;
    // 退换货总数
    @Expose
    public int count;
}
