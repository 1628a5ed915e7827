/*
 * Second-level row of the expandable list, placed under Column0 and holding Column2 children.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 第二列实体类
 */
public class Column1 extends AbstractExpandableItem<Column2> implements MultiItemEntity {

    public String name;
    public int id;
    public boolean isChild;
    public Category category;

    /**
     * Type 1 and level 1 set this row apart from Column0's type 0 and level 0.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
