package com.example.ecrbtb.mvp.merchant.listener;

import com.example.ecrbtb.mvp.merchant.bean.StoreIntegralRule;

/**
 * Result of loading the store integral rule through MerchantPresenter.
 */
public interface StoreIntegralRuleListener {

    public void onFailed(String errMsg);

    public void onSuccess(StoreIntegralRule storeIntegralRule);
}
