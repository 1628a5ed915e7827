/*
 * Launch cover that is both parsed from server JSON and stored as a row of the AppCover table
 * through xUtils annotations; @Expose marks the server fields, while the row key and localUrl have
 * no @Expose.
 */
package com.example.ecrbtb.mvp.welcome.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 启动封面
 */
@Table(name = "AppCover")
public class AppCover {

    /**
     * Database row key, private and not exposed to Gson, which lets fields named id and Id exist
     * side by side.
     */
    @Column(name = "id", isId = true)
    private int id;

    /**
     * 服务器封面ID，存在CId列
     */
    @Expose
    @Column(name = "CId")
    public int Id;

    /**
     * 封面图片地址
     */
    @Expose
    @Column(name = "androidUrl")
    public String androidUrl;

    /**
     * 显示日期(yyyy-MM-dd HH:mm:ss)
     */
    @Expose
    @Column(name = "showDate")
    public String showDate;

    @Expose
    @Column(name = "updatetime")
    public String updatetime;

    @Expose
    @Column(name = "proprietor")
    public int Proprietor;

    @Expose
    @Column(name = "proprietorid")
    public int ProprietorId;

    /**
     * 下载后的本地路径，未下载为null
     */
    @Column(name = "localUrl")
    public String localUrl;

    public AppCover() {
    }
}
