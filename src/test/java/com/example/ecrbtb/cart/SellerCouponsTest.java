/*
 * Robolectric end-to-end test that logs a store in, opens the cart and taps the coupon link on
 * seller 1's row to reach the coupon sheet. It checks which coupons the sheet lists, receives one
 * and reads the receipt count back from the stub server's records. It then changes the server so
 * that a second coupon is no longer available and expects the server's refusal to reach the user
 * with no new receipt stored.
 */
package com.example.ecrbtb.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.CouponsActivity;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SellerCouponsTest {

    /**
     * Counts the server's receipt records for one coupon and store 1, so the test checks what the
     * server stored rather than what the screen claims.
     */
    private static int received(int couponId) {
        return records("couponReceives", r -> Json.i(r, "CouponId") == couponId && Json.i(r, "StoreId") == 1).size();
    }

    @Test
    public void theSellersCouponsAreListedFromTheCartAndReceived() {
        CartUi.loginStore();
        View root = CartUi.openCart(openMain(), "海南香蕉").getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler);
        View seller = row(list, o -> o instanceof Seller && ((Seller) o).Id == 1);
        // The coupon link on the seller row is made visible only after the seller's coupons load,
        // so the test waits for it before clicking.
        assertTrue(waitFor(() -> seller.findViewById(R.id.tv_coupon).getVisibility() == View.VISIBLE, WAIT));
        click(seller.findViewById(R.id.tv_coupon));

        CouponsActivity coupons = opened(CouponsActivity.class);
        View sheet = coupons.getWindow().getDecorView();
        RecyclerView rows = (RecyclerView) coupons.findViewById(R.id.recycler);
        assertTrue(shows(sheet, "满100.00元可使用"));
        assertTrue(shows(sheet, "9折"));
        assertTrue(shows(sheet, "领取后15天内可以使用"));
        // A coupon the seller does not offer must be absent from the sheet; withText gives null
        // when no view under the root holds that text.
        assertTrue(withText(sheet, "粮油满200减20元") == null);

        // Coupon 1: one of two received already.
        View first = rowWith(rows, "满100.00元可使用");
        assertEquals("继续领取", text(first, R.id.tv_receive));
        click(first.findViewById(R.id.tv_receive));
        assertTrue(toastShows("领取成功"));
        // The seed already held one receipt of coupon 1 for store 1, so a successful receive makes
        // two.
        assertEquals(2, received(1));
        // rowWith is called again inside the wait because the adapter may rebind the row into a
        // different view after the receive.
        assertTrue(waitFor(() -> "已领取".equals(text(rowWith(rows, "满100.00元可使用"), R.id.tv_receive)), WAIT));
        assertFalse(rowWith(rows, "满100.00元可使用").findViewById(R.id.tv_receive).isEnabled());

        // A coupon given out meanwhile: the server's answer shows.
        change(s -> s.find("coupons", "Id", 2).addProperty("DrawCount", 50));
        click(rowWith(rows, "满50.00元可使用").findViewById(R.id.tv_receive));
        assertTrue(toastShows("优惠券已领完"));
        // A refused receive must leave no receipt record for coupon 2.
        assertEquals(0, received(2));

        click(coupons.findViewById(R.id.tv_close));
        assertTrue(coupons.isFinishing());
    }
}
