/*
 * Fetches configuration, navigation, counts, cover images and daily pictures from the remote API
 * for the home screens, caches much of it in the local xUtils database, and downloads image files
 * into per-zone folders. Each request method builds a parameter map, passes it with an API method
 * name to the inherited baseOkHttpRequest, parses the returned JSON with Gson into a
 * SuccessResponse wrapper, and answers the caller's MyResponseListener. Cache helpers replace
 * stored rows only after a successful response, and the local finders read those rows back, so a
 * request has to complete before its finder returns fresh data. Download methods first look for an
 * existing file, then record the local path on the matching database row.
 */
package com.example.ecrbtb.mvp.home.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.home.bean.AppUpdateResponse;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.bean.Zoner;
import com.example.ecrbtb.mvp.merchant.bean.StoreMainCount;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierInitial;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;
import com.example.ecrbtb.mvp.welcome.bean.AppCover;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePicResponse;
import com.example.ecrbtb.okhttp.CallBack;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.FileUtil;
import com.example.ecrbtb.utils.SDCardUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Shared through a holder-based singleton, though the public constructor still lets callers create
 * separate instances.
 */
public class MainBiz extends BaseBiz {
    private static class SingletonHolder {
        /**
         * INSTANCE is built the first time getInstance touches this holder, using whatever static
         * mContext is set at that moment; later calls can replace mContext but never rebuild the
         * instance.
         */
        private static MainBiz INSTANCE = new MainBiz(mContext);
    }

    public MainBiz(Context context) {
        super(context);
    }

