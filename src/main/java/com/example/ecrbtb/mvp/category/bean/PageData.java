/*
 * Generic Gson wrapper for one page of results, with the page number and totals used for paging.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 分页数据
 */
public class PageData<T> {

    @Expose
    public List<T> Data;

    /**
     * 当前页码
     */
    @Expose
    public int PageIndex;

    /**
     * 总页数
     */
    @Expose
    public int TotalPage;

    /**
     * 总条数
     */
    @Expose
    public int TotalCount;

    public PageData() {
    }
}
