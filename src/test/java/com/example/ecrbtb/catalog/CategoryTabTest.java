package com.example.ecrbtb.catalog;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.NewCategoryFragment;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.quick_order.CategoryFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.Json;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CategoryTabTest {

    private static Fragment openTab(Class<? extends Fragment> cls) {
        MainActivity main = AndroidHost.launch(MainActivity.class);
        assertTrue(AndroidHost.waitFor(() -> CatalogUi.texts(main.findViewById(R.id.bottom_bar)).contains("购物车"), CatalogUi.WAIT));
        CatalogUi.tap(main.findViewById(R.id.bottom_bar), "分类");
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment) && !fragment.isHidden()) {
                return fragment;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " shown");
    }

    @Test
    public void classicTabShowsTheTreeAndTheChosenCategorysProductsSortsThemAndAddsToCart() {
        State state = CatalogUi.loginStore("heping");
        View tab = openTab(CategoryFragment.class).getView();
        View types = tab.findViewById(R.id.rv_type);
        View products = tab.findViewById(R.id.rv_content);
        assertTrue(CatalogUi.shows(types, "推荐商品"));
        assertTrue(CatalogUi.texts(types).contains("米面粮油"));
        assertTrue(CatalogUi.shows(products, "海南香蕉"));

        CatalogUi.tap(types, "米面粮油");
        assertTrue(CatalogUi.shows(types, "大米"));
        assertTrue(AndroidHost.waitFor(() -> !CatalogUi.texts(products).contains("海南香蕉"), CatalogUi.WAIT));
        assertTrue(CatalogUi.shows(products, "[自营]东北长粒香米"));
        assertTrue(CatalogUi.texts(products).contains("[自营]压榨花生油"));

        // 价格: the first tap sorts ascending, the second descending
        CatalogUi.tap(tab.findViewById(R.id.sort_tab), "价格");
        assertTrue(AndroidHost.waitFor(() -> before(CatalogUi.texts(products), "[自营]东北长粒香米", "[自营]压榨花生油"), CatalogUi.WAIT));
        CatalogUi.tap(tab.findViewById(R.id.sort_tab), "价格");
        assertTrue(AndroidHost.waitFor(() -> before(CatalogUi.texts(products), "[自营]压榨花生油", "[自营]东北长粒香米"), CatalogUi.WAIT));

        // the rice row: "+" puts one bag in the cart a second after the last change, then the counter adds one more
        View rice = rowOf((RecyclerView) products, "[自营]东北长粒香米");
        CatalogUi.click(rice.findViewById(R.id.btn_add));
        AndroidHost.advance(1000);
        assertTrue(AndroidHost.waitFor(() -> CatalogUi.cartQuantity(state, 2, 6) == 1, CatalogUi.WAIT));
        View riceAgain = rowOf((RecyclerView) products, "[自营]东北长粒香米");
        CatalogUi.click(riceAgain.findViewById(R.id.btn_count_add));
        AndroidHost.advance(1000);
        assertTrue(AndroidHost.waitFor(() -> CatalogUi.cartQuantity(state, 2, 6) == 2, CatalogUi.WAIT));
    }

    @Test
    public void newStyleTabShowsBrandsCategoriesAndTheirDetailAndOpensTheProductList() {
        State state = CatalogUi.loginStore("yangguang");
        synchronized (state) {
            for (JsonObject bar : state.rows("footbars")) {
                if ("Category".equals(Json.str(bar, "Keyword"))) {
                    bar.addProperty("Keyword", "NewCategory");
                }
            }
        }
        View tab = openTab(NewCategoryFragment.class).getView();
        View columns = tab.findViewById(R.id.rv_column);
        View detail = tab.findViewById(R.id.rv_detail);
        assertTrue(CatalogUi.shows(columns, "新鲜水果"));
        assertTrue(CatalogUi.texts(columns).contains("品牌"));
        // the first category's detail: recommended categories, its sub-categories with theirs, its brands
        assertTrue(CatalogUi.shows(detail, "推荐分类"));
        assertTrue(CatalogUi.texts(detail).containsAll(java.util.Arrays.asList("热带水果", "香蕉", "推荐品牌", "果园直供")));

        CatalogUi.tap(columns, "米面粮油");
        assertTrue(CatalogUi.shows(detail, "东北大米"));
        assertTrue(CatalogUi.texts(detail).contains("金稻"));
        assertFalse(CatalogUi.texts(detail).contains("香蕉"));

        CatalogUi.tap(columns, "品牌");
        assertTrue(CatalogUi.shows(detail, "所有品牌"));
        assertTrue(CatalogUi.texts(detail).containsAll(java.util.Arrays.asList("果园直供", "金稻", "福满油坊")));

        // a brand cell opens the product list of that brand
        tapGridCell(detail, "福满油坊");
        ProductListActivity list = CatalogUi.opened(ProductListActivity.class);
        assertEquals(3, list.getIntent().getIntExtra("bid", 0));
        assertTrue(CatalogUi.shows(list.findViewById(R.id.rv_content), "[自营]压榨花生油"));
        assertFalse(CatalogUi.texts(list.findViewById(R.id.rv_content)).contains("[自营]东北长粒香米"));
    }

    static boolean before(List<String> texts, String first, String second) {
        int a = texts.indexOf(first);
        int b = texts.indexOf(second);
        return a >= 0 && b >= 0 && a < b;
    }

    /** The row of the list whose views show text. */
    static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (CatalogUi.withText(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the cell showing text in a grid under root, as the grid hands a tap to its listener. */
    static void tapGridCell(View root, String text) {
        View cell = CatalogUi.withText(root, text);
        while (!(cell.getParent() instanceof GridView)) {
            cell = (View) cell.getParent();
        }
        GridView grid = (GridView) cell.getParent();
        int position = grid.getPositionForView(cell);
        assertTrue(grid.performItemClick(cell, position, position));
        AndroidHost.step();
    }
}
