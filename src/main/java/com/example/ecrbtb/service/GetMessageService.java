/*
 * Polls the server for the count of new messages while the user is logged in, and marks single
 * messages as read. A GET_MESSAGE intent fetches the count, saves it to shared preferences and
 * posts a NewMessageEvent. It then arms a one-minute alarm aimed at AutoGetMessageReceiver, which
 * keeps the polling going. READ_MESSAGE marks one message read and then refetches the count;
 * CANCEL_MESSAGE cancels the pending alarm. startAlarmManager and stopAlarmManager must build the
 * same receiver Intent with request code 0, or the cancel will not find the alarm.
 */
package com.example.ecrbtb.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.biz.InfoListBiz;
import com.example.ecrbtb.receiver.AutoGetMessageReceiver;

import org.greenrobot.eventbus.EventBus;

public class GetMessageService extends IntentService {
    private static final String TAG = "GetMessageService";
    /**
     * 60 * 1000 ms is 60000 ms, the delay added to elapsedRealtime when the alarm is armed.
     */
    private static final long DELAY_TIME = 60*1000;

    /**
     * These strings are matched with equals in onHandleIntent and set only by the starter methods
     * below, so they need to agree only with each other.
     */
    private static final String ACTION_GET_MESSAGE = "com.example.ecsywy.service.action.GET_MESSAGE";
    private static final String ACTION_READ_MESSAGE = "com.example.ecsywy.service.action.READ_MESSAGE";
    private static final String ACTION_CANCEL_MESSAGE = "com.example.ecsywy.service.action.CANCEL_MESSAGE";

    protected Context mContext;
    protected SharedPreferences prefer;

    private InfoListBiz mInfoListBiz;

    public GetMessageService() {
        super("GetMessageService");
    }

    public static void startActionGetMessage(Context context) {
        Intent intent = new Intent(context, GetMessageService.class);
        intent.setAction(ACTION_GET_MESSAGE);
        context.startService(intent);
    }

    /**
     * The MessageInfo is passed as a Parcelable extra under "message_data", the same key that
     * onHandleIntent checks and reads back.
     */
    public static void startActionReadMessage(Context context, MessageInfo messageInfo) {
        Intent intent = new Intent(context, GetMessageService.class);
        intent.setAction(ACTION_READ_MESSAGE);
        intent.putExtra("message_data", messageInfo);
        context.startService(intent);
    }

    public static void startActionCancelMessage(Context context) {
        Intent intent = new Intent(context, GetMessageService.class);
        intent.setAction(ACTION_CANCEL_MESSAGE);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // With redelivery on, if the process dies while an Intent is being handled, the system
        // restarts the service and delivers that Intent again.
        setIntentRedelivery(true);
        mInfoListBiz = InfoListBiz.getInstance(mContext);
        // Each successful fetch writes "message_count" to this private preference file.
        prefer = this.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_GET_MESSAGE.equals(action)) {
                handleActionGetMessage();
            } else if (ACTION_READ_MESSAGE.equals(action)) {
                if (intent.hasExtra("message_data")) {
                    MessageInfo messageInfo = intent.getParcelableExtra("message_data");
                    // A missing extra, a null MessageInfo or an Id of 0 or below is ignored and no
                    // request is sent. For example, an Id of 0 sends nothing.
                    if (messageInfo != null && messageInfo.Id > 0) {
                        handleActionReadMessage(messageInfo.Id);
                    }
                }
            } else if (ACTION_CANCEL_MESSAGE.equals(action)) {
                stopAlarmManager();
            }
        }
    }

    private void handleActionGetMessage() {
        // When not logged in, no request is made, no event is posted and the polling stops.
        if (mInfoListBiz.isLogin()) {
            actionGetMessage();
            // 一分钟后再次查询(AutoGetMessageReceiver)
            startAlarmManager();
        }
    }

    private void handleActionReadMessage(int messageId) {
        actionReadMessage(messageId);
    }

    public void startAlarmManager() {
        long startTime = DELAY_TIME;
        long triggerAtTime = SystemClock.elapsedRealtime() + startTime;// 设定一分钟后唤醒的时间
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pIntent = null;
        Intent intent = new Intent(mContext, AutoGetMessageReceiver.class);//当到了设定的时间，就会广播出对应的Action
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same receiver and
        // request code 0, so at most one alarm is pending. It is a single one-shot alarm; the
        // GET_MESSAGE it leads to arms the next one.
        pIntent = PendingIntent.getBroadcast(GetMessageService.this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        if (pIntent != null) {
            // ELAPSED_REALTIME_WAKEUP counts from boot, so wall-clock changes do not move the
            // alarm, and it wakes the device if it is asleep.
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pIntent);
        }
    }

    public void stopAlarmManager() {
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(mContext, AutoGetMessageReceiver.class);//当到了设定的时间，就会广播出对应的Action
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the cancel runs
        // only when an alarm was armed.
        PendingIntent pIntent = PendingIntent.getBroadcast(GetMessageService.this, 0, intent,
                PendingIntent.FLAG_NO_CREATE);
        if (pIntent != null) {
            mAlarmManager.cancel(pIntent);
        }
    }

    private void actionGetMessage() {
        mInfoListBiz.requestGetNewMessage(new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer messageCount) {
                // commit writes the count synchronously, before the event is posted.
                prefer.edit().putInt("message_count", messageCount).commit();
                EventBus.getDefault().post(new NewMessageEvent(messageCount));
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, error);
            }
        });
    }

    private void actionReadMessage(int messageId) {
        mInfoListBiz.rquestMessageRead(messageId, new MyResponseListener<String>() {
            @Override
            public void onResponse(String commentId) {
                // After a successful read the count is fetched and posted again. This path skips
                // the login check and does not re-arm the alarm, unlike handleActionGetMessage.
                actionGetMessage();
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, error);
            }
        });
    }
}
