/*
 * Handles seller-side sale orders by building a parameter map for each remote "vast.*" method,
 * sending it through the inherited baseOkHttpRequest or baseOkHttpRequestByCache helpers, parsing
 * the JSON reply with mGson into a SuccessResponse wrapper, and reporting the result through
 * MyResponseListener.onResponse or onError. The request methods read store identity from inherited
 * getters such as getStoreId and getStoreName, and none of them acts on onComplete. Several write
 * calls map a reply's integer Content to an outcome: a positive value means success, and specific
 * negative codes map to specific messages. Besides the network calls, the class flattens order
 * lists into the rows of a multi-layout list, builds the Goods XML that commitOrderDelivery sends,
 * builds a pipe-separated order signing string, and reads PriceRules rows from the local xUtils
 * database. A single shared instance comes from getInstance, and it uses whatever static context
 * was stored when it was first requested.
 */
package com.example.ecrbtb.mvp.saleorder_list.biz;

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
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;
import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;
import com.example.ecrbtb.mvp.saleorder_list.bean.SaleOrder;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Inherits mGson, db, the two request helpers and the store identity getters from BaseBiz. Each
 * public request method here is independent and asynchronous, and its listener receives either one
 * onResponse or one onError per reply.
 */
public class SaleOrderListBiz extends BaseBiz {
    /**
     * Static so that SingletonHolder can read it during class initialisation; getInstance writes
     * it, and it is read only once, when the instance is first created.
     */
    private static Context mContext;
    /**
     * Static and written by every constructor call, so the CategoryBiz fetched by the most recent
     * construction replaces any earlier one for all instances.
     */
    private static CategoryBiz mCategoryBiz;

    /**
     * Lazy holder idiom: the JVM initialises this nested class, and so creates INSTANCE, only on
     * first access and only once, which makes creation thread-safe without locking.
     */
    private static class SingletonHolder {
        /**
         * Captures mContext as it stands at first access, so a context passed to a later
         * getInstance call never reaches this instance.
         */
        private static SaleOrderListBiz INSTANCE = new SaleOrderListBiz(mContext);
    }

    public SaleOrderListBiz(Context context) {
        super(context);
        // Runs on each construction, including any direct use of the public constructor outside
        // getInstance.
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    public static SaleOrderListBiz getInstance(Context context) {
        // Stores the application context rather than the caller's, so the long-lived singleton
        // does not hold on to an Activity; a null argument leaves the previously stored context in
        // place.
        if (context != null)
            mContext = context.getApplicationContext();
        // The first call triggers holder initialisation; if no non-null context has been stored by
        // then, the instance is built with a null context.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 加载订单总数
     */
    public void requestSaleOrderCount(boolean isCache, final MyResponseListener<OrderCount> listener) {
        // Counts orders for the current store; FKFlag is fixed at 2 while ToFKFlag comes from
        // getFkFlag, unlike the list request, which fixes ToFKFlag at 1.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("FKFlag", "2");
        map.put("ToFKFlag", String.valueOf(getFkFlag()));
        map.put("ToFKId", String.valueOf(getStoreId()));
        // isCache is passed straight to the helper, which decides whether a cached reply may be
        // used; the same callback parses either source.
        baseOkHttpRequestByCache(isCache, "vast.order.order.count", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // can build Content as an OrderCount instead of a generic map.
                SuccessResponse<OrderCount> response = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<OrderCount>>() {
                        }.getType());
                if (null != response && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // Falls back to the fixed message both when the body could not be parsed and
                    // when the server sent no message text.
                    listener.onError(null == response || StringUtils.isEmpty(response.Message) ? "获取订单总数失败" : response.Message);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String message) {
            }
        });
    }

