/*
 * Runs the flash-sale list screen against server data seeded for one store. It adds a second deal,
 * checks the row order and texts, flips the sort, searches, switches to the upcoming list and
 * opens one deal's detail. names() reads only the rows the list has laid out, so every row check
 * relies on the tall h1600dp screen set on the class.
 */
package com.example.ecrbtb.promo;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.panic_buy.PanicBuyListActivity;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PanicBuyTest {

    /**
     * Collects the tv_name text of each child the RecyclerView has attached, top to bottom.
     * Children without a tv_name are skipped. Rows outside the layout are not counted, so an empty
     * result means no row is attached yet.
     */
    private static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Clicks the parent of the tab's custom view, which is the tab's own view and selects the tab
     * when clicked, rather than the custom view itself.
     */
    private static void tapSortTab(PanicBuyListActivity list, int index) {
        TabLayout tabs = (TabLayout) list.findViewById(R.id.sort_tab);
        clickOnly((View) tabs.getTabAt(index).getCustomView().getParent());
    }

    @Test
    public void flashSaleListSortsSearchesSwitchesTabsAndOpensTheDeal() {
        PromoUi.loginStore("yangguang");
        // Clones the deal record with Id 1 into a new deal, Id 3, for product 1 under the banana's
        // name, so the list holds two rows.
        change(s -> {
            JsonObject banana = s.find("panicBuys", "Id", 1).deepCopy();
            banana.addProperty("Id", 3);
            banana.addProperty("ProductId", 1);
            banana.addProperty("ProductName", "海南香蕉");
            banana.addProperty("Price", 20);
            banana.addProperty("Reorder", 0);
            s.list("panicBuys").add(banana);
        });
        PanicBuyListActivity list = launch(PanicBuyListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "海南香蕉"));
        assertEquals(Arrays.asList("海南香蕉", "红富士苹果"), names(rows));
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("¥49.00", "¥60.00", "已售30箱/可销200箱", "马上抢")));

        // Sort tab 2 toggles the order. The first tap puts the apple first, and a second tap
        // brings back the banana-first order.
        tapSortTab(list, 2);
        assertTrue(waitFor(() -> names(rows).equals(Arrays.asList("红富士苹果", "海南香蕉")), WAIT));
        tapSortTab(list, 2);
        assertTrue(names(rows).toString(), waitFor(() -> names(rows).equals(Arrays.asList("海南香蕉", "红富士苹果")), WAIT));

        ((EditText) list.findViewById(R.id.et_search)).setText("苹果");
        // Searching for the apple narrows the list to one row. Clearing the search brings both
        // rows back.
        clickOnly(list.findViewById(R.id.btn_search));
        assertTrue(waitFor(() -> names(rows).equals(Arrays.asList("红富士苹果")), WAIT));
        clickOnly(list.findViewById(R.id.iv_search_clear));
        assertTrue(waitFor(() -> names(rows).size() == 2, WAIT));

        // Bottom-bar item 1 lists the deals that have not started: one row marked as starting
        // soon, with two sort tabs where the first list has at least three.
        clickOnly(((BottomBar) list.findViewById(R.id.bottom_bar)).getChildAt(1));
        assertTrue(waitFor(() -> names(rows).equals(Arrays.asList("东北长粒香米")), WAIT));
        assertNotNull(withText(rows, "即将开始"));
        assertEquals(2, ((TabLayout) list.findViewById(R.id.sort_tab)).getTabCount());

        clickOnly(((BottomBar) list.findViewById(R.id.bottom_bar)).getChildAt(0));
        assertTrue(shows(rows, "红富士苹果"));
        // Tapping the apple row's buy button starts DetailActivity with the deal as JSON in
        // product_data. DiscountId 1 is the deal record cloned above, and ProductId 3 is the
        // apple's product.
        clickOnly(rows.getChildAt(names(rows).indexOf("红富士苹果")).findViewById(R.id.tv_panic_buy));
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        Product deal = new Gson().fromJson(detail.getStringExtra("product_data"), Product.class);
        assertEquals(3, deal.ProductId);
        assertEquals(2, deal.DiscountType);
        assertEquals(1, deal.DiscountId);
    }
}
