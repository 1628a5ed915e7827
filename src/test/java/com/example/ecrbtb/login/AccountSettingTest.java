package com.example.ecrbtb.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateStoreEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.StoreSettingActivity;
import com.example.ecrbtb.mvp.merchant.SupplierSettingActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.google.gson.JsonObject;
import com.jaiky.imagespickers.ImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

    @Test
    public void aSupplierPicksAndUploadsItsLogoAndSavesAddressAndIntro() throws Exception {
        Ui.login(true, "xianguo", "123456", SupplierMainActivity.class);
        SettingActivity setting = AndroidHost.launch(SettingActivity.class);
        Ui.click(setting, R.id.layout_account_setting);
        SupplierSettingActivity account = Ui.opened(SupplierSettingActivity.class);
        assertEquals("鲜果供应链", Ui.text(account, R.id.et_supplier_name));
        assertEquals("上海市嘉定区鲜果路1号", Ui.text(account, R.id.et_supplier_address));

        Ui.type(account, R.id.et_supplier_address, "");
        Ui.click(account, R.id.btn_save);
        assertEquals("请输入联系地址", Ui.toast());

        pickPicture(account, R.id.simple_view);
        Ui.type(account, R.id.et_supplier_address, "上海市嘉定区鲜果路9号");
        Ui.type(account, R.id.et_supplier_intro, "冷链直达");
        Ui.click(account, R.id.btn_save);
        assertTrue(Ui.toastShows("保存成功"));

        JsonObject supplier = Ui.server.state().find("suppliers", "Id", 1);
        assertEquals("上海市嘉定区鲜果路9号", supplier.get("Address").getAsString());
        assertEquals("冷链直达", supplier.get("Intro").getAsString());
        String logo = supplier.get("Logo").getAsString();
        assertTrue(logo, logo.startsWith("upload/2_1/") && Ui.server.state().files.containsKey(logo));
        assertTrue(account.isFinishing());
    }

    @Test
    public void aStoreSavesItsTelAndAddress() {
        Ui.login(false, "yangguang", "123456", MainActivity.class);
        SettingActivity setting = AndroidHost.launch(SettingActivity.class);
        Ui.click(setting, R.id.layout_account_setting);
        StoreSettingActivity account = Ui.opened(StoreSettingActivity.class);
        assertEquals("阳光便利店", Ui.text(account, R.id.tv_store_name));
        assertEquals("021-55550001", Ui.text(account, R.id.et_store_tel));
        assertEquals("上海市上海市浦东新区", Ui.text(account, R.id.tv_store_location));

        StoreUpdates updates = new StoreUpdates();
        EventBus.getDefault().register(updates);
        Ui.type(account, R.id.et_store_tel, "021-55559999");
        Ui.type(account, R.id.et_store_address, "世纪大道200号");
        Ui.click(account, R.id.btn_save);
        assertTrue(Ui.toastShows("保存成功"));
        EventBus.getDefault().unregister(updates);

        JsonObject store = Ui.server.state().find("stores", "Id", 1);
        assertEquals("021-55559999", store.get("Tel").getAsString());
        assertEquals("世纪大道200号", store.get("Address").getAsString());
        assertEquals(1, updates.count);
        assertTrue(account.isFinishing());
    }

    /** Taps the logo, grants the permissions and picks a picture file in the selector. */
    private static void pickPicture(Activity activity, int logoId) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(activity.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Ui.click(activity, logoId);
        ImageSelectorActivity selector = Ui.opened(ImageSelectorActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        shadowOf(activity).receiveResult(selector.getIntent(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        selector.finish();
    }

    public static class StoreUpdates {
        int count;

        @Subscribe
        public void onEvent(UpdateStoreEvent event) {
            count++;
        }
    }
}
