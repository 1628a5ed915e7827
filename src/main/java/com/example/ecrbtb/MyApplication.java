/*
 * Starts the app's libraries once per process and keeps a single instance that screens reach for
 * shared state. onCreate records the instance, initialises xUtils, Logger, Fresco, Universal Image
 * Loader and JPush, copies the server URLs into Constants, then marks every tab for reload. The
 * configs, counts, lists and the pay result URL are plain fields behind getters and setters; each
 * is null until a caller sets it, and nothing here saves them. The tab flags are a fixed array of
 * eight booleans, read and written by index.
 */
package com.example.ecrbtb;

import android.app.Application;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.merchant.bean.StoreMainCount;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierAuthority;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.example.ecrbtb.utils.NetStateUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import org.xutils.x;

import java.util.List;

/**
 * Holds the app-wide state the screens share: the base URLs, the configs BaseBiz loads, cached
 * counts and lists, and the tab refresh flags.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application object has been created.
     */
    private static MyApplication instance;

    /**
     * Held by reference: a caller that changes a returned object changes what every other screen
     * reads.
     */
    private CoreConfig coreConfig;
    private ProductConfig productConfig;
    private IntegralRule integralRule;
    private CommentConfig commentConfig;
    private WebSite webSite;

    private StoreMainCount storeMainCount;
    private SupplierMainCount supplierMainCount;
    private OrderCount tradeOrderCount;
    private OrderCount saleOrderCount;
    private OrderCount groupOrderCount;
    /**
     * Lists are stored as passed, not copied, so later changes to the caller's list show through
     * here.
     */
    private List<Coupon> couponsList;
    private List<StoreType> storeTypes;
    private List<StoreLevel> storeLevels;
    private List<SupplierAuthority> supplierAuthorities;
    private String payResultUrl;

    /** 0 首页, 2-5 快速下单各页, 6-7 商家中心各页: true means the tab reloads when next shown. */
    private boolean[] updateTabArray = new boolean[8];

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance already works for anything that runs during the rest of
        // onCreate.
        instance = this;
        x.Ext.init(this);
        // Logger calls print nothing until an adapter has been added.
        Logger.addLogAdapter(new AndroidLogAdapter());
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
        // The URLs are set here, before any activity's onCreate, so screens see them from their
        // first call.
        initBaseUrl();
        initUpdateTabArray();
    }

    /**
     * Reads the server URLs from the prefs the zoner choice and login save, falling back to the
     * defaults in res/values/config.xml.
     */
    public void initBaseUrl() {
        // Calling this again after the prefs change refreshes the Constants fields in place.
        SharedPreferences prefer = getSharedPreferences("b2b_preference", MODE_PRIVATE);
        Constants.API_URL = prefer.getString("api_url", getString(R.string.default_api_url));
        Constants.BASE_URL = prefer.getString("base_url", getString(R.string.default_base_url));
        Constants.IMAGE_URL = prefer.getString("image_url", getString(R.string.default_image_url));
        // These two always come from resources; the prefs cannot override them.
        Constants.PICTURE_URL = getString(R.string.picture_service_url);
        Constants.VISIT_STAT_URL = getString(R.string.visit_stat_url);
    }

    public boolean isNetWork() {
        // Uses the application context, so callers need no activity.
        return NetStateUtils.isNetworkConnected(this);
    }

    public void initUpdateTabArray() {
        // Setting every flag to true makes each tab load the first time it is shown; calling this
        // again forces every tab to reload.
        for (int i = 0; i < updateTabArray.length; i++) {
            updateTabArray[i] = true;
        }
    }

    public void setUpdateTabArray(int index, boolean update) {
        // index must be 0 to 7; any other value throws ArrayIndexOutOfBoundsException.
        updateTabArray[index] = update;
    }

    public boolean getUpdateTabArray(int index) {
        // Reading leaves the flag as it is; clearing it takes a separate setUpdateTabArray(index,
        // false).
        return updateTabArray[index];
    }

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public void setCoreConfig(CoreConfig coreConfig) {
        this.coreConfig = coreConfig;
    }

    public ProductConfig getProductConfig() {
        return productConfig;
    }

    public void setProductConfig(ProductConfig productConfig) {
        this.productConfig = productConfig;
    }

    public IntegralRule getIntegralRule() {
        return integralRule;
    }

    public void setIntegralRule(IntegralRule integralRule) {
        this.integralRule = integralRule;
    }

    public CommentConfig getCommentConfig() {
        return commentConfig;
    }

    public void setCommentConfig(CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
    }

    public WebSite getWebSite() {
        return webSite;
    }

    public void setWebSite(WebSite webSite) {
        this.webSite = webSite;
    }

    public StoreMainCount getStoreMainCount() {
        return storeMainCount;
    }

    public void setStoreMainCount(StoreMainCount storeMainCount) {
        this.storeMainCount = storeMainCount;
    }

    public SupplierMainCount getSupplierMainCount() {
        return supplierMainCount;
    }

    public void setSupplierMainCount(SupplierMainCount supplierMainCount) {
        this.supplierMainCount = supplierMainCount;
    }

    /**
     * Each of the three order counts has its own slot, replaced whole by its setter.
     */
    public OrderCount getTradeOrderCount() {
        return tradeOrderCount;
    }

    public void setTradeOrderCount(OrderCount tradeOrderCount) {
        this.tradeOrderCount = tradeOrderCount;
    }

    public OrderCount getSaleOrderCount() {
        return saleOrderCount;
    }

    public void setSaleOrderCount(OrderCount saleOrderCount) {
        this.saleOrderCount = saleOrderCount;
    }

    public OrderCount getGroupOrderCount() {
        return groupOrderCount;
    }

    public void setGroupOrderCount(OrderCount groupOrderCount) {
        this.groupOrderCount = groupOrderCount;
    }

    public List<Coupon> getCouponsList() {
        // Returns the stored list itself, or null before the first set.
        return couponsList;
    }

    public void setCouponsList(List<Coupon> couponsList) {
        this.couponsList = couponsList;
    }

    public List<StoreType> getStoreTypes() {
        return storeTypes;
    }

    public void setStoreTypes(List<StoreType> storeTypes) {
        this.storeTypes = storeTypes;
    }

    public List<StoreLevel> getStoreLevels() {
        return storeLevels;
    }

    public void setStoreLevels(List<StoreLevel> storeLevels) {
        this.storeLevels = storeLevels;
    }

    public List<SupplierAuthority> getSupplierAuthorities() {
        return supplierAuthorities;
    }

    public void setSupplierAuthorities(List<SupplierAuthority> supplierAuthorities) {
        this.supplierAuthorities = supplierAuthorities;
    }

    public String getPayResultUrl() {
        // Stored without any checks; null until set.
        return payResultUrl;
    }

    public void setPayResultUrl(String payResultUrl) {
        this.payResultUrl = payResultUrl;
    }
}
