/*
 * Robolectric tests for the returns and exchanges a supplier receives, all as the account
 * "xianguo". The first test filters and searches the list, then approves a request with a return
 * address. The others confirm receipt into a depot and ship an exchange from that depot's stock,
 * ship an exchange that holds two goods, and reject one request and refund another. openDetail
 * logs in, opens a detail by its "order_num" extra and waits for the number to show. numbers reads
 * the listed return numbers, and status reads a retreat's stored Status for checks after each
 * action.
 */
package com.example.ecrbtb.seller;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The returns a supplier receives: list, filter, search, and the detail's actions (job 7). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class SupplierRetreatTest {

    /**
     * Logs in on every call, so a second openDetail in the same test starts from a fresh login.
     */
    static SupplierRetreatDetailActivity openDetail(String oddNumber) {
        SellerUi.login(2, "xianguo");
        Intent intent = new Intent(app(), SupplierRetreatDetailActivity.class).putExtra("order_num", oddNumber);
        SupplierRetreatDetailActivity detail = launch(SupplierRetreatDetailActivity.class, intent);
        assertTrue(shows(detail.findViewById(R.id.tv_retreat_no), oddNumber));
        return detail;
    }

    private static List<String> numbers(RecyclerView rows) {
        // Matches on "货号：" so both the return label "退货货号：" and the exchange label "换货货号：" are
        // kept, in display order.
        return Arrays.asList(visibleTexts(rows).stream().filter(t -> t.contains("货号：")).toArray(String[]::new));
    }

    private static int status(int id) {
        return number("retreats", id, "Status");
    }

    @Test
    public void theListFiltersAndSearchesAndTheDetailApprovesWithAReturnAddress() {
        SellerUi.login(2, "xianguo");
        SupplierRetreatListActivity list = launch(SupplierRetreatListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "退货货号：R202400000021"));
        // The list mixes returns with exchanges such as R202400000002.
        assertTrue(numbers(rows).contains("换货货号：R202400000002"));

        click(list.findViewById(R.id.layout_all_order));
        tap(dialogWith("待审核(1)"), "待审核(1)");
        // The pending filter leaves only R202400000001.
        assertTrue(waitFor(() -> numbers(rows).equals(Arrays.asList("退货货号：R202400000001")), WAIT));
        click(list.findViewById(R.id.layout_all_order));
        tap(dialogWith("全部数据(6)"), "全部数据(6)");
        assertTrue(waitFor(() -> numbers(rows).size() == 6, WAIT));
        // A partial number, "0021", finds R202400000021.
        type(list.getWindow().getDecorView(), R.id.edt_search, "0021");
        click(list.findViewById(R.id.btn_search));
        assertTrue(waitFor(() -> numbers(rows).equals(Arrays.asList("退货货号：R202400000021")), WAIT));

        // Clears the search before filtering again, so the pending filter once more lists
        // R202400000001 and its row can be found.
        click(list.findViewById(R.id.iv_search_clear));
        click(list.findViewById(R.id.layout_all_order));
        tap(dialogWith("待审核(1)"), "待审核(1)");
        click(row(rows, o -> o instanceof RetreatOrder && "R202400000001".equals(((RetreatOrder) o).Retreat.OddNumber)));
        SupplierRetreatDetailActivity detail = opened(SupplierRetreatDetailActivity.class);
        assertTrue(shows(detail.findViewById(R.id.btn_confirm), "审核通过"));
        click(detail.findViewById(R.id.btn_confirm));
        // Approving asks for a return address from the supplier's list.
        View addresses = dialogWith("鲜果退货点");
        tap(addresses, "鲜果退货点");
        click(addresses.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("审核通过申请成功"));
        assertEquals(10, status(1));
        // The chosen address is stored as one comma-joined string: region and street, then name,
        // then phone.
        assertEquals("江苏省 苏州 昆山市 物流园9号,鲜果退货点,13900000011", record("retreats", "Id", 1).get("Address").getAsString());
        assertTrue(shows(detail.findViewById(R.id.tv_status), "已审核"));
        // Once the request is approved its status is 10, and the detail hides its action bar.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom_btn).getVisibility());
    }

    @Test
    public void anExchangeIsReceivedIntoADepotAndShippedFromItsStock() {
        SupplierRetreatDetailActivity detail = openDetail("R202400000002");
        // The exchange is waiting to be received, so the main button confirms receipt.
        assertTrue(shows(detail.findViewById(R.id.btn_confirm), "确认收货"));
        click(detail.findViewById(R.id.btn_confirm));
        View receive = dialogWith("嘉定总仓");
        click(receive.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("确认收货成功"));
        // Receipt into the chosen depot moves the status to 30 and raises batch 22's Stock to
        // 11.0.
        assertEquals(30, status(2));
        assertEquals(11.0, amount("batches", 22, "Stock"), 0.001);

        assertTrue(shows(detail.findViewById(R.id.btn_confirm), "确认发货"));
        click(detail.findViewById(R.id.btn_confirm));
        View ship = dialogWith("自有物流");
        assertEquals("R202400000002", text(ship, R.id.et_number));
        tap(ship, "昆山分仓");
        click(ship.findViewById(R.id.btn_confirm));
        // "昆山分仓" lacks stock for the item, so shipping is refused and the status stays at 30.
        assertTrue(toastShows("红富士苹果,其发货数量超过库存数量"));
        assertEquals(30, status(2));
        tap(ship, "嘉定总仓");
        click(ship.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("确认发货成功"));
        assertEquals(40, status(2));
        // Shipping from "嘉定总仓" moves the status to 40 and takes the one unit back out of batch 22,
        // from 11.0 to 10.0.
        assertEquals(10.0, amount("batches", 22, "Stock"), 0.001);
        JsonArray logistics = record("retreats", "Id", 2).getAsJsonArray("Logistics");
        // The newest logistics entry is the last one in the array.
        JsonObject sent = logistics.get(logistics.size() - 1).getAsJsonObject();
        assertEquals("自有物流", sent.get("LogisticsName").getAsString());
        assertTrue(shows(detail.findViewById(R.id.tv_status), "已发货"));
    }

    @Test
    public void anExchangeOfTwoGoodsIsShippedFromTheDepotThatStocksBoth() {
        SellerUi.login(2, "xianguo");
        // Before the detail opens, copies the first item of retreat 2 as a second item for goods 1
        // "海南香蕉", giving the exchange two different goods.
        change(s -> {
            JsonArray items = s.find("retreats", "Id", 2).getAsJsonArray("Items");
            JsonObject banana = items.get(0).getAsJsonObject().deepCopy();
            banana.addProperty("Id", 30);
            banana.addProperty("ProductId", 1);
            banana.addProperty("GoodsId", 1);
            banana.addProperty("GoodsName", "海南香蕉");
            banana.addProperty("BarterProductId", 1);
            banana.addProperty("BarterGoodsId", 1);
            banana.addProperty("BarterGoodsName", "海南香蕉");
            items.add(banana);
        });
        // Launched after the change so the detail loads both items.
        SupplierRetreatDetailActivity detail = launch(SupplierRetreatDetailActivity.class,
                new Intent(app(), SupplierRetreatDetailActivity.class).putExtra("order_num", "R202400000002"));
        assertTrue(shows(detail.findViewById(R.id.recycler_product), "海南香蕉"));
        assertTrue(shows(detail.findViewById(R.id.btn_confirm), "确认收货"));
        click(detail.findViewById(R.id.btn_confirm));
        click(dialogWith("嘉定总仓").findViewById(R.id.btn_confirm));
        assertTrue(toastShows("确认收货成功"));

        assertTrue(shows(detail.findViewById(R.id.btn_confirm), "确认发货"));
        click(detail.findViewById(R.id.btn_confirm));
        View ship = dialogWith("自有物流");
        // Shipping succeeds from the depot chosen here, with both goods in the exchange.
        tap(ship, "嘉定总仓");
        click(ship.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("确认发货成功"));
        assertEquals(40, status(2));
    }

    @Test
    public void aRequestIsRejectedWithAReasonAndAReturnIsRefunded() {
        SupplierRetreatDetailActivity detail = openDetail("R202400000001");
        assertTrue(shows(detail.findViewById(R.id.btn_cancel), "拒绝退"));
        // The reject button asks for a reason in a dialog.
        click(detail.findViewById(R.id.btn_cancel));
        View reject = dialogWith("拒绝申请");
        type(reject, R.id.et_desc, "芒果已超出退货期");
        click(reject.findViewById(R.id.btn_desc_confirm));
        assertTrue(toastShows("审核拒绝申请成功"));
        // A rejected request is stored with status -10.
        assertEquals(-10, status(1));

        // openDetail logs in again and opens the return that is waiting for its refund.
        SupplierRetreatDetailActivity refund = openDetail("R202400000021");
        assertTrue(shows(refund.findViewById(R.id.btn_confirm), "确认退款"));
        click(refund.findViewById(R.id.btn_confirm));
        View desc = dialogWith("确认退款");
        type(desc, R.id.et_desc, "退回余额");
        click(desc.findViewById(R.id.btn_desc_confirm));
        assertTrue(toastShows("确认退款成功"));
        // The refund moves the status to 40, and the detail shows it as refunded.
        assertEquals(40, status(21));
        assertTrue(shows(refund.findViewById(R.id.tv_status), "已退款"));
    }
}
