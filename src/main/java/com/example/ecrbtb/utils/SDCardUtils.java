/*
 * Returns the path of a directory for downloaded files, preferring app-specific external storage
 * and falling back to files/download in internal storage.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储目录
 */
public class SDCardUtils {

    /**
     * 下载文件保存目录：应用外部存储的 Download 目录，不可用时为内部存储的 download 目录。
     * 目录不存在时会创建
     */
    public static String getDownFilePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
