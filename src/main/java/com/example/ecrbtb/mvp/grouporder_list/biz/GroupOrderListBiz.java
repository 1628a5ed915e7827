/*
 * Loads group-buy order counts, pages, details and payment data from the server, and cancels
 * orders. Each request builds a string map with version "2.0", FKFlag "1" and the store id from
 * BaseBiz, then sends it by method name through baseOkHttpRequest or a cached variant. It parses
 * the JSON reply into SuccessResponse with Gson and passes Content or an error message to the
 * caller's MyResponseListener. handlerMultiItemEntityData flattens a page of orders into header,
 * product and footer rows. Before that, setGroupOrderStatus rewrites each order's Status and
 * GroupStatus from its payment state and deadlines. One shared instance is created lazily through
 * a holder class.
 */
package com.example.ecrbtb.mvp.grouporder_list.biz;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderHeader;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupOrderListBiz extends BaseBiz {

    /**
     * Static so the holder class can read it when it builds INSTANCE; getInstance must set it
     * before that first access.
     */
    private static Context mContext;

    public GroupOrderListBiz(Context context) {
        super(context);
    }

    /**
     * The JVM initialises this holder on the first access to INSTANCE, so the instance is built
     * once, with whatever mContext held at that moment. Contexts passed on later calls change
     * mContext but not the instance.
     */
    private static class SingletonHolder {
        private static GroupOrderListBiz INSTANCE = new GroupOrderListBiz(mContext);
    }

    public static GroupOrderListBiz getInstance(Context context) {
        // A null context leaves the earlier mContext in place; otherwise the application context
        // is kept instead of the passed one.
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 请求统计团购订单数据
     *
     * @param isUseCache
     * @param type
     * @param responseListener
     */
    public void requestGroupOrderCount(boolean isUseCache, int type, final MyResponseListener<OrderCount> responseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "1");
        params.put("FKId", String.valueOf(getStoreId()));
        params.put("Flag", String.valueOf(type));
        params.put("IsSeller", "false");
        // isUseCache is handed to the BaseBiz request; the reply is parsed inside getResponseData.
        baseOkHttpRequestByCache(isUseCache, "vast.order.groupbuy.ordercount", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<List<OrderCount>> mData = mGson.fromJson(response, new TypeToken<SuccessResponse<List<OrderCount>>>() {
                }.getType());
                if (mData != null && mData.Success) {
                    List<OrderCount> orderCounts = mData.Content;
                    // Only the first count record is used; a null or empty Content list sends null
                    // to onResponse, so the listener must accept null.
                    responseListener.onResponse((orderCounts == null || orderCounts.isEmpty()) ? null : orderCounts.get(0));
                } else {
                    // Gson returns null for an empty reply, and this branch then reports a fixed
                    // parse-error message instead of a server message.
                    responseListener.onError(mData != null ? mData.Message : "数据解析出错");
                }
            }

            @Override
            public void onError(String msg) {
                responseListener.onError(msg);
            }

            // Nothing is done on completion; callers learn the outcome only from onResponse or
            // onError.
            @Override
            public void onComplete(String response) {
            }
        });
    }

    /**
     * 请求团购订单数据
     *
     * @param isUseCache
     * @param type
     * @param keyword
     * @param status
     * @param pageIndex
     * @param responseListener
     */
    public void requestGroupOrderData(boolean isUseCache, int type, String keyword, String status, int pageIndex, final MyResponseListener<PageData<GroupOrder>> responseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "1");
        params.put("FKId", String.valueOf(getStoreId()));
        params.put("FKWay", "2");
        params.put("Token", getStoreToken());
        params.put("PageIndex", String.valueOf(pageIndex));
        // Pages hold a fixed 20 orders.
        params.put("PageSize", String.valueOf(20));
        params.put("Flag", String.valueOf(type));
        // String.valueOf on a null status sends the text "null". Keyword is put in unchanged and
        // may be null, which HashMap accepts.
        params.put("OrderStatus", String.valueOf(status));
        params.put("Keyword", keyword);
        // Orders come back newest first by creation time.
        params.put("SortField", "AddTime");
        params.put("SortDirect", "DESC");
        baseOkHttpRequestByCache(isUseCache, "vast.order.groupbuy.list", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<PageData<GroupOrder>> mData = mGson.fromJson(response, new TypeToken<SuccessResponse<PageData<GroupOrder>>>() {
                }.getType());
                if (mData != null && mData.Success) {
                    responseListener.onResponse(mData.Content);
                } else {
                    responseListener.onError(mData != null ? mData.Message : "数据解析出错");
                }
            }

            @Override
            public void onError(String msg) {
                responseListener.onError(msg);
            }

            @Override
            public void onComplete(String response) {
            }
        });
    }

    /**
     * 处理多布局数据Item
     *
     * @param type
     * @param orders
     * @return
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(int type, List<GroupOrder> orders) {
        List<MultiItemEntity> mMultiItems = new ArrayList<>();
        // A null or empty list yields an empty result list, never null.
        if (orders != null && !orders.isEmpty()) {
            for (GroupOrder order : orders) {
                // Status must be computed before the header is built, because setGroupOrderStatus
                // writes GroupStatus, which the header copies two lines later.
                int status = setGroupOrderStatus(type, order);
                order.Status = status; //赋值状态
                GroupOrderHeader header = new GroupOrderHeader();
                header.SellerName = order.SellerName;
                header.GroupNumber = order.GroupNumber;
                header.OddNumber = order.OddNumber;
                header.GroupStatus = order.GroupStatus;
                // The header keeps a link to the order so a header row can reach the full order.
                header.GroupOrder = order;
                mMultiItems.add(header);
                List<GroupOrderProduct> products = order.Products;
                if (products != null && !products.isEmpty()) {
                    for (GroupOrderProduct product : products) {
                        // Each product gets a link back to its order so a product row can read the
                        // order's computed state.
                        product.groupOrder = order; //赋值订单数据
                        mMultiItems.add(product);
                    }
                }
                // The footer is the same GroupOrder object, not a copy. For an order with two
                // products the rows are header, product, product, order, and edits to the footer
                // also show through header.GroupOrder and each product's groupOrder.
                GroupOrder footer = order;
                mMultiItems.add(footer);
            }
        }
        return mMultiItems;
    }

    /**
     * 接口--获取支付信息
     *
     * @param orderId
     * @param flag
     * @param responseListener
     */
    public void getGroupOrderPayData(int orderId, int flag, final MyResponseListener<String> responseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "1");
        params.put("FKId", String.valueOf(getStoreId()));
        params.put("OrderId", String.valueOf(orderId));
        params.put("Type", String.valueOf(flag));
        // Uses the uncached request, unlike the count and list calls.
        baseOkHttpRequest("vast.order.groupbuy.paydata", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<String> mData = mGson.fromJson(response, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (mData != null && mData.Success) {
                    String payInfo = mData.Content;
                    if (!StringUtils.isEmpty(payInfo)) {
                        // The sentinel text "LimitBuy" becomes a purchase-limit error. Any other
                        // non-empty Content is passed on as the payment information, and empty
                        // Content reports a fetch failure.
                        if (payInfo.equals("LimitBuy")) {
                            responseListener.onError("此商品已达到最大购买数量，无法继续购买");
                        } else {
                            responseListener.onResponse(payInfo);
                        }
                    } else {
                        responseListener.onError("获取支付信息失败，请稍后再试");
                    }
                } else {
                    responseListener.onError(mData.Message);
                }
            }

            @Override
            public void onError(String msg) {
                // The transport message is dropped and replaced by a fixed retry message.
                responseListener.onError("获取支付信息失败，请稍后再试");
            }

            @Override
            public void onComplete(String response) {
            }
        });
    }

    /**
     * 接口--取消订单
     *
     * @param id               订单ID
     * @param responseListener
     */
    public void cancelGroupOrder(int id, final MyResponseListener<String> responseListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "1");
        params.put("FKId", String.valueOf(getStoreId()));
        // The id is turned into a string by concatenation, which gives the same text as
        // String.valueOf.
        params.put("Id", id + "");
        baseOkHttpRequest("vast.order.groupbuy.cancel", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<String> mData = mGson.fromJson(response, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (mData != null && mData.Success) {
                    responseListener.onResponse(mData.Content);
                } else {
                    responseListener.onError(mData.Message);
                }
            }

            @Override
            public void onError(String msg) {
                // The transport error message is replaced by a fixed cancel-failed text.
                responseListener.onError("取消订单失败");
            }

            @Override
            public void onComplete(String response) {
            }
        });
    }

    /**
     * 接口--查看拼团详细状态
     */
    public void requestGroupDetailData(int type, int orderId, final MyResponseListener<GroupOrderDetail> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "2.0");
        params.put("FKFlag", "1");
        params.put("FKWay", "2");
        params.put("FKId", String.valueOf(getStoreId()));
        params.put("Flag", String.valueOf(type));
        params.put("OrderId", String.valueOf(orderId));
        // Called without an isUseCache argument, so caching is left to that BaseBiz overload.
        baseOkHttpRequestByCache("vast.order.groupbuy.getorderdetail", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<GroupOrderDetail> mData = mGson.fromJson(response, new TypeToken<SuccessResponse<GroupOrderDetail>>() {
                }.getType());
                if (mData != null && mData.Success) {
                    listener.onResponse(mData.Content);
                } else {
                    listener.onError(mData != null ? mData.Message : "数据解析出错");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onComplete(String response) {
            }
        });
    }

    /**
     * 根据订单信息判断相应的交易状态
     *
     * @return
     */
    private int setGroupOrderStatus(int type, GroupOrder order) {
        // result starts as the server Status and changes only to -1 when a checked deadline has
        // passed. The branches only pick the GroupStatus label.
        int status = order.Status; //先统一使用Status
        int result = status;
        if (order != null) {
            //买家可以操作的交易状态
            if (status == -1) {
                // Status -1 and 0 are labelled directly, with no deadline check; for 0, type 1
                // gets the group-failure wording and other types the trade-failure wording.
                order.GroupStatus = "交易取消";
            } else if (status == 0) {
                if (type == 1) {
                    order.GroupStatus = "拼团失败";
                } else {
                    order.GroupStatus = "交易失败";
                }
            } else {
                //只要PayStatus == 0，订单支付状态都为待付款或待定金
                if (order.PayStatus == 0) {
                    if (type == 1) {
                        order.GroupStatus = "待付定金";
                    } else {
                        order.GroupStatus = "待付款";
                    }
                    //判断定金支付截止时间 AddTime + EarnestPayHour
                    String startTime = order.AddTime;
                    int payHours = order.EarnestPayHour; //支付截止时间
                    // The deadline is AddTime plus payHours converted to milliseconds; for
                    // example, EarnestPayHour 24 gives 24 * 3600 * 1000 = 86,400,000 ms. If
                    // compareAfter returns true for that deadline against the current time, the
                    // order becomes cancelled.
                    boolean expired = DateUtils.compareAfter(DateUtils.getDateTimeAfterMillis(startTime, payHours * 3600 * 1000),
                            DateUtils.stringToDateAndTime(DateUtils.getCurrentDateAndTime()));
                    if (expired) {
                        //超出时间，交易取消
                        result = -1;
                        order.GroupStatus = "交易取消";
                    }
                } else { //已付款或已付定金
                    //判断是否已生成订单
                    if (order.OrderId <= 0) {
                        //没有生成订单，判断订单支付状态
                        if (type == 1) {
                            order.GroupStatus = "拼团中";
                        } else {
                            order.GroupStatus = "预售中";
                        }
                        // OrderPayStatus 0 or 3 is treated as the final payment still being owed.
                        // The deadline is then EndTime plus RetainagePayHour, computed the same
                        // way as the deposit deadline.
                        if (order.OrderPayStatus == 0 || order.OrderPayStatus == 3) {
                            //判断尾款支付截止时间 EndTime + RetainagePayHour
                            String startTime = order.EndTime;
                            int payHours = order.RetainagePayHour; //支付截止时间
                            boolean expired = DateUtils.compareAfter(DateUtils.getDateTimeAfterMillis(startTime, payHours * 3600 * 1000),
                                    DateUtils.stringToDateAndTime(DateUtils.getCurrentDateAndTime()));
                            if (expired) {
                                //超出时间，交易取消
                                result = -1;
                                order.GroupStatus = "交易取消";
                            }
                        }
                    } else {
                        //成功生成订单
                        if (type == 1) {
                            order.GroupStatus = "拼团成功";
                        } else {
                            if (status == 1) {
                                order.GroupStatus = "已付定金";
                            } else {
                                order.GroupStatus = "交易成功";
                            }
                            //判断是否已支付尾款
                            if (order.OrderPayStatus == 0 || order.OrderPayStatus == 3) {
                                //判断尾款支付截止时间 EndTime + RetainagePayHour
                                String startTime = order.EndTime;
                                int payHours = order.RetainagePayHour; //支付截止时间
                                boolean expired = DateUtils.compareAfter(DateUtils.getDateTimeAfterMillis(startTime, payHours * 3600 * 1000),
                                        DateUtils.stringToDateAndTime(DateUtils.getCurrentDateAndTime()));
                                if (expired) {
                                    //超出时间，交易取消
                                    result = -1;
                                    order.GroupStatus = "交易取消";
                                }
                            }
                        }
                    }
                }
            }
        }
        // The caller writes this back into order.Status, so an order past a deadline is listed
        // with Status -1 and a cancelled label.
        return result;
    }
}
