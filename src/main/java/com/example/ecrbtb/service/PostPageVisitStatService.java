/*
 * Sends one page-visit statistic per intent from a background worker.
 * startPostPageVisitStatService packs the page key, title and an extra parameter string into an
 * Intent. onHandleIntent unpacks them and passes them to MainBiz.postPageVisitStat. The result is
 * not acted on: both listener methods are empty, so this is fire-and-forget.
 */
package com.example.ecrbtb.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.utils.StringUtils;

public class PostPageVisitStatService extends IntentService {
    private static final String TAG = "PostPageVisitStatService";
    private Context mContext;
    private MainBiz mMainBiz;

    /**
     * Only action this service acts on; the starter sets it and onHandleIntent matches it.
     */
    private static final String ACTION_POST_PAGEVIST = "com.example.ecrbtb.service.action.POST_PAGEVIST";

    /**
     * The three extra keys must match between the starter's putExtra calls and onHandleIntent's
     * getStringExtra calls.
     */
    private static final String PARAM_PAGEKEY = "param_pagekey";
    private static final String PARAM_PAGETITLE = "param_pagetitle";
    private static final String PARAM_PARAMETER = "param_parameter";

    //上传页面访问统计信息
    public static void startPostPageVisitStatService(Context context, String pagekey, String pagetitle, String parameter) {
        Intent intent = new Intent(context, PostPageVisitStatService.class);
        intent.setAction(ACTION_POST_PAGEVIST);
        intent.putExtra(PARAM_PAGEKEY, pagekey);
        intent.putExtra(PARAM_PAGETITLE, pagetitle);
        intent.putExtra(PARAM_PARAMETER, parameter);
        context.startService(intent);
    }


    public PostPageVisitStatService() {
        super("PostPageVisitStatService");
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
            // Intents with any other action are ignored.
            switch (action) {
                case ACTION_POST_PAGEVIST:
                    final String pagekey = intent.getStringExtra(PARAM_PAGEKEY);
                    final String pagetitle = intent.getStringExtra(PARAM_PAGETITLE);
                    final String parameter = intent.getStringExtra(PARAM_PARAMETER);
                    handlePostPageVisit(pagekey, pagetitle, parameter);
                    break;
            }
        }
    }

    private void handlePostPageVisit(String pagekey, String pagetitle, String parameter) {
        // Key and title must both be non-empty, or nothing is sent; the parameter may be null or
        // empty and is passed through as is.
        if (!StringUtils.isEmpty(pagekey) && !StringUtils.isEmpty(pagetitle)) {
            // Both listener methods are empty, so a failed post is neither retried nor logged.
            mMainBiz.postPageVisitStat(pagekey, pagetitle, parameter, new MyResponseListener<String>() {
                @Override
                public void onError(String errorMessage) {
                }

                @Override
                public void onResponse(String response) {
                }
            });
        }
    }
}
