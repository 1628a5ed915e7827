/*
 * Fetches a store's favorite products, often-bought products, buyer orders and barcode matches
 * from the server, and reads or updates goods and price rules in the local database. Each request
 * method builds a parameter map that includes the store id from the base class and sends it
 * through the base request helpers. It then parses the JSON reply with Gson into a SuccessResponse
 * and hands either the content or an error message to the caller's listener. The two product list
 * requests also save the fetched products through a shared CategoryBiz when isLoadCache is false.
 * The static context and CategoryBiz are set by getInstance, so it must get a non-null context
 * before those requests run.
 */
package com.example.ecrbtb.mvp.quick_order.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.buyorder_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ProductResponse;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

public class CollectionBiz extends BaseBiz {
    /**
     * Static so that SingletonHolder can read it when it creates INSTANCE; only getInstance
     * assigns it, and only for a non-null context.
     */
    private static Context mContext;
    private static CategoryBiz mCategoryBiz;

    public CollectionBiz(Context context) {
        super(context);
    }

    /**
     * Each call with a non-null context refreshes mContext and mCategoryBiz, but the instance
     * itself is built only once, on the first touch of SingletonHolder, with whatever mContext
     * holds at that moment.
     */
    public static CollectionBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
            mCategoryBiz = CategoryBiz.getInstance(mContext);
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM loads this holder, and so creates INSTANCE, only on first reference, which here
     * happens only inside getInstance.
     */
    private static class SingletonHolder {
        private static CollectionBiz INSTANCE = new CollectionBiz(mContext);
    }

