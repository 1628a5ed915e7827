/*
 * Describes one tiered price for a group-buy item read from JSON, and makes such rules sortable by
 * their MinQuantity threshold.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import com.google.gson.annotations.Expose;

public class GroupPriceRule implements Comparable{

    /**
     * Id : 494
     * GroupItemId : 5
     * ProductId : 310
     * GoodsId : 50586990
     * Price : 0.12
     * MinQuantity : 100
     * MaxQuantity : 0
     */


    @Expose
    public int Id;
    @Expose
    public int GroupItemId;
    @Expose
    public int GroupId;
    @Expose
    public int ProductId;
    @Expose
    public int GoodsId;
    @Expose
    public double Price;
    @Expose
    public double MinQuantity;
    @Expose
    public double MaxQuantity;

    /**
     * Orders rules by MinQuantity ascending: a rule with 100 against one with 50 returns 1, equal
     * values return 0, so sorting puts the lowest threshold first; a non-GroupPriceRule argument
     * throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        double priceRule = ((GroupPriceRule) o).MinQuantity;
        if (MinQuantity > priceRule){
            return 1;
        }else if (MinQuantity < priceRule){
            return -1;
        }
        return 0;
    }
}
