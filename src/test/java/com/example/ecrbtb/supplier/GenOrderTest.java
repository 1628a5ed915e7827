/*
 * Robolectric tests of the supplier placing an order on behalf of a customer. The path runs from
 * the home entry through the customer list and the shopping screen with its cart. A product of
 * several goods opens the goods sheet, and the path ends at the order screen, where points, a
 * discount and remarks are set. The first test checks that the stub server gains exactly one order
 * for the customer with the expected items, deducted points and payable. It also checks that the
 * cashier page for that order's OddNumber opens, and that both the supplier's and the customer's
 * order lists show it. The second test checks that an overlong points entry is refused and reset
 * to the allowed maximum.
 */
package com.example.ecrbtb.supplier;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenGoodsActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenOrderActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenShoppingActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GenOrderTest {

    /** The product row showing name, in the goods list of the 选择商品 tab. */
    private static View productRow(View root, String name) {
        // Climbs from the view showing the text up to the view whose parent is a RecyclerView,
        // i.e. the whole row. Returns null when no view shows the text.
        View view = withText(root, name);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * True when any visible text contains part, so an order number inside a longer label still
     * matches.
     */
    private static boolean showsPart(View root, String part) {
        for (String text : visibleTexts(root)) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stub's orders matching both the From pair (flag 1, id 1) and the FK pair (flag 2, id 1);
     * the tests compare its size before and after placing.
     */
    private static List<JsonObject> ordersOfStore1() {
        return state(s -> s.filter("orders", o -> Json.i(o, "FromFKFlag") == 1 && Json.i(o, "FromFKId") == 1
                && Json.i(o, "FKFlag") == 2 && Json.i(o, "FKId") == 1));
    }

    @Test
    public void theSupplierOrdersForACustomerWhoFindsTheOrderInTheirList() {
        SupplierMainActivity home = SupplierUi.loginSupplier("xianguo");
        // the customer has more points than its order is worth
        change(s -> {
            s.find("storeIntegrals", "StoreId", 1).addProperty("Integral", 20000);
            s.find("products", "ProductId", 2).getAsJsonArray("Goods").get(0).getAsJsonObject().addProperty("SalesIntegral", 20000);
        });
        // Counted before the flow so the later check can require exactly one new order.
        int before = ordersOfStore1().size();
        // as on a device, only the screens the manifest declares open
        shadowOf(app()).checkActivities(true);
        click(home, R.id.layout_genorder);
        StoreListActivity stores = opened(StoreListActivity.class);
        assertTrue(shows(SupplierUi.root(stores), "阳光便利店"));
        tap(SupplierUi.root(stores), "阳光便利店");

        GenShoppingActivity shopping = opened(GenShoppingActivity.class);
        View root = SupplierUi.root(shopping);
        assertEquals("客户：阳光便利店", text(shopping, R.id.tv_store_name));
        assertTrue(waitFor(() -> productRow(root, "海南香蕉") != null, WAIT));
        // The cart count starts at 1 from the customer's existing stub cart, before anything is
        // added.
        assertTrue(waitFor(() -> "1".equals(text(shopping, R.id.tv_cart_num)), WAIT));
        // a product of several goods opens the goods sheet
        RecyclerView goods = (RecyclerView) shopping.findViewById(R.id.rv_content);
        // The mango row is not among the first rows bound, so the list is scrolled before it is
        // looked up.
        goods.scrollToPosition(1);
        assertTrue(waitFor(() -> productRow(root, "广西芒果") != null, WAIT));
        click(productRow(root, "广西芒果").findViewById(R.id.btn_add));
        GenGoodsActivity sheet = opened(GenGoodsActivity.class);
        assertTrue(waitFor(() -> productRow(SupplierUi.root(sheet), "5斤装") != null, WAIT));
        // Adding one 5斤装 goods and pressing the sheet's cart closes the sheet and raises the cart
        // count to 2.
        click(productRow(SupplierUi.root(sheet), "5斤装").findViewById(R.id.btn_count_add));
        click(sheet, R.id.tv_cart);
        assertTrue(waitFor(sheet::isFinishing, WAIT));
        assertTrue(waitFor(() -> "2".equals(text(shopping, R.id.tv_cart_num)), WAIT));

        click(shopping, R.id.btn_cart);
        assertEquals(View.VISIBLE, shopping.findViewById(R.id.layout_shopping_cart).getVisibility());
        // The settle button reads 4 while tv_cart_num reads 2; in the second test one cart entry
        // of 2 bananas gives 1 and 2.
        assertTrue(waitFor(() -> "选好了(4)".equals(text(shopping, R.id.tv_settlement)), WAIT));
        click(shopping, R.id.tv_settlement);
        GenOrderActivity order = opened(GenOrderActivity.class);
        assertTrue(waitFor(() -> text(order, R.id.radio_address).startsWith("张阳（13800000001）"), WAIT));
        // points: the deduction is capped at the goods amount after the 满减 discount (128 - 10), and said so once
        assertEquals(View.VISIBLE, order.findViewById(R.id.layout_integral).getVisibility());
        // Counting toasts before the click lets the test prove the cap message is shown exactly
        // once.
        int toasts = ShadowToast.shownToastCount();
        order.findViewById(R.id.cb_integral).performClick();
        step();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("积分抵扣金额大于订单金额（不含运费），最多允许抵扣118.0元", toast());
        // Worked number: 118 yuan at 0.01 yuan a point is 11800 points, which fills the field and
        // the available-points line.
        String points = String.valueOf((int) (118.0 / 0.01));
        assertEquals(points, text(order, R.id.et_integral));
        assertEquals("你有20000积分，可用" + points + "积分", text(order, R.id.tv_accountIntegral));
        // 50 of it in points, and 5 off at once
        type(order, R.id.et_integral, "5000");
        click(order, R.id.btn_sale);
        type(order, R.id.et_discount_rate, "5");
        type(order, R.id.et_remarks, "代客下单");
        // Committing shows a dialog offering 去收款. Choosing it opens the cashier web page and
        // closes the order screen.
        click(order, R.id.tv_commit);
        assertTrue(shows(dialog(), "去收款"));
        tapOnly(dialog(), "去收款");
        String cashier = startedWebPage();
        assertTrue(waitFor(order::isFinishing, WAIT));

        List<JsonObject> after = ordersOfStore1();
        assertEquals(before + 1, after.size());
        JsonObject placed = after.get(after.size() - 1);
        assertEquals(2, placed.getAsJsonArray("Items").size());
        assertEquals(5000, Json.i(placed, "DeductionIntegral"));
        // Payable = goods 128 − 满减 10 − 5000 points × 0.01 = 50 − discount 5, i.e. 63 plus the
        // freight stored on the order.
        assertEquals(128 - 10 - 50 - 5 + Json.d(placed, "Freight"), Json.d(placed, "Payables"), 0.001);
        String number = Json.str(placed, "OddNumber");
        assertTrue(cashier.endsWith("Pay/Cashier.aspx?data=" + number));

        // the supplier's order list has it
        shopping.finish();
        click(home, R.id.layout_order);
        SupplierOrderListActivity supplierOrders = opened(SupplierOrderListActivity.class);
        assertTrue(waitFor(() -> showsPart(SupplierUi.root(supplierOrders), number), WAIT));

        // and so has the customer's
        loginByBiz(1, "yangguang", null);
        // The wait requires the supplier flag to be off and the saved store_id to be 1, so the
        // list below loads as this customer.
        assertTrue(waitFor(() -> !Constants.IS_SUPPLIER_LOGIN && prefs().getInt("store_id", 0) == 1, WAIT));
        BuyOrderListActivity storeOrders = launch(BuyOrderListActivity.class);
        assertTrue(waitFor(() -> showsPart(SupplierUi.root(storeOrders), number), WAIT));
    }

    @Test
    public void pointsTooLongForANumberAreCappedAtWhatTheCustomerMayUse() {
        SupplierMainActivity home = SupplierUi.loginSupplier("xianguo");
        // the banana in the customer's cart (2 of it) may be paid with 100 points each
        change(s -> {
            JsonObject banana = s.find("products", "ProductId", 1);
            banana.addProperty("IsDeduction", 1);
            for (JsonElement goods : banana.getAsJsonArray("Goods")) {
                goods.getAsJsonObject().addProperty("SalesIntegral", 100);
            }
        });
        click(home, R.id.layout_genorder);
        StoreListActivity stores = opened(StoreListActivity.class);
        assertTrue(shows(SupplierUi.root(stores), "阳光便利店"));
        tap(SupplierUi.root(stores), "阳光便利店");
        GenShoppingActivity shopping = opened(GenShoppingActivity.class);
        assertTrue(waitFor(() -> "1".equals(text(shopping, R.id.tv_cart_num)), WAIT));
        click(shopping, R.id.btn_cart);
        // Two bananas at 100 points each cap the deduction at 200 points, which ticking the box
        // fills in.
        assertTrue(waitFor(() -> "选好了(2)".equals(text(shopping, R.id.tv_settlement)), WAIT));
        click(shopping, R.id.tv_settlement);
        GenOrderActivity order = opened(GenOrderActivity.class);
        assertTrue(waitFor(() -> order.findViewById(R.id.layout_integral).getVisibility() == View.VISIBLE, WAIT));

        order.findViewById(R.id.cb_integral).performClick();
        step();
        assertEquals("200", text(order, R.id.et_integral));
        // Eleven digits exceed the int range (2147483647). The entry is still refused with the cap
        // message and reset to 200, and the screen stays open.
        type(order, R.id.et_integral, "99999999999");
        assertEquals("您最多能输入200积分抵扣！", toast());
        assertEquals("200", text(order, R.id.et_integral));
        assertTrue(!order.isFinishing());
    }
}
