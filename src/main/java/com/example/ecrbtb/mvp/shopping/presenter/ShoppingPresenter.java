/*
 * Drives the shopping cart screen. It loads sellers and their products, then fetches gifts,
 * discounts and coupons for them. It also forwards cart edits, deletions, check-state changes and
 * settlement to ShoppingBiz. View calls made from network callbacks are posted to the main thread
 * with AndroidSchedulers. The gift, discount and coupon lists from loadShoppingData stay in fields
 * that the price, gift, discount and coupon getters read later, and local goods counts are kept in
 * step through CategoryBiz.
 */
package com.example.ecrbtb.mvp.shopping.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.shopping.view.IShoppingView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ShoppingPresenter implements BasePresenter {
    private IShoppingView mIShoppingView;
    private ShoppingBiz mShoppingBiz;

    private CategoryBiz mCategoryBiz;

    /**
     * Filled by loadShoppingData's follow-up requests, with an empty list on error; null until the
     * first response arrives, and read by the getters below.
     */
    private List<Gift> giftList;
    private List<Discount> discountList;
    private List<Coupon> couponList;

    public ShoppingPresenter(IShoppingView iCartView){
        this.mIShoppingView = iCartView;
        mShoppingBiz = ShoppingBiz.getInstance(mIShoppingView.getShoppingContext());

        mCategoryBiz = CategoryBiz.getInstance(mIShoppingView.getShoppingContext());
    }


    /**
     * 保存订单页面的数据
     * @param json
     */
    public void saveOrderJson(String json){
        mShoppingBiz.saveOrderJson(json);
    }

    public List<MultiItemEntity> getMultiItemEntityData(List<Seller> sellerList){
        return mShoppingBiz.handlerMultiItemEntityData(sellerList);
    }


    /**
     * isPull true means pull-to-refresh. The loading page is skipped, completeRefresh ends every
     * path, and the follow-up requests receive false as their flag.
     */
    public void loadShoppingData(boolean isShowDialog, final boolean isPull){
        if(MyApplication.getInstance().isNetWork() == true) {
            if(isPull == false) {
                mIShoppingView.showLoadingPage();
            }
            // isShowDialog goes only to this cart request, not to the follow-up requests.
            mShoppingBiz.requstShoppingCartData(isShowDialog, new MyResponseListener<List<Seller>>() {
                // These flags live in this listener instance, so each loadShoppingData call tracks
                // its own three requests. An error sets its flag too, so the final notification
                // waits only for all three to answer, successfully or not.
                boolean isGetGiftOk = false;
                boolean isGetDiscountOk = false;
                boolean isGetCouponsOk = false;

                @Override
                public void onResponse(final List<Seller> data) {
                    // A null or empty seller list takes the empty-page branch, and no gift,
                    // discount or coupon request is sent.
                    if (data != null && data.isEmpty() == false) {
                        // The seller data is posted to the view first, then the three follow-up
                        // requests start back to back without waiting for one another. Each gets
                        // the negation of isPull as its flag, so a normal load passes true even
                        // when isShowDialog was false.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if(mIShoppingView != null){
                                    // Unlike the empty and error branches, this one calls
                                    // completeRefresh whatever isPull is.
                                    mIShoppingView.completeRefresh();
                                }
                                mIShoppingView.getShoppingData(data);
                            }
                        });
                        //请求赠品数据
                        mShoppingBiz.requestGiftData(isPull == true ? false : true, data, new MyResponseListener<List<Gift>>() {
                            @Override
                            public void onResponse(List<Gift> giftListN) {
                                giftList = giftListN;
                                isGetGiftOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String error) {
                                // An error stores an empty list instead of keeping the previous
                                // one, so the getters then report no gifts; the discount error
                                // below does the same.
                                giftList = new ArrayList<>();
                                isGetGiftOk = true;
                                checkGetDiscountStatus();
                            }
                        });

                        //请求满减数据
                        mShoppingBiz.requestDiscountData(isPull == true ? false : true, data, new MyResponseListener<List<Discount>>() {
                            @Override
                            public void onResponse(List<Discount> discountListN) {
                                discountList = discountListN;
                                isGetDiscountOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String error) {
                                discountList = new ArrayList<>();
                                isGetDiscountOk = true;
                                checkGetDiscountStatus();
                            }
                        });

                        //请求优惠券数据
                        mShoppingBiz.requestCouponsData(isPull == true ? false : true, data, new MyResponseListener<List<Coupon>>() {
                            @Override
                            public void onResponse(List<Coupon> couponListN) {
                                // Only a successful response is stored app-wide, where
                                // CouponsPresenter.getCouponsBySellerId reads it.
                                MyApplication.getInstance().setCouponsList(couponListN);
                                couponList = couponListN;
                                isGetCouponsOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String error) {
                                // Only this presenter's list is cleared. The app-wide list keeps
                                // whatever the last successful response stored, so
                                // CouponsPresenter can still see older coupons.
                                couponList = new ArrayList<>();
                                isGetCouponsOk = true;
                                checkGetDiscountStatus();
                            }
                        });
                    } else {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if(isPull == true) {
                                    mIShoppingView.completeRefresh();
                                }
                                mIShoppingView.showEmptyPage();
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed cart request shows the error page and starts none of the follow-up
                    // requests.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(isPull == true) {
                                mIShoppingView.completeRefresh();
                            }
                            mIShoppingView.showErrorPage();
                        }
                    });
                }

                // Called from each of the three callbacks; only a call that finds all three flags
                // set posts getGiftAndDiscountSuccess to the main thread.
                private void checkGetDiscountStatus(){
                    if(isGetGiftOk == true && isGetDiscountOk == true && isGetCouponsOk == true){
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIShoppingView.getGiftAndDiscountSuccess();
                            }
                        });
                    }
                }
            });
        } else {
            // Offline nothing is requested, and these view calls run directly on the caller's
            // thread because no callback is involved; the error page appears even during a pull.
            if (isPull == true) {
                mIShoppingView.completeRefresh();
            }
            mIShoppingView.showNetErrorToast();
            mIShoppingView.showErrorPage();
        }
    }

    /**
     * 查看每个Seller的商品总价
     * @param data
     * @return
     */
    public String getCartTotalPrice(List<Product> data) {
        // Per-product prices come from ShoppingBiz given the loaded discount list, and the sums
        // are formatted by getPriceRules. Example: entries priced 10.5 and 20.0 with integral 3
        // and 0 give 30.5 and 3. A null result leaves the totals at 0.0 and 0.
        List<CartPrice> products = mShoppingBiz.getCartPriceByProducts(data, discountList);

        double TotalPrice = 0.00;
        int TotalIntegral = 0;
        if(products != null){
            for(CartPrice product : products){
                TotalPrice += product.price;
                TotalIntegral += product.integral;
            }
        }
        return mShoppingBiz.getPriceRules(TotalPrice, TotalIntegral);
    }

    /**
     * 获取单个Product的价格
     * @param product
     * @return
     */
    public String getProductPrice(Product product){
        return mShoppingBiz.getProductPrice(product);
    }

    /**
     * 获取单个Product的满减规则
     * @param product
     * @return
     */
    public String getProductPriceRules(Product product){
        return mShoppingBiz.getPriceRulesData(product);
    }

    /**
     * 获取某个Product的Gift
     * @param product
     * @return
     */
    public List<Gift> getProductGifts(Product product){
        // Uses giftList from the last load, so before any gift response arrives it passes null.
        return mShoppingBiz.getProductGifts(product, giftList);
    }

    /**
     * 获取Seller的优惠券
     * @param seller
     * @return
     */
    public List<Coupon> getSellerCoupons(Seller seller){
        // On a coupon error this list is empty, even though MyApplication may still hold coupons
        // from an earlier load.
        return mShoppingBiz.getSellerCoupons(seller, couponList);
    }

    /**
     * 获取Product的Discount
     * @param product
     * @return
     */
    public List<Discount> getProductDiscounts(Product product){
        // Reads the same discountList that getCartTotalPrice passes on.
        return mShoppingBiz.getProductDiscounts(discountList, product);
    }


    /**
     * 计算Discount
     * @param product
     * @param discount
     * @return
     */
    public List<String> calculateDiscount(Product product, Discount discount){
        // Besides the discount, only the product's Unit is passed on.
        return mShoppingBiz.calculateDiscount(discount, product.Unit);
    }

    /**
     * 修改购物车商品的数量
     * @param product
     */
    public void changeProductNum(final Product product){
        // Builds the cart line from the product's current fields, with ProductNum as the new
        // quantity and the store id from ShoppingBiz as UserId.
        Cart cart = new Cart();
        cart.FKFlag = 2;
        cart.FKId = product.SupplierId;
        cart.UserId = mShoppingBiz.getStoreId();
        cart.ProductId = product.ProductId;
        // A GoodsId of 0 falls back to ProductGoodsId: GoodsId 0 with ProductGoodsId 57 sends 57,
        // while GoodsId 12 sends 12.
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
            public void onResponse(Integer integer) {
                // Local counts change only after the server accepts the change. The error path
                // only shows the error, so local data stays as it was.
                mCategoryBiz.updateGoodsNumById(product.SupplierId, product.ProductId, product.GoodsId, product.ProductNum);
                // Both CategoryBiz updates run on the thread that delivers the response; only the
                // adapter notification below is posted to the main thread.
                mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId);

                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIShoppingView.notifyAdapterChanged(product);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIShoppingView.showErrorToast(error);
                    }
                });
            }
        });
    }

    /**
     * 从购物车中删除特定的某个商品
     * @param SupplierId
     * @param ProductId
     * @param GoodsId
     */
    public void deleteProduct(int SupplierId, int ProductId, int GoodsId){
        // Purely local: no network check or request is made, and the count update runs after
        // deleteGoods.
        mShoppingBiz.deleteGoods(SupplierId, ProductId, GoodsId);
        //修改商品数量
        mCategoryBiz.updateProductNum(SupplierId, ProductId);
    }

    /**
     * 修改cart中产品的已结算状态
     * @param data
     * @param isChecked
     */
    public void updateCartIsChecked(List<Product> data, boolean isChecked){
        if(MyApplication.getInstance().isNetWork() == true) {
            // Both callbacks are empty, so the view learns nothing of success or failure.
            mShoppingBiz.updateCartIsChecked(data, isChecked, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {

                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            mIShoppingView.showNetErrorToast();
        }
    }

    /**
     * 删除购物车的某个商品
     * @param product
     */
    public void deleteProduct(final Product product){
        if(MyApplication.getInstance().isNetWork() == true) {
            // Cart lines are removed by logId, not ProductId. A null product still sends a request
            // with an empty id list, and that null is handed to deleteProdudtResult on success.
            List<Integer> productIds = new ArrayList<>();
            if (product != null) {
                productIds.add(product.logId);
            }
            mShoppingBiz.deleteCartProduct(productIds, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIShoppingView.deleteProdudtResult(product);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIShoppingView.showErrorToast(error);
                        }
                    });
                }
            });
        } else {
            mIShoppingView.showNetErrorToast();
        }
    }

    /**
     * 删除购物车的多个商品
     * @param products
     */
    public void deleteProducts(final List<Product> products){
        if(MyApplication.getInstance().isNetWork() == true) {
            List<Integer> productIds = new ArrayList<>();
            // A null or empty list still sends a request, with an empty id list; otherwise each
            // product adds its logId in list order.
            if (products != null && products.isEmpty() == false) {
                for(Product p : products) {
                    productIds.add(p.logId);
                }
            }
            mShoppingBiz.deleteCartProduct(productIds, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The whole product list comes back to the view, not just the ids.
                            mIShoppingView.deleteProdudtResult(products);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIShoppingView.showErrorToast(error);
                        }
                    });
                }
            });
        } else {
            mIShoppingView.showNetErrorToast();
        }
    }

    /**
     * 结算
     * @param data
     * @param remark
     */
    public void commitSettlement(List<Product> data, String remark){
        if(MyApplication.getInstance().isNetWork() == true) {
            // The dialog opened here is dismissed on both paths before the view navigates or shows
            // the error.
            mIShoppingView.showLoadingDialog("提交中……");
            mShoppingBiz.commitSettlement(data, remark, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIShoppingView.dismissLoadingDialog();
                            // The raw response goes straight to the order screen; this method does
                            // not call saveOrderJson.
                            mIShoppingView.startOrderActivity(json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIShoppingView.dismissLoadingDialog();
                            mIShoppingView.showErrorToast(error);
                        }
                    });
                }
            });
        } else {
            mIShoppingView.showNetErrorToast();
        }
    }
}
