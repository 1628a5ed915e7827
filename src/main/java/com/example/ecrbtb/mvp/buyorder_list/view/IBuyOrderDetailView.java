/*
 * Screen contract for one purchase order's detail. The presenter delivers the OrderInfo and the
 * remaining payment time, and switches page states, messages and loading dialogs. It also reports
 * the results of follow-up steps: the address list, the committed order number, the payment sign
 * string, an uploaded image URL and the payment-voucher upload message. getOrderDetailContext
 * supplies a Context.
 */
package com.example.ecrbtb.mvp.buyorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;

import java.util.List;

/**
 * Callbacks BuyOrderDetailPresenter makes on its screen.
 */
public interface IBuyOrderDetailView {

    public void orderDetailSuccess(OrderInfo orderInfo);

    public void requestPayEndTimeSuucess(String times);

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

    public void getAddressListData(List<Address> addressList);

    public void commitOrderSuccess(String orderNum);

    public void immediatelyPaySuccess(String sign);

    public void uploadImageSuccess(String url);

    public void uploadVoucherSuccess(String msg);
}
