package com.example.ecrbtb.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void storeLoginChecksTheFieldsAndOpensTheStoreMainScreen() {
        LoginActivity login = Ui.openLogin();
        TextView storeTab = (TextView) login.findViewById(R.id.tv_store_login);
        assertEquals(login.getResources().getColor(R.color.login_btn_color), storeTab.getCurrentTextColor());

        Ui.click(login, R.id.btn_login);
        assertEquals("请输入账号", Ui.toast());
        Ui.type(login, R.id.et_account, "yangguang");
        Ui.click(login, R.id.btn_login);
        assertEquals("请输入密码", Ui.toast());
        Ui.type(login, R.id.et_password, "1234");
        Ui.click(login, R.id.btn_login);
        assertEquals("密码长度不能少于5位", Ui.toast());

        EditText password = (EditText) login.findViewById(R.id.et_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Ui.click(login, R.id.toggle_check);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        Ui.type(login, R.id.et_password, "123456");
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Ui.click(login, R.id.btn_login);
        assertEquals("客官，你的网络不给力！", Ui.toast());
        shadowOf(cm).setActiveNetworkInfo(network);

        Ui.click(login, R.id.btn_login);
        Ui.opened(MainActivity.class);
        assertEquals(1, Ui.prefs().getInt("store_id", 0));
        assertTrue(Ui.loggedIn());
    }

    @Test
    public void aPhoneOfTwoStoresOffersTheirAccountsAndLogsInThePickedOne() {
        LoginActivity login = Ui.openLogin();
        Ui.type(login, R.id.et_account, "13800000002");
        Ui.type(login, R.id.et_password, "123456");
        Ui.click(login, R.id.btn_login);
        assertTrue(AndroidHost.waitFor(() -> Ui.withText(Ui.dialog(), "请选择进货商家") != null, Ui.WAIT));
        AndroidHost.advance(100);
        assertNotNull(Ui.withText(Ui.dialog(), "和平超市"));
        Ui.tap(Ui.dialog(), "和平超市二分店");

        Ui.opened(MainActivity.class);
        assertEquals(3, Ui.prefs().getInt("store_id", 0));
    }

    @Test
    public void supplierWithGoodsLandsOnTheSupplierHome() {
        LoginActivity login = Ui.openLogin();
        Ui.click(login, R.id.tv_supplier_login);
        TextView supplierTab = (TextView) login.findViewById(R.id.tv_supplier_login);
        assertEquals(login.getResources().getColor(R.color.login_btn_color), supplierTab.getCurrentTextColor());
        Ui.type(login, R.id.et_account, "xianguo");
        Ui.type(login, R.id.et_password, "123456");
        Ui.click(login, R.id.btn_login);

        Ui.opened(SupplierMainActivity.class);
        assertEquals(1, Ui.prefs().getInt("supplier_id", 0));
    }

    @Test
    public void supplierWithoutGoodsLandsOnTheInitialSetup() {
        SupplierInitialActivity initial = Ui.login(true, "xinkaizhang", "123456", SupplierInitialActivity.class);
        assertEquals(0, initial.getIntent().getIntExtra("InitFlag", -1));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
        LoginActivity login = Ui.openLogin();
        Ui.type(login, R.id.et_account, "yangguang");
        Ui.type(login, R.id.et_password, "654321");
        Ui.click(login, R.id.btn_login);

        assertTrue(Ui.toastShows("用户名或密码错误"));
        assertSame(login, AndroidHost.current());
        assertFalse(Ui.loggedIn());
    }
}
