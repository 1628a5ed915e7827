/*
 * Holds the purchase credit account id parsed from a server reply.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 采购授信账户，Id为0表示未开通
 */
public class Credit {

    @Expose
    public int Id;

    public Credit() {
    }
}
