/*
 * Gson-mapped delivery recipient. Every field carries @Expose, so all are mapped when Gson is set
 * to exclude fields without that annotation.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 收货人信息
 */
public class Consignee {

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
    @Expose
    public String Address;
}
