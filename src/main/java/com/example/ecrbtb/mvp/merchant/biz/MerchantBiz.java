/*
 * Sends merchant-related requests through baseOkHttpRequest from BaseBiz and turns each JSON reply
 * into a call on a MyResponseListener. Every request method builds a parameter map with a version
 * "v" plus values such as the store id, names a method string, and parses the reply with the
 * shared mGson into a SuccessResponse. A successful reply is passed on through onResponse;
 * otherwise onError gets the server Message, the Content, or a fixed text, depending on the
 * method. One shared instance is reached through getInstance.
 */
package com.example.ecrbtb.mvp.merchant.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.StoreIntegralRule;
import com.example.ecrbtb.mvp.merchant.bean.StoreMobile;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;

/**
 * 商家模块Biz逻辑类
 */

public class MerchantBiz extends BaseBiz {

    /**
     * INSTANCE is created the first time getInstance touches this holder class, using whatever
     * mContext holds at that moment. Later calls with another context update mContext but never
     * rebuild the instance.
     */
    private static class SingletonHolder {
        private static MerchantBiz INSTANCE = new MerchantBiz(mContext);
    }

    /**
     * Stores the application context rather than the one passed in, then returns the single
     * instance. A null context keeps the previously stored one.
     */
    public static MerchantBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    public MerchantBiz(Context context) {
        super(context);
    }

    /**
     * Reads the value cached under "message_count" in prefer, giving 0 when nothing was saved.
     */
    public int getMessageCount() {
        return prefer.getInt("message_count", 0);
    }

