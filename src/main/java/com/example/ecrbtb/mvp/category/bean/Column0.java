/*
 * Top-level row of an expandable multi-type list whose children are Column1 items, at level 0.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 第一列实体类
 */
public class Column0 extends AbstractExpandableItem<Column1> implements MultiItemEntity {

    public String name;
    public int id;
    public Category category;


    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * Type 0 tells a multi-type adapter to use this row's layout rather than Column1's type 1.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
