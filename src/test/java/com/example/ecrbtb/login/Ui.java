package com.example.ecrbtb.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.service.GetCoreConfigService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Drives the account screens the way a user does: type, tap, read. */
final class Ui {
    static final long WAIT = 10000;

    /** The stand-in, reset to its seed by openLogin. */
    static StandInServer server;

    private Ui() {
    }

    /**
     * The login screen with the stand-in at its seed, after the site settings the welcome screen
     * loads are in (they decide where a store login lands) and the role's register link is shown.
     */
    static LoginActivity openLogin() {
        server = AndroidHost.server();
        Application app = RuntimeEnvironment.getApplication();
        GetCoreConfigService.startActionGetWebSite(app);
        assertTrue(AndroidHost.waitFor(() -> UserBiz.getInstance(app).initWebSite() != null, WAIT));
        LoginActivity login = AndroidHost.launch(LoginActivity.class);
        assertTrue(AndroidHost.waitFor(() -> login.findViewById(R.id.tv_register).getVisibility() == View.VISIBLE, WAIT));
        return login;
    }

    /** Logs in through the login screen and waits for the screen it opens. */
    static <T extends Activity> T login(boolean supplier, String account, String password, Class<T> lands) {
        LoginActivity login = openLogin();
        if (supplier) {
            click(login, R.id.tv_supplier_login);
            assertTrue(AndroidHost.waitFor(() -> login.findViewById(R.id.tv_register).getVisibility() == View.VISIBLE, WAIT));
        }
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return opened(lands);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        AndroidHost.step();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast text (the request behind it goes to the stand-in). */
    static boolean toastShows(String text) {
        return AndroidHost.waitFor(() -> text.equals(toast()), WAIT);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Class<T> cls) {
        assertTrue("not opened: " + cls.getSimpleName() + ", current " + AndroidHost.current(),
                AndroidHost.waitFor(() -> cls.isInstance(AndroidHost.current()), WAIT));
        return (T) AndroidHost.current();
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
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

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
    }

    static boolean loggedIn() {
        return !prefs().getString("token", "").isEmpty();
    }
}
