/*
 * Dealer id parsed from a server reply and also stored as a row of the xUtils Dealer table.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 经销商，Id为0表示不是经销商
 */
@Table(name = "Dealer")
public class Dealer {

    /**
     * Local row key; the server's id goes to the DealerId column.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "DealerId")
    public int Id;

    public Dealer() {
    }
}
