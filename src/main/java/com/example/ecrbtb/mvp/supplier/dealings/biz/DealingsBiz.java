/*
 * Builds the request for one page of supplier dealings and turns the JSON reply into a
 * DealingsResponse for a listener. A single shared instance is created lazily through a holder
 * class, using the application context that getInstance stores. The reply is parsed twice: first
 * as an untyped SuccessResponse to check the Success flag, then as a typed one to extract Content.
 */
package com.example.ecrbtb.mvp.supplier.dealings.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * des：业绩查询-biz
 */

public class DealingsBiz extends BaseBiz {

    private static Context mContext;

    public DealingsBiz(Context context) {
        super(context);
    }

    private static class SingletonHolder {
        private static DealingsBiz INSTANCE = new DealingsBiz(mContext);
    }

    /**
     * The holder's INSTANCE is built on the first getInstance call, so only the context stored
     * before that call reaches the constructor. Later contexts update mContext but do not rebuild
     * the instance. The application context is stored so that the static field holds no Activity.
     */
    public static DealingsBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return DealingsBiz.SingletonHolder.INSTANCE;
    }

    /**
     * 获取业绩查询数据
     */
    public void requestDealingsData(boolean showProgress, String Keyword, String BeginTime, String EndTime, int pageNum,
                                    final MyResponseListener<DealingsResponse> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("FKId", getSupplierId() + "");
        params.put("Keyword", Keyword);
        params.put("BeginTime", BeginTime);
        params.put("EndTime", EndTime);
        params.put("PageIndex", String.valueOf(pageNum));
        // PageSize is fixed at 20 rows, so callers choose only the page index.
        params.put("PageSize", String.valueOf(20));
        baseOkHttpRequestByCache(showProgress, "vast.supplier.dealings.page", params, new IDataResponse<String>() {

            @Override
            public void getResponseData(String responseData) {
                SuccessResponse response = mGson.fromJson(responseData, SuccessResponse.class);
                // A null parse result or a false Success flag goes to onError. The error carries
                // the server Message when a response exists and null otherwise.
                if (response == null || !response.Success) {
                    listener.onError(response != null ? response.Message : null);
                } else {
                    // The second parse runs only after the check above, so Content is read only
                    // from a reply marked successful.
                    SuccessResponse<DealingsResponse> dealingsResponse = mGson
                            .fromJson(responseData, new TypeToken<SuccessResponse<DealingsResponse>>() {
                            }.getType());
                    listener.onResponse(dealingsResponse.Content);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }
}
