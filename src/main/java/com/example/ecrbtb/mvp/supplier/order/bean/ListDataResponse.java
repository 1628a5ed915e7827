/*
 * Generic Gson page holder: data carries one page of T, and the caller chooses T when parsing.
 */
package com.example.ecrbtb.mvp.supplier.order.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 分页数据
 */
public class ListDataResponse<T> {

    @Expose
    public List<T> data;
    // 总数
    @Expose
    public int count;
}
