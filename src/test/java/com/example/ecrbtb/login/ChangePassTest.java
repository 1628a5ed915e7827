package com.example.ecrbtb.login;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.StoreChangePassActivity;
import com.example.ecrbtb.mvp.merchant.SupplierChangePassActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePassTest {

    @Test
    public void aSupplierChangesItsPasswordAndLogsInAgain() {
        Ui.login(true, "xianguo", "123456", SupplierMainActivity.class);
        SettingActivity setting = AndroidHost.launch(SettingActivity.class);
        Ui.click(setting, R.id.layout_change_pass);
        SupplierChangePassActivity change = Ui.opened(SupplierChangePassActivity.class);

        Ui.click(change, R.id.btn_save);
        assertEquals("请输入旧密码", Ui.toast());
        Ui.type(change, R.id.et_old_pass, "111111");
        Ui.type(change, R.id.et_new_pass, "abcde");
        Ui.type(change, R.id.et_confirm_pass, "abcde");
        Ui.click(change, R.id.btn_save);
        assertEquals("密码长度不足，请输入6至20位新密码", Ui.toast());
        Ui.type(change, R.id.et_new_pass, "abcdef");
        Ui.click(change, R.id.btn_save);
        assertEquals("您两次输入的新密码不一致", Ui.toast());
        Ui.type(change, R.id.et_confirm_pass, "abcdef");
        Ui.click(change, R.id.btn_save);
        assertTrue(Ui.toastShows("原密码错误"));

        Ui.type(change, R.id.et_old_pass, "123456");
        Ui.click(change, R.id.btn_save);
        assertTrue(Ui.toastShows("密码修改成功"));
        AndroidHost.advance(500);
        Ui.opened(LoginActivity.class);
        assertFalse(Ui.loggedIn());
        assertEquals("abcdef", Ui.server.state().find("supplierManagers", "UserName", "xianguo").get("Password").getAsString());
    }

    @Test
    public void aStoreChangesItsPasswordFromSettings() {
        Ui.login(false, "yangguang", "123456", MainActivity.class);
        SettingActivity setting = AndroidHost.launch(SettingActivity.class);
        Ui.click(setting, R.id.layout_change_pass);
        StoreChangePassActivity change = Ui.opened(StoreChangePassActivity.class);

        Ui.type(change, R.id.et_old_pass, "123456");
        Ui.type(change, R.id.et_new_pass, "123456");
        Ui.type(change, R.id.et_confirm_pass, "123456");
        Ui.click(change, R.id.btn_save);
        assertEquals("新密码不能和旧密码一样", Ui.toast());

        Ui.type(change, R.id.et_new_pass, "abcdef");
        Ui.type(change, R.id.et_confirm_pass, "abcdef");
        Ui.click(change, R.id.btn_save);
        assertTrue(Ui.toastShows("密码修改成功"));
        AndroidHost.advance(500);
        Ui.opened(LoginActivity.class);
        assertFalse(Ui.loggedIn());
        assertEquals("abcdef", Ui.server.state().find("storeManagers", "UserName", "yangguang").get("Password").getAsString());
    }
}
