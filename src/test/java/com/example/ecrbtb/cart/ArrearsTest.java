/*
 * Drives the arrears list screen against the test server's orders, after a store logs in. The
 * first test searches, ticks, opens and pays the seeded unpaid order D202400000013. The other two
 * tests add unpaid orders with addArrear inside change() and then launch the list. They check that
 * scrolling loads every page exactly once, and that ticks and the payable total survive both
 * reopening the screen and loading a later page.
 */
package com.example.ecrbtb.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.arrears.ArrearsListActivity;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.Json;
import stubserver.State;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ArrearsTest {

    /** A credit order of store 1 not paid yet. */
    private static void addArrear(State s, int id, double payables) {
        // The order number is "D2024" followed by 80000000 + id, so id 100 gives D202480000100.
        // That keeps added orders apart from the seeded D202400000013, and a search for "0013"
        // still matches only the seeded one. Payables becomes the ¥ amount each row shows.
        s.list("orders").add(Json.obj("Id", id, "OddNumber", "D2024" + (80000000 + id), "FKFlag", 2, "FKId", 2, "FromFKFlag", 1,
                "FromFKId", 1, "Status", 1, "PayStatus", 0, "PayTypeId", 3, "Payables", payables,
                "AddTime", "2020-01-01 00:00:00", "Items", new com.google.gson.JsonArray()));
    }

    @Test
    public void theStoresArrearsAreSearchedTickedOpenedAndPaid() {
        CartUi.loginStore();
        // The list is read straight after launch; shows() is relied on to wait until the first
        // page has arrived.
        ArrearsListActivity arrears = launch(ArrearsListActivity.class);
        View page = arrears.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) arrears.findViewById(R.id.recycler);
        assertTrue(shows(list, "订单编号：D202400000013"));
        assertTrue(shows(list, "¥68.00"));

        // "D9" matches no order number, so the list must fall back to its empty-state text.
        type(page, R.id.edt_search, "D9");
        click(arrears.findViewById(R.id.btn_search));
        assertTrue(shows(page, "暂无欠款订单"));
        type(page, R.id.edt_search, "0013");
        click(arrears.findViewById(R.id.btn_search));
        assertTrue(shows(list, "订单编号：D202400000013"));

        // Paying with nothing ticked is refused with a toast, before any order is ticked below.
        click(arrears.findViewById(R.id.tv_payment));
        assertTrue(toastShows("请选择要支付的订单"));
        // Ticking the single ¥68.00 row makes the payable total equal that one order.
        click(rowWith(list, "订单编号：D202400000013").findViewById(R.id.order_check));
        assertEquals("应付金额：¥68.00", text(page, R.id.tv_total));
        // Tapping the row body rather than its check box opens the order detail, keyed by the
        // order number.
        click(rowWith(list, "订单编号：D202400000013").findViewById(R.id.fl_item));
        assertEquals("D202400000013", opened(BuyOrderDetailActivity.class).getIntent().getStringExtra("order_num"));
        click(arrears.findViewById(R.id.tv_payment));
        assertEquals(Constants.BASE_URL + "Pay/Cashier.aspx?data=D202400000013",
                opened(MerchantWebActivity.class).getIntent().getStringExtra("merchant_url"));
    }

    @Test
    public void pagesAreNotRepeatedAndReopeningShowsNewArrears() {
        CartUi.loginStore();
        ArrearsListActivity first = launch(ArrearsListActivity.class);
        assertTrue(shows(first.findViewById(R.id.recycler), "订单编号：D202400000013"));
        // Finishing the first screen makes the next launch fetch the list again rather than reuse
        // the earlier rows.
        first.finish();
        // 25 more credit orders arrive; the list opened again shows them, page by page.
        change(s -> {
            for (int id = 100; id < 125; id++) {
                addArrear(s, id, 10);
            }
        });
        ArrearsListActivity arrears = launch(ArrearsListActivity.class);
        RecyclerView list = (RecyclerView) arrears.findViewById(R.id.recycler);
        // The first page must land before loadTo starts scrolling; loadTo scrolls to the last row
        // to trigger each further page.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() >= 20, WAIT));
        List<?> data = CartUi.loadTo(list, 26);
        assertEquals(26, data.size());
        Set<Integer> ids = new HashSet<>();
        for (Object order : data) {
            ids.add(((ArrearsOrder) order).Id);
        }
        // Loading 26 rows and getting 26 distinct Ids shows that no page was appended twice.
        assertEquals(26, ids.size());
        click(arrears.findViewById(R.id.cb_all));
        // Select-all covers every loaded row: the seeded 68 plus 25 × 10 gives 318.
        assertEquals("应付金额：¥318.00", text(arrears.getWindow().getDecorView(), R.id.tv_total));
    }

    @Test
    public void theLastOrderLoadsAndTheTickedTotalStays() {
        CartUi.loginStore();
        // 21 arrears in all: one more than a page.
        change(s -> {
            // Ids 100 to 119 add 20 orders, which with the seeded one makes 21.
            for (int id = 100; id < 120; id++) {
                addArrear(s, id, 10);
            }
        });
        ArrearsListActivity arrears = launch(ArrearsListActivity.class);
        RecyclerView list = (RecyclerView) arrears.findViewById(R.id.recycler);
        assertTrue(shows(list, "订单编号：D202400000013"));
        click(rowWith(list, "订单编号：D202400000013").findViewById(R.id.order_check));
        assertEquals("应付金额：¥68.00", text(arrears.getWindow().getDecorView(), R.id.tv_total));
        // Loading the 21st row, which sits on the second page, must leave the earlier tick and its
        // ¥68.00 total unchanged.
        assertEquals(21, CartUi.loadTo(list, 21).size());
        assertEquals("应付金额：¥68.00", text(arrears.getWindow().getDecorView(), R.id.tv_total));
    }
}
