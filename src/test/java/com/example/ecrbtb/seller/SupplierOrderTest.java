/*
 * Robolectric tests for the supplier side, logged in with flag 2. They cover confirming that a
 * payment has arrived from the list, which detail buttons a manager account and the
 * "xianguo_clerk" account see, and shipping part of an order from a chosen batch. openList waits
 * for D202400000023 before returning. openDetail starts the detail screen with the "order_num"
 * extra and waits until the screen shows that number. footer picks an order's button row by its
 * bound Order. After each action the tests read the stored orders and batches records back.
 */
package com.example.ecrbtb.seller;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.supplier.order.SupplierDeliveryActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderDetailActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The supplier's orders: list, detail, confirming a payment, permissions, shipping (jobs 5 and 6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class SupplierOrderTest {

    /**
     * Logs in before the launch so the list loads for that account; the wait for D202400000023
     * makes sure rows exist before footer is used.
     */
    static SupplierOrderListActivity openList(String account) {
        SellerUi.login(2, account);
        SupplierOrderListActivity list = launch(SupplierOrderListActivity.class);
        assertTrue(shows(list.findViewById(R.id.rv_content), "订单号：D202400000023"));
        return list;
    }

    static View footer(RecyclerView rows, String oddNumber) {
        // Footer rows are bound to the Order itself, so matching on OddNumber finds the row that
        // holds btn_account and btn_delivery.
        return row(rows, o -> o instanceof Order && oddNumber.equals(((Order) o).OddNumber));
    }

    static SupplierOrderDetailActivity openDetail(String oddNumber) {
        Intent intent = new Intent(app(), SupplierOrderDetailActivity.class).putExtra("order_num", oddNumber);
        SupplierOrderDetailActivity detail = launch(SupplierOrderDetailActivity.class, intent);
        // order_no may not exist until the detail layout is in place, so the null check keeps the
        // poll from failing before the number can be compared.
        assertTrue(waitFor(() -> detail.findViewById(R.id.order_no) != null
                && oddNumber.equals(text(detail.getWindow().getDecorView(), R.id.order_no)), WAIT));
        return detail;
    }

    @Test
    public void theSupplierConfirmsAPaymentAndOnlyPermittedManagersMayShip() {
        SupplierOrderListActivity list = openList("xianguo");
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_content);
        // Rows show the "【自配】" tag for this supplier's orders.
        assertTrue(visibleTexts(rows).contains("【自配】"));
        click(footer(rows, "D202400000023").findViewById(R.id.btn_account));
        tap(dialogWith("您确定订单款项已入账吗?"), "确定");
        assertTrue(toastShows("入账成功"));
        // Confirming the payment sets PayStatus to 1, and the list then hides the button for that
        // order once it refreshes.
        assertEquals(1, number("orders", 23, "PayStatus"));
        assertTrue(waitFor(() -> footer(rows, "D202400000023").findViewById(R.id.btn_account).getVisibility() == View.GONE,
                WAIT));

        SupplierOrderDetailActivity detail = openDetail("D202400000002");
        // The manager account sees the ship button and the invoice block on order 2.
        assertEquals("下单商家", text(detail.getWindow().getDecorView(), R.id.tv_member));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_confirm_deliver).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.invoice_layout).getVisibility());

        // Logging in again as the clerk account with the same flag is expected to hide the ship
        // button, so the button depends on the account.
        SellerUi.login(2, "xianguo_clerk");
        SupplierOrderDetailActivity clerk = openDetail("D202400000002");
        assertEquals(View.GONE, clerk.findViewById(R.id.btn_confirm_deliver).getVisibility());
    }

    @Test
    public void theSupplierShipsPartOfAnOrderFromABatchAfterConfirming() {
        SupplierOrderListActivity list = openList("xianguo");
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_content);
        click(footer(rows, "D202400000002").findViewById(R.id.btn_delivery));

        SupplierDeliveryActivity delivery = opened(SupplierDeliveryActivity.class);
        View form = delivery.getWindow().getDecorView();
        assertTrue(shows(form, "海南香蕉"));
        // The form starts with the logistics name filled in and the order number as the shipment
        // number.
        assertEquals("自有物流", text(form, R.id.tv_express));
        assertEquals("D202400000002", text(form, R.id.et_number));
        // Committing before any quantity is chosen is refused.
        click(delivery.findViewById(R.id.btn_commit_delivery));
        assertTrue(toastShows("请先选择发货数量！"));

        tap(form, "选择批次号");
        View batches = dialogWith("B20240102");
        click(batches.findViewById(R.id.btn_confirm));
        assertTrue(shows(form, "B20240102"));
        // Picking batch B20240102 fills a count of 3, and the minus button lowers it to 2.
        assertEquals("3", text(form, R.id.et_count));
        click(delivery.findViewById(R.id.btn_count_minus));
        click(delivery.findViewById(R.id.btn_commit_delivery));
        // Sending fewer than all items asks whether to ship in several parts.
        tap(dialogWith("此订单商品未全部发货，确认分多次发货吗？"), "确定");
        assertTrue(toastShows("确认发货成功"));

        JsonObject order = record("orders", "Id", 2);
        // After the partial shipment the order's Status is 10 and the first item's SendCount is
        // 2.0.
        assertEquals(10, order.get("Status").getAsInt());
        assertEquals(2.0, order.getAsJsonArray("Items").get(0).getAsJsonObject().get("SendCount").getAsDouble(), 0.001);
        JsonArray dispatches = order.getAsJsonArray("Dispatches");
        // The newest dispatch is the last one in the array.
        JsonObject sent = dispatches.get(dispatches.size() - 1).getAsJsonObject();
        assertEquals("自有物流", sent.get("LogisticsName").getAsString());
        assertEquals("B20240102", sent.getAsJsonArray("Goods").get(0).getAsJsonObject().get("BatchNumber").getAsString());
        // The two units shipped from batch B20240102 come out of batch record 3, whose Stock is
        // expected to be 58.0.
        assertEquals(58.0, amount("batches", 3, "Stock"), 0.001);
    }
}
