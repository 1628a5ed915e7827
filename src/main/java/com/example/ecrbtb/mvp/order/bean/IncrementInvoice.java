/*
 * Holds an invoice's unit, tax code, address, phone, bank and delivery fields, persisted through
 * the xUtils table IncrementInvoice and passed between Android components as a Parcelable.
 * writeToParcel writes id followed by the seven strings in declaration order, and the Parcel
 * constructor reads them back in that same order; since a Parcel is read by position, the two
 * sequences must stay aligned whenever a field is added or moved.
 */
package com.example.ecrbtb.mvp.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "IncrementInvoice")
public class IncrementInvoice implements Parcelable {
    @Column(name = "id", isId = true)
    private int id = 0;

    @Column(name = "Unit")
    public String Unit;//单位名称
    @Column(name = "TaxCode")
    public String TaxCode;//纳税人识别码
    @Column(name = "RegisterAddress")
    public String RegisterAddress;//注册地址
    @Column(name = "Phone")
    public String Phone;//联系电话
    @Column(name = "BankName")
    public String BankName;//开户银行
    @Column(name = "BankAccount")
    public String BankAccount;//银行账户
    @Column(name = "ExpressAddress")
    public String ExpressAddress;//收票地址;

    public IncrementInvoice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.Unit);
        dest.writeString(this.TaxCode);
        dest.writeString(this.RegisterAddress);
        dest.writeString(this.Phone);
        dest.writeString(this.BankName);
        dest.writeString(this.BankAccount);
        dest.writeString(this.ExpressAddress);
    }

    /**
     * Reading in any other order would shift strings into the wrong fields, for example a TaxCode
     * value landing in Unit.
     */
    protected IncrementInvoice(Parcel in) {
        this.id = in.readInt();
        this.Unit = in.readString();
        this.TaxCode = in.readString();
        this.RegisterAddress = in.readString();
        this.Phone = in.readString();
        this.BankName = in.readString();
        this.BankAccount = in.readString();
        this.ExpressAddress = in.readString();
    }

    /**
     * Android uses this to rebuild instances, and arrays sized by newArray, from a Parcel.
     */
    public static final Creator<IncrementInvoice> CREATOR = new Creator<IncrementInvoice>() {
        @Override
        public IncrementInvoice createFromParcel(Parcel source) {
            return new IncrementInvoice(source);
        }

        @Override
        public IncrementInvoice[] newArray(int size) {
            return new IncrementInvoice[size];
        }
    };
}
