/*
 * Holds one purchasable spec of a group-buy product as read from JSON, plus client-side fields
 * (GoodsNumber, IsChecked, AuxiliaryUnits) that carry no @Expose. Copies are shallow clones, so a
 * copy shares its PriceRules and AuxiliaryUnits lists with its source; cloneGoods makes such a
 * copy and stamps the chosen quantity on it.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GroupGoods implements Cloneable {

    /**
     * GroupItemId : 7
     * ProductId : 358
     * GoodsId : 50923887
     * GoodsCode : 3487237000
     * BarCode :
     * NAME : 1千克
     * SpecValueIds : 3487:3487237000
     * SpecValue : 1千克
     * GroupStock : -1
     * Unit : 千克
     * Quantity : 0
     * Radix : 1
     * SalesPrice : 50
     * MaxPrice : 45
     * Stock : 3000
     * Weight : 1
     * ActualQuantity : 0
     */

    @Expose
    public int GroupItemId;
    @Expose
    public int ProductId;
    @Expose
    public String GoodsCode;
    @Expose
    public String BarCode;
    @Expose
    public String NAME;
    @Expose
    public String SpecValueIds;
    @Expose
    public String SpecValue;
    @Expose
    public double GroupStock;
    @Expose
    public String Unit;
    @Expose
    public double Quantity;
    @Expose
    public double Radix;
    @Expose
    public double SalesPrice;
    @Expose
    public double MaxPrice;
    @Expose
    public double Stock;
    @Expose
    public double Weight;
    @Expose
    public double ActualQuantity;
    @Expose
    public int Id;

    @Expose
    public String AuxUnit;    // "辅助单位"
    @Expose
    public double AuxRate;    // "辅助单位转化率,如1规格1瓶=250ml,则该商品的转换率为250"
    @Expose
    public double AuxQty;     // "辅助单位购买量"

    @Expose
    public List<GroupPriceRule> PriceRules;

    public double GoodsNumber;
    public boolean IsChecked;

    public List<AuxiliaryUnit> AuxiliaryUnits;

    @Override
    public Object clone() {
        GroupGoods groupGoods = null;
        try {
            // Object.clone copies every field value, so reference fields point at the same lists
            // as the source; if the exception were thrown the method would return null.
            groupGoods = (GroupGoods) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return groupGoods;
    }


    /**
     * Returns null for null input; otherwise a shallow copy whose GoodsNumber and ActualQuantity
     * both equal goodsNumber, e.g. 3 gives 3.0 for both while prices and Quantity stay as in
     * oldData.
     */
    public static GroupGoods cloneGoods(GroupGoods oldData, double goodsNumber) {
        GroupGoods newData = null;
        if (oldData != null) {
            newData = (GroupGoods) oldData.clone();
            newData.GoodsNumber = goodsNumber;
            newData.ActualQuantity = goodsNumber;
            // Assigns the same list reference the clone already holds, so the copy and oldData
            // keep sharing one rule list.
            newData.PriceRules = oldData.PriceRules;
        }

        return newData;
    }
}
