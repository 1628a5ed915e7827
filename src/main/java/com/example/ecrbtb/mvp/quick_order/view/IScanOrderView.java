/*
 * Screen contract for barcode lookup: a loading dialog around the request, a message or network
 * toast on failure, and the matched products on success.
 */
package com.example.ecrbtb.mvp.quick_order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;

import java.util.List;

/**
 * Implemented by ScanOrderFragment.
 */
public interface IScanOrderView {

    public Context getScanOrderContext();

    public void showNetErrorToast();

    public void showMessage(String message);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    /**
     * PurchasePresenter's sibling ScanOrderPresenter calls this only with a non-empty list.
     */
    public void requestScanProductSuccess(List<Product> products);
}
