/*
 * Surface the supplier order list presenter drives: full-page states, refresh and load-more
 * completion, an OrderCount through requestSupplierCountSuucess, pages of list entries, and
 * success callbacks for cancel, price adjustment, receiving, account confirmation and cancel
 * audit.
 */
package com.example.ecrbtb.mvp.supplier.order.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;

import java.util.List;

/**
 * Callbacks SupplierOrderListPresenter makes on its screen.
 */
public interface ISupplierOrderListView {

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

    public void requestSupplierCountSuucess(OrderCount orderCount);

    /**
     * Entries are MultiItemEntity so a page can mix SupplierOrder headers with other kinds;
     * totalCount and the loadMore flag come with each page, and requestDataFailed carries the same
     * flag.
     */
    public void requestListSuucess(List<MultiItemEntity> data, int totalCount, boolean loadMore);

    public void requestDataFailed(String msg, boolean loadMore);

    public void cancelOrderSuccess();

    public void adjustOrderSuccess();

    public void adjustInitSuccess(OrderAdjust depositOutOrder);

    public void confirmReceiveSuccess();

    public void confirmAccountSuccess();

    public void auditCancelSuccess();

    public Context getSupplierOrderListContext();
}
