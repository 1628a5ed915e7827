package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 管理员模块权限
 */
public class SupplierAuthority {

    // 模块名称
    @Expose
    public String ModName;
    // 操作权限，以逗号分隔
    @Expose
    public String Authority;
}
