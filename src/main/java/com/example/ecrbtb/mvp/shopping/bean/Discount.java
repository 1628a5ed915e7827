/*
 * Holds one promotion rule as delivered in JSON: its scope, goods, brand and category targets,
 * validity window and calculation options. It also holds a list of ladder tiers. Gson fills every
 * @Expose field, including the PromotLadder list. The Parcelable methods send 28 scalar and string
 * fields in one shared order but leave the tier list out. A Discount rebuilt from a Parcel
 * therefore has PromotLadder equal to null until it is filled again.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Data holder only: nothing here checks that Status, ProRange or the other flags stay within the
 * values their comments list.
 */
public class Discount implements Parcelable {

     /** 主键编号 **/
     @Expose
     public int Id;
     /** 商户平台（0：总平台  1：商城  5:微商城） **/
     @Expose
     public int Proprietor;
     @Expose
     public int ProprietorId;
     /** FK主键ID **/
     @Expose
     public int FKId;
     /** 1-团购，2-秒杀，3-单品，4-套餐，5-购物车，6-商品分类满赠，7-限时抢购,8分销活动，9服务卡优惠，10聚好友详情页优惠，11预约卡详情页优惠，12现金卡详情页优惠 **/
     @Expose
     public int FKFlag;
     @Expose
     public int FKWay;
     /** 活动名称 **/
     @Expose
     public String Name;
     /** 条件类型(1-"商品"，2-"品牌"，3-"分类") **/
     @Expose
     public int BaseType;
     /** 条件值 **/
     @Expose
     public int BaseValue;
     /** 优惠分类（0-"优惠券"，1-"礼券"，2-"赠品券"） **/
     @Expose
     public int PromotionType;
     /** 优惠类型（0-"固定面值优惠"，1-"百分比优惠"） **/
     @Expose
     public int DiscountMode;
     /** 优惠算法类型，DiscountCalcBaseType:1-相同商品（单品），2-相同款式，3-同一品牌的商品，4-同一公司的商品 **/
     @Expose
     public int DiscountCalcType;
     /** 包邮金额 **/
     @Expose
     public double FreeFreight;
     /** 优惠券规则，0-以优惠券面额计算，1-以该Id里面所有最大面额优惠计算 **/
     @Expose
     public int CuponsRule;
     /** 是否智能应用（0,1） **/
     @Expose
     public int IsApply;
     /** 优惠排序 **/
     @Expose
     public int Reorder;
     /** 是否失效（0：失效 1:正常） **/
     @Expose
     public int Status;
     /** 优惠范围（1-商品，2-全场） **/
     @Expose
     public int ProRange;
     /** 层级使用条件（0,1,2） **/
     @Expose
     public int Terminal;
     /** 商品ID **/
     @Expose
     public int ProductId;
     /** 商品Id **/
     @Expose
     public int GoodsId;
     /** GoodsId集合 **/
     @Expose
     public String GoodsIds;
     /** 分类ID **/
     @Expose
     public String Categories;
     /** 品牌ID **/
     @Expose
     public String Brands;
     /** 开始时间 **/
     @Expose
     public String StartTime;
     /** 结束时间 **/
     @Expose
     public String EndTime;
    /** 有效期类型(  1：固定时间 0：相对时间) **/
     @Expose
     public int TermType;
     /** 有效期天数 **/
     @Expose
     public int TermDay;
     /**
      * Tier thresholds for this rule. They reach the object only through JSON, because the Parcel
      * methods neither write nor read the list. PromotLadder's compareTo orders tiers by
      * MinimumValue, so Collections.sort puts the lowest threshold first.
      */
     @Expose
     public List<PromotLadder> PromotLadder;
     /**
      * Reads fields in the same order writeToParcel emits them. BaseValue is read as an int right
      * after BaseType, and FreeFreight is the only double. Moving a line here without moving its
      * partner there misaligns every field after it.
      */
     protected Discount(Parcel in) {
          Id = in.readInt();
          Proprietor = in.readInt();
          ProprietorId = in.readInt();
          FKId = in.readInt();
          FKFlag = in.readInt();
          FKWay = in.readInt();
          Name = in.readString();
          BaseType = in.readInt();
          BaseValue = in.readInt();
          PromotionType = in.readInt();
          DiscountMode = in.readInt();
          DiscountCalcType = in.readInt();
          FreeFreight = in.readDouble();
          CuponsRule = in.readInt();
          IsApply = in.readInt();
          Reorder = in.readInt();
          Status = in.readInt();
          ProRange = in.readInt();
          Terminal = in.readInt();
          ProductId = in.readInt();
          GoodsId = in.readInt();
          GoodsIds = in.readString();
          Categories = in.readString();
          Brands = in.readString();
          StartTime = in.readString();
          EndTime = in.readString();
          TermType = in.readInt();
          TermDay = in.readInt();
     }

     @Override
     public int describeContents() {
          return 0;
     }

     /**
      * Writes the scalar and string fields in declaration order and stops at TermDay. PromotLadder
      * is never written, which matches the constructor never reading it.
      */
     @Override
     public void writeToParcel(Parcel dest, int flags) {
          dest.writeInt(Id);
          dest.writeInt(Proprietor);
          dest.writeInt(ProprietorId);
          dest.writeInt(FKId);
          dest.writeInt(FKFlag);
          dest.writeInt(FKWay);
          dest.writeString(Name);
          dest.writeInt(BaseType);
          dest.writeInt(BaseValue);
          dest.writeInt(PromotionType);
          dest.writeInt(DiscountMode);
          dest.writeInt(DiscountCalcType);
          dest.writeDouble(FreeFreight);
          dest.writeInt(CuponsRule);
          dest.writeInt(IsApply);
          dest.writeInt(Reorder);
          dest.writeInt(Status);
          dest.writeInt(ProRange);
          dest.writeInt(Terminal);
          dest.writeInt(ProductId);
          dest.writeInt(GoodsId);
          dest.writeString(GoodsIds);
          dest.writeString(Categories);
          dest.writeString(Brands);
          dest.writeString(StartTime);
          dest.writeString(EndTime);
          dest.writeInt(TermType);
          dest.writeInt(TermDay);
     }

     /**
      * Lets Android recreate Discount objects and arrays of them from a Parcel. Arrays come back
      * filled with nulls.
      */
     public static final Creator<Discount> CREATOR = new Creator<Discount>() {
          @Override
          public Discount createFromParcel(Parcel in) {
               return new Discount(in);
          }

          @Override
          public Discount[] newArray(int size) {
               return new Discount[size];
          }
     };
}
