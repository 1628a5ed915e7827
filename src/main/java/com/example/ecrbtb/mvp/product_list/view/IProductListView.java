/*
 * Declares what the product list screen must handle: category, filter-attribute and discount data,
 * page states, refresh and load-more signals, product pages flagged by isLoadMore, and cart
 * updates keyed by product and supplier. After a page of products arrives, a separate callback
 * delivers all promotional tag lists in one call. It also covers short-supply registration: a
 * failed SMS code send and a successful submission.
 */
package com.example.ecrbtb.mvp.product_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

/**
 * Callbacks ProductListPresenter makes on its screen.
 */
public interface IProductListView {

    public void requestCategoryDate(List<Category> categoryList);

    public void requestScreentDate(List<Attribute> attributes);

    public void requestDiscountData(Discount discount);

    public void showNetErrorToast();

    public void showNetErrorPage();

    public void showLoadMoreNetError();

    public void showEmptyPage();

    public void showMessage(String message);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void updateShoppingCart(int productId, int supplierId, double productNum);

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void completRefreshing();

    public void loadMoreComplete();

    public void loadMoreEnd();

    public void loadMoreFailed();

    public void requestDataSuucess(List<Product> product, boolean isLoadMore);

    public void requestDataFailed(String message, boolean isLoadMore);

    /**
     * All six tag lists arrive together; in CollectionFragment, which implements a callback of the
     * same shape, positionStart receives a page number and itemCount the product count of that
     * page, and the two select the row range to rebind.
     */
    public void requestProductTagsSuucess(boolean isLoadMore, int positionStart, int itemCount, List<Gift> giftList, List<GroupProduct> groupList, List<GroupProduct> preSaleList, List<PanicBuyProduct> panicBuyList, List<Promotion> promotionList, List<Coupons> couponList);

    public void sendScantyMobileCodeFaild(String message);

    public void submitGoodsScantySuccess(String message);

    public Context getProductListContext();
}
