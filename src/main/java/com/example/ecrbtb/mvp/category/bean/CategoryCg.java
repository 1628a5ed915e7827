/*
 * Holds a row in the multi-type list with item type 2 at level 1, carrying a list of Category
 * entries.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CategoryCg extends AbstractExpandableItem<CategoryCg> implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    public List<Category> categoryList;
}
