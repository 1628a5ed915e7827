/*
 * Callback contract for quick-order product list screens. It extends IScantyGoodsView and adds
 * page-state switches (loading, empty, error, network error, normal), refresh and load-more
 * indicator controls, and hooks for list results, favourite results, cart counts and product tag
 * data.
 */
package com.example.ecrbtb.mvp.quick_order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.view.IScantyGoodsView;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

/**
 * Implemented by CommodityFragment and CollectionFragment.
 */
public interface ICollectionView extends IScantyGoodsView {

    public Context getQuickContext();

    /**
     * isLoadMore tells the screen whether the list came from a load-more request.
     */
    public void requestDataSuucess(List<Product> collections, boolean isLoadMore);

    public void requestDataFailed(String message, boolean isLoadMore);

    public void showEmptyPage();

    public void showLoadingPage();

    public void showErrorPage();

    public void showNormalPage();

    public void showNetErrorPage();

    public void completRefreshing();

    public void loadMoreComplete();

    public void loadMoreEnd();

    public void loadMoreFailed();

    public void showLoadMoreNetError();

    public void showCollectionResult(int position, String results);

    /**
     * The product count is a double, so fractional cart quantities can be passed.
     */
    public void updateShoppingCart(int productId, int supplierId, double productNum);

    /**
     * The startPosition and count give the range of list rows that the tag lists (gifts, group,
     * presale, seckill, promotions, coupons) were fetched for.
     */
    public void requestProductTagsSuucess(boolean isLoadMore, int startPosition, int count, List<Gift> gifts, List<GroupProduct> groupProducts, List<GroupProduct> presaleProducts, List<PanicBuyProduct> seckillProducts, List<Promotion> promotions, List<Coupons> coupons);
}
