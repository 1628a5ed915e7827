package com.example.ecrbtb.buyer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.biz.OnLoginListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

import stubserver.StandInServer;
import stubserver.State;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the buyer order and return screens as a user does: log in, open, tap, type, read. */
final class BuyerUi {
    static final long WAIT = 10000;

    /** The stand-in, reset to its seed by loginStore. */
    static StandInServer server;

    private BuyerUi() {
    }

    /** The stand-in's state (lock on it to read or change it). */
    static State state() {
        return server.state();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The stand-in back at its seed, store yangguang (Id 1) logged in through the app's own login
     * code, and the order and comment settings loaded as the home screen loads them.
     */
    static void loginStore() {
        server = AndroidHost.server();
        final boolean[] done = {false};
        UserBiz.getInstance(app()).requetLogin(1, "yangguang", "123456", new OnLoginListener() {
            @Override
            public void loginSuccess(String token) {
                done[0] = true;
            }

            @Override
            public void loginSuccess(List<User> userList) {
                fail("one store expected");
            }

            @Override
            public void loginFailed(String message) {
                fail(message);
            }
        });
        assertTrue("login", AndroidHost.waitFor(() -> done[0], WAIT));
        GetCoreConfigService.startActionGetCoreConfig(app());
        assertTrue("configs", AndroidHost.waitFor(() -> MyApplication.getInstance().getCoreConfig() != null
                && MyApplication.getInstance().getCommentConfig() != null, WAIT));
    }

    /** The record of a seed collection with the key's value, read under the server's lock. */
    static JsonObject record(String list, String key, int value) {
        State state = state();
        synchronized (state) {
            JsonObject found = state.find(list, key, value);
            return found == null ? null : found.deepCopy();
        }
    }

    static int number(String list, int id, String key) {
        return record(list, "Id", id).get(key).getAsInt();
    }

    static double batchStock(int batchId) {
        return record("batches", "Id", batchId).get("Stock").getAsDouble();
    }

    static JsonObject lastLog(String list, int id) {
        JsonArray logs = record(list, "Id", id).getAsJsonArray("Logs");
        return logs.get(logs.size() - 1).getAsJsonObject();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Class<T> cls) {
        assertTrue("not opened: " + cls.getSimpleName() + ", current " + AndroidHost.current(),
                AndroidHost.waitFor(() -> cls.isInstance(AndroidHost.current()), WAIT));
        return (T) AndroidHost.current();
    }

    /** Clicks and runs what is due on the main looper, opening no screen the click starts. */
    static void clickOnly(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the app to start its web screen and returns the page asked for; the screen is not
     * opened (the stand-in serves no cashier to pay at). Screens started before it are opened.
     */
    static String webPageStarted() {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app()).peekNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && MerchantWebActivity.class.getName().equals(next.getComponent().getClassName())) {
                return shadowOf(app()).getNextStartedActivity().getStringExtra("merchant_url");
            }
            if (next != null) {
                AndroidHost.step();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("no web page started");
    }

    static void click(View view) {
        assertTrue(view.performClick());
        AndroidHost.step();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Forgets the toasts shown so far, so a toast with the same text can be waited for again. */
    static void clearToasts() {
        ShadowToast.reset();
    }

    static boolean toastShows(String text) {
        return AndroidHost.waitFor(() -> text.equals(toast()), WAIT);
    }

    static boolean shows(View root, String text) {
        return AndroidHost.waitFor(() -> withText(root, text) != null, WAIT);
    }

    /** The showing dialog's window, or null. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** Waits for a dialog showing text and returns its window. */
    static View dialogWith(String text) {
        assertTrue("no dialog shows " + text, AndroidHost.waitFor(() -> withText(dialog(), text) != null, WAIT));
        return dialog();
    }

    /** The visible view under root showing exactly text. */
    static View withText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text, or the nearest clickable parent of it. */
    static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** The texts the list shows. */
    static List<String> texts(View list) {
        return AndroidHost.visibleTexts(list);
    }

    /** Waits until the list shows text. */
    static boolean listShows(View list, String text) {
        return AndroidHost.waitFor(() -> texts(list).contains(text), WAIT);
    }

    /** Scrolls to the first row whose item matches and returns its view. */
    static View row(View view, Predicate<Object> match) {
        RecyclerView list = (RecyclerView) view;
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (match.test(data.get(i))) {
                list.scrollToPosition(i);
                AndroidHost.step();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                assertNotNull("row " + i + " not laid out", holder);
                return holder.itemView;
            }
        }
        throw new AssertionError("no such row");
    }

    /** Pulls the list down as a finger would: the refresh layout's listener hears onRefresh. */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AndroidHost.step();
    }

    private static NetworkInfo network;

    /** Takes the device off the network (online(true) brings it back). */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }
}
