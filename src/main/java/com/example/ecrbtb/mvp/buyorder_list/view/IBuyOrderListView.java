/*
 * Screen contract for the paged purchase-order list. The presenter hands over each page as
 * MultiItemEntity rows with the total count, and isLoadMore tells whether to append or replace;
 * requestDataFailed carries the same flag so a failure affects only the matching mode. Other
 * callbacks set page states, end refresh or load-more (loadMoreEnd when nothing is left), report
 * order counts and confirm cancel, receipt and buy-again, the last with a new total count.
 * updateProductNum reports a product's quantity keyed by both product and supplier id.
 */
package com.example.ecrbtb.mvp.buyorder_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

/**
 * Callbacks BuyOrderListPresenter makes on its screen.
 */
public interface IBuyOrderListView {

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

    public void completLoadMore(int totalcount);

    public void requestOrderCountSuucess(OrderCount orderCount);

    public void requestDataSuucess(List<MultiItemEntity> datalist, int totalCount, boolean isLoadMore);

    public void requestDataFailed(String msg, boolean isLoadMore);

    public Context getOrderListContext();

    public void startCashAccount();

    public void cancelOrderSuccess();

    public void confirmReceiveSuccess();

    public void buyAgainSuccess(int totalCount);

    public void updateProductNum(int productId, int supplierId, double quantity);
}
