/*
 * Carries the chosen category id and whether it targets the new category page.
 */
package com.example.ecrbtb.event;

/**
 * 选中分类
 */

public class CategorySelectedEvent {

    public int cid;

    //是否新版分类页
    public boolean isNew;

    public CategorySelectedEvent(int cid, boolean isNew) {
        this.cid = cid;
        this.isNew = isNew;
    }
}
