/*
 * Drives the spec-picking screen: it loads a product's specs together with its gifts, promotions
 * and flash-sale data, sends changed quantities to the cart, and starts an immediate checkout.
 * Local reads go through GoodsBiz; network calls go through GoodsBiz, DetailBiz, ShoppingBiz and
 * the mCategoryBiz inherited from ScantyGoodsPresenter. Every listener that updates the view first
 * reposts onto the Android main thread, so the view is only touched there whatever thread the biz
 * layer answers on. Each of the three request methods checks MyApplication's connectivity flag
 * first and stops with a toast when offline.
 */
package com.example.ecrbtb.mvp.goods.presenter;

import android.content.Context;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.presenter.ScantyGoodsPresenter;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.goods.view.IGoodsView;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.bean.SpeedJoinResponse;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格选择presenter（GoodsActivity、GenGoodsActivity）
 */
public class GoodsPresenter extends ScantyGoodsPresenter {

    private IGoodsView mGoodsView;
    /**
     * Biz singletons fetched per context in the constructor; mCategoryBiz, used below, comes from
     * the parent presenter.
     */
    private GoodsBiz mGoodsBiz;
    private DetailBiz mDetailBiz;
    private ShoppingBiz mShoppingBiz;

    public GoodsPresenter(IGoodsView goodsView) {
        // The view supplies both the parent's view and the context for every biz singleton, so
        // goodsView must already return a Context when the presenter is built.
        super(goodsView, goodsView.getContext());
        this.mGoodsView = goodsView;
        Context context = goodsView.getContext();
        this.mGoodsBiz = GoodsBiz.getInstance(context);
        this.mDetailBiz = DetailBiz.getInstance(context);
        this.mShoppingBiz = ShoppingBiz.getInstance(context);
    }

    /**
     * 起订量
     */
    public String getBuyLimitRules(Product product) {
        // Builds the order-limit text from the product's lower and upper buy limits and its unit.
        return mGoodsBiz.getBuyLimitRules(product.BuyLowerLimit, product.BuyUpperLimit, product.Unit);
    }

    /**
     * 本地保存的商品规格
     */
    public List<Goods> getGoodsData(Product product) {
        // Reads the specs stored locally for this product and supplier, with no network call.
        return mGoodsBiz.getGoodsData(product.ProductId, product.SupplierId);
    }

    /**
     * 扫码时只保留条码相同的规格，没有相同的就全部显示
     */
    public List<Goods> scanBarGoodsData(String barCode, List<Goods> goodsList) {
        // A blank code or a null list returns the input untouched, so null stays null.
        if (StringUtils.isEmpty(barCode) || goodsList == null) {
            return goodsList;
        }
        List<Goods> scanList = new ArrayList<>();
        for (Goods goods : goodsList) {
            if (barCode.equals(goods.BarCode)) {
                scanList.add(goods);
            }
        }
        // Example: a code matching two of five specs returns those two; a code matching none
        // returns all five, so a scan never empties the picker.
        return scanList.isEmpty() ? goodsList : scanList;
    }

    public String getGoodsPriceRules(Goods goods) {
        return mGoodsBiz.getPriceRulesStr(goods);
    }

    public String getGoodsPrice(Goods goods, double quantity) {
        // Passes the deduction flag and sale mode along with the goods and quantity, so the biz
        // can pick the tier price for that quantity.
        return mGoodsBiz.getPriceRulesData(goods.IsDeduction, goods.SaleMode, goods, quantity);
    }

    public void saveOrderJson(String orderJson) {
        mShoppingBiz.saveOrderJson(orderJson);
    }

