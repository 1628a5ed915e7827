package com.example.ecrbtb.supplier;

import android.content.Intent;
import android.view.View;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierInitialTest {

    private static int goodsOf(int supplierId) {
        return SupplierUi.state(s -> s.filter("products", p -> Json.i(p, "SupplierId") == supplierId).size());
    }

    @Test
    public void aSupplierWithoutGoodsImportsAPackageAfterARetryAndLandsOnTheHome() {
        SupplierUi.server();
        GetCoreConfigService.startActionGetWebSite(SupplierUi.app());
        assertTrue(AndroidHost.waitFor(() -> UserBiz.getInstance(SupplierUi.app()).initWebSite() != null, SupplierUi.WAIT));
        LoginActivity login = AndroidHost.launch(LoginActivity.class);
        SupplierUi.click(login, R.id.tv_supplier_login);
        SupplierUi.type(login, R.id.et_account, "xinkaizhang");
        SupplierUi.type(login, R.id.et_password, "123456");
        SupplierUi.click(login, R.id.btn_login);

        SupplierInitialActivity initial = SupplierUi.opened(SupplierInitialActivity.class);
        View root = SupplierUi.root(initial);
        assertTrue(AndroidHost.waitFor(() -> SupplierUi.shows(root, "米面粮油"), SupplierUi.WAIT));
        SupplierUi.tap(root, "米面粮油");
        assertTrue(AndroidHost.waitFor(() -> SupplierUi.shows(root, "粮油模板"), SupplierUi.WAIT));

        // the package went away on the server: the download fails and offers a retry
        JsonObject pkg = SupplierUi.state(s -> s.find("templatePackages", "Id", 3));
        SupplierUi.change(s -> s.list("templatePackages").remove(pkg));
        SupplierUi.tap(root, "粮油模板");
        assertTrue(SupplierUi.toastShows("下载模板包失败"));
        assertEquals("下载模板包失败", SupplierUi.text(initial, R.id.tv_initial_message));
        assertEquals(View.VISIBLE, initial.findViewById(R.id.tv_retry).getVisibility());
        assertEquals(0, goodsOf(3));
        int samples = SupplierUi.state(s -> s.filter("products", p -> Json.i(p, "TypeId") == 2).size());

        SupplierUi.change(s -> s.list("templatePackages").add(pkg));
        SupplierUi.click(initial, R.id.tv_retry);
        SupplierUi.opened(SupplierMainActivity.class);
        assertTrue(initial.isFinishing());
        assertEquals("商品初始化成功", SupplierUi.toast());
        assertEquals(samples, goodsOf(3));
        assertEquals("3", SupplierUi.state(s -> Json.str(s.list("themeSaves").get(0).getAsJsonObject(), "fkid")));
    }

    @Test
    public void fromTheSettingsTheSetupClosesWhenDone() {
        SupplierMainActivity home = SupplierUi.loginSupplier("xinkaizhang");
        int samples = SupplierUi.state(s -> s.filter("products", p -> Json.i(p, "TypeId") == 1).size());
        SupplierInitialActivity initial = SupplierUi.launch(SupplierInitialActivity.class, new Intent().putExtra("InitFlag", 1));
        View root = SupplierUi.root(initial);
        assertEquals(View.GONE, initial.findViewById(R.id.tv_skip).getVisibility());
        assertTrue(AndroidHost.waitFor(() -> SupplierUi.shows(root, "生鲜果蔬"), SupplierUi.WAIT));
        SupplierUi.tap(root, "生鲜果蔬");
        assertTrue(AndroidHost.waitFor(() -> SupplierUi.shows(root, "生鲜模板（经典）"), SupplierUi.WAIT));
        SupplierUi.tap(root, "生鲜模板（经典）");

        assertTrue(AndroidHost.waitFor(initial::isFinishing, SupplierUi.WAIT));
        assertSame(home, AndroidHost.current());
        assertEquals(samples, goodsOf(3));
    }
}
