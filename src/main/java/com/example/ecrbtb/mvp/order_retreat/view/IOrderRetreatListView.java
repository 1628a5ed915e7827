/*
 * Declares the return/exchange list screen's side of paging: page states, refresh and load-more
 * completion signals, and data delivered as MultiItemEntity rows with a total record count. The
 * loadMore flag on the success and failure callbacks marks whether a result answers a load-more
 * request rather than a first load or refresh. It also receives order counts and the results of
 * cancelling and confirming receipt, and supplies a Context.
 */
package com.example.ecrbtb.mvp.order_retreat.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

/**
 * Callbacks OrderRetreatListPresenter makes on its screen.
 */
public interface IOrderRetreatListView {

    public void showNetErrorPage();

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

    public void completLoadMore(int totalRecord);

    public void requestRetreatCountSuucess(OrderCount orderCount);

    public void requestDataSuucess(List<MultiItemEntity> list, int totalRecord, boolean loadMore);

    public void requestDataFailed(String message, boolean loadMore);

    public void cancelOrderSuccess();

    public void confirmReceiveSuccess();

    public Context getRetreatListContext();
}
