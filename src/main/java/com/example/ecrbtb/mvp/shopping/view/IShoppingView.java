/*
 * Methods the cart screen implements so its presenter can switch page states, deliver cart data,
 * refresh single rows, report deletions and open order confirmation.
 */
package com.example.ecrbtb.mvp.shopping.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.List;

/**
 * Callbacks ShoppingPresenter makes on its screen.
 */
public interface IShoppingView {

    public Context getShoppingContext();

    public void showLoadingPage();

    public void completeRefresh();

    public void getShoppingData(List<Seller> data);

    public void showEmptyPage();

    public void showErrorPage();

    public void getGiftAndDiscountSuccess();

    public void showNetErrorToast();

    public void notifyAdapterChanged(Product product);

    /**
     * Overloaded to report either one deleted product or a batch of them.
     */
    public void deleteProdudtResult(Product product);

    public void deleteProdudtResult(List<Product> products);

    public void showLoadingDialog(String msg);

    public void dismissLoadingDialog();

    /**
     * json is the order data handed to the confirmation screen.
     */
    public void startOrderActivity(String json);

    public void showErrorToast(String error);
}
