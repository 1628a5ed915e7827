package com.example.ecrbtb.cart;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.biz.OnLoginListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.shopping.ShoppingFragment;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import stubserver.StandInServer;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the cart, order, coupon and arrears screens as a user does: log in, open, tap, read. */
final class CartUi {
    static final long WAIT = 10000;

    /** The stand-in, reset to its seed by server() (and so by loginStore). */
    static StandInServer server;

    private CartUi() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The stand-in at its seed with store yangguang (Id 1) logged in and the site settings loaded. */
    static StandInServer server() {
        server = AndroidHost.server();
        return server;
    }

    static void loginStore() {
        server();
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
        GetCoreConfigService.startActionGetWebSite(app());
        assertTrue("configs", AndroidHost.waitFor(() -> MyApplication.getInstance().getCoreConfig() != null
                && MyApplication.getInstance().getIntegralRule() != null && MyApplication.getInstance().getWebSite() != null, WAIT));
    }

    /** Changes the stand-in's state under its lock. */
    static void change(Consumer<State> change) {
        State state = server.state();
        synchronized (state) {
            change.accept(state);
        }
    }

    static List<JsonObject> rows(String list, Predicate<JsonObject> keep) {
        State state = server.state();
        synchronized (state) {
            return state.filter(list, keep);
        }
    }

    /** The main screen with its cart tab tapped, once the cart lines are on it. */
    static ShoppingFragment openCart(MainActivity main, String firstLine) {
        assertTrue(AndroidHost.waitFor(() -> withText(main.findViewById(R.id.bottom_bar), "购物车") != null, WAIT));
        tap(main.findViewById(R.id.bottom_bar), "购物车");
        ShoppingFragment cart = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShoppingFragment) {
                cart = (ShoppingFragment) f;
            }
        }
        assertNotNull(cart);
        assertTrue(shows(cart.getView(), firstLine));
        return cart;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Class<T> cls) {
        assertTrue("not opened: " + cls.getSimpleName() + ", current " + AndroidHost.current(),
                AndroidHost.waitFor(() -> cls.isInstance(AndroidHost.current()), WAIT));
        return (T) AndroidHost.current();
    }

    /** Waits for the screen the app starts (opened by AndroidHost) and returns its request. */
    static Intent started(Class<?> cls) {
        final Intent[] found = {null};
        assertTrue("not started: " + cls.getSimpleName(), AndroidHost.waitFor(() -> {
            Activity current = AndroidHost.current();
            found[0] = cls.isInstance(current) ? current.getIntent() : null;
            return found[0] != null;
        }, WAIT));
        return found[0];
    }

    static void click(View view) {
        assertTrue(view.performClick());
        AndroidHost.step();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the view to show text. */
    static void assertText(View root, int id, String text) {
        AndroidHost.waitFor(() -> text.equals(text(root, id)), WAIT);
        assertEquals(text, text(root, id));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean toastShows(String text) {
        return AndroidHost.waitFor(() -> text.equals(toast()), WAIT);
    }

    static boolean shows(View root, String text) {
        return AndroidHost.waitFor(() -> withText(root, text) != null, WAIT);
    }

    /** The window of the newest showing dialog that shows text. */
    static View dialogWith(String text) {
        final View[] found = {null};
        assertTrue("no dialog shows " + text, AndroidHost.waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                View window = dialogs.get(i).getWindow().getDecorView();
                if (dialogs.get(i).isShowing() && withText(window, text) != null) {
                    found[0] = window;
                    return true;
                }
            }
            return false;
        }, WAIT));
        return found[0];
    }

    static boolean noDialogShows(String text) {
        return AndroidHost.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null) {
                    return false;
                }
            }
            return true;
        }, WAIT);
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

    /** Scrolls to the first row whose item matches and returns its view. */
    static View row(RecyclerView list, Predicate<Object> match) {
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

    /** Scrolls to the end of the list until it holds count rows (loading the pages on the way). */
    static List<?> loadTo(RecyclerView list, int count) {
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        long end = System.currentTimeMillis() + WAIT;
        while (data.size() < count && System.currentTimeMillis() < end) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AndroidHost.waitFor(() -> false, 200);
            data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        }
        AndroidHost.waitFor(() -> false, 300);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The row of the list that shows text. */
    static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
