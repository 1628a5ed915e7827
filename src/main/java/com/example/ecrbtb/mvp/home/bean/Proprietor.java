/*
 * Maps an operating-entity record to both the local xUtils table Proprietor and Gson JSON, with
 * FKFlag telling what kind of id FKId holds.
 */
package com.example.ecrbtb.mvp.home.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 经营主体(域名对应的运营主体)
 */
@Table(name = "Proprietor")
public class Proprietor {

    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "Proprietor")
    public int Proprietor;

    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;

    /**
     * 3:部门(FKId为部门id)
     */
    @Expose
    @Column(name = "FKFlag")
    public int FKFlag;

    @Expose
    @Column(name = "FKId")
    public int FKId;

    @Expose
    @Column(name = "FKWay")
    public int FKWay;

    public Proprietor() {
    }
}
