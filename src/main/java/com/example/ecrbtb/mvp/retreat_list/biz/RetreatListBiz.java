/*
 * Wraps the return and exchange (retreat) web API for one store, parses the JSON replies with Gson
 * and reports each outcome through a MyResponseListener as either a value or an error message.
 * List screens call requestRetreatData and then handlerMultiItemEntityData to flatten each page
 * into header, item and footer rows for a multi-type adapter. The detail path, requestDetailData
 * and then convertionRetreatDetail, builds a Retreat that also carries depotId, OpenBatchNumber,
 * logs, logistics and batch lists. The send and receive confirmations expect that detail-built
 * Retreat, because their XML payloads read RetreatItems, depotId, OpenBatchNumber and
 * InventoryBatch from it. Every request tags itself with the store id from getStoreId and, for
 * operations, an operator name taken from getStoreName.
 */
package com.example.ecrbtb.mvp.retreat_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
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
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Process-wide singleton; every remote call is asynchronous and answers only through the listener
 * passed in, while findPriceRulesById reads the local database synchronously.
 */
public class RetreatListBiz extends BaseBiz {
    /**
     * Static so that getInstance can hand the context to the holder before the instance exists; it
     * keeps only the application context, so no Activity is retained.
     */
    private static Context mContext;

    /**
     * Initialization-on-demand holder: INSTANCE is created when this class is first touched, which
     * happens inside the first getInstance call, so the constructor sees the context given to that
     * first call.
     */
    private static class SingletonHolder {
        private static RetreatListBiz INSTANCE = new RetreatListBiz(mContext);
    }

    /**
     * Later calls still refresh mContext, but the instance is already built by then and keeps the
     * context it was constructed with; a null argument leaves mContext unchanged.
     */
    public static RetreatListBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static CategoryBiz mCategoryBiz;

