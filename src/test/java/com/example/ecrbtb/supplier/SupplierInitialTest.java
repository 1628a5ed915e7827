/*
 * Covers the goods setup a supplier with no products meets after login. Picking a category and
 * then a template package imports that package's sample goods for the supplier; the step can also
 * be skipped and reached later from the settings. The server's package list is edited between
 * steps to force a failed download and then a retry. Goods counts come from the server's product
 * records for supplier id 3.
 */
package com.example.ecrbtb.supplier;

import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierInitialTest {

    /**
     * Counts the server's products whose SupplierId matches, reading the state rather than the
     * screen.
     */
    private static int goodsOf(int supplierId) {
        return state(s -> s.filter("products", p -> Json.i(p, "SupplierId") == supplierId).size());
    }

    @Test
    public void aSupplierWithoutGoodsImportsAPackageAfterARetryAndLandsOnTheHome() {
        server();
        login(true, "xinkaizhang", "123456");
        SupplierInitialActivity initial = opened(SupplierInitialActivity.class);
        View root = SupplierUi.root(initial);
        assertTrue(shows(root, "米面粮油"));
        tap(root, "米面粮油");
        assertTrue(shows(root, "粮油模板"));

        // the package went away on the server: the download fails and offers a retry
        JsonObject pkg = state(s -> s.find("templatePackages", "Id", 3));
        // The removed package is kept in pkg so the retry step can put it back.
        change(s -> s.list("templatePackages").remove(pkg));
        tap(root, "粮油模板");
        assertTrue(toastShows("下载模板包失败"));
        assertEquals("下载模板包失败", text(initial, R.id.tv_initial_message));
        assertEquals(View.VISIBLE, initial.findViewById(R.id.tv_retry).getVisibility());
        // The failed download imported nothing for supplier 3.
        assertEquals(0, goodsOf(3));
        // Counts the type-2 sample goods before the retry; after the import supplier 3 must hold
        // exactly that many.
        int samples = state(s -> s.filter("products", p -> Json.i(p, "TypeId") == 2).size());

        change(s -> s.list("templatePackages").add(pkg));
        click(initial, R.id.tv_retry);
        opened(SupplierMainActivity.class);
        // A successful import finishes the setup screen and opens the home.
        assertTrue(initial.isFinishing());
        assertEquals("商品初始化成功", toast());
        assertEquals(samples, goodsOf(3));
        // The first saved theme record must carry the supplier's id 3 as its fkid.
        assertEquals("3", state(s -> Json.str(s.list("themeSaves").get(0).getAsJsonObject(), "fkid")));
    }

    @Test
    public void aSkippedSetupIsOfferedInTheSettingsAndClosesWhenDone() {
        server();
        login(true, "xinkaizhang", "123456");
        // Skipping goes straight to the supplier home.
        click(opened(SupplierInitialActivity.class), R.id.tv_skip);
        click(opened(SupplierMainActivity.class), R.id.layout_setting);
        SettingActivity settings = opened(SettingActivity.class);
        tap(SupplierUi.root(settings), "初始化商品");
        SupplierInitialActivity initial = opened(SupplierInitialActivity.class);
        // Opened from the settings, the setup screen gets InitFlag 1 and hides its skip button.
        assertEquals(1, initial.getIntent().getIntExtra("InitFlag", 0));
        // Counts the type-1 goods the fresh-produce package must copy to supplier 3.
        int samples = state(s -> s.filter("products", p -> Json.i(p, "TypeId") == 1).size());
        View root = SupplierUi.root(initial);
        assertEquals(View.GONE, initial.findViewById(R.id.tv_skip).getVisibility());
        assertTrue(shows(root, "生鲜果蔬"));
        tap(root, "生鲜果蔬");
        assertTrue(shows(root, "生鲜模板（经典）"));
        tap(root, "生鲜模板（经典）");

        // With InitFlag 1 a finished import closes the setup screen and returns to the same
        // settings activity instead of opening the home.
        assertTrue(waitFor(initial::isFinishing, WAIT));
        assertSame(settings, current());
        assertEquals(samples, goodsOf(3));
    }
}
