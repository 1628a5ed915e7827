/*
 * Daily picture record used the same way as AppCover: @Expose fields come from server JSON, and
 * the two local paths are stored only in the OneDayOnePic table.
 */
package com.example.ecrbtb.mvp.welcome.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 每日一图
 */
@Table(name = "OneDayOnePic")
public class OneDayOnePic {

    @Column(name = "id", isId = true)
    public int id;

    /**
     * 每日图片地址
     */
    @Expose
    @Column(name = "dayUrl")
    public String dayUrl;

    /**
     * 顶部图片地址
     */
    @Expose
    @Column(name = "topurl")
    public String topurl;

    /**
     * 显示日期(yyyy-MM-dd)
     */
    @Expose
    @Column(name = "showDate")
    public String showDate;

    /**
     * 下载后的本地路径，未下载为null
     */
    @Column(name = "localDayUrl")
    public String localDayUrl;

    /**
     * Local path for topurl, the counterpart of localDayUrl for dayUrl.
     */
    @Column(name = "localTopUrl")
    public String localTopUrl;

    public OneDayOnePic() {
    }
}