    public RetreatListBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * Fetches the return and exchange counts for this store and delivers only the first OrderCount
     * in the returned list.
     */
    public void requestOrderCount(boolean isFromAssets, final MyResponseListener<OrderCount> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3.0");
        params.put("fromFKFlag", "1");
        params.put("fromFKId", "" + getStoreId());

        baseOkHttpRequestByCache(isFromAssets, "vast.order.retreat.count", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String string) {
                // The anonymous TypeToken subclass keeps the generic type
                // SuccessResponse<ArrayList<OrderCount>> at runtime, so Gson can build the nested
                // list instead of raw maps.
                SuccessResponse<ArrayList<OrderCount>> successResponse = mGson.fromJson(string, new TypeToken<SuccessResponse<ArrayList<OrderCount>>>() {
                }.getType());
                String errorMSG = "获取退换货总数失败";
                if (successResponse != null && successResponse.Success) {
                    if (successResponse.Content != null && !successResponse.Content.isEmpty()) {
                        listener.onResponse(successResponse.Content.get(0));
                    } else {
                        // A successful reply with a null or empty list is still reported as an
                        // error, so onResponse never receives null here.
                        listener.onError("获取退换货总数失败");
                    }
                } else {
                    // The server's Message is preferred and the fixed text is used only when the
                    // reply could not be parsed or carries no message.
                    errorMSG = successResponse != null && !TextUtils.isEmpty(successResponse.Message) ? successResponse.Message : errorMSG;
                    listener.onError(errorMSG);
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * Requests one page of returns, newest first, optionally filtered by exact status and by a
     * substring of the odd number; pageIndex is passed through unchanged, so its base is whatever
     * the server expects.
     */
    public void requestRetreatData(boolean isFromAssets, String oddNumber, String status, int pageIndex, final MyResponseListener<RetreatResponse> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3.0");
        params.put("fromFKFlag", "1");
        params.put("fromFKId", "" + getStoreId());
        params.put("PageIndex", String.valueOf(pageIndex));
        // Fixed page size of 20; callers can tell they reached the last page when fewer rows come
        // back.
        params.put("PageSize", String.valueOf(20));
        params.put("IsShowAllProduct", "True");

        StringBuffer sbCondition = new StringBuffer();

        if (!TextUtils.isEmpty(status)) {
            // quotes are doubled so the status value cannot break out of the literal
            sbCondition.append((sbCondition.length() > 0 ? " and " : "") + " a.Status = '" + status.replace("'", "''") + "'");
        }

        if (!TextUtils.isEmpty(oddNumber)) {
            // quotes are doubled so the search text cannot break out of the literal
            sbCondition.append((sbCondition.length() > 0 ? " and " : "") + " a.OddNumber like '%" + oddNumber.replace("'", "''") + "%'");
        }
        // Worked example: status "2" and oddNumber "TH01" give " a.Status = '2' and  a.OddNumber
        // like '%TH01%'"; when both are empty the Condition is the empty string.
        params.put("Condition", sbCondition.toString());
        params.put("SortField", "a.Id");
        params.put("SortDirect", "DESC");

        baseOkHttpRequestByCache(isFromAssets, "vast.order.retreat.list", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String string) {
                SuccessResponse<RetreatResponse> successResponse = mGson.fromJson(string, new TypeToken<SuccessResponse<RetreatResponse>>() {
                }.getType());

                if (successResponse != null && successResponse.Success) {
                    // On success Content is passed on as is, so the listener may receive null if
                    // the server sent no content.
                    listener.onResponse(successResponse.Content);
                } else {
                    String errorMSG = "数据解析出错";
                    errorMSG = successResponse == null || TextUtils.isEmpty(successResponse.Message) ? errorMSG : successResponse.Message;
                    listener.onError(errorMSG);
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }


    /**
     * Flattens a page into adapter rows; for each Retreat it emits a RetreatOrder header, then its
     * matching items, then the Retreat itself as the footer row. Example: Return [A(Id 5), B(Id
     * 7)] and ReturnItems [i1(5), i2(7), i3(5)] give [Order(A), i1, i3, A, Order(B), i2, B].
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(RetreatResponse successResponse) {
        List<MultiItemEntity> datas = new ArrayList<>();

        if (successResponse != null && successResponse.data != null && !successResponse.data.isEmpty()) {
            for (RetreatResponseItem responseItem : successResponse.data) {
                // A response entry that lacks either its Return list or its ReturnItems list is
                // skipped entirely, so a return with no items never produces a header row.
                if (responseItem != null && responseItem.Return != null && !responseItem.Return.isEmpty() && responseItem.ReturnItems != null && !responseItem.ReturnItems.isEmpty()) {

                    // Items are matched by scanning the whole ReturnItems list for each retreat,
                    // which costs returns times items per entry.
                    for (Retreat retreat : responseItem.Return) {
                        RetreatOrder retreatOrder = new RetreatOrder();
                        retreatOrder.Retreat = retreat;
                        datas.add(retreatOrder);
                        List<RetreatItem> retreatItems = new ArrayList<>();
                        for (RetreatItem retreatItem : responseItem.ReturnItems) {
                            if (retreatItem.RetreatId == retreat.Id) {
                                // The back-reference lets an item row reach its owning Retreat
                                // without searching the list again.
                                retreatItem.Retreat = retreat;
                                retreatItems.add(retreatItem);
                            }
                        }
                        retreat.RetreatItems = retreatItems;//将具体货品信息添加到售后单对象中去
                        datas.addAll(retreatItems);//添加售后对应的具体货品信息
                        datas.add(retreat);//最后在添加售后条目对象
                    }
                }
            }
        }

        return datas;
    }


    /**
     * Loads one return in full; the result is built by convertionRetreatDetail and is the object
     * the send and receive confirmations expect.
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<Retreat> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3.0");
        // The odd number is sent Base64-encoded through StringUtils rather than as plain text.
        params.put("OddNumber", StringUtils.getBase64String(oddNumber));
        params.put("FKId", getStoreId() + "");
        params.put("FKFlag", "1");

        baseOkHttpRequestByCache("vast.order.retreat.get", params, new IDataResponse<String>() {


            @Override
            public void getResponseData(String string) {
                // Parsed with the raw SuccessResponse type, so Content becomes generic maps and
                // lists; it is serialized back to JSON below so that the named sections can be
                // read one by one.
                SuccessResponse successResponse = mGson.fromJson(string, SuccessResponse.class);
                if (successResponse != null && successResponse.Success) {
                    // If the payload cannot be converted, onResponse still fires, with null or
                    // with a partly filled Retreat, instead of onError.
                    listener.onResponse(convertionRetreatDetail(mGson.toJson(successResponse.Content)));
                } else {
                    String errorMSG = "数据解析出错";
                    errorMSG = successResponse == null || TextUtils.isEmpty(successResponse.Message) ? errorMSG : successResponse.Message;
                    listener.onError(errorMSG);
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * Splits the detail JSON into its named sections and attaches each section to the Retreat. Any
     * exception is printed and swallowed, and the method returns whatever was built up to that
     * point.
     */
    public Retreat convertionRetreatDetail(String detailString) {
        Retreat retreat = null;

        if (!TextUtils.isEmpty(detailString)) {
            try {
                JSONObject allObject = new JSONObject(detailString);
                JSONObject objRetreat = allObject.optJSONObject("Retreat");
                JSONArray arrRetreatItem = allObject.optJSONArray("RetreatItem");
                JSONArray arrRetreatLog = allObject.optJSONArray("RetreatLog");
                JSONArray arrRetreatLogistics = allObject.optJSONArray("RetreatLogistics");
                JSONArray arrBatchs = allObject.optJSONArray("Batchs");
                JSONArray arrInventoryBatch = allObject.optJSONArray("InventoryBatch");
                // getInt throws when depotId or OpenBatchNumber is missing or not numeric, which
                // ends parsing before any Retreat is created, so the method returns null.
                int depotId = allObject.getInt("depotId");
                int OpenBatchNumber = allObject.getInt("OpenBatchNumber");

                // A missing Retreat section makes optJSONObject return null and this call throw;
                // that is caught and null is returned.
                retreat = mGson.fromJson(objRetreat.toString(), Retreat.class);

                if (retreat != null) {
                    retreat.depotId = depotId;
                    retreat.OpenBatchNumber = OpenBatchNumber;
                    // Once the Retreat exists, an absent array makes toString throw here, which
                    // stops filling at that field while depotId and OpenBatchNumber stay set; the
                    // partial object is still returned.
                    retreat.RetreatItems = mGson.fromJson(arrRetreatItem.toString(), new TypeToken<ArrayList<RetreatItem>>() {
                    }.getType());
                    retreat.RetreatLogs = mGson.fromJson(arrRetreatLog.toString(), new TypeToken<ArrayList<RetreatLog>>() {
                    }.getType());
                    retreat.RetreatLogistics = mGson.fromJson(arrRetreatLogistics.toString(), new TypeToken<ArrayList<RetreatLogistic>>() {
                    }.getType());
                    retreat.Batchs = mGson.fromJson(arrBatchs.toString(), new TypeToken<ArrayList<SendBatch>>() {
                    }.getType());
                    retreat.InventoryBatch = mGson.fromJson(arrInventoryBatch.toString(), new TypeToken<ArrayList<InventoryBatch>>() {
                    }.getType());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retreat;

    }

    /**
     * 获取物流公司列表
     */
    public void getLogisticsData(final MyResponseListener<List<Logistic>> listener) {
        // Uses baseOkHttpRequest rather than the cached variant, so the carrier list is fetched
        // from the network each time.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3.0");
        params.put("FkFlag", "1");
        params.put("FKId", "" + getStoreId());

        baseOkHttpRequest("vast.annex.logistics.list", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String string) {
                SuccessResponse<ArrayList<Logistic>> successResponse = mGson.fromJson(string, new TypeToken<SuccessResponse<ArrayList<Logistic>>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content);
                } else {
                    String errorMSG = "数据解析出错";
                    errorMSG = successResponse == null || TextUtils.isEmpty(successResponse.Message) ? errorMSG : successResponse.Message;
                    listener.onError(errorMSG);
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * Reports that the customer has shipped returned goods with the chosen carrier; retreat must
     * come from the detail path, because composeRetreatSendData iterates retreat.RetreatItems and
     * reads depotId.
     */
    public void confirmRetreatSendData(Retreat retreat, Logistic logistic, String OddNumber, String TakeAddress, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3.0");
        params.put("RetreatId", retreat.Id + "");
        params.put("FKId", getStoreId() + "");
        params.put("FkFlag", "1");

        // String concatenation turns a null Name or TakeAddress into the text "null", while
        // OddNumber is put in unchanged and may be null.
        params.put("Id", logistic.Id + "");
        params.put("LogisticsName", logistic.Name + "");
        params.put("OddNumber", OddNumber);
        params.put("TakeAddress", TakeAddress + "");

        params.put("OperId", getStoreId() + "");
        // Operations are recorded with the store as operator, and the name carries a suffix
        // marking the action as taken by the customer.
        params.put("OperName", getStoreName() + "【客户】");
        params.put("DepotId", retreat.depotId + "");
        params.put("Retreat", composeRetreatSendData(retreat));

        baseOkHttpRequest("vast.order.retreat.send", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String string) {
                SuccessResponse<Integer> successResponse = mGson.fromJson(string, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                String errorMSG = "确认发货失败";
                if (successResponse != null && successResponse.Success) {
                    // The server signals success through a positive Content count; zero or less is
                    // treated as failure even when Success is true.
                    if (successResponse.Content > 0) {
                        listener.onResponse("确认发货成功");
                    } else {
                        listener.onError("确认发货失败");
                    }
                } else {
                    errorMSG = successResponse != null && !TextUtils.isEmpty(successResponse.Message) ? successResponse.Message : errorMSG;
                    listener.onError(errorMSG);
                }

            }

            @Override
            public void onError(String msg) {
                // Transport errors are replaced by the fixed failure text, so the underlying
                // message from the request layer is not shown.
                listener.onError("确认发货失败");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * Confirms receipt of exchanged goods; the Retreat XML takes its batch lines from
     * retreat.InventoryBatch, so the Retreat should come from convertionRetreatDetail.
     */
    public void confirmRetreatReceived(Retreat retreat, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3.0");
        params.put("RetreatId", retreat.Id + "");
        params.put("DepotId", retreat.depotId + "");
        params.put("FKId", getStoreId() + "");
        params.put("FkFlag", "1");

        params.put("OperId", getStoreId() + "");
        params.put("OperName", getStoreName() + "【客户】");

        params.put("Retreat", composeRetreatReceivedData(retreat));

        baseOkHttpRequest("vast.order.retreat.finish", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String string) {
                SuccessResponse<Integer> successResponse = mGson.fromJson(string, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                String errorMSG = "确认收货失败";
                if (successResponse != null && successResponse.Success) {
                    if (successResponse.Content > 0) {
                        listener.onResponse("确认收货成功");
                    } else {
                        listener.onError("确认收货失败");
                    }
                } else {
                    errorMSG = successResponse != null && !TextUtils.isEmpty(successResponse.Message) ? successResponse.Message : errorMSG;
                    listener.onError(errorMSG);
                }

            }

            @Override
            public void onError(String msg) {
                listener.onError("确认收货失败");

            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * Posts to the same finish endpoint as confirmRetreatReceived but sends no DepotId or Retreat
     * XML, only the ids and the operator; only the reply texts differ.
     */
    public void confirmRetreatCollection(Retreat retreat, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3.0");
        params.put("RetreatId", retreat.Id + "");
        params.put("FKId", getStoreId() + "");
        params.put("FkFlag", "1");
        params.put("OperId", getStoreId() + "");
        params.put("OperName", getStoreName() + "【客户】");

        baseOkHttpRequest("vast.order.retreat.finish", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String string) {
                SuccessResponse<Integer> successResponse = mGson.fromJson(string, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                String errorMSG = "确认收款失败";
                if (successResponse != null && successResponse.Success) {
                    if (successResponse.Content > 0) {
                        listener.onResponse("确认收款成功");
                    } else {
                        listener.onError("确认收款失败");
                    }
                } else {
                    errorMSG = successResponse != null && !TextUtils.isEmpty(successResponse.Message) ? successResponse.Message : errorMSG;
                    listener.onError(errorMSG);
                }

            }

            @Override
            public void onError(String msg) {
                listener.onError("确认收款失败");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * Withdraws the customer's return application; like the other operations, a positive Content
     * count means success.
     */
    public void cancelRetreatApply(Retreat retreat, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "3.0");
        params.put("RetreatId", retreat.Id + "");
        params.put("FKId", getStoreId() + "");
        params.put("FkFlag", "1");
        params.put("OperId", getStoreId() + "");
        params.put("OperName", getStoreName() + "【客户】");

        baseOkHttpRequest("vast.order.retreat.cancel", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String string) {
                SuccessResponse<Integer> successResponse = mGson.fromJson(string, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                String errorMSG = "取消申请失败";
                if (successResponse != null && successResponse.Success) {
                    if (successResponse.Content > 0) {
                        listener.onResponse("取消申请成功");
                    } else {
                        listener.onError("取消申请失败");
                    }
                } else {
                    errorMSG = successResponse != null && !TextUtils.isEmpty(successResponse.Message) ? successResponse.Message : errorMSG;
                    listener.onError(errorMSG);
                }

            }

            @Override
            public void onError(String msg) {
                listener.onError("取消申请失败");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * Looks up price rules in the local database by supplier, product and goods ids; a DbException
     * is printed and null is returned.
     */
    @Override
    public List<PriceRules> findPriceRulesById(int SupplierId, int ProductId, int GoodsId) {
        List<PriceRules> dataList = null;
        try {
            dataList = db.selector(PriceRules.class).where("SupplierId", "=",
                    SupplierId).and("ProductId", "=", ProductId).and("GoodsId", "=", GoodsId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Builds the XML fragment for the send operation: header tags, then one Good per RetreatItem
     * with the batches the user picked. It has no single root element, and a null RetreatItems
     * list throws NullPointerException.
     */
    public String composeRetreatSendData(Retreat retreat) {
        StringBuilder sbLevel = new StringBuilder();

        sbLevel.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sbLevel.append("<DepotId>" + retreat.depotId + "</DepotId>");
        // IsBatch is "true" only when OpenBatchNumber is exactly 1; any other value, including 0
        // from an unfilled Retreat, gives "false".
        sbLevel.append("<IsBatch>"
                + (retreat.OpenBatchNumber == 1 ? true : false) + "</IsBatch>");

        sbLevel.append("<Goods>");

        for (RetreatItem retreatItem : retreat.RetreatItems) {
            sbLevel.append("<Good>");
            sbLevel.append("<OrderId>" + retreatItem.OrderId + "</OrderId>");
            sbLevel.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            sbLevel.append("<ItemId>" + retreatItem.Id + "</ItemId>");
            sbLevel.append("<ProductId>" + retreatItem.ProductId + "</ProductId>");
            sbLevel.append("<GoodsId>" + retreatItem.GoodsId + "</GoodsId>");
            // Only the goods name is HTML-encoded; a null name becomes the text "null" through
            // String.valueOf before encoding.
            sbLevel.append("<Name>" + TextUtils.htmlEncode(String.valueOf(retreatItem.GoodsName)) + "</Name>");
            sbLevel.append("<Quantity>" + retreatItem.Quantity + "</Quantity>");
            sbLevel.append("<Price>" + retreatItem.Price + "</Price>");

            // The batch block is written only for items where the user selected batches;
            // BatchCount is sent under the Quantity tag.
            if (retreatItem.SelectedBatchs != null && !retreatItem.SelectedBatchs.isEmpty()) {
                sbLevel.append("<BatchInventorys>");
                for (SendBatch batch : retreatItem.SelectedBatchs) {
                    sbLevel.append("<BatchInventory>");
                    sbLevel.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                    sbLevel.append("<Quantity>" + batch.BatchCount + "</Quantity>");
                    sbLevel.append("</BatchInventory>");
                }
                sbLevel.append("</BatchInventorys>");//添加批次条目
            }
            sbLevel.append("</Good>");

        }

        sbLevel.append("</Goods>");
        return sbLevel.toString();

    }

    /**
     * Builds the XML for the receive operation; it has the same header and Good layout as
     * composeRetreatSendData, but the batch lines come from the Retreat-wide InventoryBatch list
     * instead of per-item selections.
     */
    public String composeRetreatReceivedData(Retreat retreat) {
        StringBuilder sbLevel = new StringBuilder();

        sbLevel.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        sbLevel.append("<DepotId>" + retreat.depotId + "</DepotId>");
        sbLevel.append("<IsBatch>"
                + (retreat.OpenBatchNumber == 1 ? true : false) + "</IsBatch>");

        sbLevel.append("<Goods>");

        for (RetreatItem retreatItem : retreat.RetreatItems) {
            sbLevel.append("<Good>");
            sbLevel.append("<OrderId>" + retreatItem.OrderId + "</OrderId>");
            sbLevel.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            sbLevel.append("<ItemId>" + retreatItem.Id + "</ItemId>");
            sbLevel.append("<ProductId>" + retreatItem.ProductId + "</ProductId>");
            sbLevel.append("<GoodsId>" + retreatItem.GoodsId + "</GoodsId>");
            sbLevel.append("<Name>" + TextUtils.htmlEncode(String.valueOf(retreatItem.GoodsName)) + "</Name>");
            sbLevel.append("<Quantity>" + retreatItem.Quantity + "</Quantity>");
            sbLevel.append("<Price>" + retreatItem.Price + "</Price>");

            // The BatchInventorys wrapper is written for every item whenever InventoryBatch is
            // non-empty, so an item with no matching batch gets an empty wrapper.
            if (retreat.InventoryBatch != null && !retreat.InventoryBatch.isEmpty()) {
                sbLevel.append("<BatchInventorys>");
                for (InventoryBatch inventoryBatch : retreat.InventoryBatch) {
                    // A batch belongs to this item only when ItemId and GoodsId both match and
                    // Flag equals 1. Example: batches (ItemId 9, GoodsId 4, Flag 1) and (9, 4,
                    // Flag 0) yield one BatchInventory for item 9 with goods 4.
                    if (retreatItem.Id == inventoryBatch.ItemId && retreatItem.GoodsId == inventoryBatch.GoodsId && inventoryBatch.Flag == 1) {
                        sbLevel.append("<BatchInventory>");
                        sbLevel.append("<BatchNumber>" + inventoryBatch.BatchNumber + "</BatchNumber>");
                        sbLevel.append("<Quantity>" + inventoryBatch.Quantity + "</Quantity>");
                        sbLevel.append("</BatchInventory>");
                    }
                }
                sbLevel.append("</BatchInventorys>");
            }
            sbLevel.append("</Good>");

        }

        sbLevel.append("</Goods>");
        return sbLevel.toString();
    }
}
