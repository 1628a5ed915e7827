/*
 * Cart models one shopping-cart line: user, product and goods ids, spec text, base-unit quantity,
 * auxiliary-unit quantity and rate, and discount ids. Gson @Expose marks every field for JSON.
 * Parcelable support lets it pass between Android components: writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.example.ecrbtb.mvp.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Cart implements Parcelable {

    @Expose
    public int FKFlag;             //前端标志
    @Expose
    public int FKId;               //前端标志编码
    @Expose
    public int UserId;
    @Expose
    public int ProductId;
    @Expose
    public int GoodsId;
    @Expose
    public String SpecValue;
    @Expose
    public double Quantity;        //基本单位数量
    @Expose
    public String AuxUnit;         //辅助单位

    @Expose
    public double AuxQty;          //辅助单位数量
    @Expose
    public double AuxRate;         //辅助单位汇率
    @Expose
    public int DiscountType;
    @Expose
    public int DiscountId;

    /**
     * Strings start empty rather than null and AuxRate starts at 1.0. DiscountType and DiscountId
     * are not set here, so they keep the Java default of 0.
     */
    public Cart() {
        FKFlag = 0;
        FKId = 0;
        UserId = 0;
        ProductId = 0;
        GoodsId = 0;
        SpecValue = "";
        Quantity = 0;
        AuxUnit = "";
        AuxQty = 0;
        AuxRate = 1.0;

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.FKFlag);
        dest.writeInt(this.FKId);
        dest.writeInt(this.UserId);
        dest.writeInt(this.ProductId);
        dest.writeInt(this.GoodsId);
        dest.writeString(this.SpecValue);
        dest.writeDouble(this.Quantity);
        dest.writeInt(this.DiscountType);
        dest.writeInt(this.DiscountId);
        dest.writeString(this.AuxUnit);
        dest.writeDouble(this.AuxQty);
        dest.writeDouble(this.AuxRate);
    }

    /**
     * Reads must mirror writeToParcel exactly, or values land in the wrong fields.
     */
    protected Cart(Parcel in) {
        this.FKFlag = in.readInt();
        this.FKId = in.readInt();
        this.UserId = in.readInt();
        this.ProductId = in.readInt();
        this.GoodsId = in.readInt();
        this.SpecValue = in.readString();
        this.Quantity = in.readDouble();
        this.DiscountType = in.readInt();
        this.DiscountId = in.readInt();
        this.AuxUnit = in.readString();
        this.AuxQty = in.readDouble();
        this.AuxRate = in.readDouble();
    }

    /**
     * Android looks up this static CREATOR to rebuild Cart objects and arrays from a Parcel.
     */
    public static final Creator<Cart> CREATOR = new Creator<Cart>() {
        @Override
        public Cart createFromParcel(Parcel source) {
            return new Cart(source);
        }

        @Override
        public Cart[] newArray(int size) {
            return new Cart[size];
        }
    };
}
