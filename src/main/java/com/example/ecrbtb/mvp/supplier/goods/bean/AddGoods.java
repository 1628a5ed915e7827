/*
 * Gson-mapped goods, meaning one specification variant, of a product being saved, with its prices,
 * spec values and price ladder.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 保存商品时的货品（规格）
 */
public class AddGoods {

    @Expose
    public int Id;
    @Expose
    public String Name;
    @Expose
    public String BarCode;
    @Expose
    public double Weight;
    // 成本价
    @Expose
    public double Cost;
    // 市场价
    @Expose
    public double Price;
    // 销售价
    @Expose
    public double SalesPrice;
    // 销售积分
    @Expose
    public int SalesIntegral;
    // 起始数量
    @Expose
    public double InitialQuantity;
    // 规格值编号，以逗号分隔
    @Expose
    public String SpecIds;
    // 规格值名称，以逗号分隔
    @Expose
    public String SpecNames;
    /**
     * Structured spec values, sent alongside the comma-separated SpecIds and SpecNames strings.
     */
    @Expose
    public List<SpecValue> SpecValue;
    // 阶梯价格
    @Expose
    public List<PriceRule> PriceRule;
}
