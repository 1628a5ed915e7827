/*
 * Parses the URL once in the constructor with Uri.parse and keeps its host. getDomain returns that
 * host, or "" when the input is null, empty or has no host.
 */
package com.example.ecrbtb.utils;

import android.net.Uri;

/**
 * 网址解析，取出域名
 */
public class WebAddress {

    private String mDomain = "";

    public WebAddress(String url) {
        if (!StringUtils.isEmpty(url)) {
            String host = Uri.parse(url.trim()).getHost();
            if (host != null) {
                mDomain = host;
            }
        }
    }

    /**
     * 域名，如 "www.example.com"；相对路径或不带协议的地址为空字符串
     */
    public String getDomain() {
        return mDomain;
    }
}
