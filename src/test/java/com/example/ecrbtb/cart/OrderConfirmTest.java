/*
 * Drives the order confirmation screen that opens when the cart tab is settled. The freight,
 * promotion, points, coupon and invoice tax make up the amount to pay, and each number is traced
 * in the comments. The tests also check the orders, carts, coupon receipts, addresses, points and
 * invoices the server holds after a commit. settle() is the shared entry: it needs a logged-in
 * store and returns the order screen with its default address shown.
 */
package com.example.ecrbtb.cart;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.google.gson.JsonObject;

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
public class OrderConfirmTest {

    /** The cart tab settled: the order page with its address in. */
    private static OrderActivity settle() {
        // The cart must show its seeded lines before settling, so the whole ticked cart moves to
        // the order.
        View cart = CartUi.openCart(openMain(), "海南香蕉").getView();
        click(cart.findViewById(R.id.tv_settlement));
        OrderActivity order = opened(OrderActivity.class);
        View page = order.getWindow().getDecorView();
        assertTrue(shows(page, "张阳（13800000001）\n上海市 上海 浦东新区 世纪大道100号"));
        return order;
    }

    private static EditText withHint(View root, String hint) {
        // Searches depth first and returns the first EditText whose hint matches; null when none
        // does.
        if (root instanceof EditText && hint.equals(String.valueOf(((EditText) root).getHint()))) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = withHint(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String payment(View page) {
        return text(page, R.id.tv_payment);
    }

    @Test
    public void theOrderIsConfirmedWithPayTypeCouponAndRemarkAndGoesToTheCashier() {
        CartUi.loginStore();
        OrderActivity order = settle();
        View page = order.getWindow().getDecorView();
        // Freight of each supplier to the address: 8 (10 kg of fruit) + 15 (30 kg of rice).
        CartUi.assertText(page, R.id.tv_total_freight, "¥23.00");
        assertEquals("¥254.00", text(page, R.id.tv_total_price));
        // The store's last invoice (common, 3 %) is chosen again.
        CartUi.assertText(page, R.id.tv_invoice, "你已经选择开普通发票！");
        // Tax is 3 % of the goods: 254 × 0.03 = 7.62.
        CartUi.assertText(page, R.id.tv_discount_tax, "¥7.62");
        // The payment is goods + freight + tax: 254 + 23 + 7.62.
        CartUi.assertText(page, R.id.tv_payment, "实付款：¥284.62");

        tap(page, "在线支付");
        CartUi.assertText(page.findViewById(R.id.layout_coupons), R.id.tv_coupons, "有优惠券可用");
        click(page.findViewById(R.id.layout_coupons).findViewById(R.id.linear_coupons_amount));
        tap(dialogWith("粮油满200减20元"), "粮油满200减20元");
        // The coupon applies only after online payment is chosen.
        CartUi.assertText(page.findViewById(R.id.layout_coupons), R.id.tv_coupons_amount, "-¥20.00");
        // Tax is taken again on the reduced goods: (254 − 20) × 0.03 = 7.02, and 234 + 23 + 7.02 =
        // 264.02.
        assertEquals("实付款：¥264.02", payment(page));
        withHint(page, "订单备注").setText("请上午送货");

        // The next order Id is read before committing, so the numbers of the orders created next
        // can be predicted.
        int next = state(s -> s.nextId("orders", "Id"));
        click(page.findViewById(R.id.tv_commit));
        Intent cashier = opened(MerchantWebActivity.class).getIntent();
        // Two order numbers, next and next + 1 each padded to 8 digits, are joined by a comma in
        // one cashier URL.
        assertEquals(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + String.format("D2024%08d,D2024%08d", next, next + 1),
                cashier.getStringExtra("merchant_url"));
        // One order per supplier; the cart is empty and the coupon used.
        JsonObject fruit = records("orders", o -> Json.i(o, "Id") >= next && Json.i(o, "FKId") == 1).get(0);
        JsonObject rice = records("orders", o -> Json.i(o, "Id") >= next && Json.i(o, "FKId") == 2).get(0);
        // Fruit: goods 50 + freight 8 + 3 % of 50 (1.5) = 59.5.
        assertEquals(59.5, Json.d(fruit, "Payables"), 0.001);
        // Rice carries the coupon: 204 − 20 = 184, plus freight 15, plus 3 % of 184 (5.52) =
        // 204.52.
        assertEquals(204.52, Json.d(rice, "Payables"), 0.001);
        assertEquals(2, Json.i(fruit, "PayTypeId"));
        assertEquals("请上午送货", Json.str(rice, "BuyRemark"));
        assertTrue(records("carts", l -> Json.i(l, "UserId") == 1).isEmpty());
        assertEquals(1, Json.i(records("couponReceives", r -> Json.i(r, "Id") == 2).get(0), "Status"));
        // After 3 s the order page closes.
        advance(3000);
        assertTrue(order.isFinishing());
    }

    @Test
    public void addressesArePickedAddedEditedAndDeleted() {
        CartUi.loginStore();
        OrderActivity order = settle();
        View page = order.getWindow().getDecorView();
        // Picking another address replaces the default in the address radio text.
        click(page.findViewById(R.id.btn_other_address));
        tap(dialogWith("李光"), "李光");
        CartUi.assertText(page, R.id.radio_address, "李光（13800000011）\n上海市 上海 浦东新区 张杨路500号");

        click(page.findViewById(R.id.tv_add_address));
        View add = dialogWith("新增收货地址");
        // Confirming an empty form is refused by the receiver check, which comes first.
        click(add.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("请输入收货人"));
        type(add, R.id.et_name, "王五");
        type(add, R.id.et_mobile, "13900000009");
        click(add.findViewById(R.id.tv_area));
        // The area picker is confirmed with its first choice. The field shows the province and
        // city names in full, while the server stores City as "上海".
        tap(add, "确定");
        assertEquals("上海市 上海市 浦东新区", text(add, R.id.tv_area));
        type(add, R.id.et_address, "陆家嘴1号");
        click(add.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("新增收货地址成功"));
        JsonObject added = records("addresses", a -> "王五".equals(Json.str(a, "Name"))).get(0);
        assertEquals("上海", Json.str(added, "City"));

        // Three addresses now: the picker opens again. Edit the new one.
        View picker = dialogWith("王五");
        View row = withText(picker, "王五");
        // The walk climbs parents from the matching text to the row container, which holds that
        // address's edit and delete buttons; it throws if no such ancestor exists.
        while (row.getId() != R.id.linear_item) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.tv_edit));
        View edit = dialogWith("修改收货地址");
        assertEquals("王五", text(edit, R.id.et_name));
        type(edit, R.id.et_address, "陆家嘴2号");
        click(edit.findViewById(R.id.btn_confirm));
        assertTrue(toastShows("修改收货地址成功"));
        assertEquals("陆家嘴2号", Json.str(records("addresses", a -> Json.i(a, "Id") == Json.i(added, "Id")).get(0), "Address"));

        picker = dialogWith("李光");
        row = withText(picker, "李光");
        while (row.getId() != R.id.linear_item) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.tv_delete));
        tap(dialogWith("确定要删除吗？"), "确定");
        assertTrue(toastShows("删除收货地址成功"));
        // Address record 2 is the one deleted here, and it is gone on the server.
        assertTrue(records("addresses", a -> Json.i(a, "Id") == 2).isEmpty());
        // Either the picker has closed, or it no longer lists the deleted address.
        assertTrue(CartUi.noDialogShows("李光") || withText(dialogWith("王五"), "李光") == null);
    }

    @Test
    public void freightPointsInvoiceAndCouponRulesShapeThePayment() {
        CartUi.loginStore();
        change(s -> {
            // 10 mangoes (deductible with points) lift the fruit supplier over its free-freight amount.
            s.list("carts").add(Json.obj("Id", 10, "UserId", 1, "FKFlag", 2, "FKId", 1, "ProductId", 2, "GoodsId", 3,
                    "Quantity", 10, "IsChecked", 1, "AuxRate", 1));
            // Coupon 9 belongs to supplier 2, with no minimum and a value of 700. The receive
            // record beside it gives the store one unused copy.
            s.list("coupons").add(Json.obj("Id", 9, "FKFlag", 2, "FKId", 2, "Name", "大额券", "DiscountMode", 1, "DiscountValue", 700,
                    "MinimumValue", 0, "Quantity", 10, "DrawCount", 1, "RestrictNum", 1, "IsShow", 1, "StartTime", "2000-01-01 00:00:00",
                    "EndTime", "2999-01-01 00:00:00"));
            s.list("couponReceives").add(Json.obj("Id", 9, "CouponId", 9, "StoreId", 1, "Status", 0));
        });
        OrderActivity order = settle();
        View page = order.getWindow().getDecorView();
        // Fruit 440 (free freight from 300) + rice 204; the fruit promotion takes 25 off from 200.
        CartUi.assertText(page, R.id.tv_total_freight, "¥15.00");
        assertEquals("¥644.00", text(page, R.id.tv_total_price));
        assertEquals("¥25.00", text(page, R.id.tv_discount_price));

        ((RadioButton) page.findViewById(R.id.radio_selfExtraction)).performClick();
        // Self-pickup removes all freight, and switching back to the address restores it.
        CartUi.assertText(page, R.id.tv_total_freight, "¥0.00");
        ((RadioButton) page.findViewById(R.id.radio_address)).performClick();
        CartUi.assertText(page, R.id.tv_total_freight, "¥15.00");

        // Points: at most the 100 the mangoes allow (¥1.00).
        CartUi.assertText(page, R.id.tv_integral, "使用100积分抵扣1.00元");
        // step() lets the tick take effect, and the box then fills in the allowed maximum.
        page.findViewById(R.id.cb_integral).performClick();
        step();
        assertEquals("100", text(page, R.id.et_integral));
        // Typing past the maximum is refused with a toast, and the field falls back to 100.
        type(page, R.id.et_integral, "300");
        assertTrue(toastShows("您最多能输入100积分抵扣！"));
        assertEquals("100", text(page, R.id.et_integral));
        assertEquals("¥-1.00", text(page, R.id.tv_integralPrice));

        // A coupon worth more than the goods is refused; a fitting one is taken.
        click(page.findViewById(R.id.layout_coupons).findViewById(R.id.linear_coupons_amount));
        // 700 is more than rice's 204 of goods, so the coupon is refused and the field stays
        // unused.
        tap(dialogWith("大额券"), "大额券");
        assertTrue(toastShows("优惠金额大于了订单金额（不含运费）"));
        assertEquals("未使用", text(page.findViewById(R.id.layout_coupons), R.id.tv_coupons_amount));
        tap(dialogWith("粮油满200减20元"), "粮油满200减20元");
        CartUi.assertText(page.findViewById(R.id.layout_coupons), R.id.tv_coupons_amount, "-¥20.00");

        // VAT invoice at 6 % of 644 - 25 - 1 - 20 = 598.
        click(page.findViewById(R.id.btn_increment));
        // Every required field gets a value. id % 10 simply varies the text between fields.
        View vat = dialogWith("增值税发票");
        int[] fields = {R.id.et_unit, R.id.et_tax_code, R.id.et_register_address, R.id.et_phone, R.id.et_bank_name,
                R.id.et_bank_account, R.id.et_express_address};
        for (int id : fields) {
            type(vat, id, "阳光" + id % 10);
        }
        click(vat.findViewById(R.id.btn_confirm));
        CartUi.assertText(page, R.id.tv_invoice, "你已经选择开增值税发票！");
        // 6 % of 598 is 35.88.
        assertEquals("¥35.88", text(page, R.id.tv_discount_tax));
        // 598 + freight 15 + tax 35.88 = 648.88.
        assertEquals("实付款：¥648.88", payment(page));

        click(page.findViewById(R.id.tv_commit));
        opened(MerchantWebActivity.class);
        // The store's points balance after the 100 used is checked on the server.
        assertEquals(400, Json.i(records("storeIntegrals", r -> Json.i(r, "StoreId") == 1).get(0), "Integral"));
        // Choosing the VAT invoice is saved as InvType 2 on the store's invoice record.
        assertEquals(2, Json.i(records("invoices", i -> Json.i(i, "StoreId") == 1).get(0), "InvType"));
    }
}
