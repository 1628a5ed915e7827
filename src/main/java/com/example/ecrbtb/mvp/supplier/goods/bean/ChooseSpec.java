/*
 * A specification and its selectable SpecValues, read by Gson; ShowType stays a raw int.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 规格
 */
public class ChooseSpec {

    @Expose
    public int Id;
    @Expose
    public String Name;
    @Expose
    public int ShowType;
    // 规格值
    @Expose
    public List<SpecValue> SpecValues;
}
