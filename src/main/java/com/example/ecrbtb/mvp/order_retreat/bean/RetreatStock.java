/*
 * Holds stock figures for one goods entry in one depot, keyed by retreat and retreat item.
 * SafeStock and Stock are doubles. Gson fills it, and the Parcel constructor and writeToParcel
 * move the same six fields in matching order.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class RetreatStock implements Parcelable {

    @Expose
    public int RetreatId;
    @Expose
    public int RetreatItemId;
    @Expose
    public int GoodsId;
    @Expose
    public int DepotId;
    @Expose
    public double SafeStock;
    @Expose
    public double Stock;

    /**
     * Four ints followed by two doubles, read in the order writeToParcel writes them.
     */
    protected RetreatStock(Parcel in) {
        RetreatId = in.readInt();
        RetreatItemId = in.readInt();
        GoodsId = in.readInt();
        DepotId = in.readInt();
        SafeStock = in.readDouble();
        Stock = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(RetreatId);
        dest.writeInt(RetreatItemId);
        dest.writeInt(GoodsId);
        dest.writeInt(DepotId);
        dest.writeDouble(SafeStock);
        dest.writeDouble(Stock);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild a RetreatStock, or an array of them, from a Parcel.
     */
    public static final Creator<RetreatStock> CREATOR = new Creator<RetreatStock>() {
        @Override
        public RetreatStock createFromParcel(Parcel in) {
            return new RetreatStock(in);
        }

        @Override
        public RetreatStock[] newArray(int size) {
            return new RetreatStock[size];
        }
    };
}
