/*
 * Screen contract for the spec-picking screen; the result callbacks GoodsPresenter makes run on
 * the main thread. requestGoodsData shows the load page and then delivers specs, gifts, promotions
 * and flash-sale data through the get methods, in whatever order the replies arrive;
 * getPanicBuyData may receive null. updateGoodsNum ends in updateShoppingCartNum on success, and
 * commitSettlement in startOrderActivity. getContext must already work when the presenter is
 * built, because every biz singleton is created from it.
 */
package com.example.ecrbtb.mvp.goods.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.view.IScantyGoodsView;
import com.example.ecrbtb.mvp.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

/**
 * Implemented by GoodsActivity and GenGoodsActivity.
 */
public interface IGoodsView extends IScantyGoodsView {

    public void showLoadPage();

    public void showErrorPage();

    public void showEmptyPage();

    public void showNormalPage();

    public void showServerError();

    public void showEmptyNum();

    public void showCommitDataLoad();

    public void updateShoppingCartNum(Product product);

    public void getGoodsData(GoodsResponse goodsResponse);

    public void getPromotionData(List<Promotion> promotionList);

    public void getGiftsData(List<Gift> giftList);

    public void getPanicBuyData(PanicBuyProduct panicBuyProduct);

    public void startOrderActivity(String orderJson);

    public Context getContext();
}
