/*
 * Keeps a store manager and its token pair in the local StoreManager table, keyed by the server's
 * ManagerId, so each ManagerId maps to at most one row.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商户管理员
 */
@Table(name = "StoreManager")
public class StoreManager {

    @Expose
    @Column(name = "ManagerId", isId = true, autoGen = false)
    public int ManagerId;

    @Expose
    @Column(name = "UserName")
    public String UserName;

    /**
     * StoreId links the manager to a Store row, whose key column is also named StoreId.
     */
    @Expose
    @Column(name = "StoreId")
    public int StoreId;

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

    public StoreManager() {
    }
}
