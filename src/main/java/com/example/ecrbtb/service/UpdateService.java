/*
 * Shows an app update prompt and sends the user to the download URL. startUpdateService passes an
 * already fetched AppUpdateResponse, which goes straight to the dialog. startCheckUpdateService
 * asks MainBiz.checkUpdate first, then shows the dialog and posts an AppUpdateEvent on EventBus
 * with the outcome. The dialog is built on AppManager's current activity. UpdateMode 1 gives a
 * single-button dialog that cannot be dismissed; otherwise a two-button dialog is shown, unless
 * its version equals the one UserBiz stores as ignored. Pressing update opens the URL as a
 * browsable ACTION_VIEW intent. The updateDialog field is shared by the dialog code and onDestroy.
 */
package com.example.ecrbtb.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.example.ecrbtb.AppManager;
import com.example.ecrbtb.event.AppUpdateEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.AppUpdateResponse;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.utils.StringUtils;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class UpdateService extends IntentService {
    private static final String TAG = "UpdateService";
    /**
     * Holds the most recently built dialog; the button listeners dismiss it through this field,
     * and onDestroy closes it if it is still showing.
     */
    private MaterialDialog updateDialog = null;
    private Context mContext;
    private MainBiz mainBiz;
    private UserBiz userBiz;
    private SharedPreferences prefer;

    private static final String ACTION_STRAT_UPDATE = "com.example.ecrbtb.service.action.STRAT_UPDATE";
    private static final String ACTION_STRATCHECK_UPDATE = "com.example.ecrbtb.service.action.STRATCHECK_UPDATE";

    private static final String EXTRA_DATA = "extra_data";
    private static final String EXTRA_URL = "extra_url";

    /**
     * 启动弹框Service
     *
     * @see IntentService
     */
    public static void startUpdateService(Context context, AppUpdateResponse param) {
        // A null response sends no intent at all.
        if (param != null) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.setAction(ACTION_STRAT_UPDATE);
            // Stored as a Parcelable and read back with getParcelableExtra under the same key in
            // onHandleIntent.
            intent.putExtra(EXTRA_DATA, param);
            context.startService(intent);
        }
    }

    //启动检查版本Service
    public static void startCheckUpdateService(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_STRATCHECK_UPDATE);
        context.startService(intent);
    }

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        userBiz = UserBiz.getInstance(this);
        mainBiz = MainBiz.getInstance(mContext);
        // Same preference file name as UserLoginService uses.
        prefer = getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action are ignored.
            switch (action) {
                case ACTION_STRAT_UPDATE:
                    AppUpdateResponse data = intent.getParcelableExtra(EXTRA_DATA);
                    handleStartUpdate(data);
                    break;
                case ACTION_STRATCHECK_UPDATE:
                    handleStartCheckUpdate();
                    break;
            }
        }
    }

    private void handleStartUpdate(AppUpdateResponse param) {
        //弹框
        if (param != null) {
            // Only UpdateMode 1 is forced; any other value, for example 0, takes the optional
            // path.
            boolean isMustUpdate = param.UpdateMode == 1;
            showUpdateDialog(isMustUpdate, param.Version, param.Url, param.Remark);
        }
    }

    private void handleStartCheckUpdate() {
        startCheckUpdate();
    }

    private void handleDownloadUpdate(String downPath) {
        // An empty or null URL makes the update button do nothing beyond closing the dialog.
        if (!TextUtils.isEmpty(downPath)) {
            onDownloadStart(downPath);
        }
    }

    //开始检查更新
    private void startCheckUpdate() {
        // A null response shows nothing and posts no event; an error logs the message, or a
        // fallback text when it is empty, and posts a failure AppUpdateEvent with a null version.
        mainBiz.checkUpdate(new MyResponseListener<AppUpdateResponse>() {
            @Override
            public void onResponse(AppUpdateResponse response) {
                if (response != null) {
                    boolean isMustUpdate = response.UpdateMode == 1;
                    showUpdateDialog(isMustUpdate, response.Version, response.Url, response.Remark);
                    // Posted after the dialog is shown, and only for a non-null response.
                    EventBus.getDefault().post(new AppUpdateEvent(true, response.Version));
                }
            }

            @Override
            public void onError(String errorMessage) {
                Log.e(TAG, StringUtils.isEmpty(errorMessage) ? "版本更新失败" : errorMessage);
                EventBus.getDefault().post(new AppUpdateEvent(false, null));
            }
        });
    }

    //是否必须升级版本（0为非强制更新，1为强制更新）
    private void showUpdateDialog(boolean isMustUpdate, final String newVersionName, final String downloadUrl, String remark) {
        // Forced path: one button, not cancelable by back or by touching outside, so pressing
        // update is the only way to close it.
        if (isMustUpdate) {
            updateDialog = new MaterialDialog(AppManager.getAppManager().currentActivity());
            // The remark is cut to 60 characters plus "..."; a 75-character remark shows its first
            // 60 characters, and an empty remark leaves out the update-content line.
            updateDialog
                    .btnNum(1)
                    .title("版本更新")
                    .content("发现新版本V" + newVersionName + "，你要更新到最新版本吗?" +
                            "" + (TextUtils.isEmpty(remark) ? "" : "\n更新内容：" + (remark.length() > 60 ? remark.substring(0, 60) + "..." : remark)))
                    .btnText("立即更新")
                    .showAnim(new ZoomInEnter())
                    .dismissAnim(new ZoomInExit())
                    .setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
            updateDialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    updateDialog.dismiss();
                    handleDownloadUpdate(downloadUrl);
                }
            });
            updateDialog.show();
        } else if (!TextUtils.equals(userBiz.getIgnoredVersion(), newVersionName)) {
            // Reached only for optional updates whose version differs from the ignored version
            // stored by UserBiz; TextUtils.equals also treats two nulls as equal, so a null
            // version with nothing ignored shows no dialog.
            updateDialog = new MaterialDialog(AppManager.getAppManager().currentActivity());
            updateDialog
                    .btnNum(2)
                    .title("版本更新")
                    .content("发现新版本V" + newVersionName + "，你要更新到最新版本吗?" +
                            "" + (TextUtils.isEmpty(remark) ? "" : "\n更新内容：" + (remark.length() > 60 ? remark.substring(0, 60) + "..." : remark)))
                    .btnText("忽略更新", "立即更新")
                    .showAnim(new ZoomInEnter())
                    .dismissAnim(new ZoomInExit())
                    .setCanceledOnTouchOutside(true);
            // The listeners follow the order of btnText: the first (ignore) stores this version so
            // later checks for it show nothing, and the second starts the download.
            updateDialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            updateDialog.dismiss();
                            userBiz.setIgnoredVersion(newVersionName);
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            updateDialog.dismiss();
                            handleDownloadUpdate(downloadUrl);
                        }
                    });
            updateDialog.show();
        }
    }

    /**
     * NEW_TASK is needed because the activity is started from a Service context rather than an
     * Activity; the browsable category lets a browser handle the URL.
     */
    private void onDownloadStart(String downloadUrl) {
        //下载&安装
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addCategory(Intent.CATEGORY_BROWSABLE);
        it.setData(Uri.parse(downloadUrl));
        mContext.startActivity(it);
    }

    private void installApk(String filePath) {
        if (mContext != null && !TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri apkUri;
            // From Android 7.0 on, the file is exposed as a content URI through FileProvider with
            // authority packageName + ".FileProvider", and read permission is granted to the
            // installer; older versions use a plain file URI.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Log.v(TAG, "7.0以上，正在安装apk...");
                apkUri = FileProvider.getUriForFile(mContext, getApplicationContext().getPackageName() + ".FileProvider", file);//在AndroidManifest中的android:authorities值
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                Log.v(TAG, "7.0以下，正在安装apk...");
                apkUri = Uri.fromFile(file);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The APK MIME type routes the view intent to the package installer.
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the service is destroyed and clears the field.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    /**
     * Returns null because the service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
