/*
 * Screen contract for shipping a seller order, with a full set of page-state, message and dialog
 * methods.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;

import java.util.List;

/**
 * Callbacks SaleOrderDeliveryPresenter makes on its screen.
 */
public interface ISaleOrderDeliveryView {

    public Context getOrderDeliveryContext();

    public void showNetErrorPage();

    public void showNetError();

    public void showEmptyPage();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showMessage(String message);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    /**
     * Four result callbacks follow: orderDeliverySuccess passes the existing OrderDeliver
     * shipments, confirmDeliverySuccess passes a text result, requstDeliverySuccess passes a
     * DeliveryResponse, and getGoodsBatchData passes the SendBatch lists for choosing batches.
     */
    public void orderDeliverySuccess(List<OrderDeliver> deliveryList);

    public void confirmDeliverySuccess(String message);

    public void requstDeliverySuccess(DeliveryResponse response);

    public void getGoodsBatchData(List<SendBatch> goodsBatches);
}
