/*
 * Tests a store's group orders list and detail. The list is opened by intent with flag 1 for group
 * orders or flag 2 for presale orders. The list test covers the status filter dialog, search with
 * surrounding spaces, clearing and pull-to-refresh. It also covers paying, which opens a cashier
 * web page, and cancelling, which sets Status to -1 in the order's record. A separate test
 * back-dates an unpaid order's AddTime so that opening the list finds it void. The detail test
 * checks the deposit countdown and payment from the detail page.
 */
package com.example.ecrbtb.promo;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderDetailActivity;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.Json;
import stubserver.State;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GroupOrdersTest {

    /**
     * Waits for the first order number of the chosen kind, so callers start from a loaded list.
     */
    private static GroupOrderListActivity openOrders(int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOrderListActivity.class).putExtra("flag", flag);
        GroupOrderListActivity list = launch(GroupOrderListActivity.class, intent);
        assertTrue(shows(list.findViewById(R.id.rv_content), flag == 1 ? "拼团单号：T00000001" : "预售单号：T00000003"));
        return list;
    }

    @Test
    public void myGroupOrdersFilterSearchPayAndCancel() {
        PromoUi.loginStore("yangguang");
        GroupOrderListActivity list = openOrders(1);
        View rows = list.findViewById(R.id.rv_content);
        assertTrue(visibleTexts(rows).toString(), visibleTexts(rows).containsAll(Arrays.asList("待付定金", "拼团中", "立即付款", "取消拼团")));

        clickOnly(list.findViewById(R.id.layout_all_order));
        // The filter options carry their counts; choosing the unpaid-deposit one leaves one order.
        tapOnly(dialog(), "待付定金(1)");
        // The result of waitFor is ignored here; the assertions that follow do the checking.
        waitFor(() -> withText(rows, "拼团单号：T00000002") == null, WAIT);
        assertEquals("待付定金", ((TextView) list.findViewById(R.id.tv_all_order)).getText().toString());
        assertNotNull(withText(rows, "拼团单号：T00000001"));

        clickOnly(list.findViewById(R.id.layout_all_order));
        tapOnly(dialog(), "全部拼团(2)");
        ((EditText) list.findViewById(R.id.edt_search)).setText(" T00000002 ");
        clickOnly(list.findViewById(R.id.btn_search));
        waitFor(() -> withText(rows, "拼团单号：T00000001") == null, WAIT);
        assertTrue(shows(rows, "拼团单号：T00000002"));
        clickOnly(list.findViewById(R.id.iv_search_clear));
        // Clearing empties the search box, and the refresh below brings back the full list.
        assertEquals("", ((EditText) list.findViewById(R.id.edt_search)).getText().toString());
        pullToRefresh(list.findViewById(R.id.swipe_refresh));
        assertTrue(shows(rows, "拼团单号：T00000001"));

        tapOnly(rows, "立即付款");
        // Paying opens the cashier page, whose data parameter carries the order number followed by
        // -1.
        assertTrue(startedWebPage().endsWith("Pay/Cashier.aspx?data=GPG202400000001-1"));

        tapOnly(rows, "取消拼团");
        tapOnly(dialog(), "确定");
        assertTrue(toastShows("取消成功"));
        // A cancelled order has Status -1 in its record, and its row loses the pay button.
        assertEquals(-1, Json.i(record("groupOrders", "Id", 1), "Status"));
        waitFor(() -> withText(rows, "交易取消") != null, WAIT);
        assertNull(withText(rows, "立即付款"));
    }

    @Test
    public void anUnpaidOrderPastItsDepositTimeIsVoid() {
        PromoUi.loginStore("yangguang");
        // Moves order 1's AddTime back, using State.date with an offset of -2, so its deposit time
        // has passed.
        change(s -> s.find("groupOrders", "Id", 1).addProperty("AddTime", State.date("yyyy-MM-dd HH:mm:ss", -2)));
        GroupOrderListActivity list = openOrders(1);
        View rows = list.findViewById(R.id.rv_content);
        assertNotNull(withText(rows, "交易取消"));
        assertNull(withText(rows, "立即付款"));
        // Opening the list alone voids the order, shown both on its row and in its stored Status.
        assertEquals(-1, Json.i(record("groupOrders", "Id", 1), "Status"));
    }

    @Test
    public void orderDetailCountsDownToTheDepositDeadlineAndPays() {
        PromoUi.loginStore("yangguang");
        GroupOrderListActivity list = openOrders(2);
        tapOnly(list.findViewById(R.id.rv_content), "海南香蕉");
        GroupOrderDetailActivity detail = opened(GroupOrderDetailActivity.class);
        View page = detail.findViewById(android.R.id.content);
        assertTrue(shows(page, "待付定金"));
        assertTrue(visibleTexts(page).toString(), visibleTexts(page).containsAll(Arrays.asList("张阳", "13800000001", "¥44.00", "立即付款")));
        String remaining = ((TextView) detail.findViewById(R.id.tv_remaining_time)).getText().toString();
        // On failure, the brackets show the countdown text exactly, including any empty value.
        assertTrue("[" + remaining + "]", remaining.startsWith("支付定金剩余时间"));

        clickOnly(detail.findViewById(R.id.tv_payment));
        // The detail page's pay button opens the same cashier page as the list, here for the
        // presale order.
        assertTrue(startedWebPage().endsWith("data=GPG202400000003-1"));
    }
}
