/*
 * Runs the supplier's goods-management calls against a remote API and turns each JSON reply into a
 * listener callback. Every request method builds a string parameter map with the same version,
 * flag and supplier id entries, sends it through the base class's cached or uncached request
 * helper, parses the reply into SuccessResponse with Gson, and hands Content or an error text to
 * the given MyResponseListener. One shared instance is created lazily from the application
 * context. Saving a product also writes the server-assigned ids back into the caller's AddProduct,
 * so later saves of the same object update rather than add.
 */
package com.example.ecrbtb.mvp.supplier.goods.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNumResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GoodsBiz extends BaseBiz {
    /**
     * Static so the holder class can read it when it builds the single instance; each getInstance
     * call with a non-null context overwrites it.
     */
    private static Context mContext;

    public GoodsBiz(Context context) {
        super(context);
    }

    /**
     * 单例（静态内部类）
     */
    public static GoodsBiz getInstance(Context context) {
        // Storing the application context rather than the caller's avoids holding an Activity; a
        // null context leaves the previous value in place.
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        // The holder class is initialised on this first access, so the instance gets whatever
        // mContext holds at the first call; later contexts do not reach the existing instance.
        return GoodsBiz.SingletonHolder.INSTANCE;
    }

    /**
     * Lazy singleton holder: the JVM initialises INSTANCE once, when SingletonHolder is first
     * touched, which makes creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static GoodsBiz INSTANCE = new GoodsBiz(mContext);
    }

    /**
     * 获取价格规则数据
     */
    public String getPriceRulesData(Product product) {
        // Only the value 1 selects the deduction branch; any other IsDeduction value, including 0,
        // falls through to the sale-mode rules.
        if (product.IsDeduction == 1) {
            //启用积分抵扣
            return getDeductionPrice(product.SalesPrice, product.SalesIntegral);
        } else {
            //未启用积分抵扣，按销售模式获取
            return getRulesBySaleMode(product.SaleMode, product.SalesPrice, product.SalesIntegral);
        }
    }

    /**
     * Same branching as the Product overload, but the deduction branch here goes through
     * getRulesByDeduction rather than getDeductionPrice.
     */
    public String getPriceRulesData(Goods goods) {
        if (goods.IsDeduction == 1) {
            //启用积分抵扣
            return getRulesByDeduction(goods.SalesPrice, goods.SalesIntegral);
        } else {
            //未启用积分抵扣，按销售模式获取
            return getRulesBySaleMode(goods.SaleMode, goods.SalesPrice, goods.SalesIntegral);
        }
    }

    /**
     * 请求分类数据
     *
     * @param hasCache   是否使用缓存
     * @param ParentId   上级分类编号
     * @param Keyword    搜索关键字
     * @param onResponse MyResponseListener<List<Category>> 接口回调
     */
    public void requestCategoryDate(boolean hasCache, int ParentId, String Keyword, final MyResponseListener<List<Category>> onResponse) {
        // Common parameters: API version, the flag value 2 and the supplier id as FKId, plus the
        // token for this call.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        map.put("Token", getToken());
        map.put("ParentId", String.valueOf(ParentId));//上级分类编号
        // Keyword is put as given, so a null keyword is stored as a null map value.
        map.put("Keyword", Keyword);

        // hasCache lets the caller choose whether the base helper may serve this method's reply
        // from its cache.
        baseOkHttpRequestByCache(hasCache, "vast.mall.category.choose", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                // The anonymous TypeToken subclass keeps the generic List<Category> type so Gson
                // builds Category objects instead of maps.
                SuccessResponse<List<Category>> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<List<Category>>>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    onResponse.onResponse(mResponse.Content);
                } else {
                    // A null parse result or an empty server message both fall back to the generic
                    // parse-error text, so the listener always gets a non-empty message here.
                    onResponse.onError(mResponse == null || TextUtils.isEmpty(mResponse.Message) ? "数据解析出错" : mResponse.Message);
                }
            }

            @Override
            public void onError(String message) {
                onResponse.onError(message);
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    /**
     * 加载商品分页数据
     *
     * @param listType   列表类型
     * @param categoryid 当前分类
     * @param keywords   搜索关键字
     */
    public void requestGoodsListData(boolean hasCache, String listType, int categoryid, String keywords, int PageIndex, final MyResponseListener<GoodsListResponse> onResponse) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        map.put("Token", getToken());
        // The filter is sent as an XML fragment; for listType "1", category 5 and no keywords it
        // reads <listtype>1</listtype><categoryid>5</categoryid><keywords><![CDATA[]]></keywords>
        // followed by the status clause.
        StringBuilder sb = new StringBuilder();
        sb.append("<listtype>").append(listType);
        sb.append("</listtype><categoryid>").append(categoryid);
        // Wrapping keywords in CDATA lets characters such as < or & in a search term pass as text
        // instead of breaking the XML.
        sb.append("</categoryid><keywords><![CDATA[");
        sb.append(TextUtils.isEmpty(keywords) ? "" : keywords);
        // Oper="!=" asks for every status except -1, so items with that status are left out of the
        // list.
        sb.append("]]></keywords><status Oper=\"!=\">-1</status>");
        map.put("Condition", sb.toString());
        map.put("PageIndex", String.valueOf(PageIndex));
        // Fixed page size of 20, newest first by descending Id; PageIndex picks which page.
        map.put("PageSize", String.valueOf(20));
        map.put("OrderBy", "<Id>DESC</Id>");
        baseOkHttpRequestByCache(hasCache, "vast.mall.management.productpage", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<GoodsListResponse> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<GoodsListResponse>>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    onResponse.onResponse(mResponse.Content);
                } else {
                    onResponse.onError(mResponse == null || TextUtils.isEmpty(mResponse.Message) ? "数据解析出错" : mResponse.Message);
                }
            }

            @Override
            public void onError(String message) {
                onResponse.onError(message);
            }

            @Override
            public void onComplete(String msg) {
            }
        });
    }

    /**
     * 加载商品数量
     *
     * @param categoryid 当前分类
     * @param keywords   搜索关键字
     */
    public void requestGoodsNumData(boolean hasCache, int categoryid, String keywords, final MyResponseListener<GoodsNum> onResponse) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        map.put("Token", getToken());
        StringBuilder sb = new StringBuilder();
        sb.append("<categoryid>");
        sb.append(categoryid);
        // Same category and keyword filter as the list request but without listtype or status, so
        // the count covers those cases together.
        sb.append("</categoryid><keywords><![CDATA[");
        sb.append(TextUtils.isEmpty(keywords) ? "" : keywords);
        sb.append("]]></keywords>");
        map.put("Condition", sb.toString());
        baseOkHttpRequestByCache(hasCache, "vast.mall.management.productsum", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<GoodsNumResponse> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<GoodsNumResponse>>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    // Only the first Data entry is delivered; an empty or missing Data list is
                    // reported as a count failure rather than passed on as null.
                    if (mResponse.Content.Data != null && !mResponse.Content.Data.isEmpty()) {
                        onResponse.onResponse(mResponse.Content.Data.get(0));
                    } else {
                        onResponse.onError("获取商品数量失败");
                    }
                } else {
                    onResponse.onError(mResponse == null || TextUtils.isEmpty(mResponse.Message) ? "数据解析出错" : mResponse.Message);
                }
            }

            @Override
            public void onError(String message) {
                onResponse.onError(message);
            }

            @Override
            public void onComplete(String msg) {
            }
        });
    }

    /**
     * 加载商品详情数据
     *
     * @param id 商品编号
     */
    public void requestGoodsInfoData(int id, final MyResponseListener<GoodsResponse> onResponse) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        map.put("id", String.valueOf(id));

        // Uses the overload without a cache flag, so caching for details is left to the base
        // helper's default; no Token is added to this request.
        baseOkHttpRequestByCache("vast.mall.management.productinfo", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                // First parse reads only the Success and Message fields; the reply is parsed a
                // second time with the list type only when Success is true.
                SuccessResponse mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<List<GoodsResponse>>>() {
                    }.getType());
                    if (mResponse.Content != null && !((List) mResponse.Content).isEmpty()) {
                        // The server returns the detail as a one-element list; only element 0 is
                        // used.
                        GoodsResponse goodsResponse = ((List<GoodsResponse>) mResponse.Content).get(0);

                        // Sorts the goods list by its elements' natural order before delivery, so
                        // the list must hold Comparable elements.
                        Collections.sort(goodsResponse.Goods);//排序
                        onResponse.onResponse(goodsResponse);
                    } else {
                        onResponse.onError("获取数据失败");
                    }
                } else {
                    onResponse.onError(mResponse == null || TextUtils.isEmpty(mResponse.Message) ? "数据解析出错" : mResponse.Message);
                }
            }

            @Override
            public void onError(String message) {
                onResponse.onError(message);
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    /**
     * 获取商品是否被引用报价信息
     *
     * @param id ProductId 商品编号
     */
    public void requestProductIsQuoted(int id, final MyResponseListener<Integer> onResponse) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        map.put("Token", getToken());
        map.put("ProductId", id + "");

        // Uncached request, so the quoted flag is always fetched fresh.
        baseOkHttpRequest("vast.mall.product.isquoted", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<Integer> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    // Content is the Integer the server returns for the quoted check, passed
                    // through unchanged.
                    onResponse.onResponse(mResponse.Content);
                } else {
                    onResponse.onError(mResponse == null || TextUtils.isEmpty(mResponse.Message) ? "数据解析出错" : mResponse.Message);
                }
            }

            @Override
            public void onError(String message) {
                onResponse.onError(message);
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    //商品设置（保存商品信息）
    public void commitSaveGoodsData(final AddProduct product, final MyResponseListener<String> onResponse) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        // This Gson instance writes only @Expose fields, so unannotated fields of AddProduct and
        // its children are not sent.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String content = gson.toJson(product);
        // Integer.MAX_VALUE marks an open-ended tier max (a double, written 2.147483647E9); its text
        // is replaced across the whole JSON, so {"MaxQuantity":2.147483647E9} is sent as {"MaxQuantity":""}.
        content = content.replace(String.valueOf((double) Integer.MAX_VALUE), "\"\"");//修改设置null时值为int最大值的情况
        map.put("product", content);

        baseOkHttpRequest("vast.mall.management.productsave", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                // Plain class parse to check Success first; the typed AddProduct parse happens
                // only on success.
                SuccessResponse mResponse = mGson.fromJson(response, SuccessResponse.class);
                if (mResponse != null && mResponse.Success) {
                    mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<AddProduct>>() {
                    }.getType());
                    AddProduct bean = (AddProduct) mResponse.Content;
                    //将返回的商品编号填充到添加对象里
                    if (product.Id == 0) {
                        // A product Id of 0 means the product is new, so it takes the id the
                        // server assigned; an existing Id is kept.
                        product.Id = bean.Id;
                    }
                    //将返回的品种编号填充到新增的品种对象里
                    if (product.Goods != null && bean.Goods != null) {
                        // Ids are matched by position: with sent Goods ids [12, 0, 0] and returned
                        // ids [12, 30, 31], the result is [12, 30, 31]. This relies on the server
                        // returning goods in the order they were sent, and returned entries beyond
                        // its list size are skipped.
                        int index = 0;
                        for (AddGoods goods : product.Goods) {
                            if (goods.Id == 0 && bean.Goods.size() > index) {
                                goods.Id = bean.Goods.get(index).Id;
                            }
                            index++;
                        }
                    }
                    // The server's Message, not Content, is delivered as the success text.
                    onResponse.onResponse(mResponse.Message);
                } else {
                    onResponse.onError(mResponse == null || TextUtils.isEmpty(mResponse.Message) ? "数据解析出错" : mResponse.Message);
                }
            }

            @Override
            public void onError(String message) {
                // With an empty error, the fallback text says save when the product already has an
                // id and add when it does not.
                onResponse.onError(TextUtils.isEmpty(message) ? ((product.Id > 0 ? "保存" : "添加") + "商品信息失败") : message);
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    //商品上下架
    public void commitSetShelved(int productId, final int shelved, final MyResponseListener<String> onResponse) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        map.put("id", String.valueOf(productId));
        // shelved is sent as given; the error text below treats values above 0 as putting the item
        // on shelf and anything else as taking it off.
        map.put("shelved", String.valueOf(shelved));
        baseOkHttpRequest("vast.mall.management.setshelved", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<String> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    onResponse.onResponse(mResponse.Content);
                } else {
                    onResponse.onError(mResponse == null || TextUtils.isEmpty(mResponse.Message) ? "数据解析出错" : mResponse.Message);
                }
            }

            @Override
            public void onError(String message) {
                onResponse.onError(TextUtils.isEmpty(message) ? ((shelved > 0 ? "商品上架" : "商品下架") + "失败") : message);
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    /**
     * 设置商品状态（删除或恢复）
     *
     * @param id     商品编号
     * @param status 商品状态
     */
    public void commitSetStatus(int id, final int status, final MyResponseListener<String> onResponse) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        map.put("id", String.valueOf(id));
        map.put("status", String.valueOf(status));
        baseOkHttpRequest("vast.mall.management.setstatus", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<String> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    onResponse.onResponse(mResponse.Content);
                } else {
                    onResponse.onError(mResponse == null || TextUtils.isEmpty(mResponse.Message) ? "数据解析出错" : mResponse.Message);
                }
            }

            @Override
            public void onError(String message) {
                // status above 0 is reported as a restore failure and 0 or below as a delete
                // failure, matching the two uses of this call.
                onResponse.onError(TextUtils.isEmpty(message) ? ((status > 0 ? "恢复" : "删除") + "商品失败") : message);
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    /**
     * 获取商品规格数据
     *
     * @param selectedList List<ChooseSpec>   已选择的规格对象的列表
     */
    public void requestChooseSpecDate(List<ChooseSpec> selectedList, final MyResponseListener<List<ChooseSpec>> onResponse) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        //已选择的规格的编号列表（通过规格的编号列表加载筛选指定的规格数据）
        if (selectedList != null && !selectedList.isEmpty()) {
            // Builds a comma list of the chosen spec ids above 0; specs with ids 3, 0 and 7 give
            // "3,7".
            StringBuffer buffer = new StringBuffer();
            for (ChooseSpec spec : selectedList) {
                if (spec.Id > 0) {
                    buffer.append(spec.Id + ",");
                }
            }
            // If no selected spec has a positive id, the ids parameter is left out entirely and
            // the request goes without that filter.
            if (buffer.length() > 0) {
                String content = buffer.toString();
                // Every appended id carries a trailing comma, so the last one is cut off here.
                if (content.endsWith(",")) {
                    content = content.substring(0, content.length() - 1);
                }
                map.put("ids", content);
            }
        }

        baseOkHttpRequest("vast.mall.specification.choose", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<List<ChooseSpec>> resources = mGson.fromJson(response, new TypeToken<SuccessResponse<List<ChooseSpec>>>() {
                }.getType());
                if (resources != null && resources.Success) {
                    onResponse.onResponse(resources.Content);
                } else {
                    onResponse.onError(resources == null || TextUtils.isEmpty(resources.Message) ? "数据解析出错" : resources.Message);
                }
            }

            @Override
            public void onError(String message) {
                onResponse.onError(message);
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

    //修改供应商商品
    public void commitUpdateGoodsData(AddProduct product, final MyResponseListener<String> onResponse) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String content = gson.toJson(product);
        // Same open-ended maximum replacement as in commitSaveGoodsData, applied before the update
        // is sent.
        content = content.replace(String.valueOf((double) Integer.MAX_VALUE), "\"\"");//修改设置null时值为int最大值的情况
        map.put("product", content);
        baseOkHttpRequest("vast.mall.management.updatesupplierproduct", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                // Content is read as Integer but not used; only Message is passed on, unlike the
                // save path, which also copies ids back.
                SuccessResponse<Integer> mResponse = mGson.fromJson(response, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (mResponse != null && mResponse.Success) {
                    onResponse.onResponse(mResponse.Message);
                } else {
                    onResponse.onError(mResponse == null || TextUtils.isEmpty(mResponse.Message) ? "数据解析出错" : mResponse.Message);
                }
            }

            @Override
            public void onError(String message) {
                // An empty error falls back to a fixed failure text for updating the referenced
                // product.
                onResponse.onError(TextUtils.isEmpty(message) ? "修改引用商品信息失败" : message);
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }

}
