/*
 * Surface the add-store presenter drives: it can show a loading dialog, a message or a network
 * error, hand a Store to getStoreInfoData and report addStoreSuccess with a message.
 */
package com.example.ecrbtb.mvp.supplier.store.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Store;

/**
 * Callbacks AddStorePresenter makes on its screen.
 */
public interface IAddStoreView {

    public Context getAddStoreContext();

    public void showNetError();

    public void showMessage(String msg);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void getStoreInfoData(Store store);

    public void addStoreSuccess(String message);
}
