/*
 * Describes one logistics entry with its keyword, name, description, status, ordering value, time
 * and owner fields. Gson fills it from JSON, and Parcelable lets Android pass it between
 * components. The Parcel constructor and writeToParcel carry all nine fields in matching order.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Logistic implements Parcelable{

    @Expose
    public int Id;
    @Expose
    public String Keyword;
    @Expose
    public String Name;
    @Expose
    public String Description;
    @Expose
    public int Status;
    @Expose
    public int Reorder;
    @Expose
    public String AddTime;
    @Expose
    public int Proprietor;
    @Expose
    public int ProprietorId;

    /**
     * Mirrors writeToParcel field by field, mixing ints and strings. A read of the wrong type or
     * in the wrong place corrupts every field after it.
     */
    protected Logistic(Parcel in) {
        Id = in.readInt();
        Keyword = in.readString();
        Name = in.readString();
        Description = in.readString();
        Status = in.readInt();
        Reorder = in.readInt();
        AddTime = in.readString();
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Keyword);
        dest.writeString(Name);
        dest.writeString(Description);
        dest.writeInt(Status);
        dest.writeInt(Reorder);
        dest.writeString(AddTime);
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild a Logistic, or an array of them, from a Parcel.
     */
    public static final Creator<Logistic> CREATOR = new Creator<Logistic>() {
        @Override
        public Logistic createFromParcel(Parcel in) {
            return new Logistic(in);
        }

        @Override
        public Logistic[] newArray(int size) {
            return new Logistic[size];
        }
    };
}
