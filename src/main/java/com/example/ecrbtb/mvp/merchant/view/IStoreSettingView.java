/*
 * StoreSettingActivity implements this; the presenter shows the submit dialog and reports a commit
 * error, a network error or success with a Store.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Store;

/**
 * Callbacks StoreSettingPresenter makes on its screen.
 */
public interface IStoreSettingView {

    public Context getStoreSettingContext();

    public void showSweetDialog();

    public void showCommitError(String error);

    public void showNetError();

    public void showCommitSuccess(Store store);
}
