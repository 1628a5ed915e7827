/*
 * Holds a row in the multi-type list with item type 3 at level 1, carrying a list of brands.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CategoryBg extends AbstractExpandableItem<CategoryBg> implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    public List<Brand> brandList;
}
