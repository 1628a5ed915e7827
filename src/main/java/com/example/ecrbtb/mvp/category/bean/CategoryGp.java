/*
 * Holds a row in the multi-type list with item type 1 at level 1, carrying one Category and a
 * group name.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CategoryGp extends AbstractExpandableItem<CategoryGp> implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    public Category category;
    public String groupName;
}
