/*
 * Holds one batch row linking an order, an order item, a retreat and a goods entry to a batch
 * number and a quantity. Gson fills the @Expose fields from JSON, and Parcelable lets Android pass
 * the object between components. The Parcel constructor and writeToParcel move the same ten fields
 * in the same order, and CREATOR rebuilds instances from that stream.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class InventoryBatch implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public int OrderId;
    @Expose
    public int OrderItemId;
    @Expose
    public int RetreatId;
    @Expose
    public int ItemId;
    @Expose
    public int ProductId;
    @Expose
    public int GoodsId;
    @Expose
    public String BatchNumber;
    @Expose
    public double Quantity;
    @Expose
    public int Flag;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later read onto the wrong bytes.
     */
    protected InventoryBatch(Parcel in) {
        Id = in.readInt();
        OrderId = in.readInt();
        OrderItemId = in.readInt();
        RetreatId = in.readInt();
        ItemId = in.readInt();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        BatchNumber = in.readString();
        Quantity = in.readDouble();
        Flag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(OrderId);
        dest.writeInt(OrderItemId);
        dest.writeInt(RetreatId);
        dest.writeInt(ItemId);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeString(BatchNumber);
        dest.writeDouble(Quantity);
        dest.writeInt(Flag);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InventoryBatch> CREATOR = new Creator<InventoryBatch>() {
        @Override
        public InventoryBatch createFromParcel(Parcel in) {
            return new InventoryBatch(in);
        }

        @Override
        public InventoryBatch[] newArray(int size) {
            return new InventoryBatch[size];
        }
    };
}
