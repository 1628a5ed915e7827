/*
 * Covers the store's own returns and exchanges sent to suppliers. It tests the list with its
 * status filters, cancelling a pending application, paging after a failed refresh, shipping
 * exchange goods back, and confirming a refund and received exchange goods. openDetail opens a
 * return by number and waits for that number to show. Batch and courier dialogs are answered with
 * OrderRetreatTest's helpers, and the tests check status text, toasts, and the stored return and
 * batch records.
 */
package com.example.ecrbtb.buyer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatListAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The store's own returns: cancel, ship back, confirm the refund or the exchange goods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class RetreatListTest {

    /**
     * Works like OrderRetreatTest.openDetail but for RetreatDetailActivity; waiting for the number
     * means the detail has loaded.
     */
    static RetreatDetailActivity openDetail(String oddNumber) {
        BuyerUi.loginStore();
        Intent intent = new Intent(app(), RetreatDetailActivity.class).putExtra("order_num", oddNumber);
        RetreatDetailActivity detail = launch(RetreatDetailActivity.class, intent);
        assertTrue(waitFor(() -> text(detail, R.id.tv_retreat_no).equals(oddNumber), WAIT));
        return detail;
    }

    @Test
    public void theListShowsTheStoresReturnsAndAnApplicationIsCancelled() {
        BuyerUi.loginStore();
        RetreatListActivity list = launch(RetreatListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        // Rows show the supplier's name. R202400000006 is a return addressed to the store, so it
        // must be absent.
        assertTrue(shows(rows, "换货货号：R202400000009"));
        assertTrue(visibleTexts(rows).contains("供应商：粮油批发部"));
        assertFalse("a return to the store", visibleTexts(rows).contains("退货货号：R202400000006"));

        click(list.findViewById(R.id.layout_all_order));
        // The shipped/refunded filter, with a count of 2, drops R202400000008 and keeps
        // R202400000003.
        tap(dialogWith("已发货/退款(2)"), "已发货/退款(2)");
        assertTrue(waitFor(() -> !visibleTexts(rows).contains("换货货号：R202400000008"), WAIT));
        assertTrue(visibleTexts(rows).contains("退货货号：R202400000003"));

        click(list.findViewById(R.id.layout_all_order));
        tap(dialogWith("待审核(1)"), "待审核(1)");
        assertTrue(shows(rows, "退货货号：R202400000001"));
        // Under pending review only R202400000001 is left. Its footer opens the detail, whose
        // confirm button cancels the application.
        click(row(rows, item -> item instanceof Retreat).findViewById(R.id.footer_view));
        RetreatDetailActivity detail = opened(RetreatDetailActivity.class);
        assertTrue(waitFor(() -> "取消申请".equals(text(detail, R.id.btn_confirm)), WAIT));
        click(detail.findViewById(R.id.btn_confirm));
        tap(dialogWith("确定要取消此申请吗？"), "确定");
        assertTrue(toastShows("取消申请成功"));
        assertTrue(waitFor(() -> "已取消".equals(text(detail, R.id.tv_status)), WAIT));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom_btn).getVisibility());
        // After cancelling, the detail reads cancelled with no bottom buttons. The list behind it,
        // still on the pending filter, becomes empty.
        assertTrue("the list hears of it", waitFor(() -> visibleTexts(rows).isEmpty(), WAIT));
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void aFailedRefreshKeepsThePageCountSoLoadMoreAddsTheNextPage() {
        BuyerUi.loginStore();
        change(state -> {
            JsonObject first = state.find("retreats", "Id", 9);
            // Adds 45 copies of return 9 with Ids 201 to 245 and numbers such as R202400000201.
            for (int id = 201; id <= 245; id++) {
                JsonObject copy = first.deepCopy();
                copy.addProperty("Id", id);
                copy.addProperty("OddNumber", "R202400000" + id);
                state.list("retreats").add(copy);
            }
        });
        RetreatListActivity list = launch(RetreatListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        RetreatListAdapter adapter = (RetreatListAdapter) rows.getAdapter();
        // Pages arrive 20 at a time: 20 rows on open and 40 after scrolling to the end.
        assertTrue(waitFor(() -> adapter.getItemCountByType(0) == 20, WAIT));
        rows.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(waitFor(() -> adapter.getItemCountByType(0) == 40, WAIT));

        // A refresh started offline fails. Back online, scrolling to the end must load the third
        // page and take the count from 40 to 52, rather than start again from page one.
        online(false);
        pullToRefresh(list.findViewById(R.id.swipe_refresh));
        online(true);
        rows.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(waitFor(() -> adapter.getItemCountByType(0) == 52, WAIT));
        // One more step must not load anything further, so the count stays at 52.
        step();
        assertEquals(52, adapter.getItemCountByType(0));
    }

    @Test
    public void exchangedGoodsGoBackFromAChosenBatchToTheSupplierWithTheBuyersAddress() {
        RetreatDetailActivity detail = openDetail("R202400000008");
        assertEquals("确认发货", text(detail, R.id.btn_confirm));
        // R202400000008 sends exchange goods back, and chooseBatch picks the one unit to send.
        OrderRetreatTest.chooseBatch(detail, "换");

        click(detail.findViewById(R.id.btn_confirm));
        View dialog = dialogWith("快递单号");
        // The deliver dialog starts with one address. Switching to the second address updates the
        // address line shown.
        assertTrue(shows(dialog, "上海市 上海 浦东新区 世纪大道100号,张阳,13800000001"));
        click(dialog.findViewById(R.id.linear_select_address));
        tap(dialogWith("李光"), "李光");
        assertTrue(shows(dialog, "上海市 上海 浦东新区 张杨路500号,李光,13800000011"));
        OrderRetreatTest.fillDeliverDialog(dialog, "ZT9000000008");
        click(dialog.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("确认发货成功"));
        assertTrue(waitFor(() -> "待收货".equals(text(detail, R.id.tv_status)), WAIT));
        // Shipping takes one unit from batch 6 and leaves 11.0. The first logistics entry holds
        // the tracking number, and the second holds the chosen address as TakeAddress.
        assertEquals(11.0, amount("batches", 6, "Stock"), 0.001);
        JsonArray logistics = record("retreats", "Id", 8).getAsJsonArray("Logistics");
        assertEquals("ZT9000000008", logistics.get(0).getAsJsonObject().get("OddNumber").getAsString());
        assertEquals("上海市 上海 浦东新区 张杨路500号,李光,13800000011", logistics.get(1).getAsJsonObject().get("TakeAddress").getAsString());
    }

    @Test
    public void theRefundAndTheExchangeGoodsAreConfirmedReceived() {
        RetreatDetailActivity refund = openDetail("R202400000003");
        // This refund awaits the store's confirmation that the money arrived, and confirming it
        // completes the return.
        assertEquals("确认收款", text(refund, R.id.btn_confirm));
        click(refund.findViewById(R.id.btn_confirm));
        tap(dialogWith("是否确认已收款？"), "确定");
        assertTrue(toastShows("确认收款成功"));
        assertTrue(waitFor(() -> "已完成".equals(text(refund, R.id.tv_status)), WAIT));

        Intent intent = new Intent(app(), RetreatDetailActivity.class).putExtra("order_num", "R202400000009");
        RetreatDetailActivity exchange = launch(RetreatDetailActivity.class, intent);
        // The exchange R202400000009 awaits receipt. Confirming completes it, after which batch
        // B20240301 in depot 3 holds 1.0.
        assertTrue(waitFor(() -> "确认收货".equals(text(exchange, R.id.btn_confirm)), WAIT));
        click(exchange.findViewById(R.id.btn_confirm));
        tap(dialogWith("是否确认收货？"), "确定");
        assertTrue(toastShows("确认收货成功"));
        assertTrue(waitFor(() -> "已完成".equals(text(exchange, R.id.tv_status)), WAIT));
        JsonObject batch = records("batches", b -> b.get("DepotId").getAsInt() == 3
                && "B20240301".equals(b.get("BatchNumber").getAsString())).get(0);
        assertEquals(1.0, batch.get("Stock").getAsDouble(), 0.001);
    }
}
