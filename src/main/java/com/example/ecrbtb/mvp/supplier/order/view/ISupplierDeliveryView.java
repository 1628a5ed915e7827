/*
 * Surface the delivery presenter drives: it switches the whole page among loading, normal, empty,
 * error and network-error states, shows messages and a loading dialog, and hands back results: the
 * delivery list, goods batch data, the delivery request response through requstDeliverySuccess,
 * and a confirmation message.
 */
package com.example.ecrbtb.mvp.supplier.order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;

import java.util.List;

/**
 * Callbacks SupplierDeliveryPresenter makes on its screen.
 */
public interface ISupplierDeliveryView {

    public Context getSupplierDeliveryContext();

    public void showNetErrorPage();

    public void showNetError();

    public void showEmptyPage();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showMessage(String msg);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void orderDeliverySuccess(List<OrderDeliver> deliverList);

    public void getGoodsBatchData(List<SendBatch> data);

    public void requstDeliverySuccess(DeliveryResponse response);

    public void confirmDeliverySuccess(String msg);
}
