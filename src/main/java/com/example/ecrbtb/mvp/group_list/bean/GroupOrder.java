/*
 * Carries a group-buy order summary received as JSON (fields marked @Expose) and passes it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order and with the same types, because a Parcel stores values by
 * position; the nested Goods list travels through OrderGoods.CREATOR.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class GroupOrder implements Parcelable {

    /**
     * No-arg constructor, needed because declaring the Parcel constructor removes Java's implicit
     * default one.
     */
    public GroupOrder() {
    }

    /**
     * Flag : 0
     * GroupId : 11
     * GroupType : 2
     * GroupItemId : 7
     * ProductId : 358
     * TotalAmount : 50
     * TotalOrderAmount : 50
     * TotalEarnest : 0
     * TotalQuantity : 1
     */

    @Expose
    public int Flag;
    @Expose
    public int GroupId;
    @Expose
    public int GroupType;
    @Expose
    public int GroupItemId;
    @Expose
    public int ProductId;
    @Expose
    public double TotalAmount;
    @Expose
    public double TotalOrderAmount;
    @Expose
    public double TotalEarnest;
    @Expose
    public double TotalWeight;
    @Expose
    public int TotalQuantity;
    @Expose
    public double TotalRetainage;

    @Expose
    public int SupplierId;     // "供应商ID"
    @Expose
    public String SupplierName; //供应商名称
    @Expose
    public int SettleType;
    @Expose
    public boolean IsFreeFreight; // "是否包邮"
    @Expose
    public double Freight; // "运费"

    @Expose
    public String Result;

    @Expose
    public List<OrderGoods> Goods;


    /**
     * Reads fields in the same order writeToParcel writes them; a new field must go at the same
     * position in both methods, otherwise every later value is read from the wrong slot.
     */
    protected GroupOrder(Parcel in) {
        Flag = in.readInt();
        GroupId = in.readInt();
        GroupType = in.readInt();
        GroupItemId = in.readInt();
        ProductId = in.readInt();
        TotalAmount = in.readDouble();
        TotalOrderAmount = in.readDouble();
        TotalEarnest = in.readDouble();
        TotalWeight = in.readDouble();
        TotalQuantity = in.readInt();
        TotalRetainage = in.readDouble();
        SupplierId = in.readInt();
        SupplierName = in.readString();
        SettleType = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false, matching the writeByte in
        // writeToParcel.
        IsFreeFreight = in.readByte() != 0;
        Freight = in.readDouble();
        Result = in.readString();
        // Rebuilds the list element by element with OrderGoods.CREATOR; a null list written by
        // writeTypedList comes back as null, not empty.
        Goods = in.createTypedArrayList(OrderGoods.CREATOR);
    }

    /**
     * Used by the Android framework to recreate GroupOrder objects and arrays from a Parcel.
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

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Flag);
        dest.writeInt(GroupId);
        dest.writeInt(GroupType);
        dest.writeInt(GroupItemId);
        dest.writeInt(ProductId);
        dest.writeDouble(TotalAmount);
        dest.writeDouble(TotalOrderAmount);
        dest.writeDouble(TotalEarnest);
        dest.writeDouble(TotalWeight);
        dest.writeInt(TotalQuantity);
        dest.writeDouble(TotalRetainage);
        dest.writeInt(SupplierId);
        dest.writeString(SupplierName);
        dest.writeInt(SettleType);
        dest.writeByte((byte) (IsFreeFreight ? 1 : 0));
        dest.writeDouble(Freight);
        dest.writeString(Result);
        dest.writeTypedList(Goods);
    }
}
