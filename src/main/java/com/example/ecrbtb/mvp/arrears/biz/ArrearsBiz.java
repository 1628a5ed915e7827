/*
 * Sends the arrears requests for the current store: one fetches a page of arrears orders by
 * keyword, the other submits order ids to the repay endpoint. Both build a parameter map with the
 * API version, an FKFlag of 1, the store id and the token from BaseBiz, hand it to a BaseBiz HTTP
 * helper, parse the JSON reply with mGson into a SuccessResponse, and pass Content or Message to
 * the caller's MyResponseListener. One shared instance is reached through getInstance.
 */
package com.example.ecrbtb.mvp.arrears.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 欠款单据
 */

public class ArrearsBiz extends BaseBiz {

    /**
     * Static so the holder class can read it when it builds the instance; it holds the application
     * context rather than the caller's context.
     */
    private static Context mContext;

    public ArrearsBiz(Context context) {
        super(context);
    }

    /**
     * Stores the context before touching SingletonHolder, because the holder builds the instance
     * on first access from mContext; the first call should pass a non-null context, and later
     * calls update mContext but never rebuild the instance.
     */
    public static ArrearsBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return ArrearsBiz.SingletonHolder.INSTANCE;
    }

    /**
     * 单例模式
     */
    private static class SingletonHolder {
        /**
         * The class loader creates this once, when getInstance first reads it.
         */
        private static ArrearsBiz INSTANCE = new ArrearsBiz(mContext);
    }

    /**
     * 获取欠款列表
     *
     * @param IsShowLoading 是否显示进度条对话框
     * @param keyword       搜索关键字
     * @param pageIndex     页码
     */
    public void requestArrearsOrders(boolean IsShowLoading, String keyword, int pageIndex,
                                     final MyResponseListener<ArrearsResponse> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "1");
        params.put("FKId", "" + getStoreId());
        params.put("Token", getToken());
        params.put("Keyword", keyword);
        params.put("PageIndex", String.valueOf(pageIndex));
        // Page size is fixed at 20; pageIndex selects which page is returned.
        params.put("PageSize", String.valueOf(20));
        baseOkHttpRequestByCache(false, "vast.order.arrears.page", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Parsed first without a type argument to read only Success and Message, then
                // parsed again with the full generic type once success is known.
                SuccessResponse success = mGson.fromJson(data, SuccessResponse.class);
                if (success != null && success.Success) {
                    SuccessResponse<ArrearsResponse> response = mGson.fromJson(data,
                            new TypeToken<SuccessResponse<ArrearsResponse>>() {
                            }.getType());
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(success.Message);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String data) {
            }
        });
    }


    /**
     * 请求合并待处理数据
     *
     * @param orderIds 订单ID
     */
    public void requestMergePayInfoData(String orderIds, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "1");
        params.put("FKId", "" + getStoreId());
        params.put("Token", getToken());
        params.put("OrderIds", orderIds);
        baseOkHttpRequest("vast.order.arrears.repay", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Content is a plain String here, so a single parse with the generic type is
                // enough.
                SuccessResponse<String> response = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<String>>() {
                        }.getType());
                if (response != null && response.Success){
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onComplete(String data) {
            }
        });
    }
}
