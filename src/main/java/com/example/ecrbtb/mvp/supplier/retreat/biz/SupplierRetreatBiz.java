/*
 * Talks to the back end for the supplier side of order returns and exchanges: counts, paged lists,
 * detail, approve or reject, receipt, stock-in, refund, logistics, addresses and return shipping.
 * Each request method fills a parameter map that always carries the version key "v", sends it
 * through the inherited OkHttp helpers, parses the reply with the inherited Gson, and reports
 * through a MyResponseListener as onResponse or onError. The detail call feeds
 * convertionRetreatDetail, which builds a Retreat with depot, batch flag, items and batch lists.
 * The receive, stock-in and send calls then serialise that Retreat into XML fragments with the
 * compose methods, so they need a Retreat loaded this way.
 */
package com.example.ecrbtb.mvp.supplier.retreat.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.order_retreat.bean.InventoryBatch;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLog;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLogistic;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponse;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponseItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatStock;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Shared request layer for the supplier return screens, reached through getInstance; the supplier
 * id, name and tokens come from BaseBiz getters.
 */
public class SupplierRetreatBiz extends BaseBiz {

    /**
     * Application context captured by getInstance and read once, when the holder builds the single
     * instance.
     */
    private static Context mContext;
    private static CategoryBiz mCategoryBiz;

    /**
     * Also stores the CategoryBiz singleton for the same context in a static field, so whichever
     * instance is built last sets it.
     */
    public SupplierRetreatBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * Holder idiom: the JVM initialises this class, and so builds INSTANCE, on the first
     * getInstance call only, after mContext has been set from that call's context.
     */
    private static class SingletonHolder {
        private static SupplierRetreatBiz INSTANCE = new SupplierRetreatBiz(mContext);
    }

