/*
 * Holds one group-buy product listing as read from JSON (fields marked @Expose) and moves it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel handle the
 * same fields in the same order, so they must be changed together. NowPrice, NextPrice and
 * ToNextQuantity are neither exposed nor parceled; they are client-side values set outside this
 * class.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class GroupProduct implements Parcelable {

    /**
     * No-arg constructor kept because declaring the Parcel constructor removes Java's implicit
     * default one.
     */
    public GroupProduct() {
    }

    /**
     * Id : 19
     * FKFlag : 1
     * FKId : 11
     * FKWay : 3
     * Flag : 1
     * ProductId : 37023
     * DefaultPic : /Upload/20181016/210706456988.jpg
     * Unit : 份
     * Stock : 0
     * FavoriteId : 0
     * Price : 50
     * SalesPrice : 45
     * MinPrice : 0
     * MaxPrice : 50
     * GroupType : 3
     * GroupItemId : 3
     * GroupQuantity : 30
     * TotalQuantity : 1
     * BuyMinQuantity : 1
     * BuyMaxQuantity : 1
     * BeginTime : 2018-10-18T00:00:00
     * EndTime : 2019-08-31T01:33:05.832
     * PromotionTitle :
     * Description :
     * Remark :
     * LevelIds :
     * LimitOrders : 2
     * Status : 1
     * ProductStatus : 1
     * Shelved : 1
     * Earnest : 0
     * GroupStatus : 1
     * StatusContent : 拼团中
     * Guarantee : 正品头像
     */

    @Expose
    public int Id;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public int FKWay;
    @Expose
    public int Flag;
    @Expose
    public int ProductId;
    @Expose
    public String ProductName;
    @Expose
    public String DefaultPic;
    @Expose
    public String Unit;
    @Expose
    public String Intro;
    @Expose
    public String brandname;
    @Expose
    public String barcode;

    /**
     * Stock is an int while the group quantities below are doubles, so only those quantity fields
     * can hold fractional amounts.
     */
    @Expose
    public int Stock;
    @Expose
    public int FavoriteId;

    @Expose
    public double weight;

    @Expose
    public double Price;
    @Expose
    public double SalesPrice;
    @Expose
    public double MinPrice;
    @Expose
    public double MaxPrice;

    @Expose
    public int GroupType;
    @Expose
    public int GroupItemId;
    @Expose
    public double GroupQuantity;
    @Expose
    public double TotalQuantity;
    @Expose
    public double ActualQuantity;
    @Expose
    public double BuyMinQuantity;
    @Expose
    public double BuyMaxQuantity;
    public double NowPrice;
    public double NextPrice;
    public double ToNextQuantity;
    /**
     * Begin and end times stay as the raw strings from JSON; nothing in this class parses or
     * compares them.
     */
    @Expose
    public String BeginTime;
    @Expose
    public String EndTime;
    @Expose
    public String PromotionTitle;
    @Expose
    public String Description;
    @Expose
    public String Remark;
    @Expose
    public String LevelIds;
    @Expose
    public int LimitOrders;
    @Expose
    public int Status;
    @Expose
    public int ProductStatus;
    @Expose
    public int Shelved;
    @Expose
    public double Earnest;
    @Expose
    public int GroupStatus;
    @Expose
    public String StatusContent;
    @Expose
    public String ShareUrl;
    @Expose
    public String Guarantee;


    /**
     * Reads in the exact order writeToParcel writes: six ints, six strings, two ints, five
     * doubles, two ints, five doubles, six strings, four ints, a double, an int and three strings.
     * Inserting a field in only one of the two methods shifts every later read.
     */
    protected GroupProduct(Parcel in) {
        Id = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        FKWay = in.readInt();
        Flag = in.readInt();
        ProductId = in.readInt();
        // readString returns null where writeString was given null, so absent text fields survive
        // the round trip as null.
        ProductName = in.readString();
        DefaultPic = in.readString();
        Unit = in.readString();
        Intro = in.readString();
        brandname = in.readString();
        barcode = in.readString();
        Stock = in.readInt();
        FavoriteId = in.readInt();
        weight = in.readDouble();
        Price = in.readDouble();
        SalesPrice = in.readDouble();
        MinPrice = in.readDouble();
        MaxPrice = in.readDouble();
        GroupType = in.readInt();
        GroupItemId = in.readInt();
        GroupQuantity = in.readDouble();
        TotalQuantity = in.readDouble();
        ActualQuantity = in.readDouble();
        BuyMinQuantity = in.readDouble();
        BuyMaxQuantity = in.readDouble();
        BeginTime = in.readString();
        EndTime = in.readString();
        PromotionTitle = in.readString();
        Description = in.readString();
        Remark = in.readString();
        LevelIds = in.readString();
        LimitOrders = in.readInt();
        Status = in.readInt();
        ProductStatus = in.readInt();
        Shelved = in.readInt();
        Earnest = in.readDouble();
        GroupStatus = in.readInt();
        StatusContent = in.readString();
        ShareUrl = in.readString();
        Guarantee = in.readString();
    }

    /**
     * Framework hook that rebuilds GroupProduct objects and arrays from a Parcel.
     */
    public static final Creator<GroupProduct> CREATOR = new Creator<GroupProduct>() {
        @Override
        public GroupProduct createFromParcel(Parcel in) {
            return new GroupProduct(in);
        }

        @Override
        public GroupProduct[] newArray(int size) {
            return new GroupProduct[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the mirror image of the Parcel constructor's reads; both sequences must stay
     * identical in order and type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeInt(FKWay);
        dest.writeInt(Flag);
        dest.writeInt(ProductId);
        dest.writeString(ProductName);
        dest.writeString(DefaultPic);
        dest.writeString(Unit);
        dest.writeString(Intro);
        dest.writeString(brandname);
        dest.writeString(barcode);
        dest.writeInt(Stock);
        dest.writeInt(FavoriteId);
        dest.writeDouble(weight);
        dest.writeDouble(Price);
        dest.writeDouble(SalesPrice);
        dest.writeDouble(MinPrice);
        dest.writeDouble(MaxPrice);
        dest.writeInt(GroupType);
        dest.writeInt(GroupItemId);
        dest.writeDouble(GroupQuantity);
        dest.writeDouble(TotalQuantity);
        dest.writeDouble(ActualQuantity);
        dest.writeDouble(BuyMinQuantity);
        dest.writeDouble(BuyMaxQuantity);
        dest.writeString(BeginTime);
        dest.writeString(EndTime);
        dest.writeString(PromotionTitle);
        dest.writeString(Description);
        dest.writeString(Remark);
        dest.writeString(LevelIds);
        dest.writeInt(LimitOrders);
        dest.writeInt(Status);
        dest.writeInt(ProductStatus);
        dest.writeInt(Shelved);
        dest.writeDouble(Earnest);
        dest.writeInt(GroupStatus);
        dest.writeString(StatusContent);
        dest.writeString(ShareUrl);
        dest.writeString(Guarantee);
    }
}