    public void requestSaleOrderData(boolean isCache, String searchKeyword, String status, int pageIndex,
                                     final MyResponseListener<SupplierOrderResponse> listener) {
        // Requests one page of orders in which the current store is the seller, filtered by
        // keyword and status.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("FKFlag", "2");
        map.put("ToFKFlag", "1");
        map.put("ToFKId", String.valueOf(getStoreId()));
        map.put("PageIndex", String.valueOf(pageIndex));
        // The page size is fixed at 20 whatever the caller wants; pageIndex alone selects the
        // page.
        map.put("PageSize", String.valueOf(20));
        map.put("SearchKeyword", searchKeyword);
        map.put("Status", status);
        // Sorting by o.Id descending puts the orders with the highest ids first on each page.
        map.put("SortField", "o.Id");
        map.put("SortDirect", "DESC");
        baseOkHttpRequestByCache(isCache, "vast.order.order.listbyseller", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<SupplierOrderResponse> response = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<SupplierOrderResponse>>() {
                        }.getType());
                if (null != response && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // Only a null parse result gets the fixed text; a parsed reply with Success
                    // false forwards its Message unchanged, which may itself be null or empty.
                    listener.onError(null != response ? response.Message : "数据解析出错");
                }


            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String message) {
            }
        });
    }

    /**
     * 将返回的数据解析为可显示在列表的多布局数据
     *
     * @param response
     * @return
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(SupplierOrderResponse response) {
        // The result is never null, so callers can always bind it; a null response, null data or
        // an empty data list all give an empty list.
        List<MultiItemEntity> multiOrders = new ArrayList<>();
        if (null == response || null == response.data || response.data.isEmpty()) {
            return multiOrders;
        }
        List<Order> orders = response.data;
        // Each order becomes a header row, then one row per child item, then a closing row. For
        // example, an order with two children yields four entries in this sequence: SaleOrder,
        // item1, item2, and the Order itself.
        for (Order order : orders) {
            SaleOrder saleOrder = new SaleOrder();
            saleOrder.Order = order;
            multiOrders.add(saleOrder);

            if (null != order.Children && !order.Children.isEmpty()) {
                List<OrderItem> items = new ArrayList<>();
                for (OrderItem item : order.Children) {
                    // Gives each item a back-reference to its order so an item row can reach its
                    // parent's fields without searching the list.
                    item.order = order;
                    items.add(item);
                    multiOrders.add(item);
                }
                // 设置数据源
                order.OrderItems = items;
            }

            // The same Order object that the header wraps is added again as the trailing row, so
            // header and footer share one state.
            multiOrders.add(order);
        }
        return multiOrders;
    }

    /**
     * 核销操作
     *
     * @param extractToken
     * @param listener
     */
    public void auditOrder(String extractToken, final MyResponseListener<String> listener) {
        // Redeems an order by its extraction code; v 3.0 with FKFlag 1 and FKId identifies the
        // store, and the Token is taken from getStoreToken.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "1");
        map.put("FKId", String.valueOf(getStoreId()));
        map.put("Token", getStoreToken());
        map.put("extractToken", extractToken);
        baseOkHttpRequest("vast.order.trade.audit", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> response = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (null != response && response.Success) {
                    // Positive Content is success and forwards the raw JSON string rather than the
                    // number; -101 has its own message, and zero or any other value gets the
                    // generic failure text.
                    if (response.Content > 0) {
                        listener.onResponse(data);
                    } else if (response.Content == -101) {
                        listener.onError("该订单不在核销范围(即待发货)，请核对后重试");
                    } else {
                        listener.onError("订单核销操作失败");
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(response.Message) ? "核销操作失败" : response.Message);
                }
            }

            @Override
            public void onError(String message) {
                // The transport's own message is dropped and replaced with the fixed failure text.
                listener.onError("订单核销操作失败");
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 取消订单
     *
     * @param orderId
     * @param cause
     * @param otherCause
     * @param listener
     */
    public void cancelOrder(int orderId, String cause, String otherCause, final MyResponseListener<String> listener) {
        // Cancels an order on behalf of the store; Cause and OtherCause are sent as given, and
        // both may be null.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "1");
        map.put("FKId", "" + getStoreId());
        map.put("OrderId", "" + orderId);
        map.put("Cause", cause);
        map.put("OtherCause", otherCause); //其他原因
        map.put("LoginId", getStoreId() + "");
        // Appends the "【客户】" marker to the store name for the log entry; auditCancel and
        // requestConfirmReceive use the same marker, while commitOrderDelivery uses "【定货商】".
        map.put("LoginName", getStoreName() + "【客户】");
        baseOkHttpRequest("vast.order.trade.cancel", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> response = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (response != null && response.Success) {
                    // Positive Content means cancelled; -2 and -11 get specific messages, and any
                    // other value gets the generic failure text.
                    if (response.Content > 0) {
                        listener.onResponse("订单取消成功");
                    } else if (response.Content == -2) {
                        listener.onError("已发货、已完成、已作废的订单不能再取消");
                    } else if (response.Content == -11) {
                        listener.onError("请完善银行账户，以便退款操作");
                    } else {
                        listener.onError("订单取消失败");
                    }
                } else {
                    String mess = "订单取消失败";
                    listener.onError(!TextUtils.isEmpty(response.Message) ? response.Message : mess);
                }
            }

            @Override
            public void onError(String message) {
                // As in auditOrder, the transport message is replaced with a fixed failure text.
                listener.onError("订单取消失败");
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 取消审核
     *
     * @param oderId
     * @param status   是否同意
     * @param remark
     * @param listener
     */
    public void auditCancel(int oderId, int status, String remark, final MyResponseListener<String> listener) {
        // Answers a pending cancel request; status is sent as its decimal string, and the javadoc
        // describes it as whether the request is agreed to.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "1");
        map.put("FKId", String.valueOf(getStoreId()));
        map.put("OrderId", String.valueOf(oderId));
        map.put("Status", String.valueOf(status));
        map.put("Remark", remark);
        map.put("LoginId", getStoreId() + "");
        map.put("LoginName", getStoreName() + "【客户】");
        baseOkHttpRequest("vast.order.trade.auditcancel", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> response = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (null != response && response.Success) {
                    // Any positive Content counts as success and forwards the raw JSON; everything
                    // else shares one failure message.
                    if (response.Content > 0) {
                        listener.onResponse(data);
                    } else {
                        listener.onError("订单取消审核失败");
                    }
                } else {
                    listener.onError(!TextUtils.isEmpty(response.Message) ? response.Message : "订单取消审核失败");
                }
            }

            @Override
            public void onError(String message) {
                listener.onError("订单取消审核失败");
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 确认收货操作
     *
     * @param oddNumber
     * @param listener
     */
    public void requestConfirmReceive(String oddNumber, final MyResponseListener<Integer> listener) {
        // Confirms receipt by odd number and sends no FKFlag or FKId, naming only the operator,
        // who is taken from the store identity.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("OddNumber", oddNumber);
        map.put("OperatorId", getStoreId() + "");
        map.put("OperatorName", getStoreName() + "【客户】");
        baseOkHttpRequest("vast.order.trade.chkreceiving", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> response = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                String mess = "确认收货失败";
                if (null != response && response.Success) {
                    // Positive Content is forwarded as the Integer itself; -12 signals partial
                    // receipt and gets its own message.
                    if (response.Content > 0) {
                        listener.onResponse(response.Content);
                    } else if (response.Content == -12) {
                        listener.onError("部分收货情况，请检查是否有发货信息");
                    } else {
                        listener.onError("确认收货失败");
                    }
                } else {
                    listener.onError(!TextUtils.isEmpty(response.Message) ? response.Message : mess);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 调价初始化
     *
     * @param OrderId
     * @param listener
     */
    public void requestAdjustInitData(int OrderId, final MyResponseListener<OrderAdjust> listener) {
        // Loads the current adjustable amounts for an order before a price change.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("OrderId", "" + OrderId);
        baseOkHttpRequest("vast.order.adjust.init", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<ArrayList<OrderAdjust>> response =
                        mGson.fromJson(data, new TypeToken<SuccessResponse<ArrayList<OrderAdjust>>>() {
                        }.getType());
                if (null != response && response.Success) {
                    // Only the first element of the returned list is used; an empty or missing
                    // list still counts as success and delivers null, so callers must handle a
                    // null OrderAdjust.
                    if (null != response.Content && response.Content.size() > 0) {
                        listener.onResponse(response.Content.get(0));
                    } else {
                        listener.onResponse(null);
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 调价
     *
     * @param adjust
     * @param cause        调价原因
     * @param adjustAmount 调整后的金额
     * @param listener
     */
    public void adjustOrder(OrderAdjust adjust, String adjustAmount, String cause, final MyResponseListener<String> listener) {
        // The parameter order is adjustAmount before cause. OrderId, OriginalAmount and
        // FreeFreight come from the OrderAdjust, which must be non-null, and the new amount is
        // sent exactly as the caller typed it.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "1");
        map.put("FKId", "" + getStoreId());
        map.put("OrderId", "" + adjust.Id);
        map.put("Cause", cause);
        map.put("OriginalAmount", "" + adjust.OriginalAmount);
        map.put("AdjustAmount", adjustAmount);
        map.put("FreeFreight", "" + adjust.FreeFreight);
        baseOkHttpRequest("vast.order.adjust.insert", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> response = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                String mess = "价格调整失败";
                if (null != response && response.Success) {
                    // -11 means the order has already been adjusted once; other non-positive
                    // values get the generic failure text.
                    if (response.Content > 0) {
                        listener.onResponse(data);
                    } else if (response.Content == -11) {
                        listener.onError("只允许对订单调价一次");
                    } else {
                        listener.onError("价格调整失败");
                    }
                } else {
                    listener.onError(!TextUtils.isEmpty(response.Message) ? response.Message : mess);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError("价格调整失败");
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 订单发货单查询
     *
     * @param OddNumber
     * @param listener
     */
    public void requestOrderDeliveryData(String OddNumber, int depotId, final MyResponseListener<DeliveryResponse> listener) {
        // Fetches the shipping form for an order in a given depot. The odd number passes through
        // StringUtils.getBase64String, as in requestDetailData, and the token comes from getToken
        // rather than the getStoreToken used by auditOrder.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("FKFlag", "1");
        map.put("FKId", "" + getStoreId());
        map.put("OddNumber", StringUtils.getBase64String(OddNumber));
        map.put("depotId", String.valueOf(depotId));
        map.put("Token", "" + getToken());
        baseOkHttpRequest("vast.order.sendgoods.get", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<DeliveryResponse> response = mGson.fromJson(data, new TypeToken<SuccessResponse<DeliveryResponse>>() {
                }.getType());
                if (null != response && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // Unlike most methods here, the server message is forwarded with no fallback
                    // text.
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 获取批次明细列表
     *
     * @param goodsId
     * @param listener
     */
    public void requestGoodsBatchData(int goodsId, int depotId, final MyResponseListener<List<SendBatch>> listener) {
        // Lists stock batches for a single goods id in a depot; although the key is GoodsIds, only
        // one id is sent.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "1");
        map.put("FKId", "" + getStoreId());
        map.put("GoodsIds", String.valueOf(goodsId));
        map.put("DepotId", String.valueOf(depotId));
        baseOkHttpRequest("vast.mall.goods.batchs", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<SendBatch>> response = mGson.fromJson(data, new TypeToken<SuccessResponse<List<SendBatch>>>() {
                }.getType());
                if (null != response && response.Success) {
                    // The list is passed as it arrives and may be null or empty.
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 确定发货
     *
     * @param orderId
     * @param depotId
     * @param isBatch
     * @param isFull
     * @param goods
     * @param listener
     */
    public void commitOrderDelivery(int orderId,
                                    int depotId,
                                    int isBatch,
                                    int isFull,
                                    List<DeliveryProduct> goods,
                                    Logistic logistic,
                                    String logisticName,
                                    final MyResponseListener<String> listener) {
        // Sends a shipment; logistic and goods are dereferenced while the map is built, so both
        // must be non-null before the request starts.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("FKFlag", "1");
        map.put("FKId", "" + getStoreId());
        map.put("FKName", getStoreName() + "【定货商】");
        map.put("OrderId", String.valueOf(orderId));
        map.put("DepotId", String.valueOf(depotId));
        map.put("IsBatch", String.valueOf(isBatch));
        map.put("IsFull", String.valueOf(isFull));
        // The Goods XML includes only lines that still have something to send; if none qualify, an
        // empty string is sent.
        map.put("Goods", composeRetreatSendData(isBatch, goods));
        map.put("LogisticsId", String.valueOf(logistic.Id));
        map.put("LogisticsName", String.valueOf(logistic.Name));
        map.put("LogisticsOdd", logisticName);
        baseOkHttpRequest("vast.order.goods.send", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> response = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                // Success alone decides the outcome; Content is not inspected, unlike the other
                // write calls, which require a positive value.
                if (null != response && response.Success) {
                    listener.onResponse("确认发货成功");
                } else {
                    listener.onError("确认发货失败");
                }
            }

            @Override
            public void onError(String message) {
                listener.onError("确认发货失败");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 订单详情查询
     *
     * @param oddNumber
     * @param listener
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<OrderInfo> listener) {
        // Requests one order as seen by the seller: IsBuyer is 0 and the store is named as the
        // origin.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("OddNumber", StringUtils.getBase64String(oddNumber));
        map.put("IsBuyer", "0");
        map.put("FromFKId", getStoreId() + "");
        map.put("FromFKFlag", "1");
        // Uses the overload of the cache helper that takes no isCache flag.
        baseOkHttpRequestByCache("vast.order.trade.getorderinfo", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The first parse is untyped, only to check the shape of Content: Gson turns a
                // JSON array in an Object field into an ArrayList, so a non-list Content is
                // rejected here before the typed parses.
                SuccessResponse result = mGson.fromJson(data, SuccessResponse.class);
                if (null != result && result.Success) {
                    if (result.Content instanceof List) {
                        SuccessResponse<ArrayList<OrderInfo>> response = mGson.fromJson(data,
                                new TypeToken<SuccessResponse<ArrayList<OrderInfo>>>() {
                                }.getType());
                        // An empty list and a non-list Content both end in the same permission
                        // message.
                        if (null != response.Content && response.Content.size() > 0) {
                            OrderInfo info1 = response.Content.get(0);
                            SuccessResponse<ArrayList<OrderInfo<OrderInfo<OrderItem>>>> response2 = null;
                            // If the first order is a parent (IsParent equal to 1), the body is
                            // parsed a third time with nested generics, so its children become
                            // sub-order OrderInfo objects instead of items.
                            if (null != info1 && info1.IsParent == 1) {
                                response2 = mGson.fromJson(data,
                                        new TypeToken<SuccessResponse<ArrayList<OrderInfo<OrderInfo<OrderItem>>>>>() {
                                        }.getType());
                            } else {
                                response2 = mGson.fromJson(data,
                                        new TypeToken<SuccessResponse<ArrayList<OrderInfo<OrderItem>>>>() {
                                        }.getType());
                            }
                            // The typed parse of the same body has at least one element, because
                            // the empty case was excluded above.
                            OrderInfo orderInfo = response2.Content.get(0);
                            // items is rebuilt on every call from two levels. For example, a
                            // parent with two sub-orders of three items each gives six items,
                            // while a plain order copies its direct OrderItem children.
                            orderInfo.items = new ArrayList<>();
                            for (Object o : orderInfo.children) {
                                // Only OrderItem objects are copied from a sub-order's children;
                                // anything else at that level is ignored.
                                if (o instanceof OrderInfo<?>) {
                                    OrderInfo info = (OrderInfo) o;
                                    if (null != info.children && !info.children.isEmpty()) {
                                        for (Object obj : info.children) {
                                            if (obj instanceof OrderItem) {
                                                orderInfo.items.add(obj);
                                            }
                                        }
                                    }
                                } else if (o instanceof OrderItem) {
                                    orderInfo.items.add(o);
                                }
                            }
                            listener.onResponse(orderInfo);
                        } else {
                            listener.onError("您没有权限查看此订单信息");
                        }
                    } else {
                        listener.onError("您没有权限查看此订单信息");
                    }
                } else {
                    listener.onError(null == result || TextUtils.isEmpty(result.Message) ? "获取订单信息失败" : result.Message);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 订单收货退款信息
     *
     * @param orderId
     * @param listener
     */
    public void requestReceiveRefundData(int orderId, final MyResponseListener<ReceiveRefund> listener) {
        // Reads refund details tied to receipt; like the adjust init call, it delivers only the
        // first element, or null when the list is empty.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("OrderId", orderId + "");
        baseOkHttpRequest("vast.order.trade.receiverefundinfo", map, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<ArrayList<ReceiveRefund>> response = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<ArrayList<ReceiveRefund>>>() {
                        }.getType());
                if (null != response && response.Success) {
                    if (null != response.Content && !response.Content.isEmpty()) {
                        listener.onResponse(response.Content.get(0));
                    } else {
                        listener.onResponse(null);
                    }

                } else {
                    listener.onError(TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 订单发货信息
     *
     * @param orderId
     * @param listener
     */
    public void requestDeliverData(int orderId, final MyResponseListener<List<OrderDeliver>> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("OrderId", orderId + "");
        baseOkHttpRequest("vast.order.trade.dispatchinfo", map, new IDataResponse<String>() {

            // Shipment records are passed as a list exactly as parsed, so an empty list and null
            // both reach the caller.
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<OrderDeliver>> response = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<List<OrderDeliver>>>() {
                        }.getType());
                if (null != response && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 订单发票信息
     *
     * @param orderId
     * @param listener
     */
    public void requestInvoiceData(int orderId, final MyResponseListener<OrderInvoice> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("OrderId", orderId + "");
        baseOkHttpRequest("vast.order.trade.invoiceinfo", map, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<ArrayList<OrderInvoice>> response = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<ArrayList<OrderInvoice>>>() {
                        }.getType());
                if (null != response && response.Success) {
                    if (null != response.Content && !response.Content.isEmpty()) {
                        listener.onResponse(response.Content.get(0));
                    } else {
                        listener.onResponse(null);
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 订单日志信息
     *
     * @param orderId
     * @param listener
     */
    public void requestLoginfoData(int orderId, final MyResponseListener<List<OrderLog>> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("OrderId", orderId + "");
        baseOkHttpRequest("vast.order.trade.loginfo", map, new IDataResponse<String>() {

            // Order log entries are passed as parsed, with no empty-to-null conversion.
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<OrderLog>> response = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<List<OrderLog>>>() {
                        }.getType());
                if (null != response && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * 获取退货列表
     *
     * @param orderId
     * @param listener
     */
    public void requestRetreatData(int orderId, final MyResponseListener<List<OrderRetreat>> listener) {
        // Loads return records for the order.
        final HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("OrderId", orderId + "");
        baseOkHttpRequest("vast.order.trade.retreatinfo", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<OrderRetreat>> response = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<List<OrderRetreat>>>() {
                        }.getType());
                // An empty list is turned into null here, so unlike requestDeliverData and
                // requestLoginfoData, callers see null rather than an empty list.
                if (null != response && response.Success) {
                    if (null != response.Content && !response.Content.isEmpty()) {
                        listener.onResponse(response.Content);
                    } else {
                        listener.onResponse(null);
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String message) {

            }
        });
    }

    /**
     * Overrides the BaseBiz lookup with an xUtils query on the local PriceRules table that matches
     * all three ids at once.
     */
    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        try {
            return db.selector(PriceRules.class)
                    .where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId).findAll();
        } catch (DbException e) {
            // A DbException is only printed, and the method then returns null, so a caller cannot
            // tell a failed query from a null result.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the Goods XML for shipping. Only products with Quantity greater than SippingQuantity
     * and a positive SendCount are written. An empty list, or one where nothing is to be sent,
     * yields an empty string.
     */
    public String composeRetreatSendData(int isBatch, List<DeliveryProduct> goods) {
        StringBuilder sb = new StringBuilder();
        // goods must be non-null, because it is iterated directly.
        for (DeliveryProduct good : goods) {
            // Only lines with unshipped quantity and a positive amount to send now are written.
            // For example, Quantity 10, SippingQuantity 4 and SendCount 3 is written, while
            // Quantity 5 with SippingQuantity 5 is skipped whatever SendCount holds.
            if (good.Quantity > good.SippingQuantity && good.SendCount > 0) {
                //产品信息开始
                sb.append("<Good>");
                sb.append("<ProductId>" + good.ProductId + "</ProductId>");
                sb.append("<GoodsId>" + good.GoodsId + "</GoodsId>");
                // The name and the spec value are wrapped in CDATA so that markup-like characters
                // in them stay text; the other values are concatenated into the XML as they are.
                sb.append("<Name><![CDATA[" + good.OrderItemName + "]]></Name>");
                // The XML Quantity element carries SendCount, the amount shipped now, not the
                // ordered Quantity.
                sb.append("<Quantity>" + good.SendCount + "</Quantity>");
                sb.append("<Price>" + good.Price + "</Price>");
                // A missing barcode is written as an empty element rather than omitted.
                sb.append("<BarCode>" + ((!StringUtils.isEmpty(good.BarCode)) ? good.BarCode : "") + "</BarCode>");
                sb.append("<SpecValue><![CDATA[" + good.SpecValue + "]]></SpecValue>");
                sb.append("<OrderItemId>" + good.OrderItemId + "</OrderItemId>");

                //批次信息开始
                if (isBatch == 1 && null != good.SelectedBatchs && !good.SelectedBatchs.isEmpty()) {
                    sb.append("<BatchInventorys>");
                    for (SendBatch batch : good.SelectedBatchs) {
                        sb.append("<BatchInventory>");
                        sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                        sb.append("<Quantity>" + batch.BatchCount + "</Quantity>");
                        sb.append("</BatchInventory>");
                    }
                    sb.append("</BatchInventorys>");
                }
                //产品信息结束
                sb.append("</Good>");
            }
        }
        return sb.toString();
    }

    /**
     * Builds 13 pipe-separated fields with no trailing pipe, mixing fixed codes and order fields.
     * For example, PayTypeId 3, UserId 8, FKId 5, Id 100, OddNumber A1 and a Payables of 12.5 give
     * "20|3|0|4|8|1|5|7|100|A1|12.5|0|1".
     */
    public String getOrderSignStr(Order order) {
        StringBuilder sb = new StringBuilder();
        sb.append("20|"); //支付用途
        sb.append(order.PayTypeId + "|");
        sb.append("0|");//支付的目的
        sb.append("4|");//数据所属内容
        sb.append(order.UserId + "|");//资金账户
        sb.append("1|");//操作方式
        sb.append(order.FKId + "|"); //资金账户编号
        sb.append("7|");//对方账户
        sb.append(order.Id + "|"); //对方账户id
        sb.append(order.OddNumber + "|"); //交易号
        // Payables is written by string concatenation, so its text form depends on the field's
        // type and value, with no fixed number of decimals.
        sb.append(order.Payables + "|"); //金额
        sb.append("0|");//是否使用余额
        sb.append("1");//APP缓存编号

        return sb.toString();
    }

}
