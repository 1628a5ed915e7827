/*
 * Gson model for one category's detail panel: banner image and link, recommended categories, child
 * categories and brands. Any list missing from the JSON stays null.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 分类详情(新版分类页右侧)
 */
public class CategoryDetail {

    /**
     * 广告图
     */
    @Expose
    public String AdvertisingImg;

    /**
     * 广告链接
     */
    @Expose
    public String AdvertisingLink;

    /**
     * 推荐分类
     */
    @Expose
    public List<Category> RecommCate;

    /**
     * 下级分类(带Children)
     */
    @Expose
    public List<Category> Category;

    @Expose
    public List<Brand> Brand;

    public CategoryDetail() {
    }
}
