/*
 * Walks the pre-sale flow of a logged-in store: the list and its two bottom-bar lists, a product's
 * detail with its favourite toggle, the spec counter that leads to the order confirmation, and
 * that screen's totals, address picker and submission. openBananaPreSale() and buy() chain into
 * the confirmation screen. Each test then reads back the favorites, addresses and groupOrders
 * records to check what the taps stored. One test turns the network off to show that a failed
 * favourite tap changes nothing.
 */
package com.example.ecrbtb.promo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.GroupOrderActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PreSaleTest {

    /**
     * The favorites record for product 1, the banana, or null once it is no longer a favourite.
     * The tests use it to see what each collection tap stored.
     */
    private static JsonObject bananaFavorite() {
        return record("favorites", "ProductId", 1);
    }

    /** The banana pre-sale, opened from the pre-sale list. */
    private static PreSaleDetailActivity openBananaPreSale() {
        // Asserts the banana row shows before tapping it, then asserts the spec rows of the opened
        // detail show.
        PreSaleListActivity list = launch(PreSaleListActivity.class);
        View rows = list.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "海南香蕉"));
        tapOnly(rows, "海南香蕉");
        PreSaleDetailActivity detail = opened(PreSaleDetailActivity.class);
        assertTrue(shows(detail.findViewById(R.id.rv_rules), "10斤装"));
        return detail;
    }

    /** Puts count of the spec row at position into the pre-sale and taps 立即购买. */
    private static GroupOrderActivity buy(PreSaleDetailActivity detail, int position, int count) {
        // position is a child index, so only a row the list has laid out can be used. Each tap on
        // its plus button adds one unit. count must be at least 1 for the confirmation to open;
        // the first test shows an empty tap only toasts.
        RecyclerView specs = (RecyclerView) detail.findViewById(R.id.rv_rules);
        View add = specs.getChildAt(position).findViewById(R.id.btn_count_add);
        for (int i = 0; i < count; i++) {
            clickOnly(add);
        }
        clickOnly(detail.findViewById(R.id.tv_pay));
        return opened(GroupOrderActivity.class);
    }

    @Test
    public void preSaleListAndDetailFavouriteAndBuyNow() {
        PromoUi.loginStore("yangguang");
        PreSaleListActivity list = launch(PreSaleListActivity.class);
        View rows = list.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "海南香蕉"));
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("去抢购", "已售35斤", "压榨花生油", "已抢光")));
        // Bottom-bar item 1 switches to the second list, which has no banana row. Item 0 goes back
        // to the first list.
        clickOnly(((BottomBar) list.findViewById(R.id.bottom_bar)).getChildAt(1));
        assertTrue(waitFor(() -> withText(rows, "海南香蕉") == null, WAIT));
        clickOnly(((BottomBar) list.findViewById(R.id.bottom_bar)).getChildAt(0));

        PreSaleDetailActivity detail = openBananaPreSale();
        View page = detail.findViewById(R.id.fl_root);
        assertTrue(visibleTexts(page).toString(), visibleTexts(page).containsAll(Arrays.asList("¥5.00", "¥22.00 ~ ¥40.00")));

        // The banana starts as a favourite, so the first tap removes its record and the second tap
        // adds it back.
        clickOnly(detail.findViewById(R.id.tv_collection));
        assertTrue(toastShows("取消收藏成功"));
        assertNull(bananaFavorite());
        clickOnly(detail.findViewById(R.id.tv_collection));
        assertTrue(toastShows("商品收藏成功"));
        assertNotNull(bananaFavorite());

        // Paying with no spec counted shows the empty-order toast and opens nothing. Two units of
        // spec row 0 then lead to the confirmation, which lists them as two of that unit.
        clickOnly(detail.findViewById(R.id.tv_pay));
        assertEquals(detail.getString(R.string.empty_order), toast());
        GroupOrderActivity confirm = buy(detail, 0, 2);
        View screen = confirm.findViewById(android.R.id.content);
        assertTrue(shows(screen, "预售确认"));
        assertNotNull(withText(screen, "提交预售"));
        assertNotNull(withText(screen, "海南香蕉"));
        assertNotNull(withText(screen, "X2斤"));
    }

    @Test
    public void confirmationPicksAnAddressTotalsAndSubmitsToTheCashier() {
        PromoUi.loginStore("yangguang");
        GroupOrderActivity confirm = buy(openBananaPreSale(), 0, 2);
        View screen = confirm.findViewById(android.R.id.content);
        assertTrue(shows(screen, "张阳（13800000001）\n上海市 上海 浦东新区 世纪大道100号"));
        // Waits until the totals are filled in before reading them.
        assertTrue(waitFor(() -> ((TextView) confirm.findViewById(R.id.tv_total_price)).length() > 0, WAIT));
        // 2 × ¥22 of goods, ¥8 freight below ¥100, ¥5 earnest a unit
        assertEquals("¥44.00", ((TextView) confirm.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals("¥8.00", ((TextView) confirm.findViewById(R.id.tv_freight)).getText().toString());
        // The order price is goods plus freight, 44 + 8 = 52. The earnest is 2 × 5 = 10, the
        // balance is 52 − 10 = 42, and the amount due now is the earnest alone.
        assertEquals("¥52.00", ((TextView) confirm.findViewById(R.id.tv_order_price)).getText().toString());
        assertEquals("¥10.00", ((TextView) confirm.findViewById(R.id.tv_earnest)).getText().toString());
        assertEquals("¥42.00", ((TextView) confirm.findViewById(R.id.tv_retainage)).getText().toString());
        assertEquals("应付金额：¥10.00", ((TextView) confirm.findViewById(R.id.tv_payment)).getText().toString());

        // Picking the other saved address in the dialog replaces the consignee shown on the
        // screen.
        clickOnly(confirm.findViewById(R.id.btn_other_address));
        tapOnly(dialog(), "李光");
        assertTrue(shows(screen, "李光（13800000011）\n上海市 上海 浦东新区 张杨路500号"));

        ((EditText) confirm.findViewById(R.id.et_remark)).setText("下午送货");
        // Submitting opens the cashier web page and finishes the confirmation. The new groupOrders
        // record, Id 5, holds Flag 2, the remark, the 10 earnest and the picked consignee.
        clickOnly(confirm.findViewById(R.id.tv_commit));
        assertTrue(startedWebPage().contains("Pay/Cashier.aspx?data=GPG2024"));
        assertTrue(confirm.isFinishing());
        JsonObject order = record("groupOrders", "Id", 5);
        assertEquals(2, Json.i(order, "Flag"));
        assertEquals("下午送货", Json.str(order, "Remark"));
        assertEquals(10.0, Json.d(order, "Earnest"), 0.001);
        assertEquals("李光", Json.str(order.getAsJsonArray("Consignee").get(0).getAsJsonObject(), "Name"));
        assertFalse(Json.str(order, "OddNumber").isEmpty());
    }

    @Test
    public void aFavouriteTapWhileOfflineLeavesTheNextTapAsItWas() {
        PromoUi.loginStore("yangguang");
        PreSaleDetailActivity detail = openBananaPreSale();
        // With the network off, the favourite tap fails with the network toast and must leave the
        // favourite state as it was.
        online(false);
        clickOnly(detail.findViewById(R.id.tv_collection));
        assertTrue(toastShows("亲,你的网络不给力哟!"));
        online(true);
        // the banana is still a favourite: the next tap takes it out
        clickOnly(detail.findViewById(R.id.tv_collection));
        assertTrue(toastShows("取消收藏成功"));
        assertNull(bananaFavorite());
    }

    @Test
    public void deletingTheChosenAddressLeavesTheOrderWithoutOne() {
        PromoUi.loginStore("yangguang");
        // Adds a third, non-default address so that two remain after the default one is deleted.
        change(s -> s.list("addresses").add(Json.obj("Id", 9, "StoreId", 1, "Name", "赵六", "Mobile", "13800000019",
                "Province", "上海市", "City", "上海", "Area", "浦东新区", "Address", "银城路9号", "IsDefault", 0)));
        GroupOrderActivity confirm = buy(openBananaPreSale(), 0, 2);
        View screen = confirm.findViewById(android.R.id.content);
        assertTrue(shows(screen, "张阳（13800000001）\n上海市 上海 浦东新区 世纪大道100号"));

        clickOnly(confirm.findViewById(R.id.btn_other_address));
        // withText finds the name's text view. Climbing its parents to linear_item reaches the
        // whole row, which holds the delete button.
        View row = withText(dialogWith("张阳"), "张阳");
        while (row.getId() != R.id.linear_item) {
            row = (View) row.getParent();
        }
        clickOnly(row.findViewById(R.id.tv_delete));
        tap(dialogWith("确定要删除吗？"), "确定");
        assertTrue(toastShows("删除收货地址成功"));
        // two addresses are left: the picker shows them again, and no address is chosen
        assertTrue(waitFor(() -> withText(dialogWith("赵六"), "张阳") == null, WAIT));
        assertNotNull(withText(dialogWith("赵六"), "李光"));
        // With the chosen address deleted, submitting is refused with the choose-an-address toast,
        // and no groupOrders record with Id 5 is written.
        clickOnly(confirm.findViewById(R.id.tv_commit));
        assertTrue(toastShows("请选择收货地址"));
        assertNull(record("groupOrders", "Id", 5));
    }
}
