/*
 * Checks the buyer's order detail screen in three cases: an order not yet submitted is edited and
 * submitted to the cashier page, an unpaid order shows its amounts, countdown, goods and tabs, and
 * an order of another store is refused. Each test logs a store in and opens the detail, either
 * from a list row or through openDetail. It waits for the loaded text, then checks the views and,
 * after actions, the stored order read back with record.
 */
package com.example.ecrbtb.buyer;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The 4000dp-tall screen lets a RecyclerView lay out far more rows at once, so rows checked by
 * their text can be found without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class BuyOrderDetailTest {

    /**
     * Launches the detail screen with the order number as the order_num extra. It does not log in,
     * so callers log in first.
     */
    static BuyOrderDetailActivity openDetail(String oddNumber) {
        Intent intent = new Intent(app(), BuyOrderDetailActivity.class).putExtra("order_num", oddNumber);
        return launch(BuyOrderDetailActivity.class, intent);
    }

    @Test
    public void anUnsubmittedOrderTakesAnotherAddressAndPayTypeAndGoesToTheCashierOnSubmit() {
        BuyOrderListActivity list = BuyOrderListTest.openList();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        // The detail is opened by clicking the header content of order 11's row, and opened then
        // picks up that activity.
        click(BuyOrderListTest.header(rows, "D202400000011").findViewById(R.id.header_content));
        BuyOrderDetailActivity detail = opened(BuyOrderDetailActivity.class);
        // The status must read 待提交, and for such an order the payment button stays hidden.
        assertTrue(waitFor(() -> "待提交".equals(text(detail, R.id.tv_status)), WAIT));
        assertEquals("张阳", text(detail, R.id.tv_recipient));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_payment).getVisibility());

        click(detail.findViewById(R.id.btn_edit_recipient));
        // Picks the second saved address in the recipient dialog, and both the recipient and the
        // full address line must follow it.
        tap(dialogWith("李光"), "李光");
        assertEquals("李光", text(detail, R.id.tv_recipient));
        assertEquals("上海市 上海 浦东新区 张杨路500号", text(detail, R.id.tv_addressee));

        click(detail.findViewById(R.id.btn_edit_paymode));
        tap(dialogWith("授信支付"), "授信支付");

        click(detail.findViewById(R.id.btn_commit_order));
        // Submitting asks for confirmation first. After it, the cashier page opens with order Id
        // 11, number D202400000011 and amount 96.00 in its data parameter.
        clickOnly(withText(dialogWith("您确定订单信息无误，继续提交订单？"), "确定"));
        assertTrue(startedWebPage().startsWith(
                Constants.BASE_URL + "Pay/Cashier.aspx?data=20|3|0|1|1|2|1|0|11|D202400000011|96.00|1|0|"));
        // The stored order shows that the submit took effect: Status 1, AddressId 2 with the
        // chosen recipient, and PayTypeId 3 for the credit payment picked above.
        JsonObject order = record("orders", "Id", 11);
        assertEquals(1, order.get("Status").getAsInt());
        assertEquals(2, order.get("AddressId").getAsInt());
        assertEquals("李光", order.get("RealName").getAsString());
        assertEquals(3, order.get("PayTypeId").getAsInt());
    }

    @Test
    public void anUnpaidOrderShowsWhatIsDueItsCountdownItemsAndTabs() {
        BuyerUi.loginStore();
        BuyOrderDetailActivity detail = openDetail("D202400000012");
        // Waits until the due amount reads 100.42. The countdown text must then appear and the
        // submit button must be hidden.
        assertTrue(waitFor(() -> "还需支付¥100.42".equals(text(detail, R.id.tv_payables)), WAIT));
        assertTrue(waitFor(() -> text(detail, R.id.tv_payendtime).startsWith("付款倒计时："), WAIT));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_payendtime).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_commit_order).getVisibility());
        assertTrue(shows(detail.findViewById(R.id.recycler_product), "东北长粒香米"));
        // On this screen the address is joined without spaces, unlike the spaced form used in the
        // recipient dialog.
        assertEquals("上海市上海浦东新区世纪大道100号", text(detail, R.id.tv_addressee));
        TabLayout tabs = detail.findViewById(R.id.order_tab);
        // There are four tabs, and the third one, at index 2, is returns and exchanges.
        assertEquals(4, tabs.getTabCount());
        assertEquals("退换货", tabs.getTabAt(2).getText().toString());

        clickOnly(detail.findViewById(R.id.btn_payment));
        // Paying this single order sends Id 12, its number and 100.42 to the cashier page.
        assertTrue(startedWebPage().contains("data=20|2|0|1|1|2|2|0|12|D202400000012|100.42|1|0|"));
    }

    @Test
    public void anotherStoresOrderIsRefused() {
        BuyerUi.loginStore();
        BuyOrderDetailActivity detail = openDetail("D202400000008");
        // Order 8 belongs to another store, so a no-permission toast appears and none of its goods
        // are listed.
        assertTrue(toastShows("您没有权限查看此订单信息"));
        assertFalse(visibleTexts(detail.findViewById(R.id.recycler_product)).contains("广西芒果"));
    }
}
