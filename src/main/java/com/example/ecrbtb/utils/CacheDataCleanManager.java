/*
 * Two independent halves that share only the Context: web cookie persistence through the
 * b2b_preference file and the web view's CookieManager, and cache size reporting and deletion over
 * the internal and external cache directories, both walked recursively.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.ecrbtb.config.Constants;
import com.tencent.smtt.sdk.CookieManager;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存清理与网页 Cookie 管理。
 * 网页的登录状态保存在 Cookie 中：名为登录时服务器返回的 TokenKey，值为对应的 Token。
 * 网页加载完成后把该域名的 Cookie 保存到偏好设置 "cookie"，下次加载前再写回。
 */
public class CacheDataCleanManager {

    private static SharedPreferences getPreferences(Context context) {
        // Every method reads or writes this same private preferences file, so the cookie and the
        // token keys live together.
        return context.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
    }

    /**
     * 域名或网址转为设置 Cookie 用的网址，如 "www.example.com" -> "http://www.example.com"
     */
    private static String getCookieUrl(String domainOrUrl) {
        return domainOrUrl.contains("://") ? domainOrUrl : "http://" + domainOrUrl;
    }

    /**
     * 把保存的 Cookie 和登录 Token 写入网页 Cookie
     *
     * @param domainOrUrl 域名(如 "www.example.com")或网址(如 Constants.BASE_URL)
     */
    public static void setWebViewCookie(Context context, String domainOrUrl) {
        if (StringUtils.isEmpty(domainOrUrl)) {
            return;
        }
        String url = getCookieUrl(domainOrUrl);
        SharedPreferences prefer = getPreferences(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String savedCookie = prefer.getString("cookie", "");
        if (!StringUtils.isEmpty(savedCookie)) {
            // The stored form is 'a=1; b=2', as returned by getCookie, so it is split and each
            // trimmed pair is set on its own, because setCookie takes one cookie per call.
            for (String cookie : savedCookie.split(";")) {
                if (!StringUtils.isEmpty(cookie.trim())) {
                    cookieManager.setCookie(url, cookie.trim());
                }
            }
        }
        // 登录 Token 写在保存的 Cookie 之后，以最新的登录为准
        String supplierTokenKey = prefer.getString(Constants.SUPPLIER_TOKEN_KEY, "");
        if (!StringUtils.isEmpty(supplierTokenKey)) {
            cookieManager.setCookie(url, supplierTokenKey + "=" + prefer.getString("token", ""));
        }
        // Supplier and store tokens use different keys, so both logins can be present at once.
        String storeTokenKey = prefer.getString(Constants.STORE_TOKEN_KEY, "");
        if (!StringUtils.isEmpty(storeTokenKey)) {
            cookieManager.setCookie(url, storeTokenKey + "=" + prefer.getString("store_token", ""));
        }
        // flush pushes the in-memory cookies to persistent storage.
        cookieManager.flush();
    }

    /**
     * 保存网页当前的 Cookie
     */
    public static void saveCookie(Context context, String domainOrUrl) {
        if (StringUtils.isEmpty(domainOrUrl)) {
            return;
        }
        String cookie = CookieManager.getInstance().getCookie(getCookieUrl(domainOrUrl));
        // An empty read keeps the previously saved value instead of clearing it; commit writes
        // synchronously.
        if (!StringUtils.isEmpty(cookie)) {
            getPreferences(context).edit().putString("cookie", cookie).commit();
        }
    }

    /**
     * 清除会话 Cookie 和保存的 Cookie
     */
    public static void clearSessionCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.flush();
        // Removing the preference as well stops setWebViewCookie from restoring the old cookies on
        // the next load; the token pairs stay stored.
        getPreferences(context).edit().remove("cookie").commit();
    }

    /**
     * 缓存大小，如 "1.25MB"
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir may return null, which getFolderSize counts as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 清除内部和外部缓存目录中的文件
     */
    public static void clearAllCache(Context context) {
        deleteDirContent(context.getCacheDir());
        deleteDirContent(context.getExternalCacheDir());
    }

    /**
     * Recursive byte total; a plain file counts its length, and a null listFiles result (an
     * unreadable directory) adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Empties dir depth first: each child's contents go before the child itself, which delete
     * needs for directories, and dir itself stays.
     */
    private static void deleteDirContent(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteDirContent(child);
                child.delete();
            }
        }
    }

    /**
     * Binary units with two decimals rounded half up; for example, 2048 bytes gives '2.00KB' and
     * 500 bytes gives '0KB'.
     */
    private static String getFormatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0KB";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
