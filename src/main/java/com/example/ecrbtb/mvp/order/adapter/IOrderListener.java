package com.example.ecrbtb.mvp.order.adapter;

import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import java.util.List;

/**
 * Callbacks OrderAdapter makes on the screen that hosts it.
 */
public interface IOrderListener {

    public String getGoodsPrice(Goods item);

    public void openSelectCoupons(String discountType, List<Coupon> couponsBeanss);
}
