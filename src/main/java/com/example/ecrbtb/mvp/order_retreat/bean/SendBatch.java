/*
 * Describes one batch of a goods entry in a depot, with its batch number and three quantities:
 * BatchCount, Stock and InventoryCount. Gson fills the fields, and Parcelable carries all nine
 * fields in matching order between Android components. Retreat and RetreatItem hold lists of
 * these.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class SendBatch implements Parcelable {

    @Expose
    public int Id;
    @Expose
    public int ItemId;
    @Expose
    public int DepotId;
    @Expose
    public int ProductId;
    @Expose
    public int GoodsId;
    @Expose
    public String BatchNumber;
    @Expose
    public double BatchCount;
    @Expose
    public double Stock;
    @Expose
    public double InventoryCount;

    /**
     * Lets callers and Gson create an empty batch and set its fields directly, without a Parcel.
     */
    public SendBatch() {
    }

    /**
     * Reads five ints, one string and three doubles in writeToParcel's order. Changing one side
     * alone shifts every later field.
     */
    protected SendBatch(Parcel in) {
        Id = in.readInt();
        ItemId = in.readInt();
        DepotId = in.readInt();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        BatchNumber = in.readString();
        BatchCount = in.readDouble();
        Stock = in.readDouble();
        InventoryCount = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(ItemId);
        dest.writeInt(DepotId);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeString(BatchNumber);
        dest.writeDouble(BatchCount);
        dest.writeDouble(Stock);
        dest.writeDouble(InventoryCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild a SendBatch, or an array of them, from a Parcel.
     */
    public static final Creator<SendBatch> CREATOR = new Creator<SendBatch>() {
        @Override
        public SendBatch createFromParcel(Parcel in) {
            return new SendBatch(in);
        }

        @Override
        public SendBatch[] newArray(int size) {
            return new SendBatch[size];
        }
    };
}
