/*
 * Drives the product-detail screen: it checks the network, starts requests through the detail,
 * goods, shopping and inherited category business objects, and passes each asynchronous result to
 * IDetailView on the Android main thread. requestDetailData fires the main product request plus
 * several separate extra requests. Only the main request moves the page between loading, normal
 * and error; the extras report through DetailListener and are dropped on failure. Favourites,
 * coupons, add-to-cart and buy-now show a loading dialog first and report back either the result
 * or the error message.
 */
package com.example.ecrbtb.mvp.detail.presenter;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.presenter.ScantyGoodsPresenter;
import com.example.ecrbtb.mvp.detail.bean.ProductComments;
import com.example.ecrbtb.mvp.detail.bean.SupplierComments;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.detail.view.IDetailView;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.bean.SpeedJoinResponse;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情presenter
 */
public class DetailPresenter extends ScantyGoodsPresenter {

    private IDetailView mDetailView;
    private DetailBiz mDetailBiz;
    private GoodsBiz mGoodsBiz;
    private ShoppingBiz mShoppingBiz;

    public DetailPresenter(IDetailView detailView) {
        // The view supplies the context for the superclass and for each biz; mCategoryBiz, used
        // below, comes from the superclass.
        super(detailView, detailView.getDetailContext());
        this.mDetailView = detailView;
        this.mDetailBiz = DetailBiz.getInstance(detailView.getDetailContext());
        this.mGoodsBiz = GoodsBiz.getInstance(detailView.getDetailContext());
        this.mShoppingBiz = ShoppingBiz.getInstance(detailView.getDetailContext());
    }

    public String getBuyLimitRules(Product product) {
        // Passes the product's lower and upper purchase limits and its unit to DetailBiz, which
        // builds the text.
        return mDetailBiz.getBuyLimitRules(product.BuyLowerLimit, product.BuyUpperLimit, product.Unit);
    }

    public String getGoodsPriceRules(Goods goods) {
        return mGoodsBiz.getPriceRulesStr(goods);
    }

    public String getGoodsPrice(Goods goods, double quantity) {
        // The price for a quantity depends on the goods' deduction flag and sale mode, both passed
        // along with the goods and the quantity.
        return mGoodsBiz.getPriceRulesData(goods.IsDeduction, goods.SaleMode, goods, quantity);
    }

    public void saveOrderJson(String orderJson) {
        mShoppingBiz.saveOrderJson(orderJson);
    }

