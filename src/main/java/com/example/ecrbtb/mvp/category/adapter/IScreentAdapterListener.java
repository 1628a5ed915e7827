package com.example.ecrbtb.mvp.category.adapter;

/**
 * Callbacks ScreentAdapter makes on the screen that hosts it.
 */
public interface IScreentAdapterListener {

    public boolean getDefaultIsShowNoStock();

    public void onChangeCheckedListener(boolean isShowNoStock);
}
