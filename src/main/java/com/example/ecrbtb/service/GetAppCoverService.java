package com.example.ecrbtb.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.welcome.bean.AppCover;
import com.example.ecrbtb.okhttp.CallBack;

import java.util.List;

/**
 * 加载引导页service
 */
public class GetAppCoverService extends IntentService {
    private static final String TAG = "GetAppCoverService";
    // 加载引导页缓存
    private static final String ACTION_APPCOVER_DOWNLOAD = "com.example.ecrbtb.service.action.APPCOVER_DOWNLOAD";
    // 取消加载引导页
    private static final String ACTION_APPCOVER_CANCEL = "com.example.ecrbtb.service.action.APPCOVER_CANCEL";

    private Context mContext;
    private MainBiz mMainBiz;
    /**
     * Set by a cancel request. It is checked before each further request, so pending callbacks
     * stop chaining downloads. onHandleIntent only sends the request, so the service is destroyed
     * before the reply arrives: onDestroy must not set it.
     */
    private static volatile boolean isStop = false;

    public GetAppCoverService() {
        super("GetAppCoverService");
    }

    /**
     * 启动本服务下载引导页缓存。如果服务正在执行任务，该操作会排队等待。
     *
     * @see IntentService
     */
    public static void startGetAppCoverService(Context context) {
        Intent intent = new Intent(context, GetAppCoverService.class);
        intent.setAction(ACTION_APPCOVER_DOWNLOAD);
        // IntentService handles intents one at a time on its worker thread, so this queues behind
        // any intent already being handled.
        context.startService(intent);
    }

    public static void startGetAppCoverCancelService(Context context) {
        Intent intent = new Intent(context, GetAppCoverService.class);
        intent.setAction(ACTION_APPCOVER_CANCEL);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mMainBiz = MainBiz.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_APPCOVER_DOWNLOAD:
                    handleLoadAppCover();
                    break;
                case ACTION_APPCOVER_CANCEL:
                    handleLoadAppCoverCancel();
                    break;
            }
        }
    }

    /**
     * 处理加载引导页缓存
     */
    private void handleLoadAppCover() {
        isStop = false;
        mMainBiz.requestAppCover(new MyResponseListener<List<AppCover>>() {
            @Override
            public void onResponse(List<AppCover> data) {
                // The returned list itself is not read. The next cover to fetch is looked up
                // through mMainBiz, and a null result ends the work.
                if (data != null && !isStop) {
                    downloadAppCoverImage();
                }
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }

    /**
     * 下载缓存引导页图片
     */
    private void downloadAppCoverImage() {
        // Success and failure both come back here, so the chain ends only when no undownloaded
        // cover remains or isStop is set.
        AppCover appCover = mMainBiz.findNotDownloadAppCover();
        if (appCover != null && !isStop) {
            mMainBiz.downloadAppCover(appCover, getPackageName(), new CallBack() {
                @Override
                public void onSucess(String filePath, long fileSize) {
                    downloadAppCoverImage();
                }

                @Override
                public void onError(Throwable e) {
                    downloadAppCoverImage();
                }
            });
        }
    }

    /**
     * 处理取消加载引导页
     */
    private void handleLoadAppCoverCancel() {
        isStop = true;
        // isStop is set before stopSelf, so callbacks that arrive after the stop start no new
        // download.
        stopSelf();
    }

}