    /**
     * 请求商品详情及规格、赠品、促销、优惠券、抢购、评价、供应商评分和猜你喜欢
     */
    public void requestDetailData(final Product product) {
        // When offline, shows a toast and the error page and starts no request, including none of
        // the extra ones.
        if (!MyApplication.getInstance().isNetWork()) {
            mDetailView.showNetErrorToast();
            mDetailView.showErrorPage();
            return;
        }
        // The loading page stays until the main detail response or error arrives; the extra
        // requests below never change the page state.
        mDetailView.showLoadingPage();
        mDetailBiz.requestDetailData(product.SupplierId, product.ProductId, product.ProductGoodsId, new MyResponseListener<Product>() {
            @Override
            public void onResponse(final Product data) {
                // Posts to the main thread so the view is only touched there, whatever thread
                // delivers the callback.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDetailView.showNormalPage();
                        mDetailView.getProductData(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDetailView.showMessage(error);
                        mDetailView.showErrorPage();
                    }
                });
            }
        });

        // The second argument tells the view whether there is more than one goods entry: 1 entry
        // gives false and 3 give true.
        mGoodsBiz.questGoodsData(product, new DetailListener<GoodsResponse>() {
            @Override
            void show(GoodsResponse data) {
                mDetailView.getGoodsData(data.Goods, data.Goods.size() > 1);
            }
        });

        // Panic-buy details are fetched only when DiscountType is 2. The view receives the first
        // product of the reply, or null for a null or empty list.
        if (product.DiscountType == 2) {
            mDetailBiz.requestPanicBuyDetail(product.DiscountId, product.SupplierId, product.ProductId, new DetailListener<List<PanicBuyProduct>>() {
                @Override
                void show(List<PanicBuyProduct> data) {
                    mDetailView.getPanicBuyData(data != null && !data.isEmpty() ? data.get(0) : null);
                }
            });
        }

        // Nothing here orders these callbacks relative to each other or to the main detail
        // response, so the view must accept them in any order.
        mDetailBiz.requestGiftsData(product.SupplierId, product.ProductId, new DetailListener<List<Gift>>() {
            @Override
            void show(List<Gift> data) {
                mDetailView.getGiftsData(data);
            }
        });

        // Promotions come from the inherited category biz, which takes the ids as strings and
        // false as its first argument.
        mCategoryBiz.requestProductPromotionData(false, String.valueOf(product.SupplierId), String.valueOf(product.ProductId), new DetailListener<List<Promotion>>() {
            @Override
            void show(List<Promotion> data) {
                mDetailView.getPromotionData(data);
            }
        });

        mDetailBiz.requestCouponsData(product.SupplierId, product.ProductId, new DetailListener<List<Coupon>>() {
            @Override
            void show(List<Coupon> data) {
                mDetailView.getCouponsData(data);
            }
        });

        mDetailBiz.requestProductComments(product.SupplierId, product.ProductId, new DetailListener<ProductComments>() {
            @Override
            void show(ProductComments data) {
                mDetailView.getCommentsData(data);
            }
        });

        mDetailBiz.requestSupplierComments(product.SupplierId, new DetailListener<SupplierComments>() {
            @Override
            void show(SupplierComments data) {
                mDetailView.getSupplierCommentsData(data);
            }
        });

        mDetailBiz.requestLikeData(product.SupplierId, product.ProductId, new DetailListener<List<Product>>() {
            @Override
            void show(List<Product> data) {
                mDetailView.getLikeData(data);
            }
        });
    }

    /**
     * 详情附加数据(规格、抢购、赠品、促销、优惠券、评价、猜你喜欢)的回调：在主线程交给show，失败时不显示
     */
    private abstract class DetailListener<T> implements MyResponseListener<T> {
        /**
         * Each request in requestDetailData implements this to pass its data to the matching view
         * method.
         */
        abstract void show(T data);

        @Override
        public void onResponse(final T data) {
            // Because show always runs on the main thread, implementations call the view directly.
            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    show(data);
                }
            });
        }

        @Override
        public void onError(String error) {
        }
    }

    /**
     * 收藏(isCollection为true)或取消收藏(按收藏id)，失败时结果为"0"
     */
    public void requestCollection(final boolean isCollection, int supplierId, int productId, int favoriteId) {
        // When offline, shows only a toast; no dialog is opened and no request is sent.
        if (!MyApplication.getInstance().isNetWork()) {
            mDetailView.showNetErrorToast();
            return;
        }
        mDetailView.showLoadingDialog();
        // One listener serves both adding and cancelling, and isCollection tells the view which
        // action the result belongs to.
        MyResponseListener<String> listener = new MyResponseListener<String>() {
            @Override
            public void onResponse(final String result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDetailView.showCollectionResult(result, isCollection);
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The error text is dropped; the view gets the same call as on success,
                        // only with "0".
                        mDetailView.showCollectionResult("0", isCollection);
                    }
                });
            }
        };
        // Adding uses productId and cancelling uses favoriteId, so favoriteId matters only when
        // isCollection is false and productId only when it is true.
        if (isCollection) {
            mDetailBiz.requestCollection(supplierId, productId, listener);
        } else {
            mDetailBiz.requestCancelCollection(supplierId, favoriteId, listener);
        }
    }

    /**
     * 领取优惠券
     */
    public void receiveCoupon(final Coupon coupon, final int position) {
        if (!MyApplication.getInstance().isNetWork()) {
            mDetailView.showNetErrorToast();
            return;
        }
        mDetailView.showLoadingDialog();
        // position is passed through unchanged so the view knows which coupon entry the result is
        // for.
        mShoppingBiz.receiveCoupon(coupon, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed on both success and error before the view is
                        // told the outcome.
                        mDetailView.dismissLoadingDialog();
                        mDetailView.receiveCouponSuccess(coupon, position, result);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDetailView.dismissLoadingDialog();
                        mDetailView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 单规格商品加入购物车，数量为购物车里的最终数量
     */
    public void addShoppingCart(final Product product, final Goods goods, PanicBuyProduct panicBuyProduct) {
        if (!MyApplication.getInstance().isNetWork()) {
            mDetailView.showNetErrorToast();
            return;
        }
        // GoodsId is preferred and falls back to Id when it is 0; for example, GoodsId 0 and Id 57
        // give 57.
        final int goodsId = goods.GoodsId != 0 ? goods.GoodsId : goods.Id;
        Cart cart = new Cart();
        // FKFlag is 2 and FKId holds the supplier id; UserId comes from DetailBiz.getStoreId.
        cart.FKFlag = 2;
        cart.FKId = product.SupplierId;
        cart.UserId = mDetailBiz.getStoreId();
        cart.ProductId = product.ProductId;
        cart.GoodsId = goodsId;
        cart.SpecValue = goods.SpecValue;
        cart.Quantity = goods.GoodsNumber;
        cart.AuxUnit = goods.AuxUnit;
        cart.AuxQty = goods.AuxQty;
        cart.AuxRate = goods.AuxRate;
        // The panic-buy discount is set only when a panic-buy product is given and DetailBiz finds
        // an entry for this goods id; otherwise DiscountType and DiscountId are not set here.
        if (panicBuyProduct != null) {
            PanicBuyGoods panicBuyGoods = mDetailBiz.getPanicBuyGoods(panicBuyProduct.PanicGoods, goodsId);
            if (panicBuyGoods != null) {
                cart.DiscountType = 2;
                cart.DiscountId = panicBuyGoods.PanicId;
            }
        }
        List<Cart> carts = new ArrayList<>();
        carts.add(cart);
        mDetailView.showLoadingDialog();
        mShoppingBiz.speedJoinToCart(carts, product.SupplierId, new MyResponseListener<SpeedJoinResponse>() {
            @Override
            public void onResponse(SpeedJoinResponse data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // On success the category and detail biz are both given the new
                        // GoodsNumber before the view shows it; the response data itself is not
                        // read.
                        mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId, goods.GoodsNumber);
                        mDetailBiz.updateSingleProductGoodsNum(product.ProductId, product.SupplierId, goods.GoodsNumber);
                        mDetailView.dismissLoadingDialog();
                        mDetailView.updateShoppingCart(goods.GoodsNumber);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDetailView.dismissLoadingDialog();
                        mDetailView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 立即购买：计算订单后进入订单确认页
     */
    public void commitSettlement(List<Goods> goodsList, PanicBuyProduct panicBuyProduct) {
        if (!MyApplication.getInstance().isNetWork()) {
            mDetailView.showNetErrorToast();
            return;
        }
        mDetailView.showLoadingDialog();
        // Passes the action "Buy" and the panic-buy product to GoodsBiz; the order JSON it returns
        // is what the view opens the order screen with.
        mGoodsBiz.commitSettlement(goodsList, panicBuyProduct, "Buy", new MyResponseListener<String>() {
            @Override
            public void onResponse(final String orderJson) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDetailView.dismissLoadingDialog();
                        mDetailView.startOrderActivity(orderJson);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDetailView.dismissLoadingDialog();
                        mDetailView.showMessage(error);
                    }
                });
            }
        });
    }
}
