/*
 * Pairs the chosen Coupon with the number and password entered for it.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;

/**
 * 供应商订单选用的优惠券
 */
public class OrderCoupon {

    public Coupon Coupon;

    public String CouponNumber;

    public String CouponPassword;

    public OrderCoupon() {
    }
}
