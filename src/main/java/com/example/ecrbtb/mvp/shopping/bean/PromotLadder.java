/*
 * Describes one tier of a tiered promotion: a spend window from MinimumValue to MaximalValue and
 * what the tier grants. The grants are a discount value, free-freight count, gifts and coupons,
 * each kept as raw server strings or numbers. compareTo orders tiers by their lower bound.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import com.google.gson.annotations.Expose;

public class PromotLadder implements Comparable {
     /** 主键编号 **/
     @Expose
     public int Id;
     /** 层级规则编号 **/
     @Expose
     public int RuleId;
     /** 累计满足最小值 **/
     @Expose
     public double MinimumValue;
     /** 累计满足最大值 **/
     @Expose
     public double MaximalValue;
     /** 赠送包邮次数 **/
     @Expose
     public double FreeFreight;
     /** 赠送礼品 **/
     @Expose
     public String Gifts;
     /** 每个赠品的数量 **/
     @Expose
     public String GiftsNum;
     /** 优惠券编号 **/
     @Expose
     public String Coupons;
     /** 赠送优惠券的数量 **/
     @Expose
     public String CouponsNum;
     /** 优惠金额 **/
     @Expose
     public double DiscountValue;

     /**
      * Ascending order by MinimumValue. For tiers with minimums 100 and 50, the first returns 1
      * and sorts after the second. Equal minimums, or a NaN on either side, give 0. Passing
      * anything other than a PromotLadder throws ClassCastException at the cast.
      */
     @Override
     public int compareTo(Object o) {
          PromotLadder promotLadder = (PromotLadder) o;
          if (MinimumValue > promotLadder.MinimumValue) {
               return 1;
          } else if (MinimumValue < promotLadder.MinimumValue) {
               return -1;
          } else {
               return 0;
          }
     }
}
