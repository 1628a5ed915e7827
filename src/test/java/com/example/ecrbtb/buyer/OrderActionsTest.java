package com.example.ecrbtb.buyer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class OrderActionsTest {

    @Test
    public void anUnpaidOrderIsCancelledWithAReasonAndShowsVoidInListAndDetail() {
        BuyOrderListActivity list = BuyOrderListTest.openList();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        BuyerUi.click(BuyOrderListTest.footer(rows, "D202400000001").findViewById(R.id.btn_cancel));
        View dialog = BuyerUi.dialogWith("确定");
        dialog.findViewById(R.id.rb_error).performClick();
        BuyerUi.click(dialog.findViewById(R.id.btn_confirm));
        assertTrue(BuyerUi.toastShows("订单取消成功"));
        assertTrue(AndroidHost.waitFor(() -> BuyerUi.texts(BuyOrderListTest.header(rows, "D202400000001")).contains("已作废"), BuyerUi.WAIT));
        assertTrue(BuyerUi.texts(BuyOrderListTest.header(rows, "D202400000001")).contains("错误或重复下单"));
        assertEquals(View.GONE, BuyOrderListTest.footer(rows, "D202400000001").findViewById(R.id.btn_cancel).getVisibility());

        BuyerUi.click(BuyOrderListTest.header(rows, "D202400000001").findViewById(R.id.header_content));
        BuyOrderDetailActivity detail = BuyerUi.opened(BuyOrderDetailActivity.class);
        assertTrue(AndroidHost.waitFor(() -> "已作废".equals(BuyerUi.text(detail, R.id.tv_status)), BuyerUi.WAIT));
        assertEquals("错误或重复下单", BuyerUi.text(detail, R.id.tv_cancelreason));
    }

    @Test
    public void anOtherReasonNeedsTextAndAPaidOrderNeedsACashAccountFirst() {
        BuyOrderListActivity list = BuyOrderListTest.openList();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        BuyerUi.click(BuyOrderListTest.footer(rows, "D202400000002").findViewById(R.id.btn_cancel));
        View dialog = BuyerUi.dialogWith("确定");
        int others = ((android.widget.RadioGroup) dialog.findViewById(R.id.rg_reason)).getChildCount();
        ((android.widget.RadioGroup) dialog.findViewById(R.id.rg_reason)).getChildAt(others - 1).performClick();
        BuyerUi.click(dialog.findViewById(R.id.btn_confirm));
        assertEquals("请输入订单取消原因", BuyerUi.toast());
        ((android.widget.EditText) dialog.findViewById(R.id.et_other)).setText("价格不对");
        BuyerUi.clickOnly(dialog.findViewById(R.id.btn_confirm));
        assertTrue(BuyerUi.webPageStarted().endsWith("WebStore/Finance/CashAccount.aspx?withdrawRole=0"));
        assertEquals("请完善银行账户，以便退款操作", BuyerUi.toast());
        JsonObject order = BuyerUi.record("orders", "Id", 2);
        assertEquals(1, order.get("CancelStatus").getAsInt());
        assertEquals(5, order.get("Status").getAsInt());
    }

    @Test
    public void receiptIsConfirmedForAShippedOrderAndForTheShippedPartOfAnother() {
        BuyOrderListActivity list = BuyOrderListTest.openList();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        View shipped = BuyOrderListTest.footer(rows, "D202400000003").findViewById(R.id.btn_receiving);
        assertEquals("立即收货", ((android.widget.TextView) shipped).getText().toString());
        BuyerUi.click(shipped);
        BuyerUi.tap(BuyerUi.dialogWith("是否确认收货？"), "确定");
        assertTrue(BuyerUi.toastShows("订单确认成功"));
        assertTrue(AndroidHost.waitFor(() -> BuyerUi.texts(BuyOrderListTest.header(rows, "D202400000003")).contains("已完成"), BuyerUi.WAIT));
        assertEquals(7, BuyerUi.number("orders", 3, "Status"));

        View partly = BuyOrderListTest.footer(rows, "D202400000007").findViewById(R.id.btn_receiving);
        assertEquals("部分收货", ((android.widget.TextView) partly).getText().toString());
        BuyerUi.clearToasts();
        BuyerUi.click(partly);
        BuyerUi.tap(BuyerUi.dialogWith("是否确认收货？"), "确定");
        assertTrue(BuyerUi.toastShows("订单确认成功"));
        assertEquals(1, BuyerUi.record("orders", "Id", 7).getAsJsonArray("Dispatches").get(0).getAsJsonObject().get("Status").getAsInt());

        BuyerUi.click(BuyOrderListTest.footer(rows, "D202400000007").findViewById(R.id.btn_receiving));
        BuyerUi.tap(BuyerUi.dialogWith("是否确认收货？"), "确定");
        assertTrue("nothing left shipped", BuyerUi.toastShows("部分收货情况，请检查是否有发货信息"));
        assertEquals(10, BuyerUi.number("orders", 7, "Status"));
    }
}
