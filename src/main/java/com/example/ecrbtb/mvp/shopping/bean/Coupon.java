/*
 * Holds one coupon record received as JSON and lets it pass between Android components inside a
 * Parcel. Gson fills the @Expose fields when it is built with
 * excludeFieldsWithoutExposeAnnotation. writeToParcel flattens the same values field by field, and
 * the Parcel constructor rebuilds them. A Parcel carries no field names, so both methods must
 * visit the fields in the same order with the same types; one mismatch shifts every later read.
 * IsChecked is the only field left out of both paths.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Plain data holder with public fields and no validation, so any int flag can hold values beyond
 * those listed in the field comments.
 */
public class Coupon implements Parcelable {
     @Expose
     public int Id;
     /**
      * 第三方编号
     **/
     @Expose
     public String FKId;
     /**
      * 1-团购，2-秒杀，3-单品，4-套餐，5-购物车，...
     **/
     @Expose
     public int FKFlag;
     /**
      * 商户平台类型（1：商城  2:微商城）
     **/
     @Expose
     public int Proprietor;
     @Expose
     public int ProprietorId;
     /**
      * 优惠券名称
     **/
     @Expose
     public String Name;
     /**
      * 优惠券ID（大券）
     **/
     @Expose
     public int CouponId;
     @Expose
     public int CouponsId;
     /**
      *会员等级
     **/
     @Expose
     public int LevelId;
     /**
      * 是否登陆使用（0,1）
     **/
     @Expose
     public int IsLogin;
     /**
      * Separate from LevelId above despite the similar name, because Gson matches JSON keys
      * case-sensitively by default. Each of the two has its own slot in the parcel order, so
      * removing either one means removing a read and a write at matching positions.
      */
     @Expose
     public int levelId;
     /**
      * 是否智能应用（0,1）
     **/
     @Expose
     public int IsApply;
     /**
      * 优惠类型（0-"固定面值优惠"，1-"百分比优惠"）
     **/
     @Expose
     public int DiscountMode;
     /**
      * 优惠分类（0-"优惠券"，1-"礼券"，2-"赠品券"）
     **/
     @Expose
     public int PromotionType;
     /**
      * 领取开始时间
     **/
     @Expose
     public String PullStarTime;
     /**
      * 领取结束时间
     **/
     @Expose
     public String PullEndTime;
     /**
      * 开始使用时间
     **/
     @Expose
     public String StartTime;
     /**
      * 结束使用时间
     **/
     @Expose
     public String EndTime;
     /**
      * 基于时间或者数量（1-"时间"，0-"数量"）
     **/
     @Expose
     public int BaseType;
     /**
      * 优惠券金额
     **/
     @Expose
     public double BaseAmount;
     /**
      * 优惠券数量
     **/
     @Expose
     public double BaseQuantity;
     /**
      * 优惠券使用最小值
     **/
     @Expose
     public double MinimumValue;
     /**
      * 优惠券优惠幅度
     **/
     @Expose
     public double DiscountValue;
     /**
      * 满减金额
     **/
     @Expose
     public double DiscountAmount;
     /**
      * 满打折比例
     **/
     @Expose
     public double DiscountRate;
     /**
      * 层级使用条件（0，1，2）
     **/
     @Expose
     public int Terminal;
     @Expose
     public double FreeFreight;
     @Expose
     public double LadderFreeFreight;
     /**
      * 优惠券数量
     **/
     @Expose
     public int Quantity;
     /**
      * 每个人可领取的数量
     **/
     @Expose
     public int DrawCount;
     /**
      * 最大可领取数量
     **/
     @Expose
     public int PullMaxCount;
     /**
      * 已领取数量
     **/
     @Expose
     public int PullCount;
     /**
      * 指定商品
     **/
     @Expose
     public int ruleItemCount;
     /**
      * 指定商品个数
     **/
     @Expose
     public int ruleProductCount;
     /**
      * 每天使用次数
     **/
     @Expose
     public int EveryDayNum;
     /**
      * 每单购买使用数量
     **/
     @Expose
     public int RestrictNum;
     /**
      * 有效期类型（1-"年月日"，0-"天"）
     **/
     @Expose
     public int TermType;
     /**
      * 期限
     **/
     @Expose
     public int TermDay;
     /**
      * 使用商品ID
     **/
     @Expose
     public String GoodsIds;
     /**
      * 使用品牌ID
     **/
     @Expose
     public String Brands;
     @Expose
     public String IssueName;
     /**
      * 前台是否显示
     **/
     @Expose
     public int IsShow;
     /**
      * 领完是否给撤销（0,1）
     **/
     @Expose
     public int IsAgainPull;

