/*
 * Gson model for a category's filter options: a brand list and an attribute list, each null when
 * absent from the JSON.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 分类筛选数据
 */
public class ScreentResponse {

    @Expose
    public List<Brand> brands;

    @Expose
    public List<Attribute> attrs;

    public ScreentResponse() {
    }
}
