/*
 * Screen contract for the paged group order list: page and dialog states, refresh and load-more
 * endings, and the order counts. Rows arrive as MultiItemEntity, so headers such as
 * GroupOrderHeader mix with other row types. requestDataSuucess carries the total count with each
 * page, and isloadmore tells a load-more reply apart from a first load. Paying and cancelling
 * report back through getPayDataSuccess and cancelOrderSuccess.
 */
package com.example.ecrbtb.mvp.grouporder_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

/**
 * Callbacks GroupOrderListPresenter makes on its screen.
 */
public interface IGroupOrderListView {

    public Context getGroupOrderListContext();

    public void showNetErrorPage();

    public void showLoadMoreNetError();

    public void showNetError();

    public void showEmptyPage();

    public void showMessage(String msg);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void completRefreshing();

    public void loadMoreComplete();

    public void loadMoreEnd();

    public void loadMoreFailed();

    public void completLoadMore(int totalCount);

    public void requestGroupOrderCountSuucess(OrderCount bean);

    public void requestDataSuucess(List<MultiItemEntity> list, int total, boolean isloadmore);

    public void requestDataFailed(String msg, boolean isloadmore);

    public void getPayDataSuccess(String data);

    public void cancelOrderSuccess();
}
