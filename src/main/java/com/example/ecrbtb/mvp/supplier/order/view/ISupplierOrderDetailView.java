/*
 * Surface the order detail presenter drives: orderDetailSuccess delivers the loaded OrderInfo, the
 * show methods switch page states or show a dialog or message, and one callback per order action
 * reports its outcome. adjustInitSuccess passes the OrderAdjust data, uploadImageSuccess a
 * credentials string and uploadVoucherSuccess a message, while getOrderDetailContext supplies the
 * Context.
 */
package com.example.ecrbtb.mvp.supplier.order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;

/**
 * Callbacks SupplierOrderDetailPresenter makes on its screen.
 */
public interface ISupplierOrderDetailView {

    public void orderDetailSuccess(OrderInfo orderInfo);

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

    public void cancelOrderSuccess();

    public void adjustInitSuccess(OrderAdjust orderAdjust);

    public void adjustOrderSuccess();

    public void confirmReceiveSuccess();

    public void confirmAccountSuccess();

    public void auditCancelSuccess();

    public void uploadImageSuccess(String credentials);

    public void uploadVoucherSuccess(String message);
}
