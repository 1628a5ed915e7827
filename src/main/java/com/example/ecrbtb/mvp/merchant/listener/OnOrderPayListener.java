package com.example.ecrbtb.mvp.merchant.listener;

/**
 * Result of an order payment request made through MerchantPresenter.
 */
public interface OnOrderPayListener {

    public void onFailed(String msg);

    public void onSuccess(String orderNo);
}
