/*
 * Fields with @Expose come from the server reply. Products, PayFreight, BuyRemark and coupon carry
 * none and are filled outside Gson while the order is confirmed. As a list item it always reports
 * type 2, unlike the SupplierInfo header's 0, so the adapter can tell the two rows apart.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 确认订单中一个供应商的订单(列表中是该供应商的底部行)
 */
public class SupplierOrder implements MultiItemEntity {

    @Expose
    public int SupplierId;

    /**
     * 供应商名称
     */
    @Expose
    public String Name;

    /**
     * 结算方式(2:供应商结算)
     */
    @Expose
    public int SettleType;

    /**
     * 商品总重量
     */
    @Expose
    public double Weight;

    /**
     * 是否包邮
     */
    @Expose
    public boolean FreeFreight;

    @Expose
    public double Freight;

    /**
     * 供应商编号集合(逗号隔开)，选择优惠券时用
     */
    @Expose
    public String Unit;

    /**
     * 可用优惠券
     */
    @Expose
    public List<Coupon> Coupons;

    /**
     * 商品，解析时单独处理(IsDeduction要先转成数字)，所以不由Gson填充
     */
    public List<Product> Products;

    /**
     * 按收货地址算出的运费
     */
    public double PayFreight;

    /**
     * 买家留言
     */
    public String BuyRemark;

    /**
     * 选用的优惠券
     */
    public OrderCoupon coupon;

    public SupplierOrder() {
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
