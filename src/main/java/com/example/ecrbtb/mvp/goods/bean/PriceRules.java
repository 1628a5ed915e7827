/*
 * Holds one quantity tier of a spec's price, both as Gson data and as an xUtils database row.
 * Tiers are ordered by MinQuantity, so a sorted list runs from the smallest tier up.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品阶梯价格(销售规则)
 */
@Table(name = "PriceRules")
public class PriceRules implements Comparable<PriceRules> {

    /**
     * Local primary key of the row, kept apart from the server's rule number.
     */
    @Column(name = "id", isId = true)
    private int id;

    /**
     * 服务器规则编号，存在RId列
     */
    @Expose
    @Column(name = "RId")
    public int Id;

    @Expose
    @Column(name = "SupplierId")
    public int SupplierId;

    @Expose
    @Column(name = "ProductId")
    public int ProductId;

    @Expose
    @Column(name = "GoodsId")
    public int GoodsId;

    /**
     * 阶梯最小数量
     */
    @Expose
    @Column(name = "MinQuantity")
    public double MinQuantity;

    /**
     * 阶梯最大数量，0表示不限
     */
    @Expose
    @Column(name = "MaxQuantity")
    public double MaxQuantity;

    /**
     * 阶梯价格
     */
    @Expose
    @Column(name = "Price")
    public double Price;

    /**
     * 阶梯积分
     */
    @Expose
    @Column(name = "Integral")
    public int Integral;

    /**
     * 单位(保存时写入商品单位)
     */
    @Column(name = "Unit")
    public String Unit;

    public PriceRules() {
    }

    /**
     * 按最小数量从小到大排序
     */
    @Override
    public int compareTo(PriceRules another) {
        // Compares with > and < instead of subtracting, since a double difference cannot be
        // returned as an int; e.g. MinQuantity 10 against 5 returns 1, 5 against 10 returns -1,
        // and equal values return 0.
        if (MinQuantity > another.MinQuantity) {
            return 1;
        } else if (MinQuantity < another.MinQuantity) {
            return -1;
        }
        return 0;
    }
}
