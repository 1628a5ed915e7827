/*
 * Declares what the flash-sale list screen must handle: page states, refresh and load-more
 * completion signals, and results delivered as a ListDataResponse of PanicBuyProduct. The
 * isLoadMore flag on success and failure marks whether a result answers a load-more request. It
 * also supplies the Context.
 */
package com.example.ecrbtb.mvp.panic_buy.view;

import android.content.Context;

import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;

/**
 * Callbacks PanicBuyListPresenter makes on its screen.
 */
public interface IPanicBuyListView {

    public void showNetErrorPage();

    public void showLoadMoreNetError();

    public void showEmptyPage();

    public void showMessage(String msg);

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public Context getPanicBuyContext();

    public void completRefreshing();

    public void loadMoreComplete();

    public void loadMoreEnd();

    public void loadMoreFailed();

    public void requestDataSuucess(ListDataResponse<PanicBuyProduct> data, boolean isLoadMore);

    public void requestDataFailed(String emsg, boolean isLoadMore);
}
