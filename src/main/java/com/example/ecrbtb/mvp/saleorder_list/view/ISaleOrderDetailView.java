/*
 * Screen contract for a seller's order detail: orderDetailSuccess delivers the OrderInfo, the
 * page-state, message and dialog methods cover loading and errors, and each order action reports
 * back through its own success callback.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;

/**
 * Callbacks SaleOrderDetailPresenter makes on its screen.
 */
public interface ISaleOrderDetailView {

    public void orderDetailSuccess(OrderInfo mOrderInfo);

    public Context getOrderDetailContext();

    public void showNetErrorPage();

    public void showNetError();

    public void showEmptyPage();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showMessage(String message);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void auditOrderSuccess();

    public void cancelOrderSuccess();

    /**
     * Unlike the other action callbacks, adjustInitSuccess carries data: the OrderAdjust the
     * screen needs before an adjustment can be submitted.
     */
    public void adjustInitSuccess(OrderAdjust orderAdjust);

    public void adjustOrderSuccess();

    public void confirmReceiveSuccess();

    public void auditCancelSuccess();

    /**
     * Both upload callbacks pass back a String result, the image upload as credentials and the
     * voucher upload as result.
     */
    public void uploadImageSuccess(String credentials);

    public void uploadVoucherSuccess(String result);
}
