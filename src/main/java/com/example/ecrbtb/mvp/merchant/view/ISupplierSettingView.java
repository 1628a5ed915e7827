/*
 * Besides the submit dialog and errors, the presenter hands over the loaded Supplier and, on a
 * successful save, the logo, address and intro values.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Supplier;

/**
 * Callbacks SupplierSettingPresenter makes on its screen.
 */
public interface ISupplierSettingView {

    public Context getSupplierSettingContext();

    public void showNetError();

    public void showSweetDialog();

    public void showCommitError(String message);

    public void getSupplierInfo(Supplier supplier);

    public void showCommitSuccess(String logo, String address, String intro);
}
