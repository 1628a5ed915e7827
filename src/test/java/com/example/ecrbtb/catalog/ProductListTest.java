/*
 * Robolectric tests of the product list screen, opened with different extras: sid and promid for a
 * promotion, cid for a category. They check the promotion header and the rows it allows, switching
 * between list and grid layouts, a keyword returning from the search screen, the filter drawer
 * narrowing and resetting, and a row's counter following the cart, including after a pull to
 * refresh. names reads the tv_name text of each row currently attached to the list.
 */
package com.example.ecrbtb.catalog;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ProductListTest {

    @Test
    public void aPromotionsListShowsItsRuleSearchesTogglesTheLayoutAndClears() {
        CatalogUi.loginStore("yangguang");
        Intent intent = new Intent(app(), ProductListActivity.class);
        intent.putExtra("sid", 1);
        intent.putExtra("promid", 1);
        ProductListActivity list = launch(ProductListActivity.class, intent);
        View rows = list.findViewById(R.id.rv_content);
        View header = list.findViewById(R.id.layout_discount_header);
        // promotion 1 is a coupon rule: 满100减10 on bananas and mangoes
        assertTrue(shows(header, "以下商品可使用如下优惠券"));
        assertTrue(visibleTexts(header).containsAll(Arrays.asList("¥10", "满100元可使用（不限终端）")));
        assertTrue(shows(rows, "海南香蕉"));
        assertTrue(visibleTexts(rows).contains("广西芒果"));
        assertFalse(visibleTexts(rows).contains("红富士苹果"));

        click(list.findViewById(R.id.iv_layout));
        // Each click on iv_layout swaps the layout manager, so a second click brings back a
        // non-grid one.
        assertTrue(((RecyclerView) rows).getLayoutManager() instanceof GridLayoutManager);
        click(list.findViewById(R.id.iv_layout));
        assertFalse(((RecyclerView) rows).getLayoutManager() instanceof GridLayoutManager);

        // the search box opens the search screen; its keyword comes back into the list
        click(list.findViewById(R.id.et_search));
        SearchActivity search = opened(SearchActivity.class);
        type(search.getWindow().getDecorView(), R.id.et_search, "芒果");
        click(search.findViewById(R.id.btn_search));
        // The search screen finishes after searching and puts its keyword into the list's search
        // box.
        assertTrue(search.isFinishing());
        assertEquals("芒果", ((EditText) list.findViewById(R.id.et_search)).getText().toString());
        // Waiting for the banana row to disappear makes sure the list has reloaded for the keyword
        // before its rows are read.
        assertTrue(waitFor(() -> !visibleTexts(rows).contains("海南香蕉"), WAIT));
        assertTrue(visibleTexts(rows).contains("广西芒果"));

        click(list.findViewById(R.id.iv_search_clear));
        assertTrue(shows(rows, "海南香蕉"));
    }

    @Test
    public void theFilterDrawerNarrowsByAttributeAndBrandAndResets() {
        CatalogUi.loginStore("yangguang");
        Intent intent = new Intent(app(), ProductListActivity.class);
        intent.putExtra("cid", 1);
        ProductListActivity list = launch(ProductListActivity.class, intent);
        View rows = list.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "海南香蕉"));
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("广西芒果", "红富士苹果")));

        // the attributes of the category's type, named without the "┊" part, the brands and the stock toggle
        View drawer = list.findViewById(R.id.rv_screen);
        // The drawer is filled after the screen opens, so the test waits for its sections before
        // opening it.
        assertTrue(waitFor(() -> visibleTexts(drawer).containsAll(Arrays.asList("品牌", "产地", "等级")), WAIT));
        click(list.findViewById(R.id.screen_layout));
        tap(drawer, "广西");
        click(list.findViewById(R.id.tv_confirm));
        assertTrue(waitFor(() -> !visibleTexts(rows).contains("海南香蕉"), WAIT));
        // names returns every attached row, so this assertion requires the mango to be the only
        // product left, which visibleTexts checks alone cannot prove.
        assertEquals(Arrays.asList("广西芒果"), names(rows));

        click(list.findViewById(R.id.tv_reset));
        assertTrue(shows(rows, "海南香蕉"));
        // After reset, all three products of category 1 come back.
        assertEquals(3, names(rows).size());
    }

    @Test
    public void aRowShowsWhatTheCartHoldsAndPlusAddsOne() {
        CatalogUi.loginStore("heping");
        // 3 bags of rice into the cart from the rice detail
        DetailActivity detail = DetailTest.openDetail(4, 2);
        View goods = CatalogUi.row((RecyclerView) detail.findViewById(R.id.rv_goods), 0);
        // The counter starts from what the cart holds, which for this store is nothing, so three
        // clicks make 3.
        for (int i = 0; i < 3; i++) {
            click(goods.findViewById(R.id.btn_count_add));
        }
        click(detail.findViewById(R.id.tv_add_cart));
        assertTrue(toastShows("加入购物车成功"));
        assertEquals(3, CatalogUi.cartQuantity(2, 6), 0);

        Intent intent = new Intent(app(), ProductListActivity.class);
        intent.putExtra("cid", 2);
        ProductListActivity list = launch(ProductListActivity.class, intent);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "[自营]东北长粒香米"));
        View rice = CatalogUi.row(rows, 0);
        assertTrue(shows(rice, "[自营]东北长粒香米"));
        // The list row's counter shows the quantity that the detail screen put in the cart.
        assertEquals("3", text(rice, R.id.et_count));
        click(rice.findViewById(R.id.btn_count_add));
        // Count changes reach the cart only after a one-second delay, so the clock is moved
        // forward before the wait.
        advance(1000);
        assertTrue(waitFor(() -> CatalogUi.cartQuantity(2, 6) == 4, WAIT));
        // a pull takes the count the stand-in's list gives from the cart
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh);
        pullToRefresh(refresh);
        // The row is read only once the refresh has ended, so the count comes from the reloaded
        // list.
        assertTrue(waitFor(() -> !refresh.isRefreshing(), WAIT));
        assertEquals("4", text(CatalogUi.row(rows, 0), R.id.et_count));
    }

    /** The product names the list shows. */
    static java.util.List<String> names(View rows) {
        java.util.List<String> names = new java.util.ArrayList<>();
        RecyclerView list = (RecyclerView) rows;
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(((android.widget.TextView) name).getText().toString());
            }
        }
        return names;
    }
}
