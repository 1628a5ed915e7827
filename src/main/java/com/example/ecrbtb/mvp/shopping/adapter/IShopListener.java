/*
 * Callbacks the cart adapter makes on its host. Some return values that the adapter needs while
 * binding rows, such as prices, gifts, coupons and discounts. The others report user actions on
 * rows and sellers.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.List;

/**
 * Callbacks ShoppingAdapter makes on the screen that hosts it.
 */
public interface IShopListener {

    public void receiveCoupons(Seller seller);

    public String getProductPrice(Product product);

    public String getProductPriceRules(Product product);

    public List<Gift> getProductGifts(Product product);

    public List<Coupon> getSellerCoupons(Seller seller);

    public List<Discount> getProductDiscounts(Product product);

    /**
     * Returns the lines of text that describe the given discount applied to the product.
     */
    public List<String> calculateDiscount(Product product, Discount discount);

    public void startDetailActivity(Product product);

    public void deleteShoppingCart(Product product);

    /**
     * checkSelected reports one product's checkbox; checkAllSelected reports a seller-level change
     * by its new state only, with no seller passed.
     */
    public void checkSelected(Product product, boolean isChecked);

    public void checkAllSelected(boolean isChecked);

    /**
     * Receives the product carrying its new quantity.
     */
    public void changeProductNum(Product product);
}
