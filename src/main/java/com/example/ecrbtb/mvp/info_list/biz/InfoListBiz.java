/*
 * Builds the requests for the message inbox and turns their JSON replies into typed callbacks:
 * new-message count, paged list, single detail, mark one read, mark all read and delete all, plus
 * a locally stored message count. Each request method fills a parameter map with version "3.0" and
 * the current identity, then sends it through a BaseBiz request helper. It parses the reply with
 * mGson into a SuccessResponse and calls onResponse with Content on success. Otherwise it calls
 * onError with the server message, or "数据解析出错" when the reply is unparsed or has no message.
 */
package com.example.ecrbtb.mvp.info_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 *  功能描述：消息列表业务类
 */
public class InfoListBiz extends BaseBiz {
    /**
     * Static so the holder class can read it when it first builds the instance.
     */
    private static Context mContext;

    private static class SingletonHolder {
        /**
         * Built once, on first access to SingletonHolder, from whatever mContext holds at that
         * moment; contexts passed to later getInstance calls only overwrite the static field and
         * never reach the existing instance.
         */
        private static InfoListBiz INSTANCE = new InfoListBiz(mContext);
    }

    public InfoListBiz(Context context) {
        super(context);
    }

    public static InfoListBiz getInstance(Context context) {
        // Stores the application context rather than the caller's, so the shared instance does not
        // hold on to an activity; a null context leaves the previous value in place.
        if (context != null) mContext = context.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }

    /**
     * 从本地缓存中获取新消息数量
     */
    public int getMessageCount() {
        // Returns 0 when no count has been saved yet.
        return prefer.getInt("message_count", 0);
    }

    /**
     * 保存新消息数量
     */
    public void saveMessageCount(int count) {
        // apply stores the value without waiting for the write to finish.
        prefer.edit().putInt("message_count", count).apply();
    }

    /**
     * 请求新消息数量
     */
    public void requestGetNewMessage(final MyResponseListener<Integer> listener) {
        // 组合请求数据
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        // Identity here comes from getFkFlag, getFkId and getManagerId, unlike the list, read-all
        // and delete-all calls, which pick the supplier or store id from
        // Constants.IS_SUPPLIER_LOGIN.
        params.put("FKFlag", String.valueOf(getFkFlag()));
        params.put("FKId", String.valueOf(getFkId()));
        params.put("ManagerId", String.valueOf(getManagerId()));
        // Buyers narrow the check to the b2corder relate type; suppliers send no RelateType.
        if (!Constants.IS_SUPPLIER_LOGIN) params.put("RelateType", "b2corder");

        baseOkHttpRequestByCache("vast.info.info.hasnewmsg", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> response = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                // The transport error text is dropped here, so listeners receive an empty string
                // on network failure, unlike the other requests, which forward it.
                listener.onError("");
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * 请求消息列表数据
     */
    public void requestInfoListData(boolean isCache, String condition, int pageIndex, final MyResponseListener<PageData<MessageInfo>> listener) {
        // 组合请求数据
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        // ReceiverFlag 2 selects the supplier inbox and 1 the buyer inbox, matching the id sent
        // below; for example a supplier asking for page 3 sends ReceiverFlag=2, ReceiverId=its
        // supplier id, PageIndex=3, PageSize=20.
        params.put("ReceiverFlag", Constants.IS_SUPPLIER_LOGIN ? "2" : "1");
        params.put("ReceiverId", (Constants.IS_SUPPLIER_LOGIN ? getSupplierId() : getStoreId()) + ""); // 1、若当前为供应商身份：查询供应商消息收件箱 2、若当前为采购商身份：查询采购商消息收件箱
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(20));
        // condition must not be null, since toString is called on it.
        params.put("Condition", condition.toString());
        // Newest messages come first, 20 per page.
        params.put("SortField", "AddTime");
        params.put("SortDirect", "DESC");

        // Only this request passes a cache flag explicitly, so the caller decides per call.
        baseOkHttpRequestByCache(isCache, "vast.info.info.list", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<PageData<MessageInfo>> response = mGson.fromJson(data, new TypeToken<SuccessResponse<PageData<MessageInfo>>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * 消息更改为已读状态
     */
    public void rquestMessageRead(int messageInfoId, final MyResponseListener<String> listener) {
        // 组合请求数据
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        // Marks a single record read by its record Id, not by the template MessageId.
        params.put("Id", String.valueOf(messageInfoId));//消息记录Id
        params.put("Terminal", "Android");

        baseOkHttpRequest("vast.info.info.read", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * 请求消息数据
     */
    public void rquestMessageInfo(int messageInfoId, final MyResponseListener<MessageInfo> listener) {
        // 组合请求数据
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("Id", String.valueOf(messageInfoId));

        baseOkHttpRequestByCache("vast.info.info.detail", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                // The detail endpoint replies with a list; only its first entry is delivered, and
                // null is delivered when the list is missing or empty, so listeners must accept a
                // null message on success.
                SuccessResponse<List<MessageInfo>> response = mGson.fromJson(data, new TypeToken<SuccessResponse<List<MessageInfo>>>() {}.getType());
                if (response != null && response.Success) {
                    List<MessageInfo> list = response.Content;
                    listener.onResponse(list != null && !list.isEmpty() ? list.get(0) : null);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /** 将全部消息设置为已读 */
    public void rquestReadAllMessageInfo(final MyResponseListener<Integer> listener) {
        // 组合请求数据
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        // Sends the same flag and id pair as the list request.
        params.put("FKFlag", Constants.IS_SUPPLIER_LOGIN ? "2" : "1");
        params.put("FKId", (Constants.IS_SUPPLIER_LOGIN ? getSupplierId() : getStoreId()) + "");
        params.put("Terminal", "Moblie");

        baseOkHttpRequest("vast.info.info.readall", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> response = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /** 清空全部消息 */
    public void rquestDeleteAllMessageInfo(final MyResponseListener<Integer> listener) {
        // 组合请求数据
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", Constants.IS_SUPPLIER_LOGIN ? "2" : "1");
        params.put("FKId", (Constants.IS_SUPPLIER_LOGIN ? getSupplierId() : getStoreId()) + "");

        // Deletes on the server only; nothing here clears a locally loaded list or the saved
        // message count.
        baseOkHttpRequest("vast.info.info.deleteall", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> response = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }
}
