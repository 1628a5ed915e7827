/*
 * Carries a short coupon summary: a name, the linked key and flag, the promotion and discount
 * kinds, a freight value and product and category strings. Gson fills it through @Expose, and
 * Parcelable sends it between components. writeToParcel and the Parcel constructor must keep the
 * same nine-field order.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Coupons implements Parcelable {
     @Expose
     public int Id;
     /**
      * 标题
     **/
     @Expose
     public String Name;
     /**
      * Declared as int here, whereas Coupon declares FKId as a String.
      */
     @Expose
     public int FKId;
     @Expose
     public int FKFlag;
     /**
      * 优惠分类
     **/
     @Expose
     public int PromotionType;
     /**
      * 优惠类型（0-"固定面值优惠"，1-"百分比优惠"）
     **/
     @Expose
     public int DiscountMode;
     @Expose
     public double FreeFreight;
     @Expose
     public String ProductIds;
     @Expose
     public String Categorys;

     /**
      * Mirrors writeToParcel one to one: five ints and a double, with strings at positions 2, 8
      * and 9 in the sequence.
      */
     protected Coupons(Parcel in) {
          Id = in.readInt();
          Name = in.readString();
          FKId = in.readInt();
          FKFlag = in.readInt();
          PromotionType = in.readInt();
          DiscountMode = in.readInt();
          FreeFreight = in.readDouble();
          ProductIds = in.readString();
          Categorys = in.readString();
     }

     @Override
     public int describeContents() {
          return 0;
     }

     @Override
     public void writeToParcel(Parcel dest, int flags) {
          dest.writeInt(Id);
          dest.writeString(Name);
          dest.writeInt(FKId);
          dest.writeInt(FKFlag);
          dest.writeInt(PromotionType);
          dest.writeInt(DiscountMode);
          dest.writeDouble(FreeFreight);
          dest.writeString(ProductIds);
          dest.writeString(Categorys);
     }

     /**
      * Used by Android to rebuild instances. newArray returns an array of nulls of the requested
      * size.
      */
     public static final Creator<Coupons> CREATOR = new Creator<Coupons>() {
          @Override
          public Coupons createFromParcel(Parcel in) {
               return new Coupons(in);
          }

          @Override
          public Coupons[] newArray(int size) {
               return new Coupons[size];
          }
     };
}
