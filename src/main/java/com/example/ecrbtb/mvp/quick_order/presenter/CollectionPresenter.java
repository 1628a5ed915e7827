/*
 * Loads the collected-products and frequently-bought lists page by page for the collection view,
 * then requests six kinds of promotional tags for the returned products and hands them over in one
 * batch. It also removes collected products and adds a product to the cart at its current
 * ProductNum, attaching a flash-sale discount when one applies. Requests go through the Biz
 * singletons with listener callbacks, and every view call is scheduled onto the Android main
 * thread through RxAndroid. Each page request gets its own ProductListener, so tag results for
 * different pages keep separate counters and lists.
 */
package com.example.ecrbtb.mvp.quick_order.presenter;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ProductResponse;
import com.example.ecrbtb.mvp.category.presenter.ScantyGoodsPresenter;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.quick_order.view.ICollectionView;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.bean.SpeedJoinResponse;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速下单“收藏”和“常购”列表
 */
public class CollectionPresenter extends ScantyGoodsPresenter {

    private ICollectionView mCollectionView;
    private CollectionBiz mCollectionBiz;
    private ShoppingBiz mShoppingBiz;
    private DetailBiz mDetailBiz;

    public CollectionPresenter(ICollectionView collectionView) {
        // The parent ScantyGoodsPresenter also receives the view; mCategoryBiz, used throughout,
        // is inherited from it.
        super(collectionView, collectionView.getQuickContext());
        mCollectionView = collectionView;
        mCollectionBiz = CollectionBiz.getInstance(mCollectionView.getQuickContext());
        mShoppingBiz = ShoppingBiz.getInstance(mCollectionView.getQuickContext());
        mDetailBiz = DetailBiz.getInstance(mCollectionView.getQuickContext());
    }

    /**
     * 收藏商品列表
     */
    public void requestCollectionData(boolean isLoadMore, boolean isPull, int page) {
        // Nothing is sent offline; checkNetWork has already shown the matching error.
        if (checkNetWork(isLoadMore, isPull)) {
            mCollectionBiz.requestCollectionData(false, page, new ProductListener(isLoadMore, isPull, page));
        }
    }

    /**
     * 常购商品列表
     */
    public void requestCommodityData(boolean isLoadMore, boolean isPull, int page) {
        // Same flow as requestCollectionData; only the CollectionBiz call differs.
        if (checkNetWork(isLoadMore, isPull)) {
            mCollectionBiz.requestCommodityData(false, page, new ProductListener(isLoadMore, isPull, page));
        }
    }

    /**
     * 有网络时显示加载页(首次加载)并返回true，否则提示网络错误
     */
    private boolean checkNetWork(boolean isLoadMore, boolean isPull) {
        // Online, only a first load shows the loading page. Offline, a load-more gets the footer
        // error, while a refresh first stops its spinner and then, like a first load, gets the
        // network error page.
        if (MyApplication.getInstance().isNetWork()) {
            if (!isLoadMore && !isPull) {
                mCollectionView.showLoadingPage();
            }
            return true;
        }
        if (isLoadMore) {
            mCollectionView.showLoadMoreNetError();
        } else {
            if (isPull) {
                mCollectionView.completRefreshing();
            }
            mCollectionView.showNetErrorPage();
        }
        return false;
    }

    /**
     * 商品列表回调：显示列表后再请求商品的赠品、拼团、预售、限时特价、促销、优惠券标签
     */
    private class ProductListener implements MyResponseListener<ProductResponse> {
        private boolean isLoadMore;
        private boolean isPull;
        private int page;
        /**
         * Product count of this page; the tag batch uses it as the number of rows to rebind.
         */
        private int itemCount;

        private int mTagCount;//已结束的标签请求数
        /**
         * Each tag list stays null until its request ends, and a failed request stores an empty
         * list.
         */
        private List<Gift> mGiftList;
        private List<GroupProduct> mGroupProductList;
        private List<GroupProduct> mPreSaleProductList;
        private List<PanicBuyProduct> mPanicBuyProductList;
        private List<Promotion> mPromotionList;
        private List<Coupons> mCouponList;

        ProductListener(boolean isLoadMore, boolean isPull, int page) {
            this.isLoadMore = isLoadMore;
            this.isPull = isPull;
            this.page = page;
        }

