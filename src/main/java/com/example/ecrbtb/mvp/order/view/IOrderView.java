/*
 * Declares everything the order screen must answer to: switching between the loading page, the
 * normal page and error states; receiving supplier orders, addresses, freight, integral deduction,
 * pay types and coupons; showing recalculated totals; and reporting the outcome of address edits
 * and order submission. Only signatures are declared, so call order and threading are decided by
 * the caller.
 */
package com.example.ecrbtb.mvp.order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.OrderResult;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import java.util.List;

/**
 * Callbacks GenOrderPresenter makes on its screen.
 */
public interface IOrderView {

    /**
     * Context the caller uses for work that needs one, kept separate from the view type so the
     * caller depends only on this interface.
     */
    public Context getOrderContext();

    public void showLoadingPage();

    public void showNormalPage();

    public void getSupplierOrderData(List<SupplierOrder> orderList);

    /**
     * The flag tells the view whether it should pick a default entry from the list itself;
     * initDefaultAddress passes one address directly.
     */
    public void getAddressListData(List<Address> addressList, boolean autoSetDefault);

    public void initDefaultAddress(Address bean);

    public void initFreightMode(boolean hasStoreFreight, Integer freightTemplateId);

    public void initInvoiceBean(OrderInvoice bean);

    public void getStoreFreeFreight(boolean isFree, int conditionType);

    public void getFreightData(SupplierOrder homeSupplierOrder, double freight);

    public void getDeductionIntegral(int accountIntegral, int deductionIntegral, double deductionAmount);

    public void useIntegral(int accountIntegral, int deductionIntegral);

    public void unUseIntegral(int deductionIntegral);

    public void initPayMode(List<PayType> payTypes);

    public void showNetError();

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void showResponseError(String info);

    public void onSuccessAddAddress(String response);

    public void onSuccessModifyAddress(String response);

    public void onSuccessDeleteAddress(String response);

    public void getCouponsData(List<Coupon> coupons);

    /**
     * All five totals arrive in one call so the view can refresh quantity, price, discount,
     * integral and freight together.
     */
    public void getPriceAndIntegral(double totalQuantity, double totalPrice, double discountAmount, int totalIntegral, double totalFreight);

    public void getProductIdsAndInfo(String productIds, String productInfo);

    /**
     * Paired with enableCommit; nothing in the interface ensures every disable is later followed
     * by an enable.
     */
    public void disableCommit();

    public void enableCommit();

    public void showCommitError(String info);

    public void showCommitSuccess(OrderResult orderResult);

    public void initIsInvice(boolean isInvoice);

    public void getAddressData(Address address);
}
