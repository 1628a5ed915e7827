/*
 * Builds the shopping-cart server requests and computes cart prices locally. The requests cover
 * listing, updating, adding, checking, deleting, coupons, promotions and settlement. Every request
 * wraps its listener in contentResponse, which parses a SuccessResponse and hands on either
 * Content or an error message. handlerMultiItemEntityData flattens the sellers from the cart list
 * into header and product rows. The same sellers feed the gift, promotion and coupon requests, and
 * the promotions returned feed getProductDiscounts and getCartPriceByProducts. Prices come from
 * each product's price ladder, which is loaded from the local database on first use and then kept
 * on the Product.
 */
package com.example.ecrbtb.mvp.shopping.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.bean.SpeedJoinResponse;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;

/**
 * 购物车：购物车的商品行在服务器上(按logId区分)，本地只同步商品的采购数量
 */
public class ShoppingBiz extends BaseBiz {

    /**
     * Holds the application context from the latest getInstance call that passed a non-null
     * context. requestGiftData passes it on to CategoryBiz.
     */
    private static Context mContext;

    public ShoppingBiz(Context context) {
        super(context);
    }

    private static class SingletonHolder {
        /**
         * Created once, on the first getInstance call, with whatever mContext held at that moment.
         * Later calls with another context update mContext but do not rebuild this instance.
         */
        private static ShoppingBiz INSTANCE = new ShoppingBiz(mContext);
    }

    public static ShoppingBiz getInstance(Context context) {
        // A null context keeps the previous mContext, so callers without a Context can still reach
        // the existing instance.
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 保存结算数据(vast.order.trade.calc的Content)，供订单确认页读取
     */
    public void saveOrderJson(String json) {
        // commit() writes synchronously and replaces any order JSON saved earlier.
        prefer.edit().putString("order_json", json).commit();
    }

    public String getOrderJson() {
        // Returns an empty string when nothing has been saved.
        return prefer.getString("order_json", "");
    }

    /**
     * 是否可以购买：已上架、有采购权限、有货(或允许零库存购买)，和ShoppingAdapter的判断一致
     */
    private boolean isCanBuy(Product product) {
        // Example: Shelved 1, PurchasePower true, Stock 5, MinQuantity 10 and ZeroStockBuy 0 gives
        // false because stock is below the minimum. The same product with ZeroStockBuy 1 gives
        // true.
        return product.Shelved != 0 && product.PurchasePower
                && ((product.Stock > 0 && product.Stock >= product.MinQuantity) || product.ZeroStockBuy == 1);
    }

    /**
     * 商家行后面紧跟它的商品行；自营商家(SettleType 1)合并为一行
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(List<Seller> sellerList) {
        List<MultiItemEntity> list = new ArrayList<>();
        // Null or empty input gives an empty list, not null.
        if (sellerList == null || sellerList.isEmpty()) {
            return list;
        }
        // Sorting a copy leaves the caller's list order alone, but the Seller and Product objects
        // themselves are changed below (IsChecked, product.seller).
        List<Seller> sellers = new ArrayList<>(sellerList);
        Collections.sort(sellers);
        Seller rowSeller = null;
        for (Seller seller : sellers) {
            // A seller without products gets no row, and rowSeller is not reset, so self-operated
            // sellers on either side of it still merge.
            if (seller.Products == null || seller.Products.isEmpty()) {
                continue;
            }
            // A new header starts unless both this seller and the current header have SettleType
            // 1, so only self-operated sellers that are adjacent after sorting merge. Example:
            // sorted A(1), B(1), C(0) gives A, A's products, B's products (linked to A), C, C's
            // products.
            if (rowSeller == null || seller.SettleType != 1 || rowSeller.SettleType != 1) {
                rowSeller = seller;
                // The header starts checked and is cleared below if any buyable product under it
                // is unchecked. Products that cannot be bought never affect it.
                rowSeller.IsChecked = true;
                list.add(rowSeller);
            }
            for (Product product : seller.Products) {
                // Each product links to the header it is shown under, which may be a different
                // Seller from the one it came from.
                product.seller = rowSeller;
                if (isCanBuy(product) && !product.IsChecked) {
                    rowSeller.IsChecked = false;
                }
                list.add(product);
            }
        }
        return list;
    }

    /**
     * A new map is built on each call, so callers can add or overwrite keys without affecting
     * other requests. speedJoinToCart, for example, replaces FKId.
     */
    private Map<String, String> getCartParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("Token", getStoreToken());
        params.put("FKFlag", "2");
        // Supplier logins send the supplier id as FKId; all other logins send 0.
        params.put("FKId", Constants.IS_SUPPLIER_LOGIN ? String.valueOf(getSupplierId()) : "0");
        params.put("UserId", String.valueOf(getStoreId()));
        return params;
    }

