/*
 * Static helpers over the Context's AssetManager that turn an IOException into a fallback (an
 * empty array, a null bitmap or an empty string), with streams closed by the shared close helper.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的文件
 */
public class AssetsReader {

    /**
     * 目录下的文件名，目录不存在时为空数组
     */
    public static String[] getAssetsFiles(Context context, String dir) {
        try {
            // The names are entries relative to dir, not full asset paths.
            return context.getAssets().list(dir);
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    /**
     * 读取图片，读取失败时为null
     */
    public static Bitmap getAssetsImage(Context context, String path) {
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            // decodeStream also yields null when the bytes are not an image; the finally block
            // closes the stream after the return value is computed.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * 以 UTF-8 读取文本文件（json、html），读取失败时为空字符串
     */
    public static String getAssetsJson(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once at the end avoids splitting a multi-byte UTF-8 character across two
            // 4096-byte reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(is);
        }
    }

    /**
     * Close errors are only logged, so they never replace the method's result.
     */
    private static void close(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
