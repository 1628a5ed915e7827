/*
 * Template package; SupplierInitialActivity downloads it whole, then imports products by its
 * CategoryId.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 模板包
 */
public class TemplatePackage {

    @Expose
    public int Id;
    // 行业分类编号
    @Expose
    public int CategoryId;
    @Expose
    public String Name;
}
