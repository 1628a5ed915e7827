/*
 * Screen side of the supplier main page: the presenter takes a Context from getMainContext, and
 * each of the four void get methods receives one loaded result (supplier, base info, statistics,
 * authority list) instead of returning one.
 */
package com.example.ecrbtb.mvp.supplier.main.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierAuthority;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;

import java.util.List;

/**
 * Callbacks SupplierMainPresenter makes on its screen.
 */
public interface ISupplierMainView {

    public Context getMainContext();

    public void getSupplierInfo(Supplier supplier);

    public void getSupplierBaseInfo(SupplierBaseInfo baseInfo);

    public void getSupplierStatistics(SupplierStatistics data);

    public void getSupplierAuthorities(List<SupplierAuthority> datas);
}
