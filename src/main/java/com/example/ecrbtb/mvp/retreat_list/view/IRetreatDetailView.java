/*
 * Screen contract for the return-detail page. It receives the return record, delivery addresses
 * and the logistics company list, switches between page states, shows a blocking dialog for
 * actions and reports a confirmed return with a message.
 */
package com.example.ecrbtb.mvp.retreat_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

import java.util.List;

/**
 * Callbacks RetreatDetailPresenter makes on its screen.
 */
public interface IRetreatDetailView {

    public void retreatDetailSuccess(Retreat retreat);

    public Context getRetreatDetailContext();

    public void showNetErrorPage();

    /**
     * Separate from showNetErrorPage, so an action can report being offline without replacing the
     * page that is already loaded.
     */
    public void showNetError();

    public void showEmptyPage();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showMessage(String msg);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    /**
     * Receives a single Address, while getAddressListData receives the full list.
     */
    public void getDefaultAddress(Address address);

    public void getAddressListData(List<Address> addresses);

    public void confirmRetreatSuccess(String msg);

    public void getLogisticListData(List<Logistic> logistics);
}
