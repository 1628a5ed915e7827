/*
 * Holds one invoice record that is both stored through the xUtils table CommonInvoice and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle id,
 * Type, Rise, Code and Content in the same order, so a field added to one must be added at the
 * same place in the other, or later values read the wrong data.
 */
package com.example.ecrbtb.mvp.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CommonInvoice")
public class CommonInvoice implements Parcelable {
    @Column(name = "id", isId = true)
    private int id = 0;

    @Column(name = "Type")
    public int Type;

    @Column(name = "Rise")
    public String Rise;

    @Column(name = "Code")
    public String Code;

    @Column(name = "Content")
    public String Content;

    public CommonInvoice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.Type);
        dest.writeString(this.Rise);
        dest.writeString(this.Code);
        dest.writeString(this.Content);
    }

    protected CommonInvoice(Parcel in) {
        this.id = in.readInt();
        this.Type = in.readInt();
        this.Rise = in.readString();
        this.Code = in.readString();
        this.Content = in.readString();
    }

    /**
     * Android uses this to rebuild instances, and arrays sized by newArray, from a Parcel.
     */
    public static final Creator<CommonInvoice> CREATOR = new Creator<CommonInvoice>() {
        @Override
        public CommonInvoice createFromParcel(Parcel source) {
            return new CommonInvoice(source);
        }

        @Override
        public CommonInvoice[] newArray(int size) {
            return new CommonInvoice[size];
        }
    };
}
