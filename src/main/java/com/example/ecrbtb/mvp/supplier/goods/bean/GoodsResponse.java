/*
 * Flat Gson model of one product's detail, holding identity and category fields, price and stock
 * numbers, purchase limits, unit ids and nested lists of pictures, auxiliary units, goods and
 * specifications. Unless a field naming policy is set, Gson matches each field to the JSON key
 * spelled exactly like it, so the mixed casing (id, Shelved, eidtmode) has to stay as written.
 * Keys missing from a response leave numbers at 0 and lists null, so readers must check lists
 * before iterating.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 商品详情（vast.mall.management.productinfo）
 */
public class GoodsResponse {

    @Expose
    public int id;
    // 商品编号
    @Expose
    public int pid;
    @Expose
    public int fkid;
    @Expose
    public int fkflag;
    @Expose
    public String productname;
    @Expose
    public String productcode;
    @Expose
    public int typeid;
    @Expose
    public int categoryid;
    @Expose
    public String categoryname;
    // 分类全称
    @Expose
    public String CategoryText;
    @Expose
    public int brandid;
    @Expose
    public String brandname;
    @Expose
    public String barcode;
    @Expose
    public String unit;
    @Expose
    public double weight;
    @Expose
    public double price;
    // 1 上架
    @Expose
    public int Shelved;
    @Expose
    public int Status;
    @Expose
    public double stock;
    @Expose
    public double virtualstock;
    // 总库存
    @Expose
    public double supplierrealstock;
    @Expose
    public double sells;
    @Expose
    public int salemode;
    @Expose
    public float deductrate;
    @Expose
    public int Mode;
    @Expose
    public int purchasepower;
    @Expose
    public double BuyLowerLimit;
    @Expose
    public double BuyUpperLimit;
    @Expose
    public String intro;
    @Expose
    public String Guarantee;
    // 1 自有商品
    @Expose
    public int eidtmode;
    @Expose
    public int MinSaleUnitId;
    @Expose
    public int DefaultUnitId;
    @Expose
    public List<GoodsPicture> Pics;
    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnit;
    /**
     * The field shares its name with its element type; Java keeps field and type names in separate
     * namespaces, so both resolve.
     */
    @Expose
    public List<Goods> Goods;
    @Expose
    public List<ChooseSpec> Specification;
}
