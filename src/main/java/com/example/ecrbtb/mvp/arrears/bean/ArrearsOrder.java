/*
 * Holds one arrears order as returned by the server, with Gson filling the @Expose fields and
 * Parcelable letting the object be passed between Android components. IsChecked is local selection
 * state used by the list adapter; it has no @Expose and is not written to the parcel.
 * writeToParcel and the Parcel constructor handle the same fields in the same order, and CREATOR
 * relies on that to rebuild an instance.
 */
package com.example.ecrbtb.mvp.arrears.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 欠款单实体类
 */

public class ArrearsOrder implements Parcelable {




	/**
	 * 是否已经选中
	 */
	public boolean IsChecked;

	@Expose
	public int Id;
	@Expose
	public int FKFlag;
	@Expose
	public int FKId;
	/**
	 * Shown in each list row after the order-number label.
	 */
	@Expose
	public String OddNumber;
	@Expose
	public int UserId;
	@Expose
	public String UserName;
	@Expose
	public int SourceId;
	@Expose
	public String SourceName;
	@Expose
	public String OrderType;
	@Expose
	public int IsInvoice;
	@Expose
	public String DeliveryTime;
	@Expose
	public String CallConfirm;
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
	public String DeliveryName;
	@Expose
	public int LogisticsId;
	@Expose
	public String LogisticsName;
	@Expose
	public String LogisticsNum;
	@Expose
	public int DiscountType;
	@Expose
	public int DiscountId;
	@Expose
	public double Weight;
	@Expose
	public double Taxes;
	@Expose
	public double TaxRate;
	@Expose
	public double ProductNum;
	@Expose
	public double ProductAmount;
	@Expose
	public double TotalAmount;
	@Expose
	public double ProductDiscount;
	@Expose
	public double OrderDiscount;
	@Expose
	public double CouponDiscount;
	/**
	 * This is the amount the adapter adds up for checked orders when it computes the selected
	 * total.
	 */
	@Expose
	public double Payables;
	@Expose
	public int TotalIntegral;
	@Expose
	public int PayableIntegral;
	@Expose
	public int DeductionIntegral;
	@Expose
	public String Voucher;
	/**
	 * Unlike the other money fields this is a String, so it is written with writeString and read
	 * with readString.
	 */
	@Expose
	public String PayMoney;
	@Expose
	public String BuyRemark;
	@Expose
	public String SellRemark;
	@Expose
	public String DiscountDesc;
	@Expose
	public int Status;
	@Expose
	public int PayStatus;
	@Expose
	public String PayTime;
	@Expose
	public String ReceiveTime;
	@Expose
	public String DispatchTime;
	@Expose
	public String IP;
	/**
	 * Kept as the raw string; the adapter formats it with DateUtils.dateToString7 for display.
	 */
	@Expose
	public String AddTime;
	@Expose
	public String UpTime;
	@Expose
	public String Remark;
	@Expose
	public String Gifts;
	@Expose
	public String Coupons;
	@Expose
	public int IsAlone;
	@Expose
	public int ParentId;
	@Expose
	public int FKWay;
	@Expose
	public int ReceiveFKFlag;
	@Expose
	public int ReceiveFKId;
	@Expose
	public int Proprietor;
	@Expose
	public int ProprietorId;
	@Expose
	public int OrderTypeId;
	@Expose
	public double PaidMoney;
	@Expose
	public String BillCode;
	@Expose
	public String ParentNumber;
	@Expose
	public String OddNumbers;


	@Override
	public int describeContents() {
		// No file descriptors are written, so no special contents flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the parcel format: the constructor below reads the same types in
		// the same sequence, and any field added, removed or reordered must change both places
		// together, or every later field will be read from the wrong bytes.
		dest.writeInt(this.Id);
		dest.writeInt(this.FKFlag);
		dest.writeInt(this.FKId);
		// writeString accepts null and readString gives it back as null, so absent strings survive
		// the round trip.
		dest.writeString(this.OddNumber);
		dest.writeInt(this.UserId);
		dest.writeString(this.UserName);
		dest.writeInt(this.SourceId);
		dest.writeString(this.SourceName);
		dest.writeString(this.OrderType);
		dest.writeInt(this.IsInvoice);
		dest.writeString(this.DeliveryTime);
		dest.writeString(this.CallConfirm);
		dest.writeInt(this.PayTypeId);
		dest.writeInt(this.PaymentId);
		dest.writeInt(this.IsDelivery);
		dest.writeDouble(this.Freight);
		dest.writeInt(this.FreeFreight);
		dest.writeInt(this.DeliveryId);
		dest.writeString(this.DeliveryName);
		dest.writeInt(this.LogisticsId);
		dest.writeString(this.LogisticsName);
		dest.writeString(this.LogisticsNum);
		dest.writeInt(this.DiscountType);
		dest.writeInt(this.DiscountId);
		dest.writeDouble(this.Weight);
		dest.writeDouble(this.Taxes);
		dest.writeDouble(this.TaxRate);
		dest.writeDouble(this.ProductNum);
		dest.writeDouble(this.ProductAmount);
		dest.writeDouble(this.TotalAmount);
		dest.writeDouble(this.ProductDiscount);
		dest.writeDouble(this.OrderDiscount);
		dest.writeDouble(this.CouponDiscount);
		dest.writeDouble(this.Payables);
		dest.writeInt(this.TotalIntegral);
		dest.writeInt(this.PayableIntegral);
		dest.writeInt(this.DeductionIntegral);
		dest.writeString(this.Voucher);
		dest.writeString(this.PayMoney);
		dest.writeString(this.BuyRemark);
		dest.writeString(this.SellRemark);
		dest.writeString(this.DiscountDesc);
		dest.writeInt(this.Status);
		dest.writeInt(this.PayStatus);
		dest.writeString(this.PayTime);
		dest.writeString(this.ReceiveTime);
		dest.writeString(this.DispatchTime);
		dest.writeString(this.IP);
		dest.writeString(this.AddTime);
		dest.writeString(this.UpTime);
		dest.writeString(this.Remark);
		dest.writeString(this.Gifts);
		dest.writeString(this.Coupons);
		dest.writeInt(this.IsAlone);
		dest.writeInt(this.ParentId);
		dest.writeInt(this.FKWay);
		dest.writeInt(this.ReceiveFKFlag);
		dest.writeInt(this.ReceiveFKId);
		dest.writeInt(this.Proprietor);
		dest.writeInt(this.ProprietorId);
		dest.writeInt(this.OrderTypeId);
		dest.writeDouble(this.PaidMoney);
		dest.writeString(this.BillCode);
		dest.writeString(this.ParentNumber);
		dest.writeString(this.OddNumbers);
	}

