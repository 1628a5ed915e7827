package com.example.ecrbtb.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.AndroidHost;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CouponCentreTest {

    private static View row(RecyclerView list, int couponId) {
        return CartUi.row(list, o -> ((Coupon) o).Id == couponId);
    }

    private static List<?> data(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    @Test
    public void couponsAreReceivedAndUsedOnceLoggedIn() {
        CartUi.server();
        CouponListActivity logout = AndroidHost.launch(CouponListActivity.class);
        RecyclerView list = (RecyclerView) logout.findViewById(R.id.rv_content);
        assertTrue(CartUi.shows(list, "粮油满200减20元"));
        CartUi.click(row(list, 3).findViewById(R.id.tv_receive));
        CartUi.started(LoginActivity.class);

        CartUi.loginStore();
        CouponListActivity centre = AndroidHost.launch(CouponListActivity.class);
        RecyclerView rows = (RecyclerView) centre.findViewById(R.id.rv_content);
        assertTrue(CartUi.shows(rows, "满200元可使用"));
        assertTrue(CartUi.shows(rows, "使用设备（不限终端）"));
        // Coupon 1: one of two received; the second reaches the limit, so it is to be used now.
        assertEquals("继\n续\n领\n取", CartUi.text(row(rows, 1), R.id.tv_receive));
        CartUi.click(row(rows, 1).findViewById(R.id.tv_receive));
        assertTrue(CartUi.toastShows("领取成功"));
        assertTrue(AndroidHost.waitFor(() -> "立\n即\n使\n用".equals(CartUi.text(row(rows, 1), R.id.tv_receive)), CartUi.WAIT));
        assertEquals(2, CartUi.rows("couponReceives", r -> Json.i(r, "CouponId") == 1 && Json.i(r, "StoreId") == 1).size());
        CartUi.click(row(rows, 1).findViewById(R.id.tv_receive));
        assertTrue(CartUi.started(ProductListActivity.class) != null);

        CartUi.click(centre.findViewById(R.id.layout_bottom_mycoupons));
        assertTrue(CartUi.started(MerchantWebActivity.class).getStringExtra("merchant_url").endsWith("WebStore/Market/MyCouponList.aspx"));
    }

    @Test
    public void theListLoadsPageByPageWithoutRepeatingRows() {
        CartUi.loginStore();
        CartUi.change(s -> {
            for (int i = 10; i < 35; i++) {
                s.list("coupons").add(Json.obj("Id", i, "FKFlag", 2, "FKId", 1, "Name", "券" + i, "DiscountMode", 1, "DiscountValue", 5,
                        "MinimumValue", 50, "Quantity", 10, "DrawCount", 0, "RestrictNum", 1, "IsShow", 1,
                        "StartTime", "2000-01-01 00:00:00", "EndTime", "2999-01-01 00:00:00"));
            }
        });
        CouponListActivity centre = AndroidHost.launch(CouponListActivity.class);
        RecyclerView rows = (RecyclerView) centre.findViewById(R.id.rv_content);
        assertTrue(CartUi.shows(rows, "满100减10元"));
        assertEquals(28, CartUi.loadTo(rows, 28).size());
        // Refreshed and paged again (a coupon renamed meanwhile): the second page is not added twice.
        CartUi.change(s -> s.find("coupons", "Id", 34).addProperty("Name", "券34新"));
        CartUi.pullToRefresh((android.support.v4.widget.SwipeRefreshLayout) centre.findViewById(R.id.swipe_refresh));
        assertTrue(AndroidHost.waitFor(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            List<?> shown = data(rows);
            return ((Coupon) shown.get(shown.size() - 1)).Name.equals("券34新");
        }, CartUi.WAIT));
        AndroidHost.waitFor(() -> false, 500);
        List<?> data = data(rows);
        assertEquals(28, data.size());
        Set<Integer> ids = new HashSet<>();
        for (Object coupon : data) {
            ids.add(((Coupon) coupon).Id);
        }
        assertEquals(28, ids.size());
    }
}
