/*
 * Drives the cart tab of the main screen, which lists the seeded cart lines grouped by seller.
 * Each action is checked both on screen and in the server's "carts" records: ticking, changing a
 * quantity, deleting and settling. The totals are traced from rice at 68 a bag and bananas at 50 a
 * line. The second test covers refusals: settling with nothing ticked, and deleting lines the
 * server no longer holds.
 */
package com.example.ecrbtb.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.shopping.ShoppingFragment;
import com.example.ecrbtb.mvp.category.bean.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CartTabTest {

    private static double quantityOf(int logId) {
        // Reads the server's quantity for one cart record; get(0) throws if no record has that Id.
        return Json.d(records("carts", l -> Json.i(l, "Id") == logId).get(0), "Quantity");
    }

    @Test
    public void theCartTabTicksChangesDeletesAndSettlesTheStoresLines() {
        CartUi.loginStore();
        MainActivity main = openMain();
        ShoppingFragment cart = CartUi.openCart(main, "海南香蕉");
        View root = cart.getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler);
        // Lines grouped by seller: the self-operated one under the site's name.
        assertTrue(shows(root, "鲜果供应链"));
        assertTrue(shows(root, "批发商城 - 自营"));
        assertTrue(shows(root, "东北长粒香米"));
        CartUi.assertText(root, R.id.tv_totup, "合计：¥254.00");
        assertEquals("去结算(5)", text(root, R.id.tv_settlement));

        // Untick the bananas: the total and the server follow.
        View banana = row(list, o -> o instanceof Product && ((Product) o).ProductId == 1);
        // Unticking the bananas drops their 50 from 254, leaving only the 3 × 68 = 204 of rice.
        click(banana.findViewById(R.id.cb_check));
        CartUi.assertText(root, R.id.tv_totup, "合计：¥204.00");
        assertTrue(waitFor(() -> records("carts", l -> Json.i(l, "Id") == 1 && Json.i(l, "IsChecked") == 0).size() == 1, WAIT));

        // One more bag of rice: 4 x 68.
        View rice = row(list, o -> o instanceof Product && ((Product) o).ProductId == 4);
        click(rice.findViewById(R.id.btn_count_add));
        // Cart record 2 is the rice line, and the server quantity changes before the total is
        // checked.
        assertTrue(waitFor(() -> quantityOf(2) == 4, WAIT));
        CartUi.assertText(root, R.id.tv_totup, "合计：¥272.00");

        // Delete the bananas after confirming: gone here, on the server and from the tab's badge.
        banana = row(list, o -> o instanceof Product && ((Product) o).ProductId == 1);
        click(banana.findViewById(R.id.iv_delete));
        tap(dialogWith("您确定要删除 海南香蕉 吗?"), "确定");
        assertTrue(toastShows("删除成功"));
        // Removing the fruit seller's only line also removes that seller's header, and the tab
        // badge then shows "1".
        assertTrue(records("carts", l -> Json.i(l, "Id") == 1).isEmpty());
        assertTrue(waitFor(() -> withText(root, "海南香蕉") == null && withText(root, "鲜果供应链") == null, WAIT));
        assertTrue(shows(main.findViewById(R.id.bottom_bar), "1"));

        // Settle the rest: the order page opens with the line.
        click(root.findViewById(R.id.tv_settlement));
        // Only the remaining ticked rice line carries into the order, at the 272 total.
        OrderActivity order = opened(OrderActivity.class);
        assertTrue(shows(order.getWindow().getDecorView(), "东北长粒香米"));
        CartUi.assertText(order.getWindow().getDecorView(), R.id.tv_total_price, "¥272.00");
    }

    @Test
    public void unticksAllAndSettlingNothingOrDeletingNothingIsRefused() {
        CartUi.loginStore();
        View root = CartUi.openCart(openMain(), "海南香蕉").getView();
        // With every line ticked, cb_all unticks them all: the total is 0, the bulk delete button
        // hides, and every user 1 record loses IsChecked.
        click(root.findViewById(R.id.cb_all));
        CartUi.assertText(root, R.id.tv_totup, "合计：¥0.00");
        assertEquals(View.GONE, root.findViewById(R.id.btn_delete).getVisibility());
        assertTrue(waitFor(() -> records("carts", l -> Json.i(l, "UserId") == 1 && Json.i(l, "IsChecked") == 1).isEmpty(), WAIT));
        click(root.findViewById(R.id.tv_settlement));
        assertTrue(toastShows("请选择要结算的商品"));

        // Lines the server no longer has: the delete fails and the lines stay.
        click(root.findViewById(R.id.cb_all));
        // Both records are removed only on the server, while the screen still shows them. The
        // delete then meets the server's refusal, and the lines remain on screen.
        change(s -> s.list("carts").remove(s.find("carts", "Id", 1)));
        change(s -> s.list("carts").remove(s.find("carts", "Id", 2)));
        click(root.findViewById(R.id.btn_delete));
        tap(dialogWith("您确定要将已选择的商品删除吗?"), "确定");
        assertTrue(toastShows("购物车中没有这些商品"));
        assertTrue(shows(root, "东北长粒香米"));
        assertTrue(shows(root, "海南香蕉"));
    }
}
