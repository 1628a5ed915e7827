/*
 * Robolectric tests of the supplier's product detail screen. It is reached either by tapping a row
 * in the goods list or by launching it with a Product passed as product_data. Both tests wait for
 * the page to load, untick the shelf box to take the product off sale, and check the toast. They
 * then press edit: product 2 from the list opens AddGoodsActivity, and product 3, passed with
 * FKFlag 2, opens EditGoodsActivity, each given the product id as pid.
 */
package com.example.ecrbtb.supplier;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.supplier.goods.AddGoodsActivity;
import com.example.ecrbtb.mvp.supplier.goods.EditGoodsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    private static boolean loaded(GoodsDetailActivity detail, String name) {
        // Polled by waitFor until the page state is 0 and the name field shows the expected
        // product.
        return detail.getPageState() == 0 && name.equals(text(detail, R.id.tv_product_name));
    }

    @Test
    public void theDetailShowsTheGoodsWithTheirTiersAndUnshelvingLetsItBeEdited() {
        GoodsListActivity list = GoodsListTest.openGoodsList("xianguo");
        tap(SupplierUi.root(list), "广西芒果");
        GoodsDetailActivity detail = opened(GoodsDetailActivity.class);
        View root = SupplierUi.root(detail);
        assertTrue(waitFor(() -> loaded(detail, "广西芒果")
                && text(detail, R.id.tv_category).endsWith(">芒果"), WAIT));
        assertEquals("商品目录：新鲜水果>热带水果>芒果", text(detail, R.id.tv_category));
        assertEquals("商品品牌：果园直供", text(detail, R.id.tv_brand));
        assertEquals("单位：斤", text(detail, R.id.tv_unit));
        assertNotNull(withText(root, "规格：5斤装"));
        // Tier rows read as a quantity range in the base unit, then the price; the trailing space
        // is part of the label.
        assertNotNull(withText(root, "2.0-19.0(斤)  ¥39.00 "));
        assertNotNull(withText(root, "≧20.0(斤)  ¥36.00 "));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.web_view_introduction).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_empyt_introduction).getVisibility());
        // on sale: no editing
        assertEquals(View.GONE, detail.findViewById(R.id.linear_bottom).getVisibility());

        ((CheckBox) detail.findViewById(R.id.cb_shelves)).setChecked(false);
        assertTrue(toastShows("下架成功"));
        // Unticking the shelf box saves at once: the stub product's Shelved becomes 0 and the edit
        // button is shown.
        assertEquals(0, Json.i(record("products", "ProductId", 2), "Shelved"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_edit).getVisibility());
        // the list heard of it
        assertTrue(waitFor(() -> "下 架(1)".equals(((TabLayout) list.findViewById(R.id.updown_tab)).getTabAt(1).getText().toString()),
                WAIT));

        click(detail, R.id.tv_edit);
        AddGoodsActivity edit = opened(AddGoodsActivity.class);
        // Product 2 opens the add screen in edit form, identified by the pid extra.
        assertEquals(2, edit.getIntent().getIntExtra("pid", 0));
    }

    @Test
    public void fromAnOrderTheDetailOpensWithTheProductPassedAndAQuotedOneIsEditedApart() {
        SupplierUi.loginSupplier("xianguo");
        // Only the owner fields and the id are set; the screen fetches the rest, as the wait for
        // the name shows.
        Product product = new Product();
        product.FKFlag = 2;
        product.FKId = 1;
        product.ProductId = 3;
        GoodsDetailActivity detail = launch(GoodsDetailActivity.class, new Intent(app(), GoodsDetailActivity.class).putExtra("product_data", product));
        assertTrue(waitFor(() -> loaded(detail, "红富士苹果"), WAIT));

        ((CheckBox) detail.findViewById(R.id.cb_shelves)).setChecked(false);
        assertTrue(toastShows("下架成功"));
        click(detail, R.id.tv_edit);
        EditGoodsActivity edit = opened(EditGoodsActivity.class);
        assertEquals(3, edit.getIntent().getIntExtra("pid", 0));
    }
}
