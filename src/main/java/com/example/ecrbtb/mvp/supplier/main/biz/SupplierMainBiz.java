/*
 * Wraps the supplier-side backend calls of the main screen: supplier profile, logo, statistics,
 * manager permissions, template categories and packages, and template or product imports. Each
 * request method fills a string map of form parameters and passes it with an endpoint name to the
 * inherited baseOkHttpRequest. Its callback parses the JSON into a SuccessResponse with Gson and
 * hands either the content or an error message to the caller's MyResponseListener. A shared
 * instance comes from getInstance. hasOperatAuthority checks permissions offline against the
 * authority list that MyApplication holds.
 */
package com.example.ecrbtb.mvp.supplier.main.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.SupplierManager;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierAuthority;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierLogo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplateCategory;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplatePackage;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SupplierMainBiz extends BaseBiz {

    public SupplierMainBiz(Context context) {
        super(context);
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance reads it, using whatever static
     * context is set at that moment.
     */
    private static class SingletonHolder {

        private static SupplierMainBiz INSTANCE = new SupplierMainBiz(mContext);
    }

    /**
     * The context is stored before the holder is touched, so the first call with a non-null
     * context is the one that builds the instance. Later calls update only the static context and
     * return the same object; a null argument keeps the previous context.
     */
    public static SupplierMainBiz getInstance(Context mContext) {

        if (mContext != null) {
            SupplierMainBiz.mContext = mContext;
        }

        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取消息数量
     *
     * @return int
     */

    public int getMessageCount() {

        // Reads a cached counter from the inherited preferences, with no network call; it gives 0
        // if the key was never written.
        int messageCount = prefer.getInt("message_count", 0);

        return messageCount;
    }

    /**
     * 根据供应商id查询供应商信息
     */

    public void requestSupplierInfo(final MyResponseListener<Supplier> listener) {

        // The supplier id is sent as FKId with FKFlag 2, the same pair several other requests
        // below send with the current supplier id.
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKId", "" + this.getSupplierId());
        params.put("FKFlag", "2");

        baseOkHttpRequest("vast.supplier.supplier.get", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {

                // The TypeToken keeps the generic Supplier type for Gson, but the variable is a
                // raw SuccessResponse, so Content needs a cast below.
                SuccessResponse responses = mGson.fromJson(response, new TypeToken<SuccessResponse<Supplier>>() {
                }.getType());

                if (responses == null || !responses.Success) {

                    // A null parse result or an empty server message both fall back to a fixed
                    // parse-error text, so the listener always receives a message.
                    listener.onError(responses == null || TextUtils.isEmpty(responses.Message) ? "数据解析出错" : responses.Message);

                    return;
                }
                listener.onResponse((Supplier) responses.Content);
            }

            @Override
            public void onError(String error) {

                listener.onError(error);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 获取供应商信息
     *
     * @param listener listener
     */

    public void requestSupplierBaseInfo(final MyResponseListener<SupplierBaseInfo> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        // This call is identified by the session token from the base class rather than by supplier
        // id.
        params.put("Token", "" + getToken());

        baseOkHttpRequest("vast.supplier.basic.info", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {

                SuccessResponse<SupplierBaseInfo> responses = mGson.fromJson(response, new TypeToken<SuccessResponse<SupplierBaseInfo>>() {
                }.getType());

                if (responses == null || !responses.Success) {

                    listener.onError(responses.Message);

                    return;
                }

                listener.onResponse(responses.Content);
            }

            @Override
            public void onError(String error) {

                listener.onError(error);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 获取供应商logo
     */

    public void requestSupplierLogo(final MyResponseListener<SupplierLogo> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKId", "" + getSupplierId());
        params.put("FKFlag", "2");
        params.put("FKWay", "2");

        baseOkHttpRequest("vast.core.picture.getlogo", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {

                // The server returns the logo as a list even though a single logo is delivered.
                SuccessResponse<List<SupplierLogo>> responses = mGson.fromJson(response, new TypeToken<SuccessResponse<List<SupplierLogo>>>() {
                }.getType());
                if (responses == null || !responses.Success) {

                    listener.onError(responses.Message);
                    return;
                }
                List<SupplierLogo> supplierLogo = responses.Content;
                // Only the first entry is passed on; an empty or missing list reaches the listener
                // as a null success, not as an error.
                listener.onResponse(supplierLogo == null || supplierLogo.isEmpty() ? null : supplierLogo.get(0));
            }

            @Override
            public void onError(String error) {

                listener.onError(error);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 获取供应商平台数据
     */

    public void requestSupplierStatistics(final MyResponseListener<SupplierStatistics> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("Token", "" + getToken());

        baseOkHttpRequest("vast.supplier.statistics.info", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {

                SuccessResponse<List<SupplierStatistics>> responses = mGson.fromJson(response, new TypeToken<SuccessResponse<List<SupplierStatistics>>>() {
                }.getType());

                if (responses == null || !responses.Success) {

                    listener.onError(responses.Message);

                    return;
                }

                List<SupplierStatistics> statistics = responses.Content;
                // Same first-element rule as the logo: three rows give row 0 only, and zero rows
                // give onResponse(null).
                listener.onResponse(statistics == null || statistics.isEmpty() ? null : statistics.get(0));
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 查询用户权限
     */

    public void requestSupplierAuthorities(final MyResponseListener<List<SupplierAuthority>> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "2");
        // Both the supplier id and the manager id are sent, so the returned authorities belong to
        // the logged-in manager, not to the whole supplier.
        params.put("FKId", String.valueOf(getSupplierId()));
        params.put("ManagerId", String.valueOf(getManagerId()));

        baseOkHttpRequest("vast.core.managerauthority.getauthority", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {

                // The first parse into the raw class only reads Success and Message; the body is
                // parsed again with the typed token once success is known.
                SuccessResponse resultData = mGson.fromJson(response, SuccessResponse.class);
                if (resultData == null || !resultData.Success) {
                    listener.onError(resultData.Message);
                    return;
                }
                // 表示成功
                resultData = mGson.fromJson(response, new TypeToken<SuccessResponse<List<SupplierAuthority>>>() {
                }.getType());

                // Content from the second, typed parse is a list of SupplierAuthority, so the
                // unchecked cast matches what Gson built.
                listener.onResponse((List<SupplierAuthority>) resultData.Content);
            }

            @Override
            public void onError(String error) {

                listener.onError(error);
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 获取行业分类数据
     *
     * @param listener listener
     */

    public void requestTemplateCategory(final MyResponseListener<List<TemplateCategory>> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        // No supplier id is sent, so the category list is not tied to the current supplier.
        params.put("FKFlag", "2");

        baseOkHttpRequest("vast.theme.template.tempcategory", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {

                SuccessResponse result = mGson.fromJson(response, new TypeToken<SuccessResponse<List<TemplateCategory>>>() {
                }.getType());

                if (result == null || !result.Success) {

                    listener.onError(result == null || TextUtils.isEmpty(result.Message) ? "获取行业分类数据失败" : result.Message);

                    return;
                }

                listener.onResponse((List<TemplateCategory>) result.Content);
            }

            @Override
            public void onError(String error) {

                // The transport error text is dropped and the listener always gets the same fixed
                // message; the template, import and download methods below do the same.
                listener.onError("获取行业分类数据失败");
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 获取模板数据
     *
     * @param listener listener
     */

    public void requestTemplatePackage(int categoryId, final MyResponseListener<List<TemplatePackage>> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "2");
        params.put("FKWay", "2");
        // CategoryId selects the category whose packages are listed; the value usually comes from
        // a TemplateCategory fetched by requestTemplateCategory.
        params.put("IsInit", "true");
        params.put("CategoryId", String.valueOf(categoryId));

        baseOkHttpRequest("vast.theme.template.packagelist", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {

                SuccessResponse result = mGson.fromJson(response, new TypeToken<SuccessResponse<List<TemplatePackage>>>() {
                }.getType());

                if (result == null || !result.Success) {

                    listener.onError(result == null || TextUtils.isEmpty(result.Message) ? "获取模板数据失败" : result.Message);

                    return;
                }

                listener.onResponse((List<TemplatePackage>) result.Content);
            }

            @Override
            public void onError(String error) {

                listener.onError("获取模板数据失败");
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 同步初始化商品
     */

    public void requestInitialProductData(int categoryId, final MyResponseListener<Integer> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "2");
        params.put("FKId", String.valueOf(getSupplierId()));
        params.put("CategoryId", String.valueOf(categoryId));

        baseOkHttpRequest("vast.theme.initial.importmalldata", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {

                SuccessResponse result = mGson.fromJson(response, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());

                if (result == null || !result.Success) {

                    listener.onError(result == null || TextUtils.isEmpty(result.Message) ? "初始化商品数据导入失败" : result.Message);

                    return;
                }

                // The Content is parsed as an Integer and passed on unchanged; the code does not
                // interpret its meaning.
                listener.onResponse((Integer) result.Content);
            }

            @Override
            public void onError(String error) {

                listener.onError("初始化商品数据导入失败");
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 同步模板数据接口(下载模板包)
     */

    public void requestDownloadPackageData(TemplatePackage templatePackage, final MyResponseListener<Integer> listener) {

        // templatePackage must be non-null, since its Id, CategoryId and Name are read directly.
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "2");
        params.put("FKId", String.valueOf(getSupplierId()));
        params.put("FKWay", "2");
        params.put("SiteType", "1");
        // The package's own Id is sent as RemoteId, together with its CategoryId and Name.
        params.put("RemoteId", String.valueOf(templatePackage.Id));
        params.put("CategoryId", String.valueOf(templatePackage.CategoryId));
        params.put("Name", templatePackage.Name);

        baseOkHttpRequest("vast.theme.template.downpackage", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {

                SuccessResponse result = mGson.fromJson(response, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());

                if (result == null || !result.Success) {

                    listener.onError(result == null || TextUtils.isEmpty(result.Message) ? "下载模板包失败" : result.Message);

                    return;
                }

                // Success yields the Integer Content from the server, which callers can use as the
                // templateId for requestInitialPackageData.
                listener.onResponse((Integer) result.Content);
            }

            @Override
            public void onError(String error) {

                listener.onError("下载模板包失败");
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 导入模板
     */

    public void requestInitialPackageData(int templateId, final MyResponseListener<Integer> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "2");
        params.put("FKId", String.valueOf(getSupplierId()));
        params.put("FKWay", "2");
        params.put("TemplateId", String.valueOf(templateId));

        baseOkHttpRequest("vast.theme.initial.initpackage", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {

                SuccessResponse result = mGson.fromJson(response, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());

                // 导入失败
                if (result == null || !result.Success) {

                    // The fallback text on a null or message-less result differs from the one in
                    // onError below.
                    listener.onError(result == null || TextUtils.isEmpty(result.Message) ? "下载模板包失败" : result.Message);

                    return;
                }
                // 导入成功
                listener.onResponse((Integer) result.Content);

                // 自动保存更新数据
                requestAutoSaveTheme(new MyResponseListener<String>() {
                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });
            }

            @Override
            public void onError(String error) {

                listener.onError("模板包导入失败");
            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 自动保存更新数据
     */

    public void requestAutoSaveTheme(final MyResponseListener<String> listener) {

        // The map stays empty; all arguments travel in the encoded query string built below.
        HashMap<String, String> params = new HashMap<>();

        // For supplier id 15 this gives fkid=15&fkflag=2&pageid=-1 before encoding.
        String params_v = "fkid=" + getSupplierId() + "&fkflag=2&pageid=-1";

        // The whole query string is encoded by StringUtils.getBase64String and appended after q=,
        // in place of ordinary form fields.
        params_v = StringUtils.getBase64String(params_v);

        // The endpoint here is a page path with a query string rather than an API method name like
        // the other calls.
        baseOkHttpRequest("Theme/AutoSave.aspx?q=" + params_v, params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {

            }

            // None of the three callbacks do anything, and the listener argument is never called,
            // so callers get no result from this request.
            @Override
            public void onError(String error) {


            }

            @Override
            public void onComplete(String response) {

            }
        });
    }

    /**
     * 判断操作权限
     *
     * @param modName 模块名字
     * @param operat  操作
     * @return boolean
     */

    public boolean hasOperatAuthority(String modName, String operat) {

        // A manager flagged as Initiator passes every check, even one with empty module or
        // operation names.
        SupplierManager supplierManager = this.getSupplierManager();
        if (supplierManager != null && supplierManager.Initiator) {
            return true;
        }
        // For any other manager, an empty module or operation name is refused before the list is
        // read.
        if (StringUtils.isEmpty(modName) || StringUtils.isEmpty(operat)) return false;

        // The list comes from the application-wide cache, not from a new request; if it is null or
        // empty, every check fails.
        List<SupplierAuthority> supplierAuthorities = MyApplication.getInstance().getSupplierAuthorities();
        if (supplierAuthorities == null || supplierAuthorities.isEmpty()) return false;


        boolean result = false;

        // Entries are scanned in order; several entries may share a ModName, and scanning goes on
        // until one of them grants the operation.
        for (SupplierAuthority item : supplierAuthorities) {
            if (!StringUtils.isEmpty(item.ModName) && item.ModName.equals(modName)) {
                // 判断该权限是否有对应的操作权限
                String authoritieStr = item.Authority;
                // Authority is a comma-separated list that must contain operat exactly:
                // "view,edit" with "edit" gives true, "ed" gives false, and "view, edit" fails for
                // "edit" because split does not trim the space.
                if (!StringUtils.isEmpty(authoritieStr) && Arrays.asList(authoritieStr.split(",")).contains(operat)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