     public boolean IsChecked;//优惠券是否选中

     /**
      * Reads the values back in exactly the order writeToParcel wrote them, using readInt for
      * ints, readDouble for doubles and readString for strings. To add a field, insert its read
      * here and its write there at the same position. Null strings come back as null, because
      * writeString and readString both carry null.
      */
     protected Coupon(Parcel in) {
          Id = in.readInt();
          FKId = in.readString();
          FKFlag = in.readInt();
          Proprietor = in.readInt();
          ProprietorId = in.readInt();
          Name = in.readString();
          CouponId = in.readInt();
          CouponsId = in.readInt();
          LevelId = in.readInt();
          IsLogin = in.readInt();
          levelId = in.readInt();
          IsApply = in.readInt();
          DiscountMode = in.readInt();
          PromotionType = in.readInt();
          PullStarTime = in.readString();
          PullEndTime = in.readString();
          StartTime = in.readString();
          EndTime = in.readString();
          BaseType = in.readInt();
          BaseAmount = in.readDouble();
          BaseQuantity = in.readDouble();
          MinimumValue = in.readDouble();
          DiscountValue = in.readDouble();
          DiscountAmount = in.readDouble();
          DiscountRate = in.readDouble();
          Terminal = in.readInt();
          FreeFreight = in.readDouble();
          LadderFreeFreight = in.readDouble();
          Quantity = in.readInt();
          DrawCount = in.readInt();
          PullMaxCount = in.readInt();
          PullCount = in.readInt();
          ruleItemCount = in.readInt();
          ruleProductCount = in.readInt();
          EveryDayNum = in.readInt();
          RestrictNum = in.readInt();
          TermType = in.readInt();
          TermDay = in.readInt();
          GoodsIds = in.readString();
          Brands = in.readString();
          IssueName = in.readString();
          IsShow = in.readInt();
          IsAgainPull = in.readInt();
     }

     /**
      * Returns 0 because no file descriptors are written, so there are no content flags to report.
      */
     @Override
     public int describeContents() {
          return 0;
     }

     /**
      * Writes 43 values in declaration order. flags is never consulted, because no nested
      * Parcelable is written.
      */
     @Override
     public void writeToParcel(Parcel dest, int flags) {
          dest.writeInt(Id);
          dest.writeString(FKId);
          dest.writeInt(FKFlag);
          dest.writeInt(Proprietor);
          dest.writeInt(ProprietorId);
          dest.writeString(Name);
          dest.writeInt(CouponId);
          dest.writeInt(CouponsId);
          dest.writeInt(LevelId);
          dest.writeInt(IsLogin);
          dest.writeInt(levelId);
          dest.writeInt(IsApply);
          dest.writeInt(DiscountMode);
          dest.writeInt(PromotionType);
          dest.writeString(PullStarTime);
          dest.writeString(PullEndTime);
          dest.writeString(StartTime);
          dest.writeString(EndTime);
          dest.writeInt(BaseType);
          dest.writeDouble(BaseAmount);
          dest.writeDouble(BaseQuantity);
          dest.writeDouble(MinimumValue);
          dest.writeDouble(DiscountValue);
          dest.writeDouble(DiscountAmount);
          dest.writeDouble(DiscountRate);
          dest.writeInt(Terminal);
          dest.writeDouble(FreeFreight);
          dest.writeDouble(LadderFreeFreight);
          dest.writeInt(Quantity);
          dest.writeInt(DrawCount);
          dest.writeInt(PullMaxCount);
          dest.writeInt(PullCount);
          dest.writeInt(ruleItemCount);
          dest.writeInt(ruleProductCount);
          dest.writeInt(EveryDayNum);
          dest.writeInt(RestrictNum);
          dest.writeInt(TermType);
          dest.writeInt(TermDay);
          dest.writeString(GoodsIds);
          dest.writeString(Brands);
          dest.writeString(IssueName);
          dest.writeInt(IsShow);
          dest.writeInt(IsAgainPull);
     }

     /**
      * Android finds this static field by name when unparceling. createFromParcel delegates to the
      * protected constructor. newArray only allocates; size 3 gives an array of three nulls.
      */
     public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
          @Override
          public Coupon createFromParcel(Parcel in) {
               return new Coupon(in);
          }

          @Override
          public Coupon[] newArray(int size) {
               return new Coupon[size];
          }
     };
}
