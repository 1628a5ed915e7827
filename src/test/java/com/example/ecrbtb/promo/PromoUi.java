package com.example.ecrbtb.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.biz.OnLoginListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the promotion and quick-order screens as a user does: log in, open, tap, read. */
final class PromoUi {
    static final long WAIT = 10000;

    static StandInServer server;

    private PromoUi() {
    }

    /** Logs the store account in through the app's own login code (UserBiz) against a fresh stand-in. */
    static void loginStore(String account) {
        server = AndroidHost.server();
        final boolean[] done = {false};
        final UserBiz userBiz = UserBiz.getInstance(RuntimeEnvironment.getApplication());
        userBiz.requetLogin(1, account, "123456", new OnLoginListener() {
            @Override
            public void loginSuccess(String token) {
                done[0] = true;
            }

            @Override
            public void loginSuccess(List<User> userList) {
                userBiz.requetUserLogin(userList.get(0), this);
            }

            @Override
            public void loginFailed(String message) {
                fail(message);
            }
        });
        assertTrue("login", AndroidHost.waitFor(() -> done[0], WAIT));
        // what the main screen loads on start: the trade settings the screens read
        GetCoreConfigService.startActionGetCoreConfig(RuntimeEnvironment.getApplication());
        assertTrue("core config", AndroidHost.waitFor(() -> MyApplication.getInstance().getCoreConfig() != null, WAIT));
    }

    /** A row of a stand-in collection, read under the state's lock. */
    static JsonObject row(String list, int id) {
        synchronized (server.state()) {
            return server.state().find(list, "Id", id);
        }
    }

    static boolean shows(View root, String text) {
        return withText(root, text) != null;
    }

    /** Steps until a visible view under root shows text. */
    static void waitText(View root, String text) {
        assertTrue("no " + text + " in " + AndroidHost.visibleTexts(root), AndroidHost.waitFor(() -> shows(root, text), WAIT));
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

    static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(0, TimeUnit.MILLISECONDS);
    }

    /** Taps the view showing text, or its nearest clickable parent. */
    static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view shows " + text + " in " + AndroidHost.visibleTexts(root), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Pulls the refresh layout down as a finger would: its listener hears onRefresh. */
    static void pullToRefresh(View view) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view;
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AndroidHost.step();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) {
        assertTrue("toast " + toast(), AndroidHost.waitFor(() -> text.equals(toast()), WAIT));
    }

    /** The decor view of the dialog on show, or null. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** The activity the app asked to start last (taken, so it is not opened). */
    static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /**
     * Runs the main looper until the app asks to start an activity of the class, and takes that
     * request without opening the screen.
     */
    static Intent waitStarted(Class<? extends Activity> cls) {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }

    /** Steps until an activity of the class is the current one. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T waitScreen(Class<T> cls) {
        assertTrue("no " + cls.getSimpleName(), AndroidHost.waitFor(() -> cls.isInstance(AndroidHost.current()), WAIT));
        return (T) AndroidHost.current();
    }
}
