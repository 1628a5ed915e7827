package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品图片
 */
public class GoodsPicture {

    // 图片路径
    @Expose
    public String VirtualPath;
    // ServerFile 为服务器图片，其它为本地图片
    public String FileType;
}
