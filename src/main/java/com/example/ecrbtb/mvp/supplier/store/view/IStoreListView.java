/*
 * Surface the store list presenter drives: pages of Store with a total and a load-more flag, page
 * states, refresh and load-more endings, and storeLoginSucces with the Store that was logged into.
 */
package com.example.ecrbtb.mvp.supplier.store.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Store;

import java.util.List;

/**
 * Callbacks StoreListPresenter makes on its screen.
 */
public interface IStoreListView {

    public void getStoreListData(List<Store> storeList, int totalCount, boolean isLoadMore);

    public void storeLoginSucces(Store store);

    public Context getStoreContext();

    public void showNetErrorPage();

    public void showLoadMoreNetError();

    public void showNetError();

    public void showError(String message);

    public void showEmptyPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showErrorPage();

    public void completeRefresh();

    /**
     * isLoadEnd folds the end-of-data case into this one call, where the order list views use a
     * separate loadMoreEnd.
     */
    public void loadMoreComplete(boolean isLoadEnd);

    public void loadMoreFail();

    public void showLoadingDialog(String msg);

    public void dismissLoadingDialog();
}
