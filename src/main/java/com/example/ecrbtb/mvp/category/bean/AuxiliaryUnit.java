/*
 * Holds a product's auxiliary unit, which can be passed both through Java serialisation and as a
 * Parcelable. The parcel constructor must read in the same order that writeToParcel writes: Id,
 * FKId, ProductId, Name, Translated, IsMinSaleUnit, IsDefaultUnit.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 描述:辅助单位实体类
 */
public class AuxiliaryUnit implements Serializable, Parcelable {

    protected AuxiliaryUnit(Parcel in) {
        Id=in.readInt();
        FKId=in.readInt();
        ProductId=in.readInt();
        Name = in.readString();
        Translated =in.readDouble();
        IsMinSaleUnit=in.readInt();
        IsDefaultUnit =in.readInt();
    }
    @Expose
    public int Id;

    @Expose(serialize = false,deserialize = true)
    public int FKId;

    @Expose(serialize = false,deserialize = true)
    public int ProductId;

    @Expose
    public String Name;

    @Expose
    public double Translated;

    @Expose(serialize = false,deserialize = true)
    public int IsMinSaleUnit;

    @Expose(serialize = false,deserialize = true)
    public int IsDefaultUnit;

    /**
     * AuxiliaryName and IsSelected are neither exposed nor parcelled, so a parcelled copy has null
     * and false.
     */
    public String AuxiliaryName;

    public boolean IsSelected;

    public AuxiliaryUnit() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKId);
        dest.writeInt(ProductId);
        dest.writeString(Name);
        dest.writeDouble(Translated);
        dest.writeInt(IsMinSaleUnit);
        dest.writeInt(IsDefaultUnit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuxiliaryUnit> CREATOR = new Creator<AuxiliaryUnit>() {
        @Override
        public AuxiliaryUnit createFromParcel(Parcel in) {
            return new AuxiliaryUnit(in);
        }

        @Override
        public AuxiliaryUnit[] newArray(int size) {
            return new AuxiliaryUnit[size];
        }
    };
}
