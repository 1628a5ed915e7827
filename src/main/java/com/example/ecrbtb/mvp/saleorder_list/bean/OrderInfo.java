/*
 * Holds one sale order as read from the server and carries it between Android components as a
 * Parcelable. Gson fills the @Expose fields from JSON. The Parcel constructor and writeToParcel
 * copy the int, double and String fields in one fixed sequence, and CREATOR rebuilds instances
 * from that sequence. The lists adjusts, children and items are not part of the parcel, so an
 * order that has passed through a Parcel arrives with all three null. The type parameter T only
 * types the children list, and T is lost on the raw-typed CREATOR.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.google.gson.annotations.Expose;

import java.util.List;

public class OrderInfo<T> implements Parcelable {

    /**
     * Under Gson's default naming, each field is matched to the JSON key with the same spelling,
     * capitals included, so renaming a field silently stops it from being filled.
     */
    @Expose
    public int Id;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public String OddNumber;
    @Expose
    public int PayStatus;
    @Expose
    public int UserId;
    @Expose
    public String UserName;
    @Expose
    public int SourceId;
    @Expose
    public String SourceName;
    @Expose
    public int OrderTypeId;
    @Expose
    public String OrderType;
    @Expose
    public int BuyerFKFlag;
    @Expose
    public int IsInvoice;
    @Expose
    public int PayTypeId;
    @Expose
    public int PaymentId;
    @Expose
    public int IsDelivery;
    @Expose
    public double Freight;
    @Expose
    public int FreeFreight;
    @Expose
    public int DeliveryId;
    @Expose
    public int LogisticsId;
    @Expose
    public String LogisticsName;
    @Expose
    public String LogisticsNum;
    @Expose
    public String DiscountDesc;
    @Expose
    public double Weight;
    @Expose
    public double ProductNum;
    @Expose
    public double TotalAmount;
    @Expose
    public double ProductAmount;
    @Expose
    public double PaidMoney;
    @Expose
    public double ProductDiscount;
    @Expose
    public double OrderDiscount;
    @Expose
    public double CouponDiscount;
    @Expose
    public double Discount;
    @Expose
    public double Payables;
    @Expose
    public String BuyRemark;
    @Expose
    public String PayTime;
    @Expose
    public String ReceiveTime;
    @Expose
    public int Status;
    @Expose
    public int PayStatus1;
    @Expose
    public String DispatchTime;
    @Expose
    public int TotalIntegral;
    @Expose
    public String IP;
    @Expose
    public String AddTime;
    @Expose
    public String UpTime;
    @Expose
    public int PayableIntegral;
    @Expose
    public int ParentId;
    @Expose
    public int IsAlone;
    @Expose
    public int DeductionIntegral;
    @Expose
    public double Taxes;
    @Expose
    public double TaxRate;
    @Expose
    public int ReceiveFKFlag;
    @Expose
    public int ReceiveFKId;
    @Expose
    public int ProprietorId;
    @Expose
    public int Proprietor;
    @Expose
    public int FKWay;
    @Expose
    public String Credentials;
    @Expose
    public String CancelReason;
    @Expose
    public int CancelStatus;
    @Expose
    public String Name;
    @Expose
    public String UserName1;
    @Expose
    public String RealName;
    @Expose
    public String Mobile;
    @Expose
    public String Province;
    @Expose
    public String City;
    @Expose
    public String Area;
    @Expose
    public String Address;
    @Expose
    public String PostCode;
    @Expose
    public int IsStore;
    @Expose
    public String PaymentName;
    @Expose
    public String PayName;
    @Expose
    public int TerDiscount;
    @Expose
    public int IsParent;
    /**
     * Gson fills this from JSON, but it is neither written to nor read from the parcel.
     */
    @Expose
    public List<Adjust> adjusts;
    /**
     * The element type comes from the class's type parameter. Like adjusts, it is not parcelled.
     */
    @Expose
    public List<T> children;

    public List<OrderItem> items;

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Parcel values carry no
     * names, so adding, removing or reordering a field on one side only shifts every later read.
     * For example, an extra readString here would consume the int slot meant for the next field. A
     * String written as null comes back as null. adjusts, children and items keep their default of
     * null.
     */
    protected OrderInfo(Parcel in) {
        Id = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        OddNumber = in.readString();
        PayStatus = in.readInt();
        UserId = in.readInt();
        UserName = in.readString();
        SourceId = in.readInt();
        SourceName = in.readString();
        OrderTypeId = in.readInt();
        OrderType = in.readString();
        BuyerFKFlag = in.readInt();
        IsInvoice = in.readInt();
        PayTypeId = in.readInt();
        PaymentId = in.readInt();
        IsDelivery = in.readInt();
        // Freight, Weight and the other double fields must be read with readDouble to match
        // writeDouble. A readInt here would take only part of the written double and misalign
        // every read after it.
        Freight = in.readDouble();
        FreeFreight = in.readInt();
        DeliveryId = in.readInt();
        LogisticsId = in.readInt();
        LogisticsName = in.readString();
        LogisticsNum = in.readString();
        DiscountDesc = in.readString();
        Weight = in.readDouble();
        ProductNum = in.readDouble();
        TotalAmount = in.readDouble();
        ProductAmount = in.readDouble();
        PaidMoney = in.readDouble();
        ProductDiscount = in.readDouble();
        OrderDiscount = in.readDouble();
        CouponDiscount = in.readDouble();
        Discount = in.readDouble();
        Payables = in.readDouble();
        BuyRemark = in.readString();
        PayTime = in.readString();
        ReceiveTime = in.readString();
        Status = in.readInt();
        PayStatus1 = in.readInt();
        DispatchTime = in.readString();
        TotalIntegral = in.readInt();
        IP = in.readString();
        AddTime = in.readString();
        UpTime = in.readString();
        PayableIntegral = in.readInt();
        ParentId = in.readInt();
        IsAlone = in.readInt();
        DeductionIntegral = in.readInt();
        Taxes = in.readDouble();
        TaxRate = in.readDouble();
        ReceiveFKFlag = in.readInt();
        ReceiveFKId = in.readInt();
        ProprietorId = in.readInt();
        Proprietor = in.readInt();
        FKWay = in.readInt();
        Credentials = in.readString();
        CancelReason = in.readString();
        CancelStatus = in.readInt();
        Name = in.readString();
        UserName1 = in.readString();
        RealName = in.readString();
        Mobile = in.readString();
        Province = in.readString();
        City = in.readString();
        Area = in.readString();
        Address = in.readString();
        PostCode = in.readString();
        IsStore = in.readInt();
        PaymentName = in.readString();
        PayName = in.readString();
        TerDiscount = in.readInt();
        IsParent = in.readInt();
    }

    /**
     * Returns 0 because no field is a file descriptor, so the parcel needs no special content
     * flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same fields in the order the Parcel constructor reads them, using the same int,
     * double or String call for each one. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeString(OddNumber);
        dest.writeInt(PayStatus);
        dest.writeInt(UserId);
        dest.writeString(UserName);
        dest.writeInt(SourceId);
        dest.writeString(SourceName);
        dest.writeInt(OrderTypeId);
        dest.writeString(OrderType);
        dest.writeInt(BuyerFKFlag);
        dest.writeInt(IsInvoice);
        dest.writeInt(PayTypeId);
        dest.writeInt(PaymentId);
        dest.writeInt(IsDelivery);
        dest.writeDouble(Freight);
        dest.writeInt(FreeFreight);
        dest.writeInt(DeliveryId);
        dest.writeInt(LogisticsId);
        dest.writeString(LogisticsName);
        dest.writeString(LogisticsNum);
        dest.writeString(DiscountDesc);
        dest.writeDouble(Weight);
        dest.writeDouble(ProductNum);
        dest.writeDouble(TotalAmount);
        dest.writeDouble(ProductAmount);
        dest.writeDouble(PaidMoney);
        dest.writeDouble(ProductDiscount);
        dest.writeDouble(OrderDiscount);
        dest.writeDouble(CouponDiscount);
        dest.writeDouble(Discount);
        dest.writeDouble(Payables);
        dest.writeString(BuyRemark);
        dest.writeString(PayTime);
        dest.writeString(ReceiveTime);
        dest.writeInt(Status);
        dest.writeInt(PayStatus1);
        dest.writeString(DispatchTime);
        dest.writeInt(TotalIntegral);
        dest.writeString(IP);
        dest.writeString(AddTime);
        dest.writeString(UpTime);
        dest.writeInt(PayableIntegral);
        dest.writeInt(ParentId);
        dest.writeInt(IsAlone);
        dest.writeInt(DeductionIntegral);
        dest.writeDouble(Taxes);
        dest.writeDouble(TaxRate);
        dest.writeInt(ReceiveFKFlag);
        dest.writeInt(ReceiveFKId);
        dest.writeInt(ProprietorId);
        dest.writeInt(Proprietor);
        dest.writeInt(FKWay);
        dest.writeString(Credentials);
        dest.writeString(CancelReason);
        dest.writeInt(CancelStatus);
        dest.writeString(Name);
        dest.writeString(UserName1);
        dest.writeString(RealName);
        dest.writeString(Mobile);
        dest.writeString(Province);
        dest.writeString(City);
        dest.writeString(Area);
        dest.writeString(Address);
        dest.writeString(PostCode);
        dest.writeInt(IsStore);
        dest.writeString(PaymentName);
        dest.writeString(PayName);
        dest.writeInt(TerDiscount);
        dest.writeInt(IsParent);
    }

    /**
     * Raw-typed creator that the framework calls to rebuild orders from a Parcel. The receiver
     * gets a raw OrderInfo, so the element type of children is unchecked.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new OrderInfo[size];
        }
    };
}
