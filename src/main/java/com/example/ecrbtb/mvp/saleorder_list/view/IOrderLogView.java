/*
 * Screen contract for showing an order's log: the page methods switch the whole page between the
 * loading, normal, empty, error and network-error states, the message and dialog methods give
 * in-place feedback, and orderLogSuccess delivers the OrderLog list.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;

import java.util.List;

/**
 * Callbacks OrderLogPresenter makes on its screen.
 */
public interface IOrderLogView {

    public Context getOrderLogContext();

    public void showNetErrorPage();

    public void showNetError();

    public void showEmptyPage();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showMessage(String message);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void orderLogSuccess(List<OrderLog> list);
}
