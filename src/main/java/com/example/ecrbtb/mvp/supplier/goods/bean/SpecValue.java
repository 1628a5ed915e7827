/*
 * One value of a specification, tied back by SpecId; IsChecked, which lacks @Expose, tracks
 * selection.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 规格值
 */
public class SpecValue {

    @Expose
    public int Id;
    // 规格编号
    @Expose
    public int SpecId;
    // 规格名称
    @Expose
    public String Name;
    // 规格值
    @Expose
    public String Value;
    @Expose
    public String ImagePath;
    // 是否选中
    public boolean IsChecked;
}
