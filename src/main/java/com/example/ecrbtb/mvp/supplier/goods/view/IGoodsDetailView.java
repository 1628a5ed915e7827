/*
 * Screen contract for one product's detail: whole-page loading, normal and error states, a modal
 * dialog around actions, the parsed GoodsResponse with a separate banner list of strings, and
 * confirmations that pass back the new shelved or status value after a change.
 */
package com.example.ecrbtb.mvp.supplier.goods.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;

import java.util.ArrayList;

/**
 * Callbacks GoodsDetailPresenter makes on its screen.
 */
public interface IGoodsDetailView {

    public Context getGoodsDetailContext();

    public void showNetError();

    public void showServerError();

    public void getGoodsResponse(GoodsResponse goodsResponse);

    public void getGoodsBannerData(ArrayList<String> bannerList);

    public void setShelvedSuccess(int shelved);

    public void setStatusSuccess(int status);

    public void showNetErrorToast();

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void showMessage(String msg);

    public void showLoadingPage();

    public void showNormalPage();

    public void showErrorPage();
}
