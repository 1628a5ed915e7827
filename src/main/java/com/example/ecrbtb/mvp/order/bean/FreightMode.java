/*
 * Holds the freight fee mode number parsed from a server reply.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.google.gson.annotations.Expose;

/**
 * 运费计算方式
 */
public class FreightMode {

    @Expose
    public int FeeMode;

    public FreightMode() {
    }
}
