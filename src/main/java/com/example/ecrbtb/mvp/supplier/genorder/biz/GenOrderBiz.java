/*
 * Turns a pre-order JSON reply into values handed to an IOrderResponse callback, and builds and
 * submits the final order as an XML string. handlerOrderData reads totals, deduction points,
 * product ids, pay types, coupons and supplier groups, and reports each through its own callback
 * in a fixed order. getOrderListData rebuilds each supplier's products, with their gifts and goods
 * specs, from the nested JSON. commitOrderData serializes an OrderData through composeOrderData
 * and posts it with store credentials from BaseBiz, then maps the reply to the listener.
 */
package com.example.ecrbtb.mvp.supplier.genorder.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.ProGift;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.OrderResult;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.order.biz.IOrderResponse;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenOrderBiz extends BaseBiz {
    /**
     * Static so the lazily built singleton can read it; only the application context is kept.
     */
    private static Context mContext;
    private OrderBiz mOrderBiz;

    public GenOrderBiz(Context baseContext) {
        super(baseContext);
        mOrderBiz = OrderBiz.getInstance(baseContext);
    }

    public static GenOrderBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * The holder class loads on the first getInstance call, so the instance is built with
         * whatever context that first call stored; later contexts only overwrite the field.
         */
        private static GenOrderBiz INSTANCE = new GenOrderBiz(mContext);
    }

    /**
     * 处理订单数据
     */
    public void handlerOrderData(String preorderData, IOrderResponse iOrderResponse) {
        // Empty input returns at once and fires no callback at all, not even onError.
        if (StringUtils.isEmpty(preorderData)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(preorderData);
            // optDouble yields NaN and optInt yields 0 when a key is absent, and those values are
            // passed on unchanged.
            double TotalAmount = result.optDouble("TotalAmount");//商品总金额
            double DiscountAmount = result.optDouble("DiscountAmount");//订单优惠
            int PayableIntegral = result.optInt("PayableIntegral");//可获得积分
            double freight = result.optDouble("Freight");
            double quantity = result.optDouble("Quantity");
            //积分抵扣信息
            int accountIntegral = result.optInt("AccountIntegral");
            int deductionIntegral = result.optInt("DeductionIntegral");
            double deductionTotal = result.optDouble("DeductionTotal");
            // Callbacks fire in this order: deduction points, price and points, commit data, then
            // pay types and coupons and suppliers when present.
            iOrderResponse.getDeductionIntegral(accountIntegral, deductionIntegral, deductionTotal);
            //商品id记录
            String productIds = result.optString("ProductIds");
            // Strips JSON array brackets so the ids travel as a plain list, e.g. "[12,34]" becomes
            // "12,34".
            if (productIds.contains("[") && productIds.contains("]")) {
                productIds = productIds.replace("[", "").replaceAll("]", "");
            }
            String productInfo = result.optString("ProductInfo");
            iOrderResponse.getPriceAndIntegral(quantity, TotalAmount, DiscountAmount, PayableIntegral, freight);
            iOrderResponse.getCommitData(productIds, productInfo);
            // Pay types are reported only when the key exists.
            if (result.has("PayTypes")) {
                List<PayType> payTypes = mGson.fromJson(result.optString("PayTypes"), new TypeToken<List<PayType>>() {
                }.getType());
                iOrderResponse.getPayTypesData(payTypes);
            }
            // Either key triggers both the coupon callback and the supplier callback, so one may
            // receive an empty list.
            if (result.has("Suppliers") || result.has("Coupons")) {
                List<Coupon> coupons = mGson.fromJson(result.optString("Coupons"), new TypeToken<List<Coupon>>() {
                }.getType());
                List<Coupon> filterCoupons = new ArrayList<>();
                if (coupons != null && !coupons.isEmpty()) {//优惠券不为空
                    for (Coupon c : coupons) {
                        // Coupons with no positive discount are dropped before any supplier sees
                        // them.
                        if (c.DiscountAmount > 0) {
                            filterCoupons.add(c);
                        }
                    }
                }
                iOrderResponse.getCouponsData(filterCoupons);
                List<SupplierOrder> supplierOrders = getOrderListData(result.optString("Suppliers"));
                if (supplierOrders != null) {
                    for (SupplierOrder order : supplierOrders) {
                        // Suppliers that already carry coupons keep them; only an empty or missing
                        // list is filled from the order-level coupons.
                        if (order.Coupons == null || order.Coupons.isEmpty()) {//经销商的的优惠券为空,利用返回优惠券来赋值
                            List<Coupon> couponsBySupplierId = new ArrayList<>();
                            for (Coupon c : filterCoupons) {
                                // Coupons with Terminal 1 are skipped; others list supplier ids in
                                // FKId separated by commas, e.g. "3,7" gives ["3","7"], and
                                // CommonUtils.useArraysBinarySearch checks this supplier's id
                                // against that array.
                                if (c.Terminal != 1) {//是渠道券，判断对应的经销商id是否相同
                                    String[] arr = c.FKId.split(",");
                                    if (arr != null && arr.length > 0) {
                                        if (CommonUtils.useArraysBinarySearch(arr, String.valueOf(order.SupplierId))) {
                                            couponsBySupplierId.add(c);
                                        }
                                    }
                                }
                            }
                            order.Coupons = couponsBySupplierId;
                        }
                    }
                }
                iOrderResponse.getSupplierOrderData(supplierOrders);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            iOrderResponse.onError(e.getMessage());
        }
    }

    /**
     * Returns an empty list for empty input; any exception stops parsing and returns the suppliers
     * already collected.
     */
    private List<SupplierOrder> getOrderListData(String jsonArray) {
        List<SupplierOrder> supplierInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonArray)) {
            try {
                JSONArray array = new JSONArray(jsonArray);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject sup = array.optJSONObject(i);
                    // Gson fills the supplier's scalar fields first; Products is then replaced by
                    // the list built below.
                    SupplierOrder supplierInfo = mGson.fromJson(sup.toString(), SupplierOrder.class);
                    List<Product> products = new ArrayList<>();
                    JSONArray productArray = sup.optJSONArray("Products");
                    // isNull(0) is also true for an empty array, so an empty Products array leaves
                    // an empty product list.
                    if (productArray != null && !productArray.isNull(0)) {
                        for (int j = 0; j < productArray.length(); j++) {
                            JSONObject product = productArray.optJSONObject(j);
                            if (product != null) {
                                // IsDeduction is rewritten in the JSON as 1 or 0 before Gson reads
                                // the product, and goods below get the same treatment.
                                product.put("IsDeduction", product.optBoolean("IsDeduction") ? 1 : 0);
                            }
                            //赠品数据获取
                            JSONArray giftArray = product.optJSONArray("ProGifts");
                            List<ProGift> gifts = new ArrayList<>();
                            if (giftArray != null && !giftArray.isNull(0)) {
                                for (int index = 0; index < giftArray.length(); index++) {
                                    JSONObject gift = giftArray.optJSONObject(index);
                                    gifts.add(mGson.fromJson(gift.toString(), ProGift.class));
                                }
                            }
                            //商品规格数据
                            JSONArray goodsArray = product.optJSONArray("Goods");
                            List<Goods> goodsList = new ArrayList<>();
                            if (goodsArray != null && !goodsArray.isNull(0)) {
                                for (int index = 0; index < goodsArray.length(); index++) {
                                    JSONObject goods = goodsArray.optJSONObject(index);
                                    if (goods != null) {
                                        goods.put("IsDeduction", goods.optBoolean("IsDeduction") ? 1 : 0);
                                    }
                                    goodsList.add(mGson.fromJson(goods.toString(), Goods.class));
                                }
                            }
                            Product p = mGson.fromJson(product.toString(), Product.class);
                            // Gifts and goods are parsed on their own and attached to the extra
                            // fields Goods_2 and giftsList.
                            p.Goods_2 = goodsList;
                            p.giftsList = gifts;
                            products.add(p);
                        }

                    }
                    supplierInfo.Products = products;
                    supplierInfoList.add(supplierInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return supplierInfoList;
    }

    /**
     * Posts the order as XML under the "order" parameter; the response is parsed as
     * SuccessResponse and only a true Success flag reaches onResponse.
     */
    public void commitOrderData(OrderData orderData, final MyResponseListener<OrderResult> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("token", getStoreToken());
        params.put("ManagerId", getManagerId() + "");
        params.put("StoreId", getStoreId() + "");
        params.put("IsClerk", "0");
        params.put("order", composeOrderData(orderData));
        baseOkHttpRequest("vast.order.trade.submits", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String response) {
                SuccessResponse<OrderResult> success = mGson.fromJson(response, new TypeToken<SuccessResponse<OrderResult>>() {
                }.getType());
                if (success != null && success.Success) {
                    listener.onResponse(success.Content);
                } else {
                    // A missing reply or an empty server message falls back to a fixed failure
                    // text; otherwise the server's message is shown.
                    listener.onError(success == null || TextUtils.isEmpty(success.Message) ? "订单信息提交失败，请稍后再试" : success.Message);
                }
            }

            @Override
            public void onError(String msg) {
                // Transport errors get the same fallback text when their message is empty.
                listener.onError(StringUtils.isEmpty(msg) ? "订单信息提交失败，请稍后再试" : msg);
            }

            @Override
            public void onComplete(String code) {
            }
        });
    }

    /**
     * Builds the order body by string concatenation; free text such as the address, remarks,
     * coupon codes and invoice fields passes through xmlText, while ids and numbers are written as
     * they are.
     */
    public String composeOrderData(OrderData orderData) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("<root>");
        buffer.append("<action></action>");

        buffer.append("<Buy>");
        buffer.append("<ProductIds>" + (orderData.ProductIds) + "</ProductIds>");
        buffer.append("<ProductInfo>" + (orderData.ProductInfo) + "</ProductInfo>");
        buffer.append("<AddressId>" + (orderData.AddressData.Id) + "</AddressId>");
        buffer.append("<AddressProvince>" + xmlText(orderData.AddressData.Province) + "</AddressProvince>");
        buffer.append("<IsDelivery>" + (orderData.IsDelivery) + "</IsDelivery>");
        buffer.append("<PayTypeId>" + orderData.PayType + "</PayTypeId>");
        buffer.append("<Payables>" + orderData.PayPrice + "</Payables>");
        buffer.append("<AccountDeductionIntegral>" + orderData.DeductionIntegral + "</AccountDeductionIntegral>");
        // DiscountType 1 writes "Rebate", any higher value writes "Mins", and zero or below writes
        // the literal two quotes; e.g. type 2 with rate 5 gives
        // <DiscountType>Mins</DiscountType><Minus>5</Minus>.
        buffer.append("<DiscountType>" + (orderData.DiscountType > 0 ? (orderData.DiscountType == 1 ? "Rebate" : "Mins") : "''") + "</DiscountType>");
        // Only types 1 and 2 add an amount element; other positive types send the label alone.
        if (orderData.DiscountType > 0) {
            if (orderData.DiscountType == 1) {
                buffer.append("<Rebate>" + orderData.DiscountRate + "</Rebate>");
            } else if (orderData.DiscountType == 2) {
                buffer.append("<Minus>" + orderData.DiscountRate + "</Minus>");
            }
        }
        buffer.append("<IsSubOrder>1</IsSubOrder>");
        buffer.append("<InvoiceType>" + orderData.InvoiceType + "</InvoiceType>");
        buffer.append("<CouponIds>" + orderData.CouponIds + "</CouponIds>");
        buffer.append("<BuyRemark>" + (TextUtils.isEmpty(orderData.BuyRemark) ? "" : xmlText(orderData.BuyRemark)) + "</BuyRemark>");
        buffer.append("</Buy>");

        buffer.append("<Suppliers>");
        // One Supplier element per supplier group, each with its own remark and chosen coupon.
        for (SupplierOrder order : orderData.supplierOrders) {
            buffer.append("<Supplier>");
            buffer.append("<SupplierId>" + (order.SupplierId) + "</SupplierId>");
            buffer.append("<BuyRemark>" + (TextUtils.isEmpty(order.BuyRemark) ? "" : xmlText(order.BuyRemark)) + "</BuyRemark>");
            //优惠券数据
            buffer.append("<Coupon>");
            // With no chosen coupon, CouponId is 0 and the number and password are empty.
            buffer.append("<CouponId>" + ((order.coupon != null && order.coupon.Coupon != null) ? order.coupon.Coupon.Id : 0) + "</CouponId>");
            buffer.append("<CouponNumber>" + ((order.coupon != null && order.coupon.CouponNumber != null) ? xmlText(order.coupon.CouponNumber) : "") + "</CouponNumber>");
            buffer.append("<CouponPassword>" + ((order.coupon != null && order.coupon.CouponPassword != null) ? xmlText(order.coupon.CouponPassword) : "") + "</CouponPassword>");
            buffer.append("</Coupon>");
            buffer.append("</Supplier>");
        }
        buffer.append("</Suppliers>");
        //收货地址
        buffer.append("<Consignee>");
        buffer.append("<Province>" + xmlText(orderData.AddressData.Province) + "</Province>");
        buffer.append("<City>" + xmlText(orderData.AddressData.City) + "</City>");
        buffer.append("<Area>" + xmlText(orderData.AddressData.Area) + "</Area>");
        buffer.append("<Address>" + xmlText(orderData.AddressData.Address) + "</Address>");
        buffer.append("<Name>" + xmlText(orderData.AddressData.Name) + "</Name>");
        buffer.append("<Mobile>" + xmlText(orderData.AddressData.Mobile) + "</Mobile>");
        buffer.append("</Consignee>");
        //发票信息
        buffer.append("<Invoice>");
        buffer.append("<InvType>" + (orderData.InvoiceType) + "</InvType>");
        // InvoiceType 1 sends the common invoice fields and 2 the increment invoice fields; any
        // other value sends InvType alone, so only the matching invoice object is read.
        if (orderData.InvoiceType == 1) {//普通发票
            buffer.append("<TaxpayerType>" + xmlText(orderData.CommonInvoice.Type) + "</TaxpayerType>");
            buffer.append("<InvTitle>" + xmlText(orderData.CommonInvoice.Rise) + "</InvTitle>");
            buffer.append("<Code>" + xmlText(orderData.CommonInvoice.Code) + "</Code>");
            buffer.append("<Content>" + xmlText(orderData.CommonInvoice.Content) + "</Content>");
        } else if (orderData.InvoiceType == 2) {
            buffer.append("<Name>" + xmlText(orderData.IncrementInvoices.Unit) + "</Name>");
            buffer.append("<Code>" + xmlText(orderData.IncrementInvoices.TaxCode) + "</Code>");
            buffer.append("<Address>" + xmlText(orderData.IncrementInvoices.RegisterAddress) + "</Address>");
            buffer.append("<Tel>" + xmlText(orderData.IncrementInvoices.Phone) + "</Tel>");
            buffer.append("<Bank>" + xmlText(orderData.IncrementInvoices.BankName) + "</Bank>");
            buffer.append("<Account>" + xmlText(orderData.IncrementInvoices.BankAccount) + "</Account>");
            buffer.append("<PostAddress>" + xmlText(orderData.IncrementInvoices.ExpressAddress) + "</PostAddress>");
        }
        buffer.append("</Invoice>");

        buffer.append("</root>");
        return buffer.toString();
    }

    private static String xmlText(Object value) {
        // htmlEncode escapes markup characters so user text cannot break the XML structure.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

}
