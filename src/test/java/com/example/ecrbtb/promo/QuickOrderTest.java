package com.example.ecrbtb.promo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
import com.example.ecrbtb.mvp.quick_order.FirstQuickOrderFragment;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class QuickOrderTest {

    /** The FastOrder tab of the main screen of the logged-in store, at its tab page. */
    private static View openQuickOrder(MainActivity[] host, int page) {
        MainActivity main = AndroidHost.launch(MainActivity.class);
        BottomBar bar = (BottomBar) main.findViewById(R.id.bottom_bar);
        assertTrue(AndroidHost.waitFor(() -> PromoUi.shows(bar, "快速订货"), PromoUi.WAIT));
        PromoUi.tap(bar, "快速订货");
        View quick = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstQuickOrderFragment) {
                quick = f.getView();
            }
        }
        PromoUi.waitText(quick.findViewById(R.id.toolbar), "快速下单");
        ((ViewPager) quick.findViewById(R.id.viewpager)).setCurrentItem(page);
        AndroidHost.step();
        host[0] = main;
        return quick;
    }

    /** The view of the tab page (its fragment, kept alive by the pager). */
    private static View page(View quick, int page) {
        ViewPager pager = (ViewPager) quick.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    private static double cartQuantity(int productId) {
        synchronized (PromoUi.server.state()) {
            double qty = 0;
            for (JsonObject line : PromoUi.server.state().filter("carts", l -> Json.i(l, "UserId") == 1 && Json.i(l, "ProductId") == productId)) {
                qty += Json.d(line, "Quantity");
            }
            return qty;
        }
    }

    @Test
    public void quickOrderTabsAndFavouritesRemoveAndFollowAPreSaleChange() {
        PromoUi.loginStore("yangguang");
        MainActivity[] main = new MainActivity[1];
        View quick = openQuickOrder(main, 1);
        assertTrue(AndroidHost.visibleTexts(quick.findViewById(R.id.tab)).containsAll(Arrays.asList("目录", "收藏", "常购", "复购", "扫码")));
        View favourites = page(quick, 1);
        PromoUi.waitText(favourites, "[自营]东北长粒香米");
        assertTrue(PromoUi.shows(favourites, "海南香蕉"));

        RecyclerView rows = (RecyclerView) favourites.findViewById(R.id.recycler);
        PromoUi.click(rows.getChildAt(0).findViewById(R.id.iv_delete));
        PromoUi.waitToast("取消收藏成功!");
        assertNull(PromoUi.row("favorites", 2));
        assertFalse(PromoUi.shows(favourites, "[自营]东北长粒香米"));

        // the banana is on pre-sale: its detail opens, and dropping the favourite there empties this tab
        PromoUi.tap(rows, "海南香蕉");
        PreSaleDetailActivity detail = PromoUi.waitScreen(PreSaleDetailActivity.class);
        PromoUi.waitText(detail.findViewById(R.id.rv_rules), "5斤装");
        PromoUi.click(detail.findViewById(R.id.tv_collection));
        PromoUi.waitToast("取消收藏成功");
        detail.finish();
        ViewPager pager = (ViewPager) quick.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        PromoUi.waitText(favourites, "暂无数据");
    }

    @Test
    public void oftenBoughtAndReorderTabsBuyAnOrderAgain() {
        PromoUi.loginStore("yangguang");
        MainActivity[] main = new MainActivity[1];
        View quick = openQuickOrder(main, 2);
        View often = page(quick, 2);
        PromoUi.waitText(often, "海南香蕉");
        assertTrue(AndroidHost.visibleTexts(often).containsAll(Arrays.asList("[自营]东北长粒香米", "红富士苹果")));

        ((ViewPager) quick.findViewById(R.id.viewpager)).setCurrentItem(3);
        AndroidHost.step();
        View orders = page(quick, 3);
        PromoUi.waitText(orders, "D202400000004");
        assertTrue(PromoUi.shows(orders, "广西芒果"));
        assertTrue(AndroidHost.visibleTexts(orders).toString(), PromoUi.shows(orders, "共2种货品，6件"));
        assertEquals(0, cartQuantity(2), 0.001);
        PromoUi.tap(orders, "再次购买");
        PromoUi.waitToast("加入进货车成功");
        BottomBar bar = (BottomBar) main[0].findViewById(R.id.bottom_bar);
        AndroidHost.advance(600);
        assertTrue(AndroidHost.waitFor(() -> bar.getCurrentItemPosition() == 3, PromoUi.WAIT));
        assertEquals(4, cartQuantity(2), 0.001);
        assertEquals(2, cartQuantity(3), 0.001);
    }

    @Test
    public void scanTabLooksUpATypedOrScannedBarcode() {
        PromoUi.loginStore("yangguang");
        MainActivity[] main = new MainActivity[1];
        View scan = page(openQuickOrder(main, 4), 4);
        EditText code = (EditText) scan.findViewById(R.id.et_scan);

        PromoUi.click(scan.findViewById(R.id.btn_scan_confirm));
        assertEquals("请输入或扫描条码", PromoUi.toast());
        code.setText("6900000000099");
        PromoUi.click(scan.findViewById(R.id.btn_scan_confirm));
        PromoUi.waitToast("很抱歉，未找到相应条码的商品！");

        code.setText("6900000000041");
        PromoUi.click(scan.findViewById(R.id.btn_scan_confirm));
        GoodsActivity goods = PromoUi.waitScreen(GoodsActivity.class);
        assertEquals(4, goods.getIntent().getIntExtra("pid", 0));
        assertTrue(goods.getIntent().getBooleanExtra("scan_flag", false));
        goods.finish();
        AndroidHost.step();

        EventBus.getDefault().post(new ScanResultEvent("6900000000012"));
        assertEquals("6900000000012", code.getText().toString());
        GoodsActivity scanned = PromoUi.waitScreen(GoodsActivity.class);
        assertEquals(1, scanned.getIntent().getIntExtra("pid", 0));
    }
}
