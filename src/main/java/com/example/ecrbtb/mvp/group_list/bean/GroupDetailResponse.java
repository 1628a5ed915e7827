/*
 * Gson-mapped group-buy or presale detail: the group product list, whose first entry is used,
 * along with its pictures, auxiliary units, tiered group prices, shop name and settlement type.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.detail.bean.ProductPic;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 团购/预售详情
 */
public class GroupDetailResponse {

    /**
     * 团购商品，取第一个
     */
    @Expose
    public List<GroupProduct> GroupProduct;

    /**
     * 商品图片
     */
    @Expose
    public List<ProductPic> Pics;

    /**
     * 辅助单位
     */
    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnit;

    /**
     * 团购阶梯价
     */
    @Expose
    public List<GroupPriceRule> Pricerules;

    /**
     * 店铺名称
     */
    @Expose
    public String ShopName;

    /**
     * 结算方式(1:自营)
     */
    @Expose
    public int SettleType;

    public GroupDetailResponse() {
    }
}
