/*
 * Gson model of a coupon gift package; with @Expose on every field, Gson set to require the
 * annotation reads all four, and Coupons holds the package's coupons.
 */
package com.example.ecrbtb.mvp.coupon_list.bean;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 优惠礼包
 */
public class CouponGift {

    /**
     * 礼包名称
     */
    @Expose
    public String GiftPackageName;

    /**
     * 礼包类型(1:注册礼包)
     */
    @Expose
    public int Type;

    /**
     * 是否需要登录领取(1:已登录可直接领取)
     */
    @Expose
    public int IsLogin;

    /**
     * 礼包中的优惠券
     */
    @Expose
    public List<Coupon> Coupons;

    public CouponGift() {
    }
}
