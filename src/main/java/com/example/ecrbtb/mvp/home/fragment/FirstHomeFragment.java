/*
 * Shows the home tab as a web page inside a WebView, with a swipe-to-refresh layout and a toolbar
 * title that follows the page title. Loads go through refreshWebView, which either loads the home
 * URL directly or, for one package name, first gets location permission and a fix and then builds
 * the URL with coordinates and region. Page and location events feed mHandler: a finished page
 * schedules script injection that defines bridge functions calling back into JsInterface, and a
 * location result either loads the home page or goes to a page-named JavaScript callback.
 * onDestroy drops pending messages and tears down the WebView.
 */
package com.example.ecrbtb.mvp.home.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.TabControlEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.home.presenter.HomePresenter;
import com.example.ecrbtb.mvp.merchant.listener.JsCallBackListener;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.LocationProvider;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.VpSwipeRefreshLayout;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class FirstHomeFragment extends BasePageFragment {

    /**
     * FirstHomeFragment$$ViewInjector.inject assigns these, so they need package access.
     */
    TextView mToolbarTitle;
    VpSwipeRefreshLayout mRefreshLayout;
    WebView mWebView;

    /**
     * Codes for mHandler: LOAD_CODE injects page scripts and LOC_CODE delivers a location result.
     * PERMISSIONS_CODE is the request code passed to the permission check.
     */
    private static final int LOAD_CODE = 100;
    private static final int PERMISSIONS_CODE = 101;
    private static final int LOC_CODE = 102;

    private HomePresenter mHomePresenter;

    /**
     * Stays true until the first reload in onResume, and while it is true refreshWebView keeps the
     * cache and history.
     */
    private boolean isInit = true;

    /**
     * Set just before a location request that must end by loading the home page. Handling that
     * result, or a permission denial, clears it, so later results go to the page callback instead.
     */
    private boolean isInitLocation = false;
    /**
     * Time of the last page location request, used to skip requests less than 2000 ms apart.
     */
    private long mLocTime = 0;
    /**
     * Dotted JavaScript path of the function that receives the next location JSON.
     */
    private String mCallLocFunction = "";
    private LocationProvider locationProvider;

    public FirstHomeFragment() {
    }

    public static FirstHomeFragment newInstance() {
        // Flags tab 0 for an update, so the first onResume loads the page.
        MyApplication.getInstance().setUpdateTabArray(0, true);
        return new FirstHomeFragment();
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_home_first;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mToolbarTitle.setText("首页");
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshWebView();
            }
        });
        initWebView();
        postPageVisit("Home", mToolbarTitle.getText().toString());
    }

    @Override
    protected BasePresenter initPresenter() {
        mHomePresenter = new HomePresenter(getMainContext());
        return mHomePresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when tab 0 is flagged, and clears the flag first so one flag gives one
        // reload. isInit turns false after the first reload, so every later reload clears the
        // cache and history.
        if (MyApplication.getInstance().getUpdateTabArray(0)) {
            MyApplication.getInstance().setUpdateTabArray(0, false);
            refreshWebView();

            if (isInit) {
                isInit = false;
            }
        }
    }

    public Context getMainContext() {
        return _mActivity;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Location results and the
     * delayed page-finished step both reach the WebView through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Defines global functions (APPLogin, JsStartLocationFunction, productSearch,
                // appSpeedJoin, appOpenGoods) that forward to the JsInterface bridge. It then
                // pushes document.title to the toolbar and wires the search button and the Enter
                // key to a product search. It runs after every page finish, so each navigation
                // gets the scripts again.
                case LOAD_CODE:
                    mWebView.loadUrl("javascript:function APPLogin() {\n" +
                            " window.JsInterface.startLogin(); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function JsStartLocationFunction(param) {\n" +
                            "    window.JsInterface.JsStartLocationFunction(param);\n" +
                            "}");
                    mWebView.loadUrl("javascript:function productSearch(keyword) {\n" +
                            " window.JsInterface.productSearch(keyword); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function appSpeedJoin(supplierId, productId, productNum) {\n" +
                            " window.JsInterface.JsSpeedJoinFunction(supplierId, productId, productNum); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function appOpenGoods(json) {\n" +
                            " window.JsInterface.JsOpenGoodsFunction(json); \n" +
                            "}");
                    mWebView.loadUrl("javascript:window.JsInterface.setTitle(document.title)");
                    // Attaches only when the page has an element with id btnProductSearch. The
                    // search text comes from the element with id keyword.
                    mWebView.loadUrl("javascript: var btnSearch = document.getElementById(\"btnProductSearch\"); \n" +
                            "if(btnSearch){\n" +
                            " btnSearch.addEventListener(\"click\", function() {\n" +
                            "    window.JsInterface.productSearch(document.getElementById(\"keyword\").value);\n" +
                            "}); \n" +
                            "}");
                    mWebView.loadUrl("javascript:document.onkeydown = function (e) {  \n" +
                            " if (!e) e = window.event;  \n" +
                            "    if ((e.keyCode || e.which) == 13) {  \n" +
                            "        var btnSearch = document.getElementById(\"btnProductSearch\"); " +
                            "        if(btnSearch){\n" +
                            " btnSearch.click(); \n" +
                            "} \n" +
                            "     }  \n" +
                            "}");
                    break;
                case LOC_CODE:
                    // Closes the locating dialog that startLocation opened.
                    dismissSweetAlertDialog();
                    AMapLocation loc = (AMapLocation) msg.obj;
                    // The location was asked for by the initial load, so the home page loads
                    // either way. lng, lat, province, city and district are appended only when the
                    // error code is 0.
                    if (isInitLocation) {
                        isInitLocation = false;
                        String url = "Zone/Default.aspx?fkway=2&ecrApp=android";
                        if (loc != null && loc.getErrorCode() == 0) {
                            // For example, a fix at longitude 120.1 and latitude 30.2 adds
                            // &lng=120.1&lat=30.2, followed by the URL-encoded region names.
                            url = "Zone/Default.aspx?fkway=2&ecrApp=android&lng=" + loc.getLongitude() + "&lat=" + loc.getLatitude() +
                                    "&province=" + StringUtils.getURLEncoderString(loc.getProvince()) + "&city=" + StringUtils.getURLEncoderString(loc.getCity()) +
                                    "&district=" + StringUtils.getURLEncoderString(loc.getDistrict());
                        } else {
                            Toast.makeText(_mActivity, "定位失败" + (loc != null ? "：" + loc.getErrorInfo() : ""), Toast.LENGTH_SHORT).show();
                        }
                        loadingUrl(mWebView, Constants.BASE_URL + url);
                    } else {
                        // A page asked for the location. mCallLocFunction is split on dots and
                        // walked from window, so a.b.c calls window.a.b.c with this set to
                        // window.a.b and passes the location JSON as one string. Nothing runs if a
                        // part is missing or the end value is not a function.
                        if (loc != null && loc.getErrorCode() == 0) {
                            String gpsInfo = getLocJson(loc);
                            mWebView.loadUrl("javascript:(function(){var p=" + toJsString(mCallLocFunction) +
                                    ".split('.');var o=window,f=window;for(var i=0;i<p.length&&f;i++){o=f;f=f[p[i]];}" +
                                    "if(typeof f==='function'){f.call(o," + toJsString(gpsInfo) + ");}})()");
                        } else {
                            Toast.makeText(_mActivity, "定位失败" + (loc != null ? "：" + loc.getErrorInfo() : ""), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }

        }
    };

    private static String toJsString(String value) {
        StringBuilder sb = new StringBuilder("'");
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
                        || c == 0x2028 || c == 0x2029) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * Builds the location JSON for page callbacks. Latitude and longitude are sent as the strings
     * marsLat and marsLon, alongside province, city, district, area code and address.
     */
    public String getLocJson(AMapLocation loc) {
        return "{\"marsLat\":\"" + loc.getLatitude() + "\",\"marsLon\":\"" + loc.getLongitude() + "\",\"province\":\"" +
                loc.getProvince() + "\",\"city\":\"" + loc.getCity() + "\",\"district\":\"" + loc.getDistrict() +
                "\",\"code\":\"" + loc.getAdCode() + "\",\"address\":\"" + loc.getAddress() + "\"}";
    }

    /**
     * Prepares each load: it enables third-party cookies on API 21 and later, writes the stored
     * cookie when the URL maps to an H5 domain, and loads with the presenter's request headers.
     */
    private void loadingUrl(WebView webView, String url) {
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        String domain = CommonUtils.checkH5DomainByUrl(url);
        if (!TextUtils.isEmpty(domain)) {
            CacheDataCleanManager.setWebViewCookie(_mActivity, domain);
        }

        WebSettings setting = mWebView.getSettings();
        String uaSuffix = "; Mobile MQQBrowser/6.2 TBS/043802 Safari/537.36";
        String oldUa = setting.getUserAgentString();
        // The endsWith check stops the suffix from being appended again on every load.
        if (oldUa == null || !oldUa.endsWith(uaSuffix)) {
            String newUa = oldUa + uaSuffix;
            setting.setUserAgentString(newUa);
        }

        webView.loadUrl(url, mHomePresenter.getRequestHeaders());
    }

    /**
     * Wraps each result in a LOC_CODE message so it is handled on mHandler. A null result leaves
     * msg.obj null, and the handler treats that as a failed fix.
     */
    private AMapLocationListener mapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Message msg = new Message();
            if (aMapLocation != null) {
                msg.obj = aMapLocation;
            }
            msg.what = LOC_CODE;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Sets up the WebView settings, the page, key, touch and focus listeners, and the JsInterface
     * bridge for this view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings setting = mWebView.getSettings();
        // 支持Js
        setting.setJavaScriptEnabled(true);
        setting.setPluginsEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setGeolocationEnabled(true);
        setting.setGeolocationDatabasePath(getMainContext().getDir("database", Context.MODE_PRIVATE).getPath());
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setAppCacheEnabled(true);
        // Constants.IS_SET_APPCACHE is a shared flag, so the database path, app-cache path and 5
        // MB limit (1024 * 1024 * 5 = 5,242,880 bytes) are set only on the first run.
        if (!Constants.IS_SET_APPCACHE) {
            Constants.IS_SET_APPCACHE = true;
            String appCachePath = getAppCachePath();
            setting.setDatabasePath(appCachePath);
            setting.setAppCachePath(appCachePath);
            setting.setAppCacheMaxSize(1024 * 1024 * 5);
        }

        setting.setAllowFileAccess(true);
        setting.setSavePassword(true);
        setting.setSupportZoom(true);

        setting.setUseWideViewPort(true);

        setting.setLoadsImagesAutomatically(true);

        // Chooses the cache mode from connectivity at setup time: normal loading when online,
        // cached copies first when offline. Reloads after the first switch it to LOAD_NO_CACHE.
        if (NetStateUtils.isNetworkConnected(_mActivity)) {
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // 兼容模式：不允许不安全的脚本等混合内容
            setting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.requestFocus();
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Defines getECRAPP at page start so the new page's scripts can detect the Android
                // app.
                mWebView.loadUrl("javascript:function getECRAPP() {\n" +
                        " return 'android';\n" +
                        " }");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Saves the cookies of a finished page when its URL maps to an H5 domain.
                String domain = CommonUtils.checkH5DomainByUrl(url);
                if (!TextUtils.isEmpty(domain)) {
                    CacheDataCleanManager.saveCookie(_mActivity, domain);
                }

                // Waits 1000 ms after the page finishes before injecting the bridge scripts.
                mHandler.sendEmptyMessageDelayed(LOAD_CODE, 1000);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A non-empty URL other than javascript:void(0); goes to startWebUrlOrActivity and
                // is not loaded here, as long as a hit-test result exists. Returning false
                // otherwise lets the WebView load the URL itself.
                if (!TextUtils.isEmpty(url)) {
                    String javaUrl = "javascript:void(0);";
                    WebView.HitTestResult hit = view.getHitTestResult();
                    if (hit != null && !TextUtils.equals(url, javaUrl)) {
                        startWebUrlOrActivity(url);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stops the refresh spinner on a load error as well as on page finish.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });


        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // With page history, Back goes back on key up and consumes both down and up. On
                // the first page, key down posts TabControlEvent(0) and returns false so the event
                // goes on.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // 全部按返回键都是返回上一个手机页面
                    if (mWebView.canGoBack()) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            mWebView.goBack();
                        }
                        return true;
                    } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        EventBus.getDefault().post(new TabControlEvent(0));
                    }
                } else if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter on key up runs a product search with the page's keyword input value
                    // and consumes the event.
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        mWebView.loadUrl("javascript:window.JsInterface.productSearch(document.getElementById(\"keyword\").value);");
                        return true;
                    }
                }
                return false;
            }


        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mToolbarTitle.setText(title);
            }
        });

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While dragging, blurs every text input. Returning false keeps normal scrolling.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mWebView.loadUrl("javascript:var list=document.getElementsByTagName(\"input\");for(var i=0;i<list.length && list[i];i++){if(list[i].type==\"text\"){list[i].blur();}}");

                }
                return false;
            }
        });
        mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override

            public void onFocusChange(View v, boolean hasFocus) {

                // Uses reflection to set the private mDefaultScale field to 1.0 on focus. Any
                // reflection failure, including a missing field, is only logged.
                if (hasFocus) {
                    try {
                        Field field = WebView.class.getDeclaredField("mDefaultScale");
                        field.setAccessible(true);
                        field.setFloat(mWebView, 1.0f);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                }

            }

        });

        // Registered under the name JsInterface, which the injected scripts reach as
        // window.JsInterface.
        mWebView.addJavascriptInterface(new JsInterfaceListener(new JsInterface()), "JsInterface");
    }

    /**
     * Asks for fine and coarse location permission through MainActivity. On a grant, the provider
     * is created once with mapLocationListener and started on each call, and the locating dialog
     * stays until LOC_CODE arrives. On a denial, only the initial-load case loads the page without
     * coordinates, and a page request gets no reply.
     */
    private void startLocation() {
        ((MainActivity) _mActivity).checkPermissions(PERMISSIONS_CODE, new PermissionsResultListener() {
            @Override
            public void onSuccessful(int[] grantResults) {
                if (locationProvider == null) {
                    locationProvider = LocationProvider.getInstance(_mActivity, mapLocationListener);
                }
                locationProvider.start();
                showSweetAlertDialog("定位中……");
            }

            @Override
            public void onFailure() {
                if (isInitLocation) {
                    isInitLocation = false;
                    loadingUrl(mWebView, Constants.BASE_URL + "Zone/Default.aspx?fkway=2&ecrApp=android");
                }

            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void refreshWebView() {
        // Reloads after the first clear the cache and history and force LOAD_NO_CACHE.
        if (!isInit) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        String packageName = getMainContext().getPackageName();
        // For this one package, LOC_CODE loads the page once a location result is in, while every
        // other package loads the home URL right away.
        if (packageName.equals("com.example.ymjb2b")) {// 该包名先定位再加载首页
            isInitLocation = true;
            startLocation();
        } else {
            loadingUrl(mWebView, Constants.BASE_URL + "Zone/Default.aspx?fkway=2&ecrApp=android");
        }
    }

    /**
     * 用来处理WebView跟JS的交互
     */
    private class JsInterface implements JsCallBackListener {

        @Override
        public void OnGoBackFunction() {

        }

        @Override
        public void OnStartLogin() {
            startLogin();
        }

        @Override
        public void openScan(String json) {

        }

        @Override
        public void OnTakePhotoFunction() {

        }

        @Override
        public void OnMultiPickPhotoFunction(String json) {

        }

        @Override
        public void SpeedJoinFunction(String supplierId, String goodId, String count) {
            // Posts a cart update and then a product update with the parsed ids and count. A
            // non-numeric value skips only the product event, and the cart-count service still
            // starts.
            sendFuseAnyEvent("chartAdd");
            // 更新购物车数量
            EventBus.getDefault().post(new UpdateCartEvent());

            try {
                // 更新商品列表购物车数量
                EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), Integer.parseInt(supplierId),
                        Integer.parseInt(goodId), Double.parseDouble(count)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            GetCoreConfigService.startActionGetCartCount(getMainContext());
        }

        @Override
        public void productSearch(String keyword) {
            // An empty keyword opens the plain list. Otherwise the keyword is URL-encoded into the
            // search parameter, so tea gives Supplier/Product/List.aspx?search=tea.
            startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Product/List.aspx" + (TextUtils.isEmpty(keyword) ? "" : "?search=" + StringUtils.getURLEncoderString(keyword)));
        }

        @Override
        public void OnOpenAlipayFunction(String payInfo) {

        }

        @Override
        public void OnWechatPayFunction(String wxPayOrderJson) {

        }

        @Override
        public void OnShareFunction(String json) {

        }

        @Override
        public void OnSetAddress(String address) {

        }

        @Override
        public void OnSetStoreName(String storeName) {

        }

        @Override
        public String returnTokenFunction() {
            // Returns the presenter's token straight to the calling page script.
            return mHomePresenter.getToken();
        }

        @Override
        public void OnGetRecordTokenFunction(String token) {

        }

        @Override
        public void OnGetLocationFunction(String functionName) {
            // The name is recorded on every call, but locating starts only if more than 2000 ms
            // have passed since the last call. mLocTime updates even when a call is skipped, so
            // calls at t, t+1500 and t+3000 start locating only at t, and the result goes to the
            // latest name.
            mCallLocFunction = functionName;
            long time = System.currentTimeMillis();
            if ((time - mLocTime) > 2000) {
                startLocation();
            }

            mLocTime = time;
        }


        @Override
        public void OpenGoodsFunction(String json) {
            // Empty JSON, or JSON the presenter cannot turn into a Product, is ignored.
            if (!StringUtils.isEmpty(json)) {
                Product p = mHomePresenter.getproductByJson(json);
                if (p != null) {
                    startGoods(p);
                }
            }
        }

        @Override
        public void setTitle(final String title) {
            // Bridge calls may arrive off the UI thread, so the title update is scheduled on
            // Android's main thread.
            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    mToolbarTitle.setText(title);
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending LOAD_CODE and LOC_CODE messages so none reach the WebView after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (locationProvider != null) {
            locationProvider.destroy();
        }
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            // Blanks the page and removes the view from its parent before calling destroy.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewGroup viewGroup = (ViewGroup) mWebView.getParent();
            viewGroup.removeView(mWebView);
            mWebView.destroy();
        }
    }
}
