/*
 * Holds one customer level entry from the level list call and makes it Parcelable. The Parcel
 * constructor reads the eight fields in the same order and types that writeToParcel writes them,
 * so both must change together.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class StoreLevel implements Parcelable {
    @Expose
    public int Id;  //等级主键
    @Expose
    public String Name;//等级名称
    @Expose
    public int PreviousId;//上一等级ID
    @Expose
    public int IsDefault;//是否默认
    @Expose
    public int ZoneId;//代理区域ID
    @Expose
    public int ProprietorId;//添加者ID
    @Expose
    public int Proprietor;//添加者
    @Expose
    public int Status;//状态

    public StoreLevel() {
    }

    /**
     * Name is the only string and every other field is an int, so swapping two of them on one side
     * misassigns values without any error.
     */
    protected StoreLevel(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        PreviousId = in.readInt();
        IsDefault = in.readInt();
        ZoneId = in.readInt();
        ProprietorId = in.readInt();
        Proprietor = in.readInt();
        Status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeInt(PreviousId);
        dest.writeInt(IsDefault);
        dest.writeInt(ZoneId);
        dest.writeInt(ProprietorId);
        dest.writeInt(Proprietor);
        dest.writeInt(Status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances and typed arrays when a Parcel is unpacked.
     */
    public static final Creator<StoreLevel> CREATOR = new Creator<StoreLevel>() {
        @Override
        public StoreLevel createFromParcel(Parcel in) {
            return new StoreLevel(in);
        }

        @Override
        public StoreLevel[] newArray(int size) {
            return new StoreLevel[size];
        }
    };
}
