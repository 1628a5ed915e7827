/*
 * Screen contract for an order's payment history: the page methods switch the whole page between
 * the loading, normal, empty, error and network-error states, the dialog and message methods give
 * in-place feedback, and orderReceiveRefundSuccess delivers one ReceiveRefund that holds both the
 * receipt and refund lists.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;

/**
 * Callbacks OrderReceiveRefundPresenter makes on its screen.
 */
public interface IOrderReceiveRefundView {

    public Context getOrderReceiveRefundContext();

    public void showNetErrorPage();

    public void showNetError();

    public void showEmptyPage();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showMessage(String msg);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void orderReceiveRefundSuccess(ReceiveRefund data);
}
