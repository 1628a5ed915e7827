/*
 * Gson-mapped supplier rating with an overall Score and a CommentCount, both marked @Expose.
 */
package com.example.ecrbtb.mvp.detail.bean;

import com.google.gson.annotations.Expose;

/**
 * 供应商评分
 */
public class SupplierComments {

    /**
     * 综合评分(满分5分)
     */
    @Expose
    public double Score;

    /**
     * 评价数
     */
    @Expose
    public int CommentCount;

    public SupplierComments() {
    }
}
