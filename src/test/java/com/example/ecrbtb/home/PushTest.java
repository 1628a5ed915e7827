/*
 * Feeds BTBJPushReceiver the push service's broadcast intents directly and checks the results. An
 * opened notification marks its message read on the stub server and starts the screen its
 * RelateType names; with no extra, it starts the main screen. A received notification raises
 * "message_count" by one and posts a NewMessageEvent with the new count.
 */
package com.example.ecrbtb.home;

import android.content.Intent;

import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.info_list.MessageInfoActivity;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.receiver.BTBJPushReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The push service hands the app a notification the user opened. */
    private static Intent open(String extra) {
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        if (extra != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extra);
        }
        new BTBJPushReceiver().onReceive(app(), intent);
        return started();
    }

    @Test
    public void anOpenedNotificationMarksItsMessageReadAndOpensTheScreenItNames() {
        HomeUi.loginStore("yangguang", null);
        Intent retreat = open("{\"Id\":2,\"RelateType\":\"b2cretreat\",\"RelateContent\":\"R202400000005\",\"ReceiverFlag\":1}");
        assertEquals(RetreatDetailActivity.class.getName(), HomeUi.startedClass(retreat));
        // The receiver starts the screen from the app context, outside any activity, and Android
        // then requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((retreat.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(waitFor(() -> Json.i(record("messages", "Id", 2), "IsRead") == 1, WAIT));
        // The return screen shows the return the message names.
        RetreatDetailActivity detail = launch(RetreatDetailActivity.class, retreat);
        assertTrue(waitFor(() -> visibleTexts(detail.getWindow().getDecorView()).toString()
                .contains("R202400000005"), WAIT));

        Intent order = open("{\"Id\":1,\"RelateType\":\"b2corder\",\"RelateContent\":\"D202400000003\",\"ReceiverFlag\":1}");
        assertEquals(BuyOrderDetailActivity.class.getName(), HomeUi.startedClass(order));
        assertEquals("D202400000003", order.getStringExtra("order_num"));
        Intent text = open("{\"Id\":3,\"Title\":\"平台公告\",\"RelateType\":\"notice\",\"ReceiverFlag\":1}");
        assertEquals(MessageInfoActivity.class.getName(), HomeUi.startedClass(text));
        Intent main = open(null);
        assertEquals(MainActivity.class.getName(), HomeUi.startedClass(main));
        // Without a message, the main screen is started on a cleared task.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aReceivedNotificationCountsAsANewMessage() {
        HomeUi.loginStore("yangguang", null);
        // The listener is registered before the broadcast and removed after it, so it hears only
        // this notification.
        Counts listener = new Counts();
        EventBus.getDefault().register(listener);
        // Starting from 2, one received notification must leave 3 in the preference and post 3 as
        // the event's count.
        prefs().edit().putInt("message_count", 2).commit();
        new BTBJPushReceiver().onReceive(app(), new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 8));
        EventBus.getDefault().unregister(listener);
        assertEquals(3, prefs().getInt("message_count", 0));
        assertEquals(java.util.Collections.singletonList(3), listener.counts);
    }

    /** Hears the new-message counts the app posts. */
    public static class Counts {
        /**
         * Holds each count in the order the events arrive.
         */
        final List<Integer> counts = new ArrayList<>();

        @Subscribe
        public void on(NewMessageEvent event) {
            counts.add(event.messageCount);
        }
    }
}
