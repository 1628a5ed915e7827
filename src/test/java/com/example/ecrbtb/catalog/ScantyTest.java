/*
 * Robolectric tests of out-of-stock registration from a product list. Each test first sets Stock
 * to 0 on the first goods of product 4 on the server, so that its row offers 缺货登记, and taps it to
 * open a dialog. The first test walks the dialog's checks in order: phone missing, phone
 * malformed, code sent and countdown running, quantity missing, code missing, and finally a
 * submission whose record is read back from the server's scanties. The second test shows that a
 * quantity of a lone "." is refused and nothing is stored.
 */
package com.example.ecrbtb.catalog;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ScantyTest {

    @Test
    public void anOutOfStockProductIsRegisteredWithAnSmsCode() {
        CatalogUi.loginStore("yangguang");
        // The first entry of product 4's Goods array is goods 6, as the GoodsId assertion at the
        // end confirms.
        change(s -> s.find("products", "ProductId", 4).getAsJsonArray("Goods").get(0).getAsJsonObject().addProperty("Stock", 0));
        Intent intent = new Intent(app(), ProductListActivity.class);
        intent.putExtra("sid", 2);
        ProductListActivity list = launch(ProductListActivity.class, intent);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_content);
        assertTrue(shows(rows, "缺货登记"));
        tap(rowWith(rows, "[自营]东北长粒香米"), "缺货登记");
        View dialog = dialog();
        assertNotNull(dialog);
        assertTrue(visibleTexts(dialog).containsAll(java.util.Arrays.asList("东北长粒香米", "袋装", "袋")));

        // the phone is checked before a code is sent; then a 60 s countdown runs
        TextView getCode = (TextView) dialog.findViewById(R.id.tv_verfiycode);
        click(getCode);
        assertEquals("请输入可联系的手机号", toast());
        type(dialog, R.id.et_mobilePhone, "12345");
        click(getCode);
        assertEquals("手机号码格式不对", toast());
        type(dialog, R.id.et_mobilePhone, "13800000001");
        click(getCode);
        // The server records the code it sends per phone number, and the test later reads it from
        // smsCodes to type it in.
        assertTrue(waitFor(() -> state(s -> s.smsCodes.containsKey("13800000001")), WAIT));
        advance(1000);
        // One second into the countdown, the button shows the seconds left; endsWith keeps the
        // check independent of the exact number.
        assertTrue(getCode.getText().toString().endsWith("s后重新获取"));

        // quantity and code are required, then the registration reaches the stand-in
        click(dialog.findViewById(R.id.btn_submit));
        assertEquals("请输入需求量", toast());
        type(dialog, R.id.et_quantity, "5");
        click(dialog.findViewById(R.id.btn_submit));
        assertEquals("请输入手机验证码", toast());
        type(dialog, R.id.et_mobileCode, state(s -> s.smsCodes.get("13800000001")));
        click(dialog.findViewById(R.id.btn_submit));
        assertTrue(toastShows("登记成功，到货后会通知您"));
        // dialog() gives null once the dialog has been dismissed after the successful submit.
        assertNull(dialog());
        // The scanties table is empty at the seed, as the second test shows, so the first record
        // is the one this submit wrote.
        JsonObject scanty = state(s -> s.rows("scanties").get(0));
        assertEquals(4, Json.i(scanty, "ProductId"));
        assertEquals(6, Json.i(scanty, "GoodsId"));
        assertEquals(5, Json.d(scanty, "QtyOfdemand"), 0);
        assertEquals(1, Json.i(scanty, "StoreId"));
    }

    @Test
    public void aQuantityThatIsNoNumberIsAskedForAgain() {
        CatalogUi.loginStore("yangguang");
        change(s -> s.find("products", "ProductId", 4).getAsJsonArray("Goods").get(0).getAsJsonObject().addProperty("Stock", 0));
        Intent intent = new Intent(app(), ProductListActivity.class);
        intent.putExtra("sid", 2);
        RecyclerView rows = (RecyclerView) launch(ProductListActivity.class, intent).findViewById(R.id.rv_content);
        assertTrue(shows(rows, "缺货登记"));
        tap(rowWith(rows, "[自营]东北长粒香米"), "缺货登记");
        View dialog = dialog();
        type(dialog, R.id.et_mobilePhone, "13800000001");
        // the decimal keyboard lets a lone point through
        type(dialog, R.id.et_quantity, ".");
        type(dialog, R.id.et_mobileCode, "123456");
        click(dialog.findViewById(R.id.btn_submit));
        assertEquals("请输入需求量", toast());
        // After the refusal the dialog stays open and no scanty record reaches the server.
        assertNotNull(dialog());
        assertTrue(state(s -> s.rows("scanties").isEmpty()));
    }
}
