/*
 * Order submission payload made through its Builder. The only constructor is private, so callers
 * fill a Builder and call build, which copies every builder field into the matching public field.
 * A setter that is never called leaves the Java default, 0 for numbers and null for strings, lists
 * and objects; an order built without IsDelivery, for example, carries 0.
 */
package com.example.ecrbtb.mvp.order.bean;

import java.util.List;

/**
 * 提交订单数据
 */
public class OrderData {

    public String ProductIds;
    public String ProductInfo;
    public Address AddressData;//收货地址
    public int IsDelivery;//配送方式(1:配送 0:自提)
    public int PayType;//付款方式id
    public double PayPrice;//应付金额
    public int InvoiceType;//发票类型(0:不开 1:普通发票 2:增值税发票)
    public int DiscountType;//折让方式(0:不优惠 1:百分比 2:立减金额)
    public double DiscountRate;//优惠率或优惠金额
    /**
     * One entry per supplier in the order; the list is shared with the Builder, not copied.
     */
    public List<SupplierOrder> supplierOrders;
    public CommonInvoice CommonInvoice;
    public IncrementInvoice IncrementInvoices;
    public int DeductionIntegral;//抵扣积分
    public String CouponIds;
    public String BuyRemark;

    /**
     * Copies by plain assignment, so lists and objects are the same instances the Builder held,
     * while later Builder calls leave this object's fields unchanged.
     */
    private OrderData(Builder builder) {
        ProductIds = builder.ProductIds;
        ProductInfo = builder.ProductInfo;
        AddressData = builder.AddressData;
        IsDelivery = builder.IsDelivery;
        PayType = builder.PayType;
        PayPrice = builder.PayPrice;
        InvoiceType = builder.InvoiceType;
        DiscountType = builder.DiscountType;
        DiscountRate = builder.DiscountRate;
        supplierOrders = builder.supplierOrders;
        CommonInvoice = builder.CommonInvoice;
        IncrementInvoices = builder.IncrementInvoices;
        DeductionIntegral = builder.DeductionIntegral;
        CouponIds = builder.CouponIds;
        BuyRemark = builder.BuyRemark;
    }

    /**
     * Each setter stores one value and returns this, so calls chain; calling a setter twice keeps
     * the last value.
     */
    public static class Builder {
        private String ProductIds;
        private String ProductInfo;
        private Address AddressData;
        private int IsDelivery;
        private int PayType;
        private double PayPrice;
        private int InvoiceType;
        private int DiscountType;
        private double DiscountRate;
        private List<SupplierOrder> supplierOrders;
        private CommonInvoice CommonInvoice;
        private IncrementInvoice IncrementInvoices;
        private int DeductionIntegral;
        private String CouponIds;
        private String BuyRemark;

        public Builder() {
        }

        /**
         * The setter is named ProductId but fills ProductIds.
         */
        public Builder ProductId(String productIds) {
            this.ProductIds = productIds;
            return this;
        }

        public Builder ProductInfo(String productInfo) {
            this.ProductInfo = productInfo;
            return this;
        }

        public Builder AddressData(Address addressData) {
            this.AddressData = addressData;
            return this;
        }

        public Builder IsDelivery(int isDelivery) {
            this.IsDelivery = isDelivery;
            return this;
        }

        public Builder PayType(int payType) {
            this.PayType = payType;
            return this;
        }

        public Builder PayPrice(double payPrice) {
            this.PayPrice = payPrice;
            return this;
        }

        public Builder InvoiceType(int invoiceType) {
            this.InvoiceType = invoiceType;
            return this;
        }

        public Builder DiscountType(int discountType) {
            this.DiscountType = discountType;
            return this;
        }

        /**
         * Read together with DiscountType: with DiscountType(2) and DiscountRate(5.0) the order
         * carries a reduction of 5.0.
         */
        public Builder DiscountRate(double discountRate) {
            this.DiscountRate = discountRate;
            return this;
        }

        public Builder SupplierOrders(List<SupplierOrder> supplierOrders) {
            this.supplierOrders = supplierOrders;
            return this;
        }

        public Builder CommonInvoice(CommonInvoice commonInvoice) {
            this.CommonInvoice = commonInvoice;
            return this;
        }

        public Builder IncrementInvoices(IncrementInvoice incrementInvoices) {
            this.IncrementInvoices = incrementInvoices;
            return this;
        }

        public Builder DeductionIntegral(int deductionIntegral) {
            this.DeductionIntegral = deductionIntegral;
            return this;
        }

        public Builder CouponIds(String couponIds) {
            this.CouponIds = couponIds;
            return this;
        }

        public Builder BuyRemark(String buyRemark) {
            this.BuyRemark = buyRemark;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new OrderData from the current builder
         * values, sharing any list or object references.
         */
        public OrderData build() {
            return new OrderData(this);
        }
    }
}
