package com.example.ecrbtb.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.ecrbtb.AndroidHost;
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
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.Json;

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
        GetCoreConfigService.startActionGetCoreConfig(HomeUi.app());
        assertTrue(AndroidHost.waitFor(() -> MyApplication.getInstance().getCommentConfig() != null
                && MyApplication.getInstance().getProductConfig() != null, HomeUi.WAIT));
        MainActivity main = HomeUi.openMain();
        BottomBar bar = (BottomBar) main.findViewById(R.id.bottom_bar);
        HomeUi.click(bar.getChildAt(bar.getChildCount() - 1));
        return (FirstMerchantFragment) HomeUi.shownTab(main);
    }

    private static View grid(FirstMerchantFragment me, Class<? extends Fragment> page) {
        for (Fragment child : me.getChildFragmentManager().getFragments()) {
            if (page.isInstance(child)) {
                return child.getView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static int count(String list, java.util.function.Predicate<JsonObject> keep) {
        synchronized (HomeUi.server.state()) {
            return HomeUi.server.state().filter(list, keep).size();
        }
    }

    @Test
    public void theMePageShowsTheStoreAndItsGridsWithCountsAndOpensEachCell() {
        FirstMerchantFragment me = openMe("yangguang", null);
        View page = me.getView();
        List<String> header = AndroidHost.visibleTexts(page.findViewById(R.id.layout_header));
        assertTrue(header.toString(), header.contains("阳光便利店") && header.contains("yangguang"));
        assertTrue(AndroidHost.waitFor(() -> page.findViewById(R.id.btn_sign).getVisibility() == View.VISIBLE, HomeUi.WAIT));
        assertTrue(AndroidHost.waitFor(() -> page.findViewById(R.id.iv_message).getVisibility() == View.VISIBLE, HomeUi.WAIT));

        int sold = count("orders", o -> Json.i(o, "FKFlag") == 1 && Json.i(o, "FKId") == 1 && Json.i(o, "Status") != 7 && Json.i(o, "Status") != 8);
        int bought = count("orders", o -> Json.i(o, "FromFKFlag") == 1 && Json.i(o, "FromFKId") == 1 && Json.i(o, "Status") != 7 && Json.i(o, "Status") != 8);
        String sales = sold > 0 ? "销售订单[" + sold + "]" : "销售订单";
        View saleGrid = grid(me, MerchantSaleFragment.class);
        assertTrue(AndroidHost.visibleTexts(saleGrid).toString(), AndroidHost.waitFor(() -> AndroidHost.visibleTexts(saleGrid).contains(sales)
                && AndroidHost.visibleTexts(saleGrid).contains("经销中心"), HomeUi.WAIT));

        HomeUi.tap(saleGrid, "预览店铺");
        HomeUi.idle(400);
        Intent preview = HomeUi.started();
        assertEquals(MerchantWebActivity.class.getName(), HomeUi.startedClass(preview));
        assertEquals(Constants.BASE_URL + "Store/Default.aspx?sid=1", preview.getStringExtra("merchant_url"));
        HomeUi.tap(saleGrid, sales);
        HomeUi.idle(400);
        assertEquals(SaleOrderListActivity.class.getName(), HomeUi.startedClass(HomeUi.started()));

        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1);
        HomeUi.idle(0);
        View buyGrid = grid(me, MerchantPurchaseFragment.class);
        String purchases = "采购订单[" + bought + "]";
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.visibleTexts(buyGrid).containsAll(
                java.util.Arrays.asList(purchases, "采购授信", "我的评价", "缺货登记")), HomeUi.WAIT));
        HomeUi.tap(buyGrid, purchases);
        HomeUi.idle(400);
        assertEquals(BuyOrderListActivity.class.getName(), HomeUi.startedClass(HomeUi.started()));

        HomeUi.click(page.findViewById(R.id.btn_sign));
        Intent sign = HomeUi.started();
        assertEquals(Constants.BASE_URL + "WebStore/Integral/MyIntegral.aspx", sign.getStringExtra("merchant_url"));
        HomeUi.click(page.findViewById(R.id.btn_setting));
        assertEquals(SettingActivity.class.getName(), HomeUi.startedClass(HomeUi.started()));
        HomeUi.click(page.findViewById(R.id.btn_msg));
        assertEquals(InfoListActivity.class.getName(), HomeUi.startedClass(HomeUi.started()));
    }

    @Test
    public void aStoreWithoutDealerCreditOrSignInHasNoSuchCellsAndALoggedOutTapAsksForALogin() {
        FirstMerchantFragment me = openMe("13800000002", "和平超市二分店");
        View page = me.getView();
        View saleGrid = grid(me, MerchantSaleFragment.class);
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.visibleTexts(saleGrid).contains("分享统计"), HomeUi.WAIT));
        AndroidHost.advance(100);
        assertFalse(AndroidHost.visibleTexts(saleGrid).contains("经销中心"));
        assertEquals(View.GONE, page.findViewById(R.id.btn_sign).getVisibility());
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1);
        View buyGrid = grid(me, MerchantPurchaseFragment.class);
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.visibleTexts(buyGrid).contains("我的退换货"), HomeUi.WAIT));
        assertFalse(AndroidHost.visibleTexts(buyGrid).contains("采购授信"));

        UserBiz.getInstance(HomeUi.app()).exitStoreLogin();
        HomeUi.tap(buyGrid, "我的退换货");
        HomeUi.idle(400);
        assertEquals(LoginActivity.class.getName(), HomeUi.startedClass(HomeUi.started()));
    }
}
