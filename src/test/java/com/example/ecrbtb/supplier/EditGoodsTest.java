package com.example.ecrbtb.supplier;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.EditGoodsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditGoodsTest {

    private static View tier(EditGoodsActivity edit, int position) {
        AndroidHost.advance(50);
        return ((RecyclerView) edit.findViewById(R.id.rv_step_price)).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void aQuotedProductGetsANewNameAndPriceTiers() {
        SupplierUi.loginSupplier("xianguo");
        EditGoodsActivity edit = SupplierUi.launch(EditGoodsActivity.class, new Intent().putExtra("pid", 3));
        assertTrue(AndroidHost.waitFor(() -> "6900000000031".equals(SupplierUi.text(edit, R.id.tv_goods_barcode)), SupplierUi.WAIT));
        assertEquals("新鲜水果>苹果梨>苹果", SupplierUi.text(edit, R.id.tv_goods_category));
        assertEquals("箱", SupplierUi.text(edit, R.id.tv_goods_unit));

        SupplierUi.type(edit, R.id.et_goods_name, "");
        SupplierUi.click(edit, R.id.btn_ok);
        assertEquals("请输入商品名称", SupplierUi.toast());

        SupplierUi.type(edit, R.id.et_goods_name, "红富士苹果（特级）");
        EditText max = (EditText) tier(edit, 0).findViewById(R.id.edit_max);
        max.setText("4");
        AndroidHost.advance(600);
        max.getOnFocusChangeListener().onFocusChange(max, false);
        ((EditText) tier(edit, 1).findViewById(R.id.edit_price)).setText("55");
        AndroidHost.advance(600);
        SupplierUi.click(edit, R.id.btn_ok);
        assertTrue(SupplierUi.toastShows("保存成功"));
        assertTrue(edit.isFinishing());

        JsonObject saved = SupplierUi.product(3);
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
        SupplierUi.change(s -> s.find("products", "ProductId", 2).addProperty("EditMode", 2));
        EditGoodsActivity edit = SupplierUi.launch(EditGoodsActivity.class, new Intent().putExtra("pid", 2));
        assertTrue(AndroidHost.waitFor(() -> "广西芒果".equals(SupplierUi.text(edit, R.id.et_goods_name)), SupplierUi.WAIT));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layout_spec).getVisibility());

        SupplierUi.click(edit, R.id.layout_goods_unit);
        View units = SupplierUi.dialog();
        AndroidHost.advance(50);
        assertEquals("斤", ((TextView) units.findViewById(R.id.tv_base_unit)).getText().toString());
        assertEquals("箱", ((EditText) units.findViewById(R.id.edit_name)).getText().toString());
        assertFalse(units.findViewById(R.id.edit_name).isEnabled());
        SupplierUi.click(units.findViewById(R.id.tv_confirm));

        SupplierUi.click(edit, R.id.layout_batch_spec);
        View batch = SupplierUi.dialog();
        AndroidHost.advance(50);
        assertTrue(SupplierUi.shows(batch, "5斤装"));
        assertTrue(SupplierUi.shows(batch, "10斤装"));
        ((TabLayout) batch.findViewById(R.id.set_tab)).getTabAt(1).select();
        AndroidHost.advance(50);
        RecyclerView template = (RecyclerView) batch.findViewById(R.id.rv_step_price);
        ((EditText) template.getLayoutManager().findViewByPosition(0).findViewById(R.id.edit_price)).setText("33");
        AndroidHost.advance(600);
        SupplierUi.click(batch.findViewById(R.id.btn_setting_all));
        SupplierUi.click(batch.findViewById(R.id.tv_confirm));

        SupplierUi.click(edit, R.id.btn_ok);
        assertTrue(SupplierUi.toastShows("保存成功"));
        for (JsonElement goods : SupplierUi.product(2).getAsJsonArray("Goods")) {
            JsonArray tiers = goods.getAsJsonObject().getAsJsonArray("PriceRules");
            assertEquals(1, tiers.size());
            assertEquals(33, Json.i(tiers.get(0).getAsJsonObject(), "Price"));
        }
    }
}
