/*
 * Represents a merchant (store) that Gson reads from JSON, that the local Store table keeps under
 * the server's store id, and that Android components pass to each other as a Parcelable. The
 * Parcel constructor and writeToParcel move all twenty fields in one fixed order, with ints and
 * strings interleaved, and CREATOR rebuilds a Store from that stream. Both methods must therefore
 * change together.
 */
package com.example.ecrbtb.mvp.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商户(门店)
 */
@Table(name = "Store")
public class Store implements Parcelable {

    /**
     * 商户ID，存在StoreId列，查询都按StoreId
     */
    @Expose
    @Column(name = "StoreId", isId = true, autoGen = false)
    public int Id;

    @Expose
    @Column(name = "Name")
    public String Name;

    @Expose
    @Column(name = "ShopName")
    public String ShopName;

    @Expose
    @Column(name = "Logo")
    public String Logo;

    @Expose
    @Column(name = "Tel")
    public String Tel;

    @Expose
    @Column(name = "Province")
    public String Province;

    @Expose
    @Column(name = "City")
    public String City;

    @Expose
    @Column(name = "Area")
    public String Area;

    @Expose
    @Column(name = "Address")
    public String Address;

    @Expose
    @Column(name = "Proprietor")
    public int Proprietor;

    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;

    @Expose
    @Column(name = "ZoneId")
    public int ZoneId;

    /**
     * 客户等级
     */
    @Expose
    @Column(name = "LevelId")
    public int LevelId;

    @Expose
    @Column(name = "LevelName")
    public String LevelName;

    /**
     * 客户类型
     */
    @Expose
    @Column(name = "TypeId")
    public int TypeId;

    /**
     * 负责人(登录名)
     */
    @Expose
    @Column(name = "UserName")
    public String UserName;

    @Expose
    @Column(name = "AddTime")
    public String AddTime;

    @Expose
    @Column(name = "SN")
    public String SN;

    /**
     * 状态(1:启用)
     */
    @Expose
    @Column(name = "Status")
    public int Status;

    /**
     * 是否开票(1:是)
     */
    @Expose
    @Column(name = "IsInvoice")
    public int IsInvoice;

    public Store() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A Parcel carries no field
     * names, so swapping Name and ShopName would silently fill the wrong fields, and reading an
     * int where a string was written would misalign every later read.
     */
    protected Store(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        ShopName = in.readString();
        Logo = in.readString();
        Tel = in.readString();
        Province = in.readString();
        City = in.readString();
        Area = in.readString();
        Address = in.readString();
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        ZoneId = in.readInt();
        LevelId = in.readInt();
        LevelName = in.readString();
        TypeId = in.readInt();
        UserName = in.readString();
        AddTime = in.readString();
        SN = in.readString();
        Status = in.readInt();
        IsInvoice = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id is written first so that the Parcel constructor reads it first; a new field must go
        // at the same position in both methods.
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(ShopName);
        dest.writeString(Logo);
        dest.writeString(Tel);
        dest.writeString(Province);
        dest.writeString(City);
        dest.writeString(Area);
        dest.writeString(Address);
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
        dest.writeInt(ZoneId);
        dest.writeInt(LevelId);
        dest.writeString(LevelName);
        dest.writeInt(TypeId);
        dest.writeString(UserName);
        dest.writeString(AddTime);
        dest.writeString(SN);
        dest.writeInt(Status);
        dest.writeInt(IsInvoice);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild a Store, or an array of them, from a Parcel, for
     * example when a Store travels as an Intent extra.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
