package com.example.ecrbtb.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.arrears.ArrearsListActivity;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.Json;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ArrearsTest {

    /** A credit order of store 1 not paid yet. */
    private static void addArrear(State s, int id, double payables) {
        s.list("orders").add(Json.obj("Id", id, "OddNumber", "D2024" + (80000000 + id), "FKFlag", 2, "FKId", 2, "FromFKFlag", 1,
                "FromFKId", 1, "Status", 1, "PayStatus", 0, "PayTypeId", 3, "Payables", payables,
                "AddTime", "2020-01-01 00:00:00", "Items", new com.google.gson.JsonArray()));
    }

    @Test
    public void theStoresArrearsAreSearchedTickedOpenedAndPaid() {
        CartUi.loginStore();
        ArrearsListActivity arrears = AndroidHost.launch(ArrearsListActivity.class);
        View page = arrears.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) arrears.findViewById(R.id.recycler);
        assertTrue(CartUi.shows(list, "订单编号：D202400000013"));
        assertTrue(CartUi.shows(list, "¥68.00"));

        CartUi.type(page, R.id.edt_search, "D9");
        CartUi.click(arrears.findViewById(R.id.btn_search));
        assertTrue(CartUi.shows(page, "暂无欠款订单"));
        CartUi.type(page, R.id.edt_search, "0013");
        CartUi.click(arrears.findViewById(R.id.btn_search));
        assertTrue(CartUi.shows(list, "订单编号：D202400000013"));

        CartUi.click(arrears.findViewById(R.id.tv_payment));
        assertTrue(CartUi.toastShows("请选择要支付的订单"));
        CartUi.click(CartUi.rowWith(list, "订单编号：D202400000013").findViewById(R.id.order_check));
        assertEquals("应付金额：¥68.00", CartUi.text(page, R.id.tv_total));
        CartUi.click(CartUi.rowWith(list, "订单编号：D202400000013").findViewById(R.id.fl_item));
        assertEquals("D202400000013", CartUi.started(BuyOrderDetailActivity.class).getStringExtra("order_num"));
        CartUi.click(arrears.findViewById(R.id.tv_payment));
        assertEquals(Constants.BASE_URL + "Pay/Cashier.aspx?data=D202400000013",
                CartUi.started(MerchantWebActivity.class).getStringExtra("merchant_url"));
    }

    @Test
    public void pagesAreNotRepeatedAndReopeningShowsNewArrears() {
        CartUi.loginStore();
        ArrearsListActivity first = AndroidHost.launch(ArrearsListActivity.class);
        assertTrue(CartUi.shows(first.findViewById(R.id.recycler), "订单编号：D202400000013"));
        first.finish();
        // 25 more credit orders arrive; the list opened again shows them, page by page.
        CartUi.change(s -> {
            for (int id = 100; id < 125; id++) {
                addArrear(s, id, 10);
            }
        });
        ArrearsListActivity arrears = AndroidHost.launch(ArrearsListActivity.class);
        RecyclerView list = (RecyclerView) arrears.findViewById(R.id.recycler);
        assertTrue(AndroidHost.waitFor(() -> list.getAdapter().getItemCount() >= 20, CartUi.WAIT));
        List<?> data = CartUi.loadTo(list, 26);
        assertEquals(26, data.size());
        Set<Integer> ids = new HashSet<>();
        for (Object order : data) {
            ids.add(((ArrearsOrder) order).Id);
        }
        assertEquals(26, ids.size());
        CartUi.click(arrears.findViewById(R.id.cb_all));
        assertEquals("应付金额：¥318.00", CartUi.text(arrears.getWindow().getDecorView(), R.id.tv_total));
    }
}
