/*
 * Opens the seller's sale-order detail screen for an order and checks what its tabs show, the
 * shipping flow it starts, the transfer-voucher upload, and the refill after the activity is
 * recreated. openDetail() logs the seller in and starts the screen by order number. The checks
 * then poll views that fill in as data arrives, and read order and batch records to see what
 * shipping and uploading stored. The class's 400dp by 4000dp screen gives room to lay out the tab
 * content.
 */
package com.example.ecrbtb.seller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderDeliveryActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderDetailActivity;
import com.google.gson.JsonArray;
import com.jaiky.imagespickers.ImageSelectorActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's sale detail with its six tabs, uploading a transfer voucher, and shipping (jobs 2, 3 and 4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class SaleOrderDetailTest {

    /**
     * Logs the seller in before launching, then passes the order number in the order_num extra.
     */
    static SaleOrderDetailActivity openDetail(String oddNumber) {
        SellerUi.login(1, "yangguang");
        Intent intent = new Intent(app(), SaleOrderDetailActivity.class).putExtra("order_num", oddNumber);
        return launch(SaleOrderDetailActivity.class, intent);
    }

    /**
     * Polls until the view exists and holds the text, since tab content is built and filled after
     * the screen opens. Returns false once WAIT runs out.
     */
    private static boolean textIs(View root, int id, String text) {
        return waitFor(() -> root.findViewById(id) != null && text.equals(text(root, id)), WAIT);
    }

    @Test
    public void theSixTabsAreFilledOnFirstOpen() {
        SaleOrderDetailActivity detail = openDetail("D202400000009");
        View page = detail.getWindow().getDecorView();
        // Order 9 is waiting to ship. The two tab strips hold three tabs each, which are the six
        // tabs the test name counts.
        assertTrue(textIs(page, R.id.tv_status, "待发货"));
        assertEquals("周敏", text(page, R.id.tv_recipient));
        assertEquals(3, ((TabLayout) detail.findViewById(R.id.order_tab)).getTabCount());
        assertEquals(3, ((TabLayout) detail.findViewById(R.id.invoice_tab)).getTabCount());

        assertTrue(textIs(page, R.id.order_no, "D202400000009"));
        assertEquals("下单会员", text(page, R.id.tv_member));
        assertTrue(textIs(page, R.id.payment_serial, "PD202400000009"));
        // The delivery, invoice and return tabs show their empty states for this order. The ship
        // button stays visible while the order waits to ship.
        assertTrue(waitFor(() -> page.findViewById(R.id.tv_no_delivery).getVisibility() == View.VISIBLE, WAIT));
        assertTrue(textIs(page, R.id.tv_no_invoice, "无需发票"));
        assertTrue(shows(page.findViewById(R.id.recycler_log), "提交订单"));
        assertTrue(waitFor(() -> page.findViewById(R.id.tv_no_retreat).getVisibility() == View.VISIBLE, WAIT));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_confirm_deliver).getVisibility());
    }

    @Test
    public void shippingTheCountSetMakesAPartialShipmentThatTheDetailTabsShow() {
        SaleOrderDetailActivity detail = openDetail("D202400000009");
        View page = detail.getWindow().getDecorView();
        assertTrue(textIs(page, R.id.tv_status, "待发货"));
        click(detail.findViewById(R.id.btn_confirm_deliver));

        SaleOrderDeliveryActivity delivery = opened(SaleOrderDeliveryActivity.class);
        View form = delivery.getWindow().getDecorView();
        assertTrue(shows(form, "海南香蕉"));
        RadioGroup depots = (RadioGroup) delivery.findViewById(R.id.rg_depot);
        // The form starts on the store's depot, with a batch stock of 20 and a count of 2. Tapping
        // minus brings the count to 1.
        assertEquals("门店仓库", ((RadioButton) depots.findViewById(depots.getCheckedRadioButtonId())).getText().toString());
        assertEquals("库存：20", text(form, R.id.tv_batch_stock));
        assertEquals("2", text(form, R.id.et_count));
        click(delivery.findViewById(R.id.btn_count_minus));
        assertEquals("1", text(form, R.id.et_count));

        // Committing without a courier is refused. The courier dialog's confirm takes its
        // preselected choice, and a tracking number is typed before the second commit.
        click(delivery.findViewById(R.id.btn_commit_delivery));
        assertTrue(toastShows("请选择快递公司"));
        click(delivery.findViewById(R.id.tv_express));
        tap(form, "确定");
        assertEquals("顺丰速运", text(form, R.id.tv_express));
        type(form, R.id.et_number, "SF8800001");
        click(delivery.findViewById(R.id.btn_commit_delivery));
        assertTrue(toastShows("确认发货成功"));
        assertTrue(waitFor(delivery::isFinishing, WAIT));

        // Shipping 1 unit leaves status 10, SendCount 1 and one dispatch holding 1 unit, and takes
        // batch 21 from 20 down to 19.
        JsonObject order = record("orders", "Id", 9);
        assertEquals(10, order.get("Status").getAsInt());
        assertEquals(1.0, order.getAsJsonArray("Items").get(0).getAsJsonObject().get("SendCount").getAsDouble(), 0.001);
        JsonArray goods = order.getAsJsonArray("Dispatches").get(0).getAsJsonObject().getAsJsonArray("Goods");
        assertEquals(1.0, goods.get(0).getAsJsonObject().get("Quantity").getAsDouble(), 0.001);
        assertEquals(19.0, amount("batches", 21, "Stock"), 0.001);

        // Back on the detail, the status reads as a partial shipment and the delivery tab carries
        // the tracking number. Tab 1 of the lower strip shows a partial-shipment log entry.
        assertTrue(textIs(page, R.id.tv_status, "部分发货"));
        assertTrue(textIs(page, R.id.courier_number, "SF8800001"));
        assertEquals("待收货", text(page, R.id.delivery_status));
        ((TabLayout) detail.findViewById(R.id.invoice_tab)).getTabAt(1).select();
        assertTrue(shows(page.findViewById(R.id.recycler_log), "部分发货"));
    }

    @Test
    public void aTransferVoucherIsUploadedFromTheOrderInfoTab() throws Exception {
        SaleOrderDetailActivity detail = openDetail("D202400000021");
        View page = detail.getWindow().getDecorView();
        // Order 21 is paid by bank transfer and has no voucher yet, so the upload link shows and
        // the voucher view is hidden.
        assertTrue(textIs(page, R.id.order_paymode, "转账汇款"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_upload_voucher).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.credentials_info).getVisibility());

        // With both permissions granted, the click starts the image picker for a result, which the
        // shadow activity then exposes.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(page.findViewById(R.id.tv_upload_voucher).performClick());
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A real 20×20 JPEG is written to a temp file so the upload has an image to send. Its path
        // goes back as select_result, in the shape the picker returns.
        File photo = File.createTempFile("voucher", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(photo.getPath()));
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));

        // The saved voucher fills the order's Credentials, sets PayStatus 2 and shows the voucher
        // view.
        assertTrue(waitFor(() -> !record("orders", "Id", 21).get("Credentials").getAsString().isEmpty(), WAIT));
        assertEquals(2, number("orders", 21, "PayStatus"));
        assertTrue(waitFor(() -> page.findViewById(R.id.credentials_info).getVisibility() == View.VISIBLE, WAIT));
    }

    @Test
    public void aSecondVoucherIsPickedAfterTheFirstIsSaved() throws Exception {
        SaleOrderDetailActivity detail = openDetail("D202400000021");
        View page = detail.getWindow().getDecorView();
        assertTrue(textIs(page, R.id.order_paymode, "转账汇款"));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(page.findViewById(R.id.tv_upload_voucher).performClick());
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        File photo = File.createTempFile("voucher", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(photo.getPath()));
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertTrue(waitFor(() -> page.findViewById(R.id.credentials_info).getVisibility() == View.VISIBLE, WAIT));

        // After the first voucher is saved, the link must still start the picker again. step()
        // lets the click's work run before the check.
        assertTrue(page.findViewById(R.id.tv_upload_voucher).performClick());
        step();
        ShadowActivity.IntentForResult again = shadowOf(detail).getNextStartedActivityForResult();
        assertNotNull(again);
        assertEquals(ImageSelectorActivity.class.getName(), again.intent.getComponent().getClassName());
    }

    @Test
    public void theTabsAreFilledAgainWhenTheScreenIsRecreated() {
        SellerUi.login(1, "yangguang");
        Intent intent = new Intent(app(), SaleOrderDetailActivity.class).putExtra("order_num", "D202400000009");
        // Builds the activity through a controller so that it can be recreated. The payment serial
        // confirms the first fill.
        ActivityController<SaleOrderDetailActivity> screen = Robolectric.buildActivity(SaleOrderDetailActivity.class, intent).setup();
        assertTrue(textIs(screen.get().getWindow().getDecorView(), R.id.payment_serial, "PD202400000009"));

        // After recreate(), the new activity instance must fill its tabs again. The controller
        // then takes it through pause, stop and destroy.
        screen.recreate();
        View page = screen.get().getWindow().getDecorView();
        assertTrue(textIs(page, R.id.payment_serial, "PD202400000009"));
        assertTrue(shows(page.findViewById(R.id.recycler_log), "提交订单"));
        screen.pause().stop().destroy();
    }
}
