/*
 * Fetches what a product detail screen shows and adds or removes the product as a favourite. That
 * covers the product itself, its parameters, panic-buy terms, gifts, coupons, a random product
 * list, online service contacts, and product and supplier ratings. Each request method fills a
 * parameter map and passes it, with a remote method name such as vast.mall.product.get and an
 * IDataResponse, to a base-class request helper. The callback turns the JSON into beans and hands
 * them, or an error text, to the caller's MyResponseListener. Only the detail request parses its
 * JSON by hand and also writes the product into the local table that findProductById reads.
 */
package com.example.ecrbtb.mvp.detail.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ProductVideo;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.detail.bean.OnlineService;
import com.example.ecrbtb.mvp.detail.bean.ProductComments;
import com.example.ecrbtb.mvp.detail.bean.ProductParams;
import com.example.ecrbtb.mvp.detail.bean.SupplierComments;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class DetailBiz extends BaseBiz {

    /**
     * Application context kept by getInstance; it is read only once, when SingletonHolder first
     * builds INSTANCE, so only the context passed on the first getInstance call reaches the
     * instance.
     */
    private static Context mContext;
    public DetailBiz(Context context) {
        super(context);
    }

    /**
     * Storing getApplicationContext instead of the passed context keeps the shared instance from
     * holding on to a screen's context; a null context leaves mContext as it was.
     */
    public static DetailBiz getInstance(Context context){
        if(context!=null){
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }
    /**
     * The holder class is loaded only when INSTANCE is first read inside getInstance, after
     * mContext has been set, and its initializer runs once, so every caller shares one DetailBiz.
     */
    private static class SingletonHolder{
        private static DetailBiz INSTANCE = new DetailBiz(mContext);
    }

    //获取详情信息
    public void requestDetailData(int fkId, int pid, int goodsId, final MyResponseListener<Product> listener){
        // Requests the detail of one product of supplier fkId and reports one Product per entry of
        // Content.main. Each entry is parsed field by field with defaults rather than by Gson,
        // then merged into the local Product table before being handed on.
        Map<String,String> params = new HashMap<>();
        // The v value differs per call: the detail, gifts, parameter, random list, comment and
        // favourite calls send 3.0, while panic-buy, coupons and online service send 2.0.
        params.put("v","3.0");
        params.put("FKId",fkId+"");
        params.put("FKFlag","2");
        params.put("pid",pid+"");
        params.put("gid",goodsId+"");
        params.put("isup","true");
        // fields names the columns wanted for main; keys read below that are not in this list,
        // such as price or virtualstock, simply take their defaults when absent.
        params.put("fields", "fkid,fkname,selfoperate,pid,productname,productcode,barcode,brandname,categoryname,typename,unit,weight,intro,shelved,status,stock,sells,salemode,minprice,maxprice,minintegral,maxintegral,isdeduction,deductrate,pricetype,purchasepower,showstandintro,headintro,footintro,zerostockbuy,BuyLowerLimit,BuyUpperLimit,Guarantee");
        params.put("Token",getStoreToken());
        // The helper receives the remote method name, the parameter map and this callback, and
        // getResponseData gets the raw JSON string.
        super.baseOkHttpRequestByCache("vast.mall.product.get", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                // The raw SuccessResponse class is used only to read Success and Message; Content
                // is read again from the same JSON string with org.json below.
                SuccessResponse response = mGson.fromJson(json, SuccessResponse.class);
                if (response != null && response.Success) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // optJSONObject also yields null when Content is present but not an
                        // object, so that case is reported as no data too.
                        JSONObject content = jsonObject.has("Content")? jsonObject.optJSONObject("Content"):null;
                        if(content == null){
                            listener.onError("暂无数据");
                            return;
                        }
                        // These arrays sit beside main, not inside each entry, so every product
                        // built in the loop below gets the same pictures, video and auxiliary
                        // units.
                        JSONArray main = content.has("main") ? content.optJSONArray("main") : null;//商品信息集合
                        JSONArray pics = content.has("pics") ? content.optJSONArray("pics") : null;//商品图片集合
                        JSONArray introPics = content.has("intropics") ? content.optJSONArray("intropics") : null;//商品介绍图片集合
                        JSONArray auxiliaryunits = content.has("auxiliaryunits") ? content.optJSONArray("auxiliaryunits") : null;//辅助单位
                        String productVideo = content.has("productVideo") ? content.optString("productVideo") : null;//商品视频


                        // An empty main array ends here with the no-data message, so onResponse is
                        // never called without a product.
                        if(main == null || main.length() == 0){
                            listener.onError("暂无数据");
                            return;
                        }
                        // Each entry produces its own Product, database write and onResponse call,
                        // so a main array of two entries calls the listener twice.
                        for (int i = 0; i < main.length(); i++) {
                            JSONObject json_product = main.optJSONObject(i);

                            Product pro = new Product();
                            // Each has() check supplies a default for a missing key, but a key
                            // that is present with a value of the wrong type makes getInt,
                            // getDouble or getBoolean throw JSONException. That ends the loop and
                            // reports a parse error after any earlier entries were already
                            // delivered.
                            pro.setId(json_product.has("id")? json_product.getInt("id") : 0);
                            pro.setProductId(json_product.has("pid")? json_product.getInt("pid") : 0);
                            pro.setSupplierId(json_product.has("fkid")? json_product.getInt("fkid") : 0);
                            pro.setSupplierName(json_product.has("fkname")? json_product.getString("fkname") : "");
                            pro.setProductName(json_product.has("productname")? json_product.getString("productname") : "");
                            pro.setProductCode(json_product.has("productcode")? json_product.getString("productcode") : "");
                            pro.setBarCode(json_product.has("barcode")? json_product.getString("barcode") : "");
                            pro.setBrandName(json_product.has("brandname")? json_product.getString("brandname") : "");
                            pro.setCategoryName(json_product.has("categoryname")? json_product.getString("categoryname") : "");
                            pro.setTypeName(json_product.has("typename")? json_product.getString("typename") : "");
                            pro.setUnit(json_product.has("unit")? json_product.getString("unit") : "件");
                            // Key spelling differs between fields (ShowStandIntro, Shelved, Status
                            // next to stock, sells) and must match the server exactly, since
                            // JSONObject keys are case-sensitive.
                            pro.setShowStandIntro(json_product.has("ShowStandIntro")? json_product.getInt("ShowStandIntro") : 0);
                            pro.setHeadIntro(json_product.has("HeadIntro")? json_product.getString("HeadIntro") : "");
                            pro.setFootIntro(json_product.has("FootIntro")? json_product.getString("FootIntro") : "");
                            pro.setIntro(json_product.has("intro")? json_product.getString("intro") : "");
                            pro.setShelved(json_product.has("Shelved")? json_product.getInt("Shelved") : 0);
                            pro.setStatus(json_product.has("Status")? json_product.getInt("Status") : 0);
                            pro.setStock(json_product.has("stock") ? json_product.getDouble("stock") : 0d);
                            pro.setVirtualStock(json_product.has("virtualstock") ? json_product.getDouble("virtualstock") : 0d);
                            pro.setStockText(json_product.has("stocktext") ? json_product.getString("stocktext") : "");
                            pro.setSells(json_product.has("sells") ? json_product.getDouble("sells") : 0d);
                            pro.setMinPrice(json_product.has("minprice") ? json_product.getDouble("minprice") : 0d);
                            pro.setMaxPrice(json_product.has("maxprice") ? json_product.getDouble("maxprice") : 0d);
                            pro.setMinIntegral(json_product.has("minintegral") ? json_product.getInt("minintegral") : 0);
                            pro.setMaxIntegral(json_product.has("maxintegral") ? json_product.getInt("maxintegral") : 0);
                            pro.setSaleMode(json_product.has("salemode") ? json_product.getInt("salemode") : 0);
                            pro.setDeductrate(json_product.has("deductrate") ? (float) json_product.getDouble("deductrate") : 0f);
                            pro.setPriceType(json_product.has("pricetype") ? json_product.getInt("pricetype") : 0);
                            pro.IsFavourite = json_product.has("IsFavourite") ? json_product.getBoolean("IsFavourite") : false;
                            pro.setFavoriteId(json_product.has("FavouriteId") ? json_product.getInt("FavouriteId") : 0);
                            pro.setSelfOperate(json_product.has("selfoperate") ? json_product.getInt("selfoperate") : 0);
                            pro.setZeroStockBuy(json_product.has("ZeroStockBuy") ? json_product.getInt("ZeroStockBuy") : 0);
                            pro.setBuyLowerLimit(json_product.has("BuyLowerLimit") ? json_product.getDouble("BuyLowerLimit") : 0d);
                            pro.setBuyUpperLimit(json_product.has("BuyUpperLimit") ? json_product.getDouble("BuyUpperLimit") : 0d);
                            pro.Guarantee = json_product.has("Guarantee") ? json_product.getString("Guarantee") : "";

                            // price and weight are read as strings so that an empty value or the
                            // literal text null becomes 0 instead of failing; for example "12.5"
                            // gives 12.5 and "null" gives 0. A string that is not a number makes
                            // Double.parseDouble throw NumberFormatException, which is not a
                            // JSONException.
                            String price = "";
                            pro.setPrice(json_product.has("price") ? !StringUtils.isEmpty(price = json_product.getString("price")) && !TextUtils.equals(price, "null") ? Double.parseDouble(price) : 0d : 0d);
                            price = "";
                            pro.setWeight(json_product.has("weight")? !StringUtils.isEmpty(price = json_product.getString("weight")) && !TextUtils.equals(price, "null") ? Double.parseDouble(price): 0d : 0d);
                            String isDeductover = "";
                            // isdeduction follows the same rule but parses an int, so "1" gives 1
                            // and an empty or null value gives 0.
                            pro.setIsDeduction(json_product.has("isdeduction") ? !TextUtils.isEmpty(isDeductover = json_product.getString("isdeduction")) && !isDeductover.equals("null") ? Integer.parseInt(isDeductover) : 0 : 0);
                            String purchasepower = "";
                            // Unlike the other fields, a missing, empty or null purchasepower
                            // defaults to 1, so purchase is allowed unless the server sends 0; any
                            // other number, such as 2, also counts as true.
                            pro.setIsPurchase((json_product.has("purchasepower") ? !TextUtils.isEmpty(purchasepower = json_product.getString("purchasepower")) && !purchasepower.equals("null") ? Integer.parseInt(purchasepower) : 1 : 1) != 0);

                            if (pics != null) {
                                // Picture paths are joined with commas, taking VirtualPath when
                                // present and otherwise pic; no comma follows the last element, so
                                // three pictures a, b, c give "a,b,c".
                                StringBuffer buffer = new StringBuffer();
                                for (int j = 0; j < pics.length(); j++) {
                                    JSONObject json_pic = pics.optJSONObject(j);
                                    if (json_pic.has("VirtualPath")) {
                                        buffer.append(json_pic.getString("VirtualPath") + (j == pics.length() - 1 ? "" : ","));
                                    } else {
                                        buffer.append(json_pic.getString("pic") + (j == pics.length() - 1 ? "" : ","));
                                    }
                                }
                                pro.setPics(buffer.toString());
                            }

                            // productVideo is JSON object text that Gson parses; a video whose Id
                            // is not above 0 is dropped, and the product then gets an empty list
                            // rather than none.
                            if (!StringUtils.isEmpty(productVideo)) {
                                List<ProductVideo> videos = new ArrayList<>();

                                ProductVideo video = mGson.fromJson(productVideo, ProductVideo.class);
                                if (video != null && video.Id > 0) {
                                    videos.add(video);
                                }
                                pro.setProductVideos(videos);
                            }
                            // Each auxiliary unit element is read back as JSON text and parsed by
                            // Gson; elements that parse to null are skipped.
                            if (auxiliaryunits != null) {
                                List<AuxiliaryUnit> units = new ArrayList<>();
                                for (int j = 0; j < auxiliaryunits.length(); j++) {
                                    String unit = auxiliaryunits.optString(j);
                                    AuxiliaryUnit auxiliaryUnit = mGson.fromJson(unit, AuxiliaryUnit.class);
                                    if (auxiliaryUnit != null) {
                                        units.add(auxiliaryUnit);
                                    }
                                }
                                pro.setAuxiliaryUnits(units);
                            }

                            try {
                                // The lookup uses the requested pid and fkId, not the ids parsed
                                // from this entry.
                                Product product =  findProductById(pid,fkId);
                                // An existing row gets only the detail-page fields copied across;
                                // its price, name and other columns keep their stored values. A
                                // product not yet stored is saved whole.
                                if( product !=null){
                                    product.setBrandName(pro.getBrandName());
                                    product.setBarCode(pro.getBarCode());
                                    product.setCategoryName(pro.getCategoryName());
                                    product.setTypeName(pro.getTypeName());
                                    product.setWeight(pro.getWeight());

                                    product.setShowStandIntro(pro.getShowStandIntro());
                                    product.setHeadIntro(pro.getHeadIntro());
                                    product.setFootIntro(pro.getFootIntro());
                                    product.setIntro(pro.getIntro());
                                    product.setPics(pro.getPics());
                                    product.setStock(pro.getStock());
                                    product.IsFavourite = pro.IsFavourite;
                                    product.setFavoriteId(pro.getFavoriteId());
                                    product.setZeroStockBuy(pro.getZeroStockBuy());
                                    product.setBuyLowerLimit(pro.getBuyLowerLimit());
                                    product.setBuyUpperLimit(pro.getBuyUpperLimit());
                                    // Only the columns named here are written; each name must
                                    // match Product's column name, and a field copied above but
                                    // left out of this list would change in memory only.
                                    db.update(product,"BrandName","BarCode","CategoryName","TypeName","Weight","ShowStandIntro","HeadIntro","FootIntro","Intro","Pics","Stock","IsFavourite","FavoriteId","ZeroStockBuy","BuyLowerLimit","BuyUpperLimit");
                                }else {
                                    db.save(pro);
                                }
                            } catch (DbException e) {
                                // A database failure is only logged; the listener still receives
                                // the parsed product.
                                e.printStackTrace();
                            }
                            listener.onResponse(pro);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError("数据解析出错");
                    }
                }else {
                    // When Success is false, the server's Message is shown if it has one; a null
                    // response or empty Message falls back to the generic parse-error text. Every
                    // other request method here uses the same rule.
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error_msg) {
                // Errors from the base request are passed through to the listener unchanged.
                listener.onError(error_msg);
            }

            @Override
            public void onComplete(String completeType) {

            }

        });
    }

    //商品参数
    public void requestParamData(int fkId, int pid, final MyResponseListener<ProductParams> listener) {
        // Fetches parameter data for one product; unlike the detail request, no token is sent.
        Map<String,String> params = new HashMap<>();
        params.put("v","3.0");
        params.put("FKId",fkId+"");
        params.put("FKFlag","2");
        params.put("pid",pid+"");
        super.baseOkHttpRequestByCache("vast.mall.product.relate", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                // Content as ProductParams, which SuccessResponse.class alone could not express.
                SuccessResponse<ProductParams> response = mGson.fromJson(json, new TypeToken<SuccessResponse<ProductParams>>(){}.getType());
                if (response!=null && response.Success) {
                    // Content is forwarded as Gson built it, so it is null when the reply carries
                    // none.
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error_msg) {
                listener.onError(error_msg);
            }

            @Override
            public void onComplete(String completeType) {

            }
        });
    }

    //请求抢购商品详情
    public void requestPanicBuyDetail(int discountId, int fkId, int pid, final MyResponseListener<List<PanicBuyProduct>> listener){
        // Panic-buy details for one product: product and supplier ids go under the plural
        // ProductIds and FKIds keys with one value each, and the current store's id goes under
        // BuyFKId.
        Map<String,String> params = new HashMap<>();
        params.put("v","2.0");
        params.put("DiscountId",discountId+"");
        params.put("ProductIds",pid+"");
        params.put("FKIds",fkId+"");
        params.put("FKFlag","2");
        params.put("BuyFKId",getStoreId()+"");
        params.put("BuyFKFlag","1");
        super.baseOkHttpRequestByCache("vast.market.panicbuy.detail", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                // The reply is read as a list even though a single product id is sent.
                SuccessResponse<List<PanicBuyProduct>> response = mGson.fromJson(json, new TypeToken<SuccessResponse<List<PanicBuyProduct>>>(){}.getType());
                if (response!=null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error_msg) {
                listener.onError(error_msg);
            }

            @Override
            public void onComplete(String completeType) {

            }
        });
    }

    //请求赠品信息
    public void requestGiftsData(int fkId, int pid, final MyResponseListener<List<Gift>> listener){
        // Gifts for one product; the store token is sent under lowercase token here, while the
        // detail request uses Token.
        Map<String,String> params = new HashMap<>();
        params.put("v","3.0");
        params.put("FKId",fkId+"");
        params.put("FKFlag","2");
        params.put("pid",pid+"");
        params.put("token",getStoreToken());
        super.baseOkHttpRequestByCache("vast.mall.gifts.list", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<List<Gift>> response = mGson.fromJson(json, new TypeToken<SuccessResponse<List<Gift>>>(){}.getType());
                if (response!=null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error_msg) {
                listener.onError(error_msg);
            }

            @Override
            public void onComplete(String completeType) {

            }
        });
    }

    //优惠券
    public void requestCouponsData(int fkId, int pid, final MyResponseListener<List<Coupon>> listener) {
        // Coupons for one product: the fkId key carries the current store's id when logged in and
        // 0 otherwise, while the product's supplier id travels as formFKId. levelId is sent in
        // both cases.
        Map<String,String> params = new HashMap<>();
        params.put("v","2.0");
        params.put("productId",String.valueOf(pid));
        params.put("fkId",isLogin() ? String.valueOf(getStoreId()) : "0");
        params.put("fkFlag","1");
        params.put("levelId",String.valueOf(getLevelId()));
        params.put("formFKId",String.valueOf(fkId));
        super.baseOkHttpRequestByCache("vast.market.product.coupons", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<List<Coupon>> response = mGson.fromJson(json, new TypeToken<SuccessResponse<List<Coupon>>>(){}.getType());
                if (response!=null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error_msg) {
                listener.onError(error_msg);
            }

            @Override
            public void onComplete(String completeType) {

            }
        });
    }

    /**
     * Fetches a product list from vast.mall.product.listbyrandom for supplier fkId and product
     * pid, with topNum fixed at 2 and an empty fields value. Unlike the detail request, Gson maps
     * each Product directly and nothing is written to the database.
     */
    public void requestLikeData(int fkId, int pid, final MyResponseListener<List<Product>> listener){
        Map<String,String> params = new HashMap<>();
        params.put("v","3.0");
        params.put("FKId",fkId+"");
        params.put("FKFlag","2");
        params.put("topNum","2");
        params.put("pid",pid+"");
        params.put("storeId",getStoreId()+"");
        params.put("fields","");
        super.baseOkHttpRequestByCache("vast.mall.product.listbyrandom", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<List<Product>> response = mGson.fromJson(json, new TypeToken<SuccessResponse<List<Product>>>(){}.getType());
                if (response!=null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error_msg) {
                listener.onError(error_msg);
            }

            @Override
            public void onComplete(String completeType) {

            }
        });
    }

    /**
     * Returns the first stored Product whose ProductId and SupplierId match, or null both when
     * none matches and when the query throws; callers cannot tell those two cases apart.
     */
    public Product findProductById(int productId, int supplierId) {
        Product product = null;
        try {
            product = db.selector(Product.class)
                    .where("ProductId", "=", productId)
                    .and("SupplierId", "=", supplierId)
                    .findFirst();
        }catch (DbException e){
            e.printStackTrace();
        }
        return product;
    }

    /**
     * Sets GoodsNumber on the first stored Goods for the given supplier and product and writes
     * only that column. When no row matches nothing happens and no row is created; database errors
     * are logged and not rethrown.
     */
    public void updateSingleProductGoodsNum(int productId,int supplierId,double num){
        try {
            Goods goods = db.selector(Goods.class)
                    .where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId)
                    .findFirst();
            if(goods!=null){
                goods.setGoodsNumber(num);
                db.update(goods,"GoodsNumber");
            }
        }catch (DbException e){
            e.printStackTrace();
        }
    }

    //在线客服
    public void requestOnlineService(int fkId,final MyResponseListener<List<OnlineService>> listener){
        // Online service contacts for supplier fkId; no product id or token is sent.
        Map<String, String> params = new HashMap<>();
        params.put("v","2.0");
        params.put("FKId",String.valueOf(fkId));
        params.put("FKFlag","2");
        super.baseOkHttpRequestByCache("vast.annex.online.getonlineservice", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<List<OnlineService>> response = mGson.fromJson(json, new TypeToken<SuccessResponse<List<OnlineService>>>(){}.getType());
                if (response!=null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error_msg) {
                listener.onError(error_msg);
            }

            @Override
            public void onComplete(String completeType) {

            }
        });

    }

    //商品评论
    public void requestProductComments(int fkId, int pid, final MyResponseListener<ProductComments> listener){
        // Comments for one product, mapped by Gson into a single ProductComments object.
        Map<String, String> params = new HashMap<>();
        params.put("v","3.0");
        params.put("FKId",String.valueOf(fkId));
        params.put("FKFlag","2");
        params.put("pid",String.valueOf(pid));
        super.baseOkHttpRequestByCache("vast.mall.comments.get", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<ProductComments> response = mGson.fromJson(json, new TypeToken<SuccessResponse<ProductComments>>(){}.getType());
                if (response!=null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error_msg) {
                listener.onError(error_msg);
            }

            @Override
            public void onComplete(String completeType) {

            }
        });

    }

    //请求供应商评分
    public void requestSupplierComments(int fkid, final MyResponseListener<SupplierComments> listener){
        // Rating summary for supplier fkid, mapped by Gson into SupplierComments.
        Map<String, String> params = new HashMap<>();
        params.put("v","3.0");
        params.put("FKId",String.valueOf(fkid));
        params.put("FKFlag","2");
        super.baseOkHttpRequestByCache("vast.supplier.comments.score", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<SupplierComments> response = mGson.fromJson(json, new TypeToken<SuccessResponse<SupplierComments>>(){}.getType());
                if (response!=null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error_msg) {
                listener.onError(error_msg);
            }

            @Override
            public void onComplete(String completeType) {

            }
        });

    }


    /**
     * Adds product pid of supplier fkId as a favourite for the token sent, through
     * baseOkHttpRequest rather than the ByCache helper the read requests use; Content arrives as a
     * String.
     */
    public void requestCollection(int fkId, int pid,final MyResponseListener<String> listener) {
        Map<String,String> params = new HashMap<>();
        params.put("v","3.0");
        params.put("FKId",fkId+"");
        params.put("FKFlag","2");
        params.put("token",getStoreToken());
        params.put("ProductId",pid+"");
        super.baseOkHttpRequest("vast.mall.favorite.add", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<String> response = mGson.fromJson(json, new TypeToken<SuccessResponse<String>>(){}.getType());
                if (response!=null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error_msg) {
                listener.onError(error_msg);
            }

            @Override
            public void onComplete(String completeType) {

            }
        });

    }

    /**
     * Deletes a favourite; favoriteId is the FavouriteId value that requestDetailData stores on
     * the Product, not a product id.
     */
    public void requestCancelCollection(int fkId, int favoriteId,final MyResponseListener<String> listener) {
        Map<String,String> params = new HashMap<>();
        params.put("v","3.0");
        params.put("FKId",fkId+"");
        params.put("FKFlag","2");
        params.put("token",getStoreToken());
        // Removal sends the favourite id under "id", while adding sends the product id as "ProductId".
        params.put("id",favoriteId+"");
        super.baseOkHttpRequest("vast.mall.favorite.del", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<String> response = mGson.fromJson(json, new TypeToken<SuccessResponse<String>>(){}.getType());
                if (response!=null && response.Success) {
                    listener.onResponse(response.Content);
                }else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error_msg) {
                listener.onError(error_msg);
            }

            @Override
            public void onComplete(String completeType) {

            }
        });

    }
}
