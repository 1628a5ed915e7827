package com.example.ecrbtb.supplier;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;

import com.example.ecrbtb.AndroidHost;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    private static boolean loaded(GoodsDetailActivity detail, String name) {
        return detail.getPageState() == 0 && name.equals(SupplierUi.text(detail, R.id.tv_product_name));
    }

    @Test
    public void theDetailShowsTheGoodsWithTheirTiersAndUnshelvingLetsItBeEdited() {
        GoodsListActivity list = GoodsListTest.openGoodsList("xianguo");
        SupplierUi.tap(SupplierUi.root(list), "广西芒果");
        GoodsDetailActivity detail = SupplierUi.opened(GoodsDetailActivity.class);
        View root = SupplierUi.root(detail);
        assertTrue(AndroidHost.waitFor(() -> loaded(detail, "广西芒果")
                && SupplierUi.text(detail, R.id.tv_category).endsWith(">芒果"), SupplierUi.WAIT));
        assertEquals("商品目录：新鲜水果>热带水果>芒果", SupplierUi.text(detail, R.id.tv_category));
        assertEquals("商品品牌：果园直供", SupplierUi.text(detail, R.id.tv_brand));
        assertEquals("单位：斤", SupplierUi.text(detail, R.id.tv_unit));
        assertTrue(SupplierUi.shows(root, "规格：5斤装"));
        assertTrue(SupplierUi.shows(root, "2.0-19.0(斤)  ¥39.00 "));
        assertTrue(SupplierUi.shows(root, "≧20.0(斤)  ¥36.00 "));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.web_view_introduction).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_empyt_introduction).getVisibility());
        // on sale: no editing
        assertEquals(View.GONE, detail.findViewById(R.id.linear_bottom).getVisibility());

        ((CheckBox) detail.findViewById(R.id.cb_shelves)).setChecked(false);
        assertTrue(SupplierUi.toastShows("下架成功"));
        assertEquals(0, Json.i(SupplierUi.product(2), "Shelved"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_edit).getVisibility());
        // the list heard of it
        assertTrue(AndroidHost.waitFor(() -> "下 架(1)".equals(((TabLayout) list.findViewById(R.id.updown_tab)).getTabAt(1).getText().toString()),
                SupplierUi.WAIT));

        SupplierUi.click(detail, R.id.tv_edit);
        AddGoodsActivity edit = SupplierUi.opened(AddGoodsActivity.class);
        assertEquals(2, edit.getIntent().getIntExtra("pid", 0));
    }

    @Test
    public void fromAnOrderTheDetailOpensWithTheProductPassedAndAQuotedOneIsEditedApart() {
        SupplierUi.loginSupplier("xianguo");
        Product product = new Product();
        product.FKFlag = 2;
        product.FKId = 1;
        product.ProductId = 3;
        GoodsDetailActivity detail = SupplierUi.launch(GoodsDetailActivity.class, new Intent().putExtra("product_data", product));
        assertTrue(AndroidHost.waitFor(() -> loaded(detail, "红富士苹果"), SupplierUi.WAIT));

        ((CheckBox) detail.findViewById(R.id.cb_shelves)).setChecked(false);
        assertTrue(SupplierUi.toastShows("下架成功"));
        SupplierUi.click(detail, R.id.tv_edit);
        EditGoodsActivity edit = SupplierUi.opened(EditGoodsActivity.class);
        assertEquals(3, edit.getIntent().getIntExtra("pid", 0));
    }
}
