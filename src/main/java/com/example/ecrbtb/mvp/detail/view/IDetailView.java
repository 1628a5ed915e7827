/*
 * Defines the screen side of the product detail page. The presenter takes a Context from it,
 * switches it among the loading, normal and error pages, and hands it each piece of loaded data
 * through the get...Data methods, which receive data and return nothing. It also receives the
 * results of collecting, claiming a coupon and updating the cart, and a JSON string for starting
 * an order. The out-of-stock registration callbacks come from IScantyGoodsView.
 */
package com.example.ecrbtb.mvp.detail.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.view.IScantyGoodsView;
import com.example.ecrbtb.mvp.detail.bean.ProductComments;
import com.example.ecrbtb.mvp.detail.bean.SupplierComments;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

/**
 * Callbacks DetailPresenter makes on the product detail screen.
 */
public interface IDetailView extends IScantyGoodsView {

    public Context getDetailContext();

    public void showLoadingPage();

    public void showNormalPage();

    public void showErrorPage();

    public void getProductData(Product product);

    public void getGoodsData(List<Goods> goodsList, boolean isMultiSpec);

    public void getPanicBuyData(PanicBuyProduct panicBuyProduct);

    public void getGiftsData(List<Gift> giftList);

    public void getPromotionData(List<Promotion> promotionList);

    public void getCouponsData(List<Coupon> couponList);

    public void getCommentsData(ProductComments comments);

    public void getSupplierCommentsData(SupplierComments comments);

    public void getLikeData(List<Product> productList);

    public void showCollectionResult(String result, boolean collection);

    public void receiveCouponSuccess(Coupon coupon, int position, String result);

    public void updateShoppingCart(double productNum);

    public void startOrderActivity(String orderJson);
}
