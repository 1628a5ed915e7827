/*
 * Holds one filter attribute: its Id, its AttrName and its selectable candidates, plus in
 * Candidate a single chosen value's name when getCheckedAttribute builds it.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Function:获取属性
 */

public class Attribute implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public String AttrName;
    @Expose
    public String Candidate;

    public List<Candidate> candidates;

    @Override
    public int describeContents() {
        return 0;
    }

    public Attribute() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeString(this.AttrName);
        dest.writeString(this.Candidate);
    }

    protected Attribute(Parcel in) {
        this.Id = in.readInt();
        this.AttrName = in.readString();
        this.Candidate = in.readString();
    }

    public static final Parcelable.Creator<Attribute> CREATOR = new Parcelable.Creator<Attribute>() {
        @Override
        public Attribute createFromParcel(Parcel source) {
            return new Attribute(source);
        }

        @Override
        public Attribute[] newArray(int size) {
            return new Attribute[size];
        }
    };
}