    /**
     * 解析 SuccessResponse 的 Content
     */
    private <T> IDataResponse<String> contentResponse(final Type type, final MyResponseListener<T> listener) {
        return new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                // type must describe SuccessResponse<T>. Passing the raw SuccessResponse.class
                // leaves Content as Gson's generic tree of maps and lists, which
                // requestDiscountData and commitSettlement then handle themselves.
                SuccessResponse<T> response = mGson.fromJson(json, type);
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // A null parse result, or a failure with no Message, falls back to a generic
                    // parse-error text.
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        };
    }

    /**
     * 购物车列表。首次加载先给出缓存的购物车，再给出服务器的购物车
     */
    public void requstShoppingCartData(boolean isFirst, MyResponseListener<List<Seller>> listener) {
        IDataResponse<String> response = contentResponse(new TypeToken<SuccessResponse<List<Seller>>>() {
        }.getType(), listener);
        // isFirst selects the cached request variant for the first load; refreshes go straight to
        // the server.
        if (isFirst) {
            baseOkHttpRequestByCache("vast.order.cart.list", getCartParams(), response);
        } else {
            baseOkHttpRequest("vast.order.cart.list", getCartParams(), response);
        }
    }

    /**
     * 购物车商品的供应商id(isSupplier)或商品id，去重后以逗号分隔
     */
    private String getIds(List<Seller> sellers, boolean isSupplier) {
        // The List with its contains check keeps first-seen order and drops duplicates. Example:
        // SupplierIds 5, 5, 7 give 5,7.
        List<Integer> ids = new ArrayList<>();
        for (Seller seller : sellers) {
            // Sellers whose Products list is null are skipped rather than causing a failure.
            if (seller.Products != null) {
                for (Product product : seller.Products) {
                    int id = isSupplier ? product.SupplierId : product.ProductId;
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        return StringUtils.listToString(ids, ',');
    }

    //购物车商品的赠品
    public void requestGiftData(boolean isFirst, List<Seller> sellers, MyResponseListener<List<Gift>> listener) {
        // Supplier ids and product ids come from the same sellers but are deduplicated separately,
        // so the two lists need not line up by position.
        CategoryBiz.getInstance(mContext).requestProductGiftData(isFirst, getIds(sellers, true), getIds(sellers, false), listener);
    }

    //购物车商品的促销(满减、满折)，Content 为 {key:[Discount]}
    public void requestDiscountData(boolean isFirst, List<Seller> sellers, final MyResponseListener<List<Discount>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("FKIds", getIds(sellers, true));
        params.put("ProductIds", getIds(sellers, false));
        params.put("UserId", String.valueOf(getStoreId()));
        params.put("Token", getToken());
        baseOkHttpRequestByCache(isFirst, "vast.market.product.promotions", params, contentResponse(SuccessResponse.class,
                new MyResponseListener<Object>() {
                    @Override
                    public void onResponse(Object content) {
                        List<Discount> datas = new ArrayList<>();
                        // Content that is not a JSON object, such as null or an array, gives an
                        // empty list rather than an error.
                        if (content instanceof LinkedTreeMap) {
                            LinkedTreeMap map = (LinkedTreeMap) content;
                            for (Object key : map.keySet()) {
                                // Each map value is re-serialized and parsed as a Discount list,
                                // and all lists are concatenated. Keys are dropped and duplicates
                                // kept; getProductDiscounts later keeps one entry per Id.
                                List<Discount> childList = mGson.fromJson(mGson.toJson(map.get(key)),
                                        new TypeToken<List<Discount>>() {
                                        }.getType());
                                if (childList != null) {
                                    datas.addAll(childList);
                                }
                            }
                        }
                        listener.onResponse(datas);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        listener.onError(errorMsg);
                    }
                }));
    }

    //购物车中商家可以领取的优惠券
    public void requestCouponsData(boolean isFirst, List<Seller> sellers, MyResponseListener<List<Coupon>> listener) {
        // Seller ids are sent as listed, without the deduplication that getIds applies.
        List<Integer> sellerIds = new ArrayList<>();
        for (Seller seller : sellers) {
            sellerIds.add(seller.Id);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("ReceiveId", String.valueOf(getStoreId()));
        params.put("ReceiveFlag", "1");
        params.put("FKIds", StringUtils.listToString(sellerIds, ','));
        params.put("FKWay", "2");
        params.put("Token", getToken());
        baseOkHttpRequestByCache(isFirst, "vast.order.cart.coupons", params, contentResponse(
                new TypeToken<SuccessResponse<List<Coupon>>>() {
                }.getType(), listener));
    }

    //领取优惠券，返回"100"表示已领到上限
    public void receiveCoupon(Coupon coupon, MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("ReceiveId", String.valueOf(getStoreId()));
        params.put("ReceiveFlag", "1");
        params.put("CouponId", String.valueOf(coupon.Id));
        params.put("FKWay", "2");
        params.put("Token", getToken());
        baseOkHttpRequest("vast.order.cart.receivecoupon", params, contentResponse(
                new TypeToken<SuccessResponse<String>>() {
                }.getType(), listener));
    }

    //修改购物车商品数量
    public void changeCartProduct(Cart cart, MyResponseListener<Integer> listener) {
        Map<String, String> params = getCartParams();
        // The whole Cart object is sent as one JSON string in a single form field.
        params.put("Cart", mGson.toJson(cart));
        baseOkHttpRequest("vast.order.cart.update", params, contentResponse(
                new TypeToken<SuccessResponse<Integer>>() {
                }.getType(), listener));
    }

    //从商品列表加入购物车(数量为0时移出购物车)
    public void speedJoinToCart(List<Cart> carts, int supplierId, MyResponseListener<SpeedJoinResponse> listener) {
        Map<String, String> params = getCartParams();
        // Overrides the FKId from getCartParams with the supplier these carts belong to.
        params.put("FKId", String.valueOf(supplierId));
        params.put("Carts", mGson.toJson(carts));
        baseOkHttpRequest("vast.order.cart.add", params, contentResponse(
                new TypeToken<SuccessResponse<SpeedJoinResponse>>() {
                }.getType(), listener));
    }

    //修改购物车商品的选中状态
    public void updateCartIsChecked(List<Product> products, boolean isChecked, MyResponseListener<String> listener) {
        List<Integer> logIds = new ArrayList<>();
        // A null list still sends the request, with no log ids.
        if (products != null) {
            for (Product product : products) {
                logIds.add(product.logId);
            }
        }
        Map<String, String> params = getCartParams();
        params.put("LogIds", StringUtils.listToString(logIds, ','));
        params.put("IsChecked", isChecked ? "1" : "0");
        baseOkHttpRequest("vast.order.cart.checked", params, contentResponse(
                new TypeToken<SuccessResponse<String>>() {
                }.getType(), listener));
    }

    //删除购物车商品
    public void deleteCartProduct(List<Integer> logIds, MyResponseListener<String> listener) {
        Map<String, String> params = getCartParams();
        params.put("LogIds", StringUtils.listToString(logIds, ','));
        baseOkHttpRequest("vast.order.cart.delete", params, contentResponse(
                new TypeToken<SuccessResponse<String>>() {
                }.getType(), listener));
    }

    //结算：返回 vast.order.trade.calc 的 Content(json)
    public void commitSettlement(List<Product> products, String buyType, final MyResponseListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("StoreId", "" + getStoreId());
        params.put("ManagerId", "" + getManagerId());
        // productInfo is the goods XML, URL-encoded and then Base64-encoded. Line breaks are
        // removed from the Base64 text so the value stays on one line.
        params.put("productInfo", StringUtils.getBase64String(StringUtils.getURLEncoderString(
                getCommitOrderData(products, buyType))).replaceAll("\n", ""));
        baseOkHttpRequest("vast.order.trade.calc", params, contentResponse(SuccessResponse.class,
                new MyResponseListener<Object>() {
                    @Override
                    public void onResponse(Object content) {
                        // Content, whatever its shape, is turned back into a JSON string, so the
                        // caller receives the raw trade calculation.
                        listener.onResponse(mGson.toJson(content));
                    }

                    @Override
                    public void onError(String errorMsg) {
                        listener.onError(errorMsg);
                    }
                }));
    }

    private String getCommitOrderData(List<Product> products, String buyType) {
        StringBuilder builder = new StringBuilder();
        for (Product product : products) {
            // Products with a quantity of zero or less are left out, so an empty list, or one
            // where every quantity is 0, gives an empty string.
            if (product.ProductNum > 0) {
                builder.append("<Goods>");
                builder.append("<SupplierId>" + product.SupplierId + "</SupplierId>");
                builder.append("<BuyTypeId>0</BuyTypeId>");
                builder.append("<BuyType>" + buyType + "</BuyType>");
                builder.append("<productid>" + product.ProductId + "</productid>");
                // Falls back to ProductGoodsId when GoodsId is 0; getProductPriceRules uses the
                // same fallback.
                builder.append("<goodsid>" + (product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId) + "</goodsid>");
                // CDATA lets the spec text contain characters such as < or & without breaking the
                // XML. The other fields are inserted as plain text.
                builder.append("<specvalue><![CDATA[" + product.SpecValue + "]]></specvalue>");
                builder.append("<quantity>" + product.ProductNum + "</quantity>");
                builder.append("<AuxUnit>" + product.AuxUnit + "</AuxUnit>");
                builder.append("<AuxQty>" + product.AuxQty + "</AuxQty>");
                builder.append("<AuxRate>" + product.AuxRate + "</AuxRate>");
                // Discount fields are sent only for products that carry a positive discount type.
                if (product.DiscountType > 0) {
                    builder.append("<DiscountType>" + product.DiscountType + "</DiscountType>");
                    builder.append("<DiscountId>" + product.DiscountId + "</DiscountId>");
                }
                builder.append("<depotid>0</depotid>");
                builder.append("</Goods>");
            }
        }
        return builder.toString();
    }

    /**
     * 删除购物车商品后清零本地的采购数量
     */
    public void deleteGoods(int supplierId, int productId, int goodsId) {
        try {
            // Matches the local row on supplier, product and goods id together, and only the first
            // match is changed.
            Goods goods = db.selector(Goods.class).where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId).and("GoodsId", "=", goodsId).findFirst();
            if (goods != null) {
                goods.GoodsNumber = 0;
                goods.CartCount = 0;
                goods.AddCartTime = 0L;
                // Only the three reset columns are written; the rest of the row stays as stored.
                db.update(goods, "GoodsNumber", "CartCount", "AddCartTime");
            }
        } catch (DbException e) {
            // A database error is printed and swallowed, and the caller is not told.
            e.printStackTrace();
        }
    }

    private List<PriceRules> getProductPriceRules(Product product) {
        // A missing or empty rule list is looked up locally and kept on the product for later
        // calls. A lookup that comes back empty is repeated on every call.
        if (product.PriceRule == null || product.PriceRule.isEmpty()) {
            product.PriceRule = findPriceRulesById(product.SupplierId, product.ProductId,
                    product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId);
        }
        return product.PriceRule;
    }

    /**
     * 按采购数量所在的阶梯取单价
     */
    public String getProductPrice(Product product) {
        // A negative PriceType shows the fixed Price, with no ladder and no integral.
        if (product.PriceType < 0) {
            return "¥" + MoneyUtil.convertMoneyFormat(product.Price);
        }
        // The tier chosen depends on the current ProductNum, so the shown price changes when the
        // quantity crosses a tier boundary.
        PriceRules rule = getPriceRulesByNum(product.ProductNum, getProductPriceRules(product));
        // With no matching tier, the product's own SalesPrice and SalesIntegral are used.
        double price = rule != null ? rule.Price : product.SalesPrice;
        int integral = rule != null ? rule.Integral : product.SalesIntegral;
        if (product.IsDeduction == 1) {
            return getRulesByDeduction(price, integral);
        }
        return getRulesBySaleMode(product.SaleMode, price, integral);
    }

    /**
     * 阶梯价格，如"1-9(斤)¥25.00\t\t≧10(斤)¥23.00\t\t"，少于两个阶梯时为空
     */
    public String getPriceRulesData(Product product) {
        StringBuilder builder = new StringBuilder();
        List<PriceRules> rules = getProductPriceRules(product);
        // With zero or one tier there is nothing to compare, so an empty string is returned.
        if (rules != null && rules.size() > 1) {
            String unit = TextUtils.isEmpty(product.Unit) ? "件" : product.Unit;
            for (PriceRules rule : rules) {
                // A MaxQuantity of 0 or Integer.MAX_VALUE marks an open-ended top tier, shown as
                // ≧MinQuantity.
                if (rule.MaxQuantity == 0 || rule.MaxQuantity == Integer.MAX_VALUE) {
                    builder.append("≧" + MoneyUtil.convertQuantityFormat(rule.MinQuantity) + "(" + unit + ")");
                } else {
                    builder.append(MoneyUtil.convertQuantityFormat(rule.MinQuantity) + "-"
                            + MoneyUtil.convertQuantityFormat(rule.MaxQuantity) + "(" + unit + ")");
                }
                if (product.IsDeduction == 1) {
                    builder.append(getRulesByDeduction(rule.Price, rule.Integral));
                } else {
                    builder.append(getRulesBySaleMode(product.SaleMode, rule.Price, rule.Integral));
                }
                // Every tier is followed by two tabs, the last one included.
                builder.append("\t\t");
            }
        }
        return builder.toString();
    }

    /**
     * 选中商品的金额和积分，每个满足条件的促销再加一项(负的优惠金额)
     */
    public List<CartPrice> getCartPriceByProducts(List<Product> products, List<Discount> discounts) {
        List<CartPrice> cartPrices = new ArrayList<>();
        // A null product list gives an empty list. A null discount list only skips the promotion
        // rows, because getProductDiscounts then returns null.
        if (products == null) {
            return cartPrices;
        }
        // Both maps are keyed by discount Id. The LinkedHashMap keeps promotion rows in the order
        // their first product appears, and discountTotals collects the money charged and the
        // quantity per promotion.
        Map<Integer, Discount> discountMap = new LinkedHashMap<>();
        Map<Integer, double[]> discountTotals = new HashMap<>(); // {金额, 数量}
        for (Product product : products) {
            PriceRules rule = product.PriceType < 0 ? null : getPriceRulesByNum(product.ProductNum, getProductPriceRules(product));
            // Fixed-price products (PriceType < 0) skip the ladder and use Price.
            double unitPrice = rule != null ? rule.Price : (product.PriceType < 0 ? product.Price : product.SalesPrice);
            int unitIntegral = rule != null ? rule.Integral : product.SalesIntegral;
            CartPrice cartPrice = new CartPrice();
            // 积分抵扣商品只付金额；销售模式 1 只付积分，2 金额加积分，0 只付金额
            boolean payMoney = product.IsDeduction == 1 || product.SaleMode != 1;
            // Integral is never charged for deduction products, for SaleMode 0 or for fixed-price
            // products.
            boolean payIntegral = product.IsDeduction != 1 && product.SaleMode != 0 && product.PriceType >= 0;
            cartPrice.price = payMoney ? unitPrice * product.ProductNum : 0;
            // Example: SaleMode 2, tier Price 25, Integral 10 and ProductNum 3 give price 75 and
            // integral 30. SaleMode 1 would give price 0 and integral 30. The integral product is
            // truncated to an int.
            cartPrice.integral = payIntegral ? (int) (unitIntegral * product.ProductNum) : 0;
            cartPrices.add(cartPrice);

            // The product's own price row has already been added, so special-price items still
            // count in the total but not toward any promotion threshold.
            if (product.DiscountType == 2) { //特价商品不参加促销
                continue;
            }
            List<Discount> productDiscounts = getProductDiscounts(discounts, product);
            if (productDiscounts != null) {
                for (Discount discount : productDiscounts) {
                    discountMap.put(discount.Id, discount);
                    double[] totals = discountTotals.get(discount.Id);
                    if (totals == null) {
                        totals = new double[2];
                        discountTotals.put(discount.Id, totals);
                    }
                    // Money totals use the amount actually charged, so integral-only items add no
                    // money but still add quantity.
                    totals[0] += cartPrice.price;
                    totals[1] += product.ProductNum;
                }
            }
        }
        for (Discount discount : discountMap.values()) {
            double[] totals = discountTotals.get(discount.Id);
            // Modes 1, 2 and 3 measure the threshold in money; every other mode measures it in
            // quantity.
            boolean byMoney = discount.DiscountMode == 1 || discount.DiscountMode == 2 || discount.DiscountMode == 3;
            double reached = byMoney ? totals[0] : totals[1];
            PromotLadder ladder = getPromotLadderByDiscountValue(discount, reached);
            // A promotion whose threshold is not reached adds no row.
            if (ladder == null || reached < ladder.MinimumValue) {
                continue;
            }
            double reduce = 0;
            if (discount.DiscountMode == 1 || discount.DiscountMode == 4) { //满减
                // A fixed reduction is capped at what those products cost. Example: a reduction of
                // 10 against a total of 8 reduces by 8.
                reduce = Math.min(ladder.DiscountValue, totals[0]);
            } else if (discount.DiscountMode == 2 || discount.DiscountMode == 5) { //满折，0.85为8.5折
                // DiscountValue is the fraction still paid. Example: a total of 200 with 0.85
                // reduces by 30.
                reduce = totals[0] * (1 - ladder.DiscountValue);
            }
            // Modes other than 1, 2, 4 and 5 leave reduce at 0 and add no row.
            if (reduce > 0) {
                CartPrice cartPrice = new CartPrice();
                // Stored as a negative price, so summing every row's price gives the amount
                // payable after promotions.
                cartPrice.price = -reduce;
                cartPrices.add(cartPrice);
            }
        }
        return cartPrices;
    }

    public List<Gift> getProductGifts(Product product, List<Gift> gifts) {
        if (gifts == null) {
            // A null gift list gives null, but no matching gifts gives an empty list.
            return null;
        }
        List<Gift> list = new ArrayList<>();
        for (Gift gift : gifts) {
            // A gift matches only when its FKId equals the product's SupplierId and its ProductId
            // equals the product's ProductId.
            if (gift.FKId == product.SupplierId && gift.ProductId == product.ProductId) {
                list.add(gift);
            }
        }
        return list;
    }

    /**
     * 优惠券的FKId是以逗号分隔的商家Id
     */
    public List<Coupon> getSellerCoupons(Seller seller, List<Coupon> coupons) {
        if (seller == null || coupons == null) {
            return null;
        }
        List<Coupon> list = new ArrayList<>();
        for (Coupon coupon : coupons) {
            // Each comma-separated piece of FKId is compared as text with the seller Id through
            // CommonUtils.useArraysBinarySearch. A coupon with an empty FKId never matches.
            if (!TextUtils.isEmpty(coupon.FKId)
                    && CommonUtils.useArraysBinarySearch(coupon.FKId.split(","), String.valueOf(seller.Id))) {
                list.add(coupon);
            }
        }
        return list;
    }

    /**
     * 商品参加的促销：同一商家，全场(ProRange 2)或指定该商品；同一促销只取一次
     */
    public List<Discount> getProductDiscounts(List<Discount> discounts, Product product) {
        if (discounts == null) {
            return null;
        }
        List<Discount> list = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (Discount discount : discounts) {
            // The supplier must match. ProRange 2 then covers every product; otherwise the
            // discount's ProductId must match. Only the first occurrence of each Id is kept.
            if (discount.FKId == product.SupplierId
                    && (discount.ProRange == 2 || discount.ProductId == product.ProductId)
                    && !ids.contains(discount.Id)) {
                ids.add(discount.Id);
                list.add(discount);
            }
        }
        return list;
    }

    /**
     * 每个阶梯一行，如"满100元减10元"、"满3箱打8.5折"
     */
    public List<String> calculateDiscount(Discount discount, String unit) {
        List<String> list = new ArrayList<>();
        if (discount == null || discount.PromotLadder == null) {
            return list;
        }
        // Sorting a copy leaves the discount's own ladder order unchanged.
        List<PromotLadder> ladders = new ArrayList<>(discount.PromotLadder);
        Collections.sort(ladders);
        boolean byMoney = discount.DiscountMode == 1 || discount.DiscountMode == 2 || discount.DiscountMode == 3;
        for (PromotLadder ladder : ladders) {
            String condition = "满" + (byMoney ? MoneyUtil.doubleTrans(ladder.MinimumValue) + "元"
                    : (int) ladder.MinimumValue + (TextUtils.isEmpty(unit) ? "个" : unit));
            if (discount.DiscountMode == 1 || discount.DiscountMode == 4) {
                list.add(condition + "减" + MoneyUtil.doubleTrans(ladder.DiscountValue) + "元");
            } else if (discount.DiscountMode == 2 || discount.DiscountMode == 5) {
                // The rate is multiplied by ten for display, so 0.85 becomes 8.5.
                list.add(condition + "打" + MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(ladder.DiscountValue * 10)) + "折");
            } else {
                // Modes without a specific wording still get one line per tier.
                list.add(condition + "享优惠");
            }
        }
        return list;
    }
}
