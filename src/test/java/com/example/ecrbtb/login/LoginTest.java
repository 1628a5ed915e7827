/*
 * Covers the login screen for stores and suppliers. It checks the local field checks, the password
 * visibility toggle, a wrong password, an offline attempt, and the screen each kind of account
 * lands on. A phone number shared by two stores opens a picker dialog, and the chosen store's id
 * is what ends up in shared preferences. Shared preferences also hold the session: store_id or
 * supplier_id, and the token that Ui.loggedIn tests for.
 */
package com.example.ecrbtb.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void storeLoginChecksTheFieldsAndThePasswordAndOpensTheStoreMainScreen() {
        LoginActivity login = Ui.openLogin();
        TextView storeTab = (TextView) login.findViewById(R.id.tv_store_login);
        // The store tab starts selected, which shows as its text drawn in the login button color.
        assertEquals(login.getResources().getColor(R.color.login_btn_color), storeTab.getCurrentTextColor());

        click(login, R.id.btn_login);
        assertEquals("请输入账号", toast());
        type(login, R.id.et_account, "yangguang");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.et_password, "1234");
        click(login, R.id.btn_login);
        // Four characters is below the five-character minimum named in the toast.
        assertEquals("密码长度不能少于5位", toast());

        EditText password = (EditText) login.findViewById(R.id.et_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The toggle switches the field from masked characters to plain text, seen through its
        // transformation method.
        click(login, R.id.toggle_check);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // A wrong password: the server's message, and still logged out.
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        assertTrue(toastShows("用户名或密码错误"));
        // assertSame proves the same LoginActivity is still in front, so the wrong password opened
        // nothing.
        assertSame(login, current());
        assertFalse(Ui.loggedIn());

        type(login, R.id.et_password, "123456");
        // With the network off, the now-correct credentials give only the connectivity toast;
        // online(true) restores it so the next tap can log in.
        online(false);
        click(login, R.id.btn_login);
        assertEquals("客官，你的网络不给力！", toast());
        online(true);

        click(login, R.id.btn_login);
        opened(MainActivity.class);
        // A successful store login saves store_id 1; the 0 default would mean nothing was saved.
        assertEquals(1, prefs().getInt("store_id", 0));
        assertTrue(Ui.loggedIn());
    }

    @Test
    public void aPhoneOfTwoStoresOffersTheirAccountsAndLogsInThePickedOne() {
        LoginActivity login = Ui.openLogin();
        type(login, R.id.et_account, "13800000002");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // The phone number belongs to two stores, so instead of logging in the screen shows a
        // picker titled with a prompt to choose the store; waitFor polls for it up to WAIT.
        assertTrue(waitFor(() -> withText(dialog(), "请选择进货商家") != null, WAIT));
        // The 100 ms advance lets the dialog's rows appear before one is looked up by text.
        advance(100);
        assertNotNull(withText(dialog(), "和平超市"));
        tap(dialog(), "和平超市二分店");

        opened(MainActivity.class);
        // The second store listed has id 3, so 3 here shows the picked store, not the first, is
        // the one logged in.
        assertEquals(3, prefs().getInt("store_id", 0));
    }

    @Test
    public void aSupplierWithGoodsLandsOnItsHomeAndOneWithoutOnTheInitialSetup() {
        LoginActivity login = Ui.openLogin();
        click(login, R.id.tv_supplier_login);
        TextView supplierTab = (TextView) login.findViewById(R.id.tv_supplier_login);
        assertEquals(login.getResources().getColor(R.color.login_btn_color), supplierTab.getCurrentTextColor());
        type(login, R.id.et_account, "xianguo");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);

        opened(SupplierMainActivity.class);
        assertEquals(1, prefs().getInt("supplier_id", 0));

        // The second supplier has no goods and lands on the initial setup screen, started with
        // InitFlag 0; the -1 default would reveal a missing extra.
        SupplierInitialActivity initial = Ui.login(true, "xinkaizhang", "123456", SupplierInitialActivity.class);
        assertEquals(0, initial.getIntent().getIntExtra("InitFlag", -1));
    }
}
