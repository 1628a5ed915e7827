/*
 * Turns a local image into Base64 text for upload by decoding it down-sampled, compressing it to
 * JPEG and encoding the bytes.
 */
package com.example.ecrbtb.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与字符串的转换
 */
public class BitmapAndStringUtils {

    //上传图片的最大边长
    private static final int MAX_SIZE = 1280;

    /**
     * 本地图片转为 JPEG 的 Base64 字符串（含换行），图片无法读取时为空字符串
     */
    public static String imgToBase64(String imgPath) {
        // decodeFile only halves while both sides stay at least 1280, so a 4000x3000 photo decodes
        // at 2000x1500.
        Bitmap bitmap = BitmapUtils.decodeFile(imgPath, MAX_SIZE, MAX_SIZE);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
