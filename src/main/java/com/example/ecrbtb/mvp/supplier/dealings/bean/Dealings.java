/*
 * Holds one row of supplier dealings data as public fields that Gson fills and that Android moves
 * between components through a Parcel. The row covers a store, a member account, receivable and
 * payable amounts, balances, ids, points and times. The Parcel constructor and writeToParcel must
 * handle fields in the same order, and CREATOR is the entry point the platform uses to rebuild
 * instances.
 */
package com.example.ecrbtb.mvp.supplier.dealings.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 业绩查询
 *
 */

public class Dealings implements Parcelable {

    // 业绩ID
    @Expose
    public int Id;
    // 门店名称
    @Expose
    public String Name;
    // 会员账号
    @Expose
    public String UserName;
    // 应收款
    @Expose
    public double ReceivableAmount;
    // 应付款
    @Expose
    public double PayableAmount;
    // 企业余额
    @Expose
    public double EnbBalance;
    // 余额
    @Expose
    public double Balance;
    // 供货商ID
    @Expose
    public int SupplierId;
    // 门店ID
    @Expose
    public int StoreId;
    // 级别ID
    @Expose
    public int LevelId;
    // 积分
    @Expose
    public int Integral;
    // 添加时间
    @Expose
    public String AddTime;
    // 开始时间
    public String BeginTime;
    // 结束时间
    public String EndTime;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method but not the other shifts every later value, for example reading a
     * double where an int was written.
     */
    protected Dealings(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        UserName = in.readString();
        ReceivableAmount = in.readDouble();
        PayableAmount = in.readDouble();
        EnbBalance = in.readDouble();
        Balance = in.readDouble();
        SupplierId = in.readInt();
        StoreId = in.readInt();
        LevelId = in.readInt();
        Integral = in.readInt();
        AddTime = in.readString();
        BeginTime = in.readString();
        EndTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(UserName);
        dest.writeDouble(ReceivableAmount);
        dest.writeDouble(PayableAmount);
        dest.writeDouble(EnbBalance);
        dest.writeDouble(Balance);
        dest.writeInt(SupplierId);
        dest.writeInt(StoreId);
        dest.writeInt(LevelId);
        dest.writeInt(Integral);
        dest.writeString(AddTime);
        dest.writeString(BeginTime);
        dest.writeString(EndTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no special contents flag applies.
        return 0;
    }

    /**
     * Parcelable requires a static field with this exact name. newArray only allocates an empty
     * typed array of the requested size.
     */
    public static final Creator<Dealings> CREATOR = new Creator<Dealings>() {
        @Override
        public Dealings createFromParcel(Parcel in) {
            return new Dealings(in);
        }

        @Override
        public Dealings[] newArray(int size) {
            return new Dealings[size];
        }
    };
}
