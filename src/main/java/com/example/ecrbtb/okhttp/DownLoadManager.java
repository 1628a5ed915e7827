/*
 * Writes a downloaded ResponseBody to a file while reporting to a CallBack: getInstance builds a
 * fresh manager around one callback, and writeResponseBodyToDisk streams the body in 4096-byte
 * chunks, reporting start, percent progress, then success or error.
 */
package com.example.ecrbtb.okhttp;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Desc: 把下载的响应内容写入本地文件
 */
public class DownLoadManager {

    private CallBack callBack;

    private DownLoadManager(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 每次下载使用自己的回调
     */
    public static DownLoadManager getInstance(CallBack callBack) {
        return new DownLoadManager(callBack);
    }

    /**
     * 写入 目录/文件名，目录不存在时创建。成功回调 onSucess(完整路径, 文件大小)，失败回调 onError，
     * 并删除未写完的文件
     */
    public void writeResponseBodyToDisk(Context context, String dir, String fileName, ResponseBody body) {
        File file = new File(dir, fileName);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File folder = new File(dir);
            // A directory failure is thrown as IOException so it takes the same error path, before
            // onStart is ever called.
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("无法创建目录：" + dir);
            }
            callBack.onStart();
            long totalSize = body.contentLength();
            long writtenSize = 0;
            byte[] buffer = new byte[4096];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                writtenSize += read;
                // contentLength is -1 when the length is unknown, so progress is skipped instead
                // of dividing by zero or a negative; for example, 2048 of 8192 bytes reports 25.
                if (totalSize > 0) {
                    callBack.onProgress((int) (writtenSize * 100 / totalSize));
                }
            }
            outputStream.flush();
            // The stream is closed and nulled before onSucess so that file.length() sees the
            // flushed size and finally does not close it again.
            outputStream.close();
            outputStream = null;
            callBack.onSucess(file.getAbsolutePath(), file.length());
        } catch (IOException e) {
            closeQuietly(outputStream);
            outputStream = null;
            // The partial file is deleted only after its stream has been closed.
            file.delete();
            callBack.onError(e);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
