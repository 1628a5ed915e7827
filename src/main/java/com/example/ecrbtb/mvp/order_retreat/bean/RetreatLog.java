/*
 * Records one processing step of a retreat: the operator, the process info and description, the
 * status before and after, and the time. Gson fills it from JSON, and Parcelable lets it travel
 * between Android components. The Parcel constructor and writeToParcel handle the same seven
 * fields in matching order.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class RetreatLog implements Parcelable {

    @Expose
    public int AdminId;
    @Expose
    public String ProcInfo;
    @Expose
    public String Descs;
    @Expose
    public String Operator;
    @Expose
    public int BeforeStatus;
    @Expose
    public int AfterStatus;
    @Expose
    public String ProcTime;

    /**
     * Reachable from outside only through CREATOR. It must read in the same order writeToParcel
     * writes, or BeforeStatus and AfterStatus pick up the wrong values.
     */
    protected RetreatLog(Parcel in) {
        AdminId = in.readInt();
        ProcInfo = in.readString();
        Descs = in.readString();
        Operator = in.readString();
        BeforeStatus = in.readInt();
        AfterStatus = in.readInt();
        ProcTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(AdminId);
        dest.writeString(ProcInfo);
        dest.writeString(Descs);
        dest.writeString(Operator);
        dest.writeInt(BeforeStatus);
        dest.writeInt(AfterStatus);
        dest.writeString(ProcTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild a RetreatLog, or an array of them, from a Parcel.
     */
    public static final Creator<RetreatLog> CREATOR = new Creator<RetreatLog>() {
        @Override
        public RetreatLog createFromParcel(Parcel in) {
            return new RetreatLog(in);
        }

        @Override
        public RetreatLog[] newArray(int size) {
            return new RetreatLog[size];
        }
    };
}
