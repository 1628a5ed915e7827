/*
 * Logs in as a supplier or as a store, opens account settings from SettingActivity, and checks
 * that saving reaches the stub server's records. The supplier test covers the empty-address check
 * and the logo pick and upload, then the saved address and intro. The store test covers the tel
 * and address, plus the one UpdateStoreEvent a save posts. Each test ends by checking that the
 * settings screen finishes after saving.
 */
package com.example.ecrbtb.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

    @Test
    public void aSupplierPicksAndUploadsItsLogoAndSavesAddressAndIntro() throws Exception {
        // The supplier and store tests pass a different flag and expect a different main screen
        // after login.
        Ui.login(true, "xianguo", "123456", SupplierMainActivity.class);
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.layout_account_setting);
        SupplierSettingActivity account = opened(SupplierSettingActivity.class);
        assertEquals("鲜果供应链", text(account, R.id.et_supplier_name));
        assertEquals("上海市嘉定区鲜果路1号", text(account, R.id.et_supplier_address));

        type(account, R.id.et_supplier_address, "");
        click(account, R.id.btn_save);
        // An empty address is refused with a toast, before any save is made.
        assertEquals("请输入联系地址", toast());

        pickPicture(account, R.id.simple_view);
        type(account, R.id.et_supplier_address, "上海市嘉定区鲜果路9号");
        type(account, R.id.et_supplier_intro, "冷链直达");
        click(account, R.id.btn_save);
        assertTrue(toastShows("保存成功"));

        JsonObject supplier = record("suppliers", "Id", 1);
        assertEquals("上海市嘉定区鲜果路9号", supplier.get("Address").getAsString());
        assertEquals("冷链直达", supplier.get("Intro").getAsString());
        String logo = supplier.get("Logo").getAsString();
        // The logo is stored as a path under "upload/2_1/", and the stub server's file map holds
        // that path, so the picture was uploaded as well as saved.
        assertTrue(logo, logo.startsWith("upload/2_1/") && state(s -> s.files.containsKey(logo)));
        assertTrue(account.isFinishing());
    }

    @Test
    public void aStoreSavesItsTelAndAddress() {
        Ui.login(false, "yangguang", "123456", MainActivity.class);
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.layout_account_setting);
        StoreSettingActivity account = opened(StoreSettingActivity.class);
        assertEquals("阳光便利店", text(account, R.id.tv_store_name));
        assertEquals("021-55550001", text(account, R.id.et_store_tel));
        // The location text shows the region names joined together with no separator.
        assertEquals("上海市上海市浦东新区", text(account, R.id.tv_store_location));

        // Registered before the save and removed after the success toast, so the count holds only
        // this save's events.
        StoreUpdates updates = new StoreUpdates();
        EventBus.getDefault().register(updates);
        type(account, R.id.et_store_tel, "021-55559999");
        type(account, R.id.et_store_address, "世纪大道200号");
        click(account, R.id.btn_save);
        assertTrue(toastShows("保存成功"));
        EventBus.getDefault().unregister(updates);

        JsonObject store = record("stores", "Id", 1);
        assertEquals("021-55559999", store.get("Tel").getAsString());
        assertEquals("世纪大道200号", store.get("Address").getAsString());
        assertEquals(1, updates.count);
        assertTrue(account.isFinishing());
    }

    /** Taps the logo, grants the permissions and picks a picture file in the selector. */
    private static void pickPicture(Activity activity, int logoId) throws Exception {
        // Permissions are granted before the tap, so the logo tap opens the selector directly.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(activity.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 20 by 20 PNG, so the upload sends a readable image file.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(activity, logoId);
        ImageSelectorActivity selector = opened(ImageSelectorActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // The selector's own intent is used as the request, and the result is delivered to the
        // settings screen. The selector is then finished by hand, since the test stands in for the
        // user's pick.
        shadowOf(activity).receiveResult(selector.getIntent(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        selector.finish();
    }

    public static class StoreUpdates {
        /**
         * Read only after unregistering, once the save has shown its toast.
         */
        int count;

        @Subscribe
        public void onEvent(UpdateStoreEvent event) {
            count++;
        }
    }
}
