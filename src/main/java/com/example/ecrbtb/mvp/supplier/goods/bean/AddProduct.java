/*
 * Gson-mapped product sent when saving a product, with its units, pictures, specifications and
 * goods. IntroStr and GuaranteeStr have no @Expose, so a Gson built to require @Expose skips them
 * and sends only Intro and Guarantee.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 保存商品（vast.mall.management.productsave）
 */
public class AddProduct {

    @Expose
    public int Id;
    @Expose
    public String ProductName;
    @Expose
    public String BarCode;
    @Expose
    public int TypeId;
    @Expose
    public int CategoryId;
    @Expose
    public String CategoryName;
    @Expose
    public int BrandId;
    // 品牌名称
    @Expose
    public String Brand;
    // 基础单位
    @Expose
    public String Unit;
    @Expose
    public double Weight;
    @Expose
    public double Price;
    // 是否上架
    @Expose
    public boolean Shelved;
    @Expose
    public int Status;
    // 商品介绍原文
    public String IntroStr;
    // 售后保障原文
    public String GuaranteeStr;
    // 商品介绍（Base64）
    @Expose
    public String Intro;
    // 售后保障
    @Expose
    public String Guarantee;
    // 起订量
    @Expose
    public double BuyLowerLimit;
    // 限购量
    @Expose
    public double BuyUpperLimit;
    // 辅助单位
    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnit;
    // 最小销售单位
    @Expose
    public AuxiliaryUnit MinSaleUnit;
    // 默认销售单位
    @Expose
    public AuxiliaryUnit DefaultSaleUnit;
    @Expose
    public String DefaultPic;
    /**
     * Each picture carries its own Reorder value; DefaultPic is set separately.
     */
    @Expose
    public List<AddPicture> Pics;
    // 规格
    @Expose
    public List<ChooseSpec> Specification;
    // 货品
    @Expose
    public List<AddGoods> Goods;
}
