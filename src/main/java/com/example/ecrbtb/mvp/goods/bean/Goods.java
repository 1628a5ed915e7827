/*
 * Holds one spec of a product, both as a Gson model and as a row of the local xUtils Goods table.
 * The @Expose fields take part in Gson when Gson is set to honor that annotation. GoodsNumber and
 * AddCartTime are stored only locally, and the list fields have no @Column, so they travel only in
 * JSON. cloneGoods makes copies at a chosen quantity for pricing, compareTo orders specs by server
 * Id, and getItemType gives every spec the same adapter view type.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * 商品(规格)
 */
@Table(name = "Goods")
public class Goods implements MultiItemEntity, Comparable<Goods>, Cloneable {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * 服务器商品编号，存在GId列
     */
    @Expose
    @Column(name = "GId")
    public int Id;

    /**
     * 商品编号(保存时取Id)
     */
    @Expose
    @Column(name = "GoodsId")
    public int GoodsId;

    @Expose
    @Column(name = "ProductId")
    public int ProductId;

    @Expose
    @Column(name = "SupplierId")
    public int SupplierId;

    @Expose
    @Column(name = "SupplierName")
    public String SupplierName;

    @Expose
    @Column(name = "ProductName")
    public String ProductName;

    @Expose
    @Column(name = "Name")
    public String Name;

    @Expose
    @Column(name = "DefaultPic")
    public String DefaultPic;

    @Expose
    @Column(name = "BarCode")
    public String BarCode;

    /**
     * 规格值
     */
    @Expose
    @Column(name = "SpecValue")
    public String SpecValue;

    /**
     * 基本单位
     */
    @Expose
    @Column(name = "Unit")
    public String Unit;

    /**
     * 默认单位
     */
    @Expose
    @Column(name = "DefaultUnit")
    public String DefaultUnit;

    /**
     * 默认单位换算率
     */
    @Expose
    @Column(name = "Radix")
    public double Radix;

    /**
     * 辅助单位
     */
    @Expose
    @Column(name = "AuxUnit")
    public String AuxUnit;

    /**
     * 辅助单位数量
     */
    @Expose
    @Column(name = "AuxQty")
    public double AuxQty;

    /**
     * 辅助单位换算率
     */
    @Expose
    @Column(name = "AuxRate")
    public double AuxRate;

    /**
     * 购物车中的数量(默认单位)
     */
    @Expose
    @Column(name = "CartCount")
    public double CartCount;

    /**
     * 本地购物车数量(基本单位)
     */
    @Column(name = "GoodsNumber")
    public double GoodsNumber;

    /**
     * 加入购物车时间
     */
    @Column(name = "AddCartTime")
    public long AddCartTime;

    /**
     * 下单数量
     */
    @Expose
    @Column(name = "Quantity")
    public double Quantity;

    @Expose
    @Column(name = "PriceType")
    public int PriceType;

    @Expose
    @Column(name = "Price")
    public double Price;

    @Expose
    @Column(name = "SalesPrice")
    public double SalesPrice;

    @Expose
    @Column(name = "SalesIntegral")
    public int SalesIntegral;

    @Expose
    @Column(name = "Cost")
    public double Cost;

    @Expose
    @Column(name = "Weight")
    public double Weight;

    /**
     * 销售方式(0:现价 1:积分 2:现价+积分)
     */
    @Expose
    @Column(name = "SaleMode")
    public int SaleMode;

    /**
     * 是否积分抵扣(1:是)
     */
    @Expose
    @Column(name = "IsDeduction")
    public int IsDeduction;

    /**
     * A shelved row is buyable in the scan check when Stock is nonzero and not below MinQuantity,
     * or when ZeroStockBuy is nonzero.
     */
    @Expose
    @Column(name = "Stock")
    public double Stock;

    @Expose
    @Column(name = "RealStock")
    public double RealStock;

    @Expose
    @Column(name = "ZoneRealStock")
    public double ZoneRealStock;

    /**
     * For example, Stock 3 against MinQuantity 6 fails the stock test, so that row then depends on
     * ZeroStockBuy.
     */
    @Expose
    @Column(name = "MinQuantity")
    public double MinQuantity;

    @Expose
    @Column(name = "BuyLowerLimit")
    public double BuyLowerLimit;

    @Expose
    @Column(name = "BuyUpperLimit")
    public double BuyUpperLimit;

    /**
     * 是否允许零库存购买(0:否)
     */
    @Expose
    @Column(name = "ZeroStockBuy")
    public int ZeroStockBuy;

    /**
     * Zero means off the shelf. Any nonzero value passes the shelved test.
     */
    @Expose
    @Column(name = "Shelved")
    public int Shelved;

    /**
     * 优惠信息
     */
    @Expose
    @Column(name = "Discount")
    public String Discount;

    /**
     * 阶梯价格
     */
    @Expose
    public List<PriceRules> PriceRules_2;

    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnits;

    @Expose
    public List<Specs> Specs;

    /**
     * 赠品
     */
    @Expose
    public List<ProGift> ProGifts;

    public Goods() {
    }

    /**
     * Sets only the local base-unit quantity. CartCount and Quantity stay as they are.
     */
    public void setGoodsNumber(double goodsNumber) {
        this.GoodsNumber = goodsNumber;
    }

    /**
     * 复制一个数量为goodsNumber的商品，用于按数量计算价格
     */
    public static Goods cloneGoods(Goods goods, double goodsNumber) {
        Goods temp = null;
        // A null source skips cloning and returns null.
        if (goods != null) {
            try {
                // Object.clone copies shallowly, so lists such as PriceRules_2 and ProGifts are
                // shared with the source and edits to their contents show in both.
                temp = (Goods) goods.clone();
                // Only the quantity differs. Cloning a spec that holds GoodsNumber 3 with 12 gives
                // a copy holding 12, with the same prices and stock.
                temp.GoodsNumber = goodsNumber;
            } catch (CloneNotSupportedException e) {
                // If cloning fails, the trace is printed and null is returned, as for a null
                // source.
                e.printStackTrace();
            }
        }
        return temp;
    }

    @Override
    public int getItemType() {
        // Every spec reports type 1, so a multi-type adapter lays them all out the same way.
        return 1;
    }

    /**
     * 按商品编号从小到大排序
     */
    @Override
    public int compareTo(Goods another) {
        // Subtracting the Ids sorts in ascending order. Id 5 against Id 8 gives -3, so 5 comes
        // first.
        return Id - another.Id;
    }
}
