/*
 * Drives the coupon centre list. The first test receives a coupon while logged out (which leads to
 * login) and again after the store logs in, until the per-store limit turns the button into a use
 * button. The other tests add coupons Id 10 and up to the seed through change(). They then check
 * that pages of 20 load fully, and that a pull-to-refresh followed by paging again does not add a
 * page twice.
 */
package com.example.ecrbtb.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.coupon_list.CouponListActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CouponCentreTest {

    private static View coupon(RecyclerView list, int couponId) {
        // Every row's data is cast to Coupon, so this helper suits only lists holding Coupon
        // items.
        return row(list, o -> ((Coupon) o).Id == couponId);
    }

    private static List<?> data(RecyclerView list) {
        // Returns the adapter's own list, so it reflects pages appended after the call.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    @Test
    public void couponsAreReceivedAndUsedOnceLoggedIn() {
        server();
        // The list is launched before any login, so tapping receive must open the login screen
        // instead of taking the coupon.
        CouponListActivity logout = launch(CouponListActivity.class);
        RecyclerView list = (RecyclerView) logout.findViewById(R.id.rv_content);
        assertTrue(shows(list, "粮油满200减20元"));
        click(coupon(list, 3).findViewById(R.id.tv_receive));
        opened(LoginActivity.class);

        CartUi.loginStore();
        CouponListActivity centre = launch(CouponListActivity.class);
        RecyclerView rows = (RecyclerView) centre.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "满200元可使用"));
        assertTrue(shows(rows, "使用设备（不限终端）"));
        // Coupon 1: one of two received; the second reaches the limit, so it is to be used now.
        assertEquals("继\n续\n领\n取", text(coupon(rows, 1), R.id.tv_receive));
        click(coupon(rows, 1).findViewById(R.id.tv_receive));
        assertTrue(toastShows("领取成功"));
        // The second receipt reaches the limit, so the same button flips to its use label and the
        // server holds two receive records for this store.
        assertTrue(waitFor(() -> "立\n即\n使\n用".equals(text(coupon(rows, 1), R.id.tv_receive)), WAIT));
        assertEquals(2, records("couponReceives", r -> Json.i(r, "CouponId") == 1 && Json.i(r, "StoreId") == 1).size());
        // Once the limit is reached, the button opens the product list instead of receiving again.
        click(coupon(rows, 1).findViewById(R.id.tv_receive));
        opened(ProductListActivity.class);

        click(centre.findViewById(R.id.layout_bottom_mycoupons));
        // My coupons opens a web page, and only the end of its URL is checked.
        assertTrue(opened(MerchantWebActivity.class).getIntent().getStringExtra("merchant_url").endsWith("WebStore/Market/MyCouponList.aspx"));
    }

    @Test
    public void theListLoadsPageByPageWithoutRepeatingRows() {
        CartUi.loginStore();
        change(s -> {
            // Ids 10 to 34 add 25 coupons; with the seeded ones the list holds 28.
            for (int i = 10; i < 35; i++) {
                s.list("coupons").add(Json.obj("Id", i, "FKFlag", 2, "FKId", 1, "Name", "券" + i, "DiscountMode", 1, "DiscountValue", 5,
                        "MinimumValue", 50, "Quantity", 10, "DrawCount", 0, "RestrictNum", 1, "IsShow", 1,
                        "StartTime", "2000-01-01 00:00:00", "EndTime", "2999-01-01 00:00:00"));
            }
        });
        CouponListActivity centre = launch(CouponListActivity.class);
        RecyclerView rows = (RecyclerView) centre.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "满100减10元"));
        // 28 rows need two pages of 20, the second one partial.
        assertEquals(28, CartUi.loadTo(rows, 28).size());
        // Refreshed and paged again (a coupon renamed meanwhile): the second page is not added twice.
        change(s -> s.find("coupons", "Id", 34).addProperty("Name", "券34新"));
        pullToRefresh((android.support.v4.widget.SwipeRefreshLayout) centre.findViewById(R.id.swipe_refresh));
        // Scrolling inside the wait keeps asking for the next page until the renamed last coupon
        // appears. That shows the second page was fetched again after the refresh.
        assertTrue(waitFor(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            List<?> shown = data(rows);
            return ((Coupon) shown.get(shown.size() - 1)).Name.equals("券34新");
        }, WAIT));
        // A pause lets any duplicate page request finish before the rows are counted.
        waitFor(() -> false, 500);
        List<?> data = data(rows);
        assertEquals(28, data.size());
        Set<Integer> ids = new HashSet<>();
        for (Object coupon : data) {
            ids.add(((Coupon) coupon).Id);
        }
        // 28 rows with 28 distinct Ids shows the second page replaced, rather than joined, the
        // rows it refreshed.
        assertEquals(28, ids.size());
    }

    @Test
    public void theLastCouponAfterTwoFullPagesLoads() {
        CartUi.loginStore();
        // 41 coupons in all: two full pages and one more.
        change(s -> {
            // Ids 10 to 47 add 38 coupons, which with the seeded ones makes 41.
            for (int i = 10; i < 48; i++) {
                s.list("coupons").add(Json.obj("Id", i, "FKFlag", 2, "FKId", 1, "Name", "券" + i, "DiscountMode", 1, "DiscountValue", 5,
                        "MinimumValue", 50, "Quantity", 10, "DrawCount", 0, "RestrictNum", 1, "IsShow", 1,
                        "StartTime", "2000-01-01 00:00:00", "EndTime", "2999-01-01 00:00:00"));
            }
        });
        CouponListActivity centre = launch(CouponListActivity.class);
        RecyclerView rows = (RecyclerView) centre.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "满100减10元"));
        // The 41st row sits on a third page, so loading reaches it only if paging goes on after
        // two full pages.
        assertEquals(41, CartUi.loadTo(rows, 41).size());
    }
}
