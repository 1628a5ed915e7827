package com.example.ecrbtb.login;

import android.view.View;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.merchant.ChangePayPassActivity;
import com.example.ecrbtb.mvp.merchant.RetrievePayPassActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayPassTest {

    @Test
    public void aStoreChangesItsPayPassword() {
        Ui.login(false, "yangguang", "123456", MainActivity.class);
        SettingActivity setting = AndroidHost.launch(SettingActivity.class);
        Ui.click(setting, R.id.layout_change_paypass);
        ChangePayPassActivity change = Ui.opened(ChangePayPassActivity.class);

        Ui.click(change, R.id.btn_save);
        assertEquals("请输入登录密码", Ui.toast());
        Ui.type(change, R.id.et_login_pass, "111111");
        Ui.type(change, R.id.et_old_paypass, "666666");
        Ui.type(change, R.id.et_new_paypass, "12345");
        Ui.click(change, R.id.btn_save);
        assertEquals("新支付密码长度应不少于6位", Ui.toast());
        Ui.type(change, R.id.et_new_paypass, "888888");
        Ui.type(change, R.id.et_confirm_paypass, "888889");
        Ui.click(change, R.id.btn_save);
        assertEquals("您两次输入的新支付密码不一致", Ui.toast());
        Ui.type(change, R.id.et_confirm_paypass, "888888");
        Ui.click(change, R.id.btn_save);
        assertTrue(Ui.toastShows("登录密码错误"));

        Ui.type(change, R.id.et_login_pass, "123456");
        Ui.click(change, R.id.btn_save);
        assertTrue(Ui.toastShows("支付密码修改成功"));
        AndroidHost.advance(500);
        assertTrue(change.isFinishing());
        assertEquals("888888", Ui.server.state().find("stores", "Id", 1).get("PayPassword").getAsString());
    }

    @Test
    public void aForgottenPayPasswordIsResetWithACodeSentToTheStoresPhone() {
        Ui.login(false, "yangguang", "123456", MainActivity.class);
        ChangePayPassActivity change = AndroidHost.launch(ChangePayPassActivity.class);
        Ui.click(change, R.id.tv_forget_paypass);
        RetrievePayPassActivity retrieve = Ui.opened(RetrievePayPassActivity.class);
        assertTrue(AndroidHost.waitFor(() -> "138****0001".equals(Ui.text(retrieve, R.id.tv_mobile_phone)), Ui.WAIT));

        Ui.click(retrieve, R.id.tv_verfiycode);
        assertTrue(Ui.toastShows("验证码发送成功"));
        Ui.type(retrieve, R.id.et_verfiycode, Ui.server.state().smsCodes.get("13800000001"));
        Ui.click(retrieve, R.id.btn_validate);
        assertTrue(AndroidHost.waitFor(() -> retrieve.findViewById(R.id.layout_second_step).getVisibility() == View.VISIBLE, Ui.WAIT));

        Ui.click(retrieve, R.id.btn_submit);
        assertEquals("请输入新支付密码", Ui.toast());
        Ui.type(retrieve, R.id.et_new_password, "112233");
        Ui.type(retrieve, R.id.et_confirm_password, "112233");
        Ui.click(retrieve, R.id.btn_submit);
        assertTrue(AndroidHost.waitFor(() -> retrieve.findViewById(R.id.layout_third_step).getVisibility() == View.VISIBLE, Ui.WAIT));
        assertEquals("112233", Ui.server.state().find("stores", "Id", 1).get("PayPassword").getAsString());
    }
}
