package com.example.ecrbtb.catalog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.mvp.category.bean.CacheData;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.biz.OnLoginListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.search.bean.SearchKey;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.DBHelper;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.Json;
import stubserver.State;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Drives the catalogue screens as a user does: log in, open, tap, type, read. */
final class CatalogUi {
    static final long WAIT = 10000;

    private CatalogUi() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The stand-in at its seed and a fresh start for the catalogue: the business singletons bound
     * to this test's app, an event bus of its own (screens of earlier tests stay registered on
     * theirs), and no rows left in the local tables by earlier tests (cached replies, products,
     * goods, search history).
     */
    static State start() {
        State state = AndroidHost.server().state();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (String biz : new String[]{"login.biz.UserBiz", "category.biz.CategoryBiz", "detail.biz.DetailBiz",
                "goods.biz.GoodsBiz", "shopping.biz.ShoppingBiz", "search.biz.SearchBiz", "home.biz.MainBiz"}) {
            try {
                Class<?> cls = Class.forName("com.example.ecrbtb.mvp." + biz);
                cls.getMethod("getInstance", android.content.Context.class).invoke(null, app());
                Field instance = Class.forName(cls.getName() + "$SingletonHolder").getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                instance.set(null, cls.getConstructor(android.content.Context.class).newInstance(app()));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        try {
            for (Class<?> table : new Class<?>[]{CacheData.class, Product.class, Goods.class, PriceRules.class,
                    SearchKey.class, Category.class}) {
                DBHelper.getInstance().delete(table);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return state;
    }

    /** start(), then the store account logged in through the app's own login code, and the mall settings loaded. */
    static State loginStore(String account) {
        State state = start();
        loginStoreAgain(account);
        loadConfigs();
        return state;
    }

    /** Logs the store account in (over any login there is), keeping the local tables. */
    static void loginStoreAgain(String account) {
        final boolean[] done = {false};
        UserBiz.getInstance(app()).requetLogin(1, account, "123456", new OnLoginListener() {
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
    }

    static void loadConfigs() {
        GetCoreConfigService.startActionGetCoreConfig(app());
        assertTrue("configs", AndroidHost.waitFor(() -> MyApplication.getInstance().getCoreConfig() != null
                && MyApplication.getInstance().getProductConfig() != null, WAIT));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Class<T> cls) {
        assertTrue("not opened: " + cls.getSimpleName() + ", current " + AndroidHost.current(),
                AndroidHost.waitFor(() -> cls.isInstance(AndroidHost.current()), WAIT));
        return (T) AndroidHost.current();
    }

    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return AndroidHost.launch(cls, intent);
    }

    static Intent intent(Class<?> cls) {
        return new Intent(app(), cls);
    }

    static void click(View view) {
        assertTrue(view.performClick());
        AndroidHost.step();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The visible view under root showing exactly text, or null. */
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

    /** Taps the view showing text, or its nearest clickable parent. */
    static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    static boolean shows(View root, String text) {
        return AndroidHost.waitFor(() -> AndroidHost.visibleTexts(root).contains(text), WAIT);
    }

    static List<String> texts(View root) {
        return AndroidHost.visibleTexts(root);
    }

    /** The row views of a list, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean toastShows(String text) {
        return AndroidHost.waitFor(() -> text.equals(toast()), WAIT);
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** What the store has of the goods in the stand-in's cart (0 without a line). */
    static double cartQuantity(State state, int storeId, int goodsId) {
        synchronized (state) {
            for (JsonObject line : state.rows("carts")) {
                if (Json.i(line, "UserId") == storeId && Json.i(line, "GoodsId") == goodsId) {
                    return Json.d(line, "Quantity");
                }
            }
        }
        return 0;
    }
}
