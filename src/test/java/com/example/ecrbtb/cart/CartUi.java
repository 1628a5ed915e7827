package com.example.ecrbtb.cart;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.shopping.ShoppingFragment;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Drives the cart, order, coupon and arrears screens as a user does: log in, open, tap, read. */
final class CartUi {

    private CartUi() {
    }

    /** The stand-in at its seed with store yangguang (Id 1) logged in and the site settings loaded. */
    static void loginStore() {
        server();
        loginByBiz(1, "yangguang", null);
        loadSettings(true, () -> MyApplication.getInstance().getCoreConfig() != null
                && MyApplication.getInstance().getIntegralRule() != null && MyApplication.getInstance().getWebSite() != null);
    }

    /** The main screen with its cart tab tapped, once the cart lines are on it. */
    static ShoppingFragment openCart(MainActivity main, String firstLine) {
        tap(main.findViewById(R.id.bottom_bar), "购物车");
        ShoppingFragment cart = shown(main, ShoppingFragment.class);
        assertNotNull(cart);
        assertTrue(shows(cart.getView(), firstLine));
        return cart;
    }

    /** Waits for the view to show text. */
    static void assertText(View root, int id, String text) {
        waitFor(() -> text.equals(text(root, id)), WAIT);
        assertEquals(text, text(root, id));
    }

    static boolean noDialogShows(String text) {
        return waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null) {
                    return false;
                }
            }
            return true;
        }, WAIT);
    }

    /** Scrolls to the end of the list until it holds count rows (loading the pages on the way). */
    static List<?> loadTo(RecyclerView list, int count) {
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        long end = System.currentTimeMillis() + WAIT;
        while (data.size() < count && System.currentTimeMillis() < end) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> false, 200);
            data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        }
        waitFor(() -> false, 300);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }
}
