package com.example.ecrbtb.buyer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The store's own returns: cancel, ship back, confirm the refund or the exchange goods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class RetreatListTest {

    static RetreatDetailActivity openDetail(String oddNumber) {
        BuyerUi.loginStore();
        Intent intent = new Intent(BuyerUi.app(), RetreatDetailActivity.class).putExtra("order_num", oddNumber);
        RetreatDetailActivity detail = AndroidHost.launch(RetreatDetailActivity.class, intent);
        assertTrue(AndroidHost.waitFor(() -> BuyerUi.text(detail, R.id.tv_retreat_no).equals(oddNumber), BuyerUi.WAIT));
        return detail;
    }

    @Test
    public void theListShowsTheStoresReturnsAndAnApplicationIsCancelled() {
        BuyerUi.loginStore();
        RetreatListActivity list = AndroidHost.launch(RetreatListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        assertTrue(BuyerUi.listShows(rows, "换货货号：R202400000009"));
        assertTrue(BuyerUi.texts(rows).contains("供应商：粮油批发部"));
        assertFalse("a return to the store", BuyerUi.texts(rows).contains("退货货号：R202400000006"));

        BuyerUi.click(list.findViewById(R.id.layout_all_order));
        BuyerUi.tap(BuyerUi.dialogWith("已发货/退款(2)"), "已发货/退款(2)");
        assertTrue(AndroidHost.waitFor(() -> !BuyerUi.texts(rows).contains("换货货号：R202400000008"), BuyerUi.WAIT));
        assertTrue(BuyerUi.texts(rows).contains("退货货号：R202400000003"));

        BuyerUi.click(list.findViewById(R.id.layout_all_order));
        BuyerUi.tap(BuyerUi.dialogWith("待审核(1)"), "待审核(1)");
        assertTrue(BuyerUi.listShows(rows, "退货货号：R202400000001"));
        BuyerUi.click(BuyerUi.row(rows, item -> item instanceof Retreat).findViewById(R.id.footer_view));
        RetreatDetailActivity detail = BuyerUi.opened(RetreatDetailActivity.class);
        assertTrue(AndroidHost.waitFor(() -> "取消申请".equals(BuyerUi.text(detail, R.id.btn_confirm)), BuyerUi.WAIT));
        BuyerUi.click(detail.findViewById(R.id.btn_confirm));
        BuyerUi.tap(BuyerUi.dialogWith("确定要取消此申请吗？"), "确定");
        assertTrue(BuyerUi.toastShows("取消申请成功"));
        assertTrue(AndroidHost.waitFor(() -> "已取消".equals(BuyerUi.text(detail, R.id.tv_status)), BuyerUi.WAIT));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom_btn).getVisibility());
        assertTrue("the list hears of it", AndroidHost.waitFor(() -> BuyerUi.texts(rows).isEmpty(), BuyerUi.WAIT));
    }

    @Test
    public void exchangedGoodsGoBackFromAChosenBatchToTheSupplierWithTheBuyersAddress() {
        RetreatDetailActivity detail = openDetail("R202400000008");
        assertEquals("确认发货", BuyerUi.text(detail, R.id.btn_confirm));
        BuyerUi.click(detail.findViewById(R.id.btn_selectbatch));
        View batches = BuyerUi.dialogWith("应换总数：1.0");
        BuyerUi.click(batches.findViewById(R.id.btn_confirm));
        assertEquals("选择换批次数量不等于换数量！请仔细核对！", BuyerUi.toast());
        BuyerUi.click(batches.findViewById(R.id.btn_count_add));
        BuyerUi.click(batches.findViewById(R.id.btn_confirm));
        assertTrue(BuyerUi.shows(detail.findViewById(R.id.recycler_product), "选中批次："));

        BuyerUi.click(detail.findViewById(R.id.btn_confirm));
        View dialog = BuyerUi.dialogWith("快递单号");
        assertTrue(BuyerUi.shows(dialog, "上海市 上海 浦东新区 世纪大道100号,张阳,13800000001"));
        BuyerUi.click(dialog.findViewById(R.id.linear_select_address));
        BuyerUi.tap(BuyerUi.dialogWith("李光"), "李光");
        assertTrue(BuyerUi.shows(dialog, "上海市 上海 浦东新区 张杨路500号,李光,13800000011"));
        OrderRetreatTest.fillDeliverDialog(dialog, "ZT9000000008");
        BuyerUi.click(dialog.findViewById(R.id.btn_confirm));
        assertTrue(BuyerUi.toastShows("确认发货成功"));
        assertTrue(AndroidHost.waitFor(() -> "待收货".equals(BuyerUi.text(detail, R.id.tv_status)), BuyerUi.WAIT));
        assertEquals(11.0, BuyerUi.batchStock(6), 0.001);
        JsonArray logistics = BuyerUi.record("retreats", "Id", 8).getAsJsonArray("Logistics");
        assertEquals("ZT9000000008", logistics.get(0).getAsJsonObject().get("OddNumber").getAsString());
        assertEquals("上海市 上海 浦东新区 张杨路500号,李光,13800000011", logistics.get(1).getAsJsonObject().get("TakeAddress").getAsString());
    }

    @Test
    public void theRefundAndTheExchangeGoodsAreConfirmedReceived() {
        RetreatDetailActivity refund = openDetail("R202400000003");
        assertEquals("确认收款", BuyerUi.text(refund, R.id.btn_confirm));
        BuyerUi.click(refund.findViewById(R.id.btn_confirm));
        BuyerUi.tap(BuyerUi.dialogWith("是否确认已收款？"), "确定");
        assertTrue(BuyerUi.toastShows("确认收款成功"));
        assertTrue(AndroidHost.waitFor(() -> "已完成".equals(BuyerUi.text(refund, R.id.tv_status)), BuyerUi.WAIT));

        Intent intent = new Intent(BuyerUi.app(), RetreatDetailActivity.class).putExtra("order_num", "R202400000009");
        RetreatDetailActivity exchange = AndroidHost.launch(RetreatDetailActivity.class, intent);
        assertTrue(AndroidHost.waitFor(() -> "确认收货".equals(BuyerUi.text(exchange, R.id.btn_confirm)), BuyerUi.WAIT));
        BuyerUi.click(exchange.findViewById(R.id.btn_confirm));
        BuyerUi.tap(BuyerUi.dialogWith("是否确认收货？"), "确定");
        assertTrue(BuyerUi.toastShows("确认收货成功"));
        assertTrue(AndroidHost.waitFor(() -> "已完成".equals(BuyerUi.text(exchange, R.id.tv_status)), BuyerUi.WAIT));
        State state = BuyerUi.state();
        synchronized (state) {
            JsonObject batch = state.filter("batches", b -> b.get("DepotId").getAsInt() == 3
                    && "B20240301".equals(b.get("BatchNumber").getAsString())).get(0);
            assertEquals(1.0, batch.get("Stock").getAsDouble(), 0.001);
        }
    }
}
