/*
 * Loads the category tree, filter attributes and paged product lists for a category screen, and
 * passes each result, or its failure, to an ICategoryView, always on the Android main thread.
 * CategoryBiz does the requests, the local cart quantities and the price formatting; ShoppingBiz
 * adds items to the cart. A product page is shown first, and then six more lookups (gifts, group
 * buy, pre-sale, panic buy, promotions, coupons) run for the page's suppliers and products. Their
 * results are sent to the view together, only once all six have answered. Each request first
 * checks MyApplication's network flag and reports an offline state to the view instead of calling
 * out.
 */
package com.example.ecrbtb.mvp.category.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ScreentResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.category.view.ICategoryView;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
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
 * Presenter whose public methods are called by the view; every result comes back through
 * ICategoryView callbacks rather than return values, except the small synchronous getters at the
 * end.
 */
public class CategoryPresenter implements BasePresenter {
    private Context mContext;
    private ICategoryView mCategoryView;
    /**
     * Shared instances from getInstance, so cart quantities and login state read here are the same
     * ones other screens use.
     */
    private CategoryBiz mCategoryBiz;
    private ShoppingBiz mShoppingBiz;

    public CategoryPresenter(Context context, ICategoryView iCategoryView) {
        this.mContext = context;
        this.mCategoryView = iCategoryView;
        this.mCategoryBiz = CategoryBiz.getInstance(context);
        this.mShoppingBiz = ShoppingBiz.getInstance(context);
    }

