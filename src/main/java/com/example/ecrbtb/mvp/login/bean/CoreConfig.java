/*
 * Stores the order-related site settings in one local CoreConfig table and reads them from JSON
 * through Gson wherever a field carries @Expose. These settings are the freight mode, the two
 * invoice tax rates and the order and stock switches.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 核心配置(订单)
 */
@Table(name = "CoreConfig")
public class CoreConfig {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * 运费计算方式(1:按店铺运费模板计算；2：按时包邮)
     */
    @Expose
    @Column(name = "FreightMode")
    public int FreightMode;

    /**
     * 普通发票税率
     */
    @Expose
    @Column(name = "PTInvoiceRate")
    public float PTInvoiceRate;

    /**
     * 增值税发票税率
     */
    @Expose
    @Column(name = "ZZInvoiceRate")
    public float ZZInvoiceRate;

    /**
     * 是否显示供应商
     */
    @Expose
    @Column(name = "ShowSeller")
    public boolean ShowSeller;

    /**
     * 门店下单是否需要确认
     */
    @Expose
    @Column(name = "IsStoreAffirmOrder")
    public boolean IsStoreAffirmOrder;

    /**
     * 是否允许零库存购买
     */
    @Expose
    @Column(name = "EnableZeroStockBuy")
    public boolean EnableZeroStockBuy;

    /**
     * 退换货是否自动拆分
     */
    @Expose
    @Column(name = "IsAutoSplit")
    public boolean IsAutoSplit;

    /**
     * 下单后是否需要确认
     */
    @Expose
    @Column(name = "IsAffirmOrder")
    public boolean IsAffirmOrder;

    /**
     * The no-argument constructor lets Gson and xUtils create instances by reflection.
     */
    public CoreConfig() {
    }
}
