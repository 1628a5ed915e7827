package com.example.ecrbtb.login;

import android.widget.CheckBox;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.RegisterActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static final String PHONE = "13700000009";

    @Test
    public void aStoreRegistersWithItsSmsCodeAndIsLoggedIn() {
        LoginActivity login = Ui.openLogin();
        Ui.click(login, R.id.tv_register);
        RegisterActivity register = Ui.opened(RegisterActivity.class);
        assertEquals("门店注册", Ui.text(register, R.id.btn_register));

        // The field checks, in their order.
        Ui.click(register, R.id.btn_register);
        assertEquals("请输入公司名称", Ui.toast());
        Ui.type(register, R.id.et_company_name, "晨光小卖部");
        Ui.click(register, R.id.btn_register);
        assertEquals("请输入手机号码", Ui.toast());
        Ui.type(register, R.id.et_mobile_phone, PHONE);
        Ui.click(register, R.id.btn_register);
        assertEquals("请先获取验证码", Ui.toast());

        Ui.click(register, R.id.tv_verfiycode);
        assertTrue(Ui.toastShows("验证码发送成功"));
        AndroidHost.advance(1000);
        assertTrue(Ui.text(register, R.id.tv_verfiycode).matches("5\\ds后重新获取"));

        Ui.click(register, R.id.btn_register);
        assertEquals("请输入验证码", Ui.toast());
        Ui.type(register, R.id.et_verfiycode, Ui.server.state().smsCodes.get(PHONE));
        Ui.click(register, R.id.btn_register);
        assertEquals("请输入密码", Ui.toast());
        Ui.type(register, R.id.et_password, "12345");
        Ui.click(register, R.id.btn_register);
        assertEquals("密码长度不能少于6位", Ui.toast());
        Ui.type(register, R.id.et_password, "654321");
        Ui.click(register, R.id.btn_register);
        assertEquals("请阅读并同意服务条款", Ui.toast());

        Ui.click(register, R.id.tv_terms_service);
        assertNotNull(Ui.withText(Ui.dialog(), "入驻协议"));
        Ui.click(Ui.dialog().findViewById(R.id.btn_close));

        ((CheckBox) register.findViewById(R.id.agree_check)).setChecked(true);
        Ui.click(register, R.id.btn_register);
        assertTrue(Ui.toastShows("恭喜您！注册成功！"));
        AndroidHost.advance(1000);

        Ui.opened(MainActivity.class);
        JsonObject store = Ui.server.state().find("stores", "Mobile", PHONE);
        assertEquals("晨光小卖部", store.get("Name").getAsString());
        assertEquals(store.get("Id").getAsInt(), Ui.prefs().getInt("store_id", 0));
    }

    @Test
    public void aSupplierRegistersAndStartsWithTheInitialSetup() {
        LoginActivity login = Ui.openLogin();
        Ui.click(login, R.id.tv_supplier_login);
        Ui.click(login, R.id.tv_register);
        RegisterActivity register = Ui.opened(RegisterActivity.class);
        assertEquals("供应商注册", Ui.text(register, R.id.btn_register));

        Ui.type(register, R.id.et_company_name, "晨光果蔬");
        Ui.type(register, R.id.et_mobile_phone, PHONE);
        Ui.click(register, R.id.tv_verfiycode);
        assertTrue(Ui.toastShows("验证码发送成功"));
        Ui.type(register, R.id.et_verfiycode, Ui.server.state().smsCodes.get(PHONE));
        Ui.type(register, R.id.et_password, "654321");
        ((CheckBox) register.findViewById(R.id.agree_check)).setChecked(true);
        Ui.click(register, R.id.btn_register);
        AndroidHost.advance(1000);

        Ui.opened(SupplierInitialActivity.class);
        assertEquals(Ui.server.state().find("suppliers", "Mobile", PHONE).get("Id").getAsInt(),
                Ui.prefs().getInt("supplier_id", 0));
    }

    @Test
    public void aRegisteredNumberGetsNoCode() {
        LoginActivity login = Ui.openLogin();
        Ui.click(login, R.id.tv_register);
        RegisterActivity register = Ui.opened(RegisterActivity.class);
        Ui.type(register, R.id.et_mobile_phone, "1380000000");
        Ui.click(register, R.id.tv_verfiycode);
        assertEquals("手机号码格式不对", Ui.toast());

        Ui.type(register, R.id.et_mobile_phone, "13800000001");
        Ui.click(register, R.id.tv_verfiycode);
        assertTrue(Ui.toastShows("手机号码已注册"));
        assertEquals("获取验证码", Ui.text(register, R.id.tv_verfiycode));
    }
}
