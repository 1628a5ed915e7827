/*
 * Sends the supplier's order operations to the server and returns the results through listeners.
 * Each request method fills a parameter map and hands it to the cached or uncached HTTP helper
 * from BaseBiz. Its callback then parses the JSON with Gson into a SuccessResponse and calls the
 * MyResponseListener's onResponse or onError exactly once. Helper methods flatten a list response
 * into adapter rows, build the shipping XML, build a signature string and query price rules in the
 * local database. One shared instance comes from getInstance, built lazily from whatever context
 * was stored first.
 */
package com.example.ecrbtb.mvp.supplier.order.biz;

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
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 供应商订单列表
 */
@SuppressWarnings("ALL")
public class SupplierOrderListBiz extends BaseBiz {

    /**
     * Written by every getInstance call with a non-null context, but read only once, when
     * SingletonHolder first initialises; later contexts never reach the existing instance.
     */
    private static Context mContext;
    private static CategoryBiz mCategoryBiz;

    /**
     * Passes the context to BaseBiz and stores the CategoryBiz instance for the same context in
     * the static field, so building a second object overwrites the shared reference.
     */
    public SupplierOrderListBiz(Context context) {
        super(context);
        this.mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * Keeps the application context rather than the caller's, so a short-lived context such as an
     * Activity is not retained by the static field. The context must be stored before
     * SingletonHolder is touched, because the holder builds INSTANCE from mContext at that moment.
     */
    public static SupplierOrderListBiz getInstance(Context context) {
        if (context != null) { mContext = context.getApplicationContext(); }
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initialises this nested class only on first access to INSTANCE and does it once
     * under its class-init lock, which makes creation lazy and single.
     */
    private static class SingletonHolder {
        private static SupplierOrderListBiz INSTANCE = new SupplierOrderListBiz(mContext);
    }

    /**
     * 请求供应商订单数量
     */
    public void requestSupplierOrderCount(boolean isCache, final MyResponseListener<OrderCount> listener) {
        // Counts orders addressed to this supplier: ToFKFlag comes from getFkFlag() while ToFKId
        // is the supplier id. isCache is forwarded so the helper may serve a stored reply.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("FKFlag", "2");
        map.put("ToFKFlag", String.valueOf(getFkFlag()));
        map.put("ToFKId", String.valueOf(getSupplierId()));
        baseOkHttpRequestByCache(isCache, "vast.order.order.count", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseString) {
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // builds Content as an OrderCount instead of a generic map.
                SuccessResponse<OrderCount> successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse<OrderCount>>() {}.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content);
                } else {
                    // A null parse result or an empty server Message falls back to the fixed
                    // failure text; otherwise the server's own message is shown.
                    listener.onError(successResponse == null || StringUtils.isEmpty(successResponse.Message) ? "获取订单总数失败" : successResponse.Message);
                }
            }

            @Override
            public void onError(String result) {
                // Transport errors are forwarded unchanged, unlike several operations below that
                // replace them with a fixed text.
                listener.onError(result);
            }

            @Override
            public void onComplete(String response) {}
        });
    }

    /**
     * 请求供应商订单数据
     */
    public void requestSupplierOrderData(boolean isCache, String patternStr, final String statu, int pageIndex, final MyResponseListener<SupplierOrderResponse> listener) {
        // Requests one page of orders sold by this supplier, 20 rows per page, sorted by o.Id
        // descending so the highest ids come first. For example, pageIndex 2 asks for rows 21 to
        // 40 of that ordering. Keyword and status strings are passed through as given, and
        // ToFKFlag is fixed at "2" here rather than read from getFkFlag().
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("FKFlag", "2");
        map.put("ToFKFlag", "2");
        map.put("ToFKId", String.valueOf(getSupplierId()));
        map.put("PageIndex", String.valueOf(pageIndex));
        map.put("PageSize", String.valueOf(20));
        map.put("SearchKeyword", patternStr);
        map.put("Status", statu);
        map.put("SortField", "o.Id");
        map.put("SortDirect", "DESC");
        baseOkHttpRequestByCache(isCache, "vast.order.order.listbyseller", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseString) {
                SuccessResponse<SupplierOrderResponse> successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse<SupplierOrderResponse>>() {}.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content);
                } else {
                    // Every failed parse or unsuccessful reply collapses to one generic message;
                    // the server's Message is not used.
                    listener.onError("获取数据失败");
                }
            }

            @Override
            public void onError(String result) {
                listener.onError(result);
            }

            @Override
            public void onComplete(String response) {}
        });
    }

    /**
     * 处理成MultiItemEntity
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(SupplierOrderResponse response) {
        // Flattens orders into adapter rows: a SupplierOrder header, then each child OrderItem,
        // then the Order itself as the closing row. For orders A with two children and B with
        // none, the result is [header A, item, item, A, header B, B], six rows. A null or empty
        // response yields an empty list, never null.
        List<MultiItemEntity> mOrderItemList = new ArrayList<>();
        if (response == null || response.data == null || response.data.isEmpty())
            return mOrderItemList;
        // 处理展示数据
        for (Order order : response.data) {
            SupplierOrder supplierOrder = new SupplierOrder();
            supplierOrder.Order = order;
            mOrderItemList.add(supplierOrder);
            if (order.Children != null && !order.Children.isEmpty()) {
                List<OrderItem> orderItems = new ArrayList<>();
                for (OrderItem orderItem : order.Children) {
                    // Gives each item row a back-reference to its order, and rebuilds
                    // order.OrderItems from the children. Orders without children keep whatever
                    // OrderItems they already had.
                    orderItem.order = order;
                    orderItems.add(orderItem);
                    mOrderItemList.add(orderItem);
                }
                order.OrderItems = orderItems;
            }
            mOrderItemList.add(order);
        }
        return mOrderItemList;
    }

    /**
     * 取消订单
     */
    public void cancelOrder(int id, String cause, String otherCause, final MyResponseListener<String> listener) {
        // 取消订单
        HashMap<String, String> map = new HashMap<>();
        // Version 3.0 cancel. The login name is the supplier name plus a fixed supplier tag in
        // brackets. The integer Content carries the outcome: any positive value means cancelled,
        // and specific negative codes select the messages below.
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        map.put("OrderId", id + "");
        map.put("Cause", cause);
        map.put("OtherCause", otherCause);
        map.put("LoginId", getSupplierId() + "");
        map.put("LoginName", getSupplierName()+"【"+"供应商"+"】");
        baseOkHttpRequest("vast.order.trade.cancel", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseString) {
                SuccessResponse<Integer> successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse<Integer>>() {}.getType());
                if (successResponse != null && successResponse.Success) {
                    if (successResponse.Content > 0) {
                        listener.onResponse("订单取消成功");
                    } else {
                        if(successResponse.Content == -2){
                            // Code -2 is reported as an order already shipped, completed or
                            // voided; -11 as a missing bank account needed for the refund; any
                            // other value is a generic failure.
                            listener.onError("已发货、已完成、已作废的订单不能再取消");
                        }else if(successResponse.Content == -11){
                            listener.onError("请完善银行账户，以便退款操作");
                        }else{
                            listener.onError("订单取消失败");
                        }
                    }
                } else {
                    String msg = "订单取消失败";
                    if (successResponse != null && !TextUtils.isEmpty(successResponse.Message)) {
                        msg = successResponse.Message;
                    }
                    listener.onError(msg);
                }
            }

            @Override
            public void onError(String result) {
                // The transport error text is discarded and replaced with the fixed cancel-failure
                // message.
                listener.onError("订单取消失败");
            }

            @Override
            public void onComplete(String response) {}
        });
    }

    /**
     * 取消订单审核
     */
    public void auditCancel(int id, int status, String cause, final MyResponseListener<String> listener) {
        // 询问审核订单
        HashMap<String, String> map = new HashMap<>();
        // Audits a cancellation request; the status value is sent as given and the cause travels
        // as Remark.
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", String.valueOf(getSupplierId()));
        map.put("OrderId", String.valueOf(id));
        map.put("Status", String.valueOf(status));
        map.put("Remark", cause);
        map.put("LoginId", getSupplierId() + "");
        map.put("LoginName", getSupplierName()+"【"+"供应商"+"】");
        baseOkHttpRequest("vast.order.trade.auditcancel", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseString) {
                SuccessResponse<Integer> successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse<Integer>>() {}.getType());
                if (successResponse != null && successResponse.Success) {
                    if (successResponse.Content > 0) { // 成功
                        // On a positive Content the listener receives the raw JSON reply, not a
                        // readable message, so callers must not display it directly.
                        listener.onResponse(responseString);
                    } else {
                        listener.onError("订单取消审核失败");
                    }
                } else {
                    String msg = "订单取消审核失败";
                    if (successResponse != null && !TextUtils.isEmpty(successResponse.Message)) {
                        msg = successResponse.Message;
                    }
                    listener.onError(msg);
                }
            }

            @Override
            public void onError(String result) {
                listener.onError("订单取消审核失败");
            }

            @Override
            public void onComplete(String response) {}
        });
    }

    /**
     * 价格调整初始化
     */
    public void requestAdjustInitData(final int orderId, final MyResponseListener<OrderAdjust> listener) {
        // The init endpoint returns an array, and only its first element is used.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("OrderId", orderId + "");
        baseOkHttpRequest("vast.order.adjust.init", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseString) {
                SuccessResponse<ArrayList<OrderAdjust>> successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse<ArrayList<OrderAdjust>>>() {}.getType());
                if (successResponse != null && successResponse.Success) {
                    if (successResponse.Content != null && successResponse.Content.size() > 0) { // 成功
                        listener.onResponse(successResponse.Content.get(0));
                    } else {
                        // An empty or missing array is reported as success with null, so the
                        // listener must handle a null OrderAdjust.
                        listener.onResponse(null);
                    }
                } else {
                    String msg = "数据解析出错";
                    if (successResponse != null && !TextUtils.isEmpty(successResponse.Message)) {
                        msg = successResponse.Message;
                    }
                    listener.onError(msg);
                }
            }

            @Override
            public void onError(String result) {
                listener.onError(result);
            }

            @Override
            public void onComplete(String response) {}
        });
    }

    /**
     * 订单调整
     */
    public void adjustOrder(OrderAdjust orderAdjust, String adjustAmount, final String cause, final MyResponseListener<String> listener) {
        // orderAdjust must be non-null because its Id, OriginalAmount and FreeFreight are read
        // directly. The new amount is sent exactly as the string the caller supplies, without
        // parsing or validation here.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        map.put("OrderId", orderAdjust.Id + "");
        map.put("Cause", cause);
        map.put("OriginalAmount", orderAdjust.OriginalAmount + "");
        map.put("AdjustAmount", adjustAmount);
        map.put("FreeFreight", orderAdjust.FreeFreight + "");
        baseOkHttpRequest("vast.order.adjust.insert", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseString) {
                SuccessResponse<Integer> successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse<Integer>>() {}.getType());
                if (successResponse != null && successResponse.Success) {
                    if (successResponse.Content > 0) { // 成功
                        listener.onResponse(responseString);
                    } else {
                        // Code -11 means the order has already been price-adjusted once; other
                        // non-positive codes give the generic failure.
                        if(successResponse.Content == -11){
                            listener.onError("只允许对订单调价一次");
                        }else{
                            listener.onError("价格调整失败");
                        }
                    }
                } else {
                    String msg = "价格调整失败";
                    if (successResponse != null && !TextUtils.isEmpty(successResponse.Message)) {
                        msg = successResponse.Message;
                    }
                    listener.onError(msg);
                }
            }

            @Override
            public void onError(String result) {
                listener.onError("价格调整失败");
            }

            @Override
            public void onComplete(String response) {}
        });
    }

    /**
     * 确认入账
     */
    public void confirmAccount(final int id, final MyResponseListener<String> listener) {
        // 确认入账
        HashMap<String, String> map = new HashMap<>();
        // Confirms receipt of payment for the order, sending the token with the supplier identity.
        map.put("v", "2.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        map.put("OrderId", id + "");
        map.put("Token", getToken() + "");
        baseOkHttpRequest("vast.order.confirm.receivables", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseString) {
                // Raw SuccessResponse type: only Success and Message are read, so Content is left
                // in Gson's default form and never used.
                SuccessResponse successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse>() {}.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse("确认入账成功！");
                } else {
                    String msg = "确认入账失败！";
                    if (successResponse != null && successResponse.Message != null) {
                        msg = successResponse.Message.toString();
                    }
                    listener.onError(msg);
                }
            }

            @Override
            public void onError(String result) {
                listener.onError("价格调整失败");
            }

            @Override
            public void onComplete(String response) {}
        });
    }

    /**
     * 请求订单配送数据
     */
    public void requestOrderDeliveryData(String oddNumber, int storeId, final MyResponseListener<DeliveryResponse> listener) {
        // 获取订单商品信息数据
        HashMap<String, String> map = new HashMap<>();
        // The odd number is passed through StringUtils.getBase64String before sending. The
        // warehouse key is spelled "depotId" here but "DepotId" in the ship request; each spelling
        // is sent as written.
        map.put("v", "2.0");
        map.put("FKId", getSupplierId() + "");
        map.put("FKFlag", "2");
        map.put("OddNumber", StringUtils.getBase64String(oddNumber));
        map.put("depotId", String.valueOf(storeId));
        map.put("Token", getToken() + "");
        baseOkHttpRequest("vast.order.sendgoods.get", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseString) {
                SuccessResponse<DeliveryResponse> successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse<DeliveryResponse>>() {}.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content);
                } else {
                    listener.onError(successResponse.Message);
                }
            }

            @Override
            public void onError(String result) {
                listener.onError(result);
            }

            @Override
            public void onComplete(String response) {
            }
        });
    }

    /**
     * 配送获取批号
     */
    public void requestGoodsBatchData(int goodsId, int storeId, final MyResponseListener<List<SendBatch>> listener) {
        // Fetches the batches available for one goods id in the given warehouse. GoodsIds carries
        // a single id as text.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        map.put("GoodsIds", String.valueOf(goodsId));
        map.put("depotId", String.valueOf(storeId));
        map.put("Token", getToken() + "");
        baseOkHttpRequest("vast.mall.goods.batchs", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseString) {
                SuccessResponse<List<SendBatch>> successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse<List<SendBatch>>>() {}.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content);
                } else {
                    String msg = "数据解析出错";
                    if (successResponse != null && !TextUtils.isEmpty(successResponse.Message)) {
                        msg = successResponse.Message;
                    }
                    listener.onError(msg);
                }
            }

            @Override
            public void onError(String result) {
                listener.onError(result);
            }

            @Override
            public void onComplete(String response) {
            }
        });
    }

    /**
     * 提交订单配送
     */
    public void commitOrderDelivery(int orderId, int storeId, int isBatch, int isFull, List<DeliveryProduct> items, Logistic selectedLogistics, String number, final MyResponseListener<String> listener) {
        // 上传订单配送信息
        HashMap<String, String> map = new HashMap<>();
        // Ships the order. The Goods field is the XML from composeRetreatSendData, and
        // selectedLogistics is dereferenced, so it must be non-null. Operator and Brokerage both
        // carry the supplier name.
        map.put("v", "2.0");
        map.put("FKFlag", "2");
        map.put("FKId", String.valueOf(getSupplierId()));
        map.put("FKName", getSupplierName()+"【"+"供应商"+"】");
        map.put("Token", getToken());
        map.put("OrderId", String.valueOf(orderId));
        map.put("DepotId", String.valueOf(storeId));
        map.put("IsBatch", String.valueOf(isBatch));
        map.put("IsFull", String.valueOf(isFull));
        // The XML is built before the request, so items that fail the quantity filter there are
        // silently left out of the shipment.
        map.put("Goods", composeRetreatSendData(isBatch, items));
        map.put("LogisticsId", String.valueOf(selectedLogistics.Id));
        map.put("LogisticsName", String.valueOf(selectedLogistics.Name));
        map.put("LogisticsOdd", number);
        map.put("Operator", String.valueOf(getSupplierName()));
        map.put("Brokerage", String.valueOf(getSupplierName()));
        baseOkHttpRequest("vast.order.goods.send", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseString) {
                SuccessResponse<Integer> successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse<Integer>>() {}.getType());
                // Only the Success flag is checked; the integer Content of the reply is not
                // inspected.
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse("确认发货成功");
                } else {
                    // Server messages are not shown; every rejection reports the same fixed text.
                    listener.onError("确认发货失败");
                }
            }

            @Override
            public void onError(String result) {
                listener.onError("确认发货失败");
            }

            @Override
            public void onComplete(String response) {
            }
        });
    }

    /**
     * 确认收货
     */
    public void requestConfirmReceive(String oddNumber, final MyResponseListener<Integer> listener) {
        // Unlike the delivery and detail requests, the odd number is sent as plain text here, not
        // through getBase64String.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("OddNumber", oddNumber);
        map.put("OperatorId", getSupplierId() + "");
        map.put("OperatorName", getSupplierName()+"【"+"供应商"+"】");
        baseOkHttpRequest("vast.order.trade.chkreceiving", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseString) {
                SuccessResponse<Integer> successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse<Integer>>() {}.getType());
                if (successResponse != null && successResponse.Success) {
                    // A positive Content is passed to the listener as the result. Code -12 signals
                    // a partial receipt with missing delivery information, and any other value is
                    // a generic failure.
                    if (successResponse.Content > 0) {
                        listener.onResponse(successResponse.Content);
                    } else {
                        if(successResponse.Content == -12){
                            listener.onError("部分收货情况，请检查是否有发货信息");
                        }else{
                            listener.onError("确认收货失败");
                        }
                    }
                } else {
                    String msg = "确认收货失败";
                    if (successResponse != null && !TextUtils.isEmpty(successResponse.Message)) {
                        msg = successResponse.Message;
                    }
                    listener.onError(msg);
                }
            }

            @Override
            public void onError(String result) {
                listener.onError(result);
            }

            @Override
            public void onComplete(String response) {}
        });
    }

    /**
     * 查询订单详情
     */
    public void requestDetailData(final String oddNumber, final MyResponseListener<OrderInfo> listener) {
        // 获取订单详情
        HashMap<String, String> map = new HashMap<>();
        // IsBuyer "0" with FromFKFlag "2" and the supplier id ask for the seller-side view. The
        // reply is parsed in up to three passes because the element type of children depends on a
        // field inside the reply.
        map.put("v", "3.0");
        map.put("OddNumber", StringUtils.getBase64String(oddNumber));
        map.put("IsBuyer", "0");
        map.put("FromFKId", getSupplierId() + "");
        map.put("FromFKFlag", "2");
        baseOkHttpRequestByCache("vast.order.trade.getorderinfo", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseString) {
                OrderInfo mOrderInfo = null;
                // The first pass uses the raw class, so Gson turns a JSON array in Content into a
                // List. This lets the code test the shape before choosing a typed parse.
                SuccessResponse successResponse = mGson.fromJson(responseString, SuccessResponse.class);
                if (successResponse != null && successResponse.Success) {
                    // A Content that is not an array, or an empty array, is reported as lacking
                    // permission to view the order.
                    if (successResponse.Content instanceof List) {
                        // The second pass reads only the first OrderInfo, to inspect IsParent.
                        successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse<ArrayList<OrderInfo>>>() {}.getType());
                        if (successResponse.Content != null && ((ArrayList<OrderInfo>) successResponse.Content).size() > 0) {
                            mOrderInfo = ((ArrayList<OrderInfo>) successResponse.Content).get(0);
                            // 父订单的子项是子订单，其余订单的子项是商品
                            if (mOrderInfo != null && mOrderInfo.IsParent == 1) {
                                // For a parent order the children are sub-orders, each holding
                                // OrderItems. Otherwise the children are OrderItems directly, so
                                // the type token must match to build the correct classes.
                                successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse<ArrayList<OrderInfo<OrderInfo<OrderItem>>>>>() {}.getType());
                            } else {
                                successResponse = mGson.fromJson(responseString, new TypeToken<SuccessResponse<ArrayList<OrderInfo<OrderItem>>>>() {}.getType());
                            }
                            mOrderInfo = ((ArrayList<OrderInfo>) successResponse.Content).get(0);
                            // items is rebuilt from scratch as a flat list of OrderItems. For a
                            // parent with sub-orders holding 2 and 1 items, items ends with 3
                            // entries. Children of any other class are skipped.
                            mOrderInfo.items = new ArrayList<>();
                            for (Object newChildren : mOrderInfo.children) {
                                if (newChildren instanceof OrderInfo) {
                                    OrderInfo subChildren = (OrderInfo) newChildren;
                                    if (subChildren.children != null && !subChildren.children.isEmpty()) {
                                        for (Object child : subChildren.children) {
                                            if (child instanceof OrderItem) {
                                                mOrderInfo.items.add(child);
                                            }
                                        }
                                    }
                                } else if (newChildren instanceof OrderItem) {
                                    mOrderInfo.items.add(newChildren);
                                }
                            }
                            listener.onResponse(mOrderInfo);
                        } else {
                            listener.onError("您没有权限查看此订单信息");
                        }
                    } else {
                        listener.onError("您没有权限查看此订单信息");
                    }
                } else {
                    String msg = "获取订单信息失败";
                    if (successResponse != null && !TextUtils.isEmpty(successResponse.Message)) {
                        msg = successResponse.Message;
                    }
                    listener.onError(msg);
                }
            }

            @Override
            public void onError(String result) {
                listener.onError(result);
            }

            @Override
            public void onComplete(String response) {
            }
        });
    }

    /**
     * Looks up price rules in the local database through BaseBiz's db selector, matching supplier,
     * product and goods id together.
     */
    @Override
    public List<PriceRules> findPriceRulesById(int mSupplierId, int mProductId, int mGoodsId) {
        try {
            return db.selector(PriceRules.class)
                    .where("SupplierId", "=", mSupplierId)
                    .and("ProductId", "=", mProductId)
                    .and("GoodsId", "=", mGoodsId)
                    .findAll();
        } catch (DbException e) {
            // A DbException is only printed, and the method then returns null, so callers must
            // treat null as no rules.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 组装订单配送数据
     */
    public String composeRetreatSendData(int isBatch, List<DeliveryProduct> items) {
        // Produces a sequence of <Good> elements with no enclosing root element. An empty items
        // list gives an empty string.
        StringBuilder xmlStr = new StringBuilder();
        for (DeliveryProduct child : items) {
            // A line is sent only if it still has unshipped quantity and a positive send count.
            // Quantity 10 with SippingQuantity 10 is skipped; Quantity 10, SippingQuantity 4 and
            // SendCount 3 is included.
            if (!(child.Quantity > child.SippingQuantity && child.SendCount > 0.0)) { // 发货数量大于发货成功数量，才允许发货
                continue;
            }
            xmlStr.append("<Good>");
            xmlStr.append("<ProductId>" + child.ProductId + "</ProductId>");
            xmlStr.append("<GoodsId>" + child.GoodsId + "</GoodsId>");
            // Name and SpecValue are wrapped in CDATA so characters such as < or & in them keep
            // the XML well formed. The other values are inserted without escaping.
            xmlStr.append("<Name><![CDATA[" + child.OrderItemName + "]]></Name>");
            // The <Quantity> element carries SendCount, the amount being shipped now, not the
            // ordered Quantity. In the example above it would be 3.
            xmlStr.append("<Quantity>" + child.SendCount + "</Quantity>");
            xmlStr.append("<Price>" + child.Price + "</Price>");
            // A missing or empty barcode becomes an empty element rather than the text of a null.
            xmlStr.append("<BarCode>" + (!StringUtils.isEmpty(child.BarCode) ? child.BarCode : "") + "</BarCode>");
            xmlStr.append("<SpecValue><![CDATA[" + child.SpecValue + "]]></SpecValue>");
            xmlStr.append("<OrderItemId>" + child.OrderItemId + "</OrderItemId>");
            // Batch details are written only for batch-managed shipments (isBatch == 1) that have
            // a non-empty selection. Each batch's BatchCount goes into its own <Quantity>.
            if (isBatch == 1) {
                if (child.SelectedBatchs != null && !child.SelectedBatchs.isEmpty()) {
                    xmlStr.append("<BatchInventorys>");
                    for (SendBatch batch : child.SelectedBatchs) {
                        xmlStr.append("<BatchInventory>");
                        xmlStr.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                        xmlStr.append("<Quantity>" + batch.BatchCount + "</Quantity>");
                        xmlStr.append("</BatchInventory>");
                    }
                    xmlStr.append("</BatchInventorys>");
                }
            }
            xmlStr.append("</Good>");
        }
        return xmlStr.toString();
    }

    /**
     * 签名验证
     */
    public String getOrderSignStr(Order order) {
        // Joins fixed literals and order fields with "|" in a fixed order, and any change to that
        // order changes the string. With PayTypeId 3, UserId 5, FKId 8, Id 100, OddNumber "X1" and
        // Payables 9.5, the result is "20|3|0|1|5|2|8|7|100|X1|9.5|0|1". Each field appears in
        // Java's default string form.
        return "20|" + order.PayTypeId + "|0|1" + "|" + order.UserId + "|2" + "|" + order.FKId + "|7" + "|" + order.Id + "|" + order.OddNumber + "|" + order.Payables + "|0" + "|1";
    }


}