	/**
	 * Rebuilds an order from a parcel written by writeToParcel; IsChecked is not read, so it
	 * starts false and an order passed this way arrives unselected.
	 */
	protected ArrearsOrder(Parcel in) {
		// Each read must match the type and position of the corresponding write; reading an int
		// where a double was written shifts everything after it.
		this.Id = in.readInt();
		this.FKFlag = in.readInt();
		this.FKId = in.readInt();
		this.OddNumber = in.readString();
		this.UserId = in.readInt();
		this.UserName = in.readString();
		this.SourceId = in.readInt();
		this.SourceName = in.readString();
		this.OrderType = in.readString();
		this.IsInvoice = in.readInt();
		this.DeliveryTime = in.readString();
		this.CallConfirm = in.readString();
		this.PayTypeId = in.readInt();
		this.PaymentId = in.readInt();
		this.IsDelivery = in.readInt();
		this.Freight = in.readDouble();
		this.FreeFreight = in.readInt();
		this.DeliveryId = in.readInt();
		this.DeliveryName = in.readString();
		this.LogisticsId = in.readInt();
		this.LogisticsName = in.readString();
		this.LogisticsNum = in.readString();
		this.DiscountType = in.readInt();
		this.DiscountId = in.readInt();
		this.Weight = in.readDouble();
		this.Taxes = in.readDouble();
		this.TaxRate = in.readDouble();
		this.ProductNum = in.readDouble();
		this.ProductAmount = in.readDouble();
		this.TotalAmount = in.readDouble();
		this.ProductDiscount = in.readDouble();
		this.OrderDiscount = in.readDouble();
		this.CouponDiscount = in.readDouble();
		this.Payables = in.readDouble();
		this.TotalIntegral = in.readInt();
		this.PayableIntegral = in.readInt();
		this.DeductionIntegral = in.readInt();
		this.Voucher = in.readString();
		this.PayMoney = in.readString();
		this.BuyRemark = in.readString();
		this.SellRemark = in.readString();
		this.DiscountDesc = in.readString();
		this.Status = in.readInt();
		this.PayStatus = in.readInt();
		this.PayTime = in.readString();
		this.ReceiveTime = in.readString();
		this.DispatchTime = in.readString();
		this.IP = in.readString();
		this.AddTime = in.readString();
		this.UpTime = in.readString();
		this.Remark = in.readString();
		this.Gifts = in.readString();
		this.Coupons = in.readString();
		this.IsAlone = in.readInt();
		this.ParentId = in.readInt();
		this.FKWay = in.readInt();
		this.ReceiveFKFlag = in.readInt();
		this.ReceiveFKId = in.readInt();
		this.Proprietor = in.readInt();
		this.ProprietorId = in.readInt();
		this.OrderTypeId = in.readInt();
		this.PaidMoney = in.readDouble();
		this.BillCode = in.readString();
		this.ParentNumber = in.readString();
		this.OddNumbers = in.readString();
	}

	/**
	 * Parcelable requires this static field; the system uses it to create instances and arrays
	 * when reading from a parcel.
	 */
	public static final Creator<ArrearsOrder> CREATOR = new Creator<ArrearsOrder>() {
		@Override
		public ArrearsOrder createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, so reading follows the field order fixed by
			// writeToParcel.
			return new ArrearsOrder(source);
		}

		@Override
		public ArrearsOrder[] newArray(int size) {
			// Returns an array of nulls of the requested size; the caller fills the elements.
			return new ArrearsOrder[size];
		}
	};
}
