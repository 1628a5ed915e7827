/*
 * Resets a forgotten login password in the three steps of RetrievePasswordActivity: verify the
 * phone with an SMS code, set the new password, then return to login. Each step shows by its
 * layout becoming visible, so the test waits on visibility. The new password is checked in the
 * record found by phone, and then by logging in with it.
 */
package com.example.ecrbtb.login;

import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.RetrievePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

    /**
     * The phone of the store account that logs in at the end with the new password.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void aForgottenPasswordIsResetInThreeStepsAndTheNewOneLogsIn() {
        LoginActivity login = Ui.openLogin();
        click(login, R.id.tv_forgot_password);
        RetrievePasswordActivity retrieve = opened(RetrievePasswordActivity.class);

        // Step 1: the phone is looked up, the code texted to it and checked.
        type(retrieve, R.id.et_mobile_phone, PHONE);
        click(retrieve, R.id.btn_validate);
        assertEquals("请先获取验证码", toast());
        click(retrieve, R.id.tv_verfiycode);
        assertTrue(toastShows("验证码发送成功"));
        // Types a code that cannot match: "000000", or "111111" when the sent code happens to be
        // "000000".
        type(retrieve, R.id.et_verfiycode, "000000".equals(code()) ? "111111" : "000000");
        click(retrieve, R.id.btn_validate);
        assertTrue(toastShows("验证码错误或已失效"));
        type(retrieve, R.id.et_verfiycode, code());
        click(retrieve, R.id.btn_validate);
        assertTrue(waitFor(
                () -> retrieve.findViewById(R.id.layout_second_step).getVisibility() == View.VISIBLE, WAIT));

        // Step 2: the new password, twice.
        type(retrieve, R.id.et_new_password, "abcdef");
        type(retrieve, R.id.et_confirm_password, "abcdeg");
        click(retrieve, R.id.btn_submit);
        // The two new passwords differ in their last character, so step two is refused locally.
        assertEquals("两次输入的密码不一致", toast());
        type(retrieve, R.id.et_confirm_password, "abcdef");
        click(retrieve, R.id.btn_submit);
        assertTrue(waitFor(
                () -> retrieve.findViewById(R.id.layout_third_step).getVisibility() == View.VISIBLE, WAIT));
        assertEquals("abcdef", record("storeManagers", "Mobile", PHONE).get("Password").getAsString());

        // Step 3: back to the login screen, where the new password logs in.
        click(retrieve, R.id.tv_reset_password_success);
        opened(LoginActivity.class);
        // The typing targets the LoginActivity opened at the start, so this relies on that same
        // instance being the one brought back.
        type(login, R.id.et_account, "yangguang");
        type(login, R.id.et_password, "abcdef");
        click(login, R.id.btn_login);
        opened(MainActivity.class);
    }

    /**
     * Reads the code sent to PHONE from the server state on each call, so it always returns the
     * latest code sent.
     */
    private static String code() {
        return state(s -> s.smsCodes.get(PHONE));
    }
}
