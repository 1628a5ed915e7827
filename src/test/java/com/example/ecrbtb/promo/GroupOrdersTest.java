package com.example.ecrbtb.promo;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderDetailActivity;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderListActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.Json;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GroupOrdersTest {

    private static GroupOrderListActivity openOrders(int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOrderListActivity.class).putExtra("flag", flag);
        GroupOrderListActivity list = AndroidHost.launch(GroupOrderListActivity.class, intent);
        PromoUi.waitText(list.findViewById(R.id.rv_content), flag == 1 ? "拼团单号：T00000001" : "预售单号：T00000003");
        return list;
    }

    @Test
    public void myGroupOrdersFilterSearchPayAndCancel() {
        PromoUi.loginStore("yangguang");
        GroupOrderListActivity list = openOrders(1);
        View rows = list.findViewById(R.id.rv_content);
        assertTrue(AndroidHost.visibleTexts(rows).toString(), AndroidHost.visibleTexts(rows).containsAll(Arrays.asList("待付定金", "拼团中", "立即付款", "取消拼团")));

        PromoUi.click(list.findViewById(R.id.layout_all_order));
        PromoUi.tap(PromoUi.dialog(), "待付定金(1)");
        AndroidHost.waitFor(() -> !PromoUi.shows(rows, "拼团单号：T00000002"), PromoUi.WAIT);
        assertEquals("待付定金", ((TextView) list.findViewById(R.id.tv_all_order)).getText().toString());
        assertTrue(PromoUi.shows(rows, "拼团单号：T00000001"));

        PromoUi.click(list.findViewById(R.id.layout_all_order));
        PromoUi.tap(PromoUi.dialog(), "全部拼团(2)");
        ((EditText) list.findViewById(R.id.edt_search)).setText(" T00000002 ");
        PromoUi.click(list.findViewById(R.id.btn_search));
        AndroidHost.waitFor(() -> !PromoUi.shows(rows, "拼团单号：T00000001"), PromoUi.WAIT);
        PromoUi.waitText(rows, "拼团单号：T00000002");
        PromoUi.click(list.findViewById(R.id.iv_search_clear));
        assertEquals("", ((EditText) list.findViewById(R.id.edt_search)).getText().toString());
        PromoUi.pullToRefresh(list.findViewById(R.id.swipe_refresh));
        PromoUi.waitText(rows, "拼团单号：T00000001");

        PromoUi.tap(rows, "立即付款");
        assertTrue(PromoUi.waitStarted(MerchantWebActivity.class).getStringExtra("merchant_url").endsWith("Pay/Cashier.aspx?data=GPG202400000001-1"));

        PromoUi.tap(rows, "取消拼团");
        PromoUi.tap(PromoUi.dialog(), "确定");
        PromoUi.waitToast("取消成功");
        assertEquals(-1, Json.i(PromoUi.row("groupOrders", 1), "Status"));
        AndroidHost.waitFor(() -> PromoUi.shows(rows, "交易取消"), PromoUi.WAIT);
        assertFalse(PromoUi.shows(rows, "立即付款"));
    }

    @Test
    public void anUnpaidOrderPastItsDepositTimeIsVoid() {
        PromoUi.loginStore("yangguang");
        synchronized (PromoUi.server.state()) {
            PromoUi.row("groupOrders", 1).addProperty("AddTime", State.date("yyyy-MM-dd HH:mm:ss", -2));
        }
        GroupOrderListActivity list = openOrders(1);
        View rows = list.findViewById(R.id.rv_content);
        assertTrue(PromoUi.shows(rows, "交易取消"));
        assertFalse(PromoUi.shows(rows, "立即付款"));
        assertEquals(-1, Json.i(PromoUi.row("groupOrders", 1), "Status"));
    }

    @Test
    public void orderDetailCountsDownToTheDepositDeadlineAndPays() {
        PromoUi.loginStore("yangguang");
        GroupOrderListActivity list = openOrders(2);
        PromoUi.tap(list.findViewById(R.id.rv_content), "海南香蕉");
        GroupOrderDetailActivity detail = PromoUi.waitScreen(GroupOrderDetailActivity.class);
        View page = detail.findViewById(android.R.id.content);
        PromoUi.waitText(page, "待付定金");
        assertTrue(AndroidHost.visibleTexts(page).toString(), AndroidHost.visibleTexts(page).containsAll(Arrays.asList("张阳", "13800000001", "¥44.00", "立即付款")));
        String remaining = ((TextView) detail.findViewById(R.id.tv_remaining_time)).getText().toString();
        assertTrue("[" + remaining + "]", remaining.startsWith("支付定金剩余时间"));

        PromoUi.click(detail.findViewById(R.id.tv_payment));
        assertTrue(PromoUi.waitStarted(MerchantWebActivity.class).getStringExtra("merchant_url").endsWith("data=GPG202400000003-1"));
    }
}
