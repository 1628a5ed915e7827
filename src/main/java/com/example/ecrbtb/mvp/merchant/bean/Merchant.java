/*
 * One grid cell of the management center: label, icon resource, URL and badge count.
 */
package com.example.ecrbtb.mvp.merchant.bean;

/**
 * 管理中心宫格项
 */
public class Merchant {

    public String Name;

    /**
     * 图标资源id
     */
    public int Icon;

    public String Url;

    /**
     * 角标数量，0不显示
     */
    public int Count;

    public Merchant() {
    }
}
