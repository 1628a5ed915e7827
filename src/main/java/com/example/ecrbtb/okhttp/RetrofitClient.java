/*
 * Wraps Retrofit with RxJava2 for raw ResponseBody calls: a client is built for one baseUrl on top
 * of a single OkHttpClient shared by every instance, createBaseApi must then create the
 * ApiService, and each public call hands its Observable to schedule with the caller's Observer.
 * The default client is a lazily built singleton for Constants.API_URL that resetInstance
 * replaces, while getInstance with a url builds a new, unshared client on each call.
 */
package com.example.ecrbtb.okhttp;

import android.content.Context;

import com.example.ecrbtb.config.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * Retrofit + RxJava2 网络请求客户端。
 * 请求在io线程执行，结果在主线程回调（回调里会直接操作界面）。
 */
public class RetrofitClient {

    /**
     * Connect, read and write timeout in seconds, applied by the shared OkHttpClient.
     */
    private static final int DEFAULT_TIMEOUT = 20;

    /**
     * volatile so that the double-checked read in getInstance sees a fully built client published
     * by another thread.
     */
    private static volatile RetrofitClient mInstance;
    private static OkHttpClient okHttpClient;

    private String baseUrl;
    private Retrofit retrofit;
    /**
     * Null until createBaseApi runs; every request method dereferences it.
     */
    private ApiService apiService;

    /**
     * 接口定义，url 为相对 baseUrl 的路径，完整地址时覆盖 baseUrl
     */
    interface ApiService {

        @FormUrlEncoded
        @POST
        Observable<ResponseBody> postByRx(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

        /**
         * Sends the caller's prebuilt body as it is, with no header map.
         */
        @POST
        Observable<ResponseBody> postByRx(@Url String url, @Body RequestBody body);

        @Multipart
        @POST
        Observable<ResponseBody> uploadFileByRx(@Url String url, @Part MultipartBody.Part file);

        /**
         * Each map key is a part name, and its RequestBody is that part's content.
         */
        @Multipart
        @POST
        Observable<ResponseBody> uploadFilesByRx(@Url String url, @PartMap Map<String, RequestBody> files);

        /**
         * Plain GET that returns the raw body for the caller to stream.
         */
        @GET
        Observable<ResponseBody> downloadByRx(@Url String url);
    }

    /**
     * 默认以 Constants.API_URL 为 baseUrl 的单例
     */
    public static RetrofitClient getInstance(Context context) {
        // Context is ignored; the instance depends only on the Constants.API_URL read when it is
        // first created, so a later change there needs resetInstance.
        if (mInstance == null) {
            synchronized (RetrofitClient.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitClient(Constants.API_URL);
                }
            }
        }
        return mInstance;
    }

    /**
     * 指定 baseUrl 的客户端（必须以"/"结尾）。Context 不被保留，只有 baseUrl 决定客户端
     */
    public static RetrofitClient getInstance(Context context, String url) {
        return new RetrofitClient(url);
    }

    /**
     * 地址变化后(切换运营商)按新的 Constants.API_URL 重建单例
     */
    public static void resetInstance(Context context) {
        // Holders of the old instance keep using the old baseUrl; only later getInstance calls see
        // the new one.
        synchronized (RetrofitClient.class) {
            mInstance = new RetrofitClient(Constants.API_URL);
        }
    }

    private RetrofitClient(String url) {
        this.baseUrl = url;
        // No converter factory is added, so every ApiService method works on ResponseBody; the
        // Retrofit builder throws if baseUrl does not end with '/'.
        this.retrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * synchronized so that clients built on several threads still share one OkHttpClient and its
     * connection pool.
     */
    private static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Must run before any request method; it returns this so it can be chained after getInstance.
     */
    public RetrofitClient createBaseApi() {
        apiService = retrofit.create(ApiService.class);
        return this;
    }

    /**
     * 表单 post，值为 null 的字段和请求头不发送
     */
    public void postByRx(String url, Map<String, String> headers, Map<String, String> fields, Observer<ResponseBody> observer) {
        // Null entries are filtered out because Retrofit rejects a null key or value in a field or
        // header map.
        schedule(apiService.postByRx(url, withoutNull(headers), withoutNull(fields)), observer);
    }

    public void postByRx(String url, RequestBody body, Observer<ResponseBody> observer) {
        schedule(apiService.postByRx(url, body), observer);
    }

    public void uploadFileByRx(String url, MultipartBody.Part file, Observer<ResponseBody> observer) {
        schedule(apiService.uploadFileByRx(url, file), observer);
    }

    public void uploadFilesByRx(String url, Map<String, RequestBody> files, Observer<ResponseBody> observer) {
        schedule(apiService.uploadFilesByRx(url, files), observer);
    }

    public void downloadByRx(String url, Observer<ResponseBody> observer) {
        schedule(apiService.downloadByRx(url), observer);
    }

    /**
     * Subscribing starts the request, so each call here triggers one network request whose results
     * go to the Observer.
     */
    private void schedule(Observable<ResponseBody> observable, Observer<ResponseBody> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Always returns a new HashMap, empty for a null map; for example, {a=1, b=null} becomes
     * {a=1}.
     */
    private Map<String, String> withoutNull(Map<String, String> map) {
        Map<String, String> result = new HashMap<String, String>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }
}
