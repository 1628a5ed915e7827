/*
 * Phone number on file for a store, in full and masked form, parsed from JSON.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 商户预留手机号
 */
public class StoreMobile {

    @Expose
    public String Mobile;

    /**
     * 隐藏中间位数的手机号
     */
    @Expose
    public String EllipsisMobile;

    public StoreMobile() {
    }
}
