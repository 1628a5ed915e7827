/*
 * Holds one name/value row of a product's specification, with its fields marked for Gson and able
 * to pass through a Parcel. getItemType ties every instance to ParameterAdapter's value row, where
 * Name fills tv_type and Value fills tv_value.
 */
package com.example.ecrbtb.mvp.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.detail.adapter.ParameterAdapter;
import com.google.gson.annotations.Expose;

/********************************************************************************************************
 * <p>详情页/规格参数 项值<p/><br>
 *******************************************************************************************************/

public class ParamValue implements MultiItemEntity, Parcelable {

    @Expose
    public String Name;   // 参数名
    @Expose
    public String Value;  // 参数值


    /**
     * Lets rows be created without a Parcel; both fields stay null until they are set.
     */
    public ParamValue() {}

    /**
     * Name must be read before Value to match the order in writeToParcel; reversing the order on
     * either side would swap the two strings.
     */
    protected ParamValue(Parcel in) {
        Name = in.readString();
        Value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeString(Value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParamValue> CREATOR = new Creator<ParamValue>() {
        @Override
        public ParamValue createFromParcel(Parcel in) {
            return new ParamValue(in);
        }

        @Override
        public ParamValue[] newArray(int size) {
            return new ParamValue[size];
        }
    };

    /**
     * Returning the value type makes the adapter inflate item_parameter for this row and cast it
     * back to ParamValue in convert.
     */
    @Override
    public int getItemType() {
        return ParameterAdapter.TYPE_PARAM_VALUE;
    }
}
