/*
 * Surface the retreat detail presenter drives: retreatDetailSuccess delivers the loaded Retreat,
 * the show methods switch page states or show a dialog or message, getAddressListData and
 * getLogisticListData hand over address and logistic lists, and addAddressSuccess and
 * confirmRetreatSuccess each report a message. The receive and deliver dialogs each have their own
 * dismiss call, separate from the loading dialog.
 */
package com.example.ecrbtb.mvp.supplier.retreat.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

import java.util.List;

/**
 * Callbacks SupplierRetreatDetailPresenter makes on its screen.
 */
public interface ISupplierRetreatDetailView {

    public void retreatDetailSuccess(Retreat response);

    public Context getRetreatDetailContext();

    public void showNetErrorPage();

    public void showNetError();

    public void showEmptyPage();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showMessage(String message);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void dismissReceiveDialog();

    public void dismissDeliverDialog();

    public void addAddressSuccess(String msg);

    public void getAddressListData(List<Address> response);

    public void getLogisticListData(List<Logistic> response);

    public void confirmRetreatSuccess(String msg);
}
