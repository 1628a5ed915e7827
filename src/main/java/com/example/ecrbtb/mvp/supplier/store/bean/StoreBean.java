/*
 * Holds one customer record as returned by the supplier customer list call and lets it pass
 * between Android components as a Parcelable. The Parcel constructor reads the fields back in
 * exactly the order that writeToParcel writes them.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class StoreBean implements Parcelable {
    @Expose
    public int Id;//客户主键
    @Expose
    public int StoreId;//客户ID
    @Expose
    public String ShopName;//客户名称
    @Expose
    public String UserName;//负责人姓名
    @Expose
    public String LevelName;//客户等级名称
    @Expose
    public String FKLevelName;//客户等级名称
    @Expose
    public int Integral;//积分
    @Expose
    public String Tel;//电话
    @Expose
    public String Province;//省
    @Expose
    public String City;//市
    @Expose
    public String Area;//区域
    @Expose
    public String Address;//详细地址
    @Expose
    public String AddTime;//添加时间
    @Expose
    public String SN;//SN

    public StoreBean() {
    }

    /**
     * Reads must match writeToParcel field for field and type for type. Inserting or reordering a
     * field on one side only shifts every later value into the wrong field.
     */
    protected StoreBean(Parcel in) {
        Id = in.readInt();
        StoreId = in.readInt();
        ShopName = in.readString();
        UserName = in.readString();
        LevelName = in.readString();
        FKLevelName = in.readString();
        Integral = in.readInt();
        Tel = in.readString();
        Province = in.readString();
        City = in.readString();
        Area = in.readString();
        Address = in.readString();
        AddTime = in.readString();
        SN = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(StoreId);
        dest.writeString(ShopName);
        dest.writeString(UserName);
        dest.writeString(LevelName);
        dest.writeString(FKLevelName);
        dest.writeInt(Integral);
        dest.writeString(Tel);
        dest.writeString(Province);
        dest.writeString(City);
        dest.writeString(Area);
        dest.writeString(Address);
        dest.writeString(AddTime);
        dest.writeString(SN);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Creator<StoreBean> CREATOR = new Creator<StoreBean>() {
        @Override
        public StoreBean createFromParcel(Parcel in) {
            return new StoreBean(in);
        }

        @Override
        public StoreBean[] newArray(int size) {
            return new StoreBean[size];
        }
    };

}
