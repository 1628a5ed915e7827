/*
 * Reports whether the supplier initial-data query succeeded, with the SupplierInitial result; both
 * are public fields set by the constructor.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.supplier.main.bean.SupplierInitial;

/**
 * 供应商初始化数据查询结果
 */

public class SupplierInitialSuccessEvent {

    public boolean isSuccess;

    public SupplierInitial supplierInitial;

    public SupplierInitialSuccessEvent(boolean isSuccess, SupplierInitial supplierInitial) {
        this.isSuccess = isSuccess;
        this.supplierInitial = supplierInitial;
    }
}
