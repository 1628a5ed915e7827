/*
 * Covers group buys from a store's side. The list has two tabs, running and upcoming, switched
 * through BottomBar children 0 and 1. The detail page sets quantities per spec, and the
 * confirmation screen receives a GroupOrder in the order_data extra. openList and openMangoGroup
 * are the shared entry points, each waiting for its data to show before returning. Several tests
 * edit groupBuys through change() before opening the list. This makes a group start a minute
 * ahead, and advance then moves the app's clock past that start to watch the row switch from
 * upcoming to running.
 */
package com.example.ecrbtb.promo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupListActivity;
import com.example.ecrbtb.mvp.group_list.GroupOrderActivity;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A 1600dp-tall screen lets the list and detail pages lay out more rows at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GroupBuyTest {

    /**
     * Returns only once the list shows the mango group, so callers start from loaded data.
     */
    private static GroupListActivity openList() {
        GroupListActivity list = launch(GroupListActivity.class);
        assertTrue(shows(list.findViewById(R.id.rv_content), "广西芒果"));
        return list;
    }

    /** The detail of the running mango group, reached from the list. */
    private static GroupDetailActivity openMangoGroup() {
        GroupListActivity list = openList();
        tapOnly(list.findViewById(R.id.rv_content), "广西芒果");
        GroupDetailActivity detail = opened(GroupDetailActivity.class);
        // Waits for the first spec row, so callers can reach the quantity controls of child 0
        // safely.
        assertTrue(shows(detail.findViewById(R.id.rv_spec), "5斤装"));
        return detail;
    }

    @Test
    public void groupListShowsRunningAndUpcomingTabsAndOpensARunningGroupAtTheStoresOrderLimit() {
        PromoUi.loginStore("yangguang");
        GroupListActivity list = openList();
        View rows = list.findViewById(R.id.rv_content);
        // The running row shows its price, a join button and the quantity already joined.
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("¥33.00", "去拼团", "已拼20斤")));
        // The rice group is upcoming in the seed data, so it is absent from the running tab.
        assertNull(withText(rows, "东北长粒香米"));

        clickOnly(((BottomBar) list.findViewById(R.id.bottom_bar)).getChildAt(1));
        assertTrue(shows(rows, "东北长粒香米"));
        assertNotNull(withText(rows, "即将开始"));
        assertNull(withText(rows, "广西芒果"));

        clickOnly(((BottomBar) list.findViewById(R.id.bottom_bar)).getChildAt(0));
        assertTrue(shows(rows, "广西芒果"));
        tapOnly(rows, "广西芒果");
        GroupDetailActivity detail = opened(GroupDetailActivity.class);
        assertTrue(shows(detail.findViewById(R.id.toolbar), "广西芒果"));
        // yangguang has as many orders of this group as it allows
        TextView buy = (TextView) detail.findViewById(R.id.tv_group_buy);
        // The button text is compared with the amount_of_purchase string resource; it changes only
        // once this store's past orders of the group are known, hence waitFor.
        assertTrue(waitFor(() -> buy.getText().toString().equals(detail.getString(R.string.amount_of_purchase)), WAIT));
    }

    @Test
    public void anUpcomingGroupTurnsRunningWhenItsCountdownEnds() {
        PromoUi.loginStore("yangguang");
        // begins in a minute: listed among the upcoming ones
        long begin = System.currentTimeMillis() + 60000;
        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(begin));
        change(s -> s.find("groupBuys", "Id", 2).addProperty("BeginTime", soon));
        GroupListActivity list = openList();
        clickOnly(((BottomBar) list.findViewById(R.id.bottom_bar)).getChildAt(1));
        View rows = list.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "即将开始"));
        // the row's countdown runs on the app's clock and turns the row running when it ends
        advance(61000);
        assertTrue(shows(rows, "去拼团"));
        // No one has joined the rice group yet, and its unit differs from the mango's, so zero
        // bags are shown.
        assertNotNull(withText(rows, "已拼0袋"));
    }

    @Test
    public void oneClickGroupChecksTheQuantityAndOpensTheConfirmation() {
        PromoUi.loginStore("heping");
        GroupDetailActivity detail = openMangoGroup();
        View page = detail.findViewById(R.id.fl_root);
        // On failure, the message prints every visible text so a missing label is easy to find.
        assertTrue(visibleTexts(page).toString(), visibleTexts(page).containsAll(
                Arrays.asList("¥33.00", "（3斤成团）", "已拼20斤，当前拼团价¥33.00", "1斤以上", "10斤以上")));
        View buy = detail.findViewById(R.id.tv_group_buy);
        assertEquals("一键拼团", ((TextView) buy).getText().toString());

        clickOnly(buy);
        // Buying with no quantity chosen gives the empty_order toast.
        assertEquals(detail.getString(R.string.empty_order), toast());

        RecyclerView specs = (RecyclerView) detail.findViewById(R.id.rv_spec);
        View add = specs.getChildAt(0).findViewById(R.id.btn_count_add);
        clickOnly(add);
        // Two taps on add give quantity 2; at ¥33.00 each the order totals 66.0, checked below.
        clickOnly(add);
        clickOnly(buy);
        GroupOrderActivity confirm = opened(GroupOrderActivity.class);
        GroupOrder order = confirm.getIntent().getParcelableExtra("order_data");
        assertEquals(2, order.TotalQuantity);
        assertEquals(66.0, order.TotalAmount, 0.001);
        View screen = confirm.findViewById(android.R.id.content);
        assertTrue(shows(screen, "拼团确认"));
        assertNotNull(withText(screen, "广西芒果"));
        assertNotNull(withText(screen, "提交拼团"));
    }

    @Test
    public void aTypedQuantityReachesTheConfirmation() {
        PromoUi.loginStore("heping");
        GroupDetailActivity detail = openMangoGroup();
        RecyclerView specs = (RecyclerView) detail.findViewById(R.id.rv_spec);
        type(specs.getChildAt(0), R.id.et_count, "3");
        // The 2000 ms advance lets the typed count take effect before buying; 3 at ¥33.00 gives
        // 99.0.
        advance(2000);
        clickOnly(detail.findViewById(R.id.tv_group_buy));
        GroupOrderActivity confirm = opened(GroupOrderActivity.class);
        GroupOrder order = confirm.getIntent().getParcelableExtra("order_data");
        assertEquals(3, order.TotalQuantity);
        assertEquals(99.0, order.TotalAmount, 0.001);
        assertTrue(shows(confirm.findViewById(android.R.id.content), "X3斤"));
    }

    @Test
    public void anUpcomingRowScrolledOutOfSightMayStartWithoutCrashingTheList() {
        PromoUi.loginStore("yangguang");
        long begin = System.currentTimeMillis() + 60000;
        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(begin));
        // a page of upcoming groups, more than the screen holds
        change(s -> {
            JsonObject rice = s.find("groupBuys", "Id", 2);
            rice.addProperty("BeginTime", soon);
            // Ids 10 to 28 add 19 copies, making 20 upcoming rows with the original, more than one
            // screen shows.
            for (int id = 10; id < 29; id++) {
                JsonObject copy = rice.deepCopy();
                copy.addProperty("Id", id);
                s.list("groupBuys").add(copy);
            }
        });
        GroupListActivity list = openList();
        clickOnly(((BottomBar) list.findViewById(R.id.bottom_bar)).getChildAt(1));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "即将开始"));
        // Scrolls to the last row so earlier rows leave the screen while their countdowns are
        // still running.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        step();
        advance(61000);
        // Reaching this assertion shows the list survived the start of the groups whose rows were
        // out of view.
        assertTrue(shows(rows, "去拼团"));
    }
}
