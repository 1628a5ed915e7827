/*
 * Runs image and video downloads on the IntentService worker thread. The static starters put a URL
 * and an action into an Intent, and onHandleIntent dispatches on that action. Each handler passes
 * the URL to MainBiz.downloadFile with a callback that reports the outcome as a long toast.
 * onCreate must run before any intent is handled, because it sets mMainBiz, which both handlers
 * use.
 */
package com.example.ecrbtb.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.okhttp.CallBack;
import com.example.ecrbtb.utils.StringUtils;

public class MyDownloadService extends IntentService {
    private Context mContext;
    private MainBiz mMainBiz;

    private static final String ACTION_DOWNLOAD_IMAGE = "com.example.ecrbtb.service.action.DOWNLOAD_IMAGE";
    private static final String ACTION_DOWNLOAD_VIDEO = "com.example.ecrbtb.service.action.DOWNLOAD_VIDEO";

    /**
     * Extra key under which both starters store the URL and from which onHandleIntent reads it.
     */
    private static final String DOWNLOAD_URL = "download_url";

    /**
     * 启动下载文件的IntentService
     *
     * @see IntentService
     */
    //下载图片
    public static void startDownloadImageService(Context context, String downUrl) {
        Intent intent = new Intent(context, MyDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_IMAGE);
        intent.putExtra(DOWNLOAD_URL, downUrl);
        context.startService(intent);
    }

    //下载视频
    public static void startDownloadVideoService(Context context, String downUrl) {
        Intent intent = new Intent(context, MyDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_VIDEO);
        intent.putExtra(DOWNLOAD_URL, downUrl);
        context.startService(intent);
    }


    public MyDownloadService() {
        super("MyDownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // With redelivery on, if the process dies before onHandleIntent returns, the system
        // restarts the service and delivers the same intent again.
        setIntentRedelivery(true);
        mMainBiz = MainBiz.getInstance(mContext);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            String downUrl = intent.getStringExtra(DOWNLOAD_URL);
            // Only the two actions set by the starters are dispatched; any other action is
            // ignored.
            switch (action) {
                case ACTION_DOWNLOAD_IMAGE:
                    handleDownloadImage(downUrl);
                    break;
                case ACTION_DOWNLOAD_VIDEO:
                    handleDownloadVideo(downUrl);
                    break;
            }
        }
    }

    private void handleDownloadImage(String downUrl) {
        // A null or empty URL is dropped silently, with no toast.
        if (!StringUtils.isEmpty(downUrl)) {
            // Differs from handleDownloadVideo only in the toast text; the save path shown on
            // success is whatever the callback reports.
            mMainBiz.downloadFile(downUrl, getPackageName(), new CallBack() {
                @Override
                public void onError(Throwable throwable) {
                    showToastMessage("该图片下载失败，请稍后再试！");
                }

                @Override
                public void onSucess(String filePath, long length) {
                    showToastMessage("该图片下载成功，保存在" + filePath);
                }
            });
        }
    }

    private void handleDownloadVideo(String downUrl) {
        if (!StringUtils.isEmpty(downUrl)) {
            mMainBiz.downloadFile(downUrl, getPackageName(), new CallBack() {
                @Override
                public void onError(Throwable throwable) {
                    showToastMessage("该视频下载失败，请稍后再试！");
                }

                @Override
                public void onSucess(String filePath, long length) {
                    showToastMessage("该视频下载成功，保存在" + filePath);
                }
            });
        }
    }

    //显示提示信息
    private void showToastMessage(final String message) {
        // Posting to the main looper makes the Toast get created and shown on the main thread,
        // whichever thread the download callback runs on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Adds nothing beyond the superclass; no download state is held here that would need
     * releasing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
