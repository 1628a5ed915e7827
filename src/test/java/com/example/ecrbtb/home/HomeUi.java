package com.example.ecrbtb.home;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.biz.OnLoginListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the home screens the way a user does: log in, open, tap, read. */
final class HomeUi {
    static final long WAIT = 10000;

    static StandInServer server;

    private HomeUi() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The stand-in back at its seed. */
    static StandInServer server() {
        server = AndroidHost.server();
        return server;
    }

    /**
     * Logs a store account in through the app's own login code (UserBiz) against the stand-in;
     * when the account names several stores, the one called storeName.
     */
    static void loginStore(String account, final String storeName) {
        server();
        final boolean[] done = {false};
        final UserBiz userBiz = UserBiz.getInstance(app());
        final OnLoginListener listener = new OnLoginListener() {
            @Override
            public void loginSuccess(String token) {
                done[0] = true;
            }

            @Override
            public void loginSuccess(List<User> userList) {
                for (User user : userList) {
                    if (user.Name.equals(storeName)) {
                        userBiz.requetUserLogin(user, this);
                    }
                }
            }

            @Override
            public void loginFailed(String message) {
                fail(message);
            }
        };
        userBiz.requetLogin(1, account, "123456", listener);
        assertTrue("login", AndroidHost.waitFor(() -> done[0], WAIT));
    }

    /** The main screen, once the footbar the stand-in sets is on it. */
    static MainActivity openMain() {
        MainActivity main = AndroidHost.launch(MainActivity.class);
        assertTrue(AndroidHost.waitFor(() -> tabTitles(main).contains("购物车"), WAIT));
        return main;
    }

    static List<String> tabTitles(Activity main) {
        return AndroidHost.visibleTexts(main.findViewById(R.id.bottom_bar));
    }

    /** The tab fragment on show. */
    static Fragment shownTab(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** Clicks and runs what is due on the main looper; started screens stay unopened (see started). */
    static void click(View view) {
        view.performClick();
        idle(0);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** The activity the app asked to start last (taken, so it is not opened). */
    static Intent started() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    static String startedClass(Intent intent) {
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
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

    /** The Android WebView inside the X5 WebView web_view under root. */
    static android.webkit.WebView webView(View root) {
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) root.findViewById(R.id.web_view)).getView();
    }

    /** Pulls the refresh layout down as a finger would: its listener hears onRefresh. */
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

    static SharedPreferences prefs() {
        return app().getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
    }
}