    /**
     * 请求贷款额度数据
     */
    public void requestCreditData(final MyResponseListener<Credit> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("StoreId", "" + getStoreId());
        baseOkHttpRequest("vast.credit.account.get", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String Json) {
                SuccessResponse<Credit> response = mGson.fromJson(Json, new TypeToken<SuccessResponse<Credit>>() {
                }.getType());
                // A null parse result and Success false both go to onError. The fixed fallback
                // text is used only when there is no response or its Message is empty.
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "\u6570\u636e\u89e3\u6790\u51fa\u9519" : response.Message);
                }
            }

            @Override
            public void onError(String ErrorMessage) {
                listener.onError(ErrorMessage);
            }

            @Override
            public void onComplete(String CompleteMessage) {

            }
        });
    }


    /**
     * 请求业务员信息
     */
    public void requestDealerData(final MyResponseListener<Dealer> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "1");
        params.put("FKId", "" + getStoreId());
        params.put("UserId", "" + getManagerId());
        params.put("Token", getToken());
        baseOkHttpRequest("vast.distribution.dealer.get", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String Json) {
                SuccessResponse<Dealer> response = mGson.fromJson(Json, new TypeToken<SuccessResponse<Dealer>>() {
                }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "\u6570\u636e\u89e3\u6790\u51fa\u9519" : response.Message);
                }
            }

            @Override
            public void onError(String ErrorMessage) {
                listener.onError(ErrorMessage);
            }

            @Override
            public void onComplete(String CompleteMessage) {

            }
        });
    }

    /**
     * 用于获取订单支付的结果
     */
    public void getOrderPayResult(String recordToken, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("recordToken", recordToken);
        baseOkHttpRequest("vast.payment.monitor.pay", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String Json) {
                SuccessResponse response = mGson.fromJson(Json, SuccessResponse.class);
                // Only a successful reply whose Content equals the string "1" counts as success. A
                // successful reply with any other Content still goes to onError.
                if (response != null && response.Success && "1".equals(response.Content)) {
                    listener.onResponse(response.Message);
                } else {
                    listener.onError(response != null && !StringUtils.isEmpty(response.Message) ? response.Message : "\u83b7\u53d6\u8ba2\u5355\u72b6\u6001\u5931\u8d25");
                }
            }

            @Override
            public void onError(String ErrorMessage) {
                listener.onError(ErrorMessage);
            }

            @Override
            public void onComplete(String CompleteMessage) {
            }
        });
    }

    /**
     * 获取预留手机号码
     */
    public void requestGetStoreMobile(final MyResponseListener<StoreMobile> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("storeId", "" + getStoreId());
        baseOkHttpRequest("vast.store.shop.getmobile", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String Json) {
                SuccessResponse<StoreMobile> response = mGson.fromJson(Json, new TypeToken<SuccessResponse<StoreMobile>>() {
                }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "\u83b7\u53d6\u9884\u7559\u624b\u673a\u53f7\u7801\u5931\u8d25" : response.Message);
                }
            }

            @Override
            public void onError(String ErrorMessage) {
                // Transport errors are replaced with the fixed failure text, so the original
                // ErrorMessage never reaches the caller.
                listener.onError("\u83b7\u53d6\u9884\u7559\u624b\u673a\u53f7\u7801\u5931\u8d25");
            }

            @Override
            public void onComplete(String CompleteMessage) {

            }
        });
    }

    /**
     * 验证验证码
     *
     * @param mobile
     * @param code
     */
    public void verfiyValidateCode(String mobile, String code, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Uses version 2.0, unlike the 3.0 requests above.
        params.put("v", "2.0");
        params.put("Mobile", mobile);
        params.put("ValidateCode", code);
        baseOkHttpRequest("vast.join.validatecode.validate", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String Json) {
                SuccessResponse response = mGson.fromJson(Json, new TypeToken<SuccessResponse>() {
                }.getType());
                if (response != null && response.Success) {
                    // Content is turned into text on success, and a missing Content gives "". On
                    // failure, Content rather than Message is shown to the caller.
                    listener.onResponse(response.Content != null ? response.Content.toString() : "");
                } else {
                    listener.onError(response != null ? response.Content.toString() : "\u9a8c\u8bc1\u5931\u8d25");
                }
            }

            @Override
            public void onError(String ErrorMessage) {
                // As in requestGetStoreMobile, transport errors are reported with the fixed text
                // instead of ErrorMessage.
                listener.onError("\u9a8c\u8bc1\u5931\u8d25");
            }

            @Override
            public void onComplete(String CompleteMessage) {

            }
        });
    }

    /**
     * 重置支付密码
     */
    public void requstResetPayPassword(String payPwd, final MyResponseListener<String> listener) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("v", "2.0");
        maps.put("FKFlag", "1");
        maps.put("FKId", String.valueOf(getStoreId()));
        // The new password travels inside ContextString as a one-key JSON object. For example,
        // payPwd "abc" becomes {"PayPassword":"abc"}.
        maps.put("ContextString", mGson.toJson(Collections.singletonMap("PayPassword", payPwd)));
        baseOkHttpRequest("vast.join.paypassword.update", maps, new IDataResponse<String>() {
            @Override
            public void getResponseData(String Json) {
                SuccessResponse response = mGson.fromJson(Json, new TypeToken<SuccessResponse>() {
                }.getType());
                if (response != null && response.Success) {
                    // Reply handling matches verfiyValidateCode: Content as text on success, and
                    // Content again on a failed reply.
                    listener.onResponse(response.Content != null ? response.Content.toString() : "");
                } else {
                    listener.onError(response != null ? response.Content.toString() : "\u91cd\u7f6e\u652f\u4ed8\u5bc6\u7801\u5931\u8d25");
                }
            }

            @Override
            public void onError(String ErrorMessage) {
                // Transport errors become the fixed failure text, as in the other 2.0 requests.
                listener.onError("\u91cd\u7f6e\u652f\u4ed8\u5bc6\u7801\u5931\u8d25");
            }

            @Override
            public void onComplete(String CompleteMessage) {

            }
        });
    }


    /**
     * 获取积分规则
     */
    public void requestIntegralRule(final MyResponseListener<StoreIntegralRule> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKId", String.valueOf(getStoreId()));
        params.put("FKFlag", "1");
        // Adds FKWay 2 to the FKFlag and FKId pair that identifies the store.
        params.put("FKWay", "2");
        baseOkHttpRequest("vast.integral.integralrule.get", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String Json) {
                SuccessResponse<StoreIntegralRule> response = mGson.fromJson(Json, new TypeToken<SuccessResponse<StoreIntegralRule>>() {
                }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // The server Message is passed through unchanged, with no fallback text.
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String ErrorMessage) {
                listener.onError(ErrorMessage);
            }

            @Override
            public void onComplete(String CompleteMessage) {

            }
        });
    }


}
