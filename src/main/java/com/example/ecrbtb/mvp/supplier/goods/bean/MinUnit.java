/*
 * Sale-unit option; unlike the sibling beans, none of its fields is @Expose-annotated.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

/**
 * 最小/默认销售单位选项
 */
public class MinUnit {

    // 0 为基础单位
    public int Id;
    public String UnitName;
    // 换算关系
    public double Translated;
}
