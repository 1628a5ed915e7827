/*
 * Represents a seller group in the shopping flow. It is stored in a local xUtils table, listed in
 * a multi-type adapter and passed between components by Parcel. Only the five @Column fields are
 * persisted and parceled. Products and IsChecked exist only in memory and JSON, and reset after
 * unparceling.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.google.gson.annotations.Expose;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 卖家
 */
@Table(name = "Seller")
public class Seller implements MultiItemEntity, Parcelable, Comparable {

     /**
      * Write order is id, Id, Name, SettleType, DeductRate, matching the protected constructor
      * exactly.
      */
     @Override
     public void writeToParcel(Parcel dest, int flags) {
          dest.writeInt(id);
          dest.writeInt(Id);
          dest.writeString(Name);
          dest.writeInt(SettleType);
          dest.writeDouble(DeductRate);
     }

     @Override
     public int describeContents() {
          return 0;
     }
     /**
      * Local row key for the table, distinct from the server's Id, which is stored under the
      * column name SId.
      */
     @Column(name = "id", isId = true)
     public int id;
     @Expose
     @Column(name = "SId")
     public int Id = 0;
     @Expose
     @Column(name = "Name")
     public String Name;
     @Expose
     @Column(name = "SettleType")
     public int SettleType;
     @Expose
     @Column(name = "DeductRate")
     public double DeductRate;
     @Expose
     public List<Product> Products;

     @Expose
     public boolean IsChecked;

     protected Seller(Parcel in) {
          id = in.readInt();
          Id = in.readInt();
          Name = in.readString();
          SettleType = in.readInt();
          DeductRate = in.readDouble();
     }

     public static final Parcelable.Creator<Seller> CREATOR = new Creator<Seller>() {
          @Override
          public Seller createFromParcel(Parcel source) {
               return new Seller(source);
          }

          @Override
          public Seller[] newArray(int size) {
               return new Seller[size];
          }
     };

     public Seller() {
     }

     /**
      * Returns 0 for every seller, so the adapter gives all of them a single view type.
      */
     @Override
     public int getItemType() {
          return 0;
     }

     /**
      * Sorts ascending by SettleType difference. Seller types 2 and 1 give 1, so the type 1 seller
      * comes first. A non-Seller argument throws ClassCastException.
      */
     @Override
     public int compareTo(Object o) {
          Seller seller = (Seller) o;
          return SettleType - seller.SettleType;
     }
}
