/*
 * Operations a screen offers its order-info presenter: a Context getter, a network-error notice, a
 * text message, a show/dismiss loading-dialog pair, and getPayTypeListData, which hands over the
 * PayType list.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.PayType;

import java.util.List;

/**
 * Callbacks OrderInfoPresenter makes on its screen.
 */
public interface IOrderInfoView {

    public Context getOrderInfoContext();

    public void showNetError();

    public void showMessage(String msg);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void getPayTypeListData(List<PayType> data);
}
