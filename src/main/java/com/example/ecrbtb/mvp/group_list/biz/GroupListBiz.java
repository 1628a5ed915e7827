/*
 * Groups the network calls and XML payload building behind group-buy screens: listing group-buy
 * products, loading a detail, its goods and order count, fetching product info, pricing a
 * settlement and submitting the final order. Each request method fills a string parameter map,
 * hands it to an inherited request helper with a method name, parses the returned JSON with mGson
 * into a SuccessResponse of the expected content type, and reports either the Content or an error
 * text to the caller's MyResponseListener. Settlement and submission first turn their inputs into
 * XML strings through getCommitOrderData and composeOrderData. The price-rule helpers pick a
 * tiered price from a goods item's quantity, and isMultiSpec reports whether a goods list carries
 * real spec values.
 */
package com.example.ecrbtb.mvp.group_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrderData;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.bean.OrderGoods;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  返回数据解析都在biz完成，各种业务逻辑处理也在此，回调中放数据处理之后的结果
 */
public class GroupListBiz extends BaseBiz {

    public GroupListBiz(Context context) {
        super(context);
    }

    /**
     * Holds the context handed to getInstance; it is static so the nested holder class can read it
     * when it builds the shared instance.
     */
    private static Context mContext;

    /**
     * The JVM initializes this holder class only on the first read of INSTANCE, so the instance is
     * built lazily, once, with whatever mContext holds at that moment.
     */
    private static class SingletonHolder {
        private static GroupListBiz INSTANCE = new GroupListBiz(mContext);
    }

    /**
     * Stores the application context before touching SingletonHolder, so the first call's context
     * reaches the constructor; a null context leaves mContext as it was. After the first call the
     * same instance is returned and later contexts only overwrite the static field.
     */
    public static GroupListBiz getInstance(Context context) {
        if (context != null) mContext = context.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }

    /**
     * Loads one page of group-buy products; the page size is fixed at 20 and the server is asked
     * to sort by Id descending, so pageIndex alone moves through the list. isCache is passed
     * straight to the cache-aware request helper.
     */
    public void requestGroupListData(
            boolean isCache, int flag, int groupStatus, int pageIndex,
            final MyResponseListener<PageData<GroupProduct>> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("Flag", String.valueOf(flag));
        params.put("UserId", String.valueOf(getStoreId()));
        params.put("Status", "1");
        params.put("FKWay", "2");
        params.put("GroupStatus", String.valueOf(groupStatus));
        params.put("Condition", "");
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(20));
        params.put("SortField", "Id");
        params.put("SortDirect", "DESC");
        params.put("FKId", "0");
        params.put("ZoneId", getZoneId() + "");
        baseOkHttpRequestByCache(isCache, "vast.market.groupbuy.list", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The anonymous TypeToken subclass keeps the full generic type so Gson can build
                // PageData<GroupProduct> items instead of untyped maps.
                SuccessResponse<PageData<GroupProduct>> response = mGson.fromJson(data, new TypeToken<SuccessResponse<PageData<GroupProduct>>>(){}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // A null response means the body could not be parsed into the envelope, so a
                    // fixed parse-error message replaces the missing server message.
                    listener.onError(response != null ? response.Message : "数据解析出错");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {
            }
        });
    }
    /**
     * 团购详情
     */
    public void requestGroupDetail(int flag, int fkId, int groupType, int id, int itemId, final MyResponseListener<GroupDetailResponse> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("FKId", String.valueOf(fkId));
        params.put("Id", String.valueOf(id));
        params.put("GroupType", String.valueOf(groupType));
        params.put("ItemId", String.valueOf(itemId));
        params.put("Flag", String.valueOf(flag));
        params.put("UserId", String.valueOf(getStoreId()));
        baseOkHttpRequest("vast.market.groupbuy.detail", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // On success the detail content is passed on as parsed; on a false Success flag
                // the server's Message is forwarded.
                SuccessResponse<GroupDetailResponse> response = mGson.fromJson(data, new TypeToken<SuccessResponse<GroupDetailResponse>>(){}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {
            }
        });
    }
    /**
     * 团购商品
     */
    public void rquestGroupGoodsData(int flag, int fkId, int groupType, int groupId, final MyResponseListener<List<GroupGoods>> listener) {
        // Fetches the goods list for one group buy; the result list is what getCommitOrderData and
        // the price-rule helpers later read GoodsNumber, Radix, GroupStock and PriceRules from.
        Map<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("FKId", String.valueOf(fkId));
        params.put("GroupId", String.valueOf(groupId));
        params.put("GroupType", String.valueOf(groupType));
        params.put("FKWay", "2");
        params.put("Flag", String.valueOf(flag));
        params.put("UserId", String.valueOf(getStoreId()));
        baseOkHttpRequestByCache("vast.market.groupbuy.getgoods", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<GroupGoods>> response = mGson.fromJson(data, new TypeToken<SuccessResponse<List<GroupGoods>>>(){}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "数据解析出错");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {
            }
        });
    }

    /**
     * Asks for the order count of one group buy for the current store; Content is parsed as a
     * single Integer.
     */
    public void rquestGroupOrderCount(int flag, int groupId, final MyResponseListener<Integer> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("GroupId", String.valueOf(groupId));
        params.put("Flag", String.valueOf(flag));
        params.put("UserId", getStoreId() + "");
        params.put("UserFlag", "1");
        baseOkHttpRequestByCache("vast.order.groupbuy.getordercount", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> response = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>(){}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "数据解析出错");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {
            }
        });
    }

    /**
     * 团购结算
     * @param groupId 团购ID
     * @param groupItemId 团购活动ID(GroupItemId)
     * @param supplierId 供应商ID
     * @param goodsList 商品列表数据
     */
    public void commitGroupSettlement(int flag, int groupType, int groupId, int groupItemId, int supplierId,
                                      List<GroupGoods> goodsList, final MyResponseListener<GroupOrder> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKId", getProprietorId() + "");
        params.put("FKFlag", "2");
        params.put("UserId", getStoreId() + "");
        // The settlement XML is built from the goods list first, so only items with a positive
        // count and stock go into productInfo.
        String commitOrderData = getCommitOrderData(flag, groupType, groupId, groupItemId, supplierId, goodsList);
        // The XML is URL-encoded and then Base64-encoded; the next line strips line breaks the
        // Base64 text may contain so the parameter stays a single line.
        String base64String = StringUtils.getBase64String(StringUtils.getURLEncoderString(commitOrderData));
        params.put("productInfo", base64String.replaceAll("\n", ""));
        baseOkHttpRequest("vast.order.groupbuy.getorderinfo", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<GroupOrder> response = mGson.fromJson(data, new TypeToken<SuccessResponse<GroupOrder>>(){}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {
            }
        });
    }

    /**
     * 查询商品相关信息
     */
    public void requestGroupProductParams(int fkId, int productId, final MyResponseListener<GroupProductParams> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("pid", productId + "");
        params.put("FKId", fkId + "");
        params.put("FKFlag", "2");
        baseOkHttpRequestByCache("vast.mall.product.relate", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<GroupProductParams> response = mGson.fromJson(data, new TypeToken<SuccessResponse<GroupProductParams>>(){}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // Falls back to the parse-error text both when parsing failed and when the
                    // server sent no message.
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" :response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {
            }
        });
    }

    /**
     * Builds the settlement XML fragment without a root element; only goods with GoodsNumber and
     * GroupStock both above zero are included. Example: goods Id 7 with GoodsNumber 3 and Radix
     * 10, plus goods Id 8 with GoodsNumber 0, yield GoodsIds "7", one Good with Quantity 30, and
     * TotalQuantity 30.
     */
    public String getCommitOrderData(int flag, int groupType, int groupId, int groupItemId,
                                      int supplierId, List<GroupGoods> goodsList) {
        StringBuilder sb = new StringBuilder();
        sb.append("<Flag>" + flag + "</Flag>");
        sb.append("<GroupType>" + groupType + "</GroupType>");
        sb.append("<GroupId>" + groupId + "</GroupId>");
        sb.append("<SupplierId>" + supplierId + "</SupplierId>");
        // GroupItemId is sent only for the combination flag 1 and groupType 2; for other
        // combinations the tag is left out.
        if (flag == 1 && groupType == 2) {
            sb.append("<GroupItemId>" + groupItemId + "</GroupItemId>");
        }
        String goodsIds = "";
        StringBuilder goods = new StringBuilder();
        int totalQuantity = 0;
        if (goodsList != null && !goodsList.isEmpty()) {
            for (GroupGoods bean : goodsList) {
                if (bean.GoodsNumber > 0 && bean.GroupStock > 0) {
                    goodsIds += bean.Id + ",";
                    goods.append("<Good>");
                    goods.append("<FlagId>2</FlagId>");
                    goods.append("<SupplierId>" + supplierId + "</SupplierId>");
                    goods.append("<GroupId>" + groupId + "</GroupId>");
                    goods.append("<ProductId>" + bean.ProductId + "</ProductId>");
                    goods.append("<GoodsId>" + bean.Id + "</GoodsId>");
                    // Quantity is the chosen count times Radix, so 3 units with a Radix of 10 are
                    // sent as 30.
                    goods.append("<Quantity>" + (bean.GoodsNumber * bean.Radix) + "</Quantity>");
                    // A Price tag per goods item is written only when flag is 2; other flags send
                    // no client price.
                    if (flag == 2) {
                        goods.append("<Price>" + bean.SalesPrice + "</Price>");
                    }
                    goods.append("</Good>");
                    totalQuantity += bean.GoodsNumber * bean.Radix;
                }
            }
        }
        // goodsIds collects "id," pairs, so the trailing comma is cut here; with no qualifying
        // goods the tag is empty and TotalQuantity stays 0.
        sb.append("<GoodsIds>" + (goodsIds.endsWith(",") ? goodsIds.substring(0, goodsIds.length() - 1) : goodsIds) + "</GoodsIds>");
        sb.append("<Goods>" + goods.toString() + "</Goods>");
        sb.append("<TotalQuantity>" + totalQuantity + "</TotalQuantity>");
        return sb.toString();
    }
    /**
     * 提交订单
     * @param bean 生成订单的数据集
     */
    public void commitGroupOrderData(GroupOrderData bean, final MyResponseListener<String> listener) {
        // Submits the final order as XML from composeOrderData and, on a server result of OK,
        // returns a cashier page URL built from the response content rather than the raw content.
        Map<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKId", getProprietorId() + "");
        params.put("FKFlag", "2");
        // Unlike the other calls, which send UserId, this one identifies the store with its token.
        params.put("Token", getStoreToken());
        params.put("OrderInfo", composeOrderData(bean));
        baseOkHttpRequest("vast.order.groupbuy.submits", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse response = mGson.fromJson(data, new TypeToken<SuccessResponse>(){}.getType());
                if (response != null && response.Success) {
                    // The envelope is parsed without a type argument, so Gson turns the JSON
                    // object in Content into a LinkedTreeMap whose Result and Content keys are
                    // read by name.
                    LinkedTreeMap<String, Object> content = (LinkedTreeMap<String, Object>) response.Content;
                    if (content.get("Result").equals("OK")) {
                        // The cashier URL is BASE_URL plus the Pay/Cashier.aspx path with the
                        // returned Content appended as the data query value.
                        listener.onResponse(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + content.get("Content"));
                    } else {
                        listener.onError(content.get("Content").toString());
                    }
                } else {
                    // Falls back to a generic submit-failed message when the server message is
                    // empty.
                    listener.onError(!StringUtils.isEmpty(response.Message) ? response.Message : "订单信息提交失败，请稍后再试！");
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors are not shown to the user; every failure on this path reports
                // the same generic submit-failed text.
                listener.onError("订单信息提交失败，请稍后再试！");
            }

            @Override
            public void onComplete(String data) {
            }
        });
    }

    /**
     * Builds the full order XML under a root element: order header fields, a Goods list, a
     * Consignee block and an Invoice block. Text fields go through escapeXml while numeric fields
     * are appended as they are, so AddressData, OrderGoods and the invoice object matching
     * InvoiceType have to be present.
     */
    public String composeOrderData(GroupOrderData data) {
        StringBuilder sb = new StringBuilder();
        sb.append("<root>");
        sb.append("<Flag>" + data.Flag + "</Flag>");
        sb.append("<GroupId>" + data.GroupId + "</GroupId>");
        sb.append("<GroupItemId>" + data.GroupItemId + "</GroupItemId>");
        sb.append("<ProductId>" + data.ProductId + "</ProductId>");
        sb.append("<SupplierId>" + data.SupplierId + "</SupplierId>");

        // Address fields come from AddressData; the province is written here and again inside
        // Consignee below.
        sb.append("<AddressId>" + data.AddressData.Id + "</AddressId>");
        sb.append("<AddressProvince>" + escapeXml(data.AddressData.Province) + "</AddressProvince>");
        sb.append("<IsDelivery>" + data.IsDelivery + "</IsDelivery>");
        sb.append("<PayTypeId>" + data.PayTypeId + "</PayTypeId>");
        sb.append("<PaymentId>" + data.PaymentId + "</PaymentId>");
        sb.append("<InvoiceId>" + data.InvoiceId + "</InvoiceId>");
        sb.append("<InvoiceType>" + data.InvoiceType + "</InvoiceType>");
        sb.append("<DeliveryId>" + data.DeliveryId + "</DeliveryId>");
        sb.append("<DeliveryName>" + escapeXml(data.DeliveryName) + "</DeliveryName>");
        sb.append("<LogisticsCost>" + data.LogisticsCost + "</LogisticsCost>");
        sb.append("<Payables>" + data.Payables + "</Payables>");
        sb.append("<ProductAmount>" + data.ProductAmount + "</ProductAmount>");
        // Earnest falls back to the full payable amount when it is zero or negative; for example
        // Earnest 0 with Payables 120.5 writes 120.5.
        sb.append("<Earnest>" + (data.Earnest > 0 ? data.Earnest : data.Payables) + "</Earnest>");
        sb.append("<Weight>" + data.TotalWeight + "</Weight>");
        sb.append("<SettleType>" + data.SettleType + "</SettleType>");
        sb.append("<FreeFreight>" + data.FreeFreight + "</FreeFreight>");
        sb.append("<Freight>" + data.Freight + "</Freight>");
        sb.append("<Taxes>" + data.Taxes + "</Taxes>");
        sb.append("<DeductionTotal>" + data.DeductionTotal + "</DeductionTotal>");
        sb.append("<CouponDiscount>" + data.CouponDiscount + "</CouponDiscount>");
        sb.append("<CouponDiscount>" + data.CouponDiscount + "</CouponDiscount>");
        // An empty or null remark is written as an empty tag instead of going through escapeXml.
        sb.append("<Remark>" + (TextUtils.isEmpty(data.BuyRemark) ? "" : escapeXml(data.BuyRemark)) + "</Remark>");

        sb.append("<Goods>");
        // Each order goods item becomes one Good element; the item's Id is written under the
        // GroupItemId tag.
        for (OrderGoods bean : data.OrderGoods) {
            sb.append("<Good>");
            sb.append("<GroupItemId>" + bean.Id + "</GroupItemId>");
            sb.append("<ProductId>" + bean.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + bean.GoodsId + "</GoodsId>");
            sb.append("<Quantity>" + bean.Quantity + "</Quantity>");
            sb.append("<Earnest>" + bean.Earnest + "</Earnest>");
            sb.append("<GroupPrice>" + bean.GroupPrice + "</GroupPrice>");
            sb.append("</Good>");
        }
        sb.append("</Goods>");

        sb.append("<Consignee>");
        sb.append("<Province>" + escapeXml(data.AddressData.Province) + "</Province>");
        sb.append("<City>" + escapeXml(data.AddressData.City) + "</City>");
        sb.append("<Area>" + escapeXml(data.AddressData.Area) + "</Area>");
        sb.append("<Address>" + escapeXml(data.AddressData.Address) + "</Address>");
        sb.append("<Name>" + escapeXml(data.AddressData.Name) + "</Name>");
        sb.append("<Mobile>" + escapeXml(data.AddressData.Mobile) + "</Mobile>");
        sb.append("</Consignee>");

        sb.append("<Invoice>");
        sb.append("<InvType>" + data.InvoiceType + "</InvType>");
        // InvoiceType 1 writes the common invoice fields, 2 writes the value-added invoice fields,
        // and any other value leaves only InvType inside Invoice.
        if (data.InvoiceType == 1) {
            sb.append("<TaxpayerType>" + escapeXml(data.CommonInvoice.Type) + "</TaxpayerType>");
            sb.append("<InvTitle>" + escapeXml(data.CommonInvoice.Rise) + "</InvTitle>");
            sb.append("<Code>" + escapeXml(data.CommonInvoice.Code) + "</Code>");
            sb.append("<Content>" + escapeXml(data.CommonInvoice.Content) + "</Content>");
        } else if (data.InvoiceType == 2) {
            sb.append("<Name>" + escapeXml(data.IncrementInvoices.Unit) + "</Name>");
            sb.append("<Code>" + escapeXml(data.IncrementInvoices.TaxCode) + "</Code>");
            sb.append("<Address>" + escapeXml(data.IncrementInvoices.RegisterAddress) + "</Address>");
            sb.append("<Tel>" + escapeXml(data.IncrementInvoices.Phone) + "</Tel>");
            sb.append("<Bank>" + escapeXml(data.IncrementInvoices.BankName) + "</Bank>");
            sb.append("<Account>" + escapeXml(data.IncrementInvoices.BankAccount) + "</Account>");
            sb.append("<PostAddress>" + escapeXml(data.IncrementInvoices.ExpressAddress) + "</PostAddress>");
        }
        sb.append("</Invoice>");
        sb.append("</root>");
        return sb.toString();
    }

    /**
     * Uses String.valueOf before HTML-encoding, so a null value becomes the text "null" rather
     * than throwing, and characters such as less-than and ampersand become entities that keep the
     * XML well formed.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * 获取相同规格商品最合适的预设梯度
     * @param quantity 商品数量 * (大于等于后选择的区间)
     * @param priceRules 梯度集合
     */
    public GroupPriceRule getGroupPriceRuleByNum(double quantity, List<GroupPriceRule> priceRules) {
        // Without rules there is no tier to match, so null tells the caller to keep its default
        // price.
        if (priceRules == null || priceRules.isEmpty()) {
            return null;
        }
        // Sorting a copy keeps the caller's list, usually the goods item's own PriceRules, in its
        // original order.
        List<GroupPriceRule> newRules = new ArrayList<>(priceRules);
        //规则集降序排列
        Collections.sort(newRules, Collections.reverseOrder());
        // If the ordering follows MinQuantity, a quantity of 60 against thresholds 10, 50 and 100
        // skips 100, matches 50 and returns that rule.
        for (GroupPriceRule rule : newRules) {
            if (quantity >= rule.MinQuantity) {
                return rule;
            }
        }
        // Reached when the quantity is below every rule's MinQuantity.
        return null;
    }
    /**
     * 获取所属梯度区间的价格
     */
    public double getPriceRulesData(GroupGoods bean) {
        // MaxPrice is the fallback used when no tier matches, for example when the quantity is
        // under the lowest threshold or there are no rules.
        double price = bean.MaxPrice;
        List<GroupPriceRule> rules = bean.PriceRules;
        // Tiers are matched on the scaled quantity, GoodsNumber times Radix, the same value
        // getCommitOrderData sends as Quantity.
        GroupPriceRule groupPriceRule = getGroupPriceRuleByNum(bean.GoodsNumber * bean.Radix, rules);
        if (groupPriceRule != null) {
            price = groupPriceRule.Price;
        }
        return price;
    }

    /**
     * Reports whether any goods item has a real spec value; a null or empty list gives false.
     */
    public boolean isMultiSpec(List<GroupGoods> goods) {
        if (goods != null && !goods.isEmpty()) {
            for (GroupGoods bean : goods) {
                // Values that StringUtils.isEmpty reports as empty, and the placeholders "无" and
                // "-", count as no spec; the first other value makes the result true.
                if (!StringUtils.isEmpty(bean.SpecValue) && !bean.SpecValue.equals("无") && !bean.SpecValue.equals("-")) {
                    return true;
                }
            }
        }
        return false;
    }
}
