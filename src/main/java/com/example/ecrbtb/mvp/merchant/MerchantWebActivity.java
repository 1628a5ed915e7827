/*
 * Shows a merchant or supplier page in a Tencent X5 WebView and connects it to native scanning,
 * photo picking, location and WeChat or Alipay payment. initIntent resolves the start URL,
 * initView wires the toolbar and WebView, and initData loads the page via loadWebUrl, which adds
 * headers, cookies and a user-agent suffix. Link clicks pass through shouldOverrideUrlLoading,
 * which diverts login and off-site pages, and each finished page schedules LOAD_JS to define
 * JavaScript helpers that call the "JsInterface" bridge. Both payment SDKs end in PAY_SUCCESS,
 * PAY_FAILURE or PAY_CANCEL broadcasts for payReceiver, and scan, photo and location results
 * return to the page as javascript: calls.
 */
package com.example.ecrbtb.mvp.merchant;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.alipay.AuthResult;
import com.example.ecrbtb.alipay.PayResult;
import com.example.ecrbtb.alipay.SignUtils;
import com.example.ecrbtb.alipay.util.OrderInfoUtil2_0;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.MultiPickPhoto;
import com.example.ecrbtb.mvp.merchant.listener.JsCallBackListener;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.example.ecrbtb.mvp.merchant.listener.OnOrderPayListener;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.BitmapAndStringUtils;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.LocationProvider;
import com.example.ecrbtb.utils.OnekeyShareUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.utils.WebActivityUtils;
import com.example.ecrbtb.utils.WebAddress;
import com.example.ecrbtb.widget.VpSwipeRefreshLayout;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.animation.FlipExit.FlipVerticalExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.Gson;
import com.grasp.tint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户 TBS X5 WebView
 */

public class MerchantWebActivity extends PermissionsActivity {
    /**
     * Filled by MerchantWebActivity$$ViewInjector.inject. They are package-private rather than
     * private so that class, in the same package, can assign them.
     */
    Toolbar mToolbar;
    ImageView mToolbarBack;
    TextView mToolbarTitle;
    ImageView mToolbarClose;

    ProgressBar mProgressBar;
    VpSwipeRefreshLayout mRefreshLayout;
    WebView mWebView;
    // end view

    private MerchantPresenter mPresenter;
    /**
     * Created in initView. shouldOverrideUrlLoading asks its handelWebUrl whether a URL is dealt
     * with elsewhere, and loads the URL here only when it returns false or isSupplierHome is set.
     */
    private WebActivityUtils mWebActivityUtils;

    // jsInterface
    private static final int REQUEST_CODE_SCAN = 1;             // 扫码
    /**
     * Request codes for checkPermissions, one per bridge feature: camera for scanning, camera plus
     * storage for single and multiple photos. Each permission request is therefore tagged with its
     * own code.
     */
    private static final int REQUECT_CODE_CAMERA = 2;           // 扫码相机权限
    private static final int REQUECT_CODE_PHOTO = 3;            // 照相
    private static final int REQUECT_CODE_MUILPHOTO = 4;        // 多选图片

    /**
     * Message code for location results on mHandler (0x03E8 is 1000). It must differ from LOAD_JS
     * (1), SDK_PAY_FLAG (2) and SDK_AUTH_FLAG (3), because all four share one switch in
     * handleMessage.
     */
    private static final int LOC_CODE = 0x03E8;                 // 定位返回
    private static final int REQUECT_CODE_LOCATION = 5;         // 获取定位权限

    /**
     * The page this activity treats as current. It is set from the intent, replaced by each
     * navigation that is loaded here, and reloaded by refreshWebView and by payReceiver after a
     * successful payment on an order list page. The cashier success check compares against its
     * value from before the navigation being handled.
     */
    private String mLoadUrl;
    private ImageConfig imageConfig;
    private boolean isRegisterPay = false;
    /**
     * Lowercased copy of the latest URL, used for case-insensitive path checks. It is overwritten
     * by every navigation that gets past the login and off-site checks, so payReceiver reacts to
     * the page last navigated to rather than the launch page.
     */
    private String lowerUrl;
    /**
     * Set when the cashier reports a paid result. doUpdateVisitedHistory consumes it once,
     * clearing cache and history.
     */
    private boolean needClearHistory = false;                   // 是否需要清除历史

    // 扫码回调方法
    private String mCallZxingFunction = "";
    // 微信支付属性
    private IWXAPI wxApi;
    /**
     * WeChat payment request fields. OnWechatPayFunction overwrites them all from the page's JSON,
     * with missing keys becoming "", and wechatPay then reads them, so the two must run in that
     * order.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String paySign;
    /**
     * Payment record that onResume uses to ask the server for the WeChat result. It is set from a
     * non-empty recordToken in either payment JSON, from OnGetRecordTokenFunction, or from the
     * page input that the LOAD_JS script reads.
     */
    private String paymentToken;
    /**
     * True from the end of wechatPay until the next onResume or payReceiver broadcast. It marks
     * the return to this activity as the end of a WeChat payment.
     */
    private boolean isWxPay = false;

    /**
     * Times of the last scan, photo-picker and location requests, used for a 2000 ms debounce. The
     * time is stored even for ignored calls, so a steady stream stays suppressed: calls at 10000,
     * 11500 and 13000 ms open the scanner once, since each gap is 1500 ms. Single and multiple
     * photo requests share mPickerTime.
     */
    private long mScanTime = 0;
    private long mPickerTime = 0;
    private long mLocTime = 0;

