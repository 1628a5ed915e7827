package com.example.ecrbtb.mvp.supplier.main.bean;

/**
 * 模板行业分类（vast.theme.template.tempcategory），目前没有调用方读取其中字段
 */
public class TemplateCategory {
}
