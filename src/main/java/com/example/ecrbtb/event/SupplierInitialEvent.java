/*
 * Signals through isInitial whether supplier goods initialisation has finished.
 */
package com.example.ecrbtb.event;

/**
 * 供应商商品初始化完成
 */

public class SupplierInitialEvent {

    public boolean isInitial;

    public SupplierInitialEvent(boolean isInitial) {
        this.isInitial = isInitial;
    }
}
