/*
 * Hands a product list's navigation, price text, login check, cart quantity changes and
 * add-to-cart animation back to the screen that hosts the adapter.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.view.View;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;

/**
 * Callbacks BaseProductAdapter makes on the screen that hosts it.
 */
public interface IChangeProductListener {

    public void startDetailActivity(Product product);

    public void startScantyGoods(Product product);

    /**
     * Returns display text rather than a number; radix is passed beside the product, whose own
     * Radix field holds a unit conversion rate.
     */
    public String getProductSalePrice(Product product, double radix);

    public String getProductPrice(Product product);

    public void startGroupDetailActivity(GroupProduct product);

    public void startPreSaleDetailActivity(GroupProduct product);

    public boolean isLogin();

    public void changeProductNum(Product product, PanicBuyProduct panicBuyProduct);

    /**
     * A boolean check the adapter can make before calling changeProductNum for the same product.
     */
    public boolean canChangeProductNum(Product product);

    public void showAddnimation(View view, double productNum);
}
