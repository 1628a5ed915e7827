/*
 * Keeps the mall product settings as one row of the local ProductConfig table, filled from JSON by
 * Gson. These are the digit counts for quantities and prices plus the buy, shortage-registration
 * and retail-price switches.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品配置(商城)
 */
@Table(name = "ProductConfig")
public class ProductConfig {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * 数量小数位数
     */
    @Expose
    @Column(name = "QuantityDigits")
    public int QuantityDigits;

    /**
     * 价格小数位数
     */
    @Expose
    @Column(name = "PriceDigits")
    public int PriceDigits;

    /**
     * 是否开启缺货登记
     */
    @Expose
    @Column(name = "IsScanty")
    public boolean IsScanty;

    /**
     * 是否允许购买
     */
    @Expose
    @Column(name = "AllowBuy")
    public boolean AllowBuy;

    /**
     * 是否显示零售价
     */
    @Expose
    @Column(name = "ShowRetailPrice")
    public boolean ShowRetailPrice;

    public ProductConfig() {
    }
}
