/*
 * Third-column entry for a multi-type list adapter, which picks its layout by the constant item
 * type 2.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 第三列实体类
 */
public class Column2 implements MultiItemEntity {

    public String name;
    public int id;
    public Category category;

    @Override
    public int getItemType() {
        return 2;
    }
}
