/*
 * Keeps the site settings as one row of the local WebSite table, filled from JSON by Gson. These
 * are the site name, the image host and whether the mall requires login.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 站点配置
 */
@Table(name = "WebSite")
public class WebSite {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * 站点名称
     */
    @Expose
    @Column(name = "SiteName")
    public String SiteName;

    /**
     * 图片域名
     */
    @Expose
    @Column(name = "ImageDomain")
    public String ImageDomain;

    /**
     * 访问商城是否需要登录
     */
    @Expose
    @Column(name = "IsVisitMallNeedLogin")
    public boolean IsVisitMallNeedLogin;

    public WebSite() {
    }
}
