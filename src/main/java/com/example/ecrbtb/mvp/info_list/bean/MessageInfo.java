/*
 * Carries one message record parsed from the server's JSON and passed between screens as a
 * Parcelable. All twenty fields are written by writeToParcel and read back by the Parcel
 * constructor in the same order, ints and strings alike. This lets CREATOR rebuild an identical
 * copy on the receiving side.
 */
package com.example.ecrbtb.mvp.info_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 *  功能描述: 消息实体类
 */
public class MessageInfo implements Parcelable {
    @Expose
    public int Id; // 消息记录Id
    @Expose
    public int MessageId; // 消息模板Id
    @Expose
    public int ReceiverId; // 收件人主要Id
    @Expose
    public int ReceiverFlag; // 收件人对象标志（1、采购商 2、供应商）
    @Expose
    public int ReceiverUserId; // 收件人UserId
    @Expose
    public int IsRead; // 是否已读（1、已读）
    @Expose
    public String ReadTime; // 已读时间
    @Expose
    public String ReadTerminal; // 阅读终端
    @Expose
    public String Title; // 标题
    @Expose
    public String Content; // 内容
    @Expose
    public int SenderFKId; // 发件方主要Id
    @Expose
    public String SenderName; // 发件人
    @Expose
    public int SenderFKFlag; // 发件人对象
    @Expose
    public int SenderUserId; // 发件人UserId
    @Expose
    public String AddTime; // 添加时间
    @Expose
    public int Status; // 状态
    @Expose
    public int Proprietor; // 所有者
    @Expose
    public int ProprietorId; // 所有者主要Id
    @Expose
    public String RelateType; // 关联类型
    @Expose
    public String RelateContent; // 关联内容

    /**
     * Reads in exactly the write order of writeToParcel; adding, removing or reordering a field on
     * one side only would shift every later value into the wrong field.
     */
    protected MessageInfo(Parcel in) {
        Id = in.readInt();
        MessageId = in.readInt();
        ReceiverId = in.readInt();
        ReceiverFlag = in.readInt();
        ReceiverUserId = in.readInt();
        IsRead = in.readInt();
        ReadTime = in.readString();
        ReadTerminal = in.readString();
        Title = in.readString();
        Content = in.readString();
        SenderFKId = in.readInt();
        SenderName = in.readString();
        SenderFKFlag = in.readInt();
        SenderUserId = in.readInt();
        AddTime = in.readString();
        Status = in.readInt();
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        RelateType = in.readString();
        RelateContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(MessageId);
        dest.writeInt(ReceiverId);
        dest.writeInt(ReceiverFlag);
        dest.writeInt(ReceiverUserId);
        dest.writeInt(IsRead);
        dest.writeString(ReadTime);
        dest.writeString(ReadTerminal);
        dest.writeString(Title);
        dest.writeString(Content);
        dest.writeInt(SenderFKId);
        dest.writeString(SenderName);
        dest.writeInt(SenderFKFlag);
        dest.writeInt(SenderUserId);
        dest.writeString(AddTime);
        dest.writeInt(Status);
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
        dest.writeString(RelateType);
        dest.writeString(RelateContent);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; getParcelableExtra in MessageInfoActivity goes through
     * it to rebuild the message.
     */
    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
