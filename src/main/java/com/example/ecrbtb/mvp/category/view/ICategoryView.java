/*
 * Declares the callbacks a category product screen receives: page states (loading, empty, error,
 * normal), pull-refresh and load-more completion, toasts and a loading dialog. It also carries
 * results for the category tree, paged product lists, per-item promotion tags, screening
 * attributes and out-of-stock registration. Only signatures are declared; the implementing screen
 * decides what each one shows.
 */
package com.example.ecrbtb.mvp.category.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

/**
 * Callbacks CategoryPresenter makes on its screen.
 */
public interface ICategoryView {

    public void showNetErrorToast();

    public void showLoadMoreNetError();

    public void showNetErrorPage();

    public void showLoadCategoryNetError();

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void showEmptyPage();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void completRefreshing();

    public void loadMoreComplete();

    public void loadMoreEnd();

    public void loadMoreFailed();

    public void showMessage(String msg);

    /**
     * Quantity arrives as a double, so fractional amounts can be passed along with the product and
     * supplier ids.
     */
    public void updateShoppingCart(int productId, int supplierId, double productNum);

    public void requestCategorySuccess(List<MultiItemEntity> list);

    public void requestCategoryFailed(String msg);

    /**
     * isLoad separates a later page from a first load or refresh.
     */
    public void requestDataSuucess(List<Product> data, boolean isLoad);

    public void requestDataFailed(String msg, boolean isLoadMore);

    /**
     * positionStart and itemCount describe a range of list positions; the remaining lists carry
     * each kind of tag data for that range.
     */
    public void requestProductTagsSuucess(boolean isLoadMore, int positionStart, int itemCount, List<Gift> giftList, List<GroupProduct> gProductList, List<GroupProduct> presaleList, List<PanicBuyProduct> pList, List<Promotion> promotionList, List<Coupons> couponsList);

    public void requestScreentDate(List<Attribute> list);

    public void submitGoodsScantySuccess(String mProIds);

    public void sendScantyMobileCodeFaild(String msg);
}
