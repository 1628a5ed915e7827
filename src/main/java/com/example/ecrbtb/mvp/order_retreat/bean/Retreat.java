/*
 * Models a retreat record: header values, party names, bank and region text, and lists of batches,
 * items, logs, logistics and storage entries. Gson fills the @Expose fields from JSON, and
 * Parcelable lets Android pass the record between components. Only the scalar fields from Id
 * through EncryptOddNumber cross a Parcel. The lists, depotId and OpenBatchNumber do not cross. As
 * a MultiItemEntity it reports view type 2, which lets a multi-type list adapter draw it apart
 * from RetreatItem rows, which report 1.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.google.gson.annotations.Expose;

import java.util.List;

public class Retreat implements Parcelable, MultiItemEntity {

    @Expose
    public int Id;
    @Expose
    public int fromFKId;
    @Expose
    public int fromFKFlag;
    @Expose
    public int toFKId;
    @Expose
    public int toFKFlag;
    @Expose
    public String OddNumber;
    @Expose
    public double Quantity;
    @Expose
    public double Weight;
    @Expose
    public int ReType;
    @Expose
    public String Reason;
    @Expose
    public double Amount;
    @Expose
    public String AddTime;
    @Expose
    public int OperId;
    @Expose
    public int Status;
    @Expose
    public double Total;
    @Expose
    public int Integral;
    @Expose
    public int ProprietorId;
    @Expose
    public int Proprietor;
    @Expose
    public String Type;
    @Expose
    public String RetreatStatus;
    @Expose
    public String buyer;
    @Expose
    public String sales;
    @Expose
    public String RetreatStatus1;
    @Expose
    public int Status1;
    @Expose
    public String RetreatType;
    @Expose
    public int RefundType;
    @Expose
    public String Operator;
    @Expose
    public String Attachment;
    @Expose
    public String Remark;
    @Expose
    public String to_name;
    @Expose
    public String Oper;
    @Expose
    public String from_name;
    @Expose
    public String BankName;
    @Expose
    public String OpenBank;
    @Expose
    public String AccountName;
    @Expose
    public String Account;
    @Expose
    public String Province;
    @Expose
    public String City;
    @Expose
    public String Area;
    @Expose
    public int ReceiveFKId;
    @Expose
    public int ReceiveFKFlag;
    @Expose
    public String EncryptOddNumber;
    /**
     * depotId and OpenBatchNumber are exposed to Gson but are not part of the Parcel stream, so a
     * copy rebuilt from a Parcel has both at 0.
     */
    @Expose
    public int depotId;
    @Expose
    public int OpenBatchNumber;
    public List<SendBatch> Batchs;
    public List<InventoryBatch> InventoryBatch;
    public List<RetreatItem> RetreatItems;
    public List<RetreatLog> RetreatLogs;
    public List<RetreatLogistic> RetreatLogistics;
    public List<OrderDepot> Storage;
    public List<OrderDepot> ToStorage;

    /**
     * Lets code, including Gson, create an empty record and fill its fields one at a time.
     */
    public Retreat() {
    }

    /**
     * Reads 42 values in the same order writeToParcel writes them. Both methods must change
     * together, because one missing or extra read shifts every later field.
     */
    protected Retreat(Parcel in) {
        Id = in.readInt();
        fromFKId = in.readInt();
        fromFKFlag = in.readInt();
        toFKId = in.readInt();
        toFKFlag = in.readInt();
        OddNumber = in.readString();
        Quantity = in.readDouble();
        Weight = in.readDouble();
        ReType = in.readInt();
        Reason = in.readString();
        Amount = in.readDouble();
        AddTime = in.readString();
        OperId = in.readInt();
        Status = in.readInt();
        Total = in.readDouble();
        Integral = in.readInt();
        ProprietorId = in.readInt();
        Proprietor = in.readInt();
        Type = in.readString();
        RetreatStatus = in.readString();
        buyer = in.readString();
        sales = in.readString();
        RetreatStatus1 = in.readString();
        Status1 = in.readInt();
        RetreatType = in.readString();
        RefundType = in.readInt();
        Operator = in.readString();
        Attachment = in.readString();
        Remark = in.readString();
        to_name = in.readString();
        Oper = in.readString();
        from_name = in.readString();
        BankName = in.readString();
        OpenBank = in.readString();
        AccountName = in.readString();
        Account = in.readString();
        Province = in.readString();
        City = in.readString();
        Area = in.readString();
        ReceiveFKId = in.readInt();
        ReceiveFKFlag = in.readInt();
        EncryptOddNumber = in.readString();
    }

    /**
     * Each write type matches its read: doubles for Quantity, Weight, Amount and Total, strings
     * for text, and ints elsewhere. Using writeInt on one side and readDouble on the other would
     * misalign the rest of the stream.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(fromFKId);
        dest.writeInt(fromFKFlag);
        dest.writeInt(toFKId);
        dest.writeInt(toFKFlag);
        dest.writeString(OddNumber);
        dest.writeDouble(Quantity);
        dest.writeDouble(Weight);
        dest.writeInt(ReType);
        dest.writeString(Reason);
        dest.writeDouble(Amount);
        dest.writeString(AddTime);
        dest.writeInt(OperId);
        dest.writeInt(Status);
        dest.writeDouble(Total);
        dest.writeInt(Integral);
        dest.writeInt(ProprietorId);
        dest.writeInt(Proprietor);
        dest.writeString(Type);
        dest.writeString(RetreatStatus);
        dest.writeString(buyer);
        dest.writeString(sales);
        dest.writeString(RetreatStatus1);
        dest.writeInt(Status1);
        dest.writeString(RetreatType);
        dest.writeInt(RefundType);
        dest.writeString(Operator);
        dest.writeString(Attachment);
        dest.writeString(Remark);
        dest.writeString(to_name);
        dest.writeString(Oper);
        dest.writeString(from_name);
        dest.writeString(BankName);
        dest.writeString(OpenBank);
        dest.writeString(AccountName);
        dest.writeString(Account);
        dest.writeString(Province);
        dest.writeString(City);
        dest.writeString(Area);
        dest.writeInt(ReceiveFKId);
        dest.writeInt(ReceiveFKFlag);
        dest.writeString(EncryptOddNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The constant 2 is the view type a multi-item adapter uses to choose a layout for this
     * record. RetreatItem returns 1, so both types can share one list.
     */
    @Override
    public int getItemType() {
        return 2;
    }

    /**
     * Android calls this to rebuild a Retreat, or an array of them, from a Parcel. The rebuilt
     * copy holds only the parceled scalars.
     */
    public static final Creator<Retreat> CREATOR = new Creator<Retreat>() {
        @Override
        public Retreat createFromParcel(Parcel in) {
            return new Retreat(in);
        }

        @Override
        public Retreat[] newArray(int size) {
            return new Retreat[size];
        }
    };
}
