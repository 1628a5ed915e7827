/*
 * Stores one cache entry in the local xUtils table "CacheData", keyed by FKId and FKFlag and
 * holding the CacheName, CacheParam, CacheData and CacheTime strings, and can travel as a
 * Parcelable.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 描述:缓存表
 */
@Table(name = "CacheData")
public class CacheData implements Parcelable {

    @Column(name = "id",isId = true)
    private int id;

    @Expose
    @Column(name = "FKId")
    public int FKId;

    @Expose
    @Column(name = "FKFlag")
    public int FKFlag;

    @Expose
    @Column(name = "CacheName")
    public String CacheName;

    @Expose
    @Column(name = "CacheParam")
    public String CacheParam;

    @Expose
    @Column(name = "CacheData")
    public String CacheData;

    @Expose
    @Column(name = "CacheTime")
    public String CacheTime;

    public CacheData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.FKId);
        dest.writeInt(this.FKFlag);
        dest.writeString(this.CacheName);
        dest.writeString(this.CacheParam);
        dest.writeString(this.CacheData);
        dest.writeString(this.CacheTime);
    }

    /**
     * Reads in the same order that writeToParcel writes: id, FKId, FKFlag, then the four strings.
     */
    protected CacheData(Parcel in) {
        this.id = in.readInt();
        this.FKId = in.readInt();
        this.FKFlag = in.readInt();
        this.CacheName = in.readString();
        this.CacheParam = in.readString();
        this.CacheData = in.readString();
        this.CacheTime = in.readString();
    }

    public static final Creator<CacheData> CREATOR = new Creator<CacheData>() {
        @Override
        public CacheData createFromParcel(Parcel source) {
            return new CacheData(source);
        }

        @Override
        public CacheData[] newArray(int size) {
            return new CacheData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
