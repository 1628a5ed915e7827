/*
 * Gson-mapped value of one spec on a goods item: the spec's id and name, the value text shown, and
 * how it is displayed.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品规格值
 */
public class Specs {

    @Expose
    public int Id;

    /**
     * 规格编号
     */
    @Expose
    public int SpecId;

    /**
     * 规格名称
     */
    @Expose
    public String SpecName;

    /**
     * 规格值
     */
    @Expose
    public String SpecValue_Text;

    /**
     * 显示方式
     */
    @Expose
    public int ShowType;

    public Specs() {
    }
}
