/*
 * Methods the order-generation cart screen implements. It mirrors the shopping cart view and adds
 * callbacks for the settlement count, a single cart row and the select-all state.
 */
package com.example.ecrbtb.mvp.supplier.genorder.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.List;

/**
 * Callbacks GenShoppingPresenter makes on its screen.
 */
public interface IGenerationOrderView {

    public Context getGenerationOrderContext();

    public void showLoadingPage();

    public void showErrorPage();

    public void showEmptyPage();

    public void showErrorMessage(String errorMsg);

    public void showNormalPage();

    /**
     * There are two showLoadingDialog overloads, one without and one with a message text.
     */
    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void completeRefresh();

    /**
     * Delivers the sellers, each with its products, for the list.
     */
    public void getShoppingData(List<Seller> sellerList);

    public void showNetErrorToast();

    public void showLoadingDialog(String dialogMsg);

    public void showErrorToast(String errorMsg);

    public void startOrderActivity(String orderJson);

    /**
     * Overloaded to report either one deleted product or a batch of them.
     */
    public void deleteProdudtResult(Product product);

    public void deleteProdudtResult(List<Product> productList);

    public void notifyAdapterChanged(Product product);

    public void updateSettlementNum();

    public void getGiftAndDiscountSuccess();

    public void updateShoppingCart(Product product);

    /**
     * isChecked is the select-all state the screen should show.
     */
    public void updateAllSelected(boolean isChecked);
}
