package com.example.ecrbtb.mvp.category.adapter;

import com.example.ecrbtb.mvp.category.bean.Category;

/**
 * Click on a category column of the category tree.
 */
public interface IOnClickColumnListener {

    public void onClickColumnListener(Category category, boolean isAll);
}
