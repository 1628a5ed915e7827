/*
 * Drives actions from the footers of the purchase order list. It cancels an unpaid order with a
 * listed reason, cancels a paid order with a typed reason, and confirms receipt for a shipped
 * order and for a partly shipped one. Each test opens the list through BuyOrderListTest.openList
 * and finds rows with its header and footer helpers. It then answers the dialogs and checks the
 * toast, the refreshed rows or detail, and the stored order.
 */
package com.example.ecrbtb.buyer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class OrderActionsTest {

    @Test
    public void anUnpaidOrderIsCancelledWithAReasonAndShowsVoidInListAndDetail() {
        BuyOrderListActivity list = BuyOrderListTest.openList();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        click(BuyOrderListTest.footer(rows, "D202400000001").findViewById(R.id.btn_cancel));
        View dialog = dialogWith("确定");
        // Picks the error-or-duplicate reason. After success, the order's header shows void with
        // that reason, and its cancel button is hidden.
        dialog.findViewById(R.id.rb_error).performClick();
        click(dialog.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("订单取消成功"));
        assertTrue(waitFor(() -> visibleTexts(BuyOrderListTest.header(rows, "D202400000001")).contains("已作废"), WAIT));
        assertTrue(visibleTexts(BuyOrderListTest.header(rows, "D202400000001")).contains("错误或重复下单"));
        assertEquals(View.GONE, BuyOrderListTest.footer(rows, "D202400000001").findViewById(R.id.btn_cancel).getVisibility());

        // The detail screen opened from the header shows the same void status and the same reason.
        click(BuyOrderListTest.header(rows, "D202400000001").findViewById(R.id.header_content));
        BuyOrderDetailActivity detail = opened(BuyOrderDetailActivity.class);
        assertTrue(waitFor(() -> "已作废".equals(text(detail, R.id.tv_status)), WAIT));
        assertEquals("错误或重复下单", text(detail, R.id.tv_cancelreason));
    }

    @Test
    public void anOtherReasonNeedsTextAndAPaidOrderNeedsACashAccountFirst() {
        BuyOrderListActivity list = BuyOrderListTest.openList();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        click(BuyOrderListTest.footer(rows, "D202400000002").findViewById(R.id.btn_cancel));
        View dialog = dialogWith("确定");
        // The last radio button in the reason group is taken as the free-text reason. Confirming
        // while its text box is empty is refused with a toast.
        int others = ((android.widget.RadioGroup) dialog.findViewById(R.id.rg_reason)).getChildCount();
        ((android.widget.RadioGroup) dialog.findViewById(R.id.rg_reason)).getChildAt(others - 1).performClick();
        click(dialog.findViewById(R.id.btn_confirm));
        assertEquals("请输入订单取消原因", toast());
        ((android.widget.EditText) dialog.findViewById(R.id.et_other)).setText("价格不对");
        // Order 2 is already paid, so cancelling it opens the cash account page and asks for a
        // bank account for the refund. Meanwhile the stored order gets CancelStatus 1 and Status
        // 5.
        clickOnly(dialog.findViewById(R.id.btn_confirm));
        assertTrue(startedWebPage().endsWith("WebStore/Finance/CashAccount.aspx?withdrawRole=0"));
        assertEquals("请完善银行账户，以便退款操作", toast());
        JsonObject order = record("orders", "Id", 2);
        assertEquals(1, order.get("CancelStatus").getAsInt());
        assertEquals(5, order.get("Status").getAsInt());
    }

    @Test
    public void receiptIsConfirmedForAShippedOrderAndForTheShippedPartOfAnother() {
        BuyOrderListActivity list = BuyOrderListTest.openList();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        View shipped = BuyOrderListTest.footer(rows, "D202400000003").findViewById(R.id.btn_receiving);
        // Order 3 is fully shipped, so its button offers receipt right away. Confirming moves it
        // to completed, with Status 7.
        assertEquals("立即收货", ((android.widget.TextView) shipped).getText().toString());
        click(shipped);
        tap(dialogWith("是否确认收货？"), "确定");
        assertTrue(toastShows("订单确认成功"));
        assertTrue(waitFor(() -> visibleTexts(BuyOrderListTest.header(rows, "D202400000003")).contains("已完成"), WAIT));
        assertEquals(7, number("orders", 3, "Status"));

        View partly = BuyOrderListTest.footer(rows, "D202400000007").findViewById(R.id.btn_receiving);
        // Order 7 is partly shipped, so the button offers partial receipt. Confirming marks its
        // first dispatch with Status 1.
        assertEquals("部分收货", ((android.widget.TextView) partly).getText().toString());
        // The earlier success toast has the same text, so the toast record is reset before waiting
        // for that text again.
        BuyerUi.clearToasts();
        click(partly);
        tap(dialogWith("是否确认收货？"), "确定");
        assertTrue(toastShows("订单确认成功"));
        assertEquals(1, record("orders", "Id", 7).getAsJsonArray("Dispatches").get(0).getAsJsonObject().get("Status").getAsInt());

        // A second confirm on order 7 finds no shipment left to receive. It shows a warning toast,
        // and the order's Status reads 10.
        click(BuyOrderListTest.footer(rows, "D202400000007").findViewById(R.id.btn_receiving));
        tap(dialogWith("是否确认收货？"), "确定");
        assertTrue("nothing left shipped", toastShows("部分收货情况，请检查是否有发货信息"));
        assertEquals(10, number("orders", 7, "Status"));
    }
}
