/*
 * Backs a supplier order-generation cart screen by loading the cart grouped by seller and pushing
 * it to the view. For a non-empty cart it then starts three concurrent requests for gifts,
 * discounts and coupons. It keeps their results in fields that the per-product and per-seller
 * lookup methods and the total-price calculation read later, so those methods only see real data
 * once loadShoppingData has finished. Every view update from an asynchronous callback is posted to
 * the Android main thread through a fresh AndroidSchedulers worker. The offline branches instead
 * call the view directly on the calling thread.
 */
package com.example.ecrbtb.mvp.supplier.genorder.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.supplier.genorder.view.IGenerationOrderView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GenShoppingPresenter implements BasePresenter {

    private IGenerationOrderView mGenerationOrderView;
    private UserBiz mUserBiz;
    private ShoppingBiz mShoppingBiz;
    private CategoryBiz mCategoryBiz;
    /**
     * Gift, coupon and discount results from the latest load; null until the first load's
     * callbacks arrive, and replaced by an empty list when the matching request fails.
     */
    private List<Gift> giftList;
    private List<Coupon> couponList;
    private List<Discount> discountList;

    /**
     * All three business singletons are looked up with the view's context, so the view must
     * already be able to supply a context when the presenter is built.
     */
    public GenShoppingPresenter(IGenerationOrderView mGenerationOrderView) {
        this.mGenerationOrderView = mGenerationOrderView;
        mUserBiz = UserBiz.getInstance(this.mGenerationOrderView.getGenerationOrderContext());
        mShoppingBiz = ShoppingBiz.getInstance(this.mGenerationOrderView.getGenerationOrderContext());
        mCategoryBiz = CategoryBiz.getInstance(this.mGenerationOrderView.getGenerationOrderContext());
    }

    public void saveOrderJson(String orderJson) {
        mShoppingBiz.saveOrderJson(orderJson);
    }

    /**
     * Negative counts are clamped before saving, so -3 is stored as 0 while 5 is stored unchanged.
     */
    public void saveShoppingCartNum(int shoppingCartNum) {
        if (shoppingCartNum < 0) {
            shoppingCartNum = 0;
        }
        mUserBiz.saveShoppingCartNum(shoppingCartNum);
    }

    public int getShoppingCartNum() {
        return mUserBiz.getShoppingCartNum();
    }

    public void exitStoreLogin() {
        mUserBiz.removeStoreLogin();
    }

    public List<MultiItemEntity> getMultiItemEntityData(List<Seller> mData) {
        return mShoppingBiz.handlerMultiItemEntityData(mData);
    }

    /**
     * isUseCache is passed straight to the cart request. isPull marks a pull-to-refresh: it
     * suppresses the full loading page, decides whether completeRefresh is called on the empty and
     * error paths, and is inverted into the first argument of the three follow-up requests.
     */
    public void loadShoppingData(final boolean isUseCache, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            if (!isPull) {
                mGenerationOrderView.showLoadingPage();
            }
            mShoppingBiz.requstShoppingCartData(isUseCache, new MyResponseListener<List<Seller>>() {
                @Override
                public void onResponse(final List<Seller> data) {
                    // Only a non-null, non-empty seller list leads to the follow-up requests. A
                    // null or empty list shows the empty page instead.
                    if (data != null && !data.isEmpty()) {
                        // The cart is handed to the view at once, without waiting for gifts,
                        // discounts or coupons. Their arrival is signalled separately through
                        // getGiftAndDiscountSuccess.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (mGenerationOrderView != null) {
                                    mGenerationOrderView.completeRefresh();
                                }
                                mGenerationOrderView.getShoppingData(data);
                            }
                        });
                        // Each of the three requests sets its own flag and then calls
                        // checkGetDiscountStatus. The error paths store an empty list and still
                        // set the flag, so one failed request cannot block the combined
                        // completion.
                        mShoppingBiz.requestGiftData(!isPull, data, new MyResponseListener<List<Gift>>() {
                            @Override
                            public void onResponse(List<Gift> list) {
                                giftList = list;
                                isGetGiftOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String msg) {
                                giftList = new ArrayList<Gift>();
                                isGetGiftOk = true;
                                checkGetDiscountStatus();
                            }
                        });
                        mShoppingBiz.requestDiscountData(!isPull, data, new MyResponseListener<List<Discount>>() {
                            @Override
                            public void onResponse(List<Discount> list) {
                                discountList = list;
                                isGetDiscountOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String msg) {
                                discountList = new ArrayList<Discount>();
                                isGetDiscountOk = true;
                                checkGetDiscountStatus();
                            }
                        });
                        mShoppingBiz.requestCouponsData(!isPull, data, new MyResponseListener<List<Coupon>>() {
                            @Override
                            public void onResponse(List<Coupon> list) {
                                // Only a successful coupon response is also published
                                // application-wide. On error only the presenter's own list is
                                // emptied, and the application-wide list is left as it was.
                                MyApplication.getInstance().setCouponsList(list);
                                couponList = list;
                                isGetCouponsOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String msg) {
                                couponList = new ArrayList<Coupon>();
                                isGetCouponsOk = true;
                                checkGetDiscountStatus();
                            }
                        });
                    } else {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (isPull) {
                                    mGenerationOrderView.completeRefresh();
                                }
                                mGenerationOrderView.showEmptyPage();
                            }
                        });
                    }
                }


                @Override
                public void onError(String errorMsg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mGenerationOrderView.completeRefresh();
                            }
                            mGenerationOrderView.showErrorPage();
                        }
                    });
                }

                // These flags belong to the anonymous listener, not to the presenter, so each
                // loadShoppingData call starts with all three false and does not see flags left
                // over from an earlier load.
                boolean isGetGiftOk = false;
                boolean isGetDiscountOk = false;
                boolean isGetCouponsOk = false;

                // The callbacks may arrive in any order. Whichever of the three arrives last finds
                // all flags true and schedules the view notification on the main thread.
                private void checkGetDiscountStatus() {
                    if (isGetGiftOk && isGetDiscountOk && isGetCouponsOk) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mGenerationOrderView.getGiftAndDiscountSuccess();
                            }
                        });
                    }
                }
            });
        } else {
            // Offline, no request is made. The toast and error page are shown synchronously, and a
            // pending pull-to-refresh is ended first.
            if (isPull) {
                mGenerationOrderView.completeRefresh();
            }
            mGenerationOrderView.showNetErrorToast();
            mGenerationOrderView.showErrorPage();
        }
    }


    /**
     * Per-product prices are derived with the stored discount list and then summed. For example,
     * entries with price 10.5 and integral 3 and price 4.5 and integral 2 give 15.0 and 5 to
     * getPriceRules. A null list leaves both totals at zero.
     */
    public String getCartTotalPrice(List<Product> listProduct) {
        List<CartPrice> cartPriceList = mShoppingBiz.getCartPriceByProducts(listProduct, discountList);
        double totalPrice = 0;
        int totalIntegral = 0;
        if (cartPriceList != null) {
            for (CartPrice cartPrice : cartPriceList) {
                totalPrice += cartPrice.price;
                totalIntegral += cartPrice.integral;
            }
        }
        return mShoppingBiz.getPriceRules(totalPrice, totalIntegral);
    }

    /**
     * Works only through the local business objects with no network call. The goods entry is
     * deleted first, and then the product count for the same supplier and product is updated.
     */
    public void deleteProduct(int supplierId, int productId, int goodsId) {
        mShoppingBiz.deleteGoods(supplierId, productId, goodsId);
        mCategoryBiz.updateProductNum(supplierId, productId);
    }

    public void updateCartIsChecked(List<Product> productList, boolean isChecked) {
        // Offline, only the network toast is shown and no check-state change is sent.
        if (MyApplication.getInstance().isNetWork()) {
            // A successful response is ignored. A failure shows the error message to the user.
            mShoppingBiz.updateCartIsChecked(productList, isChecked, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {

                }

                @Override
                public void onError(final String errorMsg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.showErrorToast(errorMsg);
                        }
                    });
                }
            });
        } else {
            mGenerationOrderView.showNetErrorToast();
        }
    }

    /**
     * The request sends a list of cart log ids. A null product still sends an empty list, and the
     * same product reference (null or not) is handed back to the view on success.
     */
    public void deleteProduct(final Product product) {
        if (MyApplication.getInstance().isNetWork()) {
            List<Integer> logIds = new ArrayList<Integer>();
            if (product != null) {
                logIds.add(product.logId);
            }
            mShoppingBiz.deleteCartProduct(logIds, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    // Only success reports the deletion to the view. A failure shows the error
                    // message instead.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.deleteProdudtResult(product);
                        }
                    });
                }

                @Override
                public void onError(final String errorMsg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.showErrorToast(errorMsg);
                        }
                    });
                }
            });
        } else {
            mGenerationOrderView.showNetErrorToast();
        }
    }

    //删除本品
    public void deleteProducts(final List<Product> products){
        // Collects the logId of every product in order. A null or empty list still issues the
        // request with no ids, and the view gets back the original list object.
        if (MyApplication.getInstance().isNetWork()) {
            List<Integer> logIds = new ArrayList<Integer>();
            if (products != null && !products.isEmpty()) {
                for (Product product : products){
                    logIds.add(product.logId);
                }
            }
            mShoppingBiz.deleteCartProduct(logIds, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.deleteProdudtResult(products);
                        }
                    });
                }

                @Override
                public void onError(final String errorMsg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.showErrorToast(errorMsg);
                        }
                    });
                }
            });
        } else {
            mGenerationOrderView.showNetErrorToast();
        }

    }

    /**
     * The loading dialog is shown before the request. Both callbacks dismiss it before navigating
     * or showing the error, so it never stays open after a response.
     */
    public void commitSettlement(List<Product> productList, String remark) {
        if (MyApplication.getInstance().isNetWork()) {
            mGenerationOrderView.showLoadingDialog("提交中……");
            mShoppingBiz.commitSettlement(productList, remark, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String orderListJson) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.dismissLoadingDialog();
                            // The server response string is passed through unchanged as the order
                            // list JSON for the next screen.
                            mGenerationOrderView.startOrderActivity(orderListJson);
                        }
                    });
                }

                @Override
                public void onError(final String errorMsg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.dismissLoadingDialog();
                            mGenerationOrderView.showErrorToast(errorMsg);
                        }
                    });
                }
            });
        } else {
            mGenerationOrderView.showNetErrorToast();
        }
    }

    /**
     * The next five lookups delegate to the shopping business object. Those using gifts, coupons
     * or discounts read the lists stored by the last loadShoppingData, which are null if no load
     * has completed.
     */
    public String getProductPrice(Product p) {
        return mShoppingBiz.getProductPrice(p);
    }

    public String getProductPriceRules(Product p) {
        return mShoppingBiz.getPriceRulesData(p);
    }

    public List<Gift> getProductGifts(Product p) {
        return mShoppingBiz.getProductGifts(p, giftList);
    }

    public List<Coupon> getSellerCoupons(Seller seller) {
        return mShoppingBiz.getSellerCoupons(seller, couponList);
    }

    public List<Discount> getProductDiscounts(Product p) {
        return mShoppingBiz.getProductDiscounts(discountList, p);
    }

    /**
     * Only the product's Unit reaches the calculation; the rest of the product is not used.
     */
    public List<String> calculateDiscount(final Product product, Discount discount) {
        return mShoppingBiz.calculateDiscount(discount, product.Unit);
    }

    /**
     * Unlike the other cart operations, this does not check the network first. It copies the
     * product's quantity, discount and auxiliary-unit fields into a Cart addressed to the supplier
     * and the current store.
     */
    public void changeProductNum(final Product product) {
        Cart cart = new Cart();
        cart.FKFlag = 2;
        cart.FKId = product.SupplierId;
        cart.UserId = mShoppingBiz.getStoreId();
        cart.ProductId = product.ProductId;
        // A zero GoodsId falls back to ProductGoodsId. For example, GoodsId 0 with ProductGoodsId
        // 57 sends 57, while GoodsId 12 sends 12.
        cart.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
        cart.SpecValue = product.SpecValue;
        cart.Quantity = product.ProductNum;
        cart.DiscountId = product.DiscountId;
        cart.DiscountType = product.DiscountType;
        cart.AuxUnit = product.AuxUnit;
        cart.AuxQty = product.AuxQty;
        cart.AuxRate = product.AuxRate;
        mShoppingBiz.changeCartProduct(cart, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer result) {
                // Local counts change only after the server accepts the change. They run on the
                // callback's thread, before the view is notified on the main thread.
                mCategoryBiz.updateGoodsNumById(product.SupplierId, product.ProductId, product.GoodsId, product.ProductNum);
                mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId);

                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGenerationOrderView.notifyAdapterChanged(product);
                    }
                });
            }

            @Override
            public void onError(final String errorMsg) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the local counts are left untouched, and only the error
                        // message reaches the view.
                        mGenerationOrderView.showErrorToast(errorMsg);
                    }
                });
            }
        });
    }
}
