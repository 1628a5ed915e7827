/*
 * Robolectric tests of the spec sheet for product 1, which openBananas launches with a Product
 * built in the test: base unit 斤, a minimum purchase of 1 and one auxiliary unit, 箱, worth 10. The
 * first test reads each spec row's price tiers and count, switches the second spec to boxes and
 * adds one, then checks the cart quantities on the server after the cart button. The second test
 * checks only that buying now leads to the order screen.
 */
package com.example.ecrbtb.catalog;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class GoodsSheetTest {

    /** The sheet of the bananas (two specs, in 斤 or 箱 of 10), as the list opens it. */
    static GoodsActivity openBananas() {
        Product product = new Product();
        product.ProductId = 1;
        product.SupplierId = 1;
        product.ProductName = "海南香蕉";
        product.Unit = "斤";
        product.BuyLowerLimit = 1;
        product.AuxiliaryUnits = new ArrayList<>();
        AuxiliaryUnit box = new AuxiliaryUnit();
        box.Id = 1;
        box.Name = "箱";
        box.Translated = 10;
        // Translated is the conversion factor behind the text 单位换算：1箱=10斤.
        product.AuxiliaryUnits.add(box);
        Intent intent = new Intent(app(), GoodsActivity.class);
        intent.putExtra("pid", 1);
        intent.putExtra("product_data", new Gson().toJson(product));
        return launch(GoodsActivity.class, intent);
    }

    @Test
    public void eachSpecShowsItsTierPricesUnitsAndCountAndAllGoToTheCart() {
        CatalogUi.loginStore("yangguang");
        GoodsActivity sheet = openBananas();
        RecyclerView rows = (RecyclerView) sheet.findViewById(R.id.recycler);
        assertTrue(shows(rows, "10斤装"));
        assertTrue(visibleTexts(sheet.getWindow().getDecorView()).contains("单位换算：1箱=10斤"));
        // CatalogUi.row lays the list out before looking up a holder, so both rows exist when they
        // are read.
        View small = CatalogUi.row(rows, 0);
        View big = CatalogUi.row(rows, 1);
        assertTrue(visibleTexts(small).containsAll(java.util.Arrays.asList("5斤装", "¥25.00", "1.0-9.0(斤)¥25.00\t\t≧10.0(斤)¥23.00\t\t", "2")));

        // a box of the big spec is 10 斤, so the ≥10 tier price applies (¥45 instead of ¥48)
        assertTrue(visibleTexts(big).contains("¥48.00"));
        tap(big, "箱");
        // Row 1 is fetched again after the unit tap, because the tap rebinds it.
        click(CatalogUi.row(rows, 1).findViewById(R.id.btn_count_add));
        // One box at the 10斤 tier price of ¥45.00 gives 10 × 45 = ¥450.00 for the whole box.
        assertTrue(shows(CatalogUi.row(rows, 1), "整箱：¥450.00"));
        assertTrue(visibleTexts(CatalogUi.row(rows, 1)).contains("¥45.00"));

        click(sheet.findViewById(R.id.tv_cart));
        assertTrue(waitFor(sheet::isFinishing, WAIT));
        assertEquals(2, CatalogUi.cartQuantity(1, 1), 0);
        // Quantities are stored in 斤: the small spec keeps its count of 2, and the big spec's
        // single box becomes 10.
        assertEquals(10, CatalogUi.cartQuantity(1, 2), 0);
    }

    @Test
    public void buyNowCalculatesTheOrderAndOpensIt() {
        CatalogUi.loginStore("yangguang");
        GoodsActivity sheet = openBananas();
        assertTrue(shows(sheet.findViewById(R.id.recycler), "10斤装"));
        click(sheet.findViewById(R.id.tv_pay));
        // Reaching OrderActivity is the only result this test checks.
        opened(OrderActivity.class);
    }
}
