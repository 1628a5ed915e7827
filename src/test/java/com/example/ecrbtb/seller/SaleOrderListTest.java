/*
 * Robolectric tests that log in as the store account "yangguang" and drive the sales order list as
 * a user does, then check both the screen and the stored orders records. Every test starts in
 * openList, which logs in through SellerUi.login with flag 1 and waits for D202400000022 to show,
 * so rows exist before anything looks them up. The first test covers the status filter, the search
 * and the detail screen. The second uses one order's footer buttons in turn: price adjustment,
 * cashier and cancel, then approves another order's cancel request. header and footer find the
 * view for an order by the item bound to its row, a SaleOrder for the header and an Order for the
 * footer.
 */
package com.example.ecrbtb.seller;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderDetailActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;
import com.example.ecrbtb.mvp.saleorder_list.bean.SaleOrder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The store's sales: list, filter, search, and the actions of its rows (jobs 1 and 3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class SaleOrderListTest {

    /**
     * Waits for D202400000022, the first number the list shows, so callers can look up rows
     * without polling for the first load.
     */
    static SaleOrderListActivity openList() {
        SellerUi.login(1, "yangguang");
        SaleOrderListActivity list = launch(SaleOrderListActivity.class);
        assertTrue(shows(list.findViewById(R.id.rv_content), "订单号：D202400000022"));
        return list;
    }

    /**
     * Each order has a header row, bound to a SaleOrder that wraps the Order, and a footer row
     * bound to the Order itself; this matches on the wrapped order's OddNumber.
     */
    static View header(RecyclerView rows, String oddNumber) {
        return row(rows, o -> o instanceof SaleOrder && oddNumber.equals(((SaleOrder) o).Order.OddNumber));
    }

    /**
     * Matches the footer row, where the action buttons such as btn_adjust_price, btn_cancel and
     * btn_audit_cancel live.
     */
    static View footer(RecyclerView rows, String oddNumber) {
        return row(rows, o -> o instanceof Order && oddNumber.equals(((Order) o).OddNumber));
    }

    /**
     * Keeps only the "订单号：" lines in the order they are displayed, so one list comparison checks
     * both which orders appear and their sequence.
     */
    private static List<String> numbers(RecyclerView rows) {
        return Arrays.asList(visibleTexts(rows).stream().filter(t -> t.startsWith("订单号：")).toArray(String[]::new));
    }

    @Test
    public void theSalesListFiltersByStatusSearchesAndOpensTheDetail() {
        SaleOrderListActivity list = openList();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_content);
        // All four seeded orders, in the order the list shows them before any filter.
        assertEquals(Arrays.asList("订单号：D202400000022", "订单号：D202400000021", "订单号：D202400000010",
                "订单号：D202400000009"), numbers(rows));
        // Order 22 has a cancel request, and its reason is shown in the row.
        assertTrue(visibleTexts(rows).contains("会员申请取消：不想要了"));

        // The status dialog labels carry counts; choosing "待发货(1)" should leave only
        // D202400000009.
        click(list.findViewById(R.id.layout_all_order));
        tap(dialogWith("待发货(1)"), "待发货(1)");
        assertEquals("待发货", text(list.getWindow().getDecorView(), R.id.tv_all_order));
        // The list reloads after the filter changes, so the result is polled up to WAIT rather
        // than read at once.
        assertTrue(waitFor(() -> numbers(rows).equals(Arrays.asList("订单号：D202400000009")), WAIT));

        click(list.findViewById(R.id.layout_all_order));
        // Goes back to all four orders first, so the search below runs without the status filter.
        tap(dialogWith("全部订单(4)"), "全部订单(4)");
        assertTrue(waitFor(() -> numbers(rows).size() == 4, WAIT));
        // The name is padded with spaces, yet the search below must still find exactly order 21.
        type(list.getWindow().getDecorView(), R.id.edt_search, " 陈静 ");
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_search_clear).getVisibility());
        click(list.findViewById(R.id.btn_search));
        assertTrue(waitFor(() -> numbers(rows).equals(Arrays.asList("订单号：D202400000021")), WAIT));

        // Tapping the header, not the footer, opens the detail; order 21 still owes 90.00 there
        // because no adjustment has been made yet.
        click(header(rows, "D202400000021"));
        SaleOrderDetailActivity detail = opened(SaleOrderDetailActivity.class);
        assertTrue(shows(detail.findViewById(R.id.tv_payables), "还需支付¥90.00"));
    }

    @Test
    public void rowActionsAdjustThePriceOnceOpenTheCashierCancelAndReviewACancelRequest() {
        SaleOrderListActivity list = openList();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_content);

        click(footer(rows, "D202400000021").findViewById(R.id.btn_adjust_price));
        View adjust = dialogWith("D202400000021");
        // A spread of -10 on the 90.00 payable stores 80.0 as Payables.
        type(adjust, R.id.et_spread_price, "-10");
        type(adjust, R.id.et_reason, "老客户优惠");
        click(adjust.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("调价成功"));
        JsonObject order = record("orders", "Id", 21);
        assertEquals(80.0, order.get("Payables").getAsDouble(), 0.001);
        // The reason is stored as Cause on the first entry of the order's Adjusts list.
        assertEquals("老客户优惠", order.getAsJsonArray("Adjusts").get(0).getAsJsonObject().get("Cause").getAsString());

        // A second adjustment on the same order is refused with a toast.
        click(footer(rows, "D202400000021").findViewById(R.id.btn_adjust_price));
        adjust = dialogWith("D202400000021");
        type(adjust, R.id.et_spread_price, "5");
        type(adjust, R.id.et_reason, "再调");
        click(adjust.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("只允许对订单调价一次"));

        // performClick returns true only when the button has a click listener, so this also checks
        // that the cashier button is wired.
        assertTrue(footer(rows, "D202400000021").findViewById(R.id.btn_cashier).performClick());
        Intent cashier = started();
        assertEquals(MerchantWebActivity.class.getName(), cashier.getComponent().getClassName());
        // The data prefix carries the order id 21, its number and the 80.0 payable left after the
        // adjustment.
        assertTrue(cashier.getStringExtra("merchant_url").startsWith(
                Constants.BASE_URL + "Pay/Cashier.aspx?data=20|4|0|4|503|1|1|7|21|D202400000021|80.0|0|1|"));

        // The cancel dialog is found by one of its reason options, which then becomes the stored
        // CancelReason.
        click(footer(rows, "D202400000021").findViewById(R.id.btn_cancel));
        click(dialogWith("客户不想购买").findViewById(R.id.btn_confirm));
        assertTrue(toastShows("订单取消成功"));
        // After the cancel, the stored Status of order 21 is expected to be 8.
        assertEquals(8, number("orders", 21, "Status"));
        assertEquals("客户不想购买", record("orders", "Id", 21).get("CancelReason").getAsString());

        View footer22 = footer(rows, "D202400000022");
        // Order 22 has a pending cancel request, so its footer hides delivery and offers the audit
        // button instead.
        assertEquals(View.GONE, footer22.findViewById(R.id.btn_delivery).getVisibility());
        click(footer22.findViewById(R.id.btn_audit_cancel));
        View audit = dialogWith("通过");
        type(audit, R.id.et_opinion, "同意");
        // Passing asks for a second confirmation before the request is sent.
        click(audit.findViewById(R.id.btn_passed));
        tap(dialogWith("您确定同意取消此订单吗？"), "确定");
        assertTrue(toastShows("订单取消审核成功"));
        assertEquals(8, number("orders", 22, "Status"));
        // Orders 21 and 22 are now both cancelled, so the label must appear exactly twice, and no
        // row offers the audit button any more.
        assertTrue(waitFor(() -> visibleTexts(rows).stream().filter("已作废"::equals).count() == 2, WAIT));
        assertFalse(visibleTexts(rows).contains("审核取消"));
    }

    @Test
    public void aSpreadOfOnlyAMinusSignIsAskedForAgain() {
        SaleOrderListActivity list = openList();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_content);
        click(footer(rows, "D202400000021").findViewById(R.id.btn_adjust_price));
        View adjust = dialogWith("D202400000021");
        type(adjust, R.id.et_spread_price, "-");
        type(adjust, R.id.et_reason, "老客户优惠");
        click(adjust.findViewById(R.id.btn_confirm));
        // A lone minus sign counts as no price, and Payables stays at 90.0 because nothing is
        // saved.
        assertTrue(toastShows("请输入调整价格"));
        assertEquals(90.0, amount("orders", 21, "Payables"), 0.001);
    }
}