    /**
     * Later calls with another context update mContext but return the instance that already
     * exists. A null context leaves mContext unchanged.
     */
    public static SupplierRetreatBiz getInstance(final Context context) {
        if (context != null) {
            // The application context is kept, not the caller's, so the singleton does not hold an
            // Activity alive.
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Asks for the return-order counts where this supplier is the receiving party (toFKFlag 2).
     * The isCache flag is passed to the caching request helper.
     */
    public void requestOrderCount(final boolean isCache, final MyResponseListener<OrderCount> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("toFKFlag", "2");
        params.put("toFKId", getSupplierId() + "");

        baseOkHttpRequestByCache(isCache, "vast.order.retreat.count", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                final SuccessResponse<ArrayList<OrderCount>> result = mGson.fromJson(response, new TypeToken<SuccessResponse<ArrayList<OrderCount>>>() {
                }.getType());
                String msg = "获取退换货总数失败";
                // The server wraps the counts in a list. Only its first element is used, and an
                // empty or missing list is reported as the fixed failure text, the same as a
                // failed reply.
                if (result != null && result.Success) {
                    if (result.Content != null && !result.Content.isEmpty()) {
                        listener.onResponse(result.Content.get(0));
                    } else {
                        listener.onError(msg);
                    }
                } else {
                    // The server's own Message is preferred, and the fixed text is the fallback
                    // when there is no parsed result or no message.
                    listener.onError(result == null || TextUtils.isEmpty(result.Message) ? msg : result.Message);
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(errorMessage);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Loads one page of 20 returns for this supplier, optionally filtered by status and by part of
     * the odd number, newest first by a.Id. The filter travels as a SQL-like Condition string that
     * the server applies.
     */
    public void requestRetreatData(final boolean isCache, final String oddNumber, String status, final int pageIndex, final MyResponseListener<RetreatResponse> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("toFKFlag", "2");
        params.put("toFKId", getSupplierId() + "");
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(20));

        // Clauses are joined with " and " only when an earlier clause exists. Example: status "1"
        // and oddNumber "R01" give " a.Status = '1' and  a.OddNumber like '%R01%'". Both empty
        // give an empty Condition.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(status)) {
            // A single quote in the status is doubled in the same way as the odd number below, so
            // it stays inside the quoted value.
            sb.append((sb.length() > 0 ? " and " : "") + " a.Status = '" + status.replace("'", "''") + "'");
        }
        if (!TextUtils.isEmpty(oddNumber)) {
            // quotes are doubled so the search text stays inside the SQL string literal
            sb.append((sb.length() > 0 ? " and " : "") + " a.OddNumber like '%" + oddNumber.replace("'", "''") + "%'");
        }
        params.put("Condition", sb.toString());

        // Sorting by a.Id descending puts the highest ids on the first page.
        params.put("SortField", "a.Id");
        params.put("SortDirect", "DESC");

        baseOkHttpRequestByCache(isCache, "vast.order.retreat.list", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                final SuccessResponse<RetreatResponse> result = mGson.fromJson(response, new TypeToken<SuccessResponse<RetreatResponse>>() {
                }.getType());
                // On success the whole page object goes to the listener as is. Flattening it for
                // the list adapter is left to handlerMultiItemEntityData.
                if (result != null && result.Success) {
                    listener.onResponse(result.Content);
                } else {
                    listener.onError(result == null || TextUtils.isEmpty(result.Message) ? "数据解析出错" : result.Message);
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(errorMessage);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Flattens a page into the row sequence for a multi-type list: for each return, a RetreatOrder
     * header, then its items, then the Retreat itself as the closing row. Example: Return [A with
     * Id 5] and ReturnItems [x(5), y(5), z(6)] give [order(A), x, y, A], and z is dropped.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(RetreatResponse response) {
        List<MultiItemEntity> list = new ArrayList<>();
        // A null or empty page gives an empty list, never null.
        if (response == null || response.data == null || response.data.isEmpty()) return list;

        for (RetreatResponseItem item : response.data) {
            // A response entry that lacks either returns or items is skipped whole, so a return
            // with no items in its entry produces no rows at all.
            if (item == null || item.Return == null || item.Return.isEmpty() || item.ReturnItems == null || item.ReturnItems.isEmpty())
                continue;

            for (Retreat retreat : item.Return) {
                RetreatOrder order = new RetreatOrder();
                order.Retreat = retreat;
                list.add(order);

                List<RetreatItem> items = new ArrayList<>();
                for (RetreatItem retreatItem : item.ReturnItems) {
                    // Items are paired with their return by RetreatId. Each matched item gets a
                    // back reference to the return, and the return gets its own item list, so rows
                    // can reach each other.
                    if (retreatItem.RetreatId == retreat.Id) {
                        retreatItem.Retreat = retreat;
                        items.add(retreatItem);
                    }
                }
                retreat.RetreatItems = items;
                list.addAll(items);
                // The Retreat is added after its items so it renders as the footer row for that
                // group.
                list.add(retreat);
            }
        }
        return list;
    }

    /**
     * Fetches one return by odd number, which is sent encoded with StringUtils.getBase64String,
     * for this supplier (FKFlag 2).
     */
    public void requestDetailData(final String oddNumber, final MyResponseListener<Retreat> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("OddNumber", StringUtils.getBase64String(oddNumber));
        params.put("FKId", getSupplierId() + "");
        params.put("FKFlag", "2");
        baseOkHttpRequestByCache("vast.order.retreat.get", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                // The reply is first read untyped because Content is a composite object of several
                // arrays. It is then turned back into JSON text so convertionRetreatDetail can
                // pick it apart by key.
                final SuccessResponse result = mGson.fromJson(response, SuccessResponse.class);
                if (result != null && result.Success) {
                    // convertionRetreatDetail may return null, and null is then passed to
                    // onResponse as the result, not to onError.
                    listener.onResponse(convertionRetreatDetail(mGson.toJson(result.Content)));
                } else {
                    listener.onError(result == null || TextUtils.isEmpty(result.Message) ? "数据解析出错" : result.Message);
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(errorMessage);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Builds a Retreat from the detail JSON. Retreat holds the base fields, and the depot id, the
     * batch flag and seven arrays are copied onto it as extra fields. Returns null for empty input
     * or when parsing fails before the Retreat exists.
     */
    public Retreat convertionRetreatDetail(String data) {
        Retreat retreat = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject retreatObject = jsonObject.optJSONObject("Retreat");
                JSONArray retreatItemsArray = jsonObject.optJSONArray("RetreatItem");
                JSONArray retreatLogsArray = jsonObject.optJSONArray("RetreatLog");
                JSONArray retreatLogisticsArray = jsonObject.optJSONArray("RetreatLogistics");
                JSONArray storageArray = jsonObject.optJSONArray("Storage");
                JSONArray toStorageArray = jsonObject.optJSONArray("ToStorage");
                JSONArray batchsArray = jsonObject.optJSONArray("Batchs");
                JSONArray inventoryBatchArray = jsonObject.optJSONArray("InventoryBatch");

                // getInt throws when depotId or OpenBatchNumber is missing or not a number. The
                // catch below then leaves retreat null.
                int depotId = jsonObject.getInt("depotId");
                int openBatchNumber = jsonObject.getInt("OpenBatchNumber");

                // If Retreat is absent, optJSONObject gives null and this call throws, which also
                // ends with null.
                retreat = mGson.fromJson(retreatObject.toString(), Retreat.class);
                if (retreat != null) {
                    // depotId and OpenBatchNumber are what the compose methods later read for
                    // DepotId and IsBatch.
                    retreat.depotId = depotId;
                    retreat.OpenBatchNumber = openBatchNumber;
                    // Each array is read with opt, so a missing key gives null and its toString
                    // throws. The catch then returns the Retreat with only the fields set before
                    // that array, and the later lists stay unset.
                    retreat.RetreatItems = mGson.fromJson(retreatItemsArray.toString(), new TypeToken<ArrayList<RetreatItem>>() {
                    }.getType());
                    retreat.RetreatLogs = mGson.fromJson(retreatLogsArray.toString(), new TypeToken<ArrayList<RetreatLog>>() {
                    }.getType());
                    retreat.RetreatLogistics = mGson.fromJson(retreatLogisticsArray.toString(), new TypeToken<ArrayList<RetreatLogistic>>() {
                    }.getType());
                    retreat.Storage = mGson.fromJson(storageArray.toString(), new TypeToken<ArrayList<OrderDepot>>() {
                    }.getType());
                    retreat.ToStorage = mGson.fromJson(toStorageArray.toString(), new TypeToken<ArrayList<OrderDepot>>() {
                    }.getType());
                    retreat.Batchs = mGson.fromJson(batchsArray.toString(), new TypeToken<ArrayList<SendBatch>>() {
                    }.getType());
                    retreat.InventoryBatch = mGson.fromJson(inventoryBatchArray.toString(), new TypeToken<ArrayList<InventoryBatch>>() {
                    }.getType());
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return retreat;
    }

    /**
     * Lists the supplier's saved addresses (API version 2.0, authenticated with getToken), for
     * example to choose the address sent with an accepted return.
     */
    public void getAddressListData(final MyResponseListener<List<Address>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("Token", getToken());
        params.put("FKId", getSupplierId() + "");
        baseOkHttpRequest("vast.supplier.address.list", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                final SuccessResponse<List<Address>> result = mGson.fromJson(response, new TypeToken<SuccessResponse<List<Address>>>() {
                }.getType());
                if (result != null && result.Success) {
                    listener.onResponse(result.Content);
                } else {
                    // Falls back to the fixed failure text when the server sends no message.
                    listener.onError(!StringUtils.isEmpty(result.Message) ? result.Message : "获取收货地址失败");
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(errorMessage);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Adds a supplier address from the form fields. Every field is turned into a string by
     * concatenation, so a null field is sent as the text "null", except City, which is sent as an
     * empty string when null.
     */
    public void commitAddAddressData(final Address address, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        // This call authenticates with getStoreToken, while the address list uses getToken.
        params.put("Token", getStoreToken());
        params.put("FKId", getSupplierId() + "");
        params.put("Name", address.Name + "");
        params.put("Mobile", address.Mobile + "");
        params.put("Province", address.Province + "");
        // Every "市" character is removed from the city before sending, for example "杭州市" becomes
        // "杭州".
        params.put("City", address.City != null ? address.City.replace("市", "") : "");
        params.put("Area", address.Area + "");
        params.put("Address", address.Address + "");

        baseOkHttpRequest("vast.supplier.address.add", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                final SuccessResponse result = mGson.fromJson(response, SuccessResponse.class);
                if (result != null && result.Success) {
                    // Success answers with a fixed confirmation text, not with server data.
                    listener.onResponse("新增收货地址成功");
                } else {
                    listener.onError(!StringUtils.isEmpty(result.Message) ? result.Message : "新增收货地址失败");
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Transport errors are replaced by the fixed failure text, so the listener never
                // sees the underlying message.
                listener.onError("新增收货地址失败");
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Approves a return request and sends the address string to go with it.
     */
    public void confirmAcceptRetreat(int retreatId, String address, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("Id", retreatId + "");
        params.put("Address", address);
        baseOkHttpRequest("vast.order.retreat.accept", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                final SuccessResponse<Integer> result = mGson.fromJson(response, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                String msg = "审核通过申请失败";
                if (result != null && result.Success) {
                    // The server returns an integer count, and only a value above zero counts as
                    // success. A successful reply with 0 is reported as a failure.
                    if (result.Content > 0) {
                        listener.onResponse("审核通过申请成功");
                    } else {
                        listener.onError(msg);
                    }
                } else {
                    listener.onError(!TextUtils.isEmpty(result.Message) ? result.Message : msg);
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError("审核通过申请失败");
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Rejects a return request with the supplier's reason text in Descs. The reply is read like
     * the approval: Success plus a positive Content.
     */
    public void confirmRejectRetreat(int retreatId, String descs, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("Id", retreatId + "");
        params.put("Descs", descs);
        baseOkHttpRequest("vast.order.retreat.reject", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                final SuccessResponse<Integer> result = mGson.fromJson(response, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                String msg = "审核拒绝申请失败";
                if (result != null && result.Success) {
                    if (result.Content > 0) {
                        listener.onResponse("审核拒绝申请成功");
                    } else {
                        listener.onError(msg);
                    }
                } else {
                    listener.onError(!TextUtils.isEmpty(result.Message) ? result.Message : msg);
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError("审核拒绝申请失败");
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Marks returned goods as received into the return's own depot. The goods and batch detail go
     * as the XML built by composeRetreatReceivedData, so the Retreat must carry RetreatItems, as
     * one from convertionRetreatDetail does.
     */
    public void confirmRetreatReceived(Retreat retreat, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("Id", retreat.Id + "");
        params.put("FKFlag", "2");
        params.put("FKId", getSupplierId() + "");
        params.put("Token", getToken() + "");
        params.put("OperId", getSupplierId() + "");
        // The operator is the supplier's name with the suffix "【供应商】", the same form the send call
        // uses.
        params.put("OperName", getSupplierName() + "【供应商】");
        params.put("DepotId", String.valueOf(retreat.depotId));
        params.put("Retreat", composeRetreatReceivedData(retreat));

        baseOkHttpRequest("vast.order.retreat.toreceive", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                final SuccessResponse<Integer> result = mGson.fromJson(response, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                String msg = "确认收货失败";
                if (result != null && result.Success) {
                    // Success needs both the Success flag and a positive Content, the same check
                    // as approve and reject.
                    if (result.Content > 0) {
                        listener.onResponse("确认收货成功");
                    } else {
                        listener.onError(msg);
                    }
                } else {
                    listener.onError(!TextUtils.isEmpty(result.Message) ? result.Message : msg);
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError("确认收货失败");
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Books the received goods into stock. Its XML comes from composeRetreatWarehousingData, which
     * takes batches from the return's InventoryBatch list, not from per-item selections.
     */
    public void confirmRetreatIncentoryIn(Retreat retreat, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("Id", retreat.Id + "");
        params.put("FKFlag", "2");
        params.put("FKId", getSupplierId() + "");
        params.put("Token", getToken() + "");
        params.put("DepotId", String.valueOf(retreat.depotId));
        params.put("Retreat", composeRetreatWarehousingData(retreat));

        baseOkHttpRequest("vast.order.retreat.inventoryin", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                final SuccessResponse<Integer> result = mGson.fromJson(response, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                String msg = "确认入库失败";
                if (result != null && result.Success) {
                    if (result.Content > 0) {
                        listener.onResponse("确认入库成功");
                    } else {
                        listener.onError(msg);
                    }
                } else {
                    listener.onError(!TextUtils.isEmpty(result.Message) ? result.Message : msg);
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError("确认入库失败");
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Confirms the refund for a return, with the note text passed as Descs.
     */
    public void confirmRetreatRefund(int retreatId, String descs, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("Id", retreatId + "");
        params.put("Descs", descs);
        baseOkHttpRequest("vast.order.retreat.refund", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                final SuccessResponse<Integer> result = mGson.fromJson(response, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                String msg = "确认退款失败";
                if (result != null && result.Success) {
                    if (result.Content > 0) {
                        listener.onResponse("确认退款成功");
                    } else {
                        listener.onError(msg);
                    }
                } else {
                    listener.onError(!TextUtils.isEmpty(result.Message) ? result.Message : msg);
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError("确认退款失败");
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Loads the supplier's logistics companies (FkFlag 2), which confirmRetreatSendData later
     * takes for LogisticsName.
     */
    public void getLogisticsData(final MyResponseListener<List<Logistic>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FkFlag", "2");
        params.put("FKId", getSupplierId() + "");
        baseOkHttpRequest("vast.annex.logistics.list", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                final SuccessResponse<ArrayList<Logistic>> result = mGson.fromJson(response, new TypeToken<SuccessResponse<ArrayList<Logistic>>>() {
                }.getType());
                if (result != null && result.Success) {
                    listener.onResponse(result.Content);
                } else {
                    listener.onError(TextUtils.isEmpty(result.Message) ? "数据解析出错" : result.Message);
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(errorMessage);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * 客户退货退款申请待发货时，供应商判断货源是否足够发货使用
     */
    public void getDepotStockData(int retreatId, int depotId, final MyResponseListener<List<RetreatStock>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("FKId", getSupplierId() + "");
        params.put("RetreatId", retreatId + "");
        params.put("DepotId", depotId + "");
        baseOkHttpRequest("vast.order.retreat.depotstock", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                // The reply is parsed twice: untyped to read Success, then typed to get the stock
                // list. Any failure, including transport errors, gives the same fixed
                // insufficient-stock text.
                final SuccessResponse result = mGson.fromJson(response, SuccessResponse.class);
                if (result != null && result.Success) {
                    SuccessResponse<List<RetreatStock>> single = mGson.fromJson(response, new TypeToken<SuccessResponse<List<RetreatStock>>>() {
                    }.getType());
                    listener.onResponse(single.Content);
                } else {
                    listener.onError("发货失败，请检查发货商品库存是否足够发货");
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError("发货失败，请检查发货商品库存是否足够发货");
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Ships goods back to the customer for a return, from the chosen depot with the chosen carrier
     * and tracking number. It sends two XML parameters: RetreatItem lists item ids with their
     * BarterGoodsId, and Retreat carries goods and selected batches for the given depotId.
     */
    public void confirmRetreatSendData(Retreat retreat, final int depotId, final Logistic logistics, final String logisticsNo, final String takeAddress, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "2");
        params.put("FKId", getSupplierId() + "");
        params.put("Token", getToken() + "");

        params.put("id", "" + retreat.Id);
        params.put("DepotId", "" + depotId);

        // These keys were already set above; HashMap.put replaces the earlier value with the same
        // text, so only one copy of each is sent.
        params.put("FKId", getSupplierId() + "");
        params.put("FKFlag", "2");
        // Only the carrier's Name is sent, so the logistics object must not be null.
        params.put("LogisticsName", "" + logistics.Name);

        params.put("OddNumber", logisticsNo);
        params.put("TakeAddress", takeAddress);

        params.put("OperId", getSupplierId() + "");
        params.put("OperName", getSupplierName() + "【供应商】");
        // Both fragments read retreat.RetreatItems, and the Retreat fragment also reads
        // SelectedBatchs on each item.
        params.put("RetreatItem", composeRetreatItemData(retreat));
        params.put("Retreat", composeRetreatSendData(retreat, depotId));

        // Operator and Brokerage are both filled with the supplier name.
        params.put("Operator", getSupplierName() + "");
        params.put("Brokerage", getSupplierName() + "");

        baseOkHttpRequest("vast.order.retreat.tosend", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                final SuccessResponse<Integer> result = mGson.fromJson(response, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                String msg = "确认发货失败";
                if (result != null && result.Success) {
                    if (result.Content > 0) {
                        listener.onResponse("确认发货成功");
                    } else {
                        listener.onError("发货失败，请检查发货商品库存是否足够发货");
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(result.Message) ? msg : result.Message);
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError("发货失败");
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Reads the locally stored price rules matching supplier, product and goods ids through the
     * xUtils database from BaseBiz. A DbException is logged and null is returned.
     */
    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        try {
            return db.selector(PriceRules.class)
                    .where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId)
                    .findAll();
        } catch (final DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the headless XML fragment for receipt: return id, the return's depot, IsBatch as
     * "true" only when OpenBatchNumber is 1, then one Good per item. Example: Id 7, depotId 3,
     * OpenBatchNumber 1 start with
     * <RetreatId>7</RetreatId><DepotId>3</DepotId><IsBatch>true</IsBatch><Goods>.
     */
    public String composeRetreatReceivedData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();

        sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sb.append("<DepotId>" + retreat.depotId + "</DepotId>");
        sb.append("<IsBatch>" + String.valueOf(retreat.OpenBatchNumber == 1) + "</IsBatch>");
        sb.append("<Goods>");
        // RetreatItems must be non-null, because the loop iterates it directly. An empty list
        // gives an empty <Goods></Goods>.
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            sb.append("<RetreatId>" + item.RetreatId + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            // The goods name is wrapped in CDATA so that characters such as < or & in a name do
            // not change the XML structure. The numeric fields are written as they are.
            sb.append("<Name><![CDATA[" + item.GoodsName + "]]></Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");

            // The batch block appears only for items with batches selected, one BatchInventory per
            // selection with its BatchCount as Quantity.
            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                sb.append("<BatchInventorys>");
                for (SendBatch batch : item.SelectedBatchs) {
                    sb.append("<BatchInventory>");
                    sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                    sb.append("<Quantity>" + batch.BatchCount + "</Quantity>");
                    sb.append("</BatchInventory>");
                }
                sb.append("</BatchInventorys>");
            }
            sb.append("</Good>");
        }
        sb.append("</Goods>");
        return sb.toString();
    }

    /**
     * Same layout as the receipt fragment, but the batches for each item come from the return-wide
     * InventoryBatch list instead of the item's selections.
     */
    public String composeRetreatWarehousingData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();

        sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sb.append("<DepotId>" + retreat.depotId + "</DepotId>");
        sb.append("<IsBatch>" + String.valueOf(retreat.OpenBatchNumber == 1) + "</IsBatch>");
        sb.append("<Goods>");
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            sb.append("<RetreatId>" + item.RetreatId + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            sb.append("<Name><![CDATA[" + item.GoodsName + "]]></Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");

            // The BatchInventorys wrapper is written for every item whenever InventoryBatch is
            // non-empty, so an item with no matching batch gets an empty
            // <BatchInventorys></BatchInventorys>.
            if (retreat.InventoryBatch != null && !retreat.InventoryBatch.isEmpty()) {
                sb.append("<BatchInventorys>");
                for (InventoryBatch batch : retreat.InventoryBatch) {
                    // A batch belongs to an item only when both ItemId and GoodsId match and Flag
                    // is 1. For example, item 12 with goods 40 takes the batch (ItemId 12, GoodsId
                    // 40, Flag 1) and skips one with Flag 0.
                    if (item.Id == batch.ItemId && item.GoodsId == batch.GoodsId && batch.Flag == 1) {
                        sb.append("<BatchInventory>");
                        sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                        sb.append("<Quantity>" + batch.Quantity + "</Quantity>");
                        sb.append("</BatchInventory>");
                    }
                }
                sb.append("</BatchInventorys>");
            }
            sb.append("</Good>");
        }
        sb.append("</Goods>");
        return sb.toString();
    }

    /**
     * Lists each item's id and exchange goods id as a run of <Item> elements with no enclosing
     * element. No items give an empty string.
     */
    public String composeRetreatItemData(Retreat retreat) {
        StringBuilder sb = new StringBuilder();

        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Item>");
            sb.append("<Id>" + item.Id + "</Id>");
            sb.append("<BarterGoodsId>" + item.BarterGoodsId + "</BarterGoodsId>");
            sb.append("</Item>");
        }
        return sb.toString();
    }

    /**
     * Send-side goods fragment for the depot chosen at shipping, which may differ from
     * retreat.depotId. Batches come from each item's SelectedBatchs, as in the receipt fragment.
     */
    public String composeRetreatSendData(Retreat retreat, int depotId) {
        StringBuilder sb = new StringBuilder();

        sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sb.append("<DepotId>" + depotId + "</DepotId>");
        // IsBatch here carries OpenBatchNumber as a number, for example 1, where the other two
        // fragments write true or false.
        sb.append("<IsBatch>" + retreat.OpenBatchNumber + "</IsBatch>");
        sb.append("<Goods>");
        for (RetreatItem item : retreat.RetreatItems) {
            sb.append("<Good>");
            sb.append("<OrderId>" + item.OrderId + "</OrderId>");
            // Each Good takes the parent return's Id for RetreatId, where the receipt and stock-in
            // fragments use item.RetreatId.
            sb.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            sb.append("<ItemId>" + item.Id + "</ItemId>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            sb.append("<Name><![CDATA[" + item.GoodsName + "]]></Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");

            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                sb.append("<BatchInventorys>");
                for (SendBatch batch : item.SelectedBatchs) {
                    sb.append("<BatchInventory>");
                    sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                    sb.append("<Quantity>" + batch.BatchCount + "</Quantity>");
                    sb.append("</BatchInventory>");
                }
                sb.append("</BatchInventorys>");
            }
            sb.append("</Good>");
        }
        sb.append("</Goods>");
        return sb.toString();
    }

}