    /**
     * 请求商品规格，以及赠品、促销、抢购信息
     */
    public void requestGoodsData(final Product product) {
        // Offline: toast plus error page, and none of the four requests below is sent.
        if (!MyApplication.getInstance().isNetWork()) {
            mGoodsView.showNetErrorToast();
            mGoodsView.showErrorPage();
            return;
        }
        // The load page stays until the spec request answers; only a spec failure shows the error
        // page, because the other three requests only add extra data.
        mGoodsView.showLoadPage();
        mGoodsBiz.questGoodsData(product, new MyResponseListener<GoodsResponse>() {
            @Override
            public void onResponse(final GoodsResponse data) {
                // Posted to the main thread because the view is updated inside.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.getGoodsData(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.showMessage(error);
                        mGoodsView.showErrorPage();
                    }
                });
            }
        });

        mDetailBiz.requestGiftsData(product.SupplierId, product.ProductId, new MyResponseListener<List<Gift>>() {
            @Override
            public void onResponse(final List<Gift> data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.getGiftsData(data);
                    }
                });
            }

            // Gift, promotion and flash-sale failures are dropped silently; the view simply never
            // receives that data.
            @Override
            public void onError(String error) {
            }
        });

        mCategoryBiz.requestProductPromotionData(false, String.valueOf(product.SupplierId), String.valueOf(product.ProductId), new MyResponseListener<List<Promotion>>() {
            @Override
            public void onResponse(final List<Promotion> data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.getPromotionData(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });

        // One listener serves both flash-sale lookups; the view gets the first product of the
        // list, or null when the list is null or empty.
        MyResponseListener<List<PanicBuyProduct>> panicListener = new MyResponseListener<List<PanicBuyProduct>>() {
            @Override
            public void onResponse(final List<PanicBuyProduct> data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.getPanicBuyData(data != null && !data.isEmpty() ? data.get(0) : null);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        };
        // 从抢购进入的按抢购活动请求
        if (product.DiscountType == 2) {
            // DiscountType 2 marks a flash-sale product, the same value updateGoodsNum writes into
            // cart entries; DiscountId picks the exact activity.
            mDetailBiz.requestPanicBuyDetail(product.DiscountId, product.SupplierId, product.ProductId, panicListener);
        } else {
            mCategoryBiz.requestProductPanicBuyData(false, String.valueOf(product.SupplierId), String.valueOf(product.ProductId), panicListener);
        }
    }

    /**
     * 加入购物车：数量不为0的规格，以及原来在购物车里、现在改成0的规格
     */
    public void updateGoodsNum(final Product product, PanicBuyProduct panicBuyProduct, final List<Goods> goodsList) {
        // Offline only toasts; the page is left as it is, since the spec list is already shown.
        if (!MyApplication.getInstance().isNetWork()) {
            mGoodsView.showNetErrorToast();
            return;
        }
        // changeList grows in step with carts, so after a successful send each sent spec's local
        // quantity can be written back.
        final List<Goods> changeList = new ArrayList<>();
        List<Cart> carts = new ArrayList<>();
        for (Goods goods : goodsList) {
            // Uses GoodsId when set, otherwise Id; the success path makes the same choice, so the
            // local row updated matches the entry sent.
            int goodsId = goods.GoodsId != 0 ? goods.GoodsId : goods.Id;
            // Skips specs with no quantity now and none stored locally; a spec stored with 3 and
            // now set to 0 is still sent, with Quantity 0, so the change reaches the cart.
            if (goods.GoodsNumber <= 0 && mGoodsBiz.getGoodsNum(product.SupplierId, product.ProductId, goodsId) <= 0) {
                continue;
            }
            Cart cart = new Cart();
            cart.FKFlag = 2;
            cart.FKId = product.SupplierId;
            cart.UserId = mGoodsBiz.getStoreId();
            cart.ProductId = product.ProductId;
            cart.GoodsId = goodsId;
            cart.SpecValue = goods.SpecValue;
            cart.Quantity = goods.GoodsNumber;
            cart.AuxUnit = goods.AuxUnit;
            cart.AuxQty = goods.AuxQty;
            cart.AuxRate = goods.AuxRate;
            // Only specs found in the flash sale's goods list get DiscountType 2 and that sale's
            // PanicId; other specs keep the Cart defaults.
            if (panicBuyProduct != null) {
                PanicBuyGoods panicBuyGoods = mGoodsBiz.getPanicBuyGoods(panicBuyProduct.PanicGoods, goodsId);
                if (panicBuyGoods != null) {
                    cart.DiscountType = 2;
                    cart.DiscountId = panicBuyGoods.PanicId;
                }
            }
            carts.add(cart);
            changeList.add(goods);
        }
        // Nothing to send: the view is told the quantity is empty and no request is made.
        if (carts.isEmpty()) {
            mGoodsView.showEmptyNum();
            return;
        }
        mGoodsView.showLoadingDialog();
        mShoppingBiz.speedJoinToCart(carts, product.SupplierId, new MyResponseListener<SpeedJoinResponse>() {
            @Override
            public void onResponse(SpeedJoinResponse data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Local quantities are written only after the server accepts the batch, so
                        // a failed send leaves the local cart unchanged.
                        for (Goods goods : changeList) {
                            mGoodsBiz.updateGoodsNumById(product.SupplierId, product.ProductId,
                                    goods.GoodsId != 0 ? goods.GoodsId : goods.Id, goods.GoodsNumber);
                        }
                        // Recomputes the product total from its specs before reading it back, so
                        // ProductNum reflects this change when the view refreshes the cart count.
                        mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId);
                        product.ProductNum = mCategoryBiz.getGoodsNum(product.SupplierId, product.ProductId);
                        mGoodsView.dismissLoadingDialog();
                        mGoodsView.updateShoppingCartNum(product);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.dismissLoadingDialog();
                        mGoodsView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 立即购买：计算订单后进入订单确认页
     */
    public void commitSettlement(List<Goods> goodsList, PanicBuyProduct panicBuyProduct, String actType) {
        if (!MyApplication.getInstance().isNetWork()) {
            mGoodsView.showNetErrorToast();
            return;
        }
        mGoodsView.showCommitDataLoad();
        // The biz builds the order from the chosen specs, the flash-sale data and actType, and the
        // JSON it returns goes straight to the order confirmation screen.
        mGoodsBiz.commitSettlement(goodsList, panicBuyProduct, actType, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String orderJson) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.startOrderActivity(orderJson);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.dismissLoadingDialog();
                        mGoodsView.showMessage(error);
                    }
                });
            }
        });
    }
}
