/*
 * Robolectric tests of the supplier's edit screen for a quoted product, launched directly with a
 * pid extra after login. Each test waits for the product to arrive from the stub server, then
 * works through the screen. It edits the name, the unit dialog, or price tiers, either in the tier
 * list or in the batch-spec dialog. It saves with btn_ok and reads the stored product back with
 * record to check PriceRules for each goods. Stub data is altered beforehand with change where a
 * test needs another EditMode or an empty tier list. The last test turns the network off and
 * checks that the unit row stays inert while nothing has loaded.
 */
package com.example.ecrbtb.supplier;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.EditGoodsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditGoodsTest {

    /**
     * Moves the clock 50 ms so the tier list has laid out, then returns the row at position.
     * findViewByPosition returns null for a row that is not laid out.
     */
    private static View tier(EditGoodsActivity edit, int position) {
        advance(50);
        return ((RecyclerView) edit.findViewById(R.id.rv_step_price)).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void aQuotedProductGetsANewNameAndPriceTiers() {
        SupplierUi.loginSupplier("xianguo");
        EditGoodsActivity edit = launch(EditGoodsActivity.class, new Intent(app(), EditGoodsActivity.class).putExtra("pid", 3));
        // The product arrives asynchronously; its barcode appearing is the sign the form is
        // filled.
        assertTrue(waitFor(() -> "6900000000031".equals(text(edit, R.id.tv_goods_barcode)), WAIT));
        assertEquals("新鲜水果>苹果梨>苹果", text(edit, R.id.tv_goods_category));
        assertEquals("箱", text(edit, R.id.tv_goods_unit));

        // An empty name is refused with a toast before anything is sent.
        type(edit, R.id.et_goods_name, "");
        click(edit, R.id.btn_ok);
        assertEquals("请输入商品名称", toast());

        type(edit, R.id.et_goods_name, "红富士苹果（特级）");
        EditText max = (EditText) tier(edit, 0).findViewById(R.id.edit_max);
        max.setText("4");
        advance(600);
        // The max edit is handed over through the field's focus-change listener, called with
        // hasFocus false as leaving the field would.
        max.getOnFocusChangeListener().onFocusChange(max, false);
        ((EditText) tier(edit, 1).findViewById(R.id.edit_price)).setText("55");
        advance(600);
        click(edit, R.id.btn_ok);
        assertTrue(toastShows("保存成功"));
        assertTrue(edit.isFinishing());

        // Expected: the first tier keeps price 60 and now ends at 4; the second, open-ended with
        // MaxQuantity 0, takes the typed 55.
        JsonObject saved = record("products", "ProductId", 3);
        assertEquals("红富士苹果（特级）", Json.str(saved, "ProductName"));
        JsonArray tiers = saved.getAsJsonArray("Goods").get(0).getAsJsonObject().getAsJsonArray("PriceRules");
        assertEquals(2, tiers.size());
        assertEquals(4, Json.i(tiers.get(0).getAsJsonObject(), "MaxQuantity"));
        assertEquals(60, Json.i(tiers.get(0).getAsJsonObject(), "Price"));
        assertEquals(0, Json.i(tiers.get(1).getAsJsonObject(), "MaxQuantity"));
        assertEquals(55, Json.i(tiers.get(1).getAsJsonObject(), "Price"));
    }

    @Test
    public void aQuotedProductShowsItsUnitsAndGoodsReadOnlyAndTakesTiersForAllGoods() {
        SupplierUi.loginSupplier("xianguo");
        // With EditMode 2 on the stored product, the screen shows the spec layout and the unit
        // name becomes read-only, as the checks below expect.
        change(s -> s.find("products", "ProductId", 2).addProperty("EditMode", 2));
        EditGoodsActivity edit = launch(EditGoodsActivity.class, new Intent(app(), EditGoodsActivity.class).putExtra("pid", 2));
        assertTrue(waitFor(() -> "广西芒果".equals(text(edit, R.id.et_goods_name)), WAIT));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layout_spec).getVisibility());

        click(edit, R.id.layout_goods_unit);
        View units = dialog();
        advance(50);
        assertEquals("斤", ((TextView) units.findViewById(R.id.tv_base_unit)).getText().toString());
        assertEquals("箱", ((EditText) units.findViewById(R.id.edit_name)).getText().toString());
        // The unit dialog shows the base unit and the product's unit name, but the name field is
        // disabled.
        assertFalse(units.findViewById(R.id.edit_name).isEnabled());
        click(units.findViewById(R.id.tv_confirm));

        click(edit, R.id.layout_batch_spec);
        View batch = dialog();
        advance(50);
        assertNotNull(withText(batch, "5斤装"));
        assertNotNull(withText(batch, "10斤装"));
        // After priceAll with 33, saving is expected to leave every goods of product 2 with one
        // tier priced 33.
        SupplierUi.priceAll(batch, "33");

        click(edit, R.id.btn_ok);
        assertTrue(toastShows("保存成功"));
        for (JsonElement goods : record("products", "ProductId", 2).getAsJsonArray("Goods")) {
            JsonArray tiers = goods.getAsJsonObject().getAsJsonArray("PriceRules");
            assertEquals(1, tiers.size());
            assertEquals(33, Json.i(tiers.get(0).getAsJsonObject(), "Price"));
        }
    }

    @Test
    public void aTierEditedInOneGoodsAfterSetToAllStaysInThatGoods() {
        SupplierUi.loginSupplier("xianguo");
        change(s -> s.find("products", "ProductId", 2).addProperty("EditMode", 2));
        EditGoodsActivity edit = launch(EditGoodsActivity.class, new Intent(app(), EditGoodsActivity.class).putExtra("pid", 2));
        assertTrue(waitFor(() -> "广西芒果".equals(text(edit, R.id.et_goods_name)), WAIT));
        click(edit, R.id.layout_batch_spec);
        View batch = dialog();
        advance(50);
        ((TabLayout) batch.findViewById(R.id.set_tab)).getTabAt(1).select();
        advance(50);
        RecyclerView template = (RecyclerView) batch.findViewById(R.id.rv_step_price);
        ((EditText) template.getLayoutManager().findViewByPosition(0).findViewById(R.id.edit_price)).setText("33");
        advance(600);
        click(batch.findViewById(R.id.btn_setting_all));
        advance(50);
        RecyclerView goodsRows = (RecyclerView) batch.findViewById(R.id.recycler_saleprice);
        RecyclerView firstGoods = (RecyclerView) goodsRows.getLayoutManager().findViewByPosition(0).findViewById(R.id.rv_step_price);
        ((EditText) firstGoods.getLayoutManager().findViewByPosition(0).findViewById(R.id.edit_price)).setText("35");
        advance(600);
        click(batch.findViewById(R.id.tv_confirm));

        click(edit, R.id.btn_ok);
        assertTrue(toastShows("保存成功"));
        List<Integer> prices = new ArrayList<>();
        for (JsonElement goods : record("products", "ProductId", 2).getAsJsonArray("Goods")) {
            prices.add(Json.i(goods.getAsJsonObject().getAsJsonArray("PriceRules").get(0).getAsJsonObject(), "Price"));
        }
        assertEquals(Arrays.asList(35, 33), prices);
    }

    @Test
    public void aQuotedProductWithoutTiersTakesTheTierTypedIn() {
        SupplierUi.loginSupplier("xianguo");
        // Emptying PriceRules of the first goods makes the screen start without tiers. Row 0 of
        // the tier list still exists, and its typed price becomes the single saved tier.
        change(s -> s.find("products", "ProductId", 3).getAsJsonArray("Goods").get(0).getAsJsonObject()
                .add("PriceRules", new JsonArray()));
        EditGoodsActivity edit = launch(EditGoodsActivity.class, new Intent(app(), EditGoodsActivity.class).putExtra("pid", 3));
        assertTrue(waitFor(() -> "6900000000031".equals(text(edit, R.id.tv_goods_barcode)), WAIT));
        ((EditText) tier(edit, 0).findViewById(R.id.edit_price)).setText("58");
        advance(600);
        click(edit, R.id.btn_ok);
        assertTrue(toastShows("保存成功"));

        JsonArray tiers = record("products", "ProductId", 3).getAsJsonArray("Goods").get(0).getAsJsonObject().getAsJsonArray("PriceRules");
        assertEquals(1, tiers.size());
        assertEquals(58, Json.i(tiers.get(0).getAsJsonObject(), "Price"));
    }

    @Test
    public void offlineTheUnitRowDoesNothingBeforeTheProductIsIn() {
        SupplierUi.loginSupplier("xianguo");
        // With the network off the product never loads, so clicking the unit row must neither open
        // a dialog nor close the screen.
        online(false);
        EditGoodsActivity edit = launch(EditGoodsActivity.class, new Intent(app(), EditGoodsActivity.class).putExtra("pid", 3));
        click(edit, R.id.layout_goods_unit);
        assertFalse(edit.isFinishing());
        assertNull(dialog());
    }
}