    // 定位或回调
    private String mCallLocFunction = "";
    /**
     * Delayed message that injects the JavaScript helpers after a page has finished loading.
     */
    private static final int LOAD_JS = 0x01;
    // end js

    // alipay
    private static final int SDK_PAY_FLAG = 2;
    private static final int SDK_AUTH_FLAG = 3;
    // 是否在供应商主页
    private boolean isSupplierHome = false;
    // 选择照片
    public static final int IMAGE_CODE = 0x00DE;
    /**
     * Request codes given to ImageSelector and matched in onActivityResult for single and multiple
     * picks. They must not equal REQUEST_CODE_SCAN, which the same method also checks.
     */
    public static final int MUILT_CODE = 0x014D;
    /**
     * Parsed multi-pick request (maxCount, hasCount, callBack), kept from the bridge call until
     * onActivityResult so the chosen images reach the page's named callback. Nulled in onDestroy.
     */
    private MultiPickPhoto mMultiPickPhoto;

    /**
     * The presenter is also kept in mPresenter, because the WebView client, the bridge and the
     * payment code call it directly for login state, token, headers and JSON building.
     */
    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new MerchantPresenter(this);
        return mPresenter;
    }

    /**
     * Reads merchant_url, treating a missing extra as "". If WebAddress finds no domain in it,
     * Constants.BASE_URL is prefixed so that a path-only value resolves against the main site.
     */
    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent != null) {
            mLoadUrl = intent.hasExtra("merchant_url")
                    ? intent.getStringExtra("merchant_url") : "";
            WebAddress webAddress = new WebAddress(mLoadUrl);
            if (StringUtils.isEmpty(webAddress.getDomain())) {
                mLoadUrl = Constants.BASE_URL + mLoadUrl;
            }
            // Computed after the prefixing, because initView's pay-page test reads lowerUrl.
            lowerUrl = !TextUtils.isEmpty(mLoadUrl) ? mLoadUrl.toLowerCase() : "";
            Log.d("MerchantWebActivity", mLoadUrl);
        }
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mWebActivityUtils = new WebActivityUtils(this);
        // The pay receiver is registered only when the launch URL is a cashier, supplier order
        // list or store order page, and isRegisterPay lets onDestroy unregister only in that case.
        // Clearing the stored pay result URL keeps a return address from an earlier payment from
        // being loaded after this one.
        if (!TextUtils.isEmpty(lowerUrl) &&
                (lowerUrl.contains("pay/cashier.aspx")
                        || lowerUrl.contains("supplier/orderlist.aspx")
                        || lowerUrl.contains("store/order.aspx"))) {
            registerPayReceiver();
            isRegisterPay = true;
            MyApplication.getInstance().setPayResultUrl("");
        }

        // The toolbar back icon shares goBack with the hardware back key, so the cashier
        // confirmation dialog applies to both. The close icon leaves at once.
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        mToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        // The pull gesture is switched off. refreshWebView can still run through this listener if
        // the layout is enabled, and through onReceiveMessage.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshWebView();
            }
        });
        initWebView();
    }

    /**
     * Loading needs mWebView configured by initWebView and mPresenter for headers, so it has to
     * follow initView and initPresenter.
     */
    @Override
    protected void initData() {
        super.initData();
        loadWebUrl(mWebView, mLoadUrl);
    }

    /**
     * Applies the settings, then installs the download listener, WebViewClient, WebChromeClient
     * and the "JsInterface" bridge. initView calls it once, after the views are bound.
     */
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // 可支持JavaScript的使用
        webSettings.setJavaScriptEnabled(true);
        // 支持使用插件
        webSettings.setPluginsEnabled(true);
        // 提高渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 支持地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(mContext.getDir("database", Context.MODE_PRIVATE).getPath());
        // 开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        // 开启 database storage API功能
        webSettings.setDatabaseEnabled(true);
        // 开启应用程序缓存功能
        webSettings.setAppCacheEnabled(true);
        // 设置缓存，每个应用程序最多5M
        if (!Constants.IS_SET_APPCACHE) {
            // Constants.IS_SET_APPCACHE is process-wide, so only the first instance sets the
            // database path, the app cache path and the 5 MB limit (1024 * 1024 * 5 = 5,242,880
            // bytes). Later instances skip these three calls.
            Constants.IS_SET_APPCACHE = true;
            String webViewCacheDir = getAppCachePath();
            webSettings.setDatabasePath(webViewCacheDir);
            webSettings.setAppCachePath(webViewCacheDir);
            webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
        }
        // 是否允许文件访问
        webSettings.setAllowFileAccess(true);
        // 设置密码存储方式
        webSettings.setSavePassword(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        // 设置任意比例缩放
        webSettings.setUseWideViewPort(true);
        // 设置开启图片自动加载
        webSettings.setLoadsImagesAutomatically(true);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // On Lollipop and later, compatibility mixed-content mode lets an https page load some
        // http subresources, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.requestFocus();
        // 使用硬件加速层
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Every download link goes to an ACTION_VIEW intent, so another app handles the file
        // instead of the WebView.
        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivityWithAnimation(intent);
            }
        });

        // Past the early checks, every navigation returns true and in-app pages are loaded through
        // loadWebUrl, so they carry the presenter's headers and cookies instead of loading by
        // default.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL, a missing hit-test result or the no-op link javascript:void(0)
                // falls back to the default handling.
                if (TextUtils.isEmpty(url) || view.getHitTestResult() == null
                        || TextUtils.equals(url, "javascript:void(0);")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // 登录页面，或未登录时需要登录的页面，交给原生登录
                if ((url.contains("login/store.html") || url.contains("login/supplier.html")
                        || url.contains("passport/login.aspx"))
                        || !mPresenter.isLogin() && (url.contains("Supplier/Trade/OftenBuyList.aspx")
                        || url.contains("Supplier/Trade/Cart.aspx") || url.contains("Webstore/Main.aspx"))) {
                    // Login pages always go to native login, and the often-buy list, cart and
                    // store main pages do too while logged out; returning true keeps the WebView
                    // where it is. These matches are case-sensitive, unlike the lowercased checks
                    // below, so "supplier/trade/cart.aspx" would not match.
                    startLogin();
                    return true;
                }
                // 站外网页交给浏览器打开，不在本页加载：本页的JS接口能取登录token、发起支付
                if (url.toLowerCase().startsWith("http") && StringUtils.isEmpty(CommonUtils.checkH5DomainByUrl(url))) {
                    // Only URLs starting with "http" (which includes https) are tested, so other
                    // schemes fall through to the in-app handling below.
                    startActivityWithAnimation(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                // Updated before the payment checks so payReceiver later sees this page.
                lowerUrl = url.toLowerCase();
                Map<String, String> stringMap = CommonUtils.getURLRequestParam(url);
                CommonUtils.getURLRequestParam(mLoadUrl);
                // 支付完成回调
                if (mLoadUrl.toLowerCase().contains("pay/cashier.aspx")) {
                    // Runs only when mLoadUrl was a cashier page before this navigation. Example:
                    // a jump to pay/success.aspx with r=A|B|1 splits into three parts with the
                    // third equal to "1", so history is marked for clearing and
                    // OrderUpdateSuccessEvent is posted. r=A|B|0 or r=A|B does neither.
                    if (lowerUrl.contains("pay/success.aspx")) {
                        String r = stringMap.containsKey("r") ? stringMap.get("r") : "";
                        if (!StringUtils.isEmpty(r)) {
                            String[] rs = r.split("\\|");
                            if (rs.length >= 3 && rs[2].equals("1")) {
                                needClearHistory = true;
                                EventBus.getDefault().post(new OrderUpdateSuccessEvent());
                            }
                        }
                    }
                }

                if (url.toLowerCase().contains("supplier/default.aspx")) {
                    // Once a supplier home URL is seen, isSupplierHome stays true until onDestroy.
                    // Every later link is then loaded here, and the productSearch helper is no
                    // longer injected.
                    isSupplierHome = true;
                }

                // The condition reduces to isSupplierHome || !handelWebUrl(url). Outside the
                // supplier home, WebActivityUtils gets the URL first and the page navigates only
                // when it declines. mLoadUrl follows only URLs that are actually loaded.
                if (isSupplierHome || (!isSupplierHome && !mWebActivityUtils.handelWebUrl(url))) {
                    loadWebUrl(view, url);
                    mLoadUrl = url;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // The URL stands in as the title until onReceivedTitle delivers the page title.
                // getECRAPP is defined at every page start so the page can ask which app hosts it;
                // it answers 'android'.
                mToolbarTitle.setText(s);
                mWebView.loadUrl("javascript:function getECRAPP() {\n" +
                        " return 'android';\n" +
                        " }");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops the refresh spinner and stores cookies for app domains. It then waits 1000
                // ms before injecting the helpers; every finished load queues its own LOAD_JS
                // message, and each one redefines the same functions.
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                String domain = CommonUtils.checkH5DomainByUrl(url);
                if (!StringUtils.isEmpty(domain)) {
                    CacheDataCleanManager.saveCookie(mContext, domain);
                }
                mHandler.sendEmptyMessageDelayed(LOAD_JS, 1000);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
                super.doUpdateVisitedHistory(webView, s, b);
                // Clearing here, right after the success page enters history, leaves no back entry
                // leading to the cashier pages. The flag is reset first so this runs once per
                // payment.
                if (needClearHistory) {
                    needClearHistory = false;
                    mWebView.clearCache(true);
                    mWebView.clearHistory();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // The bar stays visible until progress reaches 100.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mToolbarTitle.setText(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Every origin is granted location access without the grant being remembered
                // (third argument false). No prompt is shown, and a later request is granted the
                // same way.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);

            }


        });
        // javascript接口回调
        mWebView.addJavascriptInterface(new JsInterfaceListener(new JsCallBackListener() {
            @Override
            public void setTitle(final String title) {
                // Bridge calls arrive off the UI thread, so view changes such as the title are
                // scheduled on the main thread.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mToolbarTitle.setText(title);
                    }
                });
            }

            @Override
            public void productSearch(String keyword) {
                // Example: keyword "red tea" opens Supplier/Product/List.aspx?search=red%20tea. An
                // empty or null keyword opens the list with no query.
                startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Product/List.aspx" +
                        (TextUtils.isEmpty(keyword) ? "" : "?search=" + Uri.encode(keyword)));
            }

            @Override
            public void OnStartLogin() {
                startLogin();
            }


            @Override
            public void openScan(String callFunc) {
                // The callback name is stored even when the call is debounced, so the scan result
                // goes to the latest name. onActivityResult calls it with the quoted scan text.
                mCallZxingFunction = callFunc;
                if (System.currentTimeMillis() - mScanTime > 2000) {
                    // Camera permission comes first, then the scanner opens; its result returns
                    // under REQUEST_CODE_SCAN.
                    checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResult) {
                            Intent intent = new Intent(mContext, CaptureActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_SCAN);
                        }

                        @Override
                        public void onFailure() {
                        }
                    }, Manifest.permission.CAMERA);
                }
                mScanTime = System.currentTimeMillis();
            }

            @Override
            public void OnTakePhotoFunction() {
                if (System.currentTimeMillis() - mPickerTime > 2000) {
                    checkPermissions(REQUECT_CODE_PHOTO, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResult) {
                            // Single selection with a camera entry. onActivityResult handles
                            // IMAGE_CODE by sending the first image to onAppImageComplete as
                            // base64.
                            imageConfig = new ImageConfig.Builder(new GlideLoader())
                                    .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                                    .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                                    .titleTextColor(getResources().getColor(R.color.white))
                                    .singleSelect()
                                    .showCamera()
                                    .requestCode(IMAGE_CODE)
                                    .build();
                            ImageSelector.open(MerchantWebActivity.this, imageConfig);
                        }

                        @Override
                        public void onFailure() {
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                mPickerTime = System.currentTimeMillis();
            }

            @Override
            public void OnWechatPayFunction(String wechatJsonStr) {
                try {
                    Log.d(TAG, wechatJsonStr);
                    JSONObject wechatJson = new JSONObject(wechatJsonStr);
                    appId = wechatJson.has("appId") ? wechatJson.getString("appId") : "";
                    partnerId = wechatJson.has("partner") ? wechatJson.getString("partner") : "";
                    nonceStr = wechatJson.has("nonceStr") ? wechatJson.getString("nonceStr") : "";
                    String packageValue = wechatJson.has("package") ? wechatJson.getString("package") : "";
                    // Example: package "prepay_id=wx123" yields prepayId "wx123", since everything
                    // up to and including the last "prepay_id=" (10 characters) is dropped. A
                    // package without that marker is used whole.
                    prepayId = !StringUtils.isEmpty(packageValue) && packageValue.contains("prepay_id=")
                            ? packageValue.substring(packageValue.lastIndexOf("prepay_id=") + 10) : packageValue;
                    timeStamp = wechatJson.has("timeStamp") ? wechatJson.getString("timeStamp") : "";
                    paySign = wechatJson.has("paySign") ? wechatJson.getString("paySign") : "";
                    // 返回地址
                    String targetUrl = wechatJson.has("targetUrl") ? wechatJson.getString("targetUrl") : "";
                    // 支付流水号
                    String recordToken = wechatJson.has("recordToken") ? wechatJson.getString("recordToken") : "";
                    // The token is replaced only by a non-empty one, so a token read earlier from
                    // the page survives JSON that has none.
                    if (!StringUtils.isEmpty(recordToken)) {
                        paymentToken = recordToken;
                    }
                    // The return address goes to the application-wide store, where payReceiver
                    // reads it after a success broadcast.
                    MyApplication.getInstance().setPayResultUrl(targetUrl);
                    wechatPay();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnOpenAlipayFunction(String json) {
                try {
                    Log.d(TAG, json);
                    JSONObject jsonObject = new JSONObject(json);
                    String orderNumber = jsonObject.has("orderNumber") ? jsonObject.getString("orderNumber") : "";
                    String payables = jsonObject.has("payables") ? jsonObject.getString("payables") : "";
                    String gatewayUrl = jsonObject.has("gatewayUrl") ? jsonObject.getString("gatewayUrl") : "";
                    // 返回地址
                    String tragetUrl = jsonObject.has("tragetUrl") ? jsonObject.getString("tragetUrl") : "";
                    // 流水号
                    String recordToken = jsonObject.has("recordToken") ? jsonObject.getString("recordToken") : "";
                    if (!StringUtils.isEmpty(recordToken)) {
                        paymentToken = recordToken;
                    }
                    // Example: gatewayUrl "/Pay/Notify.axd" becomes "Pay/Notify.axd" before
                    // Constants.API_URL is prefixed. An empty value uses PayCallback.axd.
                    if (!StringUtils.isEmpty(gatewayUrl) && gatewayUrl.startsWith("/")) {
                        gatewayUrl = gatewayUrl.substring(1, gatewayUrl.length());
                    }
                    MyApplication.getInstance().setPayResultUrl(tragetUrl);
                    // aliPay runs the SDK on its own thread and posts the result to mHandler as
                    // SDK_PAY_FLAG.
                    aliPay(getResources().getString(R.string.app_name) + "支付中心",
                            "支付", orderNumber, payables,
                            Constants.API_URL + (StringUtils.isEmpty(gatewayUrl) ? "PayCallback.axd" : gatewayUrl), mHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnGoBackFunction() {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        goBack();
                    }
                });
            }

            @Override
            public void OnSetAddress(String address) {
                // Stores the page-supplied address (and, below, store name) through UserBiz.
                new UserBiz(MerchantWebActivity.this).updateAddress(address);
            }

            @Override
            public void OnSetStoreName(String storeName) {
                new UserBiz(MerchantWebActivity.this).updateStoreName(storeName);
            }

            @Override
            public void OnGetLocationFunction(String callLocFunction) {
                // Same pattern as openScan: the callback name is stored first, then the 2000 ms
                // debounce applies.
                mCallLocFunction = callLocFunction;
                if (System.currentTimeMillis() - mLocTime > 2000) {
                    checkPermissions(REQUECT_CODE_LOCATION, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResult) {
                            // The provider is created once with mapLocationListener, started after
                            // each granted request, and stopped in onPause. The dialog shown here
                            // closes when the LOC_CODE message arrives.
                            if (locationProvider == null) {
                                locationProvider = LocationProvider.getInstance(mContext, mapLocationListener);
                            }
                            locationProvider.start();
                            showSweetAlertDialog("定位中……");
                        }

                        @Override
                        public void onFailure() {
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                mLocTime = System.currentTimeMillis();
            }

            // Returns the presenter's token straight to the calling page script.
            @Override
            public String returnTokenFunction() {
                return mPresenter.getToken();
            }

            // Lets the page set the payment record directly. Unlike the pay JSON path, an empty
            // value also overwrites it.
            @Override
            public void OnGetRecordTokenFunction(String recordToken) {
                paymentToken = recordToken;
            }

            @Override
            public void OnMultiPickPhotoFunction(String json) {
                if (System.currentTimeMillis() - mPickerTime > 2000) {
                    if (!TextUtils.isEmpty(json)) {
                        mMultiPickPhoto = mPresenter.getMultiPickPhotoByJson(json);
                        checkPermissions(REQUECT_CODE_MUILPHOTO, new PermissionsResultListener() {
                            @Override
                            public void onSuccessful(int[] grantResult) {
                                if (mMultiPickPhoto != null) {
                                    // Example: maxCount 9 with hasCount 3 allows 6 more picks.
                                    // maxCount 3 with hasCount 3 gives 0, and the picker still
                                    // allows 1.
                                    int maxCount = mMultiPickPhoto.maxCount - mMultiPickPhoto.hasCount;
                                    imageConfig = new ImageConfig.Builder(new GlideLoader())
                                            .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                                            .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                            .titleSubmitTextColor(getResources().getColor(R.color.white))
                                            .titleTextColor(getResources().getColor(R.color.white))
                                            .mutiSelectMaxSize(maxCount > 0 ? maxCount : 1)
                                            .showCamera()
                                            .requestCode(MUILT_CODE)
                                            .build();
                                    ImageSelector.open(MerchantWebActivity.this, imageConfig);
                                }
                            }

                            @Override
                            public void onFailure() {
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        // An empty json returns before mPickerTime is updated, so it does not
                        // start a debounce window.
                        Snackbar.make(mWebView, R.string.image_selectorerror, Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                }
                mPickerTime = System.currentTimeMillis();
            }

            @Override
            public void OnShareFunction(String shareContent) {
                // Opens the share sheet with the page's content, leaving the remaining share
                // parameters empty.
                OnekeyShareUtil.showShare(mContext, shareContent, "", "", "", "");
            }

            @Override
            public void SpeedJoinFunction(String shopcarToken, String financeNumber, String productNum) {
                sendFuseAnyEvent("chartAdd");
                EventBus.getDefault().post(new UpdateCartEvent());
                // The cart event above and the cart count request below always go out.
                // UpdateProductEvent is skipped when any of the three strings fails to parse, for
                // example "abc" as shopcarToken.
                try {
                    EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(),
                            Integer.parseInt(shopcarToken), Integer.parseInt(financeNumber),
                            Double.parseDouble(productNum)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                GetCoreConfigService.startActionGetCartCount(mContext);
            }

            @Override
            public void OpenGoodsFunction(String goodsJson) {
                // A null or empty string is ignored. JSON that Gson cannot map to Product is
                // logged, and nothing opens.
                if (!StringUtils.isEmpty(goodsJson)) {
                    try {
                        Product product = new Gson().fromJson(goodsJson, Product.class);
                        startGoods(product);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("MerchantWebActivity", "Json转换出错:\n" + goodsJson);
                    }
                }
            }
        }), "JsInterface");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from WeChat clears the flag first so later resumes do nothing. The presenter
        // then asks the server about paymentToken and the result is rebroadcast as PAY_SUCCESS or
        // PAY_FAILURE, the same actions Alipay results use. Without a token, the loading dialog
        // closes and an error is shown.
        if (isWxPay) {
            isWxPay = false;
            if (!TextUtils.isEmpty(paymentToken)) {
                mPresenter.getOrderPayResult(paymentToken, new OnOrderPayListener() {
                    @Override
                    public void onFailed(String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissSweetAlertDialog();
                            }
                        });
                        Intent intent = new Intent("com.example.ecrbtb.PAY_FAILURE");
                        intent.putExtra("pay_error", getString(R.string.pay_result_error));
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onSuccess(String orderNo) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissSweetAlertDialog();
                            }
                        });
                        sendBroadcast(new Intent("com.example.ecrbtb.PAY_SUCCESS"));
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        Snackbar.make(mWebView, R.string.pay_result_error, Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 加载页面
     *
     * @param view Web
     * @param url  网址
     */
    private void loadWebUrl(WebView view, String url) {
        // 允许第三方Cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are allowed on Lollipop and later; earlier versions skip this
            // call.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        // The presenter's headers go with this load only. Cookies for an app domain are written
        // first, unless the URL has a preview parameter or its parameter map is null.
        Map<String, String> cookie = mPresenter.getRequestHeaders();
        String domain = CommonUtils.checkH5DomainByUrl(url);
        if (!StringUtils.isEmpty(domain)) {
            Map<String, String> stringMap = CommonUtils.getURLRequestParam(url);
            if (!TextUtils.isEmpty(domain) && stringMap != null && !stringMap.containsKey("preview")) {
                CacheDataCleanManager.setWebViewCookie(mContext, domain);
            }
        }
        WebSettings settings = mWebView.getSettings();
        String agent = settings.getUserAgentString();
        // The suffix is appended only when absent, so repeated loads do not keep growing the user
        // agent.
        if (!agent.contains("; Mobile MQQBrowser/6.2 TBS/043802 Safari/537.36")) {
            settings.setUserAgentString(agent + "; Mobile MQQBrowser/6.2 TBS/043802 Safari/537.36");
        }
        view.loadUrl(url, cookie);
        // Loading a supplier home page here sets isSupplierHome, just as navigating to it does.
        if (url.toLowerCase().contains("supplier/default.aspx")) {
            isSupplierHome = true;
        }
    }

    /**
     * 刷新WebView
     */
    private void refreshWebView() {
        // Clears cache and history and switches to LOAD_NO_CACHE before reloading mLoadUrl. The
        // cache mode is not set back anywhere in this class, so later loads also bypass the cache.
        // Used by the refresh gesture and after login changes.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadWebUrl(mWebView, mLoadUrl);
    }

    /**
     * Listens for the three payment result actions that mHandler and onResume broadcast.
     */
    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.ecrbtb.PAY_SUCCESS");
        filter.addAction("com.example.ecrbtb.PAY_FAILURE");
        filter.addAction("com.example.ecrbtb.PAY_CANCEL");
        // 只收持有本应用签名权限者（即本应用）发出的支付结果，别的应用发不进来
        registerReceiver(payReceiver, filter, "com.example.ecrbtb.permission.PAY_RESULT", null);
    }

    private BroadcastReceiver payReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String error = intent.getStringExtra("pay_error");
            // Every result ends the WeChat wait and clears cache and history before the branches
            // run, even when none of them applies.
            isWxPay = false;
            mWebView.clearCache(true);
            mWebView.clearHistory();
            // An order list or store order page reloads mLoadUrl on success. On a cashier page,
            // cancel and failure show a message (failure uses the pay_error extra when present),
            // and success loads the stored return address and posts OrderUpdateSuccessEvent. Other
            // pages and combinations stop after the clearing above.
            if ((lowerUrl.contains("supplier/orderlist.aspx") || lowerUrl.contains("store/order.aspx"))
                    && action.equals("com.example.ecrbtb.PAY_SUCCESS")) {
                loadWebUrl(mWebView, mLoadUrl);
            } else if (lowerUrl.contains("pay/cashier.aspx")) {
                if (action.equals("com.example.ecrbtb.PAY_CANCEL")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissSweetAlertDialog();
                            Snackbar.make(mWebView, getString(R.string.pay_result_cancel), Snackbar.LENGTH_SHORT).show();
                        }
                    });
                } else if (action.equals("com.example.ecrbtb.PAY_SUCCESS")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissSweetAlertDialog();
                        }
                    });
                    // Example: a stored address "Pay/Result.aspx?r=A|B" loads BASE_URL +
                    // "Pay/Result.aspx?r=A|B|1". An empty address loads nothing, but the event is
                    // still posted.
                    String payResultUrl = MyApplication.getInstance().getPayResultUrl();
                    if (!TextUtils.isEmpty(payResultUrl)) {
                        loadWebUrl(mWebView, Constants.BASE_URL + payResultUrl + "|1");
                    }
                    EventBus.getDefault().post(new OrderUpdateSuccessEvent());
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissSweetAlertDialog();
                            Snackbar.make(mWebView, StringUtils.isEmpty(error) ?
                                    getString(R.string.pay_result_error) : error, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        }
    };

    /**
     * Sends a WeChat PayReq built from the fields OnWechatPayFunction filled. It runs on the
     * bridge thread, so dialog changes go through runOnUiThread.
     */
    private void wechatPay() {
        appId = StringUtils.isEmpty(appId) ? "WX_APP_ID_PLACEHOLDER" : appId;
        // 将app_id注册到微信
        wxApi = WXAPIFactory.createWXAPI(mContext, appId);
        // Stops with a message unless isRegisterApp finds a usable WeChat and registers appId.
        if (!isRegisterApp(appId)) {
            Snackbar.make(mWebView, R.string.wechat_environment, Snackbar.LENGTH_SHORT).show();
            return;
        }
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        // packageValue is the fixed string "Sign=WXPay". The signature is computed by SignUtils
        // from this request after the other fields are set, so any field change must come before
        // the sign line.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= nonceStr;
        request.timeStamp= timeStamp;
        request.sign = SignUtils.genWxPaySign(request);
        request.extData = "app data"; //可选字段。在支付过程中可能需要携带的一些额外参数
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSweetAlertDialog("正在加载...");
            }
        });
        // sendReq reports whether the request was handed to WeChat; on false the dialog closes and
        // an error is shown.
        boolean isOpenWechat = wxApi.sendReq(request);
        if (!isOpenWechat) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissSweetAlertDialog();
                    Snackbar.make(mWebView, R.string.wechat_openerror, Snackbar.LENGTH_SHORT).show();
                }
            });
        }
        // Set whenever registration succeeded, including when sendReq returned false, so the next
        // onResume queries paymentToken.
        isWxPay = true;
    }

    /**
     * 支付宝支付业务
     *
     * @param appName       商家信息
     * @param body          描述
     * @param orderNumber   订单号
     * @param payables      支付金额
     * @param url           支付结果回调地址
     * @param callbackhandler 回调handler
     */
    public void aliPay(String appName, String body, String orderNumber, String payables, String url,
                       final Handler callbackhandler) {
        final Map<String, String> orderInfoMap = OrderInfoUtil2_0
                .buildOrderParamMap("",
                        appName, body, orderNumber, payables, url, true);

        String orderParam = OrderInfoUtil2_0.buildOrderParam(orderInfoMap);

        String sign = OrderInfoUtil2_0.getSign(orderInfoMap, true);
        // The order string is the encoded parameters, then "&", then the signature computed from
        // the same map, so the map must not change between the two calls.
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MerchantWebActivity.this);
                // payV2 blocks until the user leaves the Alipay screen, which is why it runs on a
                // separate thread. Its result map goes to callbackhandler as SDK_PAY_FLAG.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                callbackhandler.sendMessage(msg);

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * use the same appId， check if the Local environment support wechat pay
     */
    private boolean isRegisterApp(String appId) {
        // Registration is attempted only when WeChat is installed and reports a support API level
        // of at least 570425345; otherwise the method returns false.
        boolean isWxAppInstalledAndSupported = wxApi.isWXAppInstalled()
                && wxApi.getWXAppSupportAPI() >= 570425345;

        if (isWxAppInstalledAndSupported) {
            return wxApi.registerApp(appId);
        }
        return false;
    }

    /**
     * Created lazily on the first granted location request and reused afterwards.
     */
    private LocationProvider locationProvider;
    private AMapLocationListener mapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Message message = new Message();
            // A null location leaves obj null, which the LOC_CODE branch reports as a failure
            // without error details.
            if (aMapLocation != null) {
                message.obj = aMapLocation;
            }
            message.what = LOC_CODE;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created on the main thread during construction, so it uses the main looper. The Alipay
     * thread and the location callbacks reach the UI through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_JS:
                    // productSearch is defined only outside the supplier home. Each helper
                    // forwards its arguments to the JsInterface method named inside it.
                    if (!isSupplierHome)
                        mWebView.loadUrl("javascript:function productSearch(keyword) {\n" +
                                " window.JsInterface.productSearch(keyword); \n" +
                                "}");
                    // From here, every helper is defined regardless of isSupplierHome. After them,
                    // scripts copy a recordToken input into paymentToken, route btnProductSearch
                    // clicks to productSearch with the keyword field, and make Enter (key code 13)
                    // click that button.
                    mWebView.loadUrl("javascript:function APPBack() {\n" +
                            " window.JsInterface.goBack(); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function APPLogin() {\n" +
                            " window.JsInterface.startLogin(); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function JsOpenScanFunction(param) {\n" +
                            "    window.JsInterface.JsOpenScanFunction(param);\n" +
                            "}");
                    mWebView.loadUrl("javascript:function JsStartLocationFunction(param) {\n" +
                            "    window.JsInterface.JsStartLocationFunction(param);\n" +
                            "}");
                    mWebView.loadUrl("javascript:function JsTakePhotoFunction() {\n" +
                            " window.JsInterface.JsTakePhotoFunction(); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function wxpay(json) {\n" +
                            " window.JsInterface.wxpay(json); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function alipay(json) {\n" +
                            " window.JsInterface.alipay(json); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function APPSetStoreName(json) {\n" +
                            " window.JsInterface.setStoreName(json); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function APPSetAddress(json) {\n" +
                            " window.JsInterface.setAddress(json); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function appMultiPickPhoto(json) {\n" +
                            " window.JsInterface.getMultiPickPhoto(json); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function appOpenShare(url) {\n" +
                            " window.JsInterface.JsOpenShareFunction(url); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function appSpeedJoin(supplierId, productId, productNum) {\n" +
                            " window.JsInterface.JsSpeedJoinFunction(supplierId, productId, productNum); \n" +
                            "}");
                    mWebView.loadUrl("javascript:function appOpenGoods(json) {\n" +
                            " window.JsInterface.JsOpenGoodsFunction(json); \n" +
                            "}");
                    // 获取paymentToken
                    mWebView.loadUrl("javascript:var tokenElement=document.getElementById('recordToken');" +
                            " if(typeof(tokenElement)!= 'undefined' && tokenElement != null){" +
                            "window.JsInterface.getRecordToken(tokenElement.value);" +
                            "}");
                    // 搜索框放大镜
                    mWebView.loadUrl("javascript: var btnSearch = document.getElementById(\"btnProductSearch\"); \n" +
                            "btnSearch.addEventListener(\"click\", function() {\n" +
                            "    window.JsInterface.productSearch(document.getElementById(\"keyword\").value);\n" +
                            "});");
                    // 打开软键盘点击搜索
                    mWebView.loadUrl("javascript:document.onkeydown = function (e) {  \n" +
                            " if (!e) e = window.event;  \n" +
                            "    if ((e.keyCode || e.which) == 13) {  \n" +
                            "        document.getElementById(\"btnProductSearch\").click();\n" +
                            "     }  \n" +
                            "}");
                    break;
                // resultStatus "9000" becomes PAY_SUCCESS, "6001" becomes PAY_CANCEL, and anything
                // else becomes PAY_FAILURE with the default error text. payReceiver therefore
                // handles Alipay and WeChat outcomes alike.
                case SDK_PAY_FLAG: { // 支付宝支付
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        sendBroadcast(new Intent("com.example.ecrbtb.PAY_SUCCESS"));
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        sendBroadcast(new Intent("com.example.ecrbtb.PAY_CANCEL"));
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Intent intent = new Intent("com.example.ecrbtb.PAY_FAILURE");
                        intent.putExtra("pay_error", getString(R.string.pay_result_error));
                        sendBroadcast(intent);
                    }
                    break;
                }
                // Only shows a toast with the auth code; no other state changes.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 获取alipay_open_id，调支付时作为参数extern_token 的value
                        // 传入，则支付账户为该授权账户        
                        ToastUtils.showNormalToast(MerchantWebActivity.this, "授权成功\n" + String.format(
                                "authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showNormalToast(MerchantWebActivity.this, "授权失败" + String.format(
                                "authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                case LOC_CODE: {
                    dismissSweetAlertDialog();
                    AMapLocation aMapLocation = (AMapLocation) msg.obj;
                    // The loading dialog from the location request closes first. On error code 0,
                    // the presenter's JSON is passed in single quotes to the page function named
                    // in the bridge call. Otherwise a toast appends the error info when a location
                    // object exists.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        String locJson = mPresenter.getLocJson(aMapLocation);
                        mWebView.loadUrl("javascript:" + mCallLocFunction + "('" + locJson + "')");
                    } else {
                        String errorInfo = "定位失败";
                        if (aMapLocation != null) {
                            errorInfo += "：" + aMapLocation.getErrorInfo();
                        }
                        Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Tints the status bar with colorPrimary after the base setup.
     */
    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with extras is used. result_type 1 passes the scanned text to the stored
        // callback, 2 shows a parse failure, and other values do nothing.
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        // 扫码内容作为JS字符串字面量传入，避免注入
                        mWebView.loadUrl("javascript:" + mCallZxingFunction + "(" + JSONObject.quote(result) + ")");
                    } else if (bundle.getInt("result_type") == 2) {
                        ToastUtils.showNormalToast(this, "解析二维码失败");
                    }
                }
            }
        } else if (requestCode == IMAGE_CODE) {
            // Only the first path is used. It is read as base64, and an empty encoding leaves the
            // page uncalled.
            if (resultCode == RESULT_OK && data != null) {
                List<String> images = data.getStringArrayListExtra("select_result");
                if (images != null && images.size() > 0) {
                    String selectImgPath = images.get(0);
                    String imgCode = BitmapAndStringUtils.imgToBase64(selectImgPath);
                    // 将base64的编码去除空白后加上data URI前缀
                    if (!StringUtils.isEmpty(imgCode)) {
                        imgCode = "data:image/jpg;base64," + imgCode.replaceAll("[\\s*\t\n\r]", "");
                        mWebView.loadUrl("javascript:onAppImageComplete('" + imgCode + "')");
                    }
                }
            }
        } else if (requestCode == MUILT_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> images = data.getStringArrayListExtra("select_result");
                if (mMultiPickPhoto != null && images != null && images.size() > 0) {
                    // The presenter turns the request and the chosen paths into JSON, which is
                    // passed unquoted as the argument of the page's callback. A null request or an
                    // empty list drops the result.
                    String jsonParam = mPresenter.getMultiPhotoJson(mMultiPickPhoto, images);
                    String callback = mMultiPickPhoto.callBack + "(" + jsonParam + ")";
                    mWebView.loadUrl("javascript:" + callback);
                }
            }
        }
    }

    /**
     * Reads the entry just before the current one from a copy of the history. Returns null for an
     * empty list or when no such item exists.
     */
    private String getBackPageUrl() {
        WebBackForwardList backForwardList = mWebView.copyBackForwardList();
        if (backForwardList != null && backForwardList.getSize() != 0) {
            int currentIndex = backForwardList.getCurrentIndex();
            WebHistoryItem item = backForwardList.getItemAtIndex(currentIndex - 1);
            if (item != null)
                return item.getUrl();
        }
        return null;
    }

    private void goBack() {
        if (mWebView.canGoBack()) {
            String currentUrl = mWebView.getUrl();
            String goBackPageUrl = getBackPageUrl();
            // Leaving a cashier page whose previous entry is trade/order.aspx asks for
            // confirmation; cancel only closes the dialog.
            if (currentUrl != null && currentUrl.toLowerCase().contains("pay/cashier.aspx") &&
                    goBackPageUrl != null && goBackPageUrl.toLowerCase().contains("trade/order.aspx")) {
                final MaterialDialog dialog = new MaterialDialog(mContext);
                dialog.btnNum(2).title("提示").btnText("取消", "确定").content("您确定要离开收银台，前往管理中心吗?")
                        .showAnim(new FlipVerticalSwingEnter())
                        .dismissAnim(new FlipVerticalExit())
                        .show();
                dialog.setOnBtnClickL(new OnBtnClickL() {
                                          @Override
                                          public void onBtnClick() {
                                              dialog.dismiss();
                                          }
                                      },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                // Confirm finishes this activity and, 500 ms later on the main
                                // thread, posts TabSelectedEvent("StoreCenter").
                                dialog.dismiss();
                                finishActivityWithAnimaion();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        EventBus.getDefault().post(new TabSelectedEvent("StoreCenter"));
                                    }
                                }, 500);
                            }
                        });
            } else {
                // With no cashier case, the WebView steps back; with no history at all, the
                // activity closes.
                mWebView.goBack();
            }
        } else {
            finishActivityWithAnimaion();
        }
    }

    /**
     * A login state change reloads with fresh headers and no cache. Priority 1 makes this run
     * before lower-priority subscribers of the same event.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(LoginStatusEvent event) {
        refreshWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理后退按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first key-down steps back (repeat count 0); repeats from a held key go to
            // the base class.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop whenever the activity leaves the foreground, and the next granted
        // request starts them again.
        if (locationProvider != null)
            locationProvider.stop();
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSupplierHome = false;
        // Unregisters only if initView registered the receiver, since unregistering one that was
        // never registered throws.
        if (isRegisterPay) unregisterReceiver(payReceiver);
        mMultiPickPhoto = null;
        if (locationProvider != null) {
            locationProvider.destroy();
        }
        // Pending messages are dropped so a queued LOAD_JS, payment or location result cannot
        // reach the WebView after it is destroyed below.
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            // The WebView is blanked, its cache and history cleared, and it is removed from its
            // parent before it is destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

    /**
     * The layout must contain the ids that MerchantWebActivity$$ViewInjector binds, plus fl_root
     * returned by getRootView.
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_merchant_web;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }
}
