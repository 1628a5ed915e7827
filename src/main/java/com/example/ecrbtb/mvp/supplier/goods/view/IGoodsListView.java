/*
 * Screen contract for the paged product list: each page arrives as a GoodsListResponse with a
 * loadMore flag, and completRefreshing, loadMoreComplete, loadMoreEnd and loadMoreFailed close a
 * refresh or a further page. Categories arrive as MultiItemEntity rows for a multi-type adapter,
 * and on-sale and off-shelf counts arrive as one GoodsNum. Separate error methods cover the whole
 * page, a further page and the category load.
 */
package com.example.ecrbtb.mvp.supplier.goods.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;

import java.util.List;

/**
 * Callbacks GoodsListPresenter makes on its screen.
 */
public interface IGoodsListView {

    public void getGoodsData(GoodsListResponse response, boolean loadMore);

    public void getCategorySuccess(List<MultiItemEntity> categoryList);

    public void getGoodsNum(GoodsNum response);

    public Context getGoodsContext();

    public void showNetErrorPage();

    public void showLoadMoreNetError();

    public void showLoadCategoryNetError();

    public void showNetError();

    public void showError(String msg);

    public void showEmptyPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showErrorPage();

    public void completRefreshing();

    public void loadMoreComplete();

    public void loadMoreEnd();

    public void loadMoreFailed();

    public void showLoadingDialog(String msg);

    public void dismissLoadingDialog();
}
