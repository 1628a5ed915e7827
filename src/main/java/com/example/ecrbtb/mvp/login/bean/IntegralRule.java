/*
 * Keeps the points deduction rate in the local IntegralRule table and reads it from JSON;
 * DeductRate is the money amount that one point offsets.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 积分规则
 */
@Table(name = "IntegralRule")
public class IntegralRule {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * 积分抵扣比例(1积分可抵扣的金额)
     */
    @Expose
    @Column(name = "DeductRate")
    public float DeductRate;

    public IntegralRule() {
    }
}
