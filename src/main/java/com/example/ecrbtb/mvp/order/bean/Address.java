/*
 * Shipping address exchanged with the server as JSON. Every field except IsChecked carries
 * @Expose, and Province, City and Area are held as separate strings.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.google.gson.annotations.Expose;

/**
 * 收货地址
 */
public class Address {

    /**
     * 地址编号，0表示未选择
     */
    @Expose
    public int Id;

    /**
     * 收货人
     */
    @Expose
    public String Name;

    @Expose
    public String Mobile;

    @Expose
    public String Province;

    @Expose
    public String City;

    @Expose
    public String Area;

    /**
     * 详细地址
     */
    @Expose
    public String Address;

    /**
     * 列表中是否选中
     */
    public boolean IsChecked;

    public Address() {
    }
}
