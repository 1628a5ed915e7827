/*
 * Screen contract driven by PurchasePresenter for the past-order list and the buy-again action. It
 * covers page states, refresh and load-more indicators, a blocking loading dialog, toasts and
 * messages, and cart-count updates.
 */
package com.example.ecrbtb.mvp.quick_order.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Implemented by LongOrderFragment.
 */
public interface IPurchaseView {

    public Context getPurchaseContext();

    /**
     * PurchasePresenter passes the response count, or 0 for a null response, as totalCount.
     */
    public void requestDataSuucess(List<MultiItemEntity> data, int totalCount, boolean isFromLoadMore);

    public void requestDataFailed(String message, boolean fromLoadMore);

    /**
     * Called once after buy-again has applied every order item.
     */
    public void updateShoppingCartNum();

    /**
     * Called once per order item, with the order's FKId as supplierId and the item's Quantity.
     */
    public void updateProductNum(int productId, int supplierId, double quantity);

    public void showEmptyPage();

    public void showLoadingPage();

    public void showErrorPage();

    public void showNormalPage();

    public void showError(String message);

    public void showNetErrorPage();

    public void showErrorMessage(String message);

    public void showSuccessMessage(String message);

    public void showLoadingDialog();

    public void completRefreshing();

    public void completLoadMore(int totalCount);

    public void loadMoreComplete();

    public void loadMoreEnd();

    public void loadMoreFailed();

    /**
     * Buy-again uses this when offline, while list loading uses showLoadMoreNetError or
     * showNetErrorPage instead.
     */
    public void showNetErrorToast();

    public void showLoadMoreNetError();

    /**
     * Always paired with an earlier showLoadingDialog on both the success and the error path.
     */
    public void dismissLoadingDialog();
}
