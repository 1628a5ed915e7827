package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.info_list.MessageInfoActivity;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatDetailActivity;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BTBJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-BTB";
    protected SharedPreferences prefer;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Preferences are reloaded on every broadcast, before dispatch, so saveMessageCount
            // always has a store to write to.
            prefer = context.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[BTBJPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[BTBJPushReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[BTBJPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // Custom messages raise the unread count just as notifications do.
                saveMessageCount();

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[BTBJPushReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[BTBJPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                receivingNotification(context, bundle);
                // Only received notifications are counted; an opened notification leaves the count
                // unchanged.
                saveMessageCount();

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[BTBJPushReceiver] 用户点击打开了通知");
                // Opening a notification has no effect on the stored message count.
                openNotification(context, bundle);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[BTBJPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[BTBJPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[BTBJPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
        }
    }

    // 保存消息数
    private void saveMessageCount() {
        if (prefer != null) {
            // A missing key starts the count at 0, so the first message stores and posts 1.
            int messageCount = prefer.getInt("message_count", 0);
            SharedPreferences.Editor editor = prefer.edit();
            // commit writes synchronously, so the new count is on disk before the event is posted.
            // For example, a stored 4 becomes 5 and 5 is posted.
            editor.putInt("message_count", (messageCount + 1)).commit();
            EventBus.getDefault().post(new NewMessageEvent(messageCount + 1)); // 发布代表有新消息的事件
        }
    }

    /**
     * 收到推送通知要做的事情
     */
    private void receivingNotification(Context context, Bundle bundle) {
        Logger.d(TAG, " title : " + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
        Logger.d(TAG, "message : " + bundle.getString("cn.jpush.android.ALERT"));
        Logger.d(TAG, "extras : " + bundle.getString("cn.jpush.android.EXTRA"));
    }

    /**
     * 打印所有的 intent extra 数据
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification ID is an int and the connection flag is a boolean. Bundle.getString
            // returns null for non-String values, so these keys need typed getters.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing extra adds no line to the output; it is only logged.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each top-level JSON key gets its own line, all under the same bundle
                        // key.
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON drops only the extra's lines; the other keys are still
                    // printed.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 点击跳转
    private void openNotification(Context context, Bundle bundle) {
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        // Gson returns null for a null or empty extra. That case falls through to the main screen
        // below.
        MessageInfo message = new Gson().fromJson(extra, MessageInfo.class);
        Intent intent = null;

        if (message != null) {
            // The message is marked read before navigation, whatever screen is chosen.
            GetMessageService.startActionReadMessage(context, message);    // 执行阅读消息操作

            // 尝试跳详情（ReceiverFlag：1 买家，2 供应商）
            if (!StringUtils.isEmpty(message.RelateType)) {
                // "order" is tested before "retreat", so a type containing both opens the order
                // detail.
                if (message.RelateType.contains("order")) {
                    // A ReceiverFlag other than 1 or 2 leaves intent null, and the message screen
                    // is used instead.
                    switch (message.ReceiverFlag) {
                        case 1:
                            intent = new Intent(context, BuyOrderDetailActivity.class);
                            intent.putExtra("order_num", message.RelateContent);
                            break;
                        case 2:
                            intent = new Intent(context, SupplierOrderDetailActivity.class);
                            intent.putExtra("order_num", message.RelateContent);
                            break;
                    }
                } else if (message.RelateType.contains("retreat")) {
                    // The retreat detail screens read the retreat's OddNumber from "order_num".
                    Retreat retreat = new Retreat();
                    retreat.OddNumber = message.RelateContent;
                    switch (message.ReceiverFlag) {
                        case 1:
                            intent = new Intent(context, RetreatDetailActivity.class);
                            intent.putExtra("order_num", retreat.OddNumber);
                            break;
                        case 2:
                            intent = new Intent(context, SupplierRetreatDetailActivity.class);
                            intent.putExtra("order_num", retreat.OddNumber);
                            break;
                    }
                }
            }

            // This covers an empty RelateType, an unmatched type and an unmatched flag.
            if (intent == null) {
                intent = new Intent(context, MessageInfoActivity.class);
                intent.putExtra("message_data", message);
            }
            // A receiver context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // The login flag picks the buyer or supplier home screen. CLEAR_TASK drops the
            // existing task, and the raw push bundle is forwarded.
            intent = new Intent(context, Constants.IS_SUPPLIER_LOGIN ? SupplierMainActivity.class : MainActivity.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }
}
