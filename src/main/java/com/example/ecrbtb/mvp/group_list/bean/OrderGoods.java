/*
 * Holds one goods line of a group-buy order, read from JSON and nested in GroupOrder.Goods and
 * GroupOrderData.OrderGoods. It is Parcelable so GroupOrder can write and rebuild its Goods list,
 * and it implements the adapter library's MultiItemEntity so a multi-type list adapter can ask for
 * its view type.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

/**
 * Only the protected Parcel constructor is declared, so there is no public no-arg constructor.
 */
public class OrderGoods implements Parcelable, MultiItemEntity {

    /**
     * ProductId : 358
     * SupplierId : 1
     * GroupId : 11
     * Id : 7
     * GoodsId : 50923887
     * GoodsName : 瓶
     * SpecValue :
     * Weight : 0
     * Cost : 0
     * SalesPrice : 35
     * GroupPrice : 35
     * Quantity : 1
     */

    @Expose
    public int Id;
    @Expose
    public int GroupId;
    @Expose
    public int SupplierId;
    @Expose
    public int ProductId;
    @Expose
    public int GoodsId;
    @Expose
    public String ProductName;
    @Expose
    public String GoodsName;
    @Expose
    public String SpecValue;
    @Expose
    public double Weight;
    @Expose
    public double Cost;
    @Expose
    public double SalesPrice;
    @Expose
    public double GroupPrice;
    @Expose
    public String DefaultPic;
    @Expose
    public double Quantity;
    @Expose
    public double Stock;
    @Expose
    public double Earnest;
    @Expose
    public double Radix;
    @Expose
    public String Unit;

    /**
     * Reads in the order writeToParcel writes: five ints, three strings, four doubles, a string,
     * four doubles and a string; changing one side without the other misaligns every later field.
     */
    protected OrderGoods(Parcel in) {
        Id = in.readInt();
        GroupId = in.readInt();
        SupplierId = in.readInt();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        ProductName = in.readString();
        GoodsName = in.readString();
        SpecValue = in.readString();
        Weight = in.readDouble();
        Cost = in.readDouble();
        SalesPrice = in.readDouble();
        GroupPrice = in.readDouble();
        DefaultPic = in.readString();
        Quantity = in.readDouble();
        Stock = in.readDouble();
        Earnest = in.readDouble();
        Radix = in.readDouble();
        Unit = in.readString();
    }

    /**
     * Also used by GroupOrder's Parcel constructor through createTypedArrayList to rebuild its
     * Goods list.
     */
    public static final Creator<OrderGoods> CREATOR = new Creator<OrderGoods>() {
        @Override
        public OrderGoods createFromParcel(Parcel in) {
            return new OrderGoods(in);
        }

        @Override
        public OrderGoods[] newArray(int size) {
            return new OrderGoods[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(GroupId);
        dest.writeInt(SupplierId);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeString(ProductName);
        dest.writeString(GoodsName);
        dest.writeString(SpecValue);
        dest.writeDouble(Weight);
        dest.writeDouble(Cost);
        dest.writeDouble(SalesPrice);
        dest.writeDouble(GroupPrice);
        dest.writeString(DefaultPic);
        dest.writeDouble(Quantity);
        dest.writeDouble(Stock);
        dest.writeDouble(Earnest);
        dest.writeDouble(Radix);
        dest.writeString(Unit);
    }

    /**
     * Returns the constant 1, so every OrderGoods reports the same view type to the adapter
     * regardless of its contents.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
