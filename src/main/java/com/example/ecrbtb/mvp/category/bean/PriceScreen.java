/*
 * Holds a minimum and maximum price as strings, marked @Expose for Gson, and passes them between
 * Android components as a Parcelable.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 价格筛选实体类
 */
public class PriceScreen implements Parcelable {
    @Expose
    public String MinPrice;
    @Expose
    public String MaxPrice;


    /**
     * Reads in the same order writeToParcel writes, so changing one order without the other swaps
     * the two prices.
     */
    protected PriceScreen(Parcel in) {
        MinPrice = in.readString();
        MaxPrice = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PriceScreen> CREATOR = new Creator<PriceScreen>() {
        @Override
        public PriceScreen createFromParcel(Parcel in) {
            return new PriceScreen(in);
        }

        @Override
        public PriceScreen[] newArray(int size) {
            return new PriceScreen[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(MinPrice);
        parcel.writeString(MaxPrice);
    }
}
