/*
 * Loads the goods of one product from the server, caches them with their price rules in the local
 * database, and serves them back for cart quantities, price labels and order settlement.
 * questGoodsData fetches the list and hands it to saveGoodsList, which replaces the stored rows
 * for that supplier and product. getGoodsData, findGoodsById and updateGoodsNumById then read and
 * change those rows through the inherited db. The price methods turn a goods or a price rule into
 * a display string, and getCommitOrderData turns the cart into the XML that commitSettlement
 * encodes and posts for calculation.
 */
package com.example.ecrbtb.mvp.goods.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GoodsBiz extends BaseBiz {


    /**
     * Read once when the instance is built; getPriceRulesStr multiplies a rule's Integral by its
     * DeductRate to show the deductible amount.
     */
    private IntegralRule integralRule;

    public GoodsBiz(Context context) {
        super(context);
        integralRule = MyApplication.getInstance().getIntegralRule();
    }

    private static Context mContext;

    /**
     * SingletonHolder is initialised only on its first access, so the context stored by the first
     * call is the one the single instance is built with. Later calls replace mContext but return
     * the same instance.
     */
    public static GoodsBiz getInstance(Context context) {
        if (context != null) {
            // The application context is kept because this static field outlives any Activity.
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    //商品列表
    public void questGoodsData(final Product product, final MyResponseListener<GoodsResponse> listener) {
        // Asks for the shelved, transferable goods of this product and goods id, scoped to the
        // product's supplier through FKId with FKFlag 2.
        Map<String, String> param = new HashMap<>();
        param.put("v", "3.0");
        param.put("ProductId", product.ProductId + ""); //产品ProductId
        param.put("GoodsId", product.ProductGoodsId + ""); //GoodsId
        param.put("IsTransfer", "true"); // 获取配送商品
        param.put("IsShelved", "true"); // 获取已上架商品
        param.put("FKId", product.SupplierId + ""); //供应商id
        param.put("FKFlag", "2");
        param.put("Token", getStoreToken());
        baseOkHttpRequestByCache("vast.mall.goods.getfrontgoods", param, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseInfo) {
                SuccessResponse<GoodsResponse> goodsResponse = mGson.fromJson(responseInfo, new TypeToken<SuccessResponse<GoodsResponse>>() {
                }.getType());
                // Only a successful response that has a goods list is stored. The database is
                // refreshed before the listener is called, so reads made from onResponse already
                // see the new rows.
                if (goodsResponse != null && goodsResponse.Success && goodsResponse.Content != null && goodsResponse.Content.Goods != null) {
                    saveGoodsList(product, goodsResponse.Content.Goods);
                    listener.onResponse(goodsResponse.Content);
                } else {
                    // Falls back to a generic parse-error text when the body did not parse or
                    // carries no message.
                    listener.onError(goodsResponse == null || StringUtils.isEmpty(goodsResponse.Message) ? "数据解析出错" : goodsResponse.Message);
                }
            }

            @Override
            public void onError(String errorStr) {
                listener.onError(errorStr);
            }

            @Override
            public void onComplete(String resultStr) {

            }
        });
    }

    //获取结算数据
    public void commitSettlement(List<Goods> goodsList, PanicBuyProduct panicBuyProduct,
                                 String actType, final MyResponseListener<String> listener) {
        // Posts the cart to the trade calculation call and passes the returned Content back as
        // JSON text.
        Map<String, String> param = new HashMap<>();
        param.put("v", "3.0");
        param.put("StoreId", "" + getStoreId());
        param.put("ManagerId", "" + getManagerId());
        // The order XML goes through getURLEncoderString and then getBase64String, and every
        // newline is stripped from the result so the parameter stays on one line.
        param.put("productInfo", StringUtils.getBase64String(StringUtils.getURLEncoderString(getCommitOrderData(goodsList,
                panicBuyProduct, actType))).replaceAll("\n", ""));
        baseOkHttpRequest("vast.order.trade.calc", param, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseInfo) {
                SuccessResponse successResponse = mGson.fromJson(responseInfo, SuccessResponse.class);
                if (successResponse != null && successResponse.Success) {
                    // Content is serialised again so the listener receives the calculation result
                    // as a string, without a typed bean.
                    listener.onResponse(mGson.toJson(successResponse.Content));
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "数据解析出错" : successResponse.Message);
                }
            }

            @Override
            public void onError(String errorStr) {
                listener.onError(errorStr);
            }

            @Override
            public void onComplete(String resultStr) {

            }
        });
    }

    //商品存数据库
    public void saveGoodsList(Product product, List<Goods> goodsList) {
        Collections.sort(goodsList); //对商品列表排序
        // All stored goods of this supplier and product are deleted first, so the table mirrors
        // the latest response; an empty list leaves the product with no goods.
        deleteProductGoods(product.SupplierId, product.ProductId);
        if (goodsList == null || goodsList.isEmpty()) return;
        try {
            for (Goods goods : goodsList) {
                // The read methods query by GoodsId, so it is copied from the server Id here.
                goods.GoodsId = goods.Id;
                // A Radix of zero or below becomes 1, so the quantity product below never
                // collapses to zero.
                goods.Radix = goods.Radix > 0 ? goods.Radix : 1;
                goods.AuxUnit = goods.DefaultUnit;
                goods.AuxQty = goods.CartCount;
                goods.AuxRate = goods.Radix;
                // Example: CartCount 3 with Radix 12 stores GoodsNumber 36, while AuxQty stays 3
                // and AuxRate is 12.
                goods.GoodsNumber = goods.CartCount * goods.Radix; //购物车数量初始化成辅数量
                db.save(goods);
                // Existing rules for this goods are removed before the fresh ones are saved, so
                // repeated refreshes don't keep stacking copies.
                deletePriceRulesByGoodsId(goods.SupplierId, goods.ProductId, goods.Id);
                if (goods.PriceRules_2 != null && !goods.PriceRules_2.isEmpty()) {
                    for (PriceRules priceRules : goods.PriceRules_2) {
                        db.save(priceRules);
                    }
                }
            }
        } catch (DbException e) {
            // A DbException ends the loop; the goods and rules saved before it stay in the
            // database.
            e.printStackTrace();
        }
    }

    //查询商品购物车数量
    public double getGoodsNum(int SupplierId, int ProductId, int GoodsId) {
        // Yields 0 when no row matches or the lookup failed, because findGoodsById returns null in
        // both cases.
        double goodsNum = 0;
        Goods goods = findGoodsById(SupplierId, ProductId, GoodsId);
        if (goods != null) {
            goodsNum = goods.GoodsNumber;
        }
        return goodsNum;
    }

    //====================================== 数据库区 ============================================
    //删除该产品下的所有商品
    public void deleteProductGoods(int SupplierId, int ProductId) {
        try {
            // Removes every goods row of the product for that supplier, whatever its GoodsId.
            db.delete(Goods.class, WhereBuilder.b("SupplierId", "=", SupplierId)
                    .and("ProductId", "=", ProductId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //根据商品ID删除对应所有销售规则
    public void deletePriceRulesByGoodsId(int SupplierId, int ProductId, int GoodsId) {
        try {
            // Matches on supplier, product and goods id, so rules of sibling goods are kept.
            db.delete(PriceRules.class, WhereBuilder.b("SupplierId", "=", SupplierId)
                    .and("ProductId", "=", ProductId).and("GoodsId", "=", GoodsId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //取出数据库数据
    public List<Goods> getGoodsData(int ProductId, int supplierId) {
        java.util.List<Goods> goodsList = new ArrayList<>();
        try {
            // The empty list is replaced by the query result, and each row then gets its price
            // rules attached through GoodsId.
            goodsList = db.selector(Goods.class).where("ProductId", "=", ProductId)
                    .and("SupplierId", "=", supplierId).findAll();
            if (goodsList != null) {
                for (Goods goods : goodsList) {
                    goods.PriceRules_2 = findPriceRulesById(supplierId, ProductId, goods.GoodsId);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return goodsList;
    }

    //查询一个商品
    public Goods findGoodsById(int SupplierId, int ProductId, int GoodsId) {
        // The first row matching all three ids is returned; a DbException also ends in null.
        try {
            return db.selector(Goods.class)
                    .where("GoodsId", "=", GoodsId)
                    .and("ProductId", "=", ProductId)
                    .and("SupplierId", "=", SupplierId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    //修改商品数量
    public void updateGoodsNumById(int SupplierId, int ProductId, int GoodsId, double goodsNum) {
        try {
            Goods goods = findGoodsById(SupplierId, ProductId, GoodsId);
            if (goods != null) {
                // Each quantity change also stamps AddCartTime. A missing row is silently skipped.
                goods.AddCartTime = System.currentTimeMillis(); //更新商品加入购物车的系统时间
                goods.GoodsNumber = goodsNum;
                db.update(goods);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //获取商品价格
    public String getGoodsPriceData(int IntegralGoods, Goods goods, double buycount) {
        String priceData;
        // A buy count of zero or below is priced as one unit.
        buycount = buycount > 0 ? buycount : 1;
        // PriceType -1 means no sales price: the plain Price times the count is shown in yuan, and
        // the integral and sale-mode rules are skipped.
        if (goods.PriceType != -1) { // 存在价格
            double price = goods.SalesPrice * buycount;
            // Integral is truncated toward zero. Example: SalesIntegral 2.5 with count 3 gives
            // 7.5, shown as 7.
            int integral = new Double(goods.SalesIntegral * buycount).intValue();
            if (IntegralGoods == 1) {
                priceData = getRulesByDeduction(price, integral);
            } else {
                priceData = getRulesBySaleMode(goods.SaleMode, price, integral);
            }
        } else { // 不存在价格
            priceData = "¥" + MoneyUtil.convertMoneyFormat(goods.Price * buycount);
        }
        StringBuilder builder = new StringBuilder(priceData);
        // The label is split onto two lines before its last "+" or "可抵". Example: "¥10.00+5积分"
        // becomes "¥10.00" and "+5积分".
        if (priceData.contains("+")) {
            priceData = builder.insert(priceData.lastIndexOf("+"), "\n").toString();
        } else if (priceData.contains("可抵")) {
            priceData = builder.insert(priceData.lastIndexOf("可抵"), "\n").toString();
        }
        return priceData;
    }

    //金额／积分组合规则转换
    public String getPriceRulesData(int IntegralGoods, int saleMode, double price, int integral) {
        // Does the same formatting as getGoodsPriceData, but for a price and integral already
        // computed by the caller.
        String priceRulesData;
        if (IntegralGoods == 1) {
            priceRulesData = getRulesByDeduction(price, integral);
        } else {
            priceRulesData = getRulesBySaleMode(saleMode, price, integral);
        }
        StringBuilder builder = new StringBuilder(priceRulesData);
        if (priceRulesData.contains("+")) {
            priceRulesData = builder.insert(priceRulesData.lastIndexOf("+"), "\n").toString();
        } else if (priceRulesData.contains("可抵")) {
            priceRulesData = builder.insert(priceRulesData.lastIndexOf("可抵"), "\n").toString();
        }
        return priceRulesData;
    }

    //销售规则混合计价拼接
    public String getPriceRulesStr(Goods goods) {
        StringBuffer sb = new StringBuffer();
        // When the goods carries no rules, they are loaded from the database by goods.Id and kept
        // on the goods for later calls.
        if (goods.PriceRules_2 == null || goods.PriceRules_2.isEmpty()) { //商品里没有再取数据库的值
            goods.PriceRules_2 = findPriceRulesById(goods.SupplierId, goods.ProductId, goods.Id);
        }
        // A ladder is built only from two or more rules; a single rule or none gives an empty
        // string.
        if (goods.PriceRules_2 != null && goods.PriceRules_2.size() > 1) {
            for (PriceRules priceRules : goods.PriceRules_2) {
                StringBuffer pricebuffer = new StringBuffer();
                // A MaxQuantity of 0 or Integer.MAX_VALUE marks the open top tier. Example:
                // MinQuantity 10 in unit 箱 shows "≧10(箱)"; otherwise "1-9(箱)".
                if (priceRules.MaxQuantity == 0 || priceRules.MaxQuantity == Integer.MAX_VALUE) {
                    pricebuffer.append("≧" + priceRules.MinQuantity + "(" + (TextUtils.isEmpty(goods.Unit) ? "件" : goods.Unit) + ")");
                } else {
                    pricebuffer.append(priceRules.MinQuantity + "-" + priceRules.MaxQuantity + "(" + (TextUtils.isEmpty(goods.Unit) ? "件" : goods.Unit) + ")");
                }
                // Deduction takes precedence over SaleMode. With it, a positive Integral is shown
                // as the yuan amount it can offset.
                if (goods.IsDeduction == 1) { // 是否抵扣
                    pricebuffer.append("¥" + MoneyUtil.convertMoneyFormat(priceRules.Price) + (priceRules.Integral > 0 ? " 可抵¥" + MoneyUtil.convertMoneyFormat(priceRules.Integral * integralRule.DeductRate) : " "));
                } else if (goods.SaleMode == 2) { // 现价+积分
                    pricebuffer.append("¥" + MoneyUtil.convertMoneyFormat(priceRules.Price) + (priceRules.Integral > 0 ? "+" + priceRules.Integral + "积分" : ""));
                } else if (goods.SaleMode == 1) { // 1 积分
                    pricebuffer.append(priceRules.Integral + "积分");
                } else { // 默认
                    pricebuffer.append("¥" + MoneyUtil.convertMoneyFormat(priceRules.Price));
                }
                // Tiers are joined by two tabs, and a trailing pair is left after the last one.
                sb.append(pricebuffer).append("\t\t");
            }
        }
        return sb.toString();
    }

    //获取正在使用的销售规则
    public String getPriceRulesData(int IntegralGoods, int saleMode, Goods goods, double buycount) {
        // Like getGoodsPriceData, a buy count of zero or below counts as one.
        buycount = buycount > 0 ? buycount : 1;
        String priceRulesData = new String();
        List<PriceRules> priceRulesList = goods.PriceRules_2;
        if (priceRulesList == null || priceRulesList.isEmpty()) {
            priceRulesList = findPriceRulesById(goods.SupplierId, goods.ProductId, goods.Id);
            goods.PriceRules_2 = priceRulesList;
        }
        // The tier is chosen by the stored cart quantity GoodsNumber, not by buycount, and its
        // unit price and integral are then scaled by buycount.
        PriceRules priceRules = getPriceRulesByNum(goods.GoodsNumber, priceRulesList);
        if (priceRules != null) {
            double price = priceRules.Price * buycount;
            int integral = new Double(priceRules.Integral * buycount).intValue();
            priceRulesData = getPriceRulesData(IntegralGoods, saleMode, price, integral);
        } else {
            // With no matching tier, the goods' own sales price is used instead.
            priceRulesData = getGoodsPriceData(IntegralGoods, goods, buycount);
        }
        return priceRulesData;
    }

    //获取提交的订单数据
    public String getCommitOrderData(List<Goods> goodsData, PanicBuyProduct panicBuyProduct, String actType) {
        StringBuilder builder = new StringBuilder();
        // Returns an empty string for a null or empty cart, so settlement then sends an encoded
        // empty payload.
        if (goodsData == null || goodsData.isEmpty()) return "";
        for (int i = 0; i < goodsData.size(); i++) {
            Goods goods = goodsData.get(i);
            // Lines with zero or negative quantity are left out of the order.
            if (goods.GoodsNumber > 0) {
                builder.append("<Goods>");
                builder.append("<SupplierId>" + goods.SupplierId + "</SupplierId>");
                builder.append("<BuyTypeId>0</BuyTypeId>");
                builder.append("<BuyType>" + actType + "</BuyType>");
                builder.append("<productid>" + goods.ProductId + "</productid>"); // 产品id
                builder.append("<goodsid>" + goods.Id + "</goodsid>"); // 规格Id
                // The spec value is wrapped in CDATA so characters such as < or & don't break the
                // XML.
                builder.append("<specvalue><![CDATA[" + goods.SpecValue + "]]></specvalue>"); // 规格值(特殊字符处理)
                // GoodsNumber is a double, so a quantity of 36 is written as 36.0.
                builder.append("<quantity>" + goods.GoodsNumber + "</quantity>"); // 数量
                builder.append("<AuxUnit>" + goods.AuxUnit + "</AuxUnit>"); //辅单位
                builder.append("<AuxQty>" + goods.AuxQty + "</AuxQty>"); //辅数量
                builder.append("<AuxRate>" + goods.AuxRate + "</AuxRate>"); //辅转化率
                if (panicBuyProduct != null) { // 秒杀传优惠参数
                    // A flash-sale discount is added only when the sale contains this goods by
                    // GoodsId; other lines of the same cart go at normal price.
                    PanicBuyGoods panicBuyGoods = getPanicBuyGoods(panicBuyProduct.PanicGoods, goods.GoodsId);
                    if (panicBuyGoods != null) {
                        builder.append("<DiscountType>2</DiscountType>"); // 参与优惠标识 2：秒杀
                        builder.append("<DiscountId>" + panicBuyGoods.PanicId + "</DiscountId>"); // 秒杀活动id
                    }
                }
                // Every line is sent with warehouse 0.
                builder.append("<depotid>0</depotid>"); // 仓库id
                builder.append("</Goods>");
            }
        }
        return builder.toString();
    }

    //是否启用多规格模式
    public boolean isMultiSpec(List<Goods> goodsList) {
        if (goodsList != null && !goodsList.isEmpty()) {
            for (Goods goods : goodsList) {
                // A single goods with a real spec value is enough; empty values, "无" and "-" count
                // as no spec.
                if (!StringUtils.isEmpty(goods.SpecValue) && !goods.SpecValue.equals("无") && !goods.SpecValue.equals("-")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static class SingletonHolder {
        /**
         * Built lazily on first access with whatever mContext holds at that moment.
         */
        private static GoodsBiz INSTANCE = new GoodsBiz(mContext);
    }
}
