/*
 * Screen contract for a paged group-buy list: page states, refresh and load-more endings, and
 * success or failure callbacks whose isLoadMore flag tells a load-more reply apart from a first
 * load or refresh.
 */
package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

import java.util.List;

/**
 * Callbacks GroupListPresenter makes on its screen.
 */
public interface IGroupListView {

    public Context getGroupListContext();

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

    public void requestDataSuucess(List<GroupProduct> groupProductsList, boolean isLoadMore);

    public void requestDataFailed(String msg, boolean isLoadMore);
}
