package com.example.ecrbtb.seller;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.biz.OnLoginListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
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

/** Drives the seller and supplier order and return screens as a user does: log in, open, tap, type, read. */
final class SellerUi {
    static final long WAIT = 10000;

    private SellerUi() {
    }

    /** The stand-in of this test (AndroidHost.server() would put it back at its seed). */
    static StandInServer server;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app as on a fresh install, the stand-in at its seed, and the account logged in through
     * the app's own login code (1 store, 2 supplier).
     */
    static void login(int flag, String account) {
        server = AndroidHost.server();
        final boolean[] done = {false};
        UserBiz.getInstance(app()).requetLogin(flag, account, "123456", new OnLoginListener() {
            @Override
            public void loginSuccess(String token) {
                done[0] = true;
            }

            @Override
            public void loginSuccess(List<User> userList) {
                fail("one account expected");
            }

            @Override
            public void loginFailed(String message) {
                fail(message);
            }
        });
        assertTrue("login", AndroidHost.waitFor(() -> done[0], WAIT));
    }

    /** A copy of the stand-in's record, read under its lock. */
    static JsonObject record(String list, int id) {
        State state = server.state();
        synchronized (state) {
            return state.find(list, "Id", id).deepCopy();
        }
    }

    static int number(String list, int id, String key) {
        return record(list, id).get(key).getAsInt();
    }

    static double amount(String list, int id, String key) {
        return record(list, id).get(key).getAsDouble();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Class<T> cls) {
        assertTrue("not opened: " + cls.getSimpleName() + ", current " + AndroidHost.current(),
                AndroidHost.waitFor(() -> cls.isInstance(AndroidHost.current()), WAIT));
        return (T) AndroidHost.current();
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

    static boolean toastShows(String text) {
        return AndroidHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }

    /** Waits until the view (of an activity or dialog) shows text somewhere. */
    static boolean shows(View root, String text) {
        return AndroidHost.waitFor(() -> withText(root, text) != null, WAIT);
    }

    /** Waits for a showing dialog with text and returns its window. */
    static View dialogWith(String text) {
        assertTrue("no dialog shows " + text, AndroidHost.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null;
        }, WAIT));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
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
        assertTrue("no view shows " + text, shows(root, text));
        View view = withText(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view instanceof CompoundButton) {
            view.performClick();
            AndroidHost.step();
        } else {
            click(view);
        }
    }

    /** Waits for the first row whose item matches, scrolls to it and returns its view. */
    static View row(RecyclerView list, Predicate<Object> match) {
        final int[] at = {-1};
        assertTrue("no such row", AndroidHost.waitFor(() -> {
            List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                if (match.test(data.get(i))) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        }, WAIT));
        list.scrollToPosition(at[0]);
        AndroidHost.step();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at[0]);
        assertNotNull("row " + at[0] + " not laid out", holder);
        return holder.itemView;
    }

    /** The rows' texts. */
    static List<String> texts(View list) {
        return AndroidHost.visibleTexts(list);
    }
}
