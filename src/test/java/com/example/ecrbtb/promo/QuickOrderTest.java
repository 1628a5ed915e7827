/*
 * Exercises the quick-order tab of the main screen, a ViewPager of five pages. It covers
 * favourites and their removal, a favourite pre-sale product opened and unfavourited, the
 * often-bought and reorder pages with buy-again, and the barcode page fed by typing or by a scan
 * event. openQuickOrder() opens the tab at a page and hands back the main activity through a
 * one-slot array. page() reaches a page's view, and cartQuantity() reads the cart records that
 * buy-again writes.
 */
package com.example.ecrbtb.promo;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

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

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class QuickOrderTest {

    /** The FastOrder tab of the main screen of the logged-in store, at its tab page. */
    private static View openQuickOrder(MainActivity[] host, int page) {
        // Taps the bottom-bar entry by its label and asserts the fragment's toolbar title before
        // switching the pager. step() then lets the page change settle.
        MainActivity main = openMain();
        tapOnly(main.findViewById(R.id.bottom_bar), "快速订货");
        View quick = shown(main, FirstQuickOrderFragment.class).getView();
        assertTrue(shows(quick.findViewById(R.id.toolbar), "快速下单"));
        ((ViewPager) quick.findViewById(R.id.viewpager)).setCurrentItem(page);
        step();
        // The one-slot array is how the caller also gets the activity, since the method already
        // returns the tab's view.
        host[0] = main;
        return quick;
    }

    /** The view of the tab page (its fragment, kept alive by the pager). */
    private static View page(View quick, int page) {
        ViewPager pager = (ViewPager) quick.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /**
     * Sums Quantity over every cart line of user 1 for the product, since the product may sit on
     * more than one line. Returns 0 when there is none.
     */
    private static double cartQuantity(int productId) {
        double qty = 0;
        for (JsonObject line : records("carts", l -> Json.i(l, "UserId") == 1 && Json.i(l, "ProductId") == productId)) {
            qty += Json.d(line, "Quantity");
        }
        return qty;
    }

    @Test
    public void quickOrderTabsAndFavouritesRemoveAndFollowAPreSaleChange() {
        PromoUi.loginStore("yangguang");
        MainActivity[] main = new MainActivity[1];
        View quick = openQuickOrder(main, 1);
        // Page indexes follow these five labels: 1 is favourites, 2 often bought, 3 reorder and 4
        // scan.
        assertTrue(visibleTexts(quick.findViewById(R.id.tab)).containsAll(Arrays.asList("目录", "收藏", "常购", "复购", "扫码")));
        View favourites = page(quick, 1);
        assertTrue(shows(favourites, "[自营]东北长粒香米"));
        assertNotNull(withText(favourites, "海南香蕉"));

        RecyclerView rows = (RecyclerView) favourites.findViewById(R.id.recycler);
        // The first favourite row is the rice, favorites record Id 2. Its delete button removes
        // both that record and the row.
        clickOnly(rows.getChildAt(0).findViewById(R.id.iv_delete));
        assertTrue(toastShows("取消收藏成功!"));
        assertNull(record("favorites", "Id", 2));
        assertNull(withText(favourites, "[自营]东北长粒香米"));

        // the banana is on pre-sale: its detail opens, and dropping the favourite there empties this tab
        tapOnly(rows, "海南香蕉");
        PreSaleDetailActivity detail = opened(PreSaleDetailActivity.class);
        assertTrue(shows(detail.findViewById(R.id.rv_rules), "5斤装"));
        clickOnly(detail.findViewById(R.id.tv_collection));
        assertTrue(toastShows("取消收藏成功"));
        detail.finish();
        // Moving the pager away and back reloads the favourites page. It is then empty, since both
        // favourites are gone.
        ViewPager pager = (ViewPager) quick.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        assertTrue(shows(favourites, "暂无数据"));
    }

    @Test
    public void oftenBoughtAndReorderTabsBuyAnOrderAgain() {
        PromoUi.loginStore("yangguang");
        MainActivity[] main = new MainActivity[1];
        View quick = openQuickOrder(main, 2);
        View often = page(quick, 2);
        assertTrue(shows(often, "海南香蕉"));
        assertTrue(visibleTexts(often).containsAll(Arrays.asList("[自营]东北长粒香米", "红富士苹果")));

        ((ViewPager) quick.findViewById(R.id.viewpager)).setCurrentItem(3);
        step();
        View orders = page(quick, 3);
        assertTrue(shows(orders, "D202400000004"));
        assertNotNull(withText(orders, "广西芒果"));
        assertNotNull(visibleTexts(orders).toString(), withText(orders, "共2种货品，6件"));
        // Buying the order again adds its six units as 4 of product 2 and 2 of product 3, which
        // matches the two kinds and six units shown. Product 2 starts at 0 in the cart.
        assertEquals(0, cartQuantity(2), 0.001);
        tapOnly(orders, "再次购买");
        assertTrue(toastShows("加入进货车成功"));
        BottomBar bar = (BottomBar) main[0].findViewById(R.id.bottom_bar);
        // Advances the clock 600 ms, then waits for the bottom bar to move to item 3.
        advance(600);
        assertTrue(waitFor(() -> bar.getCurrentItemPosition() == 3, WAIT));
        assertEquals(4, cartQuantity(2), 0.001);
        assertEquals(2, cartQuantity(3), 0.001);
    }

    @Test
    public void scanTabLooksUpATypedOrScannedBarcode() {
        PromoUi.loginStore("yangguang");
        MainActivity[] main = new MainActivity[1];
        View scan = page(openQuickOrder(main, 4), 4);
        EditText code = (EditText) scan.findViewById(R.id.et_scan);

        // An empty field only toasts, and an unknown code toasts not-found. A known code opens
        // GoodsActivity with its product id and scan_flag set.
        clickOnly(scan.findViewById(R.id.btn_scan_confirm));
        assertEquals("请输入或扫描条码", toast());
        code.setText("6900000000099");
        clickOnly(scan.findViewById(R.id.btn_scan_confirm));
        assertTrue(toastShows("很抱歉，未找到相应条码的商品！"));

        code.setText("6900000000041");
        clickOnly(scan.findViewById(R.id.btn_scan_confirm));
        GoodsActivity goods = opened(GoodsActivity.class);
        assertEquals(4, goods.getIntent().getIntExtra("pid", 0));
        assertTrue(goods.getIntent().getBooleanExtra("scan_flag", false));
        goods.finish();
        step();

        // A posted ScanResultEvent fills the field and looks the code up without any tap, opening
        // product 1.
        EventBus.getDefault().post(new ScanResultEvent("6900000000012"));
        assertEquals("6900000000012", code.getText().toString());
        GoodsActivity scanned = opened(GoodsActivity.class);
        assertEquals(1, scanned.getIntent().getIntExtra("pid", 0));
    }
}
