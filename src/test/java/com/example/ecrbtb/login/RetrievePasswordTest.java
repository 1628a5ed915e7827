package com.example.ecrbtb.login;

import android.view.View;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.RetrievePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

    private static final String PHONE = "13800000001";

    @Test
    public void aForgottenPasswordIsResetInThreeStepsAndTheNewOneLogsIn() {
        LoginActivity login = Ui.openLogin();
        Ui.click(login, R.id.tv_forgot_password);
        RetrievePasswordActivity retrieve = Ui.opened(RetrievePasswordActivity.class);

        // Step 1: the phone is looked up, the code texted to it and checked.
        Ui.type(retrieve, R.id.et_mobile_phone, PHONE);
        Ui.click(retrieve, R.id.btn_validate);
        assertEquals("请先获取验证码", Ui.toast());
        Ui.click(retrieve, R.id.tv_verfiycode);
        assertTrue(Ui.toastShows("验证码发送成功"));
        Ui.type(retrieve, R.id.et_verfiycode, "000000".equals(code()) ? "111111" : "000000");
        Ui.click(retrieve, R.id.btn_validate);
        assertTrue(Ui.toastShows("验证码错误或已失效"));
        Ui.type(retrieve, R.id.et_verfiycode, code());
        Ui.click(retrieve, R.id.btn_validate);
        assertTrue(AndroidHost.waitFor(
                () -> retrieve.findViewById(R.id.layout_second_step).getVisibility() == View.VISIBLE, Ui.WAIT));

        // Step 2: the new password, twice.
        Ui.type(retrieve, R.id.et_new_password, "abcdef");
        Ui.type(retrieve, R.id.et_confirm_password, "abcdeg");
        Ui.click(retrieve, R.id.btn_submit);
        assertEquals("两次输入的密码不一致", Ui.toast());
        Ui.type(retrieve, R.id.et_confirm_password, "abcdef");
        Ui.click(retrieve, R.id.btn_submit);
        assertTrue(AndroidHost.waitFor(
                () -> retrieve.findViewById(R.id.layout_third_step).getVisibility() == View.VISIBLE, Ui.WAIT));
        assertEquals("abcdef", Ui.server.state().find("storeManagers", "Mobile", PHONE).get("Password").getAsString());

        // Step 3: back to the login screen, where the new password logs in.
        Ui.click(retrieve, R.id.tv_reset_password_success);
        Ui.opened(LoginActivity.class);
        Ui.type(login, R.id.et_account, "yangguang");
        Ui.type(login, R.id.et_password, "abcdef");
        Ui.click(login, R.id.btn_login);
        Ui.opened(MainActivity.class);
    }

    private static String code() {
        return Ui.server.state().smsCodes.get(PHONE);
    }
}
