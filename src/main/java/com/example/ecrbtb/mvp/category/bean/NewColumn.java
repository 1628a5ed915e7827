/*
 * Row model for the left category column; isChecked marks the selected row.
 */
package com.example.ecrbtb.mvp.category.bean;

/**
 * 新版分类页左侧一级分类(品牌列的category为null)
 */
public class NewColumn {

    public String name;
    public boolean isChecked;
    public Category category;

    public NewColumn() {
    }
}
