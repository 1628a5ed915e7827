/*
 * Collects what is needed to submit a group-buy order: ids, amounts, delivery, invoice, address,
 * goods and the buyer's remark. Instances are made through the nested Builder: each setter stores
 * one value and returns the builder, and build() hands the builder to the constructor, which
 * copies every field across. Fields never set on the builder keep Java defaults (0, 0.0, false or
 * null). Unlike GroupOrder, no field here carries @Expose and the class is not Parcelable.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;

import java.util.List;

public class GroupOrderData {

    public int Flag;
    public int GroupId;
    public int GroupItemId;
    public int ProductId;
    public int SupplierId;
    public double Earnest;
    /**
     * Kept as an int, unlike the boolean FreeFreight below, so callers pass a numeric code rather
     * than true or false.
     */
    public int IsDelivery;
    public int PayTypeId;
    public int PaymentId;
    public int InvoiceId;
    public int InvoiceType;
    public int DeliveryId;
    public String DeliveryName;
    public double LogisticsCost;
    public double TotalWeight;
    public double DeductionTotal;
    public double CouponDiscount;
    public double ProductAmount;
    public double Payables;
    public int SettleType;
    /**
     * FreeFreight and Freight are stored independently; nothing in this class derives one from the
     * other.
     */
    public boolean FreeFreight;
    public double Freight;
    public double Taxes;
    /**
     * AddressData, OrderGoods and the two invoice fields are taken from the builder as references,
     * so the built object and the builder share those objects.
     */
    public Address AddressData;
    public List<OrderGoods> OrderGoods;
    public CommonInvoice CommonInvoice;
    public IncrementInvoice IncrementInvoices;
    public String BuyRemark;

    /**
     * Copies each builder field one to one; scalars are copied by value, so setting a scalar on
     * the builder after build() leaves this object unchanged, while later changes inside a shared
     * list or address object are seen by both.
     */
    public GroupOrderData(Builder builder) {
        Flag = builder.Flag;
        GroupId = builder.GroupId;
        GroupItemId = builder.GroupItemId;
        ProductId = builder.ProductId;
        SupplierId = builder.SupplierId;
        Earnest = builder.Earnest;
        IsDelivery = builder.IsDelivery;
        PayTypeId = builder.PayTypeId;
        PaymentId = builder.PaymentId;
        InvoiceId = builder.InvoiceId;
        InvoiceType = builder.InvoiceType;
        DeliveryId = builder.DeliveryId;
        DeliveryName = builder.DeliveryName;
        LogisticsCost = builder.LogisticsCost;
        TotalWeight = builder.TotalWeight;
        DeductionTotal = builder.DeductionTotal;
        CouponDiscount = builder.CouponDiscount;
        ProductAmount = builder.ProductAmount;
        Payables = builder.Payables;
        SettleType = builder.SettleType;
        FreeFreight = builder.FreeFreight;
        Freight = builder.Freight;
        Taxes = builder.Taxes;
        AddressData = builder.AddressData;
        OrderGoods = builder.OrderGoods;
        CommonInvoice = builder.CommonInvoice;
        IncrementInvoices = builder.IncrementInvoices;
        BuyRemark = builder.BuyRemark;
    }

    /**
     * Mutable collector for GroupOrderData values; one builder can call build() several times,
     * each call producing a separate GroupOrderData holding the builder's values at that moment.
     */
    public static class Builder {
        private int Flag;
        private int GroupId;
        private int GroupItemId;
        private int ProductId;
        private int SupplierId;
        private double Earnest;
        private int IsDelivery;
        private int PayTypeId;
        private int PaymentId;
        private int InvoiceId;
        private int InvoiceType;
        private int DeliveryId;
        private String DeliveryName;
        private double LogisticsCost;
        private double TotalWeight;
        private double DeductionTotal;
        private double CouponDiscount;
        /**
         * Public unlike the other builder fields, so it can also be read or assigned directly
         * without the ProductAmount setter.
         */
        public double ProductAmount;
        private double Payables;
        private int SettleType;
        private boolean FreeFreight;
        private double Freight;
        private double Taxes;
        private Address AddressData;
        private List<OrderGoods> OrderGoods;
        private CommonInvoice CommonInvoice;
        private IncrementInvoice IncrementInvoices;
        private String BuyRemark;

        public Builder() {
        }


        /**
         * Each setter assigns one field and returns this so calls chain, e.g. new
         * Builder().Flag(0).GroupId(11).build(); calling a setter twice keeps the last value.
         */
        public Builder Flag(int Flag) {
            this.Flag = Flag;
            return this;
        }

        public Builder GroupId(int GroupId) {
            this.GroupId = GroupId;
            return this;
        }

        public Builder GroupItemId(int GroupItemId) {
            this.GroupItemId = GroupItemId;
            return this;
        }

        public Builder ProductId(int ProductId) {
            this.ProductId = ProductId;
            return this;
        }

        public Builder SupplierId(int SupplierId) {
            this.SupplierId = SupplierId;
            return this;
        }

        public Builder Earnest(double Earnest) {
            this.Earnest = Earnest;
            return this;
        }

        public Builder IsDelivery(int IsDelivery) {
            this.IsDelivery = IsDelivery;
            return this;
        }

        public Builder PayTypeId(int PayTypeId) {
            this.PayTypeId = PayTypeId;
            return this;
        }

        /**
         * The parameter name is lower-case here, so the plain assignment already targets the field
         * without this.
         */
        public Builder PaymentId(int paymentId) {
            PaymentId = paymentId;
            return this;
        }

        public Builder InvoiceId(int InvoiceId) {
            this.InvoiceId = InvoiceId;
            return this;
        }

        public Builder InvoiceType(int InvoiceType) {
            this.InvoiceType = InvoiceType;
            return this;
        }

        public Builder DeliveryId(int DeliveryId) {
            this.DeliveryId = DeliveryId;
            return this;
        }

        public Builder DeliveryName(String DeliveryName) {
            this.DeliveryName = DeliveryName;
            return this;
        }

        public Builder LogisticsCost(double LogisticsCost) {
            this.LogisticsCost = LogisticsCost;
            return this;
        }

        public Builder TotalWeight(double TotalWeight) {
            this.TotalWeight = TotalWeight;
            return this;
        }

        public Builder DeductionTotal(double DeductionTotal) {
            this.DeductionTotal = DeductionTotal;
            return this;
        }

        public Builder CouponDiscount(double CouponDiscount) {
            this.CouponDiscount = CouponDiscount;
            return this;
        }

        public Builder ProductAmount(double ProductAmount) {
            this.ProductAmount = ProductAmount;
            return this;
        }

        public Builder Payables(double Payables) {
            this.Payables = Payables;
            return this;
        }

        public Builder SettleType(int SettleType) {
            this.SettleType = SettleType;
            return this;
        }

        public Builder FreeFreight(boolean FreeFreight) {
            this.FreeFreight = FreeFreight;
            return this;
        }

        public Builder Freight(double Freight) {
            this.Freight = Freight;
            return this;
        }

        public Builder Taxes(double Taxes) {
            this.Taxes = Taxes;
            return this;
        }

        public Builder AddressData(Address AddressData) {
            this.AddressData = AddressData;
            return this;
        }

        /**
         * Stores the caller's list reference itself; later additions to that list show up in any
         * GroupOrderData built from this builder.
         */
        public Builder OrderGoods(List<OrderGoods> OrderGoods) {
            this.OrderGoods = OrderGoods;
            return this;
        }

        public Builder CommonInvoice(CommonInvoice CommonInvoice) {
            this.CommonInvoice = CommonInvoice;
            return this;
        }

        public Builder IncrementInvoices(IncrementInvoice IncrementInvoices) {
            this.IncrementInvoices = IncrementInvoices;
            return this;
        }

        public Builder BuyRemark(String BuyRemark) {
            this.BuyRemark = BuyRemark;
            return this;
        }

        /**
         * Builds from the builder's current state without any validation, so missing ids or a null
         * address pass through unchanged.
         */
        public GroupOrderData build() {
            return new GroupOrderData(this);
        }
    }
}
