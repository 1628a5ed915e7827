/*
 * Holds a product's extended attributes and parameter groups from JSON and passes them between
 * Android components as a Parcelable. Both lists travel element by element through the ParamValue
 * and GroupParam creators, in the order ProductId, Extends, Params.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.ecrbtb.mvp.detail.bean.GroupParam;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Only the protected Parcel constructor is declared, so Java supplies no public no-arg constructor
 * for this class.
 */
public class GroupProductParams implements Parcelable {

    /**
     * ProductId : 5856
     * Extends : [{"DisplayName":"商品品牌","Value":"伊利"},{"HighlightName":1,"DisplayName":"规格","Value":"100毫升"},{"HighlightName":0,"DisplayName":"特性","Value":"儿童选择"}]
     * Params : [{"IsCustom":0,"Items":[{"ValueId":-100,"Value":"儿童选择","IsDefault":0}],"Image":"","DisplayName":"特性","TypeId":0,"Id":0},{"IsCustom":0,"Items":[{"ValueId":-99,"Value":"100毫升","IsDefault":0}],"Image":"","DisplayName":"规格","TypeId":0,"Id":0},{"IsCustom":0,"Items":[{"ValueId":3704102,"Value":"无","IsDefault":0}],"Image":"","DisplayName":"细菌微生物","TypeId":0,"Id":0}]
     */

    @Expose
    public int ProductId;
    @Expose
    public List<ParamValue> Extends;
    @Expose
    public List<GroupParam> Params;

    /**
     * Reads ProductId, then the two lists in the order writeToParcel writes them; a list written
     * as null comes back as null rather than empty.
     */
    protected GroupProductParams(Parcel in) {
        ProductId = in.readInt();
        Extends = in.createTypedArrayList(ParamValue.CREATOR);
        Params = in.createTypedArrayList(GroupParam.CREATOR);
    }

    public static final Creator<GroupProductParams> CREATOR = new Creator<GroupProductParams>() {
        @Override
        public GroupProductParams createFromParcel(Parcel in) {
            return new GroupProductParams(in);
        }

        @Override
        public GroupProductParams[] newArray(int size) {
            return new GroupProductParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList calls each element's own writeToParcel, so ParamValue and GroupParam must in
     * turn stay consistent with their creators.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ProductId);
        dest.writeTypedList(Extends);
        dest.writeTypedList(Params);
    }
}
