/*
 * Store points rule parsed from a server reply; CheckinIntegral is kept as text.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 商户积分规则
 */
public class StoreIntegralRule {

    /**
     * 签到积分，为空时不显示签到
     */
    @Expose
    public String CheckinIntegral;

    public StoreIntegralRule() {
    }
}
