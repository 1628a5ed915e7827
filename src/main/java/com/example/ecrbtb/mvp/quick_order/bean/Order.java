/*
 * Holds one order as parsed from JSON, carries it between Android components through Parcel, and
 * acts as the footer row in LongPurchaseAdapter. Every field is public and marked with @Expose for
 * Gson. The Parcel constructor and writeToParcel must handle the same fields in the same order and
 * with the same types, because a Parcel is read back strictly in sequence. The two item lists are
 * not parcelled, so a copy rebuilt from a Parcel has OrderItems and Children set to null.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.quick_order.adapter.LongPurchaseAdapter;
import com.google.gson.annotations.Expose;

import java.util.List;

public class Order implements Parcelable, MultiItemEntity {
    @Expose
    public int Id;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public int FKWay;
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;
    @Expose
    public int ParentId;
    @Expose
    public int IsAlone;
    @Expose
    public String BuyRemark;
    @Expose
    public int SourceId;
    @Expose
    public String SourceName;
    @Expose
    public String OrderType;
    /**
     * Shown as the order number in the header row of the long-purchase list.
     */
    @Expose
    public String OddNumber;
    @Expose
    public double Payables;
    @Expose
    public int PayableIntegral;
    @Expose
    public int DeductionIntegral;
    @Expose
    public String PayName;
    @Expose
    public String ReType;
    @Expose
    public int IsInvoice;
    @Expose
    public int OrderTypeId;
    @Expose
    public int PayTypeId;
    @Expose
    public int PaymentId;
    @Expose
    public int IsDelivery;
    /**
     * The amounts are doubles and are parcelled with writeDouble and readDouble, so their type
     * must stay the same on both sides.
     */
    @Expose
    public double TotalAmount;
    @Expose
    public double ProductAmount;
    @Expose
    public double ProductDiscount;
    @Expose
    public double OrderDiscount;
    @Expose
    public double CouponDiscount;
    @Expose
    public double PaidMoney;
    @Expose
    public int IsPrint;
    @Expose
    public int UserId;
    @Expose
    public String UserName;
    @Expose
    public String ReceiveTime;
    @Expose
    public int TotalIntegral;
    @Expose
    public int Status;
    @Expose
    public int PayStatus;
    @Expose
    public int CancelStatus;
    @Expose
    public String CancelReason;
    @Expose
    public String OrderStatus;
    @Expose
    public String PayTime;
    @Expose
    public String OrderTime;
    @Expose
    public String DispatchTime;
    @Expose
    public String IP;
    @Expose
    public String AddTime;
    @Expose
    public String UpTime;
    @Expose
    public String Gifts;
    @Expose
    public String Coupons;
    @Expose
    public int InvType;
    @Expose
    public int Status1;
    /**
     * Stored as a double so that fractional quantities survive. The footer shows it as the piece
     * count through MoneyUtil.convertQuantityFormat.
     */
    @Expose
    public double ProductNum;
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
    public double Weight;
    @Expose
    public double Taxes;
    @Expose
    public double TaxRate;
    @Expose
    public String SplitCount;
    @Expose
    public int IsRefund;
    @Expose
    public String PayCallbackNumber;
    @Expose
    public double ItemCount;
    @Expose
    public String fkName;
    @Expose
    public int IsRetreatAuthor;
    @Expose
    public double RetreatCount;
    @Expose
    public int IsComment;
    @Expose
    public int ReceiveFKFlag;
    @Expose
    public int ReceiveFKId;
    @Expose
    public String ReceiveName;
    @Expose
    public String ReceiveProvince;
    @Expose
    public String ReceiveCity;
    @Expose
    public String ReceiveArea;
    @Expose
    public String ReceiveAddress;
    @Expose
    public String ReceiveMobile;
    @Expose
    public String PostCode;
    @Expose
    public String ParentOddNumber;
    @Expose
    public String DisplayName;
    @Expose
    public String PaymentName;
    @Expose
    public int Discount;
    /**
     * Its size is the kind count in the footer. When it is null, the footer shows 0.
     */
    @Expose
    public List<OrderItem> OrderItems;
    /**
     * Like OrderItems, this list is left out of the Parcel, so it does not survive an unparcelled
     * copy.
     */
    @Expose
    public List<OrderItem> Children;
    @Expose
    public int FlowFKFlag;
    @Expose
    public int FlowFKId;
    @Expose
    public int ClerkId;
    @Expose
    public String ClerkName;
    @Expose
    public String ClerkMobile;
    @Expose
    public String SellerName;
    @Expose
    public String OddNumbers;
    @Expose
    public String EncryptOddNumber;
    @Expose
    public double TotalPayables;

    /**
     * Lets code build an empty order, and gives Gson a no-argument constructor, since the only
     * other one needs a Parcel.
     */
    public Order(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. If one read is missing, added
     * or of the wrong type, every value after it shifts to the wrong field, or a read fails.
     */
    protected Order(Parcel in) {
        this.Id = in.readInt();
        this.FKFlag = in.readInt();
        this.FKId = in.readInt();
        this.FKWay = in.readInt();
        this.Proprietor = in.readInt();
        this.ProprietorId = in.readInt();
        this.ParentId = in.readInt();
        this.IsAlone = in.readInt();
        // Strings are read with readString, which gives back null for a null that was written, so
        // nullable text fields come through as null.
        this.BuyRemark = in.readString();
        this.SourceId = in.readInt();
        this.SourceName = in.readString();
        this.OrderType = in.readString();
        this.OddNumber = in.readString();
        this.Payables = in.readDouble();
        this.PayableIntegral = in.readInt();
        this.DeductionIntegral = in.readInt();
        this.PayName = in.readString();
        this.ReType = in.readString();
        this.IsInvoice = in.readInt();
        this.OrderTypeId = in.readInt();
        this.PayTypeId = in.readInt();
        this.PaymentId = in.readInt();
        this.IsDelivery = in.readInt();
        this.TotalAmount = in.readDouble();
        this.ProductAmount = in.readDouble();
        this.ProductDiscount = in.readDouble();
        this.OrderDiscount = in.readDouble();
        this.CouponDiscount = in.readDouble();
        this.PaidMoney = in.readDouble();
        this.IsPrint = in.readInt();
        this.UserId = in.readInt();
        this.UserName = in.readString();
        this.ReceiveTime = in.readString();
        this.TotalIntegral = in.readInt();
        this.Status = in.readInt();
        this.PayStatus = in.readInt();
        this.CancelStatus = in.readInt();
        this.CancelReason = in.readString();
        this.OrderStatus = in.readString();
        this.PayTime = in.readString();
        this.OrderTime = in.readString();
        this.DispatchTime = in.readString();
        this.IP = in.readString();
        this.AddTime = in.readString();
        this.UpTime = in.readString();
        this.Gifts = in.readString();
        this.Coupons = in.readString();
        this.InvType = in.readInt();
        this.Status1 = in.readInt();
        // ProductNum is a double here, matching writeDouble in writeToParcel.
        this.ProductNum = in.readDouble();
        this.Freight = in.readDouble();
        this.FreeFreight = in.readInt();
        this.DeliveryId = in.readInt();
        this.LogisticsId = in.readInt();
        this.LogisticsName = in.readString();
        this.LogisticsNum = in.readString();
        this.Weight = in.readDouble();
        this.Taxes = in.readDouble();
        this.TaxRate = in.readDouble();
        this.SplitCount = in.readString();
        this.IsRefund = in.readInt();
        this.PayCallbackNumber = in.readString();
        this.ItemCount = in.readDouble();
        this.fkName = in.readString();
        this.IsRetreatAuthor = in.readInt();
        this.RetreatCount = in.readDouble();
        this.IsComment = in.readInt();
        this.ReceiveFKFlag = in.readInt();
        this.ReceiveFKId = in.readInt();
        this.ReceiveName = in.readString();
        this.ReceiveProvince = in.readString();
        this.ReceiveCity = in.readString();
        this.ReceiveArea = in.readString();
        this.ReceiveAddress = in.readString();
        this.ReceiveMobile = in.readString();
        this.PostCode = in.readString();
        this.ParentOddNumber = in.readString();
        this.DisplayName = in.readString();
        this.PaymentName = in.readString();
        // After Discount the reads jump straight to FlowFKFlag, mirroring writeToParcel, which
        // skips the OrderItems and Children lists.
        this.Discount = in.readInt();
        this.FlowFKFlag = in.readInt();
        this.FlowFKId = in.readInt();
        this.ClerkId = in.readInt();
        this.ClerkName = in.readString();
        this.ClerkMobile = in.readString();
        this.SellerName = in.readString();
        this.OddNumbers = in.readString();
        this.EncryptOddNumber = in.readString();
        // TotalPayables is the last value in the Parcel. A new field must be added at the same
        // place in both methods.
        this.TotalPayables = in.readDouble();
    }

    /**
     * Android looks up this static field by name to rebuild an Order from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            // Returns an array of nulls; the Parcel code fills it.
            return new Order[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the Parcel layout that the Parcel constructor reads back.
        dest.writeInt(this.Id);
        dest.writeInt(this.FKFlag);
        dest.writeInt(this.FKId);
        dest.writeInt(this.FKWay);
        dest.writeInt(this.Proprietor);
        dest.writeInt(this.ProprietorId);
        dest.writeInt(this.ParentId);
        dest.writeInt(this.IsAlone);
        dest.writeString(this.BuyRemark);
        dest.writeInt(this.SourceId);
        dest.writeString(this.SourceName);
        dest.writeString(this.OrderType);
        // The order number is written as a string in the same slot the constructor reads it from.
        dest.writeString(this.OddNumber);
        dest.writeDouble(this.Payables);
        dest.writeInt(this.PayableIntegral);
        dest.writeInt(this.DeductionIntegral);
        dest.writeString(this.PayName);
        dest.writeString(this.ReType);
        dest.writeInt(this.IsInvoice);
        dest.writeInt(this.OrderTypeId);
        dest.writeInt(this.PayTypeId);
        dest.writeInt(this.PaymentId);
        dest.writeInt(this.IsDelivery);
        dest.writeDouble(this.TotalAmount);
        dest.writeDouble(this.ProductAmount);
        dest.writeDouble(this.ProductDiscount);
        dest.writeDouble(this.OrderDiscount);
        dest.writeDouble(this.CouponDiscount);
        dest.writeDouble(this.PaidMoney);
        dest.writeInt(this.IsPrint);
        dest.writeInt(this.UserId);
        dest.writeString(this.UserName);
        dest.writeString(this.ReceiveTime);
        dest.writeInt(this.TotalIntegral);
        dest.writeInt(this.Status);
        dest.writeInt(this.PayStatus);
        dest.writeInt(this.CancelStatus);
        dest.writeString(this.CancelReason);
        dest.writeString(this.OrderStatus);
        dest.writeString(this.PayTime);
        dest.writeString(this.OrderTime);
        dest.writeString(this.DispatchTime);
        dest.writeString(this.IP);
        dest.writeString(this.AddTime);
        dest.writeString(this.UpTime);
        dest.writeString(this.Gifts);
        dest.writeString(this.Coupons);
        dest.writeInt(this.InvType);
        dest.writeInt(this.Status1);
        // ProductNum, Freight, Weight, Taxes and TaxRate go out as doubles, so the reads must use
        // readDouble.
        dest.writeDouble(this.ProductNum);
        dest.writeDouble(this.Freight);
        dest.writeInt(this.FreeFreight);
        dest.writeInt(this.DeliveryId);
        dest.writeInt(this.LogisticsId);
        dest.writeString(this.LogisticsName);
        dest.writeString(this.LogisticsNum);
        dest.writeDouble(this.Weight);
        dest.writeDouble(this.Taxes);
        dest.writeDouble(this.TaxRate);
        dest.writeString(this.SplitCount);
        dest.writeInt(this.IsRefund);
        dest.writeString(this.PayCallbackNumber);
        dest.writeDouble(this.ItemCount);
        dest.writeString(this.fkName);
        dest.writeInt(this.IsRetreatAuthor);
        dest.writeDouble(this.RetreatCount);
        dest.writeInt(this.IsComment);
        dest.writeInt(this.ReceiveFKFlag);
        dest.writeInt(this.ReceiveFKId);
        dest.writeString(this.ReceiveName);
        dest.writeString(this.ReceiveProvince);
        dest.writeString(this.ReceiveCity);
        dest.writeString(this.ReceiveArea);
        dest.writeString(this.ReceiveAddress);
        dest.writeString(this.ReceiveMobile);
        dest.writeString(this.PostCode);
        dest.writeString(this.ParentOddNumber);
        dest.writeString(this.DisplayName);
        dest.writeString(this.PaymentName);
        // Discount is an int here, unlike the money fields, and must be read back with readInt.
        dest.writeInt(this.Discount);
        dest.writeInt(this.FlowFKFlag);
        dest.writeInt(this.FlowFKId);
        dest.writeInt(this.ClerkId);
        dest.writeString(this.ClerkName);
        dest.writeString(this.ClerkMobile);
        dest.writeString(this.SellerName);
        dest.writeString(this.OddNumbers);
        dest.writeString(this.EncryptOddNumber);
        // The final write must match the final read, TotalPayables, or the Parcel is read out of
        // step.
        dest.writeDouble(this.TotalPayables);
    }

    @Override
    public int getItemType() {
        return LongPurchaseAdapter.TYPE_PURCHASE_FOOTER;
    }
}
