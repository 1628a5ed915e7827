/*
 * Downloads a file from a URL into the app's download folder on a background thread, giving it an
 * .apk name, and reports start, progress, success or error to a CallBack. Progress, success and
 * error are posted to the main thread through a Handler on the main Looper, while onStart runs on
 * the download thread itself. A caller may stop the read loop through setCancelDownload, and a
 * cancelled download ends without a success or error callback.
 */
package com.example.ecrbtb.okhttp;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.example.ecrbtb.utils.SDCardUtils;
import com.example.ecrbtb.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Desc: 下载线程
 */
public class DownloadThread extends Thread {

    private Context mContext;
    private CallBack callBack; //回调函数
    private String url; //下载地址
    /**
     * Volatile so that a change made from another thread is seen by the read loop.
     */
    private volatile boolean cancelDownload = false; //取消下载
    private Handler handler;

    public DownloadThread(Context context, String url, CallBack callBack) {
        super();
        this.mContext = context;
        this.callBack = callBack;
        this.url = url;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void setCancelDownload(boolean cancelDownload) {
        this.cancelDownload = cancelDownload;
    }

    private File getFile(String realUrl) {
        return new File(SDCardUtils.getDownFilePath(mContext), getFilePath(realUrl));
    }

    /**
     * Uses the text after the last slash when it ends in ".apk", and otherwise the current time in
     * milliseconds plus ".apk". For example, a URL ending "/app.apk" gives "app.apk", and one
     * ending "/get?id=7" gives a time-based name.
     */
    private String getFilePath(String realUrl) {
        String fileName = "";
        if (!StringUtils.isEmpty(realUrl)) {
            fileName = realUrl.substring(realUrl.lastIndexOf("/") + 1, realUrl.length());
        }
        if (StringUtils.isEmpty(fileName) || !fileName.endsWith(".apk")) {
            fileName = System.currentTimeMillis() + ".apk";
        }
        return fileName;
    }

    private HttpURLConnection getConnectionByUrl(String u) throws IOException {
        URL mUrl = new URL(u);
        HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept",
                "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Accept-Connection", "identity");
        conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        conn.setRequestProperty("Connection", "Keep-Alive");
        return conn;
    }

    /**
     * Hands an error to the callback on the main thread, as the progress and success callbacks are.
     */
    private void postError(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(e);
            }
        });
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Fails early, without opening a connection, when external storage isn't mounted or
            // the URL is empty.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (callBack != null) {
                    postError(new Exception("未找到SD卡"));
                }
                return;
            }
            if (TextUtils.isEmpty(url)) {
                if (callBack != null) {
                    postError(new Exception("下载地址无效"));
                }
                return;
            }
            conn = getConnectionByUrl(url);
            int responseCode = conn.getResponseCode();
            //302重定向
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // Only one temporary redirect is followed, and the file name is then taken from
                // the Location URL.
                url = conn.getHeaderField("Location");
                conn = getConnectionByUrl(url);
            }
            is = conn.getInputStream();
            if (is != null) {
                if (callBack != null) {
                    callBack.onStart();
                }
                final File tempFile = getFile(url);
                // An earlier file of the same name is deleted before the new stream writes it.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                fos = new FileOutputStream(tempFile);
                byte[] buf = new byte[1024 * 2];
                // getContentLength gives -1 when the server sends no length, and in that case
                // every percent below is 0.
                long totalSize = conn.getContentLength();
                int readLen = 0;
                int readSize = 0;
                int progress = 0;
                do {
                    readLen = is.read(buf);
                    if (readLen > 0) {
                        readSize += readLen;
                    }
                    // Example: 2048 bytes read of 10240 gives 20 percent.
                    final int percent = totalSize > 0 ? (int) (((float) readSize / totalSize) * 100) : 0;
                    // report progress in steps of about 5 percent
                    if (progress == 0 || percent - 5 > progress) {
                        // Reached on the first pass, since progress starts at 0, and afterwards
                        // only when percent exceeds progress by more than 5. Progress then rises
                        // by just 5, so with progress at 5 a percent of 11 is posted and progress
                        // becomes 10.
                        progress += 5;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onProgress(percent);
                                }
                            }
                        });
                    }
                    // A read of -1 marks the end: success is posted with the file's absolute path
                    // and length, and the loop stops before writing.
                    if (readLen <= 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onSucess(tempFile.getAbsolutePath(), tempFile.length());
                                }
                            }
                        });
                        break;
                    }
                    fos.write(buf, 0, readLen);
                } while (!cancelDownload);
                fos.close();
                fos.flush();
                is.close();
            } else {
                if (callBack != null) {
                    postError(new Exception("下载失败，服务器无响应"));
                }
            }
            conn.disconnect();
        } catch (final MalformedURLException e) {
            if (callBack != null) {
                postError(e);
            }
        } catch (final IOException e) {
            if (callBack != null) {
                postError(e);
            }
        } finally {
            // Streams and the connection are closed again here, so a failure mid-transfer still
            // releases them.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

}
