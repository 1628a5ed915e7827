/*
 * Robolectric tests of the main screen after a store login. The bottom bar first shows built-in
 * tab titles, then the footbar rows and the cart badge fetched from the server. Tabs switch on
 * clicks and on EventBus events, and a double back press closes the screen. The tests also check
 * the alarms that poll unread messages and log in again, and a cart count typed as a lone dot.
 * Server records are edited through change either before the screen opens or before an alarm
 * fires, so the app's next fetch reads the edited data.
 */
package com.example.ecrbtb.home;

import android.app.AlarmManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.BackToFirstFragmentEvent;
import com.example.ecrbtb.event.FastOrderSelectedEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment;
import com.example.ecrbtb.mvp.merchant.fragment.FirstMerchantFragment;
import com.example.ecrbtb.mvp.quick_order.FirstQuickOrderFragment;
import com.example.ecrbtb.mvp.shopping.ShoppingFragment;
import com.example.ecrbtb.receiver.AutoGetMessageReceiver;
import com.example.ecrbtb.receiver.AutoUserLoginReceiver;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void theMainScreenShowsTheFootbarTabsAndSwitchesBetweenThem() {
        HomeUi.loginStore("yangguang", null);
        MainActivity main = launch(MainActivity.class);
        // The default tabs until the stand-in's footbar arrives.
        List<String> titles = HomeUi.tabTitles(main);
        // The badge may already be in; remove does nothing when "2" is absent, so only the default
        // titles are compared.
        titles.remove("2");
        assertEquals(Arrays.asList("首页", "分类", "快速下单", "进货车", "我的"), titles);
        // 购物车 appearing shows that the footbar's names have replaced the defaults 快速下单 and 进货车.
        assertTrue(waitFor(() -> HomeUi.tabTitles(main).contains("购物车"), WAIT));
        // The cart badge counts the store's cart lines (2 in the seed).
        assertTrue(waitFor(() -> HomeUi.tabTitles(main).equals(
                Arrays.asList("首页", "分类", "快速订货", "2", "购物车", "我的")), WAIT));
        // The home fragment is shown first.
        assertTrue(shown(main, Fragment.class) instanceof FirstHomeFragment);

        BottomBar bar = (BottomBar) main.findViewById(R.id.bottom_bar);
        clickOnly(bar.getChildAt(4));
        assertTrue(shown(main, Fragment.class) instanceof FirstMerchantFragment);
        // The event carries a footbar keyword; idling the main looper lets the tab switch run
        // before it is checked.
        EventBus.getDefault().post(new TabSelectedEvent("FastOrder"));
        HomeUi.idle(0);
        assertTrue(shown(main, Fragment.class) instanceof FirstQuickOrderFragment);
        // A link to the often-bought list opens that page (the third) of the quick order tab.
        EventBus.getDefault().post(new FastOrderSelectedEvent());
        assertEquals(2, ((ViewPager) shown(main, Fragment.class).getView().findViewById(R.id.viewpager)).getCurrentItem());
        EventBus.getDefault().post(new BackToFirstFragmentEvent());
        HomeUi.idle(0);
        assertTrue(shown(main, Fragment.class) instanceof FirstHomeFragment);

        // Back: the first press warns, a second within 2 s closes the app.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns with the toast; the activity stays open.
        assertEquals("再按一次退出程序", toast());
        assertTrue(!main.isFinishing());
        // The second press comes right after the first, well inside 2 s, so the activity finishes.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theFootbarPicksTheShownTabsAndTheSelectedOne() {
        HomeUi.loginStore("yangguang", null);
        // Only store 1's rows are changed: Category gets Status 0 and the others Status 1,
        // StoreCenter becomes the selected row, and a new Video row is added, which the expected
        // titles leave out.
        change(s -> {
            for (JsonObject bar : s.rows("footbars")) {
                if (Json.i(bar, "FKId") == 1) {
                    bar.addProperty("Status", "Category".equals(Json.str(bar, "Keyword")) ? 0 : 1);
                    bar.addProperty("IsSelected", "StoreCenter".equals(Json.str(bar, "Keyword")));
                }
            }
            s.list("footbars").add(Json.obj("Id", "10", "FKFlag", 3, "FKId", 1, "FKWay", 2,
                    "Status", 1, "Keyword", "Video", "Name", "视频", "IsSelected", false));
        });
        MainActivity main = openMain();
        // 分类 and 视频 are missing while the badge 2 remains, and the screen opens on
        // FirstMerchantFragment because StoreCenter is selected.
        assertEquals(Arrays.asList("首页", "快速订货", "2", "购物车", "我的"), waitForBadge(main));
        assertTrue(shown(main, Fragment.class) instanceof FirstMerchantFragment);
        // A tag the bar does not show selects nothing.
        EventBus.getDefault().post(new TabSelectedEvent("Category"));
        HomeUi.idle(0);
        assertTrue(shown(main, Fragment.class) instanceof FirstMerchantFragment);
    }

    @Test
    public void theMainScreenStartsConfigsMessagePollingAndTheHourlyLogin() {
        HomeUi.loginStore("yangguang", null);
        MainActivity main = openMain();
        // The test starts neither config fetch, so both configs must come from opening the main
        // screen.
        assertTrue(waitFor(() -> MyApplication.getInstance().getCommentConfig() != null
                && MyApplication.getInstance().getProductConfig() != null, WAIT));
        // One of the store's unread messages in the seed is about an order: the one counted.
        assertTrue(waitFor(() -> prefs().getInt("message_count", -1) == 1, WAIT));

        // Robolectric's shadow records each scheduled alarm and fires one only when asked.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Each minute the unread count is asked for again.
        ShadowAlarmManager.ScheduledAlarm poll = alarmFor(scheduled, AutoGetMessageReceiver.class);
        assertNotNull(poll);
        // With message 1 marked read, firing the poll must bring the stored count from 1 to 0, and
        // the poll must still be scheduled afterwards.
        change(s -> s.find("messages", "Id", 1).addProperty("IsRead", 1));
        alarms.fireAlarm(poll);
        assertTrue(waitFor(() -> prefs().getInt("message_count", -1) == 0, WAIT));
        assertNotNull(alarmFor(alarms.getScheduledAlarms(), AutoGetMessageReceiver.class));
        ShadowAlarmManager.ScheduledAlarm login = alarmFor(scheduled, AutoUserLoginReceiver.class);
        assertNotNull(login);
        // More than 59 × 60 × 1000 ms ahead, so the login alarm is about an hour out.
        assertTrue(login.triggerAtTime - android.os.SystemClock.elapsedRealtime() > 59 * 60 * 1000);

        // The alarm logs in with the token again and arms the next hour.
        change(s -> s.find("stores", "Id", 1).addProperty("Name", "阳光便利店(新)"));
        alarms.fireAlarm(login);
        // Just after firing, no login alarm is scheduled; one appears again once the new login has
        // stored the renamed store.
        assertTrue(alarmFor(alarms.getScheduledAlarms(), AutoUserLoginReceiver.class) == null);
        assertTrue(waitFor(() -> "阳光便利店(新)".equals(prefs().getString("store_name", "")), WAIT));
        assertNotNull(alarmFor(alarms.getScheduledAlarms(), AutoUserLoginReceiver.class));
    }

    @Test
    public void aCartCountLeftAtJustTheDecimalPointDoesNotStopTheApp() {
        HomeUi.loginStore("yangguang", null);
        MainActivity main = openMain();
        // Reached by the footbar's title 购物车 rather than by a child index.
        tap(main.findViewById(R.id.bottom_bar), "购物车");
        ShoppingFragment cart = shown(main, ShoppingFragment.class);
        assertTrue(shows(cart.getView(), "东北长粒香米"));
        RecyclerView list = (RecyclerView) cart.getView().findViewById(R.id.recycler);
        // Picks the row bound to the Product with ProductId 4, the rice line shown in the cart.
        View rice = row(list, o -> o instanceof Product && ((Product) o).ProductId == 4);
        // A lone "." is not a number; the test only checks that the app survives the delayed
        // check.
        type(rice, R.id.et_count, ".");
        // The typed count is checked once the user has paused for 2 s.
        advance(2000);
        assertTrue(!main.isFinishing());
    }

    /**
     * The result of waitFor is ignored, so a badge that never comes fails the caller's title
     * comparison instead.
     */
    private static List<String> waitForBadge(MainActivity main) {
        waitFor(() -> HomeUi.tabTitles(main).contains("2"), WAIT);
        return HomeUi.tabTitles(main);
    }

    /**
     * Matches on the class of the pending intent's component and returns the first alarm that
     * matches, or null; alarms without an operation are skipped.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(List<ShadowAlarmManager.ScheduledAlarm> alarms, Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            if (alarm.operation != null && receiver.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }
}
