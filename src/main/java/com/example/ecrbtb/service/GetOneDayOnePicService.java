package com.example.ecrbtb.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.okhttp.CallBack;

import java.util.List;

/**
 * Downloads the one-day-one-pic images one after another until none is left or isStop is set.
 */
public class GetOneDayOnePicService extends IntentService {
    private static final String TAG = "GetOneDayOnePicService";

    private static final String ACTION_ONEDAYONEPIC_DOWNLOAD = "com.example.ecrbtb.service.action.ONEDAYONEPIC_DOWNLOAD";
    private static final String ACTION_ONEDAYONEPIC_CANCEL = "com.example.ecrbtb.service.action.ONEDAYONEPIC_CANCEL";

    private Context mContext;
    private MainBiz mMainBiz;

    /**
     * Set by the cancel action, cleared by a new download request, and checked before each new
     * download starts. Once true, no further download begins until the next request, though one in
     * flight is not interrupted. onHandleIntent only sends the request, so the service is destroyed
     * before the reply arrives: onDestroy must not set it. It is static because the cancel may be
     * handled by a later instance of the service than the one that started the chain.
     */
    private static volatile boolean isStop = false;

    public GetOneDayOnePicService() {
        super("GetOneDayOnePicService");
    }


    public static void startGetOneDayOnePicService(Context context) {
        Intent intent = new Intent(context, GetOneDayOnePicService.class);
        intent.setAction(ACTION_ONEDAYONEPIC_DOWNLOAD);
        context.startService(intent);
    }

    public static void startGetOneDayOnePicCancelService(Context context) {
        Intent intent = new Intent(context, GetOneDayOnePicService.class);
        intent.setAction(ACTION_ONEDAYONEPIC_CANCEL);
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
                case ACTION_ONEDAYONEPIC_DOWNLOAD:
                    handleLoadOneDayOnePic();
                    break;
                case ACTION_ONEDAYONEPIC_CANCEL:
                    handleLoadOneDayOnePicCancel();
                    break;
            }
        }
    }

    private void handleLoadOneDayOnePic() {
        isStop = false;
        mMainBiz.requestOneDayOnePic(new MyResponseListener<List<OneDayOnePic>>() {
            @Override
            public void onResponse(List<OneDayOnePic> oneDayOnePics) {
                // Only a non-null reply starts downloading; the list itself is not used here.
                if (oneDayOnePics != null) {
                    if (!isStop) {
                        downloadOneDayOnePic();
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void downloadOneDayOnePic() {
        // Each step asks for the next image not yet downloaded, so the chain ends when this
        // returns null.
        OneDayOnePic oneDayOnePic = mMainBiz.findFirstNoOneDayOnePic();
        if (oneDayOnePic != null) {
            if (!isStop) {
                mMainBiz.downloadOneDayOnePic(oneDayOnePic, getPackageName(), new CallBack() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed image does not stop the chain; it moves on exactly as a success
                        // does.
                        downloadOneDayOnePic();
                    }

                    @Override
                    public void onSucess(String path, long startTime) {
                        downloadOneDayOnePic();
                    }
                });
            }
        }
    }

    /**
     * Intents are handled one at a time, so this cancel runs only after the download intent's
     * handler has returned. Setting isStop here stops the remaining chain.
     */
    private void handleLoadOneDayOnePicCancel() {
        isStop = true;
        stopSelf();
    }

}
