/*
 * Keeps a supplier manager and its token pair in the local SupplierManager table, keyed by the
 * server's ManagerId; unlike StoreManager, it has no owner id field.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 供应商管理员
 */
@Table(name = "SupplierManager")
public class SupplierManager {

    @Expose
    @Column(name = "ManagerId", isId = true, autoGen = false)
    public int ManagerId;

    @Expose
    @Column(name = "UserName")
    public String UserName;

    /**
     * 是否创建人
     */
    @Expose
    @Column(name = "Initiator")
    public boolean Initiator;

    @Expose
    @Column(name = "Token")
    public String Token;

    @Expose
    @Column(name = "TokenKey")
    public String TokenKey;

    public SupplierManager() {
    }
}
