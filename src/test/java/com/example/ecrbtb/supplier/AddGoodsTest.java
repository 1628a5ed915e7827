/*
 * Robolectric tests for the supplier's add and edit product screen. One test fills in a new
 * product through every dialog: category, brand, units, price tiers, introduction and a picked
 * picture. It then checks both the toasts along the way and the stored products record. Other
 * tests cover spec values that each become a goods with batch-set prices, and edits that must keep
 * stored after-sale text and a default auxiliary unit. A last test covers how a tier's max field
 * behaves when focus leaves before or after the fields' pause. Stored data is read back through
 * state and record, and changed before a launch through change.
 */
package com.example.ecrbtb.supplier;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.AddGoodsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddGoodsTest {

    /**
     * Scans every stored product for one with this exact ProductName, and returns null if none
     * matches.
     */
    private static JsonObject productNamed(String name) {
        return state(s -> {
            for (JsonObject p : s.rows("products")) {
                if (name.equals(Json.str(p, "ProductName"))) {
                    return p;
                }
            }
            return null;
        });
    }

    /**
     * The 50 ms advance lets the RecyclerView lay out first; findViewByPosition returns null for a
     * position that is not laid out yet.
     */
    private static View rowOf(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        advance(50);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Opens a dialog through the row, and taps texts in it. */
    private static View openDialog(AddGoodsActivity add, int rowId) {
        // Fails at once if the click opened no dialog, rather than later on a null view.
        click(add, rowId);
        View dialog = dialog();
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * Writes a small 8x8 JPEG into the app cache and returns its path, to hand back as the
     * picker's result.
     */
    private static String picture() throws IOException {
        File file = new File(app().getCacheDir(), "goods.jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void aNewProductIsFilledInSavedAndListed() throws IOException {
        GoodsListActivity list = GoodsListTest.openGoodsList("xianguo");
        click(list, R.id.layout_bottom_add);
        AddGoodsActivity add = opened(AddGoodsActivity.class);
        assertEquals("添加商品", text(add, R.id.toolbar_title));

        // Saving checks fields in a set order: first the name, then the category (after the name
        // and barcode are filled in), then the base unit.
        click(add, R.id.btn_ok);
        assertEquals("请输入商品名称", toast());
        type(add, R.id.et_goods_name, "砂糖橘");
        type(add, R.id.et_goods_barcode, "6900000000099");
        click(add, R.id.btn_ok);
        assertEquals("请选择商品分类", toast());

        // category: drill down to a leaf
        View dialog = openDialog(add, R.id.layout_goods_category);
        assertTrue(shows(dialog, "新鲜水果"));
        tap(dialog, "新鲜水果");
        assertTrue(shows(dialog, "苹果梨"));
        // Each tap opens the next level down, and tapping the leaf "梨" sets the full path on the
        // form.
        tap(dialog, "苹果梨");
        assertTrue(shows(dialog, "梨"));
        tap(dialog, "梨");
        assertEquals("新鲜水果>苹果梨>梨", text(add, R.id.tv_goods_category));

        View brands = openDialog(add, R.id.layout_goods_brand);
        assertTrue(shows(brands, "果园直供"));
        tap(brands, "果园直供");
        assertEquals("果园直供", text(add, R.id.tv_goods_brand));

        click(add, R.id.btn_ok);
        assertEquals("请设置商品的基础单位", toast());

        // units: an auxiliary unit needs its ratio
        View units = openDialog(add, R.id.layout_goods_unit);
        ((EditText) units.findViewById(R.id.et_base_unit)).setText("斤");
        ((CheckBox) units.findViewById(R.id.cb_multi_unit)).setChecked(true);
        // Lets the auxiliary unit row appear after the box is checked, before its name is typed.
        step();
        ((EditText) units.findViewById(R.id.edit_name)).setText("箱");
        // An auxiliary unit without a ratio is refused; when the dialog is reopened, only the
        // ratio 12 is added, and the saved unit is "箱" with 12.
        click(units.findViewById(R.id.tv_confirm));
        assertEquals("请设置辅助单位1换算关系", toast());
        View again = openDialog(add, R.id.layout_goods_unit);
        ((EditText) again.findViewById(R.id.edit_relation)).setText("12");
        click(again.findViewById(R.id.tv_confirm));
        assertEquals("斤", text(add, R.id.tv_goods_unit));

        // price tiers: a max closes the tier and opens the next one
        type(add, R.id.et_product_price, "60");
        View first = rowOf(add, R.id.rv_step_price, 0);
        ((EditText) first.findViewById(R.id.edit_price)).setText("50");
        EditText max = (EditText) first.findViewById(R.id.edit_max);
        max.setText("9");
        advance(600); // the tier fields take what was typed after a 500 ms pause
        // Losing focus commits max 9 and opens a second tier with min 10, which is 9 plus 1, and
        // an empty max.
        max.getOnFocusChangeListener().onFocusChange(max, false);
        View second = rowOf(add, R.id.rv_step_price, 1);
        assertEquals("10", ((EditText) second.findViewById(R.id.edit_min)).getText().toString());
        assertEquals("", ((EditText) second.findViewById(R.id.edit_max)).getText().toString());
        ((EditText) second.findViewById(R.id.edit_min)).setText("5");
        advance(600);
        assertEquals("最小数量不满足阶梯最小数", toast());
        ((EditText) second.findViewById(R.id.edit_price)).setText("45");
        advance(600);

        View intro = openDialog(add, R.id.layout_goods_introduction);
        ((EditText) intro.findViewById(R.id.edit_introduction)).setText("赣南砂糖橘，皮薄多汁");
        click(intro.findViewById(R.id.tv_confirm));
        ((CheckBox) add.findViewById(R.id.cb_goods_shelves)).setChecked(true);

        // a picture from the picker (camera and storage allowed)
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Permissions are granted first so the first photo cell opens the picker instead of asking
        // for them.
        assertTrue(rowOf(add, R.id.photo_recycler, 0).findViewById(R.id.fl_item).performClick());
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture());
        // The picker returns the picked path list under "select_result"; with one picture the grid
        // then reports two items.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.photo_recycler)).getAdapter().getItemCount());

        click(add, R.id.btn_ok);
        assertTrue(toastShows("添加商品成功"));
        advance(600);
        // The screen closes itself after the success toast.
        assertTrue(add.isFinishing());

        JsonObject saved = productNamed("砂糖橘");
        assertEquals(122, Json.i(saved, "CategoryId"));
        assertEquals(1, Json.i(saved, "Shelved"));
        assertEquals("赣南砂糖橘，皮薄多汁", Json.str(saved, "Intro"));
        assertEquals(1, saved.getAsJsonArray("Pics").size());
        // The DefaultPic key must be among the stored files, so the picture was uploaded as well
        // as named.
        assertTrue(state(s -> s.files.containsKey(Json.str(saved, "DefaultPic"))));
        JsonObject aux = saved.getAsJsonArray("AuxiliaryUnits").get(0).getAsJsonObject();
        assertEquals("箱", Json.str(aux, "Name"));
        assertEquals(12, Json.i(aux, "Translated"));
        JsonArray tiers = saved.getAsJsonArray("Goods").get(0).getAsJsonObject().getAsJsonArray("PriceRules");
        assertEquals(2, tiers.size());
        assertEquals(9, Json.i(tiers.get(0).getAsJsonObject(), "MaxQuantity"));
        assertEquals(10, Json.i(tiers.get(1).getAsJsonObject(), "MinQuantity"));
        // open-ended: sent as "" and kept as 0
        assertEquals(0, Json.i(tiers.get(1).getAsJsonObject(), "MaxQuantity"));
        assertEquals(45, Json.i(tiers.get(1).getAsJsonObject(), "Price"));

        // the list heard of it
        assertTrue(shows(SupplierUi.root(list), "砂糖橘"));
    }

    @Test
    public void specValuesMakeOneGoodsEachAndTheBatchDialogGivesThemTheirTiers() {
        SupplierUi.loginSupplier("xianguo");
        AddGoodsActivity add = launch(AddGoodsActivity.class);
        type(add, R.id.et_goods_name, "鸭梨");
        View dialog = openDialog(add, R.id.layout_goods_category);
        assertTrue(shows(dialog, "新鲜水果"));
        tap(dialog, "新鲜水果");
        assertTrue(shows(dialog, "苹果梨"));
        // Confirming at "新鲜水果" takes a category that is not a leaf.
        click(dialog.findViewById(R.id.tv_confirm));
        assertEquals("新鲜水果", text(add, R.id.tv_goods_category));
        View units = openDialog(add, R.id.layout_goods_unit);
        ((EditText) units.findViewById(R.id.et_base_unit)).setText("箱");
        click(units.findViewById(R.id.tv_confirm));

        click(add, R.id.cb_goods_spec);
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_spec).getVisibility());
        // Turning on specs swaps the single price block for the spec block.
        assertEquals(View.GONE, add.findViewById(R.id.layout_price).getVisibility());
        View batchEmpty = openDialog(add, R.id.layout_batch_spec);
        // The batch dialog refuses to confirm until spec values exist, and is closed with
        // btn_close.
        click(batchEmpty.findViewById(R.id.tv_confirm));
        assertEquals("请先设置货品规格", toast());
        click(batchEmpty.findViewById(R.id.btn_close));

        View specs = openDialog(add, R.id.layout_goods_spec);
        assertTrue(shows(specs, "10斤装"));
        tap(specs, "5斤装");
        tap(specs, "10斤装");
        click(specs.findViewById(R.id.tv_confirm));

        View batch = openDialog(add, R.id.layout_batch_spec);
        advance(50);
        assertNotNull(withText(batch, "5斤装"));
        // Gives every spec row the price 30 at once.
        SupplierUi.priceAll(batch, "30");

        click(add, R.id.btn_ok);
        assertTrue(toastShows("添加商品成功"));
        JsonArray goods = productNamed("鸭梨").getAsJsonArray("Goods");
        // Each chosen value becomes one goods, named with the value in brackets, and the second
        // one stores SpecValueIds "2" and the tier price 30.
        assertEquals(2, goods.size());
        assertEquals("鸭梨[5斤装]", Json.str(goods.get(0).getAsJsonObject(), "Name"));
        assertEquals("鸭梨[10斤装]", Json.str(goods.get(1).getAsJsonObject(), "Name"));
        assertEquals("2", Json.str(goods.get(1).getAsJsonObject(), "SpecValueIds"));
        assertEquals(30, Json.i(goods.get(1).getAsJsonObject().getAsJsonArray("PriceRules").get(0).getAsJsonObject(), "Price"));
    }

    @Test
    public void editingAnOwnProductKeepsItsAfterSaleText() {
        SupplierUi.loginSupplier("xianguo");
        // The "pid" extra opens product 1 for editing instead of a new one.
        AddGoodsActivity edit = launch(AddGoodsActivity.class, new Intent(app(), AddGoodsActivity.class).putExtra("pid", 1));
        assertEquals("编辑商品", text(edit, R.id.toolbar_title));
        // The category path shows only after the product loads, so the edit waits for it before
        // changing anything.
        assertTrue(waitFor(() -> "新鲜水果>热带水果>香蕉".equals(text(edit, R.id.tv_goods_category)), WAIT));
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_goods_spec)).isChecked());
        type(edit, R.id.et_goods_name, "海南香蕉（精选）");
        click(edit, R.id.btn_ok);
        assertTrue(toastShows("保存商品成功"));

        JsonObject saved = record("products", "ProductId", 1);
        assertEquals("海南香蕉（精选）", Json.str(saved, "ProductName"));
        // Only the name was changed, yet the stored after-sale text and intro must survive the
        // save unchanged, along with both goods, goods 1's stock of 100 and its two tiers.
        assertEquals("<p>坏果包赔。</p>", Json.str(saved, "Guarantee"));
        assertEquals("<p>海南香蕉，香甜软糯。</p>", Json.str(saved, "Intro"));
        JsonObject goods = saved.getAsJsonArray("Goods").get(0).getAsJsonObject();
        assertEquals(2, saved.getAsJsonArray("Goods").size());
        assertEquals(1, Json.i(goods, "Id"));
        assertEquals(100, Json.i(goods, "Stock"));
        assertEquals(2, goods.getAsJsonArray("PriceRules").size());
    }

    @Test
    public void savingAnOwnProductKeepsItsAuxiliaryDefaultUnit() {
        SupplierUi.loginSupplier("xianguo");
        // Gives product 1 a stored auxiliary unit marked IsDefaultUnit 1 before the edit screen
        // loads it.
        change(s -> {
            JsonArray units = new JsonArray();
            units.add(Json.obj("Id", 1, "Name", "箱", "Translated", 10, "IsMinSaleUnit", 0, "IsDefaultUnit", 1));
            s.find("products", "ProductId", 1).add("AuxiliaryUnits", units);
        });
        AddGoodsActivity edit = launch(AddGoodsActivity.class, new Intent(app(), AddGoodsActivity.class).putExtra("pid", 1));
        assertTrue(waitFor(() -> "新鲜水果>热带水果>香蕉".equals(text(edit, R.id.tv_goods_category)), WAIT));
        click(edit, R.id.btn_ok);
        assertTrue(toastShows("保存商品成功"));

        JsonObject unit = record("products", "ProductId", 1).getAsJsonArray("AuxiliaryUnits").get(0).getAsJsonObject();
        assertEquals("箱", Json.str(unit, "Name"));
        // Saving without touching the units must keep that default flag.
        assertEquals(1, Json.i(unit, "IsDefaultUnit"));
    }

    @Test
    public void aTierMaxKeepsWhatIsTypedAndLeavingItUnchangedKeepsTheNextTier() {
        SupplierUi.loginSupplier("xianguo");
        AddGoodsActivity add = launch(AddGoodsActivity.class);
        // left before the fields' 500 ms pause is over
        EditText max = (EditText) rowOf(add, R.id.rv_step_price, 0).findViewById(R.id.edit_max);
        max.setText("9");
        max.getOnFocusChangeListener().onFocusChange(max, false);
        View second = rowOf(add, R.id.rv_step_price, 1);
        assertNotNull(second);
        // Even without the pause, the typed 9 stays and the next tier still starts at 10.
        assertEquals("9", max.getText().toString());
        assertEquals("10", ((EditText) second.findViewById(R.id.edit_min)).getText().toString());

        // 50 typed with a pause after the 5
        EditText secondMax = (EditText) second.findViewById(R.id.edit_max);
        secondMax.setText("5");
        advance(600);
        // The 0 is appended after the pause that followed the 5, and the field must still read 50.
        secondMax.append("0");
        advance(600);
        assertEquals("50", secondMax.getText().toString());

        ((EditText) second.findViewById(R.id.edit_price)).setText("45");
        advance(600);
        // Losing focus again with the max still at 9 must leave the second tier's 45 and 50 in
        // place rather than rebuild that tier.
        max.getOnFocusChangeListener().onFocusChange(max, false);
        second = rowOf(add, R.id.rv_step_price, 1);
        assertEquals("45", ((EditText) second.findViewById(R.id.edit_price)).getText().toString());
        assertEquals("50", ((EditText) second.findViewById(R.id.edit_max)).getText().toString());
    }
}
