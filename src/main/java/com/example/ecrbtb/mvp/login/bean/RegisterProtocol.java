/*
 * Holds the registration settings for one role: whether joining is allowed, the join protocol
 * text, whether the profile must be completed, and the layout and style folder names. Instances
 * are stored as rows through xUtils annotations, read from JSON through Gson's @Expose fields, and
 * passed between Android components as a Parcelable. id and RegisterFlag carry no @Expose, so a
 * Gson instance that requires the annotation leaves them unset.
 */
package com.example.ecrbtb.mvp.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "RegisterProtocol")
public class RegisterProtocol implements Parcelable {

    /**
     * Primary-key column for the xUtils table, marked by isId = true.
     */
    @Column(name = "id", isId = true)
    private int id;

    /**
     * 所属商家ID
     */
    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;
    /**
     * 是否允许加盟
     */
    @Expose
    @Column(name = "EnableJoin")
    public boolean EnableJoin;
    /**
     * 加盟协议
     */
    @Expose
    @Column(name = "JoinProtocol")
    public String JoinProtocol;
    /**
     * 该注册标识角色是否需要完善资料
     */
    @Expose
    @Column(name = "IsNeedPerfect")
    public boolean IsNeedPerfect;
    /**
     * APP布局文件夹名称
     */
    @Expose
    @Column(name = "LayoutDirName")
    public String LayoutDirName;

    /**
     * APP样式文件夹名称
     */
    @Expose
    @Column(name = "StyleDirName")
    public String StyleDirName;

    /**
     * 角色标识
     */
    @Column(name = "RegisterFlag")
    public int RegisterFlag;

    public RegisterProtocol() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, int, byte, string, byte,
     * string, string, int. Any reordering on either side shifts every later field. A boolean comes
     * back true for any non-zero byte.
     */
    protected RegisterProtocol(Parcel in) {
        id = in.readInt();
        ProprietorId = in.readInt();
        EnableJoin = in.readByte() != 0;
        JoinProtocol = in.readString();
        IsNeedPerfect = in.readByte() != 0;
        LayoutDirName = in.readString();
        StyleDirName = in.readString();
        RegisterFlag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(ProprietorId);
        // Booleans are written as a single byte, 1 or 0, which the Parcel constructor turns back
        // into a boolean.
        dest.writeByte((byte) (EnableJoin ? 1 : 0));
        dest.writeString(JoinProtocol);
        dest.writeByte((byte) (IsNeedPerfect ? 1 : 0));
        dest.writeString(LayoutDirName);
        dest.writeString(StyleDirName);
        dest.writeInt(RegisterFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses this static CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<RegisterProtocol> CREATOR = new Creator<RegisterProtocol>() {
        @Override
        public RegisterProtocol createFromParcel(Parcel in) {
            return new RegisterProtocol(in);
        }

        @Override
        public RegisterProtocol[] newArray(int size) {
            return new RegisterProtocol[size];
        }
    };
}
