package com.example.ecrbtb.seller;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.AndroidHost;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's sales: list, filter, search, and the actions of its rows (jobs 1 and 3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class SaleOrderListTest {

    static SaleOrderListActivity openList() {
        SellerUi.login(1, "yangguang");
        SaleOrderListActivity list = AndroidHost.launch(SaleOrderListActivity.class);
        assertTrue(SellerUi.shows(list.findViewById(R.id.rv_content), "订单号：D202400000022"));
        return list;
    }

    static View header(RecyclerView rows, String oddNumber) {
        return SellerUi.row(rows, o -> o instanceof SaleOrder && oddNumber.equals(((SaleOrder) o).Order.OddNumber));
    }

    static View footer(RecyclerView rows, String oddNumber) {
        return SellerUi.row(rows, o -> o instanceof Order && oddNumber.equals(((Order) o).OddNumber));
    }

    private static List<String> numbers(RecyclerView rows) {
        return Arrays.asList(SellerUi.texts(rows).stream().filter(t -> t.startsWith("订单号：")).toArray(String[]::new));
    }

    @Test
    public void theSalesListFiltersByStatusSearchesAndOpensTheDetail() {
        SaleOrderListActivity list = openList();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_content);
        assertEquals(Arrays.asList("订单号：D202400000022", "订单号：D202400000021", "订单号：D202400000010",
                "订单号：D202400000009"), numbers(rows));
        assertTrue(SellerUi.texts(rows).contains("会员申请取消：不想要了"));

        SellerUi.click(list.findViewById(R.id.layout_all_order));
        SellerUi.tap(SellerUi.dialogWith("待发货(1)"), "待发货(1)");
        assertEquals("待发货", SellerUi.text(list.getWindow().getDecorView(), R.id.tv_all_order));
        assertTrue(AndroidHost.waitFor(() -> numbers(rows).equals(Arrays.asList("订单号：D202400000009")), SellerUi.WAIT));

        SellerUi.click(list.findViewById(R.id.layout_all_order));
        SellerUi.tap(SellerUi.dialogWith("全部订单(4)"), "全部订单(4)");
        assertTrue(AndroidHost.waitFor(() -> numbers(rows).size() == 4, SellerUi.WAIT));
        SellerUi.type(list.getWindow().getDecorView(), R.id.edt_search, " 陈静 ");
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_search_clear).getVisibility());
        SellerUi.click(list.findViewById(R.id.btn_search));
        assertTrue(AndroidHost.waitFor(() -> numbers(rows).equals(Arrays.asList("订单号：D202400000021")), SellerUi.WAIT));

        SellerUi.click(header(rows, "D202400000021"));
        SaleOrderDetailActivity detail = SellerUi.opened(SaleOrderDetailActivity.class);
        assertTrue(SellerUi.shows(detail.findViewById(R.id.tv_payables), "还需支付¥90.00"));
    }

    @Test
    public void rowActionsAdjustThePriceOnceOpenTheCashierCancelAndReviewACancelRequest() {
        SaleOrderListActivity list = openList();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_content);

        SellerUi.click(footer(rows, "D202400000021").findViewById(R.id.btn_adjust_price));
        View adjust = SellerUi.dialogWith("D202400000021");
        SellerUi.type(adjust, R.id.et_spread_price, "-10");
        SellerUi.type(adjust, R.id.et_reason, "老客户优惠");
        SellerUi.click(adjust.findViewById(R.id.btn_confirm));
        assertTrue(SellerUi.toastShows("调价成功"));
        JsonObject order = SellerUi.record("orders", 21);
        assertEquals(80.0, order.get("Payables").getAsDouble(), 0.001);
        assertEquals("老客户优惠", order.getAsJsonArray("Adjusts").get(0).getAsJsonObject().get("Cause").getAsString());

        SellerUi.click(footer(rows, "D202400000021").findViewById(R.id.btn_adjust_price));
        adjust = SellerUi.dialogWith("D202400000021");
        SellerUi.type(adjust, R.id.et_spread_price, "5");
        SellerUi.type(adjust, R.id.et_reason, "再调");
        SellerUi.click(adjust.findViewById(R.id.btn_confirm));
        assertTrue(SellerUi.toastShows("只允许对订单调价一次"));

        assertTrue(footer(rows, "D202400000021").findViewById(R.id.btn_cashier).performClick());
        Intent cashier = shadowOf(SellerUi.app()).getNextStartedActivity();
        assertEquals(MerchantWebActivity.class.getName(), cashier.getComponent().getClassName());
        assertTrue(cashier.getStringExtra("merchant_url").startsWith(
                Constants.BASE_URL + "Pay/Cashier.aspx?data=20|4|0|4|503|1|1|7|21|D202400000021|80.0|0|1|"));

        SellerUi.click(footer(rows, "D202400000021").findViewById(R.id.btn_cancel));
        SellerUi.click(SellerUi.dialogWith("客户不想购买").findViewById(R.id.btn_confirm));
        assertTrue(SellerUi.toastShows("订单取消成功"));
        assertEquals(8, SellerUi.number("orders", 21, "Status"));
        assertEquals("客户不想购买", SellerUi.record("orders", 21).get("CancelReason").getAsString());

        View footer22 = footer(rows, "D202400000022");
        assertEquals(View.GONE, footer22.findViewById(R.id.btn_delivery).getVisibility());
        SellerUi.click(footer22.findViewById(R.id.btn_audit_cancel));
        View audit = SellerUi.dialogWith("通过");
        SellerUi.type(audit, R.id.et_opinion, "同意");
        SellerUi.click(audit.findViewById(R.id.btn_passed));
        SellerUi.tap(SellerUi.dialogWith("您确定同意取消此订单吗？"), "确定");
        assertTrue(SellerUi.toastShows("订单取消审核成功"));
        assertEquals(8, SellerUi.number("orders", 22, "Status"));
        assertTrue(AndroidHost.waitFor(() -> SellerUi.texts(rows).stream().filter("已作废"::equals).count() == 2, SellerUi.WAIT));
        assertFalse(SellerUi.texts(rows).contains("审核取消"));
    }
}
