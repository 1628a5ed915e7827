package com.example.ecrbtb.mvp.category.adapter;

import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;

/**
 * Callbacks CategoryDetailAdapter makes on the screen that hosts it.
 */
public interface ICategoryDetailClickListener {

    public void startWebActivity(String advertisingLink);

    public void startProductListActivity(Category category);

    public void startProductListActivity(Brand brand);
}