    /**
     * updateCache true means a pull-to-refresh. Then the full-page loading view is skipped, the
     * refresh indicator is closed on every outcome, and the inverted flag is passed to the biz
     * call.
     */
    public void requestCategoryData(boolean updateCache) {
        if (MyApplication.getInstance().isNetWork()) {
            // Only a first load covers the page with the loading view; a refresh keeps the current
            // tree visible.
            if (!updateCache)
                mCategoryView.showLoadingPage();

            mCategoryBiz.requestCategoryTree(!updateCache, new MyResponseListener<List<Category>>() {
                @Override
                public void onResponse(final List<Category> data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (updateCache)
                                mCategoryView.completRefreshing();

                            // The raw Category list is turned into multi-type list items by the
                            // biz before the view gets it.
                            mCategoryView.requestCategorySuccess(mCategoryBiz.getMultiItems(data));
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (updateCache)
                                mCategoryView.completRefreshing();

                            mCategoryView.requestCategoryFailed(error);
                        }
                    });
                }
            });
        } else {
            // Offline, the refresh indicator must still be closed, or it would keep spinning next
            // to the network error.
            if (updateCache)
                mCategoryView.completRefreshing();

            mCategoryView.showLoadCategoryNetError();
        }

    }

    /**
     * Fetches the filter options for one category; there is no network check here, so offline use
     * goes through the error path.
     */
    public void requestScreentDate(final Category category) {
        mCategoryBiz.requestScreentDate(true, category.TypeId, new MyResponseListener<ScreentResponse>() {
            @Override
            public void onResponse(final ScreentResponse data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The category's PriceRange is merged with the server attributes into one
                        // list for the filter panel.
                        List<Attribute> attributes = mCategoryBiz.conertAttributes(0, category.PriceRange, data);
                        mCategoryView.requestScreentDate(attributes);
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // A null list tells the view that no filter data could be loaded.
                        mCategoryView.requestScreentDate(null);
                    }
                });
            }
        });
    }

    /**
     * Loads one product page and then its promotion tags. isLoadMore means appending a page,
     * isPull a pull-to-refresh; neither means a first load. The price, candidate, attribute, stock
     * and sort arguments are passed to the biz unchanged.
     */
    public void requestProductData(final boolean isLoadCache, final int supplierId, final int cId, final int pageIndex, final boolean isLoadMore, String keyword, final boolean isPull,
                                   String mPriceStringMin, String mPriceStringMax, List<Candidate> mCandidate, List<Attribute> mAttributeList, boolean isShowNoStock, String mSortIndex, boolean isAsc) {
        if (MyApplication.getInstance().isNetWork()) {
            // The full-page loading view is only for a first load; load-more and pull have their
            // own indicators.
            if (!isLoadMore && !isPull)
                mCategoryView.showLoadingPage();

            mCategoryBiz.requestProductData(isLoadCache, getStoreId(), supplierId, cId, 0, pageIndex, keyword, mPriceStringMin, mPriceStringMax, mCandidate, mAttributeList, isShowNoStock, mSortIndex, isAsc, new MyResponseListener<PageData<Product>>() {

                // The flags and lists are fields of this one listener object, so each call to
                // requestProductData starts with all six false and shares nothing with earlier
                // pages.
                boolean isGetGiftOk = false;
                boolean isGetGroupOk = false;
                boolean isGetPreSaleOk = false;
                boolean isGetPanicBuyOk = false;
                boolean isGetPromotionOk = false;
                boolean isGetCouponsOk = false;

                List<Gift> mGiftList;
                List<GroupProduct> mGroupProductList;
                List<GroupProduct> mPreSaleProductList;
                List<PanicBuyProduct> mPanicBuyProductList;
                List<Promotion> mPromotionList;
                List<Coupons> mCouponList;

                @Override
                public void onResponse(PageData<Product> data) {
                    // A null page, or a page with a null Data list, falls through to the else
                    // branch below and is shown as an empty list.
                    List<Product> mProductList = null;

                    if (data != null) {
                        mProductList = data.Data;
                    }

                    if (mProductList != null) {
                        List<Integer> supplierIdList = new ArrayList<>();
                        List<Integer> productIdList = new ArrayList<>();

                        for (Product product : mProductList) {
                            // The server product has no cart quantity, so the local cart quantity
                            // for this supplier and product is filled in, and the current category
                            // id is stamped on it.
                            product.ProductNum = getProductNum(product.SupplierId, product.ProductId);
                            product.CId = cId;

                            // Duplicates are skipped so each id is sent once; for products
                            // (supplier 5, product 1), (5, 2) and (7, 1) the lists become [5, 7]
                            // and [1, 2].
                            if (!supplierIdList.contains(product.SupplierId))
                                supplierIdList.add(product.SupplierId);

                            if (!productIdList.contains(product.ProductId))
                                productIdList.add(product.ProductId);
                        }

                        final List<Product> productList = mProductList;
                        final PageData<Product> pageData = data;

                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the main thread before the tag lookups start, so the
                                // products appear without waiting for the six extra requests.
                                if (isPull)
                                    mCategoryView.completRefreshing();

                                // More pages exist only while PageIndex is below TotalPage: page 2
                                // of 3 gives loadMoreComplete, page 3 of 3 gives loadMoreEnd. A
                                // first load or pull always gets loadMoreEnd.
                                if (isLoadMore && pageData.PageIndex < pageData.TotalPage) {
                                    mCategoryView.loadMoreComplete();
                                } else {
                                    mCategoryView.loadMoreEnd();
                                }

                                mCategoryView.requestDataSuucess(productList, isLoadMore);
                            }
                        });

                        // An empty page needs no tags, so none of the six lookups run and
                        // requestProductTagsSuucess is never called for it.
                        final int itemCount = mProductList.size();
                        if (itemCount == 0)
                            return;

                        // The distinct ids are joined with a comma separator, so one request
                        // covers the whole page for each kind of tag.
                        final String supplierIds = StringUtils.listToString(supplierIdList, ',');
                        final String productIds = StringUtils.listToString(productIdList, ',');

                        // Each of the six lookups follows the same pattern. On success or failure
                        // it sets its flag and list, with an empty list on failure, then calls
                        // checkGetDiscountStatus. A failed lookup therefore still counts as done
                        // and never blocks the others.
                        mCategoryBiz.requestProductGiftData(isLoadCache, supplierIds, productIds, new MyResponseListener<List<Gift>>() {
                            @Override
                            public void onResponse(List<Gift> data) {
                                isGetGiftOk = true;
                                mGiftList = data;
                                checkGetDiscountStatus(itemCount);
                            }

                            @Override
                            public void onError(String error) {
                                isGetGiftOk = true;
                                mGiftList = new ArrayList<>();
                                checkGetDiscountStatus(itemCount);
                            }
                        });

                        // Argument 1 selects group-buy products; the same call with 2 below fills
                        // the pre-sale list.
                        mCategoryBiz.requestProductGroupBuyData(isLoadCache, 1, supplierIds, productIds, new MyResponseListener<List<GroupProduct>>() {
                            @Override
                            public void onResponse(List<GroupProduct> data) {
                                isGetGroupOk = true;
                                mGroupProductList = data;
                                checkGetDiscountStatus(itemCount);
                            }

                            @Override
                            public void onError(String error) {
                                isGetGroupOk = true;
                                mGroupProductList = new ArrayList<GroupProduct>();
                                checkGetDiscountStatus(itemCount);
                            }
                        });

                        mCategoryBiz.requestProductGroupBuyData(isLoadCache, 2, supplierIds, productIds, new MyResponseListener<List<GroupProduct>>() {
                            @Override
                            public void onResponse(List<GroupProduct> data) {
                                isGetPreSaleOk = true;
                                mPreSaleProductList = data;
                                checkGetDiscountStatus(itemCount);
                            }

                            @Override
                            public void onError(String error) {
                                isGetPreSaleOk = true;
                                mPreSaleProductList = new ArrayList<GroupProduct>();
                                checkGetDiscountStatus(itemCount);
                            }
                        });

                        mCategoryBiz.requestProductPanicBuyData(isLoadCache, supplierIds, productIds, new MyResponseListener<List<PanicBuyProduct>>() {
                            @Override
                            public void onResponse(List<PanicBuyProduct> data) {
                                isGetPanicBuyOk = true;
                                mPanicBuyProductList = data;
                                checkGetDiscountStatus(itemCount);
                            }

                            @Override
                            public void onError(String error) {
                                isGetPanicBuyOk = true;
                                mPanicBuyProductList = new ArrayList<PanicBuyProduct>();
                                checkGetDiscountStatus(itemCount);
                            }
                        });

                        mCategoryBiz.requestProductPromotionData(isLoadCache, supplierIds, productIds, new MyResponseListener<List<Promotion>>() {
                            @Override
                            public void onResponse(List<Promotion> data) {
                                isGetPromotionOk = true;
                                mPromotionList = data;
                                checkGetDiscountStatus(itemCount);
                            }

                            @Override
                            public void onError(String error) {
                                isGetPromotionOk = true;
                                mPromotionList = new ArrayList<Promotion>();
                                checkGetDiscountStatus(itemCount);
                            }
                        });

                        mCategoryBiz.requestProductCouponsData(isLoadCache, supplierIds, productIds, new MyResponseListener<List<Coupons>>() {
                            @Override
                            public void onResponse(List<Coupons> data) {
                                isGetCouponsOk = true;
                                mCouponList = data;
                                checkGetDiscountStatus(itemCount);
                            }

                            @Override
                            public void onError(String error) {
                                isGetCouponsOk = true;
                                mCouponList = new ArrayList<Coupons>();
                                checkGetDiscountStatus(itemCount);
                            }
                        });
                    } else {
                        // Here data or its Data list was null: the matching indicator is ended and
                        // the view still gets an empty list, with the same isLoadMore flag, for
                        // this page.
                        if (isLoadMore) {
                            mCategoryView.loadMoreEnd();
                        } else if (isPull) {
                            mCategoryView.completRefreshing();
                        }
                        mCategoryView.requestDataSuucess(new ArrayList<Product>(), isLoadMore);
                    }
                }

                // The page request itself failed; a failed load-more gets loadMoreFailed so the
                // view can offer a retry, while a pull only closes its indicator.
                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isLoadMore) {
                                mCategoryView.loadMoreFailed();
                            } else if (isPull) {
                                mCategoryView.completRefreshing();
                            }

                            mCategoryView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }

                // Called after every tag lookup, in whatever order they finish. Only the call that
                // finds all six flags set posts the combined result. pageIndex and itemCount go
                // along so the view can locate this page's rows among the products it already
                // shows.
                private void checkGetDiscountStatus(final int itemCount) {
                    if (isGetGiftOk && isGetGroupOk && isGetPreSaleOk && isGetPanicBuyOk && isGetPromotionOk && isGetCouponsOk) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mCategoryView.requestProductTagsSuucess(isLoadMore, pageIndex, itemCount, mGiftList, mGroupProductList, mPreSaleProductList, mPanicBuyProductList, mPromotionList, mCouponList);
                            }
                        });
                    }
                }
            });
        } else {
            // Offline during load-more only the footer shows the error, keeping the loaded list;
            // otherwise the whole page is replaced by the network error view.
            if (isLoadMore) {
                mCategoryView.showLoadMoreNetError();

            } else {
                if (isPull)
                    mCategoryView.completRefreshing();

                mCategoryView.showNetErrorPage();
            }
        }
    }

    /**
     * Sends product.ProductNum to the cart as the new quantity, so the caller sets that field
     * before calling. The stored quantity is only updated after the server accepts it.
     */
    public void changeProductNum(final Product product, PanicBuyProduct panicBuyProduct) {
        List<Cart> speedJoinList = new ArrayList<>();
        Cart speedJoin = new Cart();
        speedJoin.FKFlag = 2;
        speedJoin.FKId = product.SupplierId;
        speedJoin.UserId = mCategoryBiz.getStoreId();
        speedJoin.ProductId = product.ProductId;
        // A GoodsId of 0 means the product carries its goods id in ProductGoodsId instead.
        speedJoin.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
        speedJoin.SpecValue = product.SpecValue;
        speedJoin.Quantity = product.ProductNum;
        speedJoin.AuxUnit = product.AuxUnit;
        speedJoin.AuxQty = product.AuxQty;
        speedJoin.AuxRate = product.AuxRate;

        // The panic-buy discount is attached only when the panic product lists goods with this
        // GoodsId; otherwise the item is added at the normal price.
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
                        // Local store first, then the view, so later getProductNum calls, such as
                        // a reload of the page, see the confirmed quantity.
                        mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId, product.ProductNum);
                        mCategoryView.updateShoppingCart(product.ProductId, product.SupplierId, product.ProductNum);
                    }
                });
            }

            // On failure, the error is shown, and the product goes back to the stored quantity.
            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        product.ProductNum = getProductNum(product.SupplierId, product.ProductId);
                        mCategoryView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * Requests a verification code for an out-of-stock registration; without a login a fixed
     * message is shown and no request is made.
     */
    public void sendScantyMobileCode(String mobile) {
        if (!isLogin()) {
            mCategoryView.showMessage("请先登录，再进行缺货登记");
            return;
        }
        if (MyApplication.getInstance().isNetWork()) {
            mCategoryView.showLoadingDialog();

            mCategoryBiz.requestScantyMobileCode(mobile, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCategoryView.dismissLoadingDialog();
                            // On success the server's reply string itself is shown as the message.
                            mCategoryView.showMessage(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCategoryView.dismissLoadingDialog();
                            mCategoryView.sendScantyMobileCodeFaild(error);
                        }
                    });
                }
            });
        } else {
            mCategoryView.showNetErrorToast();
        }
    }

    /**
     * Submits the out-of-stock registration with the code from sendScantyMobileCode. It has the
     * same login and network checks, and the loading dialog is dismissed on both outcomes.
     */
    public void submitGoodsScanty(Product product, String mobile, String mobileCode, double quantity, String remark) {
        if (!isLogin()) {
            mCategoryView.showMessage("请先登录，再进行缺货登记");
            return;
        }
        if (MyApplication.getInstance().isNetWork()) {
            mCategoryView.showLoadingDialog();

            mCategoryBiz.requestGoodsScanty(product, mobile, mobileCode, quantity, remark, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCategoryView.dismissLoadingDialog();
                            mCategoryView.submitGoodsScantySuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCategoryView.dismissLoadingDialog();
                            mCategoryView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mCategoryView.showNetErrorToast();
        }
    }

    /**
     * Price text for a given quantity, worked out by the biz; it is separate from getProductPrice,
     * which ignores the quantity.
     */
    public String getProductsalePrice(Product product, double productNum) {
        return mCategoryBiz.handlerProductPrice(product, productNum);
    }

    /**
     * Returns an empty string for a null product or when no user is logged in, so prices stay
     * hidden from guests; otherwise Price is formatted as money.
     */
    public String getProductPrice(Product product) {
        if (product != null && mCategoryBiz.isLogin())
            return MoneyUtil.convertMoneyFormat(product.Price);

        return "";
    }

    /**
     * Quantity of this supplier and product in the local cart; it fills ProductNum on each loaded
     * page and restores it after a failed cart update.
     */
    public double getProductNum(int supplierId, int productId) {
        return mCategoryBiz.getProductNum(supplierId, productId);
    }

    public boolean isSingle(String isSingle) {
        return mCategoryBiz.isSingle(isSingle);
    }

    public boolean isLogin() {
        return mCategoryBiz.isLogin();
    }

    /**
     * Sent as the store id with every product page request and used as the cart UserId.
     */
    public int getStoreId() {
        return mCategoryBiz.getStoreId();
    }

    public int getSupplierId() {
        return mCategoryBiz.getSupplierId();
    }

    /**
     * Read by the caller and passed back as isShowNoStock into requestProductData.
     */
    public boolean isShowNoStock() {
        return mCategoryBiz.isShowNoStock();
    }
}
