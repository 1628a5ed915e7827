/*
 * Category node that is both a Gson-parsed server object and an xUtils row in the Category table.
 * Only @Column fields are stored, so PriceRange and Children come back null when a category is
 * read from the database.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * 商品分类
 */
@Table(name = "Category")
public class Category {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * 服务器分类编号，存在CategoryId列
     */
    @Expose
    @Column(name = "CategoryId")
    public int Id;

    /**
     * 上级分类编号，顶级为0
     */
    @Expose
    @Column(name = "ParentId")
    public int ParentId;

    @Expose
    @Column(name = "CateName")
    public String CateName;

    @Expose
    @Column(name = "CateImg")
    public String CateImg;

    /**
     * 商品类型编号，用于请求筛选属性
     */
    @Expose
    @Column(name = "TypeId")
    public int TypeId;

    /**
     * 下级分类数量
     */
    @Expose
    @Column(name = "ChildCount")
    public int ChildCount;

    /**
     * 价格区间
     */
    @Expose
    public List<PriceScreen> PriceRange;

    /**
     * 下级分类
     */
    @Expose
    public List<Category> Children;

    public Category() {
    }
}
