/*
 * Screen side of the product parameter page: it supplies a Context, shows network errors and
 * receives the loaded ProductParams.
 */
package com.example.ecrbtb.mvp.detail.view;

import android.content.Context;

import com.example.ecrbtb.mvp.detail.bean.ProductParams;

/**
 * Callbacks ParameterPresenter makes on its screen.
 */
public interface IParameterView {

    public Context getParameterContext();

    public void showNetError();

    public void getProductParams(ProductParams data);
}
