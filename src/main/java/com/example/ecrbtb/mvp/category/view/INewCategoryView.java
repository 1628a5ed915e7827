/*
 * Declares what a category browsing screen is told: a loading or network-error page, refresh
 * completion, and a success or failure callback with error text for each of three requests, namely
 * columns, a category's detail and brands.
 */
package com.example.ecrbtb.mvp.category.view;

import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.CategoryDetail;
import com.example.ecrbtb.mvp.category.bean.NewColumn;

import java.util.List;

/**
 * Callbacks NewCategoryPresenter makes on its screen.
 */
public interface INewCategoryView {

    public void showLoadingPage();

    public void completRefreshing();

    public void requestCategorySuccess(List<NewColumn> columns);

    public void requestCategoryFailed(String error);

    public void showNetErrorPage();

    public void requestCategoryDetailSuccess(CategoryDetail data);

    public void requestCategoryDetailFailed(String error);

    public void requestBrandsSuccess(List<Brand> brands);

    public void requestBrandsFailed(String error);
}
