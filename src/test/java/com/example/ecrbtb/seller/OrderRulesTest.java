/*
 * Calls the seller's order logic in SaleOrderListBiz directly, without screens, to check the rules
 * behind shipping and price adjustment. Shipped counts stay within what is left and within batch
 * stock, the order status follows partial and full shipment, and receipt waits for the full
 * shipment. A price adjustment is allowed once and can waive freight. call() turns each callback
 * into a plain value, and ship() reuses one fetched delivery form for every attempt.
 */
package com.example.ecrbtb.seller;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The state, stock and amount rules the seller's shipping and price adjustment rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    /** What the app's call answered: the value, or "error:" and the message. */
    private static <T> Object call(java.util.function.Consumer<MyResponseListener<T>> request) {
        // The listener sets the answer in a one-slot array. A null value becomes the string "null"
        // so the wait still ends, and an error becomes "error:" plus the message. If neither
        // callback arrives within WAIT, the assertion fails.
        final Object[] answer = {null};
        request.accept(new MyResponseListener<T>() {
            @Override
            public void onResponse(T value) {
                answer[0] = value == null ? "null" : value;
            }

            @Override
            public void onError(String message) {
                answer[0] = "error:" + message;
            }
        });
        assertTrue(waitFor(() -> answer[0] != null, WAIT));
        return answer[0];
    }

    private static Object ship(SaleOrderListBiz biz, DeliveryResponse delivery, double count) {
        // Changes the first line's SendCount in place and ships with the first courier for order
        // 9, so each call reuses and alters the same form.
        DeliveryProduct line = delivery.Data.get(0);
        line.SendCount = count;
        Logistic courier = delivery.logistics.get(0);
        return OrderRulesTest.<String>call(l -> biz.commitOrderDelivery(9, delivery.depotId, 0, 0, delivery.Data, courier, "SF1", l));
    }

    @Test
    public void shipmentsStayWithinWhatIsLeftAndTheStockAndReceiptWaitsForAllOfIt() {
        SellerUi.login(1, "yangguang");
        SaleOrderListBiz biz = SaleOrderListBiz.getInstance(app());
        DeliveryResponse delivery = (DeliveryResponse) OrderRulesTest.<DeliveryResponse>call(l -> biz.requestOrderDeliveryData("D202400000009", 0, l));
        assertEquals(3, delivery.depotId);
        assertEquals(20.0, delivery.Data.get(0).stock, 0.001);

        // 3 is refused even with 20 in stock, because it is more than the line has left to ship.
        // With stock cut to 1, 2 is refused too, and the order stays at status 5.
        assertEquals("error:确认发货失败", ship(biz, delivery, 3));
        change(s -> s.find("batches", "Id", 21).addProperty("Stock", 1));
        assertEquals("error:确认发货失败", ship(biz, delivery, 2));
        assertEquals(5, number("orders", 9, "Status"));

        // Shipping 1 succeeds: the order goes to status 10 for a partial shipment and the batch
        // drops to 0. Receipt is refused while part of the order is unshipped.
        assertEquals("确认发货成功", ship(biz, delivery, 1));
        assertEquals(10, number("orders", 9, "Status"));
        assertEquals(0.0, amount("batches", 21, "Stock"), 0.001);
        assertEquals("error:部分收货情况，请检查是否有发货信息", OrderRulesTest.<Integer>call(l -> biz.requestConfirmReceive("D202400000009", l)));

        change(s -> s.find("batches", "Id", 21).addProperty("Stock", 5));
        // Restocks the batch and marks 1 unit as already shipped on the form, so one more unit
        // completes the line. The status becomes 6, then receipt answers 1, moves the order to 7
        // and sets the second dispatch to status 1.
        delivery.Data.get(0).SippingQuantity = 1;
        assertEquals("确认发货成功", ship(biz, delivery, 1));
        assertEquals(6, number("orders", 9, "Status"));
        assertEquals(1, OrderRulesTest.<Integer>call(l -> biz.requestConfirmReceive("D202400000009", l)));
        assertEquals(7, number("orders", 9, "Status"));
        assertEquals(1, record("orders", "Id", 9).getAsJsonArray("Dispatches").get(1).getAsJsonObject().get("Status").getAsInt());
    }

    @Test
    public void aPriceIsAdjustedOnceCanWaiveTheFreightAndNeverFallsBelowZero() {
        SellerUi.login(1, "yangguang");
        SaleOrderListBiz biz = SaleOrderListBiz.getInstance(app());
        OrderAdjust adjust = (OrderAdjust) OrderRulesTest.<OrderAdjust>call(l -> biz.requestAdjustInitData(21, l));
        assertNotNull(adjust);
        assertEquals(90.0, adjust.Payables, 0.001);
        assertEquals(10.0, adjust.Freight, 0.001);

        // −100 would take the 90 payable below zero and is refused. With free freight, −5 gives 90
        // − 5 − 10 = 75 and freight 0. A second adjustment is refused, and a fresh fetch keeps 90
        // as the original amount.
        assertEquals("error:价格调整失败", OrderRulesTest.<String>call(l -> biz.adjustOrder(adjust, "-100", "太贵", l)));
        adjust.FreeFreight = true;
        assertTrue(OrderRulesTest.<String>call(l -> biz.adjustOrder(adjust, "-5", "包邮", l)).toString().contains("\"Success\":true"));
        assertEquals(75.0, amount("orders", 21, "Payables"), 0.001);
        assertEquals(0.0, amount("orders", 21, "Freight"), 0.001);
        assertEquals("error:只允许对订单调价一次", OrderRulesTest.<String>call(l -> biz.adjustOrder(adjust, "-1", "再调", l)));

        OrderAdjust again = (OrderAdjust) OrderRulesTest.<OrderAdjust>call(l -> biz.requestAdjustInitData(21, l));
        assertEquals(90.0, again.OriginalAmount, 0.001);
        assertEquals(75.0, again.Payables, 0.001);
    }
}
