/*
 * Handles the buyer side of orders: it builds parameter maps for the remote order methods (count,
 * paged list, pay end time, cancel, buy again, confirm receipt, submit, immediate pay, detail),
 * sends them through BaseBiz's request helpers and turns each JSON SuccessResponse into a call to
 * a MyResponseListener. Each network method follows the same path: fill a HashMap, call
 * baseOkHttpRequest or baseOkHttpRequestByCache, parse the returned text with mGson, then call
 * onResponse or onError. It also flattens order responses into header, item and footer rows for a
 * multi-type list, reads price rules from the local database and builds pipe-delimited sign
 * strings for paying one order or several merged orders. A single shared instance is obtained
 * through getInstance.
 */
package com.example.ecrbtb.mvp.buyorder_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.buyorder_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.bean.OrderResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Stateless apart from the static fields below, so the one instance from getInstance can be shared
 * by every caller.
 */
public class OrderListBiz extends BaseBiz {

    /**
     * Application context saved by getInstance and read only once, when SingletonHolder first
     * builds the instance; later calls overwrite the field, but the existing instance keeps the
     * context it was built with.
     */
    private static Context mContext;
    /**
     * Assigned in the constructor from CategoryBiz.getInstance with the same context; because the
     * holder builds only one instance, this runs once.
     */
    private static CategoryBiz mCategoryBiz;

