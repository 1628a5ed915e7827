/*
 * Gson-mapped warehouse choice: Id and depotName identify it, checked flags the default pick, and
 * Logistics narrows the courier options.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 发货仓库
 */
public class OrderDepot {

    @Expose
    public int Id;
    @Expose
    public String depotName;
    // 1 默认选中
    @Expose
    public int checked;
    // 可用快递公司编号，以|分隔，空或-1为全部
    @Expose
    public String Logistics;
}
