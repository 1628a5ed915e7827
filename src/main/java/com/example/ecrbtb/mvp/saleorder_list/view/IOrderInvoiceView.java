/*
 * Screen contract for loading one order's invoice: the page methods switch the whole page between
 * the loading, normal, empty, error and network-error states, the message and dialog methods give
 * in-place feedback, and orderInvoiceSuccess delivers the parsed OrderInvoice.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;

/**
 * Callbacks OrderInvoicePresenter makes on its screen.
 */
public interface IOrderInvoiceView {

    public Context getOrderInvoiceContext();

    public void showNetErrorPage();

    public void showNetError();

    public void showEmptyPage();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showMessage(String message);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void orderInvoiceSuccess(OrderInvoice data);
}
