/*
 * Holds one product line of a group-buy order, parsed from JSON by Gson and passed through a
 * Parcel in a fixed field order. In the multi-layout list it appears as a body row between its
 * order's header and footer. The groupOrder back-reference lets the row reach the enclosing
 * order's state. It is set only by GroupOrderListBiz.handlerMultiItemEntityData and is not
 * parceled.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

/**
 * 团购订单商品数据bean
 */
public class GroupOrderProduct implements Parcelable, MultiItemEntity {

    @Expose
    public int GroupId;
    @Expose
    public int GroupItemId;
    @Expose
    public int ProductId; //团购里面的商品id
    @Expose
    public double Earnest;
    @Expose
    public int GroupType;
    @Expose
    public int Flag;
    @Expose
    public String ProductName; //商品名称
    @Expose
    public String BarCode; //条形码
    @Expose
    public String ProductCode; //商品编码
    @Expose
    public String DefaultPic; //商品主图
    @Expose
    public String GoodsName; //规格名称
    @Expose
    public String SpecValue; //规格值(多个用英文逗号分隔)
    @Expose
    public String SpecValueIds; //拼团规格值ID(多个用英文逗号分隔)
    @Expose
    public double Quantity; //数量(斤或包)
    @Expose
    public double Weight; //规格重量
    @Expose
    public double GroupPrice; //团购价
    @Expose
    public double Cost; //采购价
    @Expose
    public int Radix; //基数

    public GroupOrder groupOrder; //商品对应的订单数据

    /**
     * Fields are read in the same order and with the same types as writeToParcel writes them; keep
     * the two in step when changing fields, or later values land in the wrong members.
     */
    protected GroupOrderProduct(Parcel in) {
        GroupId = in.readInt();
        GroupItemId = in.readInt();
        ProductId = in.readInt();
        Earnest = in.readDouble();
        GroupType = in.readInt();
        Flag = in.readInt();
        ProductName = in.readString();
        BarCode = in.readString();
        ProductCode = in.readString();
        DefaultPic = in.readString();
        GoodsName = in.readString();
        SpecValue = in.readString();
        SpecValueIds = in.readString();
        Quantity = in.readDouble();
        Weight = in.readDouble();
        GroupPrice = in.readDouble();
        Cost = in.readDouble();
        Radix = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(GroupId);
        dest.writeInt(GroupItemId);
        dest.writeInt(ProductId);
        dest.writeDouble(Earnest);
        dest.writeInt(GroupType);
        dest.writeInt(Flag);
        dest.writeString(ProductName);
        dest.writeString(BarCode);
        dest.writeString(ProductCode);
        dest.writeString(DefaultPic);
        dest.writeString(GoodsName);
        dest.writeString(SpecValue);
        dest.writeString(SpecValueIds);
        dest.writeDouble(Quantity);
        dest.writeDouble(Weight);
        dest.writeDouble(GroupPrice);
        dest.writeDouble(Cost);
        // groupOrder is left out on purpose of the byte order above; GroupOrder parcels its
        // products, and writing the parent back here would nest the order inside its own products.
        dest.writeInt(Radix);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    public static final Creator<GroupOrderProduct> CREATOR = new Creator<GroupOrderProduct>() {
        @Override
        public GroupOrderProduct createFromParcel(Parcel in) {
            return new GroupOrderProduct(in);
        }

        @Override
        public GroupOrderProduct[] newArray(int size) {
            return new GroupOrderProduct[size];
        }
    };

    @Override
    public int getItemType() {
        // Type 1 marks a product row; a GroupOrder row reports 2, so the adapter can pick a layout
        // for each position.
        return 1;
    }
}
