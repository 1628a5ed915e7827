/*
 * Serves return and exchange orders for the current store by calling the server's
 * vast.order.retreat methods: it counts them, lists them page by page, loads one in full, and
 * moves it through accept, reject, receive, stock-in, refund and send steps, with a separate call
 * for the store's carriers. Each request puts v=3.0 and the ids that step needs into a string map
 * and hands it to baseOkHttpRequest or baseOkHttpRequestByCache. Gson then parses the JSON reply
 * into a SuccessResponse, whose Success flag and Content decide whether listener.onResponse or
 * listener.onError runs. List replies are flattened by handlerMultiItemEntityData into header,
 * item and footer rows, and the detail reply is rebuilt by convertionRetreatDetail into one
 * Retreat with its items, logs, logistics and batches. The receive, stock-in and send steps read
 * that Retreat back, so it must be loaded first; the compose methods turn it into the XML
 * fragments those steps send.
 */
package com.example.ecrbtb.mvp.order_retreat.biz;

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
 * One shared instance is kept in a holder class. The instance is built with whatever mContext
 * holds when getInstance first reaches the holder, so the context given on the first call is the
 * one the constructor receives, and later contexts only replace the static field.
 */
public class OrderRetreatBiz extends BaseBiz {
    private static CategoryBiz mCategoryBiz;
    /**
     * Static so that the holder's initializer can read it; getInstance writes it before touching
     * the holder.
     */
    private static Context mContext;

