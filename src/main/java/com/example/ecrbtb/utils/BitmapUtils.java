/*
 * Down-sampled decoding of a local file: a bounds-only pass reads the size, then a second pass
 * decodes with a power-of-two inSampleSize.
 */
package com.example.ecrbtb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码
 */
public class BitmapUtils {

    /**
     * 按目标宽高缩小采样解码本地图片，图片不小于目标尺寸。文件不存在或无法解码时为null
     */
    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        if (!FileUtil.isFileExist(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Halves while both halved sides still reach the target; for example, 3000x2000 for a
            // 1000x1000 target gives 2, so 1500x1000. A failed bounds pass leaves outWidth at -1,
            // so the sample stays 1.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
