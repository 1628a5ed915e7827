/*
 * Gson target for an operator record holding its name, its API address and its H5 address.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 运营商
 */
public class Zoner {

    @Expose
    public String Name;

    /**
     * 接口地址
     */
    @Expose
    public String PC_Url;

    /**
     * H5地址
     */
    @Expose
    public String H5_Url;

    public Zoner() {
    }
}
