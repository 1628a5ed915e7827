/*
 * Parcelable holder for one named group of specification values, so that the group name and its
 * ParamValue list can be written to a Parcel and rebuilt from it.
 */
package com.example.ecrbtb.mvp.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/********************************************************************************************************
 * <p>详情页/规格参数 分组提示<p/><br>
 *******************************************************************************************************/

public class GroupParam implements Parcelable {
    @Expose
    public String GroupName;  // 参数 分组名称

    @Expose
    public List<ParamValue> Values;


    /**
     * Reads the fields in the same order writeToParcel writes them, and readArrayList needs
     * ParamValue's class loader to recreate the list elements that writeList stored.
     */
    protected GroupParam(Parcel in) {
        GroupName = in.readString();
        Values = in.readArrayList(ParamValue.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GroupName);
        dest.writeList(Values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The class's only constructor takes a Parcel, so Android rebuilds instances through this
     * creator.
     */
    public static final Creator<GroupParam> CREATOR = new Creator<GroupParam>() {
        @Override
        public GroupParam createFromParcel(Parcel in) {
            return new GroupParam(in);
        }

        @Override
        public GroupParam[] newArray(int size) {
            return new GroupParam[size];
        }
    };
}
