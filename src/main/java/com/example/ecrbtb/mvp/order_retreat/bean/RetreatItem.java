/*
 * Describes one line of a retreat: its goods and product ids, quantities, price and payable
 * values, integral counts, barter goods and three stock figures. It also holds a back reference to
 * its Retreat and a list of chosen SendBatch entries. Gson fills the @Expose fields, and the
 * Parcel constructor and writeToParcel carry the same 41 scalar fields so the item can cross
 * Android component boundaries. getItemType returns 1, which sets the item apart from Retreat (2)
 * when both appear in one multi-type list.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class RetreatItem implements Parcelable, MultiItemEntity {

    @Expose
    public int Id;
    @Expose
    public int FKId;
    @Expose
    public int FKFlag;
    @Expose
    public int RetreatId;
    @Expose
    public int OrderId;
    @Expose
    public int OrderItemId;
    @Expose
    public int GoodsId;
    @Expose
    public String GoodsName;
    @Expose
    public String SpecValue;
    @Expose
    public int DepotId;
    @Expose
    public double Quantity;
    @Expose
    public double Weight;
    @Expose
    public String ReceiveTime;
    @Expose
    public String ProductName;
    @Expose
    public String DefaultPic;
    @Expose
    public String GoodsCode;
    @Expose
    public int ProductFKId;
    @Expose
    public int ProductFKFlag;
    @Expose
    public int ProductId;
    @Expose
    public int OrderFKId;
    @Expose
    public String OddNumber;
    @Expose
    public double RefuQuantity;
    @Expose
    public double BuyQuantity;
    @Expose
    public double OrderQuantity;
    @Expose
    public double Price;
    @Expose
    public double Payables;
    @Expose
    public double QuotaDiscount;
    @Expose
    public double QuotaAdjust;
    @Expose
    public int Integral;
    @Expose
    public int SalesIntegral;
    @Expose
    public int DeductionIntegral;
    @Expose
    public double RetreatCount;
    @Expose
    public double RetreatTotal;
    @Expose
    public int BarterProductId;
    @Expose
    public int BarterGoodsId;
    @Expose
    public String BarterGoodsName;
    @Expose
    public String BarterDefaultPic;
    /**
     * These three stock fields are declared as DefaultDepot, Supplier, Store. The Parcel code
     * moves them in the reverse order, Store, Supplier, DefaultDepot, on both sides. Any edit must
     * keep the read and the write matched.
     */
    @Expose
    public double DefaultDepotStock;
    @Expose
    public double SupplierGoodsStock;
    @Expose
    public double StoreGoodsStock;
    @Expose
    public String OddNumbers;
    public Retreat Retreat;
    public List<SendBatch> SelectedBatchs;

    /**
     * Returns 1 as the multi-item view type for an item row, while Retreat uses 2. The adapter
     * picks a layout by this value.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Reads the 41 values in writeToParcel's order. Ints, strings and doubles alternate, so a
     * single misplaced read corrupts every later field, the stock figures included.
     */
    protected RetreatItem(Parcel in) {
        Id = in.readInt();
        FKId = in.readInt();
        FKFlag = in.readInt();
        RetreatId = in.readInt();
        OrderId = in.readInt();
        OrderItemId = in.readInt();
        GoodsId = in.readInt();
        GoodsName = in.readString();
        SpecValue = in.readString();
        DepotId = in.readInt();
        Quantity = in.readDouble();
        Weight = in.readDouble();
        ReceiveTime = in.readString();
        ProductName = in.readString();
        DefaultPic = in.readString();
        GoodsCode = in.readString();
        ProductFKId = in.readInt();
        ProductFKFlag = in.readInt();
        ProductId = in.readInt();
        OrderFKId = in.readInt();
        OddNumber = in.readString();
        RefuQuantity = in.readDouble();
        BuyQuantity = in.readDouble();
        OrderQuantity = in.readDouble();
        Price = in.readDouble();
        Payables = in.readDouble();
        QuotaDiscount = in.readDouble();
        QuotaAdjust = in.readDouble();
        Integral = in.readInt();
        SalesIntegral = in.readInt();
        DeductionIntegral = in.readInt();
        RetreatCount = in.readDouble();
        RetreatTotal = in.readDouble();
        BarterProductId = in.readInt();
        BarterGoodsId = in.readInt();
        BarterGoodsName = in.readString();
        BarterDefaultPic = in.readString();
        StoreGoodsStock = in.readDouble();
        SupplierGoodsStock = in.readDouble();
        DefaultDepotStock = in.readDouble();
        OddNumbers = in.readString();
    }

    /**
     * Writes exactly the fields the Parcel constructor reads, with the same types and in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKId);
        dest.writeInt(FKFlag);
        dest.writeInt(RetreatId);
        dest.writeInt(OrderId);
        dest.writeInt(OrderItemId);
        dest.writeInt(GoodsId);
        dest.writeString(GoodsName);
        dest.writeString(SpecValue);
        dest.writeInt(DepotId);
        dest.writeDouble(Quantity);
        dest.writeDouble(Weight);
        dest.writeString(ReceiveTime);
        dest.writeString(ProductName);
        dest.writeString(DefaultPic);
        dest.writeString(GoodsCode);
        dest.writeInt(ProductFKId);
        dest.writeInt(ProductFKFlag);
        dest.writeInt(ProductId);
        dest.writeInt(OrderFKId);
        dest.writeString(OddNumber);
        dest.writeDouble(RefuQuantity);
        dest.writeDouble(BuyQuantity);
        dest.writeDouble(OrderQuantity);
        dest.writeDouble(Price);
        dest.writeDouble(Payables);
        dest.writeDouble(QuotaDiscount);
        dest.writeDouble(QuotaAdjust);
        dest.writeInt(Integral);
        dest.writeInt(SalesIntegral);
        dest.writeInt(DeductionIntegral);
        dest.writeDouble(RetreatCount);
        dest.writeDouble(RetreatTotal);
        dest.writeInt(BarterProductId);
        dest.writeInt(BarterGoodsId);
        dest.writeString(BarterGoodsName);
        dest.writeString(BarterDefaultPic);
        dest.writeDouble(StoreGoodsStock);
        dest.writeDouble(SupplierGoodsStock);
        dest.writeDouble(DefaultDepotStock);
        dest.writeString(OddNumbers);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild a RetreatItem, or an array of them, from a Parcel.
     */
    public static final Creator<RetreatItem> CREATOR = new Creator<RetreatItem>() {
        @Override
        public RetreatItem createFromParcel(Parcel in) {
            return new RetreatItem(in);
        }

        @Override
        public RetreatItem[] newArray(int size) {
            return new RetreatItem[size];
        }
    };
}
