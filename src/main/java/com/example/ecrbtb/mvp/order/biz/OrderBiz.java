/*
 * Turns the checkout data from the server into listener callbacks and wraps the remote calls for
 * addresses, pay types, invoices, freight, order submission and payment vouchers. It also builds
 * the XML order body and keeps invoice and cart rows in a local database. Every request method
 * fills a parameter map and passes it, with an API method name, to baseOkHttpRequest. In the
 * callback it parses a SuccessResponse with Gson and calls the listener's onResponse on success or
 * onError otherwise. The order page's data comes in through handlerOrderData and getOrderListData
 * to an IOrderResponse, and goes back out through commitOrderData, which serializes an OrderData
 * with composeOrderData. The database methods share the inherited db handle, and each invoice save
 * leaves exactly one stored row for its type.
 */
package com.example.ecrbtb.mvp.order.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.ProGift;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.AddressResult;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.FreightMode;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.OrderResult;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Business layer for the checkout screens. It relies on BaseBiz for mGson, db, baseOkHttpRequest
 * and the store, manager and proprietor values used as request parameters.
 */
public class OrderBiz extends BaseBiz {

    /**
     * Application context remembered by getInstance. It is read only once, when SingletonHolder is
     * first initialized, so later assignments do not change the instance that already exists.
     */
    private static Context mContext;

