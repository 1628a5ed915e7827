/*
 * Keeps a supplier in the local Supplier table, keyed by the server's supplier id, and reads it
 * from JSON through Gson for fields marked @Expose.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 供应商
 */
@Table(name = "Supplier")
public class Supplier {

    /**
     * 供应商ID，存在SupplierId列，查询都按SupplierId
     */
    @Expose
    @Column(name = "SupplierId", isId = true, autoGen = false)
    public int Id;

    @Expose
    @Column(name = "Name")
    public String Name;

    @Expose
    @Column(name = "Logo")
    public String Logo;

    @Expose
    @Column(name = "Address")
    public String Address;

    /**
     * 经营范围
     */
    @Expose
    @Column(name = "Intro")
    public String Intro;

    /**
     * Proprietor, ProprietorId and ZoneId match the same-named int fields and columns of Store.
     */
    @Expose
    @Column(name = "Proprietor")
    public int Proprietor;

    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;

    @Expose
    @Column(name = "ZoneId")
    public int ZoneId;

    public Supplier() {
    }
}
