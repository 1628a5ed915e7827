/*
 * Presenter that connects a product-list screen to the CategoryBiz and ShoppingBiz singletons and
 * reports every outcome back through IProductListView. Most network callbacks post their view
 * updates to the Android main thread through RxAndroid's scheduler rather than touching the view
 * from the listener's thread. The central flow is requestProductListData: it checks the network,
 * fetches one page of products, and stamps each product with its local cart quantity and the
 * requested category. It then shows the page and starts six tag lookups (gifts, group buy,
 * pre-sale, panic buy, promotions, coupons), whose results are joined inside the listener before a
 * single combined view call. The other methods cover the category tree, screening attributes,
 * quick add-to-cart, stock-shortage registration and small formatting helpers.
 */
package com.example.ecrbtb.mvp.product_list.presenter;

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
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.view.IProductListView;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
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
 * 商品列表presenter
 */

public class ProductListPresenter implements BasePresenter {
    private Context mContext;
    /**
     * Business singleton obtained from the context in the constructor; almost every method below
     * delegates to it, including login state, store id and local cart quantities.
     */
    private CategoryBiz mCategoryBiz;
    /**
     * Business singleton used for the quick add-to-cart request and for discount text calculation.
     */
    private ShoppingBiz mShoppingBiz;
    /**
     * Receives every result and UI state change; the presenter never holds list data itself beyond
     * one request's callbacks.
     */
    private IProductListView mProductListView;

    public ProductListPresenter(Context context, IProductListView productListView) {
        this.mContext = context;
        this.mProductListView = productListView;
        this.mCategoryBiz = CategoryBiz.getInstance(context);
        this.mShoppingBiz = ShoppingBiz.getInstance(context);
    }

