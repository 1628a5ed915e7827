package com.example.ecrbtb.mvp.shopping.adapter;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;

/**
 * Callbacks CouponListAdapter and CouponsAdapter make on the screens that host them.
 */
public interface ICouponListener {

    public void receivedCoupon(Coupon coupon, int position);

    public void immediateUse(Coupon coupon, int position);
}
