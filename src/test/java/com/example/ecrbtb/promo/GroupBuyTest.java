package com.example.ecrbtb.promo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupListActivity;
import com.example.ecrbtb.mvp.group_list.GroupOrderActivity;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GroupBuyTest {

    private static GroupListActivity openList() {
        GroupListActivity list = AndroidHost.launch(GroupListActivity.class);
        PromoUi.waitText(list.findViewById(R.id.rv_content), "广西芒果");
        return list;
    }

    /** The detail of the running mango group, reached from the list. */
    private static GroupDetailActivity openMangoGroup() {
        GroupListActivity list = openList();
        PromoUi.tap(list.findViewById(R.id.rv_content), "广西芒果");
        GroupDetailActivity detail = PromoUi.waitScreen(GroupDetailActivity.class);
        PromoUi.waitText(detail.findViewById(R.id.rv_spec), "5斤装");
        return detail;
    }

    @Test
    public void groupListShowsRunningAndUpcomingTabsAndOpensARunningGroup() {
        PromoUi.loginStore("yangguang");
        GroupListActivity list = openList();
        View rows = list.findViewById(R.id.rv_content);
        assertTrue(AndroidHost.visibleTexts(rows).containsAll(Arrays.asList("¥33.00", "去拼团", "已拼20斤")));
        assertFalse(PromoUi.shows(rows, "东北长粒香米"));

        PromoUi.click(((BottomBar) list.findViewById(R.id.bottom_bar)).getChildAt(1));
        PromoUi.waitText(rows, "东北长粒香米");
        assertTrue(PromoUi.shows(rows, "即将开始"));
        assertFalse(PromoUi.shows(rows, "广西芒果"));

        PromoUi.click(((BottomBar) list.findViewById(R.id.bottom_bar)).getChildAt(0));
        PromoUi.waitText(rows, "广西芒果");
        PromoUi.tap(rows, "广西芒果");
        GroupDetailActivity detail = PromoUi.waitScreen(GroupDetailActivity.class);
        PromoUi.waitText(detail.findViewById(R.id.toolbar), "广西芒果");
    }

    @Test
    public void anUpcomingGroupTurnsRunningWhenItsCountdownEnds() {
        PromoUi.loginStore("yangguang");
        // begins in three seconds: listed among the upcoming ones
        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3000));
        synchronized (PromoUi.server.state()) {
            PromoUi.row("groupBuys", 2).addProperty("BeginTime", soon);
        }
        GroupListActivity list = AndroidHost.launch(GroupListActivity.class);
        PromoUi.click(((BottomBar) list.findViewById(R.id.bottom_bar)).getChildAt(1));
        View rows = list.findViewById(R.id.rv_content);
        PromoUi.waitText(rows, "即将开始");
        AndroidHost.advance(4000);
        PromoUi.waitText(rows, "去拼团");
        assertTrue(PromoUi.shows(rows, "已拼0袋"));
    }

    @Test
    public void oneClickGroupChecksTheQuantityAndOpensTheConfirmation() {
        PromoUi.loginStore("heping");
        GroupDetailActivity detail = openMangoGroup();
        View page = detail.findViewById(R.id.fl_root);
        assertTrue(AndroidHost.visibleTexts(page).toString(), AndroidHost.visibleTexts(page).containsAll(
                Arrays.asList("¥33.00", "（3斤成团）", "已拼20斤，当前拼团价¥33.00", "1斤以上", "10斤以上")));
        View buy = detail.findViewById(R.id.tv_group_buy);
        assertEquals("一键拼团", ((TextView) buy).getText().toString());

        PromoUi.click(buy);
        assertEquals(detail.getString(R.string.empty_order), PromoUi.toast());

        RecyclerView specs = (RecyclerView) detail.findViewById(R.id.rv_spec);
        View add = specs.getChildAt(0).findViewById(R.id.btn_count_add);
        PromoUi.click(add);
        PromoUi.click(add);
        PromoUi.click(buy);
        GroupOrderActivity confirm = PromoUi.waitScreen(GroupOrderActivity.class);
        GroupOrder order = confirm.getIntent().getParcelableExtra("order_data");
        assertEquals(2, order.TotalQuantity);
        assertEquals(66.0, order.TotalAmount, 0.001);
        View screen = confirm.findViewById(android.R.id.content);
        PromoUi.waitText(screen, "拼团确认");
        assertTrue(PromoUi.shows(screen, "广西芒果"));
        assertTrue(PromoUi.shows(screen, "提交拼团"));
    }

    @Test
    public void aStoreAtItsOrderLimitCannotGroupAgain() {
        PromoUi.loginStore("yangguang");
        GroupDetailActivity detail = openMangoGroup();
        TextView buy = (TextView) detail.findViewById(R.id.tv_group_buy);
        assertTrue(AndroidHost.waitFor(() -> buy.getText().toString().equals(detail.getString(R.string.amount_of_purchase)), PromoUi.WAIT));
    }
}
