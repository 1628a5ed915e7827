package com.example.ecrbtb.config;

/**
 * App-wide settings. The URLs are filled by MyApplication.initBaseUrl() from the saved prefs, or
 * from the defaults in res/values/config.xml; each ends in "/".
 */
public class Constants {
    /** 接口地址 (Route.axd lives here) */
    public static String API_URL = "";
    /** H5 页面地址 */
    public static String BASE_URL = "";
    /** 图片地址 */
    public static String IMAGE_URL = "";
    /** 每日一图服务地址 */
    public static String PICTURE_URL = "";
    /** 页面访问统计地址 */
    public static String VISIT_STAT_URL = "";

    public static boolean IS_CUSTOMIZED = false;
    public static boolean IS_MULTIZONER = false;
    public static boolean IS_SUPPLIER_LOGIN = false;
    public static boolean IS_SET_APPCACHE = false;

    public static final String STORE_TOKEN_KEY = "store_token_key";
    public static final String SUPPLIER_TOKEN_KEY = "supplier_token_key";
}
