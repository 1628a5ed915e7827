/*
 * Checks the supplier home after login: header fields and counts, the order and return badges
 * measured against counts taken from the server's own records, where each entry row leads, the
 * double back press that exits, and how the cached rights answer the goods screens' checks. Entry
 * targets are read from the intent each row starts, without opening those screens.
 */
package com.example.ecrbtb.supplier;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierHomeTest {

    @Test
    public void supplierLoginOpensTheHomeWithItsHeaderCountsAndEntries() {
        server();
        login(true, "xianguo", "123456");
        SupplierMainActivity home = opened(SupplierMainActivity.class);
        // The supplier name and the store count must both arrive within WAIT before the other
        // header fields are read.
        assertTrue(waitFor(() -> "鲜果供应链".equals(text(home, R.id.tv_supplier_name))
                && "2".equals(text(home, R.id.tv_store_count)), WAIT));
        assertEquals("管理员：xianguo", text(home, R.id.tv_manager_name));
        assertEquals("3", text(home, R.id.tv_product_count));
        assertTrue(waitFor(() -> text(home, R.id.tv_base_info).startsWith("13900000001"), WAIT));
        // the badges: the supplier's open orders and returns; the dot: an unread message
        int orders = state(st -> st.filter("orders", o -> Json.i(o, "FKFlag") == 2 && Json.i(o, "FKId") == 1
                && Json.i(o, "Status") != 7 && Json.i(o, "Status") != 8).size());
        // Counts the supplier's returns (toFKFlag 2, toFKId 1) except Status 50 and any status of
        // -10 or below; e.g. a return at -9 counts, one at -10 does not.
        int returns = state(st -> st.filter("retreats", r -> Json.i(r, "toFKFlag") == 2 && Json.i(r, "toFKId") == 1
                && Json.i(r, "Status") != 50 && Json.i(r, "Status") > -10).size());
        // The order badge must show the count computed from server state, and the unread-message
        // dot must be visible, both within WAIT.
        assertTrue(waitFor(() -> String.valueOf(orders).equals(text(home, R.id.tv_order_badge))
                && home.findViewById(R.id.iv_message_dot).getVisibility() == View.VISIBLE, WAIT));
        assertEquals(String.valueOf(returns), text(home, R.id.tv_retreat_badge));
        assertTrue(text(home, R.id.tv_wait_send).startsWith("待发货"));

        // The customer, order-for-customer and payment entries open the same store list with flags
        // 0, 2 and 1; -1 as the default makes a missing extra fail.
        Intent stores = entry(home, "客户管理");
        assertEquals(StoreListActivity.class.getName(), stores.getComponent().getClassName());
        assertEquals(0, stores.getIntExtra("store_list_flag", -1));
        assertEquals(2, entry(home, "代下单").getIntExtra("store_list_flag", -1));
        assertEquals(1, entry(home, "收款").getIntExtra("store_list_flag", -1));
        assertEquals(GoodsListActivity.class.getName(), entry(home, "商品管理").getComponent().getClassName());
        assertEquals(DealingsActivity.class.getName(), entry(home, "往来对账").getComponent().getClassName());
        assertEquals(SupplierOrderListActivity.class.getName(), entry(home, "订单").getComponent().getClassName());
        assertEquals(SupplierRetreatListActivity.class.getName(), entry(home, "退货").getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), entry(home, "设置").getComponent().getClassName());
        assertEquals(InfoListActivity.class.getName(), entry(home, "消息").getComponent().getClassName());

        // The first back press only shows the exit hint and leaves the activity running; the
        // second press finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /** The screen an entry of the home opens (not opened here). */
    private static Intent entry(SupplierMainActivity home, String name) {
        // The label may sit on a non-clickable child, so the loop climbs parents until it reaches
        // the clickable row; it relies on such an ancestor existing.
        View view = withText(SupplierUi.root(home), name);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        // The click must be handled before the started intent is read back.
        assertTrue(view.performClick());
        return started();
    }

    @Test
    public void theHomeCachesTheManagersRightsThatTheGoodsScreensCheck() {
        // Logs in the clerk account, whose rights the home caches.
        SupplierUi.loginSupplier("xianguo_clerk");
        SupplierMainBiz biz = SupplierMainBiz.getInstance(app());
        // The clerk has two right records cached.
        assertEquals(2, MyApplication.getInstance().getSupplierAuthorities().size());
        // Right 2 on goods is granted, but 4 is not; a comma list passed as one right ("1,2") is
        // not granted either, and a module the clerk holds no record for is refused.
        assertTrue(biz.hasOperatAuthority("商品", "2"));
        assertFalse(biz.hasOperatAuthority("商品", "4"));
        assertFalse(biz.hasOperatAuthority("商品", "1,2"));
        assertFalse(biz.hasOperatAuthority("客户", "1"));

        // rights are matched exactly: " 4" is not "4"; the home caches them anew each time it opens
        change(s -> s.find("authorities", "ModName", "商品").addProperty("Authority", "1, 4"));
        // Opening the home again refetches the rights, so the test waits for the first cached
        // record to carry the edited string.
        launch(SupplierMainActivity.class);
        assertTrue(waitFor(() -> "1, 4".equals(MyApplication.getInstance().getSupplierAuthorities().get(0).Authority), WAIT));
        assertFalse(biz.hasOperatAuthority("商品", "4"));
        // the initiator passes every check
        SupplierUi.loginSupplier("xianguo");
        // The biz instance obtained before the new login now grants right 4, so its answer changes
        // with the rights loaded by the latest login.
        assertTrue(biz.hasOperatAuthority("商品", "4"));
    }
}
