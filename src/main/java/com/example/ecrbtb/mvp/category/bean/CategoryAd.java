/*
 * Holds one advertisement row, with its image and link, in a multi-type expandable list; both its
 * item type and its level are 0.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CategoryAd extends AbstractExpandableItem<CategoryAd> implements MultiItemEntity {

    public String AdvertisingImg;
    public String AdvertisingLink;

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