    public static MainBiz getInstance(Context context) {
        if (null != context) {
            // A null argument keeps the previously stored static mContext, so later callers may
            // pass null once a context has been set.
            mContext = context;
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取系统参数Core
     */
    public void requestOrdrConfig(final MyResponseListener<CoreConfig> listener) {
        // Every config request here calls the same API method and differs only in GroupName and
        // ModuleKey; this one asks the Wholesale group for the Order module.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("GroupName", "Wholesale");
        map.put("ModuleKey", "Order");
        baseOkHttpRequest("vast.core.config.get", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                // Transport failures are reported with an empty message and msg is dropped; only a
                // parsed failure response forwards the server's Message.
                listener.onError("");
            }

            @Override
            public void getResponseData(String json) {
                // The TypeToken keeps the generic CoreConfig type inside SuccessResponse for Gson;
                // a body that parses to null, or whose Success is false, goes to the error branch.
                SuccessResponse<CoreConfig> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<CoreConfig>>() {
                        }.getType());
                if (response != null && response.Success) {
                    // The cache is written before the listener is called, so a listener that reads
                    // CoreConfig from the database sees the new row.
                    updateCoreConfig(response.Content);
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "");
                }
            }
        });
    }

    /**
     * 保存CoreConfig
     */
    private void updateCoreConfig(CoreConfig coreData) {
        // A null Content leaves the previously cached row in place, although the caller still
        // receives onResponse(null).
        if (coreData == null) {
            return;
        }
        try {
            // Deleting the whole table before saving means the freshly fetched object replaces
            // whatever was stored; if save throws after the delete, the table stays empty and the
            // exception is only printed.
            db.delete(CoreConfig.class);
            db.save(coreData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as requestOrdrConfig, but for the Mall module of the Wholesale group, cached as
     * ProductConfig.
     */
    public void requestProductConfig(final MyResponseListener<ProductConfig> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("GroupName", "Wholesale");
        map.put("ModuleKey", "Mall");
        baseOkHttpRequest("vast.core.config.get", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void getResponseData(String json) {
                SuccessResponse<ProductConfig> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<ProductConfig>>() {
                        }.getType());
                if (response != null && response.Success) {
                    updateProductConfig(response.Content);
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "");
                }
            }
        });
    }

    /**
     * 保存ProductConfig
     */
    private void updateProductConfig(ProductConfig coreData) {
        // A null argument changes nothing; otherwise the stored ProductConfig rows are all
        // replaced by this one object.
        if (coreData == null) {
            return;
        }
        try {
            db.delete(ProductConfig.class);
            db.save(coreData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow for the Integraltion module of the Wholesale group, cached as IntegralRule.
     */
    public void requestIntegralRule(final MyResponseListener<IntegralRule> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("GroupName", "Wholesale");
        map.put("ModuleKey", "Integraltion");
        baseOkHttpRequest("vast.core.config.get", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void getResponseData(String json) {
                SuccessResponse<IntegralRule> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<IntegralRule>>() {
                        }.getType());
                if (response != null && response.Success) {
                    updateIntegralRule(response.Content);
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "");
                }
            }
        });
    }

    /**
     * 保存IntegralRule
     */
    private void updateIntegralRule(IntegralRule coreData) {
        // A null argument keeps the old rule; otherwise the table is cleared and the new rule
        // saved.
        if (coreData == null) {
            return;
        }
        try {
            db.delete(IntegralRule.class);
            db.save(coreData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs two requests in sequence: the Wholesale Website config first, then requestWebSite2 for
     * the Overall group, whose ImageDomain, when present, overrides the first result. Once the
     * first request succeeds, the listener always gets onResponse, even if the second request
     * fails; only a failure of the first request reaches onError.
     */
    public void requestWebsite(final MyResponseListener<WebSite> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("GroupName", "Wholesale");
        map.put("ModuleKey", "Website");
        baseOkHttpRequest("vast.core.config.get", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void getResponseData(String json) {
                SuccessResponse<WebSite> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<WebSite>>() {
                        }.getType());
                if (response != null && response.Success) {
                    // Held in a final local so the nested listener can merge into this object and
                    // save it after the second request returns.
                    final WebSite webSite = response.Content;
                    requestWebSite2(new MyResponseListener<WebSite>() {
                        @Override
                        public void onResponse(WebSite data) {
                            // An empty or missing ImageDomain in the second result leaves the
                            // first object's ImageDomain and the stored image_url preference
                            // unchanged.
                            if (data != null && !TextUtils.isEmpty(data.ImageDomain)) {
                                webSite.ImageDomain = data.ImageDomain;
                                String imageUrl;
                                if (data.ImageDomain.startsWith("http://") || data.ImageDomain.startsWith("https://")) {
                                    imageUrl = data.ImageDomain;
                                } else {
                                    imageUrl = "http://" + data.ImageDomain;
                                }
                                if (!imageUrl.endsWith("/")) {
                                    imageUrl = imageUrl + "/";
                                }
                                // commit writes synchronously, so image_url is already stored when
                                // initBaseUrl runs.
                                prefer.edit().putString("image_url", imageUrl).commit();
                                MyApplication.getInstance().initBaseUrl();
                            }
                            // requestWebSite2 has already saved its own result through
                            // updateWebsite; saving the merged first object here replaces that
                            // row, so the table ends with the Wholesale record carrying the
                            // overriding ImageDomain.
                            if (webSite != null) {
                                updateWebsite(webSite);
                            }
                            listener.onResponse(webSite);
                        }

                        @Override
                        public void onError(String msg) {
                            // When the second request fails, the first result is still cached and
                            // delivered as a success, keeping its own ImageDomain.
                            if (webSite != null) {
                                updateWebsite(webSite);
                            }
                            listener.onResponse(webSite);
                        }

                    });
                } else {
                    listener.onError(response != null ? response.Message : "");
                }
            }
        });
    }

    /**
     * 保存WebSite
     */
    private void updateWebsite(WebSite coreData) {
        // A null argument leaves the stored WebSite untouched; otherwise the table is cleared and
        // this object saved.
        if (coreData == null) {
            return;
        }
        try {
            db.delete(WebSite.class);
            db.save(coreData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the Overall group's Website settings through the role config API method at version
     * 2.0 and caches the result before notifying, which is why requestWebsite's later save
     * overwrites it.
     */
    public void requestWebSite2(final MyResponseListener<WebSite> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("GroupName", "Overall");
        map.put("ModuleKey", "Website");
        baseOkHttpRequest("vast.core.role.config.get", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void getResponseData(String json) {
                SuccessResponse<WebSite> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<WebSite>>() {
                        }.getType());
                if (response != null && response.Success) {
                    updateWebsite(response.Content);
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "");
                }
            }
        });
    }

    /**
     * Same flow for the Comment module of the Wholesale group, cached as CommentConfig.
     */
    public void requestCommentConfig(final MyResponseListener<CommentConfig> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("GroupName", "Wholesale");
        map.put("ModuleKey", "Comment");
        baseOkHttpRequest("vast.core.config.get", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void getResponseData(String json) {
                SuccessResponse<CommentConfig> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<CommentConfig>>() {
                        }.getType());
                if (response != null && response.Success) {
                    updateCommentConfig(response.Content);
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "");
                }
            }
        });
    }

    /**
     * 保存CommentConfig
     */
    private void updateCommentConfig(CommentConfig coreData) {
        // A null argument keeps the old CommentConfig; otherwise the table is cleared and the new
        // one saved.
        if (coreData == null) {
            return;
        }
        try {
            db.delete(CommentConfig.class);
            db.save(coreData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取底部导航栏
     */
    public void requestFootBar(final MyResponseListener<List<FootBar>> listener) {
        // FKId and FKFlag come from the inherited proprietor getters, so the bar fetched depends
        // on which proprietor is current; FKWay is sent as 2.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("FKId", String.valueOf(getProprietorId()));
        map.put("FKFlag", String.valueOf(getProprietor()));
        map.put("FKWay", String.valueOf(2));
        baseOkHttpRequest("vast.theme.footbar.get", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void getResponseData(String json) {
                SuccessResponse<List<FootBar>> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<List<FootBar>>>() {
                        }.getType());
                if (response != null && response.Success) {
                    // Stored bars are replaced only on success; a failed request keeps the
                    // previously cached list for getLocalFootBar.
                    updateFootBar(response.Content);
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "");
                }
            }
        });
    }

    /**
     * 获取本地数据库的底部导航栏
     */
    public List<FootBar> getLocalFootBar() {
        // Returns whatever updateFootBar last stored; a database error is printed and yields null.
        try {
            return db.findAll(FootBar.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 替换本地的导航栏
     */
    private void updateFootBar(List<FootBar> localFooters) {
        if (localFooters == null) {
            return;
        }
        try {
            // Clears every stored bar before inserting the new ones one by one, so an empty list
            // empties the table; an exception midway stops the loop and keeps only the bars saved
            // so far.
            db.delete(FootBar.class);
            for (FootBar footBar : localFooters) {
                db.save(footBar);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取购物车数量
     */
    public void requestCartCount(final MyResponseListener<Integer> listener) {
        // FKId is the supplier id when Constants.IS_SUPPLIER_LOGIN is set and "0" otherwise, while
        // UserId is always the store id and Token the store token.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("Token", getStoreToken());
        map.put("FKFlag", "2");
        if (Constants.IS_SUPPLIER_LOGIN) {
            map.put("FKId", String.valueOf(getSupplierId()));
        } else {
            map.put("FKId", "0");
        }
        map.put("UserId", String.valueOf(getStoreId()));
        baseOkHttpRequest("vast.order.cart.count", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                // Unlike the config requests, the count requests forward the transport error
                // message unchanged.
                listener.onError(msg);
            }

            @Override
            public void getResponseData(String json) {
                SuccessResponse<Integer> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<Integer>>() {
                        }.getType());
                // Counts are not cached; Content goes straight to the listener.
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "");
                }
            }
        });
    }

    /**
     * 获取商户订单数量
     */
    public void requestStoreOrderCounts(final MyResponseListener<StoreMainCount> listener) {
        // Store order counts are queried with FKFlag 1 and the store id, uncached.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("FKFlag", "1");
        map.put("FKId", getStoreId() + "");
        baseOkHttpRequest("vast.store.order.counts", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void getResponseData(String json) {
                SuccessResponse<StoreMainCount> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<StoreMainCount>>() {
                        }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "");
                }
            }
        });
    }

    /**
     * 获取供应商订单数量
     */
    public void requestSupplierOrderCounts(final MyResponseListener<SupplierMainCount> listener) {
        // Supplier order counts are queried with FKFlag 2, FKWay 2 and the supplier id, uncached.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("FKId", getSupplierId() + "");
        map.put("FKFlag", "2");
        map.put("FKWay", "2");
        baseOkHttpRequest("vast.order.deal.counts", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void getResponseData(String json) {
                SuccessResponse<SupplierMainCount> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<SupplierMainCount>>() {
                        }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "");
                }
            }
        });
    }

    /**
     * 判断供应商是否创建初始数据
     */
    public void requestSupplierInitial(final MyResponseListener<SupplierInitial> listener) {
        // Asks whether initial data exists for the current supplier; the answer is passed on and
        // not cached.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKFlag", "2");
        map.put("FKId", getSupplierId() + "");
        baseOkHttpRequest("vast.theme.initial.hasinitialdata", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void getResponseData(String json) {
                SuccessResponse<SupplierInitial> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<SupplierInitial>>() {
                        }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "");
                }
            }
        });
    }

    /**
     * 获取系统的zoners
     */
    public void requestSysZoners(final MyResponseListener<List<Zoner>> listener) {
        // Only the version parameter is sent, and the zoner list is returned without caching.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        baseOkHttpRequest("vast.zone.zoner.list", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void getResponseData(String json) {
                SuccessResponse<List<Zoner>> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<List<Zoner>>>() {
                        }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "");
                }
            }
        });
    }


    /**
     * Looks up the proprietor by the host part of Constants.BASE_URL with Terminal h5; the first
     * entry of the returned list is cached through the inherited updateProprietor and then passed
     * to the listener.
     */
    public void requestProprietor(final MyResponseListener<Proprietor> listener) {
        HashMap<String, String> map = new HashMap<>();
        String url = Constants.BASE_URL;
        // 去掉协议头和末尾的"/"，只保留域名部分
        if (!TextUtils.isEmpty(url)) {
            int idex = 0;
            if (url.startsWith("http://")) {
                idex = url.indexOf("http://") + 7;
            } else if (url.startsWith("https://")) {
                idex = url.indexOf("https://") + 8;
            }
            url = url.substring(idex, url.endsWith("/") ? url.length() - 1
                    : url.length());
        }
        map.put("v", "2.0");
        map.put("Domain", url);
        map.put("Terminal", "h5");
        baseOkHttpRequest("vast.core.domain.getproprietordomain", map,
                new IDataResponse<String>() {

                    @Override
                    public void onComplete(String tag) {
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError("");
                    }

                    @Override
                    public void getResponseData(String json) {
                        SuccessResponse<List<Proprietor>> response = mGson
                                .fromJson(
                                        json,
                                        new TypeToken<SuccessResponse<List<Proprietor>>>() {
                                        }.getType());
                        if (response != null && response.Success) {
                            // Only the first proprietor in Content is used; any further entries
                            // are ignored.
                            Proprietor pro = response.Content.get(0);
                            updateProprietor(pro);
                            listener.onResponse(pro);
                        } else {
                            listener.onError(response != null ? response.Message : "");
                        }
                    }
                });
    }

    /**
     * 请求注册协议
     */
    public void requestRegisterProtocol(final int registerFlag, final MyResponseListener<RegisterProtocol> listener) {
        // registerFlag 2 selects the zone id and the SupplierSetting module; any other value uses
        // the proprietor id and StoreSetting. The same flag is stored on the cached protocol so
        // getRegisterProtocol can pick it out.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "2.0");
        map.put("FKId", String.valueOf(registerFlag == 2 ? getZoneId() : getProprietorId()));
        map.put("FKFlag", String.valueOf(3));
        map.put("GroupName", "Roles");
        map.put("ModuleKey", registerFlag == 2 ? "SupplierSetting" : "StoreSetting");
        baseOkHttpRequest("vast.core.role.config.get", map,
                new IDataResponse<String>() {

                    @Override
                    public void onComplete(String tag) {
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onError("");
                    }

                    @Override
                    public void getResponseData(String json) {
                        SuccessResponse<RegisterProtocol> response = mGson
                                .fromJson(
                                        json,
                                        new TypeToken<SuccessResponse<RegisterProtocol>>() {
                                        }.getType());
                        if (response != null && response.Success) {
                            updateRegisterProtocol(response.Content, registerFlag);
                            listener.onResponse(response.Content);
                        } else {
                            // When the parsed response is missing or carries an empty Message, a
                            // fixed failure text is used instead; transport failures still send an
                            // empty string.
                            listener.onError(response != null && !TextUtils.isEmpty(response.Message) ? response.Message : "获取注册协议失败");
                        }
                    }
                });
    }

    /**
     * 本地更新RegisterProtocol
     */
    private void updateRegisterProtocol(RegisterProtocol protocol, int registerFlag) {
        if (protocol == null) {
            return;
        }
        try {
            // The flag is stamped on the object before saving, and only rows with that same flag
            // are deleted, so the new row replaces earlier rows for this flag while protocols for
            // other flags stay cached.
            protocol.RegisterFlag = registerFlag;
            db.delete(RegisterProtocol.class, WhereBuilder.b("RegisterFlag", "=", registerFlag));
            db.save(protocol);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地获取指定类型的RegisterProtocol
     */
    public RegisterProtocol getRegisterProtocol(int registerFlag) {
        try {
            // Scans all cached protocols in memory and returns the first whose RegisterFlag
            // matches; null means none is cached or the read failed.
            List<RegisterProtocol> protocols = db.findAll(RegisterProtocol.class);
            if (protocols != null) {
                for (RegisterProtocol registerProtocol : protocols) {
                    if (registerProtocol.RegisterFlag == registerFlag) {
                        return registerProtocol;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 获取封面
     */
    public void requestAppCover(final MyResponseListener<List<AppCover>> listener) {
        // Fetches the cover list with only the version parameter and caches it per proprietor
        // through updateAppCover.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        baseOkHttpRequest("vast.market.appcover.list", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {

            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void getResponseData(String json) {
                SuccessResponse<List<AppCover>> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<List<AppCover>>>() {
                        }.getType());
                if (response != null && response.Success) {
                    // updateAppCover rewrites the date fields on these same objects, so the list
                    // handed to the listener already carries the reformatted showDate and
                    // updatetime.
                    updateAppCover(response.Content);
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null ? response.Message : "");
                }
            }
        });
    }

    /**
     * 删除当前经营主体的AppCover，再添加传过来的AppCover数据
     */
    private void updateAppCover(List<AppCover> appCovers) {
        if (appCovers == null) {
            return;
        }
        try {
            // Only covers of the current proprietor and proprietor id are removed, so covers
            // cached for other proprietors remain; both values are compared as strings.
            db.delete(AppCover.class, WhereBuilder.b("proprietor", "=", String.valueOf(getProprietor()))
                    .and("proprietorid", "=", String.valueOf(getProprietorId())));
            for (AppCover appCover : appCovers) {
                // dateToString4 rewrites both dates in place before saving;
                // findNotDownloadAppCover later orders by this stored showDate text.
                appCover.showDate = DateUtils.dateToString4(appCover.showDate);
                appCover.updatetime = DateUtils.dateToString4(appCover.updatetime);
                db.save(appCover);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找最近的一个未下载的封面
     */
    public AppCover findNotDownloadAppCover() {
        try {
            // Within the current proprietor, picks among rows with no localUrl the one with the
            // smallest showDate in ascending order, the earliest cover not yet downloaded; null
            // when none exists or the read fails.
            return db.selector(AppCover.class).where("proprietor", "=", String.valueOf(getProprietor()))
                    .and("proprietorid", "=", String.valueOf(getProprietorId())).and("localUrl", "=", null).orderBy("showDate").findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 更新指定的AppCover
     */
    private void updateAppCover(AppCover appcover, String url) {
        if (appcover == null) {
            return;
        }
        try {
            // Finds the stored row by comparing its CId column with the given cover's Id within
            // the current proprietor, and writes only its localUrl column; the passed object is
            // not changed, so callers holding it still see the old localUrl.
            AppCover dbAppCover = db.selector(AppCover.class).where("proprietor", "=", String.valueOf(getProprietor()))
                    .and("proprietorid", "=", String.valueOf(getProprietorId())).and("CId", "=", String.valueOf(appcover.Id)).findFirst();
            if (dbAppCover != null) {
                dbAppCover.localUrl = url;
                db.update(dbAppCover, "localUrl");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Files go into the download directory under a subfolder named by zoneId, named after the file
     * name CommonUtils takes from the URL. When appCover.localUrl is already set, nothing happens
     * and neither callback fires.
     */
    public void downloadAppCover(final AppCover appCover, String zoneId, final CallBack callBack) {
        final String url = appCover.androidUrl;
        //下载目录/zoneId
        String downPath = SDCardUtils.getDownFilePath(mContext) + File.separator + zoneId;
        String fileName = CommonUtils.getFileNameByUrl(url);
        //下载目录/zoneId/文件名
        String filePath = downPath + File.separator + fileName;

        //当LocalUrl没有值时，代表未下载
        if (StringUtils.isEmpty(appCover.localUrl)) {

            //已经下载成功了，但本地未更新
            if (FileUtil.isFileExist(filePath)) {
                // A file left by an earlier download is linked to the row without network access;
                // the size reported here is 0 rather than the file's length.
                updateAppCover(appCover, filePath);
                callBack.onSucess(filePath, 0L);
            } else {
                // The cover path is fetched relative to Constants.IMAGE_URL, and the row is
                // updated with the path the downloader reports before the caller is notified.
                baseOkHttpDownload(Constants.IMAGE_URL, url, downPath, fileName, new CallBack() {
                    @Override
                    public void onError(Throwable ex) {
                        callBack.onError(ex);
                    }

                    @Override
                    public void onSucess(String path, long size) {
                        updateAppCover(appCover, path);
                        callBack.onSucess(path, size);
                    }
                });
            }
        }
    }


    /***
     * 获取每日一图
     */
    public void requestOneDayOnePic(final MyResponseListener<List<OneDayOnePic>> listener) {
        // Uses a separate service at Constants.PICTURE_URL with fixed query values; its response
        // has no Success flag, so a non-empty list is what counts as success.
        HashMap<String, String> map = new HashMap<>();
        map.put("st", "1546272000");
        map.put("et", "1924876800");
        map.put("client", "1");
        baseOkHttpRequest(Constants.PICTURE_URL, "API/MeiTuList", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {

            }

            @Override
            public void onError(String msg) {
                // Transport failures and empty results report the same fixed message.
                listener.onError("获取每日一图失败");
            }

            @Override
            public void getResponseData(String json) {
                OneDayOnePicResponse response = mGson.fromJson(json, new TypeToken<OneDayOnePicResponse>() {
                }.getType());
                if (response != null && response.list != null && !response.list.isEmpty()) {
                    // Saving first wipes the whole table, including the local paths recorded for
                    // pictures downloaded earlier.
                    updateOneDayOnePic(response.list);
                    listener.onResponse(response.list);
                } else {
                    listener.onError("获取每日一图失败");
                }
            }
        });
    }

    /**
     * 删除整个table，再添加传过来的OneDayOnePic数据
     */
    private void updateOneDayOnePic(List<OneDayOnePic> oneDayOnePics) {
        if (oneDayOnePics == null) {
            return;
        }
        try {
            // Unlike updateAppCover, every row is deleted regardless of proprietor; local paths go
            // with the deleted rows, but the download methods re-link files still on disk without
            // fetching them again.
            db.delete(OneDayOnePic.class);
            for (OneDayOnePic oneDayOnePic : oneDayOnePics) {
                db.save(oneDayOnePic);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找最近的一个未下载的每日一图
     */
    public OneDayOnePic findFirstNoOneDayOnePic() {
        try {
            // Requires both localDayUrl and localTopUrl to be empty, so a picture whose day image
            // is stored but whose top image is not is never returned here; ordered ascending by
            // showDate.
            return db.selector(OneDayOnePic.class).where("localDayUrl", "=", null)
                    .and("localTopUrl", "=", null).orderBy("showDate").findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 更新指定的每日一图
     */
    private void updateOneDayOnePic(OneDayOnePic oneDayOnePic, String url) {
        if (oneDayOnePic == null) {
            return;
        }
        try {
            // Matches the stored row by id and writes only localDayUrl, leaving localTopUrl to
            // updateOneDayTopPic.
            OneDayOnePic dbOneDayOnePic = db.selector(OneDayOnePic.class).where("id", "=", String.valueOf(oneDayOnePic.id)).findFirst();
            if (dbOneDayOnePic != null) {
                dbOneDayOnePic.localDayUrl = url;
                db.update(dbOneDayOnePic, "localDayUrl");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新指定的每日一图的顶部图片
     */
    private void updateOneDayTopPic(OneDayOnePic oneDayOnePic, String url) {
        if (oneDayOnePic == null) {
            return;
        }
        try {
            OneDayOnePic dbOneDayOnePic = db.selector(OneDayOnePic.class).where("id", "=", String.valueOf(oneDayOnePic.id)).findFirst();
            if (dbOneDayOnePic != null) {
                dbOneDayOnePic.localTopUrl = url;
                db.update(dbOneDayOnePic, "localTopUrl");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chains two downloads: the day image first, then downloadOneDayTopPic for the top image, so
     * the caller's callback only hears the top image's outcome. If localDayUrl is already set,
     * nothing runs and no callback fires, even when the top image is still missing.
     */
    public void downloadOneDayOnePic(final OneDayOnePic oneDayOnePic, final String zoneId, final CallBack callBack) {
        final String url = oneDayOnePic.dayUrl;
        //下载目录/zoneId
        final String downPath = SDCardUtils.getDownFilePath(mContext) + File.separator + zoneId;
        String fileName = CommonUtils.getFileNameByUrl(url);
        //下载目录/zoneId/文件名
        final String filePath = downPath + File.separator + fileName;

        //当LocalUrl没有值时，代表未下载
        if (StringUtils.isEmpty(oneDayOnePic.localDayUrl)) {

            //已经下载成功了，但本地未更新
            if (FileUtil.isFileExist(filePath)) {
                updateOneDayOnePic(oneDayOnePic, filePath);
                // The top image is requested only after the day image's path has been recorded.
                downloadOneDayTopPic(oneDayOnePic, zoneId, callBack);
            } else {
                baseOkHttpDownload(Constants.IMAGE_URL, url, downPath, fileName, new CallBack() {
                    @Override
                    public void onError(Throwable ex) {
                        // A failure on the day image ends the chain, and the top image is not
                        // attempted.
                        callBack.onError(ex);
                    }

                    @Override
                    public void onSucess(String path, long size) {
                        updateOneDayOnePic(oneDayOnePic, path);
                        downloadOneDayTopPic(oneDayOnePic, zoneId, callBack);
                    }
                });
            }
        }
    }

    /**
     * Can also be called on its own; it does nothing and fires no callback when localTopUrl is
     * already set.
     */
    public void downloadOneDayTopPic(final OneDayOnePic oneDayOnePic, String zoneId, final CallBack callBack) {
        final String url = oneDayOnePic.topurl;
        //下载目录/zoneId
        final String downPath = SDCardUtils.getDownFilePath(mContext) + File.separator + zoneId;
        String fileName = CommonUtils.getFileNameByUrl(url);
        //下载目录/zoneId/文件名
        final String filePath = downPath + File.separator + fileName;

        //当LocalUrl没有值时，代表未下载
        if (StringUtils.isEmpty(oneDayOnePic.localTopUrl)) {

            //已经下载成功了，但本地未更新
            if (FileUtil.isFileExist(filePath)) {
                updateOneDayTopPic(oneDayOnePic, filePath);
                // Here the existing file's length on disk is reported as the size.
                callBack.onSucess(filePath, new File(filePath).length());
            } else {
                baseOkHttpDownload(Constants.IMAGE_URL, url, downPath, fileName, new CallBack() {
                    @Override
                    public void onError(Throwable ex) {
                        callBack.onError(ex);
                    }

                    @Override
                    public void onSucess(String path, long size) {
                        updateOneDayTopPic(oneDayOnePic, path);
                        callBack.onSucess(path, size);
                    }
                });
            }
        }
    }

    /**
     * Generic cached download with no database record: the URL is split into domain and path for
     * baseOkHttpDownload, and the file is stored under the zone folder by its URL file name. Two
     * URLs that yield the same file name within one zone share that file, so the second gets the
     * first one's copy.
     */
    public void downloadFile(String url, String zoneId, final CallBack callBack) {
        //下载目录/zoneId
        String downPath = SDCardUtils.getDownFilePath(mContext) + File.separator + zoneId;
        String fileName = CommonUtils.getFileNameByUrl(url);
        //下载目录/zoneId/文件名
        String filePath = downPath + File.separator + fileName;

        //已经下载过了
        if (FileUtil.isFileExist(filePath)) {
            callBack.onSucess(filePath, new File(filePath).length());
        } else {
            baseOkHttpDownload(CommonUtils.getDomainByUrl(url), CommonUtils.getPathByUrl(url), downPath, fileName, new CallBack() {
                @Override
                public void onError(Throwable ex) {
                    callBack.onError(ex);
                }

                @Override
                public void onSucess(String path, long size) {
                    callBack.onSucess(path, size);
                }
            });
        }
    }

    /**
     * 上报页面访问记录
     */
    public void postPageVisitStat(String pageKey, String pageTitle, String parameter, final MyResponseListener<String> listener) {
        // Posts one page view to Constants.VISIT_STAT_URL. The five owner fields prefer the
        // inherited proprietor object when it is set and otherwise fall back to getProprietor and
        // getProprietorId, with FKWay defaulting to 2; the login fields come from getFkFlag,
        // getFkId and getManagerId.
        HashMap<String, String> map = new HashMap<>();
        map.put("AppKey", mContext.getPackageName());
        map.put("ApiDomain", Constants.API_URL);
        map.put("FKFlag", String.valueOf(proprietor != null ? proprietor.FKFlag : getProprietor()));
        map.put("FKId", String.valueOf(proprietor != null ? proprietor.FKId : getProprietorId()));
        map.put("FKWay", String.valueOf(proprietor != null ? proprietor.FKWay : 2));
        map.put("Proprietor", String.valueOf(proprietor != null ? proprietor.Proprietor : getProprietor()));
        map.put("ProprietorId", String.valueOf(proprietor != null ? proprietor.ProprietorId : getProprietorId()));
        map.put("LoginFKFlag", String.valueOf(getFkFlag()));
        map.put("LoginFKId", String.valueOf(getFkId()));
        map.put("LoginManagerId", String.valueOf(getManagerId()));
        map.put("Terminal", "Android");
        map.put("PageTitle", pageTitle);
        map.put("PageKey", pageKey);
        map.put("Parameter", parameter);
        map.put("ViewTime", DateUtils.getTimeMillis());
        map.put("Version", CommonUtils.getAppVersionName(mContext));
        baseOkHttpRequest(Constants.VISIT_STAT_URL, "uv/rec", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void getResponseData(String json) {
                // The raw body is passed on without parsing, so any reply, even a failure payload,
                // arrives through onResponse.
                listener.onResponse(json);
            }
        });
    }

    /**
     * application版本更新
     */
    public void checkUpdate(final MyResponseListener<AppUpdateResponse> listener) {
        // Reports the installed build number, version name and package for the Android platform;
        // the answer is not cached.
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("Platform", "Android");
        map.put("Build", String.valueOf(CommonUtils.getVersionCode(mContext)));
        map.put("Version", String.valueOf(CommonUtils.getAppVersionName(mContext)));
        map.put("Package", CommonUtils.getPackageName(mContext));
        baseOkHttpRequest("vast.annex.app.upgrade", map, new IDataResponse<String>() {

            @Override
            public void onComplete(String tag) {
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void getResponseData(String json) {
                SuccessResponse<AppUpdateResponse> response = mGson.fromJson(json,
                        new TypeToken<SuccessResponse<AppUpdateResponse>>() {
                        }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // The fixed fallback text is used only when the body parses to null; a parsed
                    // failure forwards Message as given, even if it is empty.
                    listener.onError(response != null ? response.Message : "版本更新失败");
                }
            }
        });
    }


    /**
     * 商品信息
     */
    public Product getproductByJson(String data) {
        // Builds a Product from a flat JSON object with short keys. Returns null if data is not a
        // JSON object; if a present value has the wrong type, getInt or getDouble throws and the
        // product comes back with only the fields set before that key.
        Product product = null;
        try {
            JSONObject json = new JSONObject(data);
            JSONArray rulejsonarray = null, unitsjsonarray = null;
            if (json.has("rule")) {
                rulejsonarray = json.optJSONArray("rule");
            }
            if (json.has("units")) {
                unitsjsonarray = json.optJSONArray("units");
            }
            if (json.has("gift")) {
                json.optJSONArray("gift");
            }
            if (json.has("panicbuy")) {
                json.optJSONArray("panicbuy");
            }
            if (json.has("promotrule")) {
                json.optJSONArray("promotrule");
            }
            product = new Product();
            // Each read is guarded by has, so an absent key takes its default (0 for numbers, an
            // empty string for text) instead of throwing.
            product.ProductId = json.has("pid") ? json.getInt("pid") : 0;
            product.ProductGoodsId = json.has("gid") ? json.getInt("gid") : 0;
            product.FKFlag = json.has("fkflag") ? json.getInt("fkflag") : 0;
            product.FKId = json.has("fkid") ? json.getInt("fkid") : 0;
            // The fkid value fills both FKId and SupplierId.
            product.SupplierId = json.has("fkid") ? json.getInt("fkid") : 0;
            product.SupplierName = json.has("fkname") ? json.getString("fkname") : "";
            product.ProductName = json.has("pname") ? json.getString("pname") : "";
            product.ProductCode = json.has("productcode") ? json.getString("productcode") : "";
            product.BarCode = json.has("barcode") ? json.getString("barcode") : "";
            product.BrandName = json.has("brandname") ? json.getString("brandname") : "";
            product.CategoryName = json.has("categoryname") ? json.getString("categoryname") : "";
            product.TypeName = json.has("typename") ? json.getString("typename") : "";
            product.ProductNum = json.has("quantity") ? json.getDouble("quantity") : 0;
            // A missing unit key defaults to 件 rather than an empty string.
            product.Unit = json.has("unit") ? json.getString("unit") : "件";
            product.Stock = json.has("stock") ? json.getDouble("stock") : 0;
            product.BuyLowerLimit = json.has("min") ? json.getDouble("min") : 0;
            product.BuyUpperLimit = json.has("max") ? json.getDouble("max") : 0;
            product.DiscountType = json.has("discountType") ? json.getInt("discountType") : 0;
            product.DiscountId = json.has("discountId") ? json.getInt("discountId") : 0;
            product.PriceType = json.has("priceType") ? json.getInt("priceType") : 0;
            product.SaleMode = json.has("saleMode") ? json.getInt("saleMode") : 0;
            product.ZeroStockBuy = json.has("zerostockbuy") ? json.getInt("zerostockbuy"): 0;
            product.Radix = json.has("radix") ? json.getDouble("radix") : 0;
            // IsSingle becomes "1" only when single is present and true; a missing key gives "0".
            product.IsSingle = json.has("single") && json.getBoolean("single") ? "1" : "0";
            product.DefaultPic = json.has("pic") ? json.getString("pic") : "";

            if (null != rulejsonarray) {
                List<PriceRules> rules = new ArrayList<PriceRules>();
                for (int i = 0; i < rulejsonarray.length(); i++) {
                    // Each rule element is turned back into JSON text with optString and parsed by
                    // Gson into PriceRules; PriceRule is set only when a rule array was present.
                    rules.add(mGson.fromJson(rulejsonarray.optString(i), PriceRules.class));
                }
                product.PriceRule = rules;
            }
            if (null != unitsjsonarray) {
                List<AuxiliaryUnit> units = new ArrayList<AuxiliaryUnit>();
                for (int i = 0; i < unitsjsonarray.length(); i++) {
                    // Unit entries that Gson parses to null are skipped, so AuxiliaryUnits can be
                    // shorter than the source array.
                    AuxiliaryUnit aux = mGson.fromJson(unitsjsonarray.optString(i), AuxiliaryUnit.class);
                    if (aux != null) {
                        units.add(aux);
                    }
                }
                product.AuxiliaryUnits = units;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return product;
    }
}
