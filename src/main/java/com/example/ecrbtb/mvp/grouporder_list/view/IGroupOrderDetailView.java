/*
 * Screen contract for a group or presale order detail: the loaded detail, page states including a
 * no-network page and a separate network error notice, a loading dialog, messages, and the pay
 * data used to pay the order.
 */
package com.example.ecrbtb.mvp.grouporder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;

/**
 * Callbacks GroupOrderDetailPresenter makes on its screen.
 */
public interface IGroupOrderDetailView {

    public void orderDetailSuccess(GroupOrderDetail groupOrderDetail);

    public Context getOrderDetailContext();

    public void showNetErrorPage();

    public void showNetError();

    public void showEmptyPage();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showMessage(String msg);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void getPayDataSuccess(String payData);
}
