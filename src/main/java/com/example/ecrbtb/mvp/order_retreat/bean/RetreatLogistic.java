/*
 * Holds one logistics entry for a retreat: the carrier name, the odd number, a taken flag, ReType
 * and a take address. Gson fills it from JSON, and Parcelable lets Android pass it between
 * components. The Parcel constructor and writeToParcel move all seven fields in the same order.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class RetreatLogistic implements Parcelable {

    @Expose
    public int Id;
    @Expose
    public int RetreatId;
    @Expose
    public String LogisticsName;
    @Expose
    public String OddNumber;
    @Expose
    public int IsTaken;
    @Expose
    public int ReType;
    @Expose
    public String TakeAddress;

    /**
     * Mirrors writeToParcel exactly. Ints and strings are interleaved here, so a reordered line
     * misreads every later field.
     */
    protected RetreatLogistic(Parcel in) {
        Id = in.readInt();
        RetreatId = in.readInt();
        LogisticsName = in.readString();
        OddNumber = in.readString();
        IsTaken = in.readInt();
        ReType = in.readInt();
        TakeAddress = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(RetreatId);
        dest.writeString(LogisticsName);
        dest.writeString(OddNumber);
        dest.writeInt(IsTaken);
        dest.writeInt(ReType);
        dest.writeString(TakeAddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild a RetreatLogistic, or an array of them, from a Parcel.
     */
    public static final Creator<RetreatLogistic> CREATOR = new Creator<RetreatLogistic>() {
        @Override
        public RetreatLogistic createFromParcel(Parcel in) {
            return new RetreatLogistic(in);
        }

        @Override
        public RetreatLogistic[] newArray(int size) {
            return new RetreatLogistic[size];
        }
    };
}
