/*
 * Drives the pre-sale product detail screen by turning view actions into GroupListBiz and
 * DetailBiz requests and pushing the results back into IPreSaleDetailView. Each network method
 * first checks connectivity through MyApplication, then hands the view update to a main-thread
 * worker from the listener callback. The product detail and goods list are requested separately.
 * The view later passes the goods list back for price, quantity and order-limit checks and for
 * order submission. The local helpers compute purchase eligibility, banner URLs, price-rule text,
 * selected totals and quantity bounds without any network access.
 */
package com.example.ecrbtb.mvp.pre_sale.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.detail.bean.ProductPic;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleDetailView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class PreSaleDetailPresenter implements BasePresenter{

    /**
     * The view is held for the presenter's lifetime, and every callback below reports to it.
     */
    private IPreSaleDetailView mPreSaleDetailView;
    private GroupListBiz mGroupListBiz;
    private DetailBiz mDetailBiz;

    /**
     * The view must already be able to return its context here, because both business singletons
     * are fetched with it before any request runs.
     */
    public PreSaleDetailPresenter(IPreSaleDetailView view){
        this.mPreSaleDetailView = view;
        mGroupListBiz = GroupListBiz.getInstance(mPreSaleDetailView.getPreSaleDetailContext());
        mDetailBiz = DetailBiz.getInstance(mPreSaleDetailView.getPreSaleDetailContext());
    }

    public boolean isLogin() {
        return mGroupListBiz.isLogin();
    }

    /**
     * Shows the loading page, then either delivers the detail and switches to the normal page, or
     * shows the server error page. Offline, it goes straight to the network error page.
     */
    public void requestDetailData(GroupProduct groupProduct) {
        if(MyApplication.getInstance().isNetWork()){
            mPreSaleDetailView.showLoadingPage();
            mGroupListBiz.requestGroupDetail(2, groupProduct.FKId, groupProduct.GroupType,
                    groupProduct.Id, 0, new MyResponseListener<GroupDetailResponse>() {
                @Override
                public void onResponse(final GroupDetailResponse detailResponse) {
                    // Posting to the main thread means the view calls run there, whichever thread
                    // the listener is called on.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The data is handed over before the normal page is shown, so the page
                            // appears already filled.
                            mPreSaleDetailView.getGroupProductData(detailResponse);
                            mPreSaleDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPreSaleDetailView.showServerError();
                        }
                    });
                }
            });
        }else{
            mPreSaleDetailView.showNetError();
        }
    }

    /**
     * Unlike requestDetailData, this shows no loading page. It passes the goods together with
     * GroupListBiz's multi-spec flag for that same list.
     */
    public void rquestGoodsData(GroupProduct groupProduct) {
        if(MyApplication.getInstance().isNetWork()){
            mGroupListBiz.rquestGroupGoodsData(2, groupProduct.FKId, groupProduct.GroupType,
                    groupProduct.Id, new MyResponseListener<List<GroupGoods>>() {
                @Override
                public void onResponse(final List<GroupGoods> goodsList) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPreSaleDetailView.getGroupGoodsData(goodsList,
                                    mGroupListBiz.isMultiSpec(goodsList));
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPreSaleDetailView.showServerError();
                        }
                    });
                }
            });
        }else{
            mPreSaleDetailView.showNetError();
        }
    }

    /**
     * Returns true only when a store id is positive and the user's level id appears in the
     * product's comma-separated LevelIds. An empty LevelIds or a store id of 0 or less yields
     * false.
     */
    public boolean isCanBuy(GroupProduct groupProduct) {
        boolean isCanBuy = false;
        if(mGroupListBiz.getStoreId() > 0){
            String[] levelIds = null;
            if(!StringUtils.isEmpty(groupProduct.LevelIds)){
                levelIds = groupProduct.LevelIds.split(",");
            }
            if(levelIds != null && levelIds.length > 0){
                isCanBuy = CommonUtils.useArraysBinarySearch(levelIds, String.valueOf(mGroupListBiz.getLevelId()));
            }
        }
        return isCanBuy;
    }

    /**
     * Reports whether the user has reached the product's order limit. With LimitOrders 3 and a
     * returned count of 3, the view gets true. A LimitOrders of 0 or less, or a failed count
     * request, gives false, which means not limited.
     */
    public void isLimit(final GroupProduct groupProduct) {
        if(groupProduct.LimitOrders > 0){
            mGroupListBiz.rquestGroupOrderCount(2, groupProduct.Id, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(final Integer count) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPreSaleDetailView.getGroupIsLimit(count >= groupProduct.LimitOrders);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPreSaleDetailView.getGroupIsLimit(false);
                        }
                    });
                }
            });
        }else{
            mPreSaleDetailView.getGroupIsLimit(false);
        }

    }

    /**
     * Never returns null: a null list gives an empty list, and pictures with an empty VirtualPath
     * are skipped. Each kept path is prefixed with Constants.IMAGE_URL.
     */
    public ArrayList<String> getGroupProductBanner(List<ProductPic> bannerList) {
        ArrayList<String> imageUrlList = new ArrayList<>();
        if(bannerList != null){
            for(ProductPic productPic : bannerList){
                if(!StringUtils.isEmpty(productPic.VirtualPath)){
                    imageUrlList.add(Constants.IMAGE_URL + productPic.VirtualPath);
                }
            }
        }
        return imageUrlList;
    }

    /**
     * Shows a loading dialog and submits the chosen goods. Success passes the created order to
     * confirmGroupOrder, and a failure passes the error text through. Offline, it shows a toast
     * rather than an error page.
     */
    public void commitPreSaleOrderData(GroupProduct groupProduct, List<GroupGoods> goodsList) {
        if(MyApplication.getInstance().isNetWork()){
            mPreSaleDetailView.showLoadingDialog();
            mGroupListBiz.commitGroupSettlement(2, groupProduct.GroupType, groupProduct.Id,
                    groupProduct.GroupItemId, groupProduct.FKId, goodsList, new MyResponseListener<GroupOrder>() {
                @Override
                public void onResponse(final GroupOrder groupOrder) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPreSaleDetailView.confirmGroupOrder(groupOrder);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mPreSaleDetailView.showResponseError(error);
                        }
                    });
                }
            });
        }else{
            mPreSaleDetailView.showNetErrorToast();
        }
    }

    /**
     * When isCollection is true this adds a collection using specId; when false it cancels one
     * using itemId. Either way the view gets the flag back so it knows which action the result
     * belongs to.
     */
    public void requestCollection(final boolean isCollection, int productId, int specId, int itemId) {
        if(MyApplication.getInstance().isNetWork()){
            mPreSaleDetailView.showLoadingDialog();
            if(isCollection){
                mDetailBiz.requestCollection(productId, specId, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(final String result) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mPreSaleDetailView.showCollectionResult(result, isCollection);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // A failed request is reported through the same view method with
                                // the result "0", so the view handles success and failure in one
                                // place.
                                mPreSaleDetailView.showCollectionResult("0", isCollection);
                            }
                        });
                    }
                });
            }else{
                mDetailBiz.requestCancelCollection(productId, itemId, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(final String result) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mPreSaleDetailView.showCollectionResult(result, isCollection);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mPreSaleDetailView.showCollectionResult("0", isCollection);
                            }
                        });
                    }
                });
            }
        }else{
            mPreSaleDetailView.showNetErrorToast();
        }
    }

    /**
     * A goods item with a positive quantity is priced by GroupListBiz from its price rules. At
     * quantity 0 or below, MaxPrice is returned instead.
     */
    public double getGroupGoodsPrice(GroupGoods goods) {
        if(goods.GoodsNumber > 0){
            return mGroupListBiz.getPriceRulesData(goods);
        }else{
            return goods.MaxPrice;
        }
    }

    /**
     * Builds one display segment per price rule, each separated by two tabs. A segment is a
     * quantity range, the unit in parentheses, then "¥" and the formatted price. A null or empty
     * rule list gives an empty string.
     */
    public String getGoodsPriceRules(GroupGoods goods, String unit) {
        StringBuffer rulesBuffer = new StringBuffer();
        if(goods.PriceRules != null && !goods.PriceRules.isEmpty()){
            for(GroupPriceRule priceRule : goods.PriceRules){
                StringBuffer rulesSubBuffer = new StringBuffer();
                // A MaxQuantity of 0 or Integer.MAX_VALUE marks an open-ended tier. For
                // MinQuantity 10 the segment starts with "≧", the formatted 10 and the unit, with
                // no upper bound.
                if(priceRule.MaxQuantity == 0 || priceRule.MaxQuantity == Integer.MAX_VALUE){
                    // An empty unit falls back to a fixed default label. The same fallback is
                    // repeated in the bounded branch below.
                    rulesSubBuffer.append("≧" + MoneyUtil.convertQuantityFormat(priceRule.MinQuantity) + "("+ ((TextUtils.isEmpty(unit)) ? "\u4ef6" : unit) + ")");
                }else{
                    rulesSubBuffer.append(MoneyUtil.convertQuantityFormat(priceRule.MinQuantity) + "-" + MoneyUtil.convertQuantityFormat(priceRule.MaxQuantity) + "(" + ((TextUtils.isEmpty(unit)) ? "\u4ef6" : unit) + ")");
                }
                rulesBuffer.append(rulesSubBuffer.append("¥" + MoneyUtil.convertMoneyFormat(priceRule.Price)));
                rulesBuffer.append("\t\t");
            }
        }
        return rulesBuffer.toString();
    }

    /**
     * Sums GoodsNumber only over goods with GroupStock above 0. For example, quantities 2 and 3
     * where only the first has stock give 2.
     */
    public double getGoodsNumber(List<GroupGoods> goodsList) {
        double number = 0;
        if(goodsList != null && !goodsList.isEmpty()){
            for(GroupGoods goods : goodsList){
                if(goods.GroupStock > 0){
                    number += goods.GoodsNumber;
                }
            }
        }
        return number;
    }

    /**
     * Returns -1 when a selected item's total is below BuyMinQuantity, 1 when it is above
     * BuyMaxQuantity, and 0 otherwise. The check stops at the first item that breaks a bound.
     */
    public int checkGroupQuantity(GroupProduct groupProduct, List<GroupGoods> mGoodsList){
        int result = 0;
        if(groupProduct != null && mGoodsList != null && !mGoodsList.isEmpty()){
            for(GroupGoods goods : mGoodsList){
                // The item's total is GoodsNumber times Radix. With GoodsNumber 2, Radix 5 and
                // BuyMinQuantity 12, the total of 10 gives -1. Items with quantity 0 are ignored,
                // and a bound of 0 or less turns that check off.
                if(goods.GoodsNumber > 0 && groupProduct.BuyMinQuantity > 0 && (goods.GoodsNumber * goods.Radix) < groupProduct.BuyMinQuantity){
                    result = -1;
                    break;
                }
                if(goods.GoodsNumber > 0 && groupProduct.BuyMaxQuantity > 0 && (goods.GoodsNumber * goods.Radix) > groupProduct.BuyMaxQuantity){
                    result = 1;
                    break;
                }
            }
        }
        return result;
    }
}
