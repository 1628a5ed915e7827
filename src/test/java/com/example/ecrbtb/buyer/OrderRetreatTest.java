/*
 * Covers, from the store's side, returns and exchanges that members send. It tests the list
 * filtered by status and number, approval with a chosen or newly added return address, and
 * rejection with a reason. It also tests the later steps: taking goods back into a batch,
 * refunding, and shipping exchange goods. openDetail opens a return by number and waits for that
 * number to show; fillDeliverDialog and chooseBatch answer the courier and batch dialogs and are
 * reused by RetreatListTest. Tests then check status text, button labels, toasts, and the stored
 * return, batch and log records.
 */
package com.example.ecrbtb.buyer;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatDetailActivity;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Returns addressed to the store: the store approves, rejects, takes back, refunds and ships. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class OrderRetreatTest {

    /**
     * Waiting until the return number shows means the detail has loaded before callers read its
     * buttons.
     */
    static OrderRetreatDetailActivity openDetail(String oddNumber) {
        BuyerUi.loginStore();
        Intent intent = new Intent(app(), OrderRetreatDetailActivity.class).putExtra("order_num", oddNumber);
        OrderRetreatDetailActivity detail = launch(OrderRetreatDetailActivity.class, intent);
        assertTrue(waitFor(() -> text(detail, R.id.tv_retreat_no).equals(oddNumber), WAIT));
        return detail;
    }

    /** Picks the first courier in the deliver dialog's picker and types the tracking number. */
    static void fillDeliverDialog(View dialog, String trackingNo) {
        // Opens the courier picker inside the deliver dialog.
        click(dialog.findViewById(R.id.linear_select_express));
        View title = withText(dialog, "选择快递公司");
        ViewGroup bar = (ViewGroup) title.getParent();
        // Clicks the last child of the bar that holds the picker title. After that, tv_express
        // must show the first courier's name.
        click(bar.getChildAt(bar.getChildCount() - 1));
        assertEquals("顺丰速运", ((android.widget.TextView) dialog.findViewById(R.id.tv_express)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_number)).setText(trackingNo);
    }

    /** Picks the batch of the one unit to take back (kind 退) or to send (换): another count is refused first. */
    static void chooseBatch(Activity detail, String kind) {
        click(detail.findViewById(R.id.btn_selectbatch));
        // The dialog title states the required count, 1.0, for the given kind. Confirming at the
        // starting count is refused, while one press of add brings the count to 1 and the confirm
        // goes through. A chosen-batch line then appears in the product list.
        View dialog = dialogWith("应" + kind + "总数：1.0");
        click(dialog.findViewById(R.id.btn_confirm));
        assertEquals("选择" + kind + "批次数量不等于" + kind + "数量！请仔细核对！", toast());
        click(dialog.findViewById(R.id.btn_count_add));
        click(dialog.findViewById(R.id.btn_confirm));
        assertTrue(shows(detail.findViewById(R.id.recycler_product), "选中批次："));
    }

    @Test
    public void theListShowsReturnsToTheStoreByStatusAndNumber() {
        BuyerUi.loginStore();
        OrderRetreatListActivity list = launch(OrderRetreatListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        // Only returns addressed to this store are listed, each with its applicant and status.
        // R202400000001 is the store's own return, so it is absent.
        assertTrue(shows(rows, "退货货号：R202400000010"));
        assertTrue(visibleTexts(rows).contains("换货货号：R202400000007"));
        assertTrue(visibleTexts(rows).contains("申请人：会员吴刚"));
        assertTrue(visibleTexts(rows).contains("状态：待发货"));
        assertFalse("the store's own return", visibleTexts(rows).contains("退货货号：R202400000001"));

        // A partial number matches: searching for 0000007 keeps R202400000007 and drops
        // R202400000010.
        type(list, R.id.edt_search, "0000007");
        click(list.findViewById(R.id.btn_search));
        assertTrue(waitFor(() -> !visibleTexts(rows).contains("退货货号：R202400000010"), WAIT));
        assertTrue(visibleTexts(rows).contains("换货货号：R202400000007"));
        click(list.findViewById(R.id.iv_search_clear));

        click(list.findViewById(R.id.layout_all_order));
        // The pending-review filter, with a count of 1, shows only R202400000006. Opening its
        // header leads to a detail that reads pending review.
        tap(dialogWith("待审核(1)"), "待审核(1)");
        assertTrue(shows(rows, "退货货号：R202400000006"));
        assertFalse(visibleTexts(rows).contains("换货货号：R202400000007"));

        click(row(rows, item -> item instanceof RetreatOrder).findViewById(R.id.header_view));
        OrderRetreatDetailActivity detail = opened(OrderRetreatDetailActivity.class);
        assertTrue(waitFor(() -> "待审核".equals(text(detail, R.id.tv_status)), WAIT));
    }

    @Test
    public void anApplicationIsApprovedWithAReturnAddress() {
        OrderRetreatDetailActivity detail = openDetail("R202400000006");
        // A pending application offers an approve button and a reject button.
        assertEquals("审核通过", text(detail, R.id.btn_confirm));
        assertEquals("拒绝退", text(detail, R.id.btn_cancel));
        click(detail.findViewById(R.id.btn_confirm));
        View dialog = dialogWith("李光");
        // Confirming before an address is chosen is refused. Once the second address is picked,
        // the approval succeeds and the bottom buttons disappear.
        click(dialog.findViewById(R.id.btn_confirm));
        assertEquals("请选择收货地址", toast());
        tap(dialog, "李光");
        click(dialog.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("审核通过申请成功"));
        assertTrue(waitFor(() -> "已审核".equals(text(detail, R.id.tv_status)), WAIT));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom_btn).getVisibility());
        // The chosen address is stored as the return's TakeAddress, with address, name and mobile
        // joined by commas.
        JsonObject retreat = record("retreats", "Id", 6);
        assertEquals("上海市 上海 浦东新区 张杨路500号,李光,13800000011",
                retreat.getAsJsonArray("Logistics").get(0).getAsJsonObject().get("TakeAddress").getAsString());
    }

    @Test
    public void aReturnAddressAddedFromTheDialogIsOfferedAndTaken() {
        OrderRetreatDetailActivity detail = openDetail("R202400000006");
        click(detail.findViewById(R.id.btn_confirm));
        // Adds a new address from the approval dialog. The area picker is accepted through the
        // last child of its title bar, the same way as in fillDeliverDialog.
        tap(dialogWith("新增地址"), "新增地址");
        View add = dialog();
        ((EditText) add.findViewById(R.id.et_name)).setText("赵退");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13800000099");
        click(add.findViewById(R.id.tv_area));
        ViewGroup bar = (ViewGroup) withText(add, "选择地区").getParent();
        click(bar.getChildAt(bar.getChildCount() - 1));
        ((EditText) add.findViewById(R.id.et_address)).setText("退货路1号");
        click(add.findViewById(R.id.btn_confirm));

        // The new address is then listed in the approval dialog. Once it is chosen, the stored
        // TakeAddress ends with its street, name and mobile.
        View dialog = dialogWith("赵退");
        tap(dialog, "赵退");
        click(dialog.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("审核通过申请成功"));
        JsonObject retreat = record("retreats", "Id", 6);
        assertTrue(retreat.getAsJsonArray("Logistics").get(0).getAsJsonObject().get("TakeAddress").getAsString()
                .endsWith("退货路1号,赵退,13800000099"));
    }

    @Test
    public void anApplicationIsRejectedWithAReason() {
        OrderRetreatDetailActivity detail = openDetail("R202400000006");
        click(detail.findViewById(R.id.btn_cancel));
        // Rejecting needs a reason typed into the description box. The return then reads failed
        // review with Status -10, and its last log keeps the reason.
        View dialog = dialogWith("拒绝申请");
        ((EditText) dialog.findViewById(R.id.et_desc)).setText("超过退货期限");
        click(dialog.findViewById(R.id.btn_desc_confirm));
        assertTrue(toastShows("审核拒绝申请成功"));
        assertTrue(waitFor(() -> "审核失败".equals(text(detail, R.id.tv_status)), WAIT));
        assertEquals(-10, number("retreats", 6, "Status"));
        assertEquals("超过退货期限", BuyerUi.lastLog("retreats", 6).get("Descs").getAsString());
    }

    @Test
    public void aReturnReopenedAfterItWasShippedBackOffersNoRejection() {
        // The first open still offers rejection. That screen is finished, the return is moved to
        // Status 20 awaiting receipt, and then it is opened again.
        OrderRetreatDetailActivity first = openDetail("R202400000006");
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_cancel).getVisibility());
        first.finish();
        change(state -> {
            JsonObject retreat = state.find("retreats", "Id", 6);
            retreat.addProperty("Status", 20);
            retreat.addProperty("RetreatStatus", "待收货");
        });

        Intent intent = new Intent(app(), OrderRetreatDetailActivity.class).putExtra("order_num", "R202400000006");
        OrderRetreatDetailActivity detail = launch(OrderRetreatDetailActivity.class, intent);
        // In that state the button reads confirm receipt and rejection is no longer offered.
        assertTrue(waitFor(() -> "待收货".equals(text(detail, R.id.tv_status)), WAIT));
        assertEquals("确认收货", text(detail, R.id.btn_confirm));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void returnedGoodsAreTakenIntoABatchAndRefundedWithANote() {
        // Takes one unit of R202400000010 back into a chosen batch. After receipt, the return
        // awaits refund and batch 6 holds 13.0.
        OrderRetreatDetailActivity detail = openDetail("R202400000010");
        assertEquals("确认收货", text(detail, R.id.btn_confirm));
        chooseBatch(detail, "退");

        click(detail.findViewById(R.id.btn_confirm));
        tap(dialogWith("是否确认收货？"), "确定");
        assertTrue(toastShows("确认收货成功"));
        assertTrue(waitFor(() -> "待退款".equals(text(detail, R.id.tv_status)), WAIT));
        assertEquals(13.0, amount("batches", 6, "Stock"), 0.001);

        assertEquals("确认退款", text(detail, R.id.btn_confirm));
        // Refunding takes a note. The return then reads refunded, and its last log keeps the note.
        click(detail.findViewById(R.id.btn_confirm));
        View note = dialogWith("确认退款");
        ((EditText) note.findViewById(R.id.et_desc)).setText("已退回余额");
        click(note.findViewById(R.id.btn_desc_confirm));
        assertTrue(toastShows("确认退款成功"));
        assertTrue(waitFor(() -> "已退款".equals(text(detail, R.id.tv_status)), WAIT));
        assertEquals("已退回余额", BuyerUi.lastLog("retreats", 10).get("Descs").getAsString());
    }

    @Test
    public void exchangeGoodsShipFromAChosenBatchWithCourierAndTrackingNumber() {
        OrderRetreatDetailActivity detail = openDetail("R202400000007");
        assertEquals("确认发货", text(detail, R.id.btn_confirm));
        // Shipping before a batch is chosen is refused. Confirming the batch dialog as it opens
        // then makes S20240101 appear in the product list.
        click(detail.findViewById(R.id.btn_confirm));
        assertEquals("请先选择发货批次号", toast());

        click(detail.findViewById(R.id.btn_selectbatch));
        click(dialogWith("应换总数：1.0").findViewById(R.id.btn_confirm));
        assertTrue(shows(detail.findViewById(R.id.recycler_product), "S20240101"));

        // With batch 6 emptied, shipping fails with a stock toast and the return stays at Status
        // 30.
        change(state -> state.find("batches", "Id", 6).addProperty("Stock", 0));
        click(detail.findViewById(R.id.btn_confirm));
        View dialog = dialogWith("快递单号");
        fillDeliverDialog(dialog, "SF9000000007");
        click(dialog.findViewById(R.id.btn_confirm));
        assertTrue("short stock", toastShows("发货失败，请检查发货商品库存是否足够发货"));
        assertEquals(30, number("retreats", 7, "Status"));

        // With Stock 12 the shipment goes through and one unit leaves the batch, so 12 - 1 = 11.0.
        // The status reads shipped, and the logistics list shows the courier, the tracking number
        // and the member's address.
        change(state -> state.find("batches", "Id", 6).addProperty("Stock", 12));
        click(detail.findViewById(R.id.btn_confirm));
        dialog = dialogWith("快递单号");
        fillDeliverDialog(dialog, "SF9000000007");
        click(dialog.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("确认发货成功"));
        assertTrue(waitFor(() -> "已发货".equals(text(detail, R.id.tv_status)), WAIT));
        assertEquals(11.0, amount("batches", 6, "Stock"), 0.001);
        assertTrue(visibleTexts(detail.findViewById(R.id.recycler_logistic)).contains(
                "顺丰速运 SF9000000007 上海市 上海 浦东新区 源深路88弄,吴刚,13700000502"));
    }
}
