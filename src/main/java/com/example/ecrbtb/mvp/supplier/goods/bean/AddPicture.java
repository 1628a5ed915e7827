package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 保存商品时的图片
 */
public class AddPicture {

    // 图片路径
    @Expose
    public String Content;
    // 排序
    @Expose
    public int Reorder;
}
