/*
 * Robolectric tests of the "me" tab for two store logins. openMe logs in, loads the core configs
 * through GetCoreConfigService, opens the main screen and clicks the bar's last child; grid then
 * finds the sale or purchase page among the tab's child fragments. The first test works out the
 * expected order counts from the server's order records, then taps cells and buttons and checks
 * which activity or web address each one starts. The second checks which cells and buttons a store
 * without dealer credit or sign-in lacks, and that after a logout a cell tap asks for a login.
 */
package com.example.ecrbtb.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.fragment.FirstMerchantFragment;
import com.example.ecrbtb.mvp.merchant.fragment.MerchantPurchaseFragment;
import com.example.ecrbtb.mvp.merchant.fragment.MerchantSaleFragment;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A tall screen, so every grid cell is on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MePageTest {

    /** Logs the store in (with the configs of an earlier start loaded) and opens the "me" tab. */
    private static FirstMerchantFragment openMe(String account, String storeName) {
        HomeUi.loginStore(account, storeName);
        // The wait before opening the main screen means the configs are present when the tab
        // builds, as after an earlier start.
        GetCoreConfigService.startActionGetCoreConfig(app());
        assertTrue(waitFor(() -> MyApplication.getInstance().getCommentConfig() != null
                && MyApplication.getInstance().getProductConfig() != null, WAIT));
        MainActivity main = openMain();
        BottomBar bar = (BottomBar) main.findViewById(R.id.bottom_bar);
        // The bar's last child opens FirstMerchantFragment.
        clickOnly(bar.getChildAt(bar.getChildCount() - 1));
        return shown(main, FirstMerchantFragment.class);
    }

    /**
     * Throws instead of returning null, so a missing page fails with its class name.
     */
    private static View grid(FirstMerchantFragment me, Class<? extends Fragment> page) {
        for (Fragment child : me.getChildFragmentManager().getFragments()) {
            if (page.isInstance(child)) {
                return child.getView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    @Test
    public void theMePageShowsTheStoreAndItsGridsWithCountsAndOpensEachCell() {
        FirstMerchantFragment me = openMe("yangguang", null);
        View page = me.getView();
        List<String> header = visibleTexts(page.findViewById(R.id.layout_header));
        // The header must name both the store and the account.
        assertTrue(header.toString(), header.contains("阳光便利店") && header.contains("yangguang"));
        assertTrue(waitFor(() -> page.findViewById(R.id.btn_sign).getVisibility() == View.VISIBLE, WAIT));
        assertTrue(waitFor(() -> page.findViewById(R.id.iv_message).getVisibility() == View.VISIBLE, WAIT));

        // Store 1's sales are orders with FKFlag 1 and FKId 1, and its purchases use FromFKFlag
        // and FromFKId; status 7 and 8 are left out of both counts.
        int sold = records("orders", o -> Json.i(o, "FKFlag") == 1 && Json.i(o, "FKId") == 1 && Json.i(o, "Status") != 7 && Json.i(o, "Status") != 8).size();
        int bought = records("orders", o -> Json.i(o, "FromFKFlag") == 1 && Json.i(o, "FromFKId") == 1 && Json.i(o, "Status") != 7 && Json.i(o, "Status") != 8).size();
        // The sales label has the count in brackets only when it is positive: 3 orders give
        // 销售订单[3], none gives 销售订单. The purchase label is expected with its count even at 0.
        String sales = sold > 0 ? "销售订单[" + sold + "]" : "销售订单";
        View saleGrid = grid(me, MerchantSaleFragment.class);
        assertTrue(visibleTexts(saleGrid).toString(), waitFor(() -> visibleTexts(saleGrid).contains(sales)
                && visibleTexts(saleGrid).contains("经销中心"), WAIT));

        tapOnly(saleGrid, "预览店铺");
        // 400 ms of main looper time pass before the started intent is read.
        HomeUi.idle(400);
        Intent preview = started();
        assertEquals(MerchantWebActivity.class.getName(), HomeUi.startedClass(preview));
        // Store 1's preview is Store/Default.aspx with sid=1 on the base URL.
        assertEquals(Constants.BASE_URL + "Store/Default.aspx?sid=1", preview.getStringExtra("merchant_url"));
        tapOnly(saleGrid, sales);
        HomeUi.idle(400);
        assertEquals(SaleOrderListActivity.class.getName(), HomeUi.startedClass(started()));

        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Item 1 of the pager is the purchase page; idling lets it settle before its grid is read.
        HomeUi.idle(0);
        View buyGrid = grid(me, MerchantPurchaseFragment.class);
        String purchases = "采购订单[" + bought + "]";
        assertTrue(waitFor(() -> visibleTexts(buyGrid).containsAll(
                java.util.Arrays.asList(purchases, "采购授信", "我的评价", "缺货登记")), WAIT));
        tapOnly(buyGrid, purchases);
        HomeUi.idle(400);
        assertEquals(BuyOrderListActivity.class.getName(), HomeUi.startedClass(started()));

        clickOnly(page.findViewById(R.id.btn_sign));
        Intent sign = started();
        // The sign button opens the web screen at the integral page.
        assertEquals(Constants.BASE_URL + "WebStore/Integral/MyIntegral.aspx", sign.getStringExtra("merchant_url"));
        clickOnly(page.findViewById(R.id.btn_setting));
        assertEquals(SettingActivity.class.getName(), HomeUi.startedClass(started()));
        clickOnly(page.findViewById(R.id.btn_msg));
        assertEquals(InfoListActivity.class.getName(), HomeUi.startedClass(started()));
    }

    @Test
    public void aStoreWithoutDealerCreditOrSignInHasNoSuchCellsAndALoggedOutTapAsksForALogin() {
        FirstMerchantFragment me = openMe("13800000002", "和平超市二分店");
        View page = me.getView();
        View saleGrid = grid(me, MerchantSaleFragment.class);
        assertTrue(waitFor(() -> visibleTexts(saleGrid).contains("分享统计"), WAIT));
        // After 分享统计 is shown, a further 100 ms gives 经销中心 time to appear late, so its absence is
        // meaningful.
        advance(100);
        assertFalse(visibleTexts(saleGrid).contains("经销中心"));
        assertEquals(View.GONE, page.findViewById(R.id.btn_sign).getVisibility());
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1);
        View buyGrid = grid(me, MerchantPurchaseFragment.class);
        assertTrue(waitFor(() -> visibleTexts(buyGrid).contains("我的退换货"), WAIT));
        // This store has no 采购授信 cell, while 我的退换货 is shown.
        assertFalse(visibleTexts(buyGrid).contains("采购授信"));

        // The store is logged out while the page stays on screen, so the next tap on 我的退换货 must
        // open LoginActivity.
        UserBiz.getInstance(app()).exitStoreLogin();
        tapOnly(buyGrid, "我的退换货");
        HomeUi.idle(400);
        assertEquals(LoginActivity.class.getName(), HomeUi.startedClass(started()));
    }
}