    public OrderRetreatBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * Stores the application context rather than the caller's own, and ignores a null context so
     * an earlier value is kept.
     */
    public static OrderRetreatBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return OrderRetreatBiz.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Created once, on first access, when the JVM initializes this holder class.
         */
        private static OrderRetreatBiz INSTANCE = new OrderRetreatBiz(mContext);
    }
    /***
     *  状态统计
     * @param isCache
     * @param listener
     */
    public void requestOrderCount(boolean isCache, final MyResponseListener<OrderCount> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v","3.0");

        //判断用户的角色
        params.put("toFKFlag", "1");
        // The store id is sent as the target, and the flag above marks the caller's role, as the
        // existing comment says.
        params.put("toFKId", getStoreId() + "");

        // The isCache flag is passed on unchanged; the base class decides what caching means.
        baseOkHttpRequestByCache(isCache, "vast.order.retreat.count", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String jsonObject) {
                SuccessResponse successResponse = mGson.fromJson(jsonObject, new TypeToken<SuccessResponse<ArrayList<OrderCount>>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    // The server answers with a list, and only its first OrderCount is delivered;
                    // a successful reply with a missing or empty list is still reported as a
                    // failure.
                    if (successResponse.Content != null && !((ArrayList<OrderCount>) successResponse.Content).isEmpty()) {
                        listener.onResponse(((ArrayList<OrderCount>) successResponse.Content).get(0));
                    } else {
                        listener.onError("获取退换货总数失败");
                    }
                } else {
                    // A message from the server is preferred; the fixed text is used when the
                    // reply could not be parsed or carries no message. The other request methods
                    // choose their error text the same way.
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "获取退换货总数失败" : successResponse.Message);
                }
            }

            @Override
            public void onError(String string) {
                // Transport errors reach the listener with their own text, unlike the write steps
                // further down, which replace it.
                listener.onError(string);
            }

            @Override
            public void onComplete(String jsonObject) {

            }
        });
    }

    /***
     * 查询退换货列表
     * @param isCache
     * @param oddNumber  订单单号
     * @param status     订单状态 -选填
     * @param pageIndex  页下标
     * @param listener
     */
    public void requestRetreatData(boolean isCache, String oddNumber,String status, int pageIndex, final MyResponseListener<RetreatResponse> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v","3.0");

        //判断用户的角色
        params.put("toFKFlag", "1");
        params.put("toFKId", getStoreId() + "");

        // Pages are requested with a fixed size of 20 rows and with all products shown.
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(20));
        params.put("IsShowAllProduct", "True");
        String condition = "";
        // Both filters are optional and are joined with " and " only when a clause is already
        // present. For example, status "2" and oddNumber "R1'" give " a.Status = 2 and
        // a.OddNumber like '%R1''%'".
        StringBuffer strBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(status)) {
            strBuffer.append((strBuffer.length() > 0 ? " and " : "") + " a.Status = " + status);
        }
        if (!TextUtils.isEmpty(oddNumber)) {
            // 单引号转义，避免破坏查询条件
            strBuffer.append((strBuffer.length() > 0 ? " and " : "") + " a.OddNumber like '%" + oddNumber.replace("'", "''") + "%'");
        }
        // Empty when both filters are empty, and Condition is then sent as an empty string.
        condition = strBuffer.toString();

        params.put("Condition", condition);
        // Newest retreats come first, sorted by a.Id in descending order.
        params.put("SortField", "a.Id");
        params.put("SortDirect", "DESC");
        baseOkHttpRequestByCache(isCache, "vast.order.retreat.list", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String jsonObject) {
                SuccessResponse successResponse = mGson.fromJson(jsonObject, new TypeToken<SuccessResponse<RetreatResponse>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    // Content is cast directly, so a successful reply without Content reaches the
                    // listener as null.
                    listener.onResponse((RetreatResponse) successResponse.Content);
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "数据解析出错" : successResponse.Message);
                }
            }

            @Override
            public void onError(String string) {
                listener.onError(string);
            }

            @Override
            public void onComplete(String jsonObject) {

            }
        });
    }

    /***
     * 转化RetreatOrder(item)
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(RetreatResponse response) {

        // Always returns a list, never null, and it is empty when there is nothing to show.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (response == null) {
            return multiItemEntityList;
        }
        if (response.data == null || response.data.isEmpty()) {
            return multiItemEntityList;
        }
        // A response item is skipped unless it has at least one Return and at least one
        // ReturnItem.
        for (RetreatResponseItem item : response.data) {
            if (item == null || item.Return == null) {
                continue;
            }
            if (item.Return.isEmpty()) {
                continue;
            }
            if (item.ReturnItems == null || item.ReturnItems.isEmpty()) {
                continue;
            }
            // Each retreat becomes a header row, then its items, then the Retreat itself as a
            // footer. For example, Return ids 5 and 6 with item RetreatIds 5, 5 and 6 give: order
            // 5, item, item, retreat 5, order 6, item, retreat 6.
            for (Retreat retreat : item.Return) {
                RetreatOrder retreatOrder = new RetreatOrder();
                retreatOrder.Retreat = retreat;
                multiItemEntityList.add(retreatOrder);
                List<RetreatItem> retreatItems = new ArrayList<>();
                for (RetreatItem retreatItem : item.ReturnItems) {
                    // Items are matched to their retreat by RetreatId, so an item whose RetreatId
                    // matches no Return entry produces no row.
                    if (retreatItem.RetreatId == retreat.Id) {
                        // Each item keeps a link back to its retreat, and the retreat keeps its
                        // own matched list, so the adapter can reach one from the other.
                        retreatItem.Retreat = retreat;
                        retreatItems.add(retreatItem);
                    }
                }
                retreat.RetreatItems = retreatItems;
                multiItemEntityList.addAll(retreatItems);
                multiItemEntityList.add(retreat);
            }
        }
        return multiItemEntityList;
    }

    /***
     * 退换货单据详情
     * @param oddNumber
     * @param listener
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<Retreat> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v","3.0");
        // The odd number goes through StringUtils.getBase64String before it is sent, and the store
        // is named with FKId/FKFlag keys rather than the toFK keys used by the list call.
        params.put("OddNumber", StringUtils.getBase64String(oddNumber));
        params.put("FKId", getStoreId() + "");
        params.put("FKFlag", "1");

        baseOkHttpRequestByCache("vast.order.retreat.get", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String jsonObject) {
                // The reply is parsed without a type for Content. Content is therefore turned back
                // into JSON text with Gson and rebuilt by convertionRetreatDetail.
                SuccessResponse successResponse = mGson.fromJson(jsonObject, SuccessResponse.class);
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(convertionRetreatDetail(mGson.toJson(successResponse.Content)));
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "数据解析出错" : successResponse.Message);
                }
            }
            @Override
            public void onError(String string) {
                listener.onError(string);
            }

            @Override
            public void onComplete(String jsonObject) {

            }
        });
    }

    /**
     * Builds one Retreat from a detail object holding a Retreat object and the arrays for items,
     * logs, logistics, send batches and inventory batches.
     */
    public Retreat convertionRetreatDetail(String jsonObject) {
        Retreat retreat = null;
        // Empty or null input returns null without parsing.
        if (TextUtils.isEmpty(jsonObject)) {
            return retreat;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonObject);
            // The opt methods return null for absent keys instead of throwing, so a missing
            // section only fails later, when toString is called on it.
            JSONObject retreatJson = jsonObj.optJSONObject("Retreat");
            JSONArray itemsJson = jsonObj.optJSONArray("RetreatItem");
            JSONArray logsJson = jsonObj.optJSONArray("RetreatLog");
            JSONArray logisticsJson = jsonObj.optJSONArray("RetreatLogistics");
            JSONArray batchsJson = jsonObj.optJSONArray("Batchs");
            JSONArray inventoryBatchJson = jsonObj.optJSONArray("InventoryBatch");

            // getInt throws when depotId or OpenBatchNumber is absent or not a number; the catch
            // then returns null because retreat has not been assigned yet.
            int depotId = jsonObj.getInt("depotId");
            int openBatchNumber = jsonObj.getInt("OpenBatchNumber");

            // A missing Retreat object also ends in the catch with a null result.
            retreat = mGson.fromJson(retreatJson.toString(), Retreat.class);
            if (retreat != null) {
                retreat.depotId = depotId;
                retreat.OpenBatchNumber = openBatchNumber;
                // If one of these arrays is absent, the catch returns the Retreat with only the
                // lists assigned before it, and later lists stay unset.
                retreat.RetreatItems = mGson.fromJson(itemsJson.toString(), new TypeToken<ArrayList<RetreatItem>>() {
                }.getType());
                retreat.RetreatLogs = mGson.fromJson(logsJson.toString(), new TypeToken<ArrayList<RetreatLog>>() {
                }.getType());
                retreat.RetreatLogistics = mGson.fromJson(logisticsJson.toString(), new TypeToken<ArrayList<RetreatLogistic>>() {
                }.getType());
                retreat.Batchs = mGson.fromJson(batchsJson.toString(), new TypeToken<ArrayList<SendBatch>>() {
                }.getType());
                retreat.InventoryBatch = mGson.fromJson(inventoryBatchJson.toString(), new TypeToken<ArrayList<InventoryBatch>>() {
                }.getType());
            }
        } catch (Exception e) {
            // Parse errors are printed and not rethrown; callers learn of them only through a null
            // or partly filled result.
            e.printStackTrace();
        }
        return retreat;
    }


    /***
     * (1) 确认受理退换货申请
     * @param retreatId  退换货单Id
     * @param address    退回地址
     * @param listener
     */
    public void confirmAcceptRetreat(int retreatId, String address, final MyResponseListener<String> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v","3.0");
        // Only the retreat id and the return address are sent; the store is not named in this
        // request.
        params.put("Id", retreatId + "");
        params.put("Address", address);

        baseOkHttpRequest("vast.order.retreat.accept", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String jsonObject) {
                SuccessResponse successResponse = mGson.fromJson(jsonObject, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    // Content is a count, and only a value above 0 counts as success. The other
                    // write steps check their replies the same way.
                    if (((Integer) successResponse.Content) > 0) {
                        listener.onResponse("审核通过申请成功");
                    } else {
                        listener.onError("审核通过申请失败");
                    }
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "审核通过申请失败" : successResponse.Message);
                }
            }

            @Override
            public void onError(String string) {
                // Transport errors are replaced with a fixed failure text, and the original
                // message is dropped.
                listener.onError("审核通过申请失败");
            }

            @Override
            public void onComplete(String jsonObject) {

            }
        });
    }

    /***
     * （2）退换货审核拒绝
     * @param retreatId 退换货单Id
     * @param reason    拒绝原因
     * @param listener
     */
    public void confirmRejectRetreat(int retreatId, String reason, final MyResponseListener<String> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v","3.0");
        params.put("Id", retreatId + "");
        params.put("Descs", reason);

        baseOkHttpRequest("vast.order.retreat.reject", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String jsonObject) {
                SuccessResponse successResponse = mGson.fromJson(jsonObject, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    if (((Integer) successResponse.Content) > 0) {
                        listener.onResponse("审核拒绝申请成功");
                    } else {
                        listener.onError("审核拒绝申请失败");
                    }
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "审核拒绝申请失败" : successResponse.Message);
                }
            }

            @Override
            public void onError(String string) {
                listener.onError("审核拒绝申请失败");
            }

            @Override
            public void onComplete(String jsonObject) {

            }
        });
    }

    /***
     * （3）确认收货报文
     * @param retreat
     * @param listener
     */
    public void confirmRetreatReceived(Retreat retreat, final MyResponseListener<String> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v","3.0");
        // The same retreat id is sent as both Id and RetreatId.
        params.put("Id", retreat.Id + "");
        params.put("FKFlag", "1");
        params.put("FKId", getStoreId() + "");
        params.put("Token", getToken() + "");
        params.put("OperId", getStoreId() + "");
        // The operator is the store itself, named with a customer tag added to the store name.
        params.put("OperName", getStoreName() + "【客户】");
        params.put("RetreatId", retreat.Id + "");
        params.put("DepotId", retreat.depotId + "");
        // Sent as the text "true" only when OpenBatchNumber is 1; any other value, such as 0 or 2,
        // sends "false".
        params.put("IsBatch", String.valueOf((retreat.OpenBatchNumber == 1)));

        // The goods list carries the batches the user picked for each item (SelectedBatchs).
        params.put("Goods", composeConfirmReceivedData(retreat));

        baseOkHttpRequest("vast.order.retreat.toreceive", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String jsonObject) {
                SuccessResponse successResponse = mGson.fromJson(jsonObject, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());

                if (successResponse != null && successResponse.Success) {
                    if (((Integer) successResponse.Content) > 0) {
                        listener.onResponse("确认收货成功");
                    } else {
                        listener.onError("确认收货失败");
                    }
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "确认收货失败" : successResponse.Message);
                }
            }

            @Override
            public void onError(String string) {
                listener.onError("确认收货失败");
            }

            @Override
            public void onComplete(String jsonObject) {

            }
        });
    }

    /***
     * （4）确认入库
     * @param retreat
     * @param listener
     */
    public void confirmRetreatIncentoryIn(Retreat retreat, final MyResponseListener<String> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v","3.0");
        params.put("Id", retreat.Id + "");
        params.put("FKFlag", "1");
        params.put("FKId", getStoreId() + "");
        params.put("Token", getToken() + "");
        params.put("RetreatId", retreat.Id + "");
        params.put("DepotId", retreat.depotId + "");
        params.put("IsBatch", String.valueOf((retreat.OpenBatchNumber == 1)));

        // Unlike the receive step, the batch lines come from the retreat's InventoryBatch list,
        // filtered per item in composeRetreatReceivedData.
        params.put("Goods", composeRetreatReceivedData(retreat));

        baseOkHttpRequest("vast.order.retreat.inventoryin", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String jsonObject) {
                SuccessResponse successResponse = mGson.fromJson(jsonObject, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());

                if (successResponse != null && successResponse.Success) {
                    if (((Integer) successResponse.Content) > 0) {
                        listener.onResponse("确认入库成功");
                    } else {
                        listener.onError("确认入库失败");
                    }
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "确认入库失败" : successResponse.Message);
                }
            }

            @Override
            public void onError(String string) {
                listener.onError("确认入库失败");
            }

            @Override
            public void onComplete(String jsonObject) {

            }
        });
    }

    /***
     * (5) 确认退款接口
     * @param retreatId
     * @param reason
     * @param listener
     */
    public void confirmRetreatRefund(int retreatId, String reason, final MyResponseListener<String> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v","3.0");
        params.put("Id", retreatId + "");
        // The note is sent under Descs, the same key the reject step uses for its reason.
        params.put("Descs", reason);

        baseOkHttpRequest("vast.order.retreat.refund", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String jsonObject) {
                SuccessResponse successResponse = mGson.fromJson(jsonObject, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    if (((Integer) successResponse.Content) > 0) {
                        listener.onResponse("确认退款成功");
                    } else {
                        listener.onError("确认退款失败");
                    }
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "确认退款失败" : successResponse.Message);
                }
            }

            @Override
            public void onError(String string) {
                listener.onError("确认退款失败");
            }

            @Override
            public void onComplete(String jsonObject) {

            }
        });
    }

    /****
     * (7) 获取快递公司（发货）
     * @param listener
     */
    public void getLogisticsData(final MyResponseListener<List<Logistic>> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v","3.0");
        // Carriers are listed for the current store.
        params.put("FkFlag", "1");
        params.put("FKId", getStoreId() + "");

        baseOkHttpRequest("vast.annex.logistics.list", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String jsonObject) {
                SuccessResponse successResponse = mGson.fromJson(jsonObject, new TypeToken<SuccessResponse<ArrayList<Logistic>>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    // Content is cast directly to the carrier list, and may be null on a
                    // successful reply without content.
                    listener.onResponse((List<Logistic>) successResponse.Content);
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "数据解析出错" : successResponse.Message);
                }
            }

            @Override
            public void onError(String string) {
                listener.onError(string);
            }

            @Override
            public void onComplete(String jsonObject) {

            }
        });
    }


    /**
     * Records that the goods for a retreat have been sent, with the chosen carrier and tracking
     * number. It sends the item list and the full retreat as two XML fragments; retreat must
     * already hold RetreatItems and depotId from the detail load.
     */
    public void confirmRetreatSendData(Retreat retreat, Logistic logistic, String trackingNo, final MyResponseListener<String> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v","3.0");
        params.put("id", retreat.Id + "");
        params.put("FKId", getStoreId() + "");
        // This step sends FkFlag 4, while the other calls in this class send 1.
        params.put("FkFlag", "4");
        params.put("LogisticsId", logistic.Id + "");
        params.put("LogisticsName", logistic.Name + "");
        // The OddNumber key carries the carrier's tracking number here, not the retreat's own
        // number.
        params.put("OddNumber", trackingNo);
        params.put("OperId", getStoreId() + "");
        // The operator name joins the manager name with the store name in brackets.
        params.put("OperName", getManagerName() + "【" + getStoreName() + "】");
        params.put("DepotId", retreat.depotId + "");

        // RetreatItem carries, for each item, its Id and BarterGoodsId; Retreat carries the header
        // and the goods lines.
        params.put("RetreatItem", composeRetreatItemData(retreat));

        params.put("Retreat", composeRetreatSendData(retreat));

        baseOkHttpRequest("vast.order.retreat.tosend", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String jsonObject) {
                SuccessResponse successResponse = mGson.fromJson(jsonObject, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    if (((Integer) successResponse.Content) > 0) {
                        listener.onResponse("确认发货成功");
                    } else {
                        // A successful reply whose count is not above 0 is reported as a stock
                        // shortage for the goods being sent.
                        listener.onError("发货失败，请检查发货商品库存是否足够发货");
                    }
                } else {
                    listener.onError(successResponse == null || TextUtils.isEmpty(successResponse.Message) ? "确认发货失败" : successResponse.Message);
                }
            }

            @Override
            public void onError(String string) {
                listener.onError("确认发货失败");
            }

            @Override
            public void onComplete(String jsonObject) {

            }
        });
    }

    /**
     * Looks up price rules in the local database that match all three ids. A DbException is
     * printed and gives null.
     */
    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        List<PriceRules> prices = null;
        try {
            prices = db.selector(PriceRules.class)
                    .where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId)
                    .findAll();
            return prices;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return prices;
    }


    /**
     * Writes one Item element per retreat item with no root element. For example, Id 11 with
     * BarterGoodsId 7 gives <Item><Id>11</Id><BarterGoodsId>7</BarterGoodsId></Item>. RetreatItems
     * must not be null, or the loop throws.
     */
    public String composeRetreatItemData(Retreat retreat) {
        StringBuilder builder = new StringBuilder();
        for (RetreatItem retreatItem : retreat.RetreatItems) {
            builder.append("<Item>");
            {
                builder.append("<Id>" + retreatItem.Id + "</Id>");
                builder.append("<BarterGoodsId>" + retreatItem.BarterGoodsId + "</BarterGoodsId>");
            }
            builder.append("</Item>");
        }
        return builder.toString();
    }

    /**
     * Writes RetreatId, DepotId and IsBatch, then wraps the goods lines in one Goods element.
     * IsBatch is true only when OpenBatchNumber is 1.
     */
    public String composeRetreatSendData(Retreat retreat) {

        StringBuilder builder = new StringBuilder();
        builder.append("<RetreatId>" + retreat.Id + "</RetreatId>");
        builder.append("<DepotId>" + retreat.depotId + "</DepotId>");
        builder.append("<IsBatch>" + (retreat.OpenBatchNumber == 1) + "</IsBatch>");

        builder.append("<Goods>");
        for (RetreatItem retreatItem : retreat.RetreatItems) {
            builder.append("<Good>");

            builder.append("<OrderId>" + retreatItem.OrderId + "</OrderId>");
            builder.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            builder.append("<ItemId>" + retreatItem.Id + "</ItemId>");

            builder.append("<ProductId>" + retreatItem.ProductId + "</ProductId>");
            builder.append("<GoodsId>" + retreatItem.GoodsId + "</GoodsId>");
            // The goods name is HTML-encoded so that characters such as < or & cannot break the
            // XML; a null name is written as the text "null".
            builder.append("<Name>" + TextUtils.htmlEncode(String.valueOf(retreatItem.GoodsName)) + "</Name>");
            builder.append("<Quantity>" + retreatItem.Quantity + "</Quantity>");
            builder.append("<Price>" + retreatItem.Price + "</Price>");

            // A BatchInventorys block appears only when the user picked batches for this item, and
            // each block uses BatchCount as the quantity.
            if (retreatItem.SelectedBatchs != null && !retreatItem.SelectedBatchs.isEmpty()) {
                builder.append("<BatchInventorys>");
                for (SendBatch inventoryBatch : retreatItem.SelectedBatchs) {
                    builder.append("<BatchInventory>");
                    builder.append("<BatchNumber>" + inventoryBatch.BatchNumber + "</BatchNumber>");
                    builder.append("<Quantity>" + inventoryBatch.BatchCount + "</Quantity>");
                    builder.append("</BatchInventory>");
                }
                builder.append("</BatchInventorys>");
            }
            builder.append("</Good>");
        }
        builder.append("</Goods>");

        return builder.toString();
    }

    /**
     * Writes the same Good elements as composeRetreatSendData, but without the header fields or
     * the Goods wrapper, since the receive step sends the header values as separate parameters.
     */
    public String composeConfirmReceivedData(Retreat retreat) {
        StringBuilder builder = new StringBuilder();
        for (RetreatItem retreatItem : retreat.RetreatItems) {
            builder.append("<Good>");

            builder.append("<OrderId>" + retreatItem.OrderId + "</OrderId>");
            builder.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            builder.append("<ItemId>" + retreatItem.Id + "</ItemId>");

            builder.append("<ProductId>" + retreatItem.ProductId + "</ProductId>");
            builder.append("<GoodsId>" + retreatItem.GoodsId + "</GoodsId>");
            builder.append("<Name>" + TextUtils.htmlEncode(String.valueOf(retreatItem.GoodsName)) + "</Name>");
            builder.append("<Quantity>" + retreatItem.Quantity + "</Quantity>");
            builder.append("<Price>" + retreatItem.Price + "</Price>");

            if (retreatItem.SelectedBatchs != null && !retreatItem.SelectedBatchs.isEmpty()) {
                builder.append("<BatchInventorys>");
                for (SendBatch inventoryBatch : retreatItem.SelectedBatchs) {
                    builder.append("<BatchInventory>");
                    builder.append("<BatchNumber>" + inventoryBatch.BatchNumber + "</BatchNumber>");
                    builder.append("<Quantity>" + inventoryBatch.BatchCount + "</Quantity>");
                    builder.append("</BatchInventory>");
                }
                builder.append("</BatchInventorys>");
            }

            builder.append("</Good>");
        }
        return builder.toString();
    }

    /**
     * Builds the goods list for the stock-in step. It matches the Good layout of the other compose
     * methods but takes batch lines from the retreat's InventoryBatch list instead of
     * SelectedBatchs.
     */
    public String composeRetreatReceivedData(Retreat retreat) {
        StringBuilder builder = new StringBuilder();
        for (RetreatItem retreatItem : retreat.RetreatItems) {
            builder.append("<Good>");

            builder.append("<OrderId>" + retreatItem.OrderId + "</OrderId>");
            builder.append("<RetreatId>" + retreat.Id + "</RetreatId>");
            builder.append("<ItemId>" + retreatItem.Id + "</ItemId>");

            builder.append("<ProductId>" + retreatItem.ProductId + "</ProductId>");
            builder.append("<GoodsId>" + retreatItem.GoodsId + "</GoodsId>");
            builder.append("<Name>" + TextUtils.htmlEncode(String.valueOf(retreatItem.GoodsName)) + "</Name>");
            builder.append("<Quantity>" + retreatItem.Quantity + "</Quantity>");
            builder.append("<Price>" + retreatItem.Price + "</Price>");

            // The block is opened for each item whenever the retreat has any inventory batches, so
            // an item with no matching batch gets an empty BatchInventorys element.
            if (retreat.InventoryBatch != null && !retreat.InventoryBatch.isEmpty()) {
                builder.append("<BatchInventorys>");
                for (InventoryBatch inventoryBatch : retreat.InventoryBatch) {
                    // A batch belongs to this item only when both ItemId and GoodsId match, and
                    // only batches with Flag 1 are written.
                    if (retreatItem.Id == inventoryBatch.ItemId && retreatItem.GoodsId == inventoryBatch.GoodsId) {
                        if (inventoryBatch.Flag == 1) {
                            builder.append("<BatchInventory>");
                            builder.append("<BatchNumber>" + inventoryBatch.BatchNumber + "</BatchNumber>");
                            // The quantity comes from the batch's own Quantity field, while
                            // SelectedBatchs use BatchCount.
                            builder.append("<Quantity>" + inventoryBatch.Quantity + "</Quantity>");
                            builder.append("</BatchInventory>");
                        }
                    }
                }
                builder.append("</BatchInventorys>");
            }

            builder.append("</Good>");
        }
        return builder.toString();
    }
}
