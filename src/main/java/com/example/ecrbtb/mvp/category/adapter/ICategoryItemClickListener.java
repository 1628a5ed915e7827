package com.example.ecrbtb.mvp.category.adapter;

import com.example.ecrbtb.mvp.category.bean.NewColumn;

/**
 * Callbacks NewCategoryAdapter makes on the screen that hosts it.
 */
public interface ICategoryItemClickListener {

    public void onItemClickListener(NewColumn item);
}