    /**
     * Passes the context to BaseBiz; getInstance supplies the application context rather than an
     * Activity.
     */
    public OrderBiz(Context context) {
        super(context);
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE on the first access to SingletonHolder. That
     * access happens inside getInstance after mContext has been set, so the instance is created
     * lazily and only once.
     */
    private static class SingletonHolder{
        private static OrderBiz INSTANCE = new OrderBiz(mContext);
    }

    /**
     * Stores the application context when one is given, then returns the shared instance. If the
     * very first call passes null, the instance is built with a null context, and later non-null
     * contexts only update mContext.
     */
    public static OrderBiz getInstance(Context context){
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reports the checkout JSON through the listener in a fixed order: deduction integral, then
     * prices and points, then commit parameters, then pay types when present, then coupons and
     * suppliers when either of those keys exists. Empty input returns with no callback at all. A
     * JSONException ends the sequence with onError, and the callbacks already made are not undone.
     */
    public void handlerOrderData(String resultData, IOrderResponse listener) {
        if (StringUtils.isEmpty(resultData)){
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(resultData);

            // optDouble yields NaN when a key is absent or not numeric, and optInt yields 0, so
            // missing numbers reach the listener as NaN or 0 instead of failing the parse.
            double totalamount = jsonObject.optDouble("TotalAmount");
            double discountamount = jsonObject.optDouble("DiscountAmount");
            int usePoint = jsonObject.optInt("PayableIntegral");
            double freight = jsonObject.optDouble("Freight");

            double quantity = jsonObject.optDouble("Quantity");

            int accountIntegral = jsonObject.optInt("AccountIntegral");
            int deductionIntegral = jsonObject.optInt("DeductionIntegral");
            double deductionTotal = jsonObject.optDouble("DeductionTotal");

            /**
             *  计算使用抵扣积分后剩下的积分
             *  AccountIntegral:会员账户内的实际积分
             *  DeductionIntegral:能够使用的积分
             *  DeductionTotal:实际能够抵消的订单金额
             */
            listener.getDeductionIntegral(accountIntegral, deductionIntegral, deductionTotal);

            // A server array arrives here as its JSON text: [12,15] is stripped to 12,15 for the
            // commit data. Text that lacks either bracket is passed on unchanged.
            String pids = jsonObject.optString("ProductIds");
            if (pids.contains("[") && pids.contains("]")) {
                pids = pids.replace("[", "").replaceAll("]", "");
            }

            String productInfo = jsonObject.optString("ProductInfo");

            listener.getPriceAndIntegral(quantity,totalamount,discountamount,usePoint,freight);//设置订单相关价格信息和使用积分情况
            listener.getCommitData(pids, productInfo);//设置提交的时候需要使用的参数

            // Gson turns the nested JSON text into the PayType list; without the key,
            // getPayTypesData is never called.
            if(jsonObject.has("PayTypes")) {
                List<PayType> payTypeList = mGson.fromJson(jsonObject.optString("PayTypes"),new TypeToken<List<PayType>>(){}.getType());
                listener.getPayTypesData(payTypeList);
            }

            // Either key triggers both the coupon and the supplier callbacks. A missing Coupons
            // key leads to an empty coupon list. A missing Suppliers key gives an empty supplier
            // list, because getOrderListData returns an empty list for empty text.
            if (jsonObject.has("Suppliers") || jsonObject.has("Coupons")) {
                List<Coupon> coupons = mGson.fromJson(jsonObject.optString("Coupons"),new TypeToken<List<Coupon>>(){}.getType());
                List<Coupon> couponlist = new ArrayList<>();
                if (coupons != null && !coupons.isEmpty()) {
                    for(Coupon c: coupons){
                        // Only coupons with a positive DiscountAmount are kept; a coupon worth 0
                        // is dropped from the order-level list and from every supplier's list
                        // built below.
                        if(c.DiscountAmount>0){
                            couponlist.add(c);
                        }
                    }
                }
                listener.getCouponsData(couponlist);//设置优惠券列表

                List<SupplierOrder> suppliers = getOrderListData(jsonObject.optString("Suppliers"));
                if (suppliers != null) {
                    for (SupplierOrder supplier : suppliers) {//供应商优惠券为空时，按供应商Id从优惠券列表中筛选
                        // Suppliers that already carry coupons keep them unchanged; only suppliers
                        // with null or empty Coupons get a list chosen from the filtered coupons.
                        if (supplier.Coupons == null || supplier.Coupons.isEmpty()) {
                            List<Coupon> coupList = new ArrayList<>();
                            for (Coupon coup : couponlist) {
                                // Coupons with Terminal 1 are never assigned to a supplier here,
                                // although they stay in the order-level list sent above.
                                if (coup.Terminal == 1) {
                                    continue;
                                }
                                // FKId is a comma-separated list of supplier ids. For FKId 3,7,12
                                // and SupplierId 7, the split gives three strings, and the coupon
                                // is added when CommonUtils.useArraysBinarySearch returns true for
                                // the text 7.
                                String ids = coup.FKId;
                                String [] idsList =  ids.split(",");
                                if (idsList != null && idsList.length > 0) {
                                    if(CommonUtils.useArraysBinarySearch(idsList,String.valueOf(supplier.SupplierId))){
                                        coupList.add(coup);
                                    }
                                }
                            }
                            supplier.Coupons = coupList;
                        }
                    }
                }
                // Sent even when supplier parsing stopped part way; the list then holds only the
                // suppliers read before the failure.
                listener.getSupplierOrderData(suppliers);//设置供应商商品信息列表
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(e.getMessage());
        }
    }

    /**
     * Builds SupplierOrder objects from the Suppliers JSON array. Gson maps each supplier, then
     * its Products list is rebuilt by hand so that each Product carries its Goods in Goods_2 and
     * its gifts in giftsList. Empty text gives an empty list. Any exception stops the loop and
     * returns the suppliers added so far.
     */
    private List<SupplierOrder> getOrderListData(String suppliersData) {
        List<SupplierOrder> suppliersList = new ArrayList<>();
        if (TextUtils.isEmpty(suppliersData)) {
            return suppliersList;
        }
        try {
            JSONArray suppliersArray = new JSONArray(suppliersData);//供应商数据

            for (int i = 0; i < suppliersArray.length(); i++) {
                JSONObject supplierJson = suppliersArray.optJSONObject(i);
                SupplierOrder sOrder = mGson.fromJson(supplierJson.toString(), SupplierOrder.class);

                List<Product> poductsList = new ArrayList<>();
                JSONArray productArray = supplierJson.optJSONArray("Products");
                // isNull(0) is true for an empty array or a null first element, so such a product
                // array leaves the supplier with an empty Products list.
                if (productArray != null && !productArray.isNull(0)) {
                    for (int k = 0; k < productArray.length(); k++) {
                        JSONObject productJson = productArray.optJSONObject(k);
                        if (productJson != null) {
                            // IsDeduction arrives as a boolean and is rewritten to 1 or 0 before
                            // Gson maps the object. A missing value becomes 0.
                            productJson.put("IsDeduction", productJson.optBoolean("IsDeduction") ? 1 : 0);
                        }
                        JSONArray giftArray = null;
                        giftArray = productJson.optJSONArray("ProGifts");
                        List<ProGift> giftList = new ArrayList<>();
                        // Same emptiness check as for products: no gifts, or a null first gift,
                        // leaves giftList empty.
                        if (giftArray != null && !giftArray.isNull(0)) {
                            for (int f = 0; f < giftArray.length(); f++) {
                                JSONObject giftJson = giftArray.optJSONObject(f);
                                ProGift gift = mGson.fromJson(giftJson.toString(), ProGift.class);
                                giftList.add(gift);
                            }
                        }
                        JSONArray goodsArray = productJson.optJSONArray("Goods");
                        List<Goods> goodsList = new ArrayList<>();
                        if (goodsArray != null && !goodsArray.isNull(0)) {
                            //商品相关信息
                            for (int q = 0; q < goodsArray.length(); q++) {
                                JSONObject goodsJson = goodsArray.optJSONObject(q);
                                if (goodsJson != null) {
                                    // Goods get the same rewrite of IsDeduction as products, so
                                    // true becomes 1 and false or missing becomes 0.
                                    boolean deduction = goodsJson.optBoolean("IsDeduction");
                                    int deductionNum = deduction ? 1:0;
                                    goodsJson.put("IsDeduction", deductionNum);
                                }
                                Goods goods = mGson.fromJson(goodsJson.toString(), Goods.class);
                                goodsList.add(goods);
                            }
                        }
                        // The product is mapped after its IsDeduction was rewritten, and then the
                        // goods and gifts built by hand are attached to it.
                        Product product = mGson.fromJson(productJson.toString(), Product.class);
                        product.Goods_2 = goodsList;
                        product.giftsList = giftList;
                        poductsList.add(product);
                    }
                }
                // Replaces whatever Products Gson produced from the supplier JSON with the rebuilt
                // list.
                sOrder.Products = poductsList;
                suppliersList.add(sOrder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suppliersList;
    }

    /**
     * 获取用户默认收货地址
     * @param listener
     */
    public void getUserDefaultAddress(final MyResponseListener<Address> listener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("v", "3.0");
        paramsMap.put("Token", getStoreToken());
        // Sends only the version and store token. On success, the first element of Content goes to
        // the listener as the default address.
        baseOkHttpRequest("vast.store.address.getdefaultaddress", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<List<Address>> successResponse = mGson.fromJson(resultData, new TypeToken<SuccessResponse<List<Address>>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content.get(0));
                } else {
                    // Falls back to the generic parse-error text when the body could not be parsed
                    // or carries no Message. The other request methods repeat this pattern with
                    // their own fallback text.
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "数据解析出错" : successResponse.Message);
                }

            }

            @Override
            public void onError(String errMsg) {
                // Transport errors are passed through with their own message.
                listener.onError(errMsg);
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    /**
     * 获取支付方式列表
     * @param listener
     */
    public void getPayTypeList(final MyResponseListener<List<PayType>> listener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("v", "3.0");
        paramsMap.put("UserId", "" + getStoreId());
        paramsMap.put("Token", getStoreToken());
        // FKWay and Terminal are fixed at 2 for this list, and UserId carries the store id.
        paramsMap.put("FKWay", "2");
        paramsMap.put("Terminal", "2");
        baseOkHttpRequest("vast.payment.paytype.list", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<List<PayType>> successResponse = mGson.fromJson(resultData, new TypeToken<SuccessResponse<List<PayType>>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content);
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "数据解析出错" : successResponse.Message);
                }

            }

            @Override
            public void onError(String errMsg) {
                listener.onError(errMsg);
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    /**
     * 获取是否可以开增值税发票
     * @param listener
     */
    public void getIsInvice(final MyResponseListener<String> listener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("v", "3.0");
        paramsMap.put("Token", getStoreToken());
        baseOkHttpRequest("vast.store.storerelate.isinvice", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<String> successResponse = mGson.fromJson(resultData, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    // Content is handed over as the raw string the server returned, without
                    // interpretation.
                    listener.onResponse(successResponse.Content);
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "数据解析出错" : successResponse.Message);
                }
            }

            @Override
            public void onError(String errMsg) {
                listener.onError(errMsg);
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    /**
     * 获取收货地址列表
     * @param listener
     */
    public void getAddressListData(final MyResponseListener<List<Address>> listener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("v", "3.0");
        paramsMap.put("Token", getStoreToken());
        // The address list is requested by both token and store id.
        paramsMap.put("StoreId", "" + getStoreId());
        baseOkHttpRequest("vast.store.address.list", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<List<Address>> successResponse = mGson.fromJson(resultData, new TypeToken<SuccessResponse<List<Address>>>(){}.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content);
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "数据解析出错" : successResponse.Message);
                }
            }

            @Override
            public void onError(String errMsg) {
                listener.onError(errMsg);
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    /**
     * 获取指定收货地址信息
     *
     * @param listener
     */
    public void getAddressData(int id, final MyResponseListener<Address> listener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("v", "3.0");
        paramsMap.put("Id", String.valueOf(id));
        // The address is looked up by its id alone, with no token.
        baseOkHttpRequest("vast.store.address.get", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<List<Address>> successResponse = mGson.fromJson(resultData, new TypeToken<SuccessResponse<List<Address>>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    Address address = null;
                    // A successful reply with no addresses is reported as an error (暂无数据), never
                    // as a null address.
                    if (successResponse.Content != null && !successResponse.Content.isEmpty()) {
                        address = successResponse.Content.get(0);
                        listener.onResponse(address);
                    } else {
                        listener.onError("暂无数据");
                    }
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "数据解析出错" : successResponse.Message);
                }
            }

            @Override
            public void onError(String errMsg) {
                // Any transport error is replaced by a fixed message, so the underlying errMsg is
                // not passed on.
                listener.onError("获取收货地址信息失败");
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    /**
     * 新增收货地址信息
     */
    public void commitAddAddressData(final Address address, final MyResponseListener<String> listener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("v", "3.0");
        paramsMap.put("Token", getStoreToken());
        // FKId carries the store id, which ties the new address to the current store.
        paramsMap.put("FKId", "" + getStoreId());
        // Concatenating with an empty string turns a null field into the text null in the request.
        paramsMap.put("Name", "" + address.Name);
        paramsMap.put("Mobile", "" + address.Mobile);
        paramsMap.put("Province", "" + address.Province);
        // Every 市 is removed from the city, so 广州市 is sent as 广州; a null city is sent as empty
        // text.
        paramsMap.put("City", address.City != null ? address.City.replace("市", "") : "");// 对于城市只取名称
        paramsMap.put("Area", "" + address.Area);
        paramsMap.put("Address", "" + address.Address);
        baseOkHttpRequest("vast.store.address.add", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<List<AddressResult>> successResponse = mGson.fromJson(resultData, new TypeToken<SuccessResponse<List<AddressResult>>>() {
                }.getType());
                String errorMsg = "新增收货地址失败";
                if(successResponse != null && successResponse.Success){
                    // The outcome is read from the first AddressResult. A Result above 0 means
                    // success, and a non-empty Reason replaces the default success or failure
                    // text.
                    AddressResult addressResult = successResponse.Content.get(0);
                    if(addressResult != null && addressResult.Result > 0){
                        listener.onResponse(StringUtils.isEmpty(addressResult.Reason) ? "新增收货地址成功":addressResult.Reason);
                    }else {
                        listener.onError(addressResult == null || StringUtils.isEmpty(addressResult.Reason) ? errorMsg:addressResult.Reason);
                    }
                }else{
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? errorMsg: successResponse.Message);
                }
            }

            @Override
            public void onError(String errMsg) {
                // Transport errors always show the fixed failure text, not errMsg.
                listener.onError("新增收货地址失败");
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    /**
     * 修改收货地址信息
     */
    public void commitModifyAddressData(final Address address, final MyResponseListener<String> listener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("v", "3.0");
        paramsMap.put("Token", getStoreToken());
        paramsMap.put("FKId", "" + getStoreId());
        // Id selects the address to change; the other fields are sent the same way as in
        // commitAddAddressData.
        paramsMap.put("Id", "" + address.Id);
        paramsMap.put("Name", "" + address.Name);
        paramsMap.put("Mobile", "" + address.Mobile);
        paramsMap.put("Province", "" + address.Province);
        paramsMap.put("City", address.City !=null ? address.City.replace("市", ""):"");// 对于城市只取名称
        paramsMap.put("Area", "" + address.Area);
        paramsMap.put("Address", "" + address.Address);
        baseOkHttpRequest("vast.store.address.modify", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<List<AddressResult>> successResponse = mGson.fromJson(resultData, new TypeToken<SuccessResponse<List<AddressResult>>>() {
                }.getType());
                String errorMsg = "修改收货地址失败";
                if(successResponse != null && successResponse.Success){
                    // Same rule as for adding: a Result above 0 is success, and Reason, when
                    // present, is the message passed on.
                    AddressResult addressResult = successResponse.Content.get(0);
                    if(addressResult != null && addressResult.Result > 0){
                        listener.onResponse(StringUtils.isEmpty(addressResult.Reason) ? "修改收货地址成功":addressResult.Reason);
                    }else {
                        listener.onError(addressResult == null || StringUtils.isEmpty(addressResult.Reason) ? errorMsg: addressResult.Reason);
                    }
                }else{
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? errorMsg: successResponse.Message);
                }
            }

            @Override
            public void onError(String errMsg) {
                listener.onError("修改收货地址失败");
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    /**
     * 根据地址Id删除指定地址
     * @param id
     * @param listener
     */
    public void requestDeleteAddressData(int id, final MyResponseListener<String> listener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("v", "3.0");
        // Deletion sends only the address id.
        paramsMap.put("Id", String.valueOf(id));
        baseOkHttpRequest("vast.store.address.delete", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<List<AddressResult>> successResponse = mGson.fromJson(resultData, new TypeToken<SuccessResponse<List<AddressResult>>>() {
                }.getType());
                String errorMsg = "删除收货地址失败";
                if(successResponse != null && successResponse.Success){
                    // A Result above 0 on the first AddressResult marks the delete as done.
                    // Otherwise Reason, or the fixed failure text, goes to onError.
                    AddressResult addressResult = successResponse.Content.get(0);
                    if(addressResult != null && addressResult.Result > 0){
                        listener.onResponse(StringUtils.isEmpty(addressResult.Reason) ? "删除收货地址成功":addressResult.Reason);
                    }else {
                        listener.onError(addressResult == null || StringUtils.isEmpty(addressResult.Reason) ? errorMsg:addressResult.Reason);
                    }
                }else{
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? errorMsg: successResponse.Message);
                }
            }

            @Override
            public void onError(String errMsg) {
                listener.onError("删除收货地址失败");
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    /**
     * 获取运费
     * @param fkid
     * @param address
     * @param weight
     * @param listener
     */
    public void requestFreightData(int fkid,  int address, double weight, final MyResponseListener<Double> listener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("v", "3.0");
        paramsMap.put("FKId", "" + fkid);
        paramsMap.put("FKFlag", "2");
        // FKFlag is fixed at 2. Weight is sent as Java's double text, so 1.5 stays 1.5 and 2
        // becomes 2.0.
        paramsMap.put("Weight", "" + weight);
        paramsMap.put("AddressId", "" + address);
        baseOkHttpRequest("vast.order.freight.get", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<Double> successResponse = mGson.fromJson(resultData, new TypeToken<SuccessResponse<Double>>() {
                }.getType());
                if(successResponse != null && successResponse.Success){
                    // Content is the freight amount as a Double and is passed on as it is,
                    // including null when the reply has no Content.
                    listener.onResponse(successResponse.Content);
                }else{
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "数据解析出错": successResponse.Message);
                }
            }

            @Override
            public void onError(String errMsg) {
                listener.onError(errMsg);
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    /**
     * 获取运费计算模式
     * @param listener
     */
    public void requestFreightMode(final MyResponseListener<Integer> listener){
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("v", "3.0");
        // Unlike the other calls, FKFlag and FKId here come from the proprietor values rather than
        // from fixed values or the store id.
        paramsMap.put("FKFlag", "" + getProprietor());
        paramsMap.put("FKId", "" + getProprietorId());

        baseOkHttpRequest("vast.annex.delivery.getfeemode", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                // The first parse uses the raw SuccessResponse type, so the shape of Content can
                // be tested before a typed parse.
                SuccessResponse temp = mGson.fromJson(resultData, new TypeToken<SuccessResponse>() {
                }.getType());

                if (temp != null && temp.Success) {
                    Integer code;
                    // A string Content such as 2 is taken as the mode directly. Integer.parseInt
                    // throws on text that is not a number.
                    if (temp.Content != null && temp.Content.getClass() == String.class) {
                        code = Integer.parseInt((String) temp.Content);
                        listener.onResponse(code);
                        return;
                    }
                } else {
                    listener.onError(temp == null || TextUtils.isEmpty(temp.Message) ? "数据解析出错":temp.Message);
                    return;
                }

                // Reached only on success with a Content that is not a string, for example an
                // object. The body is parsed again as SuccessResponse<FreightMode>, and its
                // FeeMode is reported.
                SuccessResponse<FreightMode> successResponse = mGson.fromJson(resultData, new TypeToken<SuccessResponse<FreightMode>>() {
                }.getType());
                FreightMode requestBean = successResponse.Content;
                listener.onResponse(requestBean.FeeMode);
            }

            @Override
            public void onError(String errMsg) {
                listener.onError(errMsg);
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    /**
     * 获取发票信息
     * @param listener
     */
    public void requestInvoiceInfo(final MyResponseListener<OrderInvoice> listener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("v", "3.0");
        paramsMap.put("FKFlag", "2");
        // FKFlag is fixed at 2, and the store id and token are sent as text through
        // String.valueOf.
        paramsMap.put("StoreId", String.valueOf(getStoreId()));
        paramsMap.put("Token", String.valueOf(getStoreToken()));
        baseOkHttpRequest("vast.order.invoice.info", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<ArrayList<OrderInvoice>> successResponse = mGson.fromJson(resultData, new TypeToken<SuccessResponse<ArrayList<OrderInvoice>>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    OrderInvoice orderInvoice = null;
                    if (successResponse.Content != null && !successResponse.Content.isEmpty()) {
                        // The first invoice in Content is reported, and the return skips the null
                        // report below.
                        orderInvoice = successResponse.Content.get(0);
                        listener.onResponse(orderInvoice);
                        return;
                    }
                }else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "数据解析出错":successResponse.Message);
                    return;
                }
                // Reached only on success with empty or missing Content, so callers must accept a
                // null invoice here.
                listener.onResponse(null);
            }

            @Override
            public void onError(String errMsg) {
                listener.onError(errMsg);
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    /**
     * 获取店铺免运费的价格
     * @param listener
     */
    public void requestStoreFreeFreight(final MyResponseListener<Integer> listener){
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("v", "3.0");
        paramsMap.put("Token", getStoreToken());
        baseOkHttpRequest("vast.store.shop.b2borderfreefreight", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                // Content, read as an Integer, is passed on unchanged; a missing Content arrives
                // as null.
                SuccessResponse<Integer> successResponse = mGson.fromJson(resultData, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if(successResponse != null && successResponse.Success){
                    listener.onResponse(successResponse.Content);
                }else{
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "数据解析出错": successResponse.Message);
                }
            }

            @Override
            public void onError(String errMsg) {
                listener.onError(errMsg);
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    /**
     * 提交订单
     */
    public void commitOrderData(final OrderData orderData, final MyResponseListener<OrderResult> listener){
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("v", "3.0");
        // Order submission sends the token under the key token, together with ManagerId, StoreId
        // and IsClerk fixed at 0.
        paramsMap.put("token", getStoreToken());
        paramsMap.put("ManagerId", "" + getManagerId());
        paramsMap.put("StoreId", "" + getStoreId());
        paramsMap.put("IsClerk", "0");
        // composeOrderData runs before the request is issued. An OrderData missing its address,
        // its supplier list or the invoice object for its InvoiceType therefore throws here,
        // before any network call.
        paramsMap.put("order", composeOrderData(orderData));
        baseOkHttpRequest("vast.order.trade.submits", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<OrderResult> orderResultSuccessResponse = mGson.fromJson(resultData, new TypeToken<SuccessResponse<OrderResult>>() {
                }.getType());
                if (orderResultSuccessResponse != null && orderResultSuccessResponse.Success){
                    listener.onResponse(orderResultSuccessResponse.Content);
                }else{
                    String errorMsg = "订单信息提交失败，请稍后再试";
                    listener.onError(orderResultSuccessResponse == null || TextUtils.isEmpty(orderResultSuccessResponse.Message) ? errorMsg: orderResultSuccessResponse.Message);
                }
            }

            @Override
            public void onError(String errMsg) {
                String errorMsg = "订单信息提交失败，请稍后再试";
                // Keeps the transport message and uses the generic failure text only when that
                // message is empty.
                listener.onError(StringUtils.isEmpty(errMsg) ? errorMsg:errMsg);
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    /**
     * 保存支付凭证
     * @param orderId
     * @param strings
     * @param listener
     */
    public void saveOrderVoucher(int orderId, String strings, final MyResponseListener<String> listener){
        HashMap<String,String> paramsMap = new HashMap<>();
        // This call sends version 2.0, where the other calls in this class send 3.0.
        paramsMap.put("v", "2.0");
        paramsMap.put("OrderId", "" + orderId);
        // Credentials is sent exactly as the caller built the string.
        paramsMap.put("Credentials", strings);
        baseOkHttpRequest("vast.order.trade.savecred", paramsMap, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {

                SuccessResponse successResponse = mGson.fromJson(resultData, SuccessResponse.class);
                if(successResponse != null && successResponse.Success){
                    // Content is passed on as text through toString(); a missing Content gives "".
                    listener.onResponse(successResponse.Content != null ? successResponse.Content.toString() : "");
                }else{
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "数据解析出错":successResponse.Message);
                }

            }

            @Override
            public void onError(String errMsg) {
                // Transport errors always show the fixed save-failure text.
                listener.onError("保存凭证失败，请稍后再试！");
            }

            @Override
            public void onComplete(String resultData) {

            }
        });
    }

    // 转义XML特殊字符
    private static String escapeXml(Object value) {
        // String.valueOf turns null into the text null, so a missing field is written as null in
        // the XML.
        String text = String.valueOf(value);
        // & is replaced first, so the & inside the entities added afterwards is not escaped again:
        // A&B<1> becomes A&amp;B&lt;1&gt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Serializes an OrderData into the XML sent as the order parameter: a root with an empty
     * action, the Buy summary, one Supplier per SupplierOrder, the Consignee from AddressData, and
     * an Invoice block. Free text such as addresses, names and remarks goes through escapeXml,
     * while ids, amounts, ProductIds, ProductInfo and CouponIds are appended as they are.
     * AddressData and supplierOrders must be non-null.
     */
    public String composeOrderData(OrderData orderData) {
        StringBuilder builder = new StringBuilder();
        builder.append("<root>");
        builder.append("<action></action>");

        //订单第1级信息
        builder.append("<Buy>");
        // These values are appended without escaping; string concatenation writes a null as the
        // text null.
        builder.append("<ProductIds>" + orderData.ProductIds + "</ProductIds>");
        builder.append("<ProductInfo>" + orderData.ProductInfo + "</ProductInfo>");
        builder.append("<AddressId>" + orderData.AddressData.Id + "</AddressId>");
        builder.append("<AddressProvince>" + escapeXml(orderData.AddressData.Province) + "</AddressProvince>");
        builder.append("<PayTypeId>" + orderData.PayType + "</PayTypeId>");
        builder.append("<Payables>" + orderData.PayPrice + "</Payables>");//订单的总价格
        builder.append("<AccountDeductionIntegral>" + orderData.DeductionIntegral + "</AccountDeductionIntegral>");//已经抵扣的积分数量
        builder.append("<IsDelivery>" + orderData.IsDelivery + "</IsDelivery>");
        builder.append("<InvoiceType>" + orderData.InvoiceType + "</InvoiceType>");
        builder.append("<CouponIds>" + orderData.CouponIds + "</CouponIds>");
        // An empty or null remark gives an empty BuyRemark element; any other remark is escaped.
        builder.append("<BuyRemark>" + (TextUtils.isEmpty(orderData.BuyRemark) ? "" : escapeXml(orderData.BuyRemark)) + "</BuyRemark>");
        builder.append("</Buy>");

        //供应商信息
        builder.append("<Suppliers>");
        // One Supplier element is written per entry, in list order; an empty list gives an empty
        // Suppliers element.
        for (SupplierOrder supplierOrder : orderData.supplierOrders) {
            builder.append("<Supplier>");
            builder.append("<SupplierId>" + supplierOrder.SupplierId + "</SupplierId>");
            builder.append("<BuyRemark>" + (TextUtils.isEmpty(supplierOrder.BuyRemark) ? "" : escapeXml(supplierOrder.BuyRemark)) + "</BuyRemark>");
            builder.append("<Coupon>");
            // With no coupon chosen, the Coupon element still appears, with CouponId 0 and an
            // empty number and password.
            builder.append("<CouponId>" + (supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null ? supplierOrder.coupon.Coupon.Id : 0) + "</CouponId>");
            builder.append("<CouponNumber>" + (supplierOrder.coupon != null && supplierOrder.coupon.CouponNumber != null ? supplierOrder.coupon.CouponNumber : "") + "</CouponNumber>");
            builder.append("<CouponPassword>" + (supplierOrder.coupon != null && supplierOrder.coupon.CouponPassword != null ? supplierOrder.coupon.CouponPassword : "") + "</CouponPassword>");
            builder.append("</Coupon>");
            builder.append("</Supplier>");
        }
        builder.append("</Suppliers>");

        //收货地址信息
        builder.append("<Consignee>");
        // Consignee repeats the province already written in Buy and adds the rest of the address,
        // each field escaped.
        builder.append("<Province>" + escapeXml(orderData.AddressData.Province) + "</Province>");
        builder.append("<City>" + escapeXml(orderData.AddressData.City) + "</City>");
        builder.append("<Area>" + escapeXml(orderData.AddressData.Area) + "</Area>");
        builder.append("<Address>" + escapeXml(orderData.AddressData.Address) + "</Address>");
        builder.append("<Name>" + escapeXml(orderData.AddressData.Name) + "</Name>");
        builder.append("<Mobile>" + escapeXml(orderData.AddressData.Mobile) + "</Mobile>");
        builder.append("</Consignee>");


        //发票信息
        builder.append("<Invoice>");
        // InvType is always written. Type 1 adds the common-invoice fields, type 2 adds the VAT
        // fields, and any other value leaves only InvType.
        builder.append("<InvType>" + orderData.InvoiceType + "</InvType>");
        if (orderData.InvoiceType == 1) {//普通发票
            // InvoiceType 1 requires a non-null CommonInvoice; its Type goes out unescaped as
            // TaxpayerType, and Rise becomes InvTitle.
            builder.append("<TaxpayerType>" + orderData.CommonInvoice.Type + "</TaxpayerType>");
            builder.append("<InvTitle>" + escapeXml(orderData.CommonInvoice.Rise) + "</InvTitle>");
            builder.append("<Code>" + escapeXml(orderData.CommonInvoice.Code) + "</Code>");
            builder.append("<Content>" + escapeXml(orderData.CommonInvoice.Content) + "</Content>");
        } else if (orderData.InvoiceType == 2) {//增值税发票
            // InvoiceType 2 requires a non-null IncrementInvoices. Unit is written as Name and
            // TaxCode as Code.
            builder.append("<Name>" + escapeXml(orderData.IncrementInvoices.Unit) + "</Name>");
            builder.append("<Code>" + escapeXml(orderData.IncrementInvoices.TaxCode) + "</Code>");
            builder.append("<Address>" + escapeXml(orderData.IncrementInvoices.RegisterAddress) + "</Address>");
            builder.append("<Tel>" + escapeXml(orderData.IncrementInvoices.Phone) + "</Tel>");
            builder.append("<Bank>" + escapeXml(orderData.IncrementInvoices.BankName) + "</Bank>");
            builder.append("<Account>" + escapeXml(orderData.IncrementInvoices.BankAccount) + "</Account>");
            builder.append("<PostAddress>" + escapeXml(orderData.IncrementInvoices.ExpressAddress) + "</PostAddress>");
        }
        builder.append("</Invoice>");
        builder.append("</root>");
        return builder.toString();

    }

    /**
     * Returns the first stored CommonInvoice, or null when a DbException occurs. After
     * saveOrUpdateCommonInvoice there is at most one row to find.
     */
    public CommonInvoice findCommonInvoice() {
        try {
            return db.findFirst(CommonInvoice.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveOrUpdateCommonInvoice(CommonInvoice invoice) {
        try {
            // Dropping the table before saving removes every earlier invoice, so at most one
            // remains. If save then fails, the old invoice is already gone.
            db.dropTable(CommonInvoice.class);
            db.save(invoice);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public IncrementInvoice findIncrementInvoice() {
        try {
            // Returns the first stored IncrementInvoice, or null when a DbException occurs.
            return db.findFirst(IncrementInvoice.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveOrUpdateIncrementInvoice(IncrementInvoice invoice) {
        try {
            // Same drop-then-save rule as for the common invoice: only the newly saved invoice is
            // kept.
            db.dropTable(IncrementInvoice.class);
            db.save(invoice);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears one goods entry from the local cart and refreshes its product's total. The order
     * matters: the row is zeroed first, so the sum below counts it as 0. For example, with goods
     * rows of GoodsNumber 3 and 2 under one product, deleting the first leaves ProductNum at 2.
     */
    public void deleteGoods(Goods goods) {
        if (goods == null) {
            return;
        }
        try {
            // The goods' GoodsId is passed as the second argument of the two-int overload.
            deleteGoods(goods.SupplierId, goods.GoodsId);
            // Sums GoodsNumber over every goods row of the same supplier and product, including
            // rows that were zeroed earlier.
            List<Goods> goodsList = db.selector(Goods.class).where("SupplierId", "=", goods.SupplierId).and("ProductId", "=", goods.ProductId).findAll();
            double productNum = 0;
            if (goodsList != null) {
                for (Goods good : goodsList) {
                    productNum += good.GoodsNumber;
                }
            }
            // Writes the sum, which is 0 when no rows are found, to the product row.
            updateProductNum(goods.SupplierId, goods.ProductId, productNum);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first goods row matching the supplier id with a GoodsId equal to the second
     * argument. It clears that row's quantity, cart count and add time instead of deleting it, and
     * writes only those three columns. When nothing matches, nothing changes.
     */
    public void deleteGoods(int id,int productId) {
        try {
            Goods goods = db.selector(Goods.class).where("SupplierId", "=", id).and("GoodsId", "=", productId).findFirst();
            if (goods != null) {
                goods.GoodsNumber = 0;
                goods.CartCount = 0;
                goods.AddCartTime = 0L;
                db.update(goods, "GoodsNumber", "CartCount","AddCartTime");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateProductNum(int supplierId, int productId, double productNum) {
        try {
            // Writes only ProductNum, on the first product row for this supplier and product. A
            // missing row is left absent, and a DbException is logged and otherwise ignored.
            Product product = db.selector(Product.class).where("SupplierId", "=", supplierId).and("ProductId", "=", productId).findFirst();
            if (product != null) {
                product.ProductNum = productNum;
                db.update(product, "ProductNum");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
