/*
 * Declares what the return/exchange detail screen must handle: delivery of the loaded Retreat;
 * switching among loading, normal, empty, error and network-error page states; messages and a
 * loading dialog; and results for adding an address, the address and logistics lists, and
 * confirming the return. It also supplies the Context the presenter needs.
 */
package com.example.ecrbtb.mvp.order_retreat.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

import java.util.List;

/**
 * Callbacks OrderRetreatDetailPresenter makes on its screen.
 */
public interface IOrderRetreatDetailView {

    public void retreatDetailSuccess(Retreat retreat);

    public Context getRetreatDetailContext();

    public void showNetErrorPage();

    public void showNetError();

    public void showEmptyPage();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showMessage(String msg);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void addAddressSuccess(String msg);

    public void getAddressListData(List<Address> addresses);

    public void getLogisticListData(List<Logistic> logistics);

    public void confirmRetreatSuccess(String msg);
}
