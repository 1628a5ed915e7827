/*
 * Surface the retreat list presenter drives, parallel to ISupplierOrderListView: page states,
 * refresh and load-more completion, an OrderCount through requestRetreatCountSuucess, and cancel
 * and receive confirmations; getRetreatListContext supplies the Context.
 */
package com.example.ecrbtb.mvp.supplier.retreat.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

/**
 * Callbacks SupplierRetreatListPresenter makes on its screen.
 */
public interface ISupplierRetreatListView {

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

    public void completLoadMore(int recordCount);

    public void requestRetreatCountSuucess(OrderCount orderCount);

    /**
     * items are MultiItemEntity so one list can mix entry kinds; recordCount is the total, and
     * isLoadMore, which is also passed to requestDataFailed, marks which request the result
     * belongs to.
     */
    public void requestDataSuucess(List<MultiItemEntity> items, int recordCount, boolean isLoadMore);

    public void requestDataFailed(String message, boolean isLoadMore);

    public void cancelOrderSuccess();

    public void confirmReceiveSuccess();

    public Context getRetreatListContext();
}
