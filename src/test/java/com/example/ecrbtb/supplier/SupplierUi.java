package com.example.ecrbtb.supplier;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.biz.OnLoginListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import stubserver.StandInServer;
import stubserver.State;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Drives the supplier screens as a user does: log in, open, type, tap, read. */
final class SupplierUi {
    static final long WAIT = 10000;

    private static StandInServer server;

    private SupplierUi() {
    }

    /** The stand-in, back at its seed. */
    static StandInServer server() {
        server = AndroidHost.server();
        return server;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The stand-in at its seed with the supplier account logged in through the app's own login code
     * and the site settings loaded; then the supplier home, as the login screen opens it.
     */
    static SupplierMainActivity loginSupplier(String account) {
        server();
        MyApplication.getInstance().setSupplierAuthorities(null);
        final boolean[] done = {false};
        UserBiz userBiz = UserBiz.getInstance(app());
        userBiz.requetLogin(2, account, "123456", new OnLoginListener() {
            @Override
            public void loginSuccess(String token) {
                done[0] = true;
            }

            @Override
            public void loginSuccess(List<User> userList) {
                fail("one supplier expected");
            }

            @Override
            public void loginFailed(String message) {
                fail(message);
            }
        });
        assertTrue("login", AndroidHost.waitFor(() -> done[0], WAIT));
        userBiz.initConstans();
        GetCoreConfigService.startActionGetCoreConfig(app());
        GetCoreConfigService.startActionGetWebSite(app());
        assertTrue("configs", AndroidHost.waitFor(() -> MyApplication.getInstance().getIntegralRule() != null
                && MyApplication.getInstance().getProductConfig() != null && MyApplication.getInstance().getWebSite() != null, WAIT));
        SupplierMainActivity home = AndroidHost.launch(SupplierMainActivity.class);
        AndroidHost.waitFor(() -> MyApplication.getInstance().getSupplierAuthorities() != null, WAIT);
        return home;
    }

    /** Reads or changes the stand-in's state under its lock. */
    static <T> T state(Function<State, T> read) {
        State s = server.state();
        synchronized (s) {
            return read.apply(s);
        }
    }

    static void change(Consumer<State> change) {
        state(s -> {
            change.accept(s);
            return null;
        });
    }

    static JsonObject product(int productId) {
        return state(s -> s.find("products", "ProductId", productId));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        assertTrue(view.performClick());
        AndroidHost.step();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean toastShows(String text) {
        return AndroidHost.waitFor(() -> text.equals(toast()), WAIT);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Class<T> cls) {
        assertTrue("not opened: " + cls.getSimpleName() + ", current " + AndroidHost.current(),
                AndroidHost.waitFor(() -> cls.isInstance(AndroidHost.current()), WAIT));
        return (T) AndroidHost.current();
    }

    /** Opens the screen with the extras of the intent given. */
    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        intent.setClass(app(), cls);
        return AndroidHost.launch(cls, intent);
    }

    /** The root of the dialog showing now, or null. */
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

    static boolean shows(View root, String text) {
        return withText(root, text) != null;
    }

    /** Taps the view showing text, or its nearest clickable parent. */
    static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
