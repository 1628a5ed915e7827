/*
 * Describes one price tier of a goods item (price, sales points and quantity range), with
 * Gson-exposed fields, and lets tiers sort by minimum quantity.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PriceRule implements Serializable, Comparable {
    //编号，可选
    @Expose
    public int Id;

    //阶梯批发价格
    @Expose
    public double Price;

    //销售积分
    @Expose
    public int Integral;

    //阶梯最小销售量
    @Expose
    public double MinQuantity;

    //阶梯最大销售量
    @Expose
    public double MaxQuantity;

    /**
     * Sorts ascending by MinQuantity alone: minimums 5 and 10 give -1, and equal minimums give 0
     * whatever the prices.
     */
    @Override
    public int compareTo(Object another) {
        PriceRule bean = (PriceRule) another;
        if(this.MinQuantity > bean.MinQuantity){
            return 1;
        }
        if (this.MinQuantity < bean.MinQuantity){
            return -1;
        }
        return 0;
    }

}
