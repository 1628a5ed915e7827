/*
 * Drives the password-change flow for a supplier and then for a store, using only taps and typing
 * on the real screens. Each test logs in through Ui, opens SettingActivity, and taps the
 * change-password row. It then works through the form's checks in order, one toast per failed
 * save, before a valid save. A valid change is confirmed three ways: the success toast, a move to
 * LoginActivity with the token gone, and the new password read back from the user's stored record
 * by user name.
 */
package com.example.ecrbtb.login;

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

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePassTest {

    @Test
    public void aSupplierChangesItsPasswordAndLogsInAgain() {
        Ui.login(true, "xianguo", "123456", SupplierMainActivity.class);
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.layout_change_pass);
        SupplierChangePassActivity change = opened(SupplierChangePassActivity.class);

        // With every field empty, the save stops at the first check, the old password.
        click(change, R.id.btn_save);
        assertEquals("请输入旧密码", toast());
        type(change, R.id.et_old_pass, "111111");
        type(change, R.id.et_new_pass, "abcde");
        type(change, R.id.et_confirm_pass, "abcde");
        click(change, R.id.btn_save);
        // "abcde" has five characters, one short of the 6-to-20 range in the toast, so length is
        // checked before the two new passwords are compared.
        assertEquals("密码长度不足，请输入6至20位新密码", toast());
        type(change, R.id.et_new_pass, "abcdef");
        click(change, R.id.btn_save);
        assertEquals("您两次输入的新密码不一致", toast());
        type(change, R.id.et_confirm_pass, "abcdef");
        click(change, R.id.btn_save);
        // Every local check now passes and only the old password "111111" is wrong, so the
        // rejection comes from the stored password and is matched with toastShows.
        assertTrue(toastShows("原密码错误"));

        type(change, R.id.et_old_pass, "123456");
        click(change, R.id.btn_save);
        assertTrue(toastShows("密码修改成功"));
        // The move to the login screen comes only after the 500 ms advance, and the assertions
        // below depend on it.
        advance(500);
        opened(LoginActivity.class);
        assertFalse(Ui.loggedIn());
        assertEquals("abcdef", record("supplierManagers", "UserName", "xianguo").get("Password").getAsString());
    }

    @Test
    public void aStoreChangesItsPasswordFromSettings() {
        Ui.login(false, "yangguang", "123456", MainActivity.class);
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.layout_change_pass);
        StoreChangePassActivity change = opened(StoreChangePassActivity.class);

        type(change, R.id.et_old_pass, "123456");
        type(change, R.id.et_new_pass, "123456");
        type(change, R.id.et_confirm_pass, "123456");
        click(change, R.id.btn_save);
        // Identical old and new passwords are refused even though every other rule holds, so no
        // change is stored.
        assertEquals("新密码不能和旧密码一样", toast());

        type(change, R.id.et_new_pass, "abcdef");
        type(change, R.id.et_confirm_pass, "abcdef");
        click(change, R.id.btn_save);
        assertTrue(toastShows("密码修改成功"));
        advance(500);
        opened(LoginActivity.class);
        assertFalse(Ui.loggedIn());
        assertEquals("abcdef", record("storeManagers", "UserName", "yangguang").get("Password").getAsString());
    }
}