    /**
     * Requests one page of 20 favorite products for the store (FKFlag "1", FKId = store id),
     * sorted by product name ascending; isLoadCache is handed to the base helper, which chooses
     * between cached and network data.
     */
    public void requestCollectionData(final boolean isLoadCache, int page, final MyResponseListener<ProductResponse> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "1");
        params.put("FKId", String.valueOf(getStoreId()));
        params.put("PageIndex", String.valueOf(page));
        params.put("PageSize", String.valueOf(20));
        params.put("Condition", "");
        params.put("OrderBy", "<ProductName>ASC</ProductName>");
        baseOkHttpRequestByCache(isLoadCache, "vast.mall.product.favorite", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                // The TypeToken keeps the generic ProductResponse type, which a plain class
                // literal would lose, so Content deserializes into the typed object.
                SuccessResponse<ProductResponse> response = mGson.fromJson(resultData,
                        new TypeToken<SuccessResponse<ProductResponse>>() {
                        }.getType());
                if (response == null || !response.Success) {
                    // The fixed parse-error text is used both when parsing produced null and when
                    // the server reported failure with an empty message.
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                } else {
                    // Only non-cache results are written through CategoryBiz, so a reply that was
                    // served from cache is not saved again.
                    if (!isLoadCache)
                        mCategoryBiz.saveProductData(response.Content.data);
                    listener.onResponse(response.Content);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * Same flow as requestCollectionData against the often-bought products method, but with no
     * OrderBy, so rows keep the server's order.
     */
    public void requestCommodityData(final boolean isLoadCache, int pageIndex, final MyResponseListener<ProductResponse> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "1");
        params.put("FKId", getStoreId() + "");
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(20));
        params.put("Condition", "");
        baseOkHttpRequestByCache(isLoadCache, "vast.order.trade.oftenbuyproducts", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<ProductResponse> response = mGson.fromJson(resultData,
                        new TypeToken<SuccessResponse<ProductResponse>>() {
                        }.getType());
                if (response == null || !response.Success) {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                } else {
                    if (!isLoadCache) {
                        mCategoryBiz.saveProductData(response.Content.data);
                    }
                    listener.onResponse(response.Content);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * Returns the first row that matches both ids, or null when none matches or the query throws
     * DbException.
     */
    public Goods findGoodsById(int GoodsId, int productId) {
        try {
            return db.selector(Goods.class)
                    .where("GoodsId", "=", GoodsId)
                    .and("ProductId", "=", productId)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds the item quantity to the stored count and writes back only the GoodsNumber column, e.g.
     * stored 3 plus Quantity 2 gives 5; if no matching row exists nothing changes.
     */
    public void updateGoodsNum(OrderItem orderItem) {
        Goods g = findGoodsById(orderItem.GoodsId, orderItem.ProductId);
        if (g != null) {
            try {
                g.GoodsNumber += orderItem.Quantity;
                db.update(g,"GoodsNumber");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists the store's orders as buyer (FromFKId = store id) with Status "7", 20 per page,
     * highest o.Id first; unlike the product lists, nothing is saved locally.
     */
    public void requestPurchaseData(final boolean isLoadCache, int pageIndex, final MyResponseListener<SupplierOrderResponse> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("FromFKId", String.valueOf(getStoreId()));
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(20));
        params.put("Status", "7");
        params.put("SortField", "o.Id");
        params.put("SortDirect", "DESC");
        baseOkHttpRequestByCache(isLoadCache, "vast.order.order.listbybuyers", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<SupplierOrderResponse> response = mGson.fromJson(resultData,
                        new TypeToken<SuccessResponse<SupplierOrderResponse>>() {
                        }.getType());
                if (response == null || !response.Success) {
                    // Here an empty server Message is passed on as is; only a null parse result
                    // gets the fixed text.
                    listener.onError(response == null ? "数据解析出错" : response.Message);
                } else {
                    listener.onResponse(response.Content);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * Uses the uncached request helper, so every call reaches the server.
     */
    public void requestAgainbuy(int orderId, final MyResponseListener<Integer> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "1");
        params.put("FKId", String.valueOf(getStoreId()));
        params.put("OrderId", String.valueOf(orderId));
        baseOkHttpRequest("vast.order.trade.againbuy", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                SuccessResponse<Integer> response = mGson.fromJson(resultData,
                        new TypeToken<SuccessResponse<Integer>>() {
                        }.getType());
                if (response == null || !response.Success) {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "加入进货车失败" : response.Message);
                } else {
                    // Success alone is not enough: Content must be positive, so a reply of Success
                    // with Content 0 is reported with the same failure text.
                    if (response.Content > 0) {
                        listener.onResponse(response.Content);
                    } else {
                        listener.onError("加入进货车失败");
                    }
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }


    /**
     * Token and BuyerId are always sent; FKId is added only when Constants.IS_SUPPLIER_LOGIN is
     * set, using the supplier id.
     */
    public void requestBarCodeData(String barCode, final MyResponseListener<List<Product>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("LoginFlag", "1");
        params.put("FKFlag", "2");
        if (Constants.IS_SUPPLIER_LOGIN) {
            params.put("FKId", String.valueOf(getSupplierId()));
        }
        params.put("Token", getStoreToken());
        params.put("BuyerId", String.valueOf(getStoreId()));
        params.put("Barcode", barCode);
        baseOkHttpRequest("vast.mall.product.listbybarcode", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String resultData) {
                // Parsed first without a type parameter just to read Success, because Content is a
                // product list on success but a string code on failure.
                SuccessResponse response1 = mGson.fromJson(resultData, SuccessResponse.class);
                if (response1.Success) {
                    SuccessResponse<List<Product>> response = mGson.fromJson(resultData,
                            new TypeToken<SuccessResponse<List<Product>>>() {
                            }.getType());
                    listener.onResponse(response.Content);
                } else {
                    // Reparsed with String content so the error code can be switched on below.
                    SuccessResponse<String> response2 = mGson.fromJson(resultData, new TypeToken<SuccessResponse<String>>() {
                    }.getType());
                    String content = response2.Content;
                    // known error codes get a local message, others keep the server's message
                    switch (content) {
                        case "0":
                            response2.Message = "很抱歉，未找到相应条码的商品！";
                            break;
                        case "-1":
                        case "-12":
                            response2.Message = "很抱歉，请求发生未知异常！请核对后重试";
                            break;
                        case "-2":
                            response2.Message = "很抱歉，未找到零售商信息！请核对后重试";
                            break;
                        case "-10":
                            response2.Message = "登录签名信息失效！请重新登录或稍后重试";
                            break;
                        case "-11":
                            response2.Message = "条码信息不能为空！";
                            break;
                    }
                    listener.onError(response2.Message);
                }

            }

            @Override
            public void onError(String message) {
                // Transport or request errors are replaced by a fixed not-in-stock message, so the
                // incoming message is discarded.
                listener.onError("库存中未找到该商品");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * Flattens orders into one list for a multi-type adapter: for each order, a TradeOrder
     * wrapper, then its matching items, then the Order itself; e.g. an order with two matching
     * children yields four entries. Null or empty content yields an empty list.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(SupplierOrderResponse content) {
        List<MultiItemEntity> res = new ArrayList<>();
        if (content != null && content.data != null && !content.data.isEmpty()) {
            for (Order order : content.data) {
                TradeOrder tradeOrder = new TradeOrder();
                tradeOrder.Order = order;
                res.add(tradeOrder);
                if (order.Children != null && !order.Children.isEmpty()) {
                    List<OrderItem> orderItemList = new ArrayList<>();

                    for (OrderItem item : order.Children) {
                        // A child is kept only when its OrderId or ParentId equals this order's
                        // Id; each kept item gets a back reference to the order.
                        if (item.OrderId != order.Id && item.ParentId != order.Id) {
                            continue;
                        }
                        item.order = order;
                        orderItemList.add(item);
                    }
                    // OrderItems is replaced only when Children is non-empty; otherwise whatever
                    // it held is left as is.
                    order.OrderItems = orderItemList;
                    res.addAll(orderItemList);
                }
                res.add(order);
            }
        }
        return res;
    }

    /**
     * Returns every price rule matching all three ids; on DbException it logs the trace and
     * returns null.
     */
    @Override
    public List<PriceRules> findPriceRulesById(int SupplierId, int ProductId, int GoodsId) {
        try {
            return db.selector(PriceRules.class)
                    .where("SupplierId","=",SupplierId)
                    .and("ProductId","=",ProductId)
                    .and("GoodsId","=",GoodsId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

}
