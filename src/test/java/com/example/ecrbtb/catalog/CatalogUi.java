package com.example.ecrbtb.catalog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.MyApplication;
import com.google.gson.JsonObject;

import java.util.List;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertNotNull;

/** Drives the catalogue screens as a user does: log in, open, tap, type, read. */
final class CatalogUi {

    private CatalogUi() {
    }

    /** The stand-in at its seed, the store account logged in through the app's own login code, and the mall settings loaded. */
    static void loginStore(String account) {
        server();
        loginByBiz(1, account, null);
        loadConfigs();
    }

    static void loadConfigs() {
        loadSettings(false, () -> MyApplication.getInstance().getCoreConfig() != null
                && MyApplication.getInstance().getProductConfig() != null);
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

    /** What the store has of the goods in the stand-in's cart (0 without a line). */
    static double cartQuantity(int storeId, int goodsId) {
        List<JsonObject> lines = records("carts", l -> Json.i(l, "UserId") == storeId && Json.i(l, "GoodsId") == goodsId);
        return lines.isEmpty() ? 0 : Json.d(lines.get(0), "Quantity");
    }
}