    public OrderListBiz(Context context){
        super(context);
        mCategoryBiz=CategoryBiz.getInstance(context);
    }
    /**
     * The nested class is initialised by the JVM on the first read of INSTANCE, so the instance is
     * created after getInstance has stored mContext, and class initialisation guarantees it is
     * created only once, even with concurrent callers.
     */
    private static class SingletonHolder{
        private static OrderListBiz INSTANCE=new OrderListBiz(mContext);
    }
    public static OrderListBiz getInstance(Context context){
        // A null context leaves the stored one unchanged; if no call ever passed a non-null
        // context, the instance is built with a null mContext.
        if (context!=null){
            mContext=context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取订单数量
     * @param isNeedCache
     * @param listener
     */
    public void requestOrderOrderCount(boolean isNeedCache, final MyResponseListener<OrderCount> listener){
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");//平台
        params.put("FromFKFlag", "1");//买家
        // The buyer is identified by the store id from BaseBiz; the order list request below sends
        // the same v, FKFlag, FromFKFlag and FromFKId set.
        params.put("FromFKId", String.valueOf(getStoreId()));
        // isNeedCache is passed through, so the caller decides whether a cached reply may be used;
        // onComplete is left empty, so the listener is told only of success or failure.
        baseOkHttpRequestByCache(isNeedCache, "vast.order.order.count", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String mdata) {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson fills
                // Content as an OrderCount rather than a generic map.
                Type listType = new TypeToken<SuccessResponse<OrderCount>>() {
                }.getType();
                SuccessResponse<OrderCount> response = mGson.fromJson(mdata, listType);
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                }else{
                    // A null parse result or an empty server Message falls back to the fixed
                    // failure text.
                    listener.onError(response == null || StringUtils.isEmpty(response.Message)?"获取订单总数失败":response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String mdata) {

            }
        });
    }

    /**
     * 订单列表请求
     * @param isNeedCache
     * @param searchKeyword
     * @param orderStatus
     * @param pageIndex
     * @param listener
     */
    public void requestOrderData(boolean isNeedCache, String searchKeyword, String orderStatus, int pageIndex, final MyResponseListener<SupplierOrderResponse> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");//平台
        params.put("FromFKFlag", "1");//买家
        params.put("FromFKId", String.valueOf(getStoreId()));
        params.put("PageIndex", String.valueOf(pageIndex));
        // The page size is fixed at 20; pageIndex is sent as given, with no check of its range.
        params.put("PageSize", String.valueOf(20));
        params.put("SearchKeyword", searchKeyword);
        // When StringUtils.isEmpty reports the status as empty, no Status key is sent and the list
        // is not filtered by status.
        if (!StringUtils.isEmpty(orderStatus)) {
            // "70" is a client-only code: it becomes Status 7 plus IsComment 0, so for example
            // "70" sends Status=7 and IsComment=0, while "3" sends only Status=3.
            if (orderStatus.equals("70")) {
                params.put("Status", "7");
                params.put("IsComment", "0");
            } else {
                params.put("Status", orderStatus);
            }
        }
        // Results come newest first by order id.
        params.put("SortField", "o.Id");
        params.put("SortDirect", "DESC");
        baseOkHttpRequestByCache(isNeedCache, "vast.order.order.listbybuyers", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String mdata) {
                Type listType = new TypeToken<SuccessResponse<SupplierOrderResponse>>() {
                }.getType();
                SuccessResponse<SupplierOrderResponse> response = mGson.fromJson(mdata, listType);
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message)?"数据解析出错":response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String mdata) {

            }
        });
    }

    /**
     * 组装采购单列表数据
     * @param orderResponse
     * @return
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(OrderResponse orderResponse) {
        // Builds the flat row list for a multi-type adapter: for each order, a TradeOrder header,
        // then the items matched to it, then the Order itself as the closing row.
        List<MultiItemEntity> res = new ArrayList<>();
        // If either the order list or the item list is null or empty, no rows are produced at all,
        // even for orders that exist.
        if (orderResponse == null || orderResponse.Order == null || orderResponse.Order.isEmpty() || orderResponse.OrderItem == null || orderResponse.OrderItem.isEmpty())
            return res;
        for (Order order : orderResponse.Order) {
            TradeOrder header = new TradeOrder();
            header.Order = order;
            res.add(header);
            List<OrderItem> tmps = new ArrayList<>();
            for (OrderItem orderItem : orderResponse.OrderItem) {
                // Each order scans the whole item list, so the cost grows with orders times items.
                // For order Id 10, an item with OrderId 10 or with ParentId 10 is attached; an
                // item that matches two orders appears under both, and its order field ends up
                // pointing at the later one.
                if (orderItem.OrderId == order.Id || orderItem.ParentId == order.Id) {
                    orderItem.order = order;
                    tmps.add(orderItem);
                }
            }
            // Stores the matched items on the order, so the closing Order row can reach its own
            // items.
            order.OrderItems = tmps;
            res.addAll(tmps);
            // Added after its items, so each order's rows read header, items, Order.
            res.add(order);
        }
        return res;
    }
    /**
     * Same row layout as the overload above, but it takes items from each order's own Children
     * list and does not scan a shared item list.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(SupplierOrderResponse response) {
        List<MultiItemEntity> res = new ArrayList<>();
        if (response == null || response.data == null || response.data.isEmpty() )
            return res;
        for (Order order : response.data) {
            TradeOrder header = new TradeOrder();
            header.Order = order;
            res.add(header);
            // An order with null or empty Children still produces a header and a closing row, with
            // OrderItems left as it was.
            if(order.Children!=null&&!order.Children.isEmpty()){
                List<OrderItem> tmps = new ArrayList<>();
                for (OrderItem orderItem : order.Children) {
                    // Children whose OrderId and ParentId both differ from the order's Id are
                    // dropped from the rows.
                    if (orderItem.OrderId == order.Id || orderItem.ParentId == order.Id) {
                        orderItem.order = order;
                        tmps.add(orderItem);
                    }
                }
                order.OrderItems = tmps;
                res.addAll(tmps);
            }
            res.add(order);
        }
        return res;
    }

    /**
     * 获取订单支付结束时间
     *
     * @param pid
     * @param listener
     */
    public void requestOrderPayEndTime(int pid, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("OrderId", String.valueOf(pid));
        // The first argument is fixed at true, so this request always goes through the
        // cache-capable path.
        baseOkHttpRequestByCache(true, "vast.order.trade.getpayendtime", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String mdata) {
                Type listType = new TypeToken<SuccessResponse<String>>() {
                }.getType();
                SuccessResponse<String> response = mGson.fromJson(mdata, listType);
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "获取订单支付结束时间失败" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String mdata) {

            }
        });
    }

    /**
     * 取消订单
     *
     * @param pId
     * @param cause
     * @param otherCause
     * @param listener
     */
    public void cancelOrder(int pId, String cause, String otherCause, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "1");
        params.put("FKId", String.valueOf(getStoreId()));
        params.put("OrderId", "" + pId);
        params.put("Cause", cause);
        params.put("OtherCause", otherCause);
        params.put("LoginId", "" + getStoreId());
        params.put("LoginName", getStoreName() + "【客户】");
        // Sent with baseOkHttpRequest rather than the cache variant used by the list queries.
        baseOkHttpRequest("vast.order.trade.cancel", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String mdata) {
                Type listType = new TypeToken<SuccessResponse<Integer>>() {
                }.getType();
                SuccessResponse<Integer> response = mGson.fromJson(mdata, listType);
                if (response != null && response.Success) {
                    // The server's integer Content selects the outcome: any positive value is
                    // success, -2 and -11 have their own messages, and 0 or any other value gives
                    // the generic failure.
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
                    // The server Message is used when present, otherwise the fixed failure text.
                    listener.onError(TextUtils.isEmpty(response.Message) ? "订单取消失败" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                // The transport error text is discarded; the listener always receives the generic
                // cancel failure message.
                listener.onError("订单取消失败");
            }

            @Override
            public void onComplete(String mdata) {

            }
        });
    }


    /**
     * 加入进货单requestAgainbuy
     *
     * @param pId
     * @param listener
     */
    public void requestAgainbuy(int pId, final MyResponseListener<Integer> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "1");
        params.put("FKId", String.valueOf(getStoreId()));
        params.put("OrderId", String.valueOf(pId));
        baseOkHttpRequest("vast.order.trade.againbuy", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String mdata) {
                Type listType = new TypeToken<SuccessResponse<Integer>>() {
                }.getType();
                SuccessResponse<Integer> response = mGson.fromJson(mdata, listType);
                if (response != null && response.Success) {
                    // A positive Content is passed to the listener unchanged; zero or negative
                    // becomes a failure.
                    if (response.Content > 0) {
                        listener.onResponse(response.Content);
                    } else {
                        listener.onError("加入进货车失败");
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(response.Message) ? "加入进货车失败" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String mdata) {

            }
        });
    }

    /**
     * 确认收货requestConfirmReceive
     *
     * @param oddNumber
     * @param listener
     */
    public void requestConfirmReceive(String oddNumber, final MyResponseListener<Integer> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        // The odd number is sent as given here, whereas requestDetailData Base64-encodes it before
        // sending.
        params.put("OddNumber", oddNumber);
        params.put("OperatorId", "" + getStoreId());
        params.put("OperatorName", getStoreName() + "【客户】");
        baseOkHttpRequest("vast.order.trade.chkreceiving", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String mdata) {
                Type listType = new TypeToken<SuccessResponse<Integer>>() {
                }.getType();
                SuccessResponse<Integer> response = mGson.fromJson(mdata, listType);
                if (response != null && response.Success) {
                    // Positive Content is success; -12 is reported as partial receipt; any other
                    // value gives the generic failure.
                    if (response.Content > 0) {
                        listener.onResponse(response.Content);
                    } else if (response.Content == -12) {
                        listener.onError("部分收货情况，请检查是否有发货信息");
                    } else {
                        listener.onError("确认收货失败");
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(response.Message) ? "确认收货失败" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String mdata) {

            }
        });
    }

    /**
     * 采购单提交
     *
     * @param orderId
     * @param addressId
     * @param payTypeId
     * @param listener
     */
    public void requestSubmitOrder(int orderId, int addressId, int payTypeId, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "1");
        params.put("FKId", "" + getStoreId());
        params.put("OrderId", "" + orderId);
        params.put("AddressId", "" + addressId);
        params.put("PayTypeId", "" + payTypeId);
        baseOkHttpRequest("vast.order.trade.submitorder", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String mdata) {
                Type listType = new TypeToken<SuccessResponse<Integer>>() {
                }.getType();
                SuccessResponse<Integer> response = mGson.fromJson(mdata, listType);
                if (response != null && response.Success) {
                    // Only a positive Content counts as a submitted order; the caller gets a fixed
                    // success text, not the returned number.
                    if (response.Content > 0) {
                        listener.onResponse("订单提交成功！");
                    } else {
                        listener.onError("订单提交失败，请稍后再试！");
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(response.Message) ? "订单提交失败，请稍后再试！" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String mdata) {

            }
        });
    }

    /**
     * 立即支付
     *
     * @param orderId
     * @param listener
     */
    public void requestOrderImmediatelyPay(int orderId, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "1");
        params.put("FKId", "" + getStoreId());
        params.put("OrderId", "" + orderId);
        // The store token from BaseBiz is sent with this request, unlike the other trade calls
        // here.
        params.put("token", getStoreToken());
        baseOkHttpRequest("vast.order.trade.immediatelypay", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String mdata) {
                // Parsed with the raw class, so Gson leaves Content as its own untyped structure;
                // it is written back to JSON and read with org.json to get at Result, Data and
                // Error.
                SuccessResponse<Object> response = mGson.fromJson(mdata, SuccessResponse.class);
                if (response != null && response.Success) {
                    try {
                        JSONObject jsonObject = new JSONObject(mGson.toJson(response.Content));
                        // optInt gives 0 when Result is missing, so a reply without it takes the
                        // error path, and optString then gives an empty string if Error is missing
                        // too.
                        if (jsonObject.optInt("Result") == 1) {
                            listener.onResponse(jsonObject.optString("Data"));
                        } else {
                            listener.onError(jsonObject.optString("Error"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError("请求支付失败，请稍后再试！");
                    }
                } else {
                    listener.onError(TextUtils.isEmpty(response.Message) ? "请求支付失败，请稍后再试！" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String mdata) {

            }
        });
    }


    /**
     * 获取采购单详情数据
     *
     * @param oddNumber
     * @param listener
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<OrderInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        // The odd number is Base64-encoded by StringUtils before sending.
        params.put("OddNumber", StringUtils.getBase64String(oddNumber));
        params.put("IsBuyer", "1");
        params.put("FromFKId", "" + getStoreId());
        params.put("FromFKFlag", "1");
        // Uses the cache overload that takes no isNeedCache flag.
        baseOkHttpRequestByCache("vast.order.trade.getorderinfo", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String mdata) {
                // This first raw parse only checks the shape: with the raw class, a JSON array in
                // Content comes back as a List, and any other shape is reported as no permission.
                SuccessResponse response = mGson.fromJson(mdata, SuccessResponse.class);
                if (response != null && response.Success) {
                    if (response.Content instanceof List) {
                        Type listType = new TypeToken<SuccessResponse<ArrayList<OrderInfo>>>() {
                        }.getType();
                        // A second parse reads the list as OrderInfo just to see whether the first
                        // entry is a parent order.
                        SuccessResponse<ArrayList<OrderInfo>> orderInfosResponse = mGson.fromJson(mdata, listType);
                        if (orderInfosResponse.Content != null && orderInfosResponse.Content.size() > 0) {
                            OrderInfo temp = orderInfosResponse.Content.get(0);
                            // 父订单的子项是子订单，需按嵌套结构重新解析
                            if (temp != null && temp.IsParent == 1) {
                                // A parent order is parsed again so its children become OrderInfo
                                // sub-orders that hold OrderItems; otherwise the children are
                                // parsed directly as OrderItems.
                                Type oListType = new TypeToken<SuccessResponse<ArrayList<OrderInfo<OrderInfo<OrderItem>>>>>() {
                                }.getType();
                                orderInfosResponse = mGson.fromJson(mdata, oListType);
                            } else {
                                Type oListType = new TypeToken<SuccessResponse<ArrayList<OrderInfo<OrderItem>>>>() {
                                }.getType();
                                orderInfosResponse = mGson.fromJson(mdata, oListType);
                            }
                            // Only the first entry of the list is used; any further entries are
                            // ignored.
                            OrderInfo item = orderInfosResponse.Content.get(0);
                            // Flattens the tree into items: OrderItems directly under the order
                            // are kept, and for each sub-order its OrderItems are lifted up one
                            // level. For example, a parent with two sub-orders of two items each
                            // gives four items.
                            item.items = new ArrayList<>();
                            for (Object childObj : item.children) {
                                if (childObj instanceof OrderInfo) {
                                    OrderInfo childInfo = (OrderInfo) childObj;
                                    if (childInfo.children != null && !childInfo.children.isEmpty()) {
                                        for (Object itochildObj : childInfo.children) {
                                            if (itochildObj instanceof OrderItem) {
                                                item.items.add(itochildObj);
                                            }
                                        }
                                    }
                                } else if (childObj instanceof OrderItem) {
                                    item.items.add(childObj);
                                }
                            }
                            listener.onResponse(item);
                        } else {
                            // An empty or null list is reported with the same no-permission
                            // message as a non-list Content.
                            listener.onError("您没有权限查看此订单信息");
                        }
                    } else {
                        listener.onError("您没有权限查看此订单信息");
                    }
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "获取订单信息失败" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String mdata) {

            }
        });
    }

    /**
     * Local database lookup with xUtils: enterpriseId matches SupplierId, gallerId matches
     * ProductId and goodsTypeId matches GoodsId, all of which must be equal.
     */
    @Override
    public List<PriceRules> findPriceRulesById(int enterpriseId, int gallerId, int goodsTypeId) {
        try {
            return db.selector(PriceRules.class)
                    .where("SupplierId", "=", enterpriseId)
                    .and("ProductId", "=", gallerId)
                    .and("GoodsId", "=", goodsTypeId)
                    .findAll();
        } catch (DbException e) {
            // On a DbException the trace is printed and null is returned, so callers must handle
            // null as well as a list.
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Builds a pipe-separated string of 13 fields for paying one order; fields 1, 3, 4, 8, 12 and
     * 13 are fixed, and the rest come from the order.
     */
    public String getOrderSignStr(Order order) {
        // For an order with IsAlone 1, the owner fields come from FKFlag and FKId; for any other
        // value, they come from Proprietor and ProprietorId.
        int proprietor=order.IsAlone==1?order.FKFlag:order.Proprietor;
        int proprietorId=order.IsAlone==1?order.FKId:order.ProprietorId;
        // The amount field is the unpaid balance, Payables minus PaidMoney, passed through
        // MoneyUtil's half-up rounding. For example, Payables 100 and PaidMoney 30 send the
        // remaining 70.
        StringBuffer signStr = new StringBuffer("20|")
                .append(order.PayTypeId + "|")
                .append("0|")
                .append("1|")
                .append(order.UserId + "|")
                .append(proprietor + "|")
                .append(proprietorId + "|")
                .append("0|")
                .append(order.Id + "|")
                .append(order.OddNumber + "|")
                .append(MoneyUtil.formatBigDecimalByRoundHalfUp(order.Payables - order.PaidMoney) + "|")
                .append("1|")
                .append("0");
        return signStr.toString();
    }
    /**
     * Builds the sign string for paying several orders at once, in the same 13-field layout as
     * getOrderSignStr, with comma-joined ids and odd numbers in place of a single order.
     */
    public String getMergeOrderSignStr(List<Order> orders) {
        StringBuffer ids = new StringBuffer();
        StringBuffer oddNumbers = new StringBuffer();
        Order firstOrder=null;
        // Summed as a double and written rounded to 2 places. For example, 50.5 + 20 appends
        // "70.50".
        double payablesSum=0;
        // The list must hold at least one order: the fixed header fields below are read from
        // firstOrder, which is set only inside this loop.
        if(orders!=null&&!orders.isEmpty()){
            int i=0;
            for(Order order:orders){
                payablesSum+=order.Payables;
                ids.append(order.Id);
                oddNumbers.append(order.OddNumber);
                // Commas go between entries but not after the last, and ids and odd numbers share
                // positions. For example, orders 5 and 8 give "5,8" and their odd numbers in the
                // same order.
                if(i<orders.size()-1){
                    ids.append(",");
                    oddNumbers.append(",");
                }
                if(i==0){
                    firstOrder=order;
                }
                i++;
            }
        }

        // Unlike the single-order string, the third and sixth fields are fixed at 1, the owner id
        // is the first order's FKId, and the amount is the sum of Payables without subtracting
        // PaidMoney.
        StringBuffer signStr = new StringBuffer("20|")
                .append(firstOrder.PayTypeId + "|")
                .append("1|")
                .append("1|")
                .append(firstOrder.UserId + "|")
                .append("1|")
                .append(firstOrder.FKId + "|")
                .append("0|")
                .append(ids.toString() + "|")
                .append(oddNumbers.toString() + "|")
                .append(MoneyUtil.formatBigDecimalByRoundHalfUp(payablesSum) + "|")
                .append("1|")
                .append("0");
        return signStr.toString();
    }
}
