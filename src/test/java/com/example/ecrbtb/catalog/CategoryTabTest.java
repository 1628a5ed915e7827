/*
 * Robolectric tests of the category tab that the main screen's bottom bar opens, in two layouts.
 * The server's footbar keyword decides which fragment class is shown, and the second test rewrites
 * that keyword before opening the tab. The classic test walks the category tree, checks the order
 * of price sorting through before, and reads cart quantities from the server after add taps. The
 * new-style test checks the category and brand detail panes, that brands are not fetched a second
 * time, and that a brand cell opens a product list filtered to that brand through tapGridCell.
 */
package com.example.ecrbtb.catalog;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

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

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CategoryTabTest {

    /**
     * Opens the main screen, taps the 分类 item of the bottom bar and asserts that the fragment now
     * shown is of the expected class, failing with that class's simple name otherwise.
     */
    private static Fragment openTab(Class<? extends Fragment> cls) {
        MainActivity main = openMain();
        tap(main.findViewById(R.id.bottom_bar), "分类");
        Fragment tab = shown(main, cls);
        assertNotNull("no " + cls.getSimpleName() + " shown", tab);
        return tab;
    }

    @Test
    public void classicTabShowsTheTreeAndTheChosenCategorysProductsSortsThemAndAddsToCart() {
        // The cart checks below look up lines with UserId 2, the store this account is logged in
        // as.
        CatalogUi.loginStore("heping");
        View tab = openTab(CategoryFragment.class).getView();
        View types = tab.findViewById(R.id.rv_type);
        View products = tab.findViewById(R.id.rv_content);
        assertTrue(shows(types, "推荐商品"));
        assertTrue(visibleTexts(types).contains("米面粮油"));
        assertTrue(shows(products, "海南香蕉"));

        tap(types, "米面粮油");
        assertTrue(shows(types, "大米"));
        // Waiting for the banana row to disappear makes sure the product list has reloaded for the
        // chosen category before its rows are read.
        assertTrue(waitFor(() -> !visibleTexts(products).contains("海南香蕉"), WAIT));
        assertTrue(shows(products, "[自营]东北长粒香米"));
        assertTrue(visibleTexts(products).contains("[自营]压榨花生油"));

        // 价格: the first tap sorts ascending, the second descending
        tap(tab.findViewById(R.id.sort_tab), "价格");
        // before is false while either name is missing, so this wait also covers the list
        // reloading after the sort tap.
        assertTrue(waitFor(() -> before(visibleTexts(products), "[自营]东北长粒香米", "[自营]压榨花生油"), WAIT));
        tap(tab.findViewById(R.id.sort_tab), "价格");
        assertTrue(waitFor(() -> before(visibleTexts(products), "[自营]压榨花生油", "[自营]东北长粒香米"), WAIT));

        // the rice row: "+" puts one bag in the cart a second after the last change, then the counter adds one more
        View rice = rowWith((RecyclerView) products, "[自营]东北长粒香米");
        click(rice.findViewById(R.id.btn_add));
        // Without moving the clock forward by the delay the add waits for, no cart update would be
        // sent and the wait below would time out.
        advance(1000);
        assertTrue(waitFor(() -> CatalogUi.cartQuantity(2, 6) == 1, WAIT));
        // The row is looked up again because the first add rebinds it, and the counter's button is
        // read from the current view.
        View riceAgain = rowWith((RecyclerView) products, "[自营]东北长粒香米");
        click(riceAgain.findViewById(R.id.btn_count_add));
        advance(1000);
        assertTrue(waitFor(() -> CatalogUi.cartQuantity(2, 6) == 2, WAIT));
    }

    @Test
    public void newStyleTabShowsBrandsCategoriesAndTheirDetailAndOpensTheProductList() {
        CatalogUi.loginStore("yangguang");
        // Every footbar whose Keyword is Category is rewritten before the main screen opens, so
        // the tab is built as NewCategoryFragment, which openTab then asserts.
        change(s -> {
            for (JsonObject bar : s.rows("footbars")) {
                if ("Category".equals(Json.str(bar, "Keyword"))) {
                    bar.addProperty("Keyword", "NewCategory");
                }
            }
        });
        View tab = openTab(NewCategoryFragment.class).getView();
        View columns = tab.findViewById(R.id.rv_column);
        View detail = tab.findViewById(R.id.rv_detail);
        assertTrue(shows(columns, "新鲜水果"));
        assertTrue(visibleTexts(columns).contains("品牌"));
        // the first category's detail: recommended categories, its sub-categories with theirs, its brands
        assertTrue(shows(detail, "推荐分类"));
        assertTrue(visibleTexts(detail).containsAll(java.util.Arrays.asList("热带水果", "香蕉", "推荐品牌", "果园直供")));

        tap(columns, "米面粮油");
        assertTrue(shows(detail, "东北大米"));
        assertTrue(visibleTexts(detail).contains("金稻"));
        assertFalse(visibleTexts(detail).contains("香蕉"));

        tap(columns, "品牌");
        assertTrue(shows(detail, "所有品牌"));
        assertTrue(visibleTexts(detail).containsAll(java.util.Arrays.asList("果园直供", "金稻", "福满油坊")));
        // once fetched, the brands come from the local table
        change(s -> s.list("brands").remove(0));
        tap(columns, "米面粮油");
        assertTrue(shows(detail, "东北大米"));
        tap(columns, "品牌");
        assertTrue(shows(detail, "所有品牌"));
        assertTrue(visibleTexts(detail).containsAll(java.util.Arrays.asList("果园直供", "金稻", "福满油坊")));

        // a brand cell opens the product list of that brand
        tapGridCell(detail, "福满油坊");
        ProductListActivity list = opened(ProductListActivity.class);
        // The brand cell passes its brand id on as the bid extra; 福满油坊 is brand 3 in the seed.
        assertEquals(3, list.getIntent().getIntExtra("bid", 0));
        assertTrue(shows(list.findViewById(R.id.rv_content), "[自营]压榨花生油"));
        assertFalse(visibleTexts(list.findViewById(R.id.rv_content)).contains("[自营]东北长粒香米"));
    }

    /**
     * True only if both texts are present and first comes earlier; for ["a", "b"], the indices are
     * 0 and 1 and the result is true, while an absent name gives -1 and the result is false.
     */
    static boolean before(List<String> texts, String first, String second) {
        int a = texts.indexOf(first);
        int b = texts.indexOf(second);
        return a >= 0 && b >= 0 && a < b;
    }

    /** Taps the cell showing text in a grid under root, as the grid hands a tap to its listener. */
    static void tapGridCell(View root, String text) {
        // Climbs from the view holding the text to the GridView's direct child, because
        // getPositionForView expects the cell itself; the text must lie inside a GridView.
        View cell = withText(root, text);
        while (!(cell.getParent() instanceof GridView)) {
            cell = (View) cell.getParent();
        }
        GridView grid = (GridView) cell.getParent();
        int position = grid.getPositionForView(cell);
        // performItemClick returns true only when an item click listener was called, so the assert
        // also proves the grid has one; step follows so that work started by the click runs before
        // the caller checks for its result.
        assertTrue(grid.performItemClick(cell, position, position));
        step();
    }
}
