/*
 * Parcelable container for a product's parameters: its id, a flat list of extra ParamValue
 * entries, and a list of GroupParam groups. Parceling is nested, so writeTypedList hands each
 * group to GroupParam.writeToParcel, which then writes that group's own values.
 */
package com.example.ecrbtb.mvp.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/********************************************************************************************************
 * <p>详情页--规格参数 ： 实体<p/><br>
 *******************************************************************************************************/

public class ProductParams implements Parcelable {
    @Expose
    public int ProductId;           // 产品Id
    @Expose
    public List<ParamValue> Extends;  // 扩展参数
    @Expose
    public List<GroupParam> Params;    // 规格参数


    /**
     * Reads the int and then both lists in the order writeToParcel writes them.
     * createTypedArrayList needs each CREATOR because writeTypedList stores no class names, and a
     * null list, written as -1, reads back as null.
     */
    protected ProductParams(Parcel in) {
        ProductId = in.readInt();
        Extends = in.createTypedArrayList(ParamValue.CREATOR);
        Params = in.createTypedArrayList(GroupParam.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ProductId);
        dest.writeTypedList(Extends);
        dest.writeTypedList(Params);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductParams> CREATOR = new Creator<ProductParams>() {
        @Override
        public ProductParams createFromParcel(Parcel in) {
            return new ProductParams(in);
        }

        @Override
        public ProductParams[] newArray(int size) {
            return new ProductParams[size];
        }
    };
}
