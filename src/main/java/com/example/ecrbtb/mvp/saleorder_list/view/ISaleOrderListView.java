/*
 * Screen contract for a seller's paged order list: the page-state, dialog and message methods
 * cover the whole list, while completRefreshing and the load-more methods drive pull-to-refresh
 * and paging. Order actions report back through their own success callbacks, and
 * requestSaleOrderCountSuucess delivers the OrderCount figures.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;

import java.util.List;

/**
 * Callbacks SaleOrderListPresenter makes on its screen.
 */
public interface ISaleOrderListView {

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

    /**
     * The load-more callbacks cover the paging outcomes: completLoadMore takes the total count,
     * and loadMoreEnd and loadMoreFailed mark the end or a failure.
     */
    public void completLoadMore(int totalcount);

    /**
     * Rows arrive as MultiItemEntity, so one list can mix item types; the same isLoadmore flag
     * also goes to requestDataFailed, so a screen can treat a first page and a later page apart on
     * success and on failure alike.
     */
    public void requestDataSuucess(List<MultiItemEntity> entities, int totalCount, boolean isLoadmore);

    public void requestDataFailed(String msg, boolean isLoadmore);

    public void cancelOrderSuccess();

    public void adjustOrderSuccess();

    public void confirmReceiveSuccess();

    public void auditCancelSuccess();

    public void adjustInitSuccess(OrderAdjust orderAdjust);

    public void requestSaleOrderCountSuucess(OrderCount orderCount);

    public Context getSaleOrderListContext();
}
