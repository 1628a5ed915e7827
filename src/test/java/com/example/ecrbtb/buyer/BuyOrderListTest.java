/*
 * Exercises the store's purchase order list. It covers opening the list from the main screen's
 * merchant link, filtering by status and searching by number, the status shown for a transfer
 * awaiting entry, recovery from an offline start and paging, merged payment of orders with one pay
 * type, and buying an order's goods again. The header and footer helpers find the row bound to an
 * order's TradeOrder or Order item. openList and openFromLink wait until order 13's number shows,
 * so later checks run on a loaded list. Several tests first alter the stored data with change
 * before the screen loads it.
 */
package com.example.ecrbtb.buyer;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity;
import com.example.ecrbtb.mvp.buyorder_list.adapter.BuyOrderListAdapter;
import com.example.ecrbtb.mvp.buyorder_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.shopping.ShoppingFragment;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class BuyOrderListTest {

    /**
     * Finds the view of the row whose item is a TradeOrder with this number. The list holds these
     * header items beside Order footer items, so the type check keeps the cast from failing.
     */
    static View header(RecyclerView list, String oddNumber) {
        return row(list, item -> item instanceof TradeOrder && oddNumber.equals(((TradeOrder) item).Order.OddNumber));
    }

    /**
     * Runs the same search over Order items, which back each order's footer row with its action
     * buttons.
     */
    static View footer(RecyclerView list, String oddNumber) {
        return row(list, item -> item instanceof Order && oddNumber.equals(((Order) item).OddNumber));
    }

    /**
     * Logs in, launches the list directly and waits for order 13 to show before returning.
     */
    static BuyOrderListActivity openList() {
        BuyerUi.loginStore();
        BuyOrderListActivity list = launch(BuyOrderListActivity.class);
        assertTrue(shows(list.findViewById(R.id.rv_content), "订单号：D202400000013"));
        return list;
    }

    /** The list as the merchant link on the main screen opens it, once its rows are in. */
    static BuyOrderListActivity openFromLink(MainActivity main) {
        // Goes through the main screen's URL handling with the merchant order list page, which
        // must lead to BuyOrderListActivity.
        main.startWebUrlOrActivity(Constants.BASE_URL + "webstore/supplier/orderlist.aspx");
        BuyOrderListActivity list = opened(BuyOrderListActivity.class);
        assertTrue(shows(list.findViewById(R.id.rv_content), "订单号：D202400000013"));
        return list;
    }

    @Test
    public void theMerchantLinkOpensTheStoresOrdersWhichFilterByStatusAndKeyword() {
        BuyerUi.loginStore();
        BuyOrderListActivity list = openFromLink(launch(MainActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_content);
        List<String> texts = visibleTexts(rows);
        assertTrue(texts.contains("订单号：D202400000001"));
        // Order 8 belongs to another store and must be left out. Order 5's header shows its void
        // status and its cancel reason, and order 4's footer sums its goods as 2 kinds and 6
        // pieces.
        assertFalse("another store's order", texts.contains("订单号：D202400000008"));
        assertTrue(visibleTexts(header(rows, "D202400000005")).contains("已作废"));
        assertTrue(visibleTexts(header(rows, "D202400000005")).contains("买错了"));
        assertTrue(visibleTexts(footer(rows, "D202400000004")).contains("共2种货品，6件"));

        click(list.findViewById(R.id.layout_all_order));
        // Choosing the pending-payment filter, whose label carries its count of 3, drops order 4.
        // It leaves three items of type 0, which is the count this test reads as the number of
        // orders.
        tap(dialogWith("待付款(3)"), "待付款(3)");
        assertTrue(waitFor(() -> !visibleTexts(rows).contains("订单号：D202400000004"), WAIT));
        assertEquals("待付款", text(list, R.id.tv_all_order));
        assertEquals(3, ((BuyOrderListAdapter) rows.getAdapter()).getItemCountByType(0));

        // The keyword is typed with spaces around it, yet the search must still match exactly one
        // order, 12. The clear icon appears as soon as there is text.
        type(list, R.id.edt_search, " D202400000012 ");
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_search_clear).getVisibility());
        click(list.findViewById(R.id.btn_search));
        assertTrue(waitFor(() -> ((BuyOrderListAdapter) rows.getAdapter()).getItemCountByType(0) == 1, WAIT));
        assertTrue(visibleTexts(rows).contains("订单号：D202400000012"));

        // Clearing empties the box and hides the icon, but it does not reload the list, so the
        // count stays at the single search result.
        click(list.findViewById(R.id.iv_search_clear));
        assertEquals("", text(list, R.id.edt_search));
        assertEquals(View.GONE, list.findViewById(R.id.iv_search_clear).getVisibility());
        assertEquals(1, ((BuyOrderListAdapter) rows.getAdapter()).getItemCountByType(0));
    }

    @Test
    public void aTransferAwaitingEntryTakesNoStatusFromTheRowShownBefore() {
        BuyerUi.loginStore();
        // Turns order 2 into a bank transfer awaiting entry, with PayStatus 2 and PayTypeId 4,
        // before the list loads it.
        change(state -> {
            JsonObject order = state.find("orders", "Id", 2);
            order.addProperty("PayStatus", 2);
            order.addProperty("PayTypeId", 4);
            order.addProperty("PayName", "转账汇款");
        });
        BuyOrderListActivity list = launch(BuyOrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "订单号：D202400000013"));

        // Searching narrows the list to order 2. Its header must then show an empty status, with
        // no text kept from a row bound earlier.
        type(list, R.id.edt_search, "D202400000002");
        click(list.findViewById(R.id.btn_search));
        assertTrue(waitFor(() -> ((BuyOrderListAdapter) rows.getAdapter()).getItemCountByType(0) == 1, WAIT));
        assertEquals("", text(header(rows, "D202400000002"), R.id.tv_status));
    }

    @Test
    public void anOfflineOpenOffersARetryAndPullingOrScrollingLoadsTheRest() {
        BuyerUi.loginStore();
        // Adds 12 copies of order 1 with Ids 101 to 112. Numbers below 10 get a zero pad, so Id
        // 101 becomes D202400000101 and Id 110 becomes D202400000110.
        change(state -> {
            JsonObject first = state.find("orders", "Id", 1);
            for (int id = 101; id <= 112; id++) {
                JsonObject copy = first.deepCopy();
                copy.addProperty("Id", id);
                copy.addProperty("OddNumber", "D2024000001" + (id - 100 < 10 ? "0" : "") + (id - 100));
                state.list("orders").add(copy);
            }
        });
        // Starting offline shows the no-network toast and a retry view inside fl_container. The
        // retry view is found while offline and clicked after going back online.
        online(false);
        BuyOrderListActivity list = launch(BuyOrderListActivity.class);
        assertEquals("客官，你的网络不给力！", toast());
        View retry = withText(list.findViewById(R.id.fl_container), "重新加载");
        online(true);
        click(retry);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        BuyOrderListAdapter adapter = (BuyOrderListAdapter) rows.getAdapter();
        // The first load shows 20 orders. Scrolling to the last item loads the next page and
        // brings the total to 22.
        assertTrue(waitFor(() -> adapter.getItemCountByType(0) == 20, WAIT));

        rows.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(waitFor(() -> adapter.getItemCountByType(0) == 22, WAIT));

        // Voids order 110 in the data. A pull-to-refresh must then show it as void and leave the
        // refresh indicator stopped.
        change(state -> state.find("orders", "Id", 110).addProperty("Status", 8));
        pullToRefresh(list.findViewById(R.id.swipe_refresh));
        assertTrue(waitFor(() -> visibleTexts(header(rows, "D202400000110")).contains("已作废"), WAIT));
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh)).isRefreshing());
    }

    @Test
    public void ordersOfOnePayTypeAreTickedAndPaidTogetherAtTheCashierAndStayUnpaid() {
        // Ticking order 1 shows the merge bar. Adding order 12 makes the total 160.42, which is
        // the 100.42 due on order 12 plus 60.00 on order 1.
        BuyOrderListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        click(header(rows, "D202400000001").findViewById(R.id.pay_check));
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_bottom_btn).getVisibility());
        click(header(rows, "D202400000012").findViewById(R.id.pay_check));
        assertTrue(text(list, R.id.tv_total_price).contains("160.42"));

        // Order 13 has a different pay type, so ticking it is refused with a toast. Its box is
        // unticked again and the total does not change.
        CheckBox credit = header(rows, "D202400000013").findViewById(R.id.pay_check);
        click(credit);
        assertEquals("非一种支付方式不能合并付款", toast());
        assertFalse(credit.isChecked());
        assertTrue(text(list, R.id.tv_total_price).contains("160.42"));

        clickOnly(list.findViewById(R.id.btn_merge_pay));
        String url = startedWebPage();
        // Merged payment passes both Ids and both numbers, each pair joined by a comma, to the
        // cashier page together with the 160.42 total.
        assertTrue(url, url.startsWith(Constants.BASE_URL + "Pay/Cashier.aspx?data=20|2|1|1|1|1|1|0|1,12|D202400000001,D202400000012|160.42|1|0|"));

        // Pausing and resuming the list, as happens when coming back from the cashier unpaid,
        // clears the selection bar. Order 12 still reads pending payment and its stored PayStatus
        // is 0.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertTrue(waitFor(() -> list.findViewById(R.id.layout_bottom_btn).getVisibility() == View.GONE, WAIT));
        assertTrue(visibleTexts(header(rows, "D202400000012")).contains("待付款"));
        assertEquals(0, number("orders", 12, "PayStatus"));

        // The single-order pay button in the footer then sends only order 12 and its 100.42.
        clickOnly(footer(rows, "D202400000012").findViewById(R.id.btn_pay));
        assertTrue(startedWebPage().contains("data=20|2|0|1|1|2|2|0|12|D202400000012|100.42|1|0|"));
    }

    @Test
    public void buyingAgainFillsTheCartAndSwitchesToTheCartTab() {
        BuyerUi.loginStore();
        MainActivity main = launch(MainActivity.class);
        BuyOrderListActivity list = openFromLink(main);
        RecyclerView rows = list.findViewById(R.id.rv_content);

        // Order 5's goods cannot be added to the cart, so a failure toast appears and the list
        // stays open.
        click(footer(rows, "D202400000005").findViewById(R.id.btn_againbuy));
        assertTrue("goods off the shelf", toastShows("加入进货车失败"));
        assertFalse(list.isFinishing());

        // Order 4 succeeds, so the list finishes, and after advance(500) the main screen must show
        // its ShoppingFragment.
        click(footer(rows, "D202400000004").findViewById(R.id.btn_againbuy));
        assertTrue(toastShows("加入进货车成功"));
        assertTrue(list.isFinishing());
        advance(500);
        assertTrue(waitFor(() -> shown(main, ShoppingFragment.class) != null, WAIT));
        // The cart for UserId 1 then holds 4 lines, and the line for GoodsId 3 has quantity 4.
        assertEquals(4, records("carts", l -> l.get("UserId").getAsInt() == 1).size());
        assertEquals(4, records("carts", l -> l.get("GoodsId").getAsInt() == 3
                && l.get("UserId").getAsInt() == 1).get(0).get("Quantity").getAsInt());
    }
}