    /**
     * Delivers the category tree. A non-empty tree already held by CategoryBiz goes to the view at
     * once, on the caller's thread. Otherwise the tree is requested (first argument true) and
     * delivered later. On error the view receives null, so the view has to handle a null list as
     * well as an empty one.
     */
    public void requestCategoryData() {
        List<Category> originalData = mCategoryBiz.getCategoryTreeData(null);
        if (originalData == null || originalData.isEmpty()) {
            mCategoryBiz.requestCategoryTree(true, new MyResponseListener<List<Category>>() {
                @Override
                public void onResponse(final List<Category> datas) {
                    // Posting to the main thread keeps the view update off whatever thread the
                    // listener runs on; each post creates a new worker for one runnable.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mProductListView.requestCategoryDate(datas);
                        }
                    });
                }

                @Override
                public void onError(String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mProductListView.requestCategoryDate(null);
                        }
                    });
                }
            });
        } else {
            // Synchronous path: the view is updated before this method returns, unlike the request
            // path above.
            this.mProductListView.requestCategoryDate(originalData);
        }
    }

    /**
     * typeId stays 0 when categoryId is not positive or no category matches it.
     */
    public void requestScreentDate(final int brandId, int categoryId) {
        int typeId = 0;
        if (categoryId > 0) {
            Category category = mCategoryBiz.findByCategoryId(categoryId);
            if (category != null) {
                typeId = category.TypeId;
            }
        }
        // Screening data is looked up by type id (0 when none was resolved). The response goes
        // through conertAttributes together with the captured brandId and a null second argument
        // before it reaches the view; on error the view gets null.
        mCategoryBiz.requestScreentDate(false, typeId, new MyResponseListener<ScreentResponse>() {
            @Override
            public void onResponse(final ScreentResponse data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mProductListView.requestScreentDate(mCategoryBiz.conertAttributes(brandId, null, data));
                    }
                });
            }

            @Override
            public void onError(String data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mProductListView.requestScreentDate(null);
                    }
                });
            }
        });
    }

    /**
     * Loads one page of products and then their promotion tags. isLoadMore and isPull pick among
     * three UI modes: first load (full loading page), pull-to-refresh (refresh spinner) and
     * load-more (list footer). Each branch below ends the indicator of its own mode, so callers
     * must pass these two flags consistently with what the screen is showing.
     */
    public void requestProductListData(final boolean isLoadCache, int supplierId
            , final int cId, int discountId, final int pageIndex, final boolean isLoadMore
            , String keyword, final boolean isPull, List<Candidate> mCandidates
            , List<Attribute> attributes, boolean isShowNoStock, String sortName, boolean isAsc) {
        // Offline exit: load-more shows a footer error, while the other modes stop a running pull
        // spinner and then show the full-page network error. No request is made in either case.
        if (!MyApplication.getInstance().isNetWork()) {
            if (isLoadMore) {
                mProductListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mProductListView.completRefreshing();
                }
                mProductListView.showNetErrorPage();
            }
            return;
        } else {
            // The full loading page is shown only for a first load, because pull and load-more
            // already show their own indicators.
            if (!isLoadMore && !isPull) {
                mProductListView.showLoadingPage();
            }
        }
        // Discount details are fetched alongside the product page, and only for a positive
        // discountId. Errors are ignored, so the product list still loads when this lookup fails.
        if (discountId > 0) {
            mCategoryBiz.requestDiscountData(supplierId, discountId, new MyResponseListener<Discount>() {
                @Override
                public void onResponse(Discount data) {
                    mProductListView.requestDiscountData(data);
                }

                @Override
                public void onError(String data) {

                }
            });
        }
        // The anonymous listener below carries its own join state. Each call of this method
        // therefore gets fresh lists and flags, and tag results from an earlier page cannot mix
        // into a later one.
        mCategoryBiz.requestProductData(isLoadCache, getStoreId(), supplierId, cId, discountId, pageIndex, keyword, null
                , null, mCandidates, attributes, isShowNoStock, sortName, isAsc, new MyResponseListener<PageData<Product>>() {
                    private List<GroupProduct> mGroupProductList;
                    private List<GroupProduct> mPreSaleProductList;
                    private List<PanicBuyProduct> mPanicBuyProductList;
                    private List<Promotion> mPromotionList;
                    private List<Coupons> mCouponList;
                    private List<Gift> mGiftList;

                    // Each flag is set in both the success and the error callback of its lookup,
                    // so a failed lookup still counts as finished and cannot block the join.
                    boolean isGetGiftOk = false;
                    boolean isGetGroupOk = false;
                    boolean isGetPreSaleOk = false;
                    boolean isGetPanicBuyOk = false;
                    boolean isGetPromotionOk = false;
                    boolean isGetCouponsOk = false;

                    @Override
                    public void onResponse(PageData<Product> data) {
                        // A null page and a page with null Data both take the else branch at the
                        // end, which reports an empty list.
                        List<Product> productList = data == null ? null : data.Data;
                        if (productList != null) {
                            List<Integer> supplierIds = new ArrayList<>();
                            List<Integer> productIds = new ArrayList<Integer>();
                            // Each product gets its current quantity from the local cart store and
                            // the category id of this request. Supplier and product ids are
                            // collected without duplicates; for example, products from suppliers
                            // 3, 3 and 7 give the supplier list [3, 7].
                            for (Product product : productList) {
                                product.ProductNum = getProductNum(product.SupplierId, product.ProductId);
                                product.CId = cId;
                                if (!supplierIds.contains(product.SupplierId)) {
                                    supplierIds.add(product.SupplierId);
                                }
                                if (!productIds.contains(product.ProductId)) {
                                    productIds.add(product.ProductId);
                                }
                            }
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPull) {
                                        mProductListView.completRefreshing();
                                    }
                                    // The footer offers more only when a load-more page is not the
                                    // last one. For example, PageIndex 2 of TotalPage 5 calls
                                    // loadMoreComplete, while PageIndex 5 of 5 calls loadMoreEnd.
                                    // A first load or pull always calls loadMoreEnd here.
                                    if (isLoadMore && data.PageIndex < data.TotalPage) {
                                        mProductListView.loadMoreComplete();
                                    } else {
                                        mProductListView.loadMoreEnd();
                                    }
                                    mProductListView.requestDataSuucess(productList, isLoadMore);
                                }
                            });
                            // An empty page has still been shown above, but no tag lookups start,
                            // so requestProductTagsSuucess is never called for that page.
                            final int itemCount = productList.size();
                            if (itemCount == 0) {
                                return;
                            }
                            // Both id lists are joined with ',' as separator so that one request
                            // per tag kind covers the whole page.
                            String supplierStr = StringUtils.listToString(supplierIds, ',');
                            String productStr = StringUtils.listToString(productIds, ',');
                            // Gift lookup. On success the data is stored as received, even if
                            // null; on error an empty list is stored so the view gets a non-null
                            // list for a failed lookup.
                            mCategoryBiz.requestProductGiftData(isLoadCache, supplierStr, productStr, new MyResponseListener<List<Gift>>() {
                                @Override
                                public void onResponse(List<Gift> data) {
                                    isGetGiftOk = true;
                                    mGiftList = data;
                                    checkGetDiscountStatus(itemCount);
                                }

                                @Override
                                public void onError(String data) {
                                    isGetGiftOk = true;
                                    mGiftList = new ArrayList<>();
                                    checkGetDiscountStatus(itemCount);
                                }
                            });
                            // Lookup with type argument 1; its result fills the group-buy list.
                            mCategoryBiz.requestProductGroupBuyData(isLoadCache, 1, supplierStr, productStr, new MyResponseListener<List<GroupProduct>>() {
                                @Override
                                public void onResponse(List<GroupProduct> data) {
                                    isGetGroupOk = true;
                                    mGroupProductList = data;
                                    checkGetDiscountStatus(itemCount);
                                }

                                @Override
                                public void onError(String data) {
                                    isGetGroupOk = true;
                                    mGroupProductList = new ArrayList<>();
                                    checkGetDiscountStatus(itemCount);
                                }
                            });
                            // Same request with type argument 2; its result fills the pre-sale
                            // list instead, so the two calls differ only in that argument and in
                            // the flag they set.
                            mCategoryBiz.requestProductGroupBuyData(isLoadCache, 2, supplierStr, productStr, new MyResponseListener<List<GroupProduct>>() {
                                @Override
                                public void onResponse(List<GroupProduct> data) {
                                    isGetPreSaleOk = true;
                                    mPreSaleProductList = data;
                                    checkGetDiscountStatus(itemCount);
                                }

                                @Override
                                public void onError(String data) {
                                    isGetPreSaleOk = true;
                                    mPreSaleProductList = new ArrayList<>();
                                    checkGetDiscountStatus(itemCount);
                                }
                            });
                            // Panic-buy lookup; the view can later pass an entry of this list to
                            // changeProductNum.
                            mCategoryBiz.requestProductPanicBuyData(isLoadCache, supplierStr, productStr, new MyResponseListener<List<PanicBuyProduct>>() {
                                @Override
                                public void onResponse(List<PanicBuyProduct> data) {
                                    isGetPanicBuyOk = true;
                                    mPanicBuyProductList = data;
                                    checkGetDiscountStatus(itemCount);
                                }

                                @Override
                                public void onError(String data) {
                                    isGetPanicBuyOk = true;
                                    mPanicBuyProductList = new ArrayList<>();
                                    checkGetDiscountStatus(itemCount);
                                }
                            });
                            // Promotion lookup; the view can label the entries with
                            // getPromotionName.
                            mCategoryBiz.requestProductPromotionData(isLoadCache, supplierStr, productStr, new MyResponseListener<List<Promotion>>() {
                                @Override
                                public void onResponse(List<Promotion> data) {
                                    isGetPromotionOk = true;
                                    mPromotionList = data;
                                    checkGetDiscountStatus(itemCount);
                                }

                                @Override
                                public void onError(String data) {
                                    isGetPromotionOk = true;
                                    mPromotionList = new ArrayList<>();
                                    checkGetDiscountStatus(itemCount);
                                }
                            });
                            // Coupon lookup, which is the last of the six; its callbacks may still
                            // arrive before the others, because the order of completion is not
                            // fixed.
                            mCategoryBiz.requestProductCouponsData(isLoadCache, supplierStr, productStr, new MyResponseListener<List<Coupons>>() {
                                @Override
                                public void onResponse(List<Coupons> data) {
                                    isGetCouponsOk = true;
                                    mCouponList = data;
                                    checkGetDiscountStatus(itemCount);
                                }

                                @Override
                                public void onError(String data) {
                                    isGetCouponsOk = true;
                                    mCouponList = new ArrayList<>();
                                    checkGetDiscountStatus(itemCount);
                                }
                            });
                        } else {
                            // No page data: load-more ends the footer, pull stops the spinner, and
                            // the view gets an empty list. These calls run directly on the
                            // listener's thread.
                            if (isLoadMore) {
                                mProductListView.loadMoreEnd();
                            } else {
                                if (isPull) {
                                    mProductListView.completRefreshing();
                                }
                            }
                            mProductListView.requestDataSuucess(new ArrayList<Product>(), isLoadMore);
                        }
                    }

                    // A failed page request ends the matching indicator and passes the error text
                    // and the mode to the view; no tag lookups run.
                    @Override
                    public void onError(final String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {

                                if (isLoadMore) {
                                    mProductListView.loadMoreFailed();
                                } else {
                                    if (isPull) {
                                        mProductListView.completRefreshing();
                                    }
                                }
                                mProductListView.requestDataFailed(error, isLoadMore);
                            }
                        });
                    }

                    // Join point called by all six lookups. It passes only when every flag is
                    // true, so only the last callback to arrive triggers the view. itemCount and
                    // pageIndex tell the view which items of the list the tags belong to; for
                    // example, a load-more of 20 items matches the last 20 items shown.
                    private void checkGetDiscountStatus(final int itemCount) {
                        if (isGetGiftOk && isGetGroupOk && isGetPreSaleOk && isGetPanicBuyOk
                                && isGetPromotionOk && isGetCouponsOk) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mProductListView.requestProductTagsSuucess(isLoadMore
                                            , pageIndex, itemCount, mGiftList, mGroupProductList
                                            , mPreSaleProductList, mPanicBuyProductList, mPromotionList
                                            , mCouponList);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Sends the product's current ProductNum, already set by the caller, to the cart as a single
     * quick-join entry for the store user and the product's supplier. A matching panic-buy goods
     * entry marks the cart line with that panic id.
     */
    public void changeProductNum(final Product product, PanicBuyProduct panicBuyProduct) {
        List<Cart> speedJoinList = new ArrayList<>();
        final Cart cart = new Cart();
        cart.FKFlag = 2;
        cart.FKId = product.SupplierId;
        cart.UserId = mCategoryBiz.getStoreId();
        cart.ProductId = product.ProductId;
        // A zero GoodsId falls back to ProductGoodsId; for example, GoodsId 0 and ProductGoodsId
        // 15 give 15. The resolved id is also used for the panic-buy match below.
        cart.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
        cart.SpecValue = product.SpecValue;
        cart.Quantity = product.ProductNum;
        cart.AuxUnit = product.AuxUnit;
        cart.AuxQty = product.AuxQty;
        cart.AuxRate = product.AuxRate;
        if (panicBuyProduct != null) {
            // The panic-buy discount is attached only when the given panic product has goods
            // matching this goods id; otherwise the entry is sent without a discount.
            PanicBuyGoods panicBuyGoods = mCategoryBiz.getPanicBuyGoods(panicBuyProduct.PanicGoods, cart.GoodsId);
            if (panicBuyGoods != null) {
                cart.DiscountType = 2;
                cart.DiscountId = panicBuyGoods.PanicId;
            }
        }
        speedJoinList.add(cart);
        mShoppingBiz.speedJoinToCart(speedJoinList, product.SupplierId, new MyResponseListener<SpeedJoinResponse>() {
            @Override
            public void onResponse(SpeedJoinResponse data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The stored quantity and the view change only after the server accepts
                        // the entry. On error the product goes back to the stored quantity.
                        mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId, product.ProductNum);
                        mProductListView.updateShoppingCart(product.ProductId, product.SupplierId, product.ProductNum);
                    }
                });
            }

            @Override
            public void onError(final String data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Rollback: the caller already changed ProductNum, so it is reset from the
                        // local cart store before the error message is shown.
                        product.ProductNum = getProductNum(product.SupplierId, product.ProductId);
                        mProductListView.showMessage(data);
                    }
                });
            }
        });
    }

    /**
     * Sale price text is produced entirely by CategoryBiz from the product and the group discount.
     */
    public String getProductsalePrice(Product product, double groupDiscount) {
        return mCategoryBiz.handlerProductPrice(product, groupDiscount);
    }

    /**
     * Prices are shown only to logged-in users; a null product or a guest gets an empty string.
     */
    public String getProductPrice(Product product) {
        if (product == null) {
            return "";
        }
        if (mCategoryBiz.isLogin()) {
            return MoneyUtil.convertMoneyFormat(product.Price);
        } else {
            return "";
        }
    }

    /**
     * Local cart quantity; it is used both to stamp fetched products and to undo a failed cart
     * change.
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

    public int getStoreId() {
        return mCategoryBiz.getStoreId();
    }

    public int getSupplierId() {
        return mCategoryBiz.getSupplierId();
    }

    /**
     * Asks for a verification code before stock-shortage registration. A guest gets the log-in
     * prompt, and offline use gets the network toast. The loading dialog is dismissed on both
     * outcomes; success text goes to showMessage, while failure goes to its own view method so the
     * view can react to it differently.
     */
    public void sendScantyMobileCode(final String mobile) {
        if (!isLogin()) {
            mProductListView.showMessage("请先登录，再进行缺货登记");
            return;
        }
        if (MyApplication.getInstance().isNetWork()) {
            mProductListView.showLoadingDialog();
            mCategoryBiz.requestScantyMobileCode(mobile, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mProductListView.dismissLoadingDialog();
                            mProductListView.showMessage(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mProductListView.dismissLoadingDialog();
                            mProductListView.sendScantyMobileCodeFaild(error);
                        }
                    });
                }
            });
        } else {
            mProductListView.showNetErrorToast();
        }
    }

    /**
     * Submits the stock-shortage registration for a product with the code from
     * sendScantyMobileCode, a quantity and a note. It uses the same login, network and dialog
     * handling, but here success has its own view method and errors are only shown as a message.
     */
    public void submitGoodsScanty(Product product, String mobile, String ValidCode, double number
            , String content) {
        if (!isLogin()) {
            mProductListView.showMessage("请先登录，再进行缺货登记");
            return;
        }
        if (MyApplication.getInstance().isNetWork()) {
            mProductListView.showLoadingDialog();
            mCategoryBiz.requestGoodsScanty(product, mobile, ValidCode, number, content, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mProductListView.dismissLoadingDialog();
                            mProductListView.submitGoodsScantySuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mProductListView.dismissLoadingDialog();
                            mProductListView.showMessage(error);
                        }
                    });
                }
            });

        } else {
            mProductListView.showNetErrorToast();
        }
    }

    /**
     * Whether out-of-stock products are shown is read from CategoryBiz; callers can pass this
     * value to requestProductListData.
     */
    public boolean isShowNoStock() {
        return mCategoryBiz.isShowNoStock();
    }

    /**
     * Turns a discount into display lines through ShoppingBiz, with an empty string as the second
     * argument.
     */
    public List<String> calculateDiscount(Discount discount) {
        return mShoppingBiz.calculateDiscount(discount, "");
    }

    /**
     * Types 1 and 4 share the label for an immediate reduction, 2 and 5 share the label for a
     * percentage discount, and every other value, including 0 and 3, gets the label for other.
     */
    public String getPromotionName(int promotionType) {
        String name;
        switch (promotionType) {
            case 1:
            case 4:
                name = "立减";
                break;
            case 2:
            case 5:
                name = "打折";
                break;
            default:
                name = "其他";
        }
        return name;
    }
}
