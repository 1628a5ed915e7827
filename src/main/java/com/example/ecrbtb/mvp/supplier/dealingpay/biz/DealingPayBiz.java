/*
 * Sends two supplier requests through the BaseBiz helpers: the dealings detail query and the
 * merge-pay request for a set of orders. Both build a string map with the version, FKFlag 2 and
 * the supplier id. Both parse the JSON reply with the shared Gson into a SuccessResponse and pass
 * either its Content or its Message to the caller's MyResponseListener. One shared instance is
 * handed out by getInstance, which also stores the application context used to build it.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPayResponse;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class DealingPayBiz extends BaseBiz {

    /**
     * getInstance writes this field before the holder class is first touched. It must therefore be
     * set by then for the singleton to receive a context.
     */
    private static Context mContext;

    public static DealingPayBiz getInstance(Context context){
        if (context!=null){
            mContext = context.getApplicationContext();
        }
        // The holder class is loaded on the first call, so INSTANCE is built with the context
        // stored at that moment. Later calls with another context only overwrite mContext and
        // return the same instance.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static DealingPayBiz INSTANCE = new DealingPayBiz(mContext);
    }

    public DealingPayBiz(Context context) {
        super(context);
    }

    /**
     * isCache goes straight to the cached request helper. The order number, begin time and end
     * time are sent only when non-empty, so an empty value drops that filter from the query.
     */
    public void requestDealingPayData(boolean isCache,int storeId, String orderNo, String beginTime,String endTime, final MyResponseListener<DealingPayResponse> listener){
        HashMap<String,String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId()+"");
        map.put("SupplierId", getSupplierId()+"");
        map.put("StoreId", String.valueOf(storeId));
        if (!StringUtils.isEmpty(orderNo)) map.put("OddNumber",orderNo);
        if (!StringUtils.isEmpty(beginTime)) map.put("BeginTime",beginTime);
        if (!StringUtils.isEmpty(endTime)) map.put("EndTime", endTime);

        baseOkHttpRequestByCache(isCache, "vast.supplier.dealings.detail", map, new IDataResponse<String>() {
                @Override
                public void getResponseData(String data) {
                    // This first parse uses the raw SuccessResponse class only to read Success and
                    // Message. The second parse, with a TypeToken, is what makes Content a typed
                    // DealingPayResponse.
                    SuccessResponse<DealingPayResponse> response = mGson.fromJson(data, SuccessResponse.class);
                    if (response != null && response.Success) {
                        SuccessResponse<DealingPayResponse> response2 = mGson.fromJson(data, new TypeToken<SuccessResponse<DealingPayResponse>>() {
                        }.getType());
                        listener.onResponse(response2.Content);
                    } else {
                        // If the reply does not parse into a response at all, the caller gets an
                        // empty message.
                        listener.onError(response != null ? response.Message : "");
                    }
                }

                @Override
                public void onError(String error) {
                    listener.onError(error);
                }

                @Override
                public void onComplete(String msg) {

                }
            });

    }

    /**
     * orderIds is the comma-joined id string built by the presenter. The pay type and merge type
     * are fixed and the login token is added. On success, Content is passed on as a plain string.
     */
    public void requestMergePayInfoData(String orderIds, final MyResponseListener<String> listener){
        HashMap<String,String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId()+"");
        map.put("OrderIds", orderIds);
        map.put("PayTypeId", "1");
        map.put("MergePayType", "3");
        map.put("Token", getToken());

        baseOkHttpRequest("vast.order.trade.mergepay", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String msg) {

            }
        });
    }
}
