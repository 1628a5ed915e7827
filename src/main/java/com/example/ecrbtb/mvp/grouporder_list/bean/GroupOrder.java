/*
 * Holds one group-buy order as read from the server's JSON by Gson, whose fields are marked
 * @Expose, and carries it between Android components through a Parcel. The Parcel constructor must
 * read the fields in exactly the order writeToParcel writes them. The product list goes through
 * the typed-list calls, which use GroupOrderProduct.CREATOR. In the multi-layout list built by
 * GroupOrderListBiz, the same object also serves as the footer row after its header and product
 * rows. That builder overwrites Status and GroupStatus before the order is shown.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 团购订单bean
 */
public class GroupOrder implements Parcelable, MultiItemEntity {

    @Expose
    public int Id;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public int UserId;
    @Expose
    public int SellerFKId;
    @Expose
    public int SellerFKFlag;
    @Expose
    public String SellerName; //店铺名称
    @Expose
    public String GroupNumber; //团购编号
    @Expose
    public String BuyerName;
    @Expose
    public int OrderId;
    @Expose
    public String OddNumber; //订单编号
    @Expose
    public double Payables; //订单需要支付金额
    @Expose
    public double OrderAmount; //订单金额
    @Expose
    public double Earnest; //订金（定金）
    @Expose
    public String EndTime; //团购结束时间
    @Expose
    public String AddTime; //创建时间
    /**
     * Number of hours added to AddTime to get the deadline for the first payment, which is checked
     * in GroupOrderListBiz.setGroupOrderStatus.
     */
    @Expose
    public int EarnestPayHour; //定金支付时间
    /**
     * Number of hours added to EndTime to get the deadline for the final payment while
     * OrderPayStatus is 0 or 3.
     */
    @Expose
    public int RetainagePayHour; //尾款支付时间
    /**
     * The list builder replaces this with its computed result, which is the server value or -1
     * once a payment deadline has passed.
     */
    @Expose
    public int Status; //状态
    @Expose
    public int PayStatus; //支付状态
    @Expose
    public int OrderPayStatus; //订单支付状态
    @Expose
    public int OrderStatus; //订单状态
    @Expose
    public int GroupType;
    @Expose
    public String OddNumbers; //订单编号
    /**
     * Display label set by setGroupOrderStatus from Status, PayStatus, OrderId, OrderPayStatus and
     * the deadlines; it is still written to the Parcel, so a rebuilt order keeps the label.
     */
    @Expose
    public String GroupStatus; //团购状态(虚拟字段)
    @Expose
    public List<GroupOrderProduct> Products; //商品数据

    /**
     * Each read must match the type and position of the matching write below; adding or moving a
     * field in only one of the two shifts every later value.
     */
    protected GroupOrder(Parcel in) {
        Id = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        UserId = in.readInt();
        SellerFKId = in.readInt();
        SellerFKFlag = in.readInt();
        SellerName = in.readString();
        GroupNumber = in.readString();
        BuyerName = in.readString();
        OrderId = in.readInt();
        OddNumber = in.readString();
        Payables = in.readDouble();
        OrderAmount = in.readDouble();
        Earnest = in.readDouble();
        EndTime = in.readString();
        AddTime = in.readString();
        EarnestPayHour = in.readInt();
        RetainagePayHour = in.readInt();
        Status = in.readInt();
        PayStatus = in.readInt();
        OrderPayStatus = in.readInt();
        OrderStatus = in.readInt();
        GroupType = in.readInt();
        OddNumbers = in.readString();
        GroupStatus = in.readString();
        // Returns null when a null list was written. Rebuilt products lose their groupOrder
        // back-reference, because GroupOrderProduct does not parcel it.
        Products = in.createTypedArrayList(GroupOrderProduct.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeInt(UserId);
        dest.writeInt(SellerFKId);
        dest.writeInt(SellerFKFlag);
        dest.writeString(SellerName);
        dest.writeString(GroupNumber);
        dest.writeString(BuyerName);
        dest.writeInt(OrderId);
        dest.writeString(OddNumber);
        dest.writeDouble(Payables);
        dest.writeDouble(OrderAmount);
        dest.writeDouble(Earnest);
        dest.writeString(EndTime);
        dest.writeString(AddTime);
        dest.writeInt(EarnestPayHour);
        dest.writeInt(RetainagePayHour);
        dest.writeInt(Status);
        dest.writeInt(PayStatus);
        dest.writeInt(OrderPayStatus);
        dest.writeInt(OrderStatus);
        dest.writeInt(GroupType);
        dest.writeString(OddNumbers);
        dest.writeString(GroupStatus);
        dest.writeTypedList(Products);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcel and Bundle use this to rebuild orders, one at a time or as arrays.
     */
    public static final Creator<GroupOrder> CREATOR = new Creator<GroupOrder>() {
        @Override
        public GroupOrder createFromParcel(Parcel in) {
            return new GroupOrder(in);
        }

        @Override
        public GroupOrder[] newArray(int size) {
            return new GroupOrder[size];
        }
    };

    @Override
    public int getItemType() {
        // Type 2 marks the footer row that ends an order in the multi-layout list; product rows
        // report 1.
        return 2;
    }
}
