/*
 * Holds one customer category entry from the category list call and makes it Parcelable. The
 * Parcel constructor reads the fields in the same order and types as writeToParcel.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class StoreType implements Parcelable {
    @Expose
    public int Id;//客户分类主键
    @Expose
    public String TypeName;// 分类名称
    @Expose
    public String Keyword;// 关键字
    @Expose
    public int ProprietorId; //添加者ID
    @Expose
    public int Proprietor;//添加者
    @Expose
    public int ZoneId;//代理区域ID
    @Expose
    public String AddTime;//添加时间
    @Expose
    public int Status;//状态

    public StoreType() {
    }

    /**
     * TypeName, Keyword and AddTime are strings placed between int fields. Reading out of step
     * with writeToParcel leaves every later field with the wrong value, so keep the two lists
     * aligned.
     */
    protected StoreType(Parcel in) {
        Id = in.readInt();
        TypeName = in.readString();
        Keyword = in.readString();
        ProprietorId = in.readInt();
        Proprietor = in.readInt();
        ZoneId = in.readInt();
        AddTime = in.readString();
        Status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(TypeName);
        dest.writeString(Keyword);
        dest.writeInt(ProprietorId);
        dest.writeInt(Proprietor);
        dest.writeInt(ZoneId);
        dest.writeString(AddTime);
        dest.writeInt(Status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances and typed arrays when a Parcel is unpacked.
     */
    public static final Creator<StoreType> CREATOR = new Creator<StoreType>() {
        @Override
        public StoreType createFromParcel(Parcel in) {
            return new StoreType(in);
        }

        @Override
        public StoreType[] newArray(int size) {
            return new StoreType[size];
        }
    };
}
