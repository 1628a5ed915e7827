package com.example.ecrbtb.buyer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatDetailActivity;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Returns addressed to the store: the store approves, rejects, takes back, refunds and ships. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class OrderRetreatTest {

    static OrderRetreatDetailActivity openDetail(String oddNumber) {
        BuyerUi.loginStore();
        Intent intent = new Intent(BuyerUi.app(), OrderRetreatDetailActivity.class).putExtra("order_num", oddNumber);
        OrderRetreatDetailActivity detail = AndroidHost.launch(OrderRetreatDetailActivity.class, intent);
        assertTrue(AndroidHost.waitFor(() -> BuyerUi.text(detail, R.id.tv_retreat_no).equals(oddNumber), BuyerUi.WAIT));
        return detail;
    }

    /** Picks the first courier in the deliver dialog's picker and types the tracking number. */
    static void fillDeliverDialog(View dialog, String trackingNo) {
        BuyerUi.click(dialog.findViewById(R.id.linear_select_express));
        View title = BuyerUi.withText(dialog, "选择快递公司");
        ViewGroup bar = (ViewGroup) title.getParent();
        BuyerUi.click(bar.getChildAt(bar.getChildCount() - 1));
        assertEquals("顺丰速运", ((android.widget.TextView) dialog.findViewById(R.id.tv_express)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_number)).setText(trackingNo);
    }

    @Test
    public void theListShowsReturnsToTheStoreByStatusAndNumber() {
        BuyerUi.loginStore();
        OrderRetreatListActivity list = AndroidHost.launch(OrderRetreatListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        assertTrue(BuyerUi.listShows(rows, "退货货号：R202400000010"));
        assertTrue(BuyerUi.texts(rows).contains("换货货号：R202400000007"));
        assertTrue(BuyerUi.texts(rows).contains("申请人：会员吴刚"));
        assertTrue(BuyerUi.texts(rows).contains("状态：待发货"));
        assertFalse("the store's own return", BuyerUi.texts(rows).contains("退货货号：R202400000001"));

        BuyerUi.type(list, R.id.edt_search, "0000007");
        BuyerUi.click(list.findViewById(R.id.btn_search));
        assertTrue(AndroidHost.waitFor(() -> !BuyerUi.texts(rows).contains("退货货号：R202400000010"), BuyerUi.WAIT));
        assertTrue(BuyerUi.texts(rows).contains("换货货号：R202400000007"));
        BuyerUi.click(list.findViewById(R.id.iv_search_clear));

        BuyerUi.click(list.findViewById(R.id.layout_all_order));
        BuyerUi.tap(BuyerUi.dialogWith("待审核(1)"), "待审核(1)");
        assertTrue(BuyerUi.listShows(rows, "退货货号：R202400000006"));
        assertFalse(BuyerUi.texts(rows).contains("换货货号：R202400000007"));

        BuyerUi.click(BuyerUi.row(rows, item -> item instanceof RetreatOrder).findViewById(R.id.header_view));
        OrderRetreatDetailActivity detail = BuyerUi.opened(OrderRetreatDetailActivity.class);
        assertTrue(AndroidHost.waitFor(() -> "待审核".equals(BuyerUi.text(detail, R.id.tv_status)), BuyerUi.WAIT));
    }

    @Test
    public void anApplicationIsApprovedWithAReturnAddress() {
        OrderRetreatDetailActivity detail = openDetail("R202400000006");
        assertEquals("审核通过", BuyerUi.text(detail, R.id.btn_confirm));
        assertEquals("拒绝退", BuyerUi.text(detail, R.id.btn_cancel));
        BuyerUi.click(detail.findViewById(R.id.btn_confirm));
        View dialog = BuyerUi.dialogWith("李光");
        BuyerUi.click(dialog.findViewById(R.id.btn_confirm));
        assertEquals("请选择收货地址", BuyerUi.toast());
        BuyerUi.tap(dialog, "李光");
        BuyerUi.click(dialog.findViewById(R.id.btn_confirm));
        assertTrue(BuyerUi.toastShows("审核通过申请成功"));
        assertTrue(AndroidHost.waitFor(() -> "已审核".equals(BuyerUi.text(detail, R.id.tv_status)), BuyerUi.WAIT));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom_btn).getVisibility());
        JsonObject retreat = BuyerUi.record("retreats", "Id", 6);
        assertEquals("上海市 上海 浦东新区 张杨路500号,李光,13800000011",
                retreat.getAsJsonArray("Logistics").get(0).getAsJsonObject().get("TakeAddress").getAsString());
    }

    @Test
    public void aReturnAddressAddedFromTheDialogIsOfferedAndTaken() {
        OrderRetreatDetailActivity detail = openDetail("R202400000006");
        BuyerUi.click(detail.findViewById(R.id.btn_confirm));
        BuyerUi.tap(BuyerUi.dialogWith("新增地址"), "新增地址");
        View add = BuyerUi.dialog();
        ((EditText) add.findViewById(R.id.et_name)).setText("赵退");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13800000099");
        BuyerUi.click(add.findViewById(R.id.tv_area));
        ViewGroup bar = (ViewGroup) BuyerUi.withText(add, "选择地区").getParent();
        BuyerUi.click(bar.getChildAt(bar.getChildCount() - 1));
        ((EditText) add.findViewById(R.id.et_address)).setText("退货路1号");
        BuyerUi.click(add.findViewById(R.id.btn_confirm));

        View dialog = BuyerUi.dialogWith("赵退");
        BuyerUi.tap(dialog, "赵退");
        BuyerUi.click(dialog.findViewById(R.id.btn_confirm));
        assertTrue(BuyerUi.toastShows("审核通过申请成功"));
        JsonObject retreat = BuyerUi.record("retreats", "Id", 6);
        assertTrue(retreat.getAsJsonArray("Logistics").get(0).getAsJsonObject().get("TakeAddress").getAsString()
                .endsWith("退货路1号,赵退,13800000099"));
    }

    @Test
    public void anApplicationIsRejectedWithAReason() {
        OrderRetreatDetailActivity detail = openDetail("R202400000006");
        BuyerUi.click(detail.findViewById(R.id.btn_cancel));
        View dialog = BuyerUi.dialogWith("拒绝申请");
        ((EditText) dialog.findViewById(R.id.et_desc)).setText("超过退货期限");
        BuyerUi.click(dialog.findViewById(R.id.btn_desc_confirm));
        assertTrue(BuyerUi.toastShows("审核拒绝申请成功"));
        assertTrue(AndroidHost.waitFor(() -> "审核失败".equals(BuyerUi.text(detail, R.id.tv_status)), BuyerUi.WAIT));
        assertEquals(-10, BuyerUi.number("retreats", 6, "Status"));
        assertEquals("超过退货期限", BuyerUi.lastLog("retreats", 6).get("Descs").getAsString());
    }

    @Test
    public void returnedGoodsAreTakenIntoABatchAndRefundedWithANote() {
        OrderRetreatDetailActivity detail = openDetail("R202400000010");
        assertEquals("确认收货", BuyerUi.text(detail, R.id.btn_confirm));
        BuyerUi.click(detail.findViewById(R.id.btn_selectbatch));
        View dialog = BuyerUi.dialogWith("应退总数：1.0");
        BuyerUi.click(dialog.findViewById(R.id.btn_confirm));
        assertEquals("选择退批次数量不等于退数量！请仔细核对！", BuyerUi.toast());
        BuyerUi.click(dialog.findViewById(R.id.btn_count_add));
        BuyerUi.click(dialog.findViewById(R.id.btn_confirm));
        assertTrue(BuyerUi.shows(detail.findViewById(R.id.recycler_product), "选中批次："));

        BuyerUi.click(detail.findViewById(R.id.btn_confirm));
        BuyerUi.tap(BuyerUi.dialogWith("是否确认收货？"), "确定");
        assertTrue(BuyerUi.toastShows("确认收货成功"));
        assertTrue(AndroidHost.waitFor(() -> "待退款".equals(BuyerUi.text(detail, R.id.tv_status)), BuyerUi.WAIT));
        assertEquals(13.0, BuyerUi.batchStock(6), 0.001);

        assertEquals("确认退款", BuyerUi.text(detail, R.id.btn_confirm));
        BuyerUi.click(detail.findViewById(R.id.btn_confirm));
        View note = BuyerUi.dialogWith("确认退款");
        ((EditText) note.findViewById(R.id.et_desc)).setText("已退回余额");
        BuyerUi.click(note.findViewById(R.id.btn_desc_confirm));
        assertTrue(BuyerUi.toastShows("确认退款成功"));
        assertTrue(AndroidHost.waitFor(() -> "已退款".equals(BuyerUi.text(detail, R.id.tv_status)), BuyerUi.WAIT));
        assertEquals("已退回余额", BuyerUi.lastLog("retreats", 10).get("Descs").getAsString());
    }

    @Test
    public void exchangeGoodsShipFromAChosenBatchWithCourierAndTrackingNumber() {
        OrderRetreatDetailActivity detail = openDetail("R202400000007");
        assertEquals("确认发货", BuyerUi.text(detail, R.id.btn_confirm));
        BuyerUi.click(detail.findViewById(R.id.btn_confirm));
        assertEquals("请先选择发货批次号", BuyerUi.toast());

        BuyerUi.click(detail.findViewById(R.id.btn_selectbatch));
        BuyerUi.click(BuyerUi.dialogWith("应换总数：1.0").findViewById(R.id.btn_confirm));
        assertTrue(BuyerUi.shows(detail.findViewById(R.id.recycler_product), "S20240101"));

        State state = BuyerUi.state();
        synchronized (state) {
            state.find("batches", "Id", 6).addProperty("Stock", 0);
        }
        BuyerUi.click(detail.findViewById(R.id.btn_confirm));
        View dialog = BuyerUi.dialogWith("快递单号");
        fillDeliverDialog(dialog, "SF9000000007");
        BuyerUi.click(dialog.findViewById(R.id.btn_confirm));
        assertTrue("short stock", BuyerUi.toastShows("发货失败，请检查发货商品库存是否足够发货"));
        assertEquals(30, BuyerUi.number("retreats", 7, "Status"));

        synchronized (state) {
            state.find("batches", "Id", 6).addProperty("Stock", 12);
        }
        BuyerUi.click(detail.findViewById(R.id.btn_confirm));
        dialog = BuyerUi.dialogWith("快递单号");
        fillDeliverDialog(dialog, "SF9000000007");
        BuyerUi.click(dialog.findViewById(R.id.btn_confirm));
        assertTrue(BuyerUi.toastShows("确认发货成功"));
        assertTrue(AndroidHost.waitFor(() -> "已发货".equals(BuyerUi.text(detail, R.id.tv_status)), BuyerUi.WAIT));
        assertEquals(11.0, BuyerUi.batchStock(6), 0.001);
        assertTrue(BuyerUi.texts(detail.findViewById(R.id.recycler_logistic)).contains(
                "顺丰速运 SF9000000007 上海市 上海 浦东新区 源深路88弄,吴刚,13700000502"));
    }
}