        @Override
        public void onResponse(ProductResponse data) {
            // A null response or null data counts as an empty page, which ends load-more and, for
            // a first load, leads to the empty page.
            final List<Product> productList = data != null && data.data != null ? data.data : new ArrayList<Product>();
            List<Integer> supplierIdList = new ArrayList<>();
            List<Integer> productIdList = new ArrayList<>();
            for (Product product : productList) {
                // Stamps each product with the quantity getProductNum reports for its supplier and
                // product before the rows are shown.
                product.ProductNum = mCategoryBiz.getProductNum(product.SupplierId, product.ProductId);
                // Ids are gathered without duplicates, in first-seen order, for the joined tag
                // requests.
                if (!supplierIdList.contains(product.SupplierId))
                    supplierIdList.add(product.SupplierId);
                if (!productIdList.contains(product.ProductId))
                    productIdList.add(product.ProductId);
            }
            // View calls are posted to the Android main thread; the tag requests below start
            // without waiting for them.
            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    if (isPull)
                        mCollectionView.completRefreshing();
                    // 每页20条，不足20条即为最后一页
                    if (productList.size() < 20) {
                        mCollectionView.loadMoreEnd();
                    } else {
                        mCollectionView.loadMoreComplete();
                    }
                    // The footer state is set before the data arrives: a last page of 7 items ends
                    // load-more, a full page of 20 leaves it open, and an exact multiple of 20
                    // needs one more, empty, request to reach the end.
                    mCollectionView.requestDataSuucess(productList, isLoadMore);
                }
            });

            // An empty page sends no tag requests, so requestProductTagsSuucess is never called
            // for it.
            itemCount = productList.size();
            if (itemCount == 0)
                return;

            // Both id lists are joined with ',' as separator for the six requests.
            String supplierIds = StringUtils.listToString(supplierIdList, ',');
            String productIds = StringUtils.listToString(productIdList, ',');

            // The six tag requests are started one after another without waiting; each TagListener
            // stores its list and bumps the shared counter.
            mCategoryBiz.requestProductGiftData(false, supplierIds, productIds, new TagListener<Gift>() {
                @Override
                void setTags(List<Gift> tags) {
                    mGiftList = tags;
                }
            });
            // The same group-buy request is made with 1 and 2; the first result fills
            // mGroupProductList, the second mPreSaleProductList.
            mCategoryBiz.requestProductGroupBuyData(false, 1, supplierIds, productIds, new TagListener<GroupProduct>() {
                @Override
                void setTags(List<GroupProduct> tags) {
                    mGroupProductList = tags;
                }
            });
            mCategoryBiz.requestProductGroupBuyData(false, 2, supplierIds, productIds, new TagListener<GroupProduct>() {
                @Override
                void setTags(List<GroupProduct> tags) {
                    mPreSaleProductList = tags;
                }
            });
            mCategoryBiz.requestProductPanicBuyData(false, supplierIds, productIds, new TagListener<PanicBuyProduct>() {
                @Override
                void setTags(List<PanicBuyProduct> tags) {
                    mPanicBuyProductList = tags;
                }
            });
            mCategoryBiz.requestProductPromotionData(false, supplierIds, productIds, new TagListener<Promotion>() {
                @Override
                void setTags(List<Promotion> tags) {
                    mPromotionList = tags;
                }
            });
            mCategoryBiz.requestProductCouponsData(false, supplierIds, productIds, new TagListener<Coupons>() {
                @Override
                void setTags(List<Coupons> tags) {
                    mCouponList = tags;
                }
            });
        }

        @Override
        public void onError(final String error) {
            // A failed load-more marks the footer failed and a failed refresh stops the spinner; a
            // first load only reports the failure, and the fragment chooses the page state.
            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    if (isLoadMore) {
                        mCollectionView.loadMoreFailed();
                    } else if (isPull) {
                        mCollectionView.completRefreshing();
                    }
                    mCollectionView.requestDataFailed(error, isLoadMore);
                }
            });
        }

        /**
         * 标签请求的回调：结果(失败按空列表)交给setTags，六个请求都结束后一次性通知界面
         */
        private abstract class TagListener<T> implements MyResponseListener<List<T>> {
            abstract void setTags(List<T> tags);

            @Override
            public void onResponse(List<T> data) {
                // Success and failure both end in checkGetDiscountStatus, so every finished
                // request counts toward the six.
                setTags(data);
                checkGetDiscountStatus();
            }

            @Override
            public void onError(String error) {
                // A failed tag request counts as an empty list, so the batch still completes.
                setTags(new ArrayList<T>());
                checkGetDiscountStatus();
            }

            private void checkGetDiscountStatus() {
                // The counter belongs to this ProductListener, so the batch fires once, when the
                // sixth request of this page ends, and an earlier page's requests cannot complete
                // a later page's batch.
                if (++mTagCount == 6) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The page number is passed as the start position; the fragment
                            // converts it to a row index.
                            mCollectionView.requestProductTagsSuucess(isLoadMore, page, itemCount, mGiftList, mGroupProductList, mPreSaleProductList, mPanicBuyProductList, mPromotionList, mCouponList);
                        }
                    });
                }
            }
        }
    }

    /**
     * 取消收藏
     */
    public void cancelCollection(final int position, Product product) {
        // Offline, only a toast is shown and no loading dialog opens.
        if (MyApplication.getInstance().isNetWork()) {
            mCollectionView.showLoadingDialog();
            mDetailBiz.requestCancelCollection(product.SupplierId, product.FavoriteId, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCollectionView.showCollectionResult(position, result);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Any request error is reported as result "0", which the fragment
                            // shows as a failed removal and which also closes the loading dialog.
                            mCollectionView.showCollectionResult(position, "0");
                        }
                    });
                }
            });
        } else {
            mCollectionView.showNetErrorToast();
        }
    }

    /**
     * 加入进货车(数量为商品当前的ProductNum)
     */
    public void changeProductNum(final Product product, PanicBuyProduct panicBuyProduct) {
        // Builds a one-line cart batch; Quantity is the product's ProductNum as it stands when
        // this is called.
        List<Cart> speedJoinList = new ArrayList<>();
        Cart speedJoin = new Cart();
        speedJoin.FKFlag = 2;
        speedJoin.FKId = product.SupplierId;
        speedJoin.UserId = mCategoryBiz.getStoreId();
        speedJoin.ProductId = product.ProductId;
        // Uses GoodsId when set and otherwise ProductGoodsId, e.g. GoodsId 0 and ProductGoodsId
        // 123 give 123.
        speedJoin.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
        speedJoin.SpecValue = product.SpecValue;
        speedJoin.Quantity = product.ProductNum;
        speedJoin.AuxUnit = product.AuxUnit;
        speedJoin.AuxQty = product.AuxQty;
        speedJoin.AuxRate = product.AuxRate;
        // The line gets DiscountType 2 and the activity's PanicId only when a flash-sale product
        // is given and getPanicBuyGoods finds an entry for this goods id; otherwise it is added
        // without a discount.
        if (panicBuyProduct != null) {
            PanicBuyGoods panicBuyGoods = mCategoryBiz.getPanicBuyGoods(panicBuyProduct.PanicGoods, speedJoin.GoodsId);
            if (panicBuyGoods != null) {
                speedJoin.DiscountType = 2;
                speedJoin.DiscountId = panicBuyGoods.PanicId;
            }
        }
        speedJoinList.add(speedJoin);

        mShoppingBiz.speedJoinToCart(speedJoinList, product.SupplierId, new MyResponseListener<SpeedJoinResponse>() {
            @Override
            public void onResponse(SpeedJoinResponse data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // On success the stored count takes the new quantity before the view
                        // broadcasts it.
                        mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId, product.ProductNum);
                        mCollectionView.updateShoppingCart(product.ProductId, product.SupplierId, product.ProductNum);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the product falls back to the stored count, and the view is
                        // still told so the row and other screens show that count.
                        product.ProductNum = mCategoryBiz.getProductNum(product.SupplierId, product.ProductId);
                        mCollectionView.updateShoppingCart(product.ProductId, product.SupplierId, product.ProductNum);
                        mCollectionView.showMessage(error);
                    }
                });
            }
        });
    }

    public String getProductsalePrice(Product product, double rate) {
        return mCategoryBiz.handlerProductPrice(product, rate);
    }

    public String getProductPrice(Product product) {
        // The price is shown only to a logged-in user; for a logged-out user or a null product the
        // result is the empty string.
        if (product != null && mCategoryBiz.isLogin())
            return MoneyUtil.convertMoneyFormat(product.Price);

        return "";
    }

    public double getProductNum(int supplierId, int productId) {
        return mCategoryBiz.getProductNum(supplierId, productId);
    }

    public boolean isSingle(String isSingle) {
        return mCategoryBiz.isSingle(isSingle);
    }
}
