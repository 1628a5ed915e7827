/*
 * Declares what the pre-sale list screen must handle: page states, refresh and load-more
 * completion signals, and lists of GroupProduct, with isLoadMore marking results of a load-more
 * request. It also supplies a Context.
 */
package com.example.ecrbtb.mvp.pre_sale.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

import java.util.List;

/**
 * Callbacks PreSaleListPresenter makes on its screen.
 */
public interface IPreSaleListView {

    public void showNetErrorPage();

    public void showLoadMoreNetError();

    public void showEmptyPage();

    public void showMessage(String msg);

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void completRefreshing();

    public void loadMoreComplete();

    public void loadMoreEnd();

    public void loadMoreFailed();

    public void requestDataSuucess(List<GroupProduct> preSaleList, boolean isLoadMore);

    public void requestDataFailed(String errorMsg, boolean isLoadMore);

    public Context getGroupListContext();
}
