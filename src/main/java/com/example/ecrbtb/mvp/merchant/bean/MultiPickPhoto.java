/*
 * Parameters a web page sends when it asks to pick several photos.
 */
package com.example.ecrbtb.mvp.merchant.bean;

/**
 * H5多图选择参数
 */
public class MultiPickPhoto {

    public int maxCount;

    public int hasCount;

    public String configId;

    /**
     * 回调的js方法名
     */
    public String callBack;

    public MultiPickPhoto() {
    }
}
