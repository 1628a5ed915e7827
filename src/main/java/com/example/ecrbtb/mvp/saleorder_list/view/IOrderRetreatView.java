/*
 * Screen contract for an order's return and exchange requests: the page methods switch the whole
 * page between the loading, normal, empty, error and network-error states, the dialog and message
 * methods give in-place feedback, and orderRetreatSuccess delivers the OrderRetreat list.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;

import java.util.List;

/**
 * Callbacks OrderRetreatPresenter makes on its screen.
 */
public interface IOrderRetreatView {

    public Context getOrderRetreatContext();

    public void showNetErrorPage();

    public void showNetError();

    public void showEmptyPage();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showMessage(String msg);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void orderRetreatSuccess(List<OrderRetreat> data);
}
