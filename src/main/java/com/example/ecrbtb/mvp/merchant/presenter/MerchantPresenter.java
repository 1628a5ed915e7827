/*
 * Serves the merchant screens: it passes session queries (store id, tokens, request headers, login
 * state, cached store data) through to the MerchantBiz, UserBiz and WelcomeBiz singletons. It also
 * starts network requests whose callbacks are re-posted to the Android main thread before they
 * reach the view or a listener. It builds JSON strings by hand from a location fix and from picked
 * photos. The two constructors set different fields, so the view-driven loaders need the view
 * constructor and the picture lookup needs the Context one.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.MultiPickPhoto;
import com.example.ecrbtb.mvp.merchant.bean.StoreIntegralRule;
import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;
import com.example.ecrbtb.mvp.merchant.listener.OnOrderPayListener;
import com.example.ecrbtb.mvp.merchant.listener.StoreIntegralRuleListener;
import com.example.ecrbtb.mvp.merchant.view.IMerchantView;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;
import com.example.ecrbtb.utils.BitmapAndStringUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

public class MerchantPresenter implements BasePresenter {
    private MerchantBiz mMerchantBiz;
    private UserBiz mUserBiz;
    /**
     * Assigned only by the Context constructor, so getLastOneDayOnePic works only on an instance
     * built that way.
     */
    private WelcomeBiz mWelcomeBiz;
    /**
     * Assigned only by the view constructor, so it stays null when the Context constructor is
     * used.
     */
    private IMerchantView merchantView;

    /**
     * Both singletons are fetched with the context the view supplies; mWelcomeBiz is left unset
     * here.
     */
    public MerchantPresenter(IMerchantView merchantView) {
        this.merchantView = merchantView;
        mMerchantBiz = MerchantBiz.getInstance(merchantView.getMerchantContext());
        mUserBiz = UserBiz.getInstance(merchantView.getMerchantContext());
    }

    /**
     * Builds all three biz objects but stores no view, so getCreditData and getDealerData, which
     * call the view directly, need the other constructor.
     */
    public MerchantPresenter(Context context) {
        mMerchantBiz = MerchantBiz.getInstance(context);
        mUserBiz = UserBiz.getInstance(context);
        mWelcomeBiz = WelcomeBiz.getInstance(context);
    }

    /**
     * Returns MerchantBiz's header map as is, without copying or adding entries.
     */
    public Map<String, String> getRequestHeaders() {
        return mMerchantBiz.getRequestHeaders();
    }

    /**
     * 获取消息数量
     *
     * @return 消息数量
     */
    public int getMessageCount() {
        return mMerchantBiz.getMessageCount();
    }

    /**
     * 获取当前门店Id
     *
     * @return storeId
     */
    public int getStoreId() {
        return mMerchantBiz.getStoreId();
    }

    /**
     * 获取当前门店Token
     *
     * @return token
     */
    public String getStoreToken() {
        return mMerchantBiz.getStoreToken();
    }

    /**
     * 获取Token
     *
     * @return token
     */
    public String getToken() {
        return mMerchantBiz.getToken();
    }

    /**
     * 获取webSite
     *
     * @return WebSite
     */
    public WebSite getWebSite() {
        // Unlike the other getters, the site comes from UserBiz rather than MerchantBiz.
        return mUserBiz.initWebSite();
    }

    /**
     * 获取当前门店对应的商家信息
     *
     * @return StoreManager
     */
    public StoreManager getStoreManager() {
        return mMerchantBiz.getStoreManager();
    }

    /**
     * 获取Store信息
     *
     * @return Store
     */
    public Store getStoreById() {
        return mMerchantBiz.getStore();
    }

    public boolean isLogin(){
        return mMerchantBiz.isLogin();
    }

    public void exitLogin(){
        // The global flag is read at call time, so the logout path matches whichever login mode is
        // active then; exactly one of the two UserBiz exits runs.
        if (Constants.IS_SUPPLIER_LOGIN)
            mUserBiz.exitSupplierLogin();
        else
            mUserBiz.exitStoreLogin();
    }

    /**
     * 获取最近一次的天天一张
     *
     * @return OneDayOnePic
     */
    public OneDayOnePic getLastOneDayOnePic(){
        return mWelcomeBiz.findLastOneDayOnePic();
    }

    public void saveJpushIsStop(boolean isJpushStop) {
        mMerchantBiz.saveJpushIsStop( isJpushStop);
    }


    public void getCreditData() {
        // When offline, no request is sent and the loading page is never shown; the view gets a
        // null Credit plus a network toast, the same null it gets on a failed request.
        if (MyApplication.getInstance().isNetWork()) {
            merchantView.showLoadingPage();
            mMerchantBiz.requestCreditData(new MyResponseListener<Credit>() {
                @Override
                public void onResponse(final Credit credit) {
                    // Posting to a main-thread worker keeps the view calls on the UI thread no
                    // matter which thread MerchantBiz calls back on.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The view is checked before use because this runs later, after the
                            // request completes.
                            if (merchantView != null) {
                                merchantView.getCreditData(credit);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (merchantView != null) {
                                // The error text is dropped; the view sees a null Credit and the
                                // loading page is closed, so a failure looks like "no data" to the
                                // screen.
                                merchantView.getCreditData(null);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }
            });

        } else {
            merchantView.getCreditData(null);
            merchantView.showNetErrorToast();
        }
    }

    public void getDealerData() {
        // Follows the same pattern as getCreditData: offline gives null plus a toast, success
        // gives the Dealer, and an error gives null with the loading page closed.
        if (MyApplication.getInstance().isNetWork()) {
            merchantView.showLoadingPage();
            mMerchantBiz.requestDealerData(new MyResponseListener<Dealer>() {
                @Override
                public void onResponse(final Dealer dealer) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (merchantView != null) {
                                merchantView.getDealerData(dealer);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (merchantView != null) {
                                merchantView.getDealerData(null);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }
            });
        } else {
            merchantView.getDealerData(null);
            merchantView.showNetErrorToast();
        }
    }

    //获取支付结果
    public void getOrderPayResult(String orderId, final OnOrderPayListener listener) {
        // No network check or loading page here; both outcomes reach the caller's listener on the
        // main thread, and a null listener simply drops the result.
        mMerchantBiz.getOrderPayResult(orderId, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onSuccess(response);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onFailed(error);
                    }
                });
            }
        });
    }

    //获取积分规则
    public void getIntegralRule(final StoreIntegralRuleListener mListener){
        // Same delivery pattern as getOrderPayResult: the listener gets the rule or the error text
        // on the main thread, and nothing happens when the listener is null.
        mMerchantBiz.requestIntegralRule(new MyResponseListener<StoreIntegralRule>() {
            @Override
            public void onResponse(final StoreIntegralRule integralRule) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onSuccess(integralRule);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onFailed(error);
                        }
                    }
                });
            }
        });
    }

    //根据Json获取MultiPickPhoto
    public MultiPickPhoto getMultiPickPhotoByJson(String data){
        Gson gson = new Gson();
        // Gson maps the JSON fields onto MultiPickPhoto; a null or empty string yields null, and
        // malformed JSON makes Gson throw.
        MultiPickPhoto multiPickPhoto = gson.fromJson(data, MultiPickPhoto.class);
        return multiPickPhoto;
    }

    /**
     * Every value is written inside quotes, so latitude and longitude arrive as strings. For
     * example, 31.2 and 121.4 give {"marsLat":"31.2","marsLon":"121.4",...}. A null getter result
     * is appended as the text null. The location itself must be non-null.
     */
    public String getLocJson(AMapLocation location) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"marsLat\":");
        builder.append("\"").append(location.getLatitude()).append("\",");
        builder.append("\"marsLon\":");
        builder.append("\"").append(location.getLongitude()).append("\",");
        builder.append("\"province\":");
        builder.append("\"").append(location.getProvince()).append("\",");
        builder.append("\"city\":");
        builder.append("\"").append(location.getCity()).append("\",");
        builder.append("\"district\":");
        builder.append("\"").append(location.getDistrict()).append("\",");
        builder.append("\"code\":");
        builder.append("\"").append(location.getAdCode()).append("\",");
        builder.append("\"address\":");
        builder.append("\"").append(location.getAddress()).append("\"");
        builder.append("}");
        return builder.toString();
    }

    public String getMultiPhotoJson(MultiPickPhoto multiPickPhoto, List<String> imgPaths) {
        StringBuffer imgs = new StringBuffer();
        // Each path is converted in list order. A path whose conversion comes back empty is
        // skipped, so the array can be shorter than imgPaths and is [] when none convert.
        for (int i = 0; i < imgPaths.size(); i++) {
            String imgBase64 = BitmapAndStringUtils.imgToBase64(imgPaths.get(i));
            if (!StringUtils.isEmpty(imgBase64)) {
                // The character class removes whitespace, tabs, line breaks and asterisks;
                // standard Base64 contains no asterisk, so in effect it joins line-wrapped Base64
                // into one line before adding the data-URI prefix.
                String imgBaseData = "data:image/jpg;base64," + imgBase64.replaceAll("[\\s*\t\n\r]", "");
                // The separator is decided by entries already written rather than by list index. For
                // example, three paths that all convert give two commas.
                if (imgs.length() > 0)
                    imgs.append(",");
                // Each entry is wrapped in quotes so the joined text forms the items of a JSON
                // string array.
                imgs.append("\"" + imgBaseData + "\"");
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"id\":");
        // A null configId becomes an empty id. For example, id "7" with two converted images gives
        // {"id":"7","imgs":["data:image/jpg;base64,...","data:image/jpg;base64,..."]}.
        builder.append("\"").append(multiPickPhoto.configId != null ? multiPickPhoto.configId : "").append("\",");
        builder.append("\"imgs\":[");
        builder.append(imgs.toString());
        builder.append("]}");
        return builder.toString();
    }
}
