/*
 * Registers a store and a supplier through the register screen, reached from the login screen's
 * register link. The tab selected on the login screen decides which kind is registered, as the
 * register button's label shows. The store test walks through every field check in order. These
 * include the phone format, an already registered number, the SMS code, the countdown on the code
 * link, the password length and the terms agreement. Success logs the new account in: the new
 * record's Id is found by phone and must equal the id saved in shared preferences.
 */
package com.example.ecrbtb.login;

import android.widget.CheckBox;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.RegisterActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * A number that the earlier code request treats as unregistered, unlike 13800000001, so a code
     * can be sent to it.
     */
    private static final String PHONE = "13700000009";

    @Test
    public void aStoreRegistersWithItsSmsCodeAndIsLoggedIn() {
        LoginActivity login = Ui.openLogin();
        click(login, R.id.tv_register);
        RegisterActivity register = opened(RegisterActivity.class);
        // Opened from the default store tab, the screen is for store registration, as its button
        // label shows.
        assertEquals("门店注册", text(register, R.id.btn_register));

        // The field checks, in their order.
        click(register, R.id.btn_register);
        assertEquals("请输入公司名称", toast());
        type(register, R.id.et_company_name, "晨光小卖部");
        click(register, R.id.btn_register);
        assertEquals("请输入手机号码", toast());
        // A number of the wrong form, or one registered already, gets no code.
        type(register, R.id.et_mobile_phone, "1380000000");
        click(register, R.id.tv_verfiycode);
        // Ten digits fail the format check, so no code is requested.
        assertEquals("手机号码格式不对", toast());
        type(register, R.id.et_mobile_phone, "13800000001");
        click(register, R.id.tv_verfiycode);
        assertTrue(toastShows("手机号码已注册"));
        // The link keeps its "get code" label, so a rejected number starts no countdown.
        assertEquals("获取验证码", text(register, R.id.tv_verfiycode));
        type(register, R.id.et_mobile_phone, PHONE);
        click(register, R.id.btn_register);
        // A valid number is not enough: registering before any code has been requested is refused.
        assertEquals("请先获取验证码", toast());

        click(register, R.id.tv_verfiycode);
        assertTrue(toastShows("验证码发送成功"));
        advance(1000);
        // One second after sending, the link counts down; the pattern accepts 50 to 59 seconds so
        // the exact tick does not matter.
        assertTrue(text(register, R.id.tv_verfiycode).matches("5\\ds后重新获取"));

        click(register, R.id.btn_register);
        assertEquals("请输入验证码", toast());
        type(register, R.id.et_verfiycode, state(s -> s.smsCodes.get(PHONE)));
        click(register, R.id.btn_register);
        assertEquals("请输入密码", toast());
        type(register, R.id.et_password, "12345");
        click(register, R.id.btn_register);
        // Registration needs six characters, one more than the login screen's five-character
        // minimum.
        assertEquals("密码长度不能少于6位", toast());
        type(register, R.id.et_password, "654321");
        click(register, R.id.btn_register);
        // The terms agreement is the last check, reached only once every field is valid.
        assertEquals("请阅读并同意服务条款", toast());

        click(register, R.id.tv_terms_service);
        assertNotNull(withText(dialog(), "入驻协议"));
        // Reading the terms dialog does not tick the box, so the test checks it directly below.
        click(dialog().findViewById(R.id.btn_close));

        ((CheckBox) register.findViewById(R.id.agree_check)).setChecked(true);
        click(register, R.id.btn_register);
        assertTrue(toastShows("恭喜您！注册成功！"));
        advance(1000);

        opened(MainActivity.class);
        JsonObject store = record("stores", "Mobile", PHONE);
        assertEquals("晨光小卖部", store.get("Name").getAsString());
        // The saved store_id equals the new record's Id, so registering also logged the store in.
        assertEquals(store.get("Id").getAsInt(), prefs().getInt("store_id", 0));
    }

    @Test
    public void aSupplierRegistersAndStartsWithTheInitialSetup() {
        LoginActivity login = Ui.openLogin();
        click(login, R.id.tv_supplier_login);
        click(login, R.id.tv_register);
        RegisterActivity register = opened(RegisterActivity.class);
        // Selecting the supplier tab before opening the register screen switches it to supplier
        // registration.
        assertEquals("供应商注册", text(register, R.id.btn_register));

        type(register, R.id.et_company_name, "晨光果蔬");
        type(register, R.id.et_mobile_phone, PHONE);
        click(register, R.id.tv_verfiycode);
        assertTrue(toastShows("验证码发送成功"));
        type(register, R.id.et_verfiycode, state(s -> s.smsCodes.get(PHONE)));
        type(register, R.id.et_password, "654321");
        ((CheckBox) register.findViewById(R.id.agree_check)).setChecked(true);
        click(register, R.id.btn_register);
        advance(1000);

        // A new supplier has no goods yet, so it starts on the initial setup screen, with the new
        // supplier's Id in supplier_id.
        opened(SupplierInitialActivity.class);
        assertEquals(record("suppliers", "Mobile", PHONE).get("Id").getAsInt(),
                prefs().getInt("supplier_id", 0));
    }
}
