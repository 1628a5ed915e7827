/*
 * Gson model of one page of claimable coupons: data holds that page, while count is the total
 * across all pages.
 */
package com.example.ecrbtb.mvp.coupon_list.bean;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 可领取优惠券分页列表
 */
public class CouponResponse {

    @Expose
    public List<Coupon> data;

    /**
     * 总条数
     */
    @Expose
    public int count;

    public CouponResponse() {
    }
}
