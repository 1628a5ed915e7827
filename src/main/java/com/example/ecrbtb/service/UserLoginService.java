/*
 * Keeps a saved login session refreshed in the background and handles logout. The login action
 * re-authenticates with the stored token only if UserBiz reports a logged-in user, choosing the
 * supplier or store endpoint from Constants.IS_SUPPLIER_LOGIN, and posts a LoginSuccessEvent with
 * the outcome. When the loop extra is true, it also arms a one-shot alarm one hour later that
 * broadcasts to AutoUserLoginReceiver. The cancel action removes that alarm. Logout removes it,
 * clears the session of the current login type and posts LoginStatusEvent(false). Arming and
 * cancelling build the same receiver intent with request code 0, so the cancel matches the armed
 * alarm.
 */
package com.example.ecrbtb.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.LoginSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.LoginResponse;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.SupplierManager;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.receiver.AutoUserLoginReceiver;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.greenrobot.eventbus.EventBus;

public class UserLoginService extends IntentService {
    private static final String ACTION_USER_LOGIN = "com.example.ecrbtb.service.action.USER_LOGIN";
    private static final String ACTION_CANCEL_ALARM = "com.example.ecrbtb.service.action.CANCEL_ALARM";
    private static final String ACTION_USER_LOGOUT = "com.example.ecrbtb.service.action.USER_LOGOUT";

    /**
     * Extra key for the boolean that asks for the hourly alarm to be armed after logging in.
     */
    private static final String USER_LOOP_LOGIN = "USER_LOOP_LOGIN";

    private static final String TAG = "UserLoginService";
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    private static final long DELAY_TIME = 60 * 60 * 1000;

    protected SharedPreferences prefer;
    protected Context mContext;
    protected Gson mGson;

    /**
     * 用户登录
     */
    public static void startActionUserLogin(Context context, boolean loop) {
        Intent intent = new Intent(context, UserLoginService.class);
        intent.setAction(ACTION_USER_LOGIN);
        intent.putExtra(USER_LOOP_LOGIN, loop);
        context.startService(intent);
    }

    /**
     * 取消用户登录的循环调用
     */
    public static void startActionCancelAlarm(Context context) {
        Intent intent = new Intent(context, UserLoginService.class);
        intent.setAction(ACTION_CANCEL_ALARM);
        context.startService(intent);
    }

    /**
     * 用户退出登录
     */
    public static void startActionUserLogout(Context context) {
        Intent intent = new Intent(context, UserLoginService.class);
        intent.setAction(ACTION_USER_LOGOUT);
        context.startService(intent);
    }

    private UserBiz mUserBiz;

    public UserLoginService() {
        super("UserLoginService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // If the process dies mid-intent, the same intent is redelivered, so a login or logout is
        // retried.
        setIntentRedelivery(true);
        prefer = getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
        // This Gson instance serializes only fields marked with @Expose.
        mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        mUserBiz = UserBiz.getInstance(mContext);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_USER_LOGIN.equals(action)) {
                // The alarm is armed whenever the loop flag is set, whether or not a user is
                // logged in or the login succeeds.
                handleActionUserLogin();
                boolean isLoopLogin = intent.getBooleanExtra(USER_LOOP_LOGIN, false);
                if (isLoopLogin) {
                    startAlarmManager();
                }
            } else if (ACTION_CANCEL_ALARM.equals(action)) {
                stopAlarmManager();
            } else if (ACTION_USER_LOGOUT.equals(action)) {
                handleActionUserLogout();
            }
        }
    }

    /**
     * Handle action User Login in the background thread, if a user is logged in.
     */
    private void handleActionUserLogin() {
        // Not logged in is a silent no-op with no event, whereas a logged-in user with an empty
        // token gets a failure event from actionLogin.
        if (mUserBiz.isLogin()) {
            actionLogin();
        }
    }

    private void handleActionUserLogout() {
        // Cancelling first means no scheduled alarm broadcast outlives the logout.
        stopAlarmManager();
        if (Constants.IS_SUPPLIER_LOGIN) {
            mUserBiz.exitSupplierLogin();
        } else {
            mUserBiz.exitStoreLogin();
        }
        EventBus.getDefault().post(new LoginStatusEvent(false));
    }

    public void startAlarmManager() {
        // Elapsed realtime counts from boot, including deep sleep, and the WAKEUP type wakes the
        // device; set is one-shot, so each call fires once.
        long triggerAtTime = SystemClock.elapsedRealtime() + DELAY_TIME;
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, AutoUserLoginReceiver.class);
        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so repeated calls
        // replace the previous alarm instead of adding to it.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        if (pi != null) {
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        }
    }

    public void stopAlarmManager() {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, AutoUserLoginReceiver.class);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so cancel is skipped
        // when nothing was armed.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            manager.cancel(pi);
        }
    }

    private void actionLogin() {
        String token = mUserBiz.getToken();
        // An empty token posts a failure event without any request.
        if (!TextUtils.isEmpty(token)) {
            if (Constants.IS_SUPPLIER_LOGIN) {
                mUserBiz.requstSupplierTokenLogin(token, new MyResponseListener<LoginResponse<Supplier, SupplierManager>>() {
                    @Override
                    public void onResponse(LoginResponse<Supplier, SupplierManager> param) {
                        // Success requires the response, its role and its manager to all be
                        // non-null; then the session is stored and the new token from manager is
                        // posted.
                        if (param != null && param.role != null && param.manager != null) {
                            mUserBiz.supplierLoginSuccess(param);
                            EventBus.getDefault().post(new LoginSuccessEvent(true, param.manager.Token));
                        } else {
                            EventBus.getDefault().post(new LoginSuccessEvent(false, null));
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.e(TAG, errorMessage);
                        EventBus.getDefault().post(new LoginSuccessEvent(false, null));
                    }
                });
            } else {
                // Store login mirrors the supplier branch with store types and storeLoginSuccess.
                mUserBiz.requstStoreTokenLogin(token, new MyResponseListener<LoginResponse<Store, StoreManager>>() {
                    @Override
                    public void onResponse(LoginResponse<Store, StoreManager> param) {
                        if (param != null && param.role != null && param.manager != null) {
                            mUserBiz.storeLoginSuccess(param);
                            EventBus.getDefault().post(new LoginSuccessEvent(true, param.manager.Token));
                        } else {
                            EventBus.getDefault().post(new LoginSuccessEvent(false, null));
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Errors are logged and reported the same way as an incomplete response: a
                        // failure event with a null token.
                        Log.e(TAG, errorMessage);
                        EventBus.getDefault().post(new LoginSuccessEvent(false, null));
                    }
                });
            }
        } else {
            EventBus.getDefault().post(new LoginSuccessEvent(false, null));
        }
    }
}
