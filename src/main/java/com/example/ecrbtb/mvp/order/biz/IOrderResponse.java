/*
 * OrderBiz and GenOrderBiz report each part of an order preview through its own callback.
 * OrderPresenter passes each part to the view on the main thread and, when getPayTypesData
 * receives a null or empty list, falls back to initPayTypeList.
 */
package com.example.ecrbtb.mvp.order.biz;

import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import java.util.List;

/**
 * Results of working out an order preview in OrderBiz and GenOrderBiz.
 */
public interface IOrderResponse {

    public void getSupplierOrderData(List<SupplierOrder> supplierOrders);

    public void getPayTypesData(List<PayType> payTypeList);

    public void getCouponsData(List<Coupon> couponList);

    public void getPriceAndIntegral(double quantity, double price, double discount, int integral, double freight);

    public void getCommitData(String productIds, String productInfo);

    public void getDeductionIntegral(int accountIntegral, int deductionIntegral, double deductionTotal);

    public void onError(String error);
}
