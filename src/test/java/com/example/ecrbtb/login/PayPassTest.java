/*
 * Tests the store's pay-password screens: changing it knowing the login password, and resetting it
 * with an SMS code. Both tests start from a store login, and each verifies the result in the
 * PayPassword field of store 1's record. The reset flow moves through three steps, each shown by a
 * layout becoming visible, so it waits on visibility instead of on new activities.
 */
package com.example.ecrbtb.login;

import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.merchant.ChangePayPassActivity;
import com.example.ecrbtb.mvp.merchant.RetrievePayPassActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayPassTest {

    @Test
    public void aStoreChangesItsPayPassword() {
        Ui.login(false, "yangguang", "123456", MainActivity.class);
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.layout_change_paypass);
        ChangePayPassActivity change = opened(ChangePayPassActivity.class);

        click(change, R.id.btn_save);
        // On an empty form, the first check is the login password, ahead of both pay-password
        // fields.
        assertEquals("请输入登录密码", toast());
        type(change, R.id.et_login_pass, "111111");
        type(change, R.id.et_old_paypass, "666666");
        type(change, R.id.et_new_paypass, "12345");
        click(change, R.id.btn_save);
        // "12345" has five digits, under the six-digit minimum for a new pay password.
        assertEquals("新支付密码长度应不少于6位", toast());
        type(change, R.id.et_new_paypass, "888888");
        type(change, R.id.et_confirm_paypass, "888889");
        click(change, R.id.btn_save);
        assertEquals("您两次输入的新支付密码不一致", toast());
        type(change, R.id.et_confirm_paypass, "888888");
        click(change, R.id.btn_save);
        // Every local check passes, so the failure for login password "111111" is the server's
        // reply, matched with toastShows.
        assertTrue(toastShows("登录密码错误"));

        type(change, R.id.et_login_pass, "123456");
        click(change, R.id.btn_save);
        assertTrue(toastShows("支付密码修改成功"));
        advance(500);
        // Success finishes the change screen after the 500 ms advance, returning the user to the
        // previous screen instead of opening another.
        assertTrue(change.isFinishing());
        assertEquals("888888", record("stores", "Id", 1).get("PayPassword").getAsString());
    }

    @Test
    public void aForgottenPayPasswordIsResetWithACodeSentToTheStoresPhone() {
        Ui.login(false, "yangguang", "123456", MainActivity.class);
        ChangePayPassActivity change = launch(ChangePayPassActivity.class);
        click(change, R.id.tv_forget_paypass);
        RetrievePayPassActivity retrieve = opened(RetrievePayPassActivity.class);
        // The store's phone appears only after loading and is masked in the middle, so waitFor
        // polls until the masked form is shown.
        assertTrue(waitFor(() -> "138****0001".equals(text(retrieve, R.id.tv_mobile_phone)), WAIT));

        click(retrieve, R.id.tv_verfiycode);
        assertTrue(toastShows("验证码发送成功"));
        // The code is read from the server state's smsCodes map, keyed by the full phone number,
        // so the test types exactly the code that was sent.
        type(retrieve, R.id.et_verfiycode, state(s -> s.smsCodes.get("13800000001")));
        click(retrieve, R.id.btn_validate);
        // A valid code reveals the second step's layout, where the new pay password is entered.
        assertTrue(waitFor(() -> retrieve.findViewById(R.id.layout_second_step).getVisibility() == View.VISIBLE, WAIT));

        click(retrieve, R.id.btn_submit);
        assertEquals("请输入新支付密码", toast());
        type(retrieve, R.id.et_new_password, "112233");
        type(retrieve, R.id.et_confirm_password, "112233");
        click(retrieve, R.id.btn_submit);
        assertTrue(waitFor(() -> retrieve.findViewById(R.id.layout_third_step).getVisibility() == View.VISIBLE, WAIT));
        // The third step's layout and the stored PayPassword together confirm the reset took
        // effect without the old pay password.
        assertEquals("112233", record("stores", "Id", 1).get("PayPassword").getAsString());
    }
}
