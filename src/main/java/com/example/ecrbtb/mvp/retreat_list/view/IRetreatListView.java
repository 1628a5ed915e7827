/*
 * Screen contract for the paged return list. It takes page states, refresh and load-more
 * indicators, list data as MultiItemEntity rows with a total count, a per-status OrderCount, and
 * the results of the cancel and confirm-receive actions.
 */
package com.example.ecrbtb.mvp.retreat_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

/**
 * Callbacks RetreatListPresenter makes on its screen.
 */
public interface IRetreatListView {

    public Context getRetreatListContext();

    public void showNetErrorPage();

    /**
     * Load-more has its own offline signal, so a loaded list can stay on screen.
     */
    public void showLoadMoreNetError();

    public void showNetError();

    public void showEmptyPage();

    public void showMessage(String message);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void completRefreshing();

    public void loadMoreComplete();

    public void loadMoreEnd();

    public void loadMoreFailed();

    /**
     * totalCount lets the screen decide whether more pages remain.
     */
    public void completLoadMore(int totalCount);

    public void requestRetreatCountSuucess(OrderCount orderCount);

    /**
     * isLoadMore tells the screen whether the rows came from a load-more request.
     */
    public void requestDataSuucess(List<MultiItemEntity> data, int totalCount, boolean isLoadMore);

    /**
     * The same isLoadMore flag is passed on failure, so the screen can tell a load-more error from
     * a first-load error.
     */
    public void requestDataFailed(String message, boolean isLoadMore);

    public void cancelOrderSuccess();

    public void confirmReceiveSuccess();
}
