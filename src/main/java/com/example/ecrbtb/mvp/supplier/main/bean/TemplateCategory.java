/*
 * Industry category; its Id selects packages, and its Name labels the list row.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 模板行业分类（vast.theme.template.tempcategory）
 */
public class TemplateCategory {

    @Expose
    public int Id;
    @Expose
    public String Name;
}
