package com.example.ecrbtb.mvp.supplier.goods.adapter;

/**
 * Callbacks StepPriceAdapter makes on the screen that hosts it.
 */
public interface IStepPriceListener {

    public void showMessage(String message);
}
