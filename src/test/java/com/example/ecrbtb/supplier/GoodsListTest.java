/*
 * Robolectric tests of the supplier's goods list. They cover the shelf tabs with counts, paging,
 * search, the category filter, the add button's dependence on user rights, and pull-to-refresh
 * while offline. openGoodsList, also used by GoodsDetailTest, either logs in or starts from a
 * given home screen, opens the list and waits for its first page. rows returns the list's
 * recycler, and countRows counts the adapter's data. The first test seeds 21 extra copies of
 * product 1 before opening, so paging has more than one page to show.
 */
package com.example.ecrbtb.supplier;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.AddGoodsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {

    static GoodsListActivity openGoodsList(String account) {
        // Logs in as the given account and continues from that account's home screen.
        return openGoodsList(SupplierUi.loginSupplier(account));
    }

    /** The goods list as the home's 商品管理 entry opens it, once its first page is in. */
    static GoodsListActivity openGoodsList(SupplierMainActivity home) {
        click(home, R.id.layout_goods);
        GoodsListActivity list = opened(GoodsListActivity.class);
        // Page state 0 plus a non-empty adapter means the first page has arrived before any caller
        // inspects rows.
        assertTrue(waitFor(() -> list.getPageState() == 0 && rows(list).getAdapter().getItemCount() > 0, WAIT));
        return list;
    }

    static RecyclerView rows(GoodsListActivity list) {
        return (RecyclerView) list.findViewById(R.id.rv_content);
    }

    private static String tab(GoodsListActivity list, int index) {
        return ((TabLayout) list.findViewById(R.id.updown_tab)).getTabAt(index).getText().toString();
    }

    @Test
    public void theGoodsListHasShelfTabsCategoriesSearchAndPages() {
        SupplierMainActivity home = SupplierUi.loginSupplier("xianguo");
        // Product 3 is taken off the shelf and 21 copies of product 1 are added with ids
        // 1001–1021, giving 23 on sale and 1 off, as the tab labels check.
        change(s -> {
            s.find("products", "ProductId", 3).addProperty("Shelved", 0);
            for (int i = 1; i <= 21; i++) {
                JsonObject copy = s.find("products", "ProductId", 1).deepCopy();
                copy.addProperty("ProductId", 1000 + i);
                copy.addProperty("ProductName", "批量香蕉" + i);
                s.list("products").add(copy);
            }
        });
        GoodsListActivity list = openGoodsList(home);
        View root = SupplierUi.root(list);
        // the counts come in their own call
        assertTrue(waitFor(() -> "上 架(23)".equals(tab(list, 0)) && "下 架(1)".equals(tab(list, 1)), WAIT));
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_bottom_add).getVisibility());
        // 20 a page, newest first; the end of the list asks for the next page
        assertEquals(20, countRows(list));
        // Newest first: the last copy added, 批量香蕉21, is on the first page.
        assertNotNull(withText(root, "批量香蕉21"));
        rows(list).scrollToPosition(rows(list).getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> countRows(list) == 23, WAIT));

        ((TabLayout) list.findViewById(R.id.updown_tab)).getTabAt(1).select();
        assertTrue(waitFor(() -> countRows(list) == 1, WAIT));
        rows(list).scrollToPosition(0);
        step();
        assertNotNull(withText(root, "红富士苹果"));
        assertNotNull(withText(root, "库存0"));

        ((TabLayout) list.findViewById(R.id.updown_tab)).getTabAt(0).select();
        type(list, R.id.edt_search, "芒果");
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_search_clear).getVisibility());
        click(list, R.id.btn_search);
        assertTrue(waitFor(() -> countRows(list) == 1 && withText(root, "广西芒果") != null, WAIT));
        // The search narrows the on-sale tab count to its single match too.
        assertTrue(waitFor(() -> "上 架(1)".equals(tab(list, 0)), WAIT));

        click(list, R.id.iv_search_clear);
        // Clearing the search empties the box and brings back the full first page.
        assertTrue(waitFor(() -> countRows(list) == 20, WAIT));
        assertEquals("", text(list, R.id.edt_search));

        tap(root, "米面粮油");
        // A category with none of the seeded products leaves the list in page state 3; picking the
        // fruit category restores a full page.
        assertTrue(waitFor(() -> list.getPageState() == 3, WAIT));
        tap(root, "新鲜水果");
        assertTrue(waitFor(() -> countRows(list) == 20, WAIT));

        rows(list).scrollToPosition(0);
        step();
        tap(root, "批量香蕉21");
        GoodsDetailActivity detail = opened(GoodsDetailActivity.class);
        // Rows open the detail with the product id as the pid extra; 1021 is the last seeded copy.
        assertEquals(1021, detail.getIntent().getIntExtra("pid", 0));
    }

    private static int countRows(GoodsListActivity list) {
        // The cast to BaseQuickAdapter gives access to getData, the loaded products.
        return ((BaseQuickAdapter<?, ?>) rows(list).getAdapter()).getData().size();
    }

    @Test
    public void theAddButtonNeedsTheAddRight() {
        GoodsListActivity list = openGoodsList("xianguo_clerk");
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_bottom_add).getVisibility());
        click(list, R.id.layout_bottom_add);
        opened(AddGoodsActivity.class);

        // Authority "1" for the 商品 module is expected to hide the add button. The home is
        // relaunched so the rights are fetched again before the list opens.
        change(s -> s.find("authorities", "ModName", "商品").addProperty("Authority", "1"));
        launch(SupplierMainActivity.class);
        assertTrue(waitFor(() -> "1".equals(MyApplication.getInstance().getSupplierAuthorities().get(0).Authority), WAIT));
        GoodsListActivity again = launch(GoodsListActivity.class);
        assertFalse(again.findViewById(R.id.layout_bottom_add).getVisibility() == View.VISIBLE);
    }

    @Test
    public void offlineAPullStopsItsSpinner() {
        GoodsListActivity list = openGoodsList("xianguo");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh);
        online(false);
        // With the network off, a pull must still end with the spinner stopped.
        pullToRefresh(refresh);
        assertFalse(refresh.isRefreshing());

        // categories never in: the pull asks for them
        GoodsListActivity again = launch(GoodsListActivity.class);
        SwipeRefreshLayout refreshAgain = (SwipeRefreshLayout) again.findViewById(R.id.swipe_refresh);
        pullToRefresh(refreshAgain);
        assertFalse(refreshAgain.isRefreshing());
    }
}
