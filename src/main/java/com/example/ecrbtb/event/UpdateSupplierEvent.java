/*
 * Carries the Supplier whose details changed, so subscribers can refresh from it.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.login.bean.Supplier;

/**
 * 供应商信息更新
 */

public class UpdateSupplierEvent {

    public Supplier supplier;

    public UpdateSupplierEvent(Supplier supplier) {
        this.supplier = supplier;
    }
}
