/*
 * Holds an app-update record whose fields carry Gson Expose annotations, and makes it Parcelable
 * so it can be passed between Android components. writeToParcel writes the ten fields as ints and
 * strings in one fixed sequence, and the Parcel constructor reads them back in exactly that
 * sequence.
 */
package com.example.ecrbtb.mvp.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class AppUpdateResponse implements Parcelable {
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;

    @Expose
    public int Build;         // 最新build
    @Expose
    public String Version;      // 最新版本 Version
    @Expose
    public String Platfrom;     // 平台
    @Expose
    public String AppName;      // 应用名字
    @Expose
    public String BundleId;     // BundleId
    @Expose
    public String Url;          // 下载包路径
    @Expose
    public int UpdateMode;      // 更新模式
    @Expose
    public String Remark;       //更新说明

    /**
     * Reads the fields in the same sequence that writeToParcel writes them. Adding, removing or
     * reordering a field on one side but not the other shifts every later value.
     */
    protected AppUpdateResponse(Parcel in) {
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        Build = in.readInt();
        Version = in.readString();
        Platfrom = in.readString();
        AppName = in.readString();
        BundleId = in.readString();
        Url = in.readString();
        UpdateMode = in.readInt();
        Remark = in.readString();
    }

    /**
     * Android uses this public static CREATOR to rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Creator<AppUpdateResponse> CREATOR = new Creator<AppUpdateResponse>() {
        @Override
        public AppUpdateResponse createFromParcel(Parcel in) {
            return new AppUpdateResponse(in);
        }

        @Override
        public AppUpdateResponse[] newArray(int size) {
            return new AppUpdateResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(Proprietor);
        parcel.writeInt(ProprietorId);
        parcel.writeInt(Build);
        parcel.writeString(Version);
        parcel.writeString(Platfrom);
        parcel.writeString(AppName);
        parcel.writeString(BundleId);
        parcel.writeString(Url);
        parcel.writeInt(UpdateMode);
        parcel.writeString(Remark);
    }
}
