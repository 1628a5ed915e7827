package com.example.ecrbtb.login;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.AboutActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.StoreChangePassActivity;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.service.UserLoginService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void loggingOutClearsTheSessionPollingAndReLoginAndReturnsToLogin() {
        Ui.login(false, "yangguang", "123456", MainActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        UserLoginService.startActionUserLogin(app, true);
        GetMessageService.startActionGetMessage(app);
        AndroidHost.step();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());

        SettingActivity setting = AndroidHost.launch(SettingActivity.class);
        Ui.click(setting, R.id.btn_exit_login);
        assertNotNull(Ui.withText(Ui.dialog(), "你确定要退出登录吗?"));
        Ui.tap(Ui.dialog(), "确定");
        AndroidHost.advance(500);

        Ui.opened(LoginActivity.class);
        assertFalse(Ui.loggedIn());
        assertEquals(0, Ui.prefs().getInt("store_id", 0));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void aCallAnsweredWithCode4004LogsOutWithItsToast() {
        Ui.login(false, "yangguang", "123456", MainActivity.class);
        AndroidHost.advance(1000);
        Ui.server.state().sessions.clear();

        StoreChangePassActivity change = AndroidHost.launch(StoreChangePassActivity.class);
        Ui.type(change, R.id.et_old_pass, "123456");
        Ui.type(change, R.id.et_new_pass, "abcdef");
        Ui.type(change, R.id.et_confirm_pass, "abcdef");
        Ui.click(change, R.id.btn_save);

        assertTrue(Ui.toastShows("您的登录已过期，请重新登录"));
        assertTrue(AndroidHost.waitFor(() -> !Ui.loggedIn(), Ui.WAIT));
    }

    @Test
    public void theSettingsPageKeepsPushShowsCacheAboutPrivacyAndUpdates() {
        Ui.login(false, "yangguang", "123456", MainActivity.class);
        SettingActivity setting = AndroidHost.launch(SettingActivity.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.layout_paypass).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.layout_integral).getVisibility());

        CheckBox push = (CheckBox) setting.findViewById(R.id.cb_message_push);
        assertTrue(push.isChecked());
        Ui.click(push);
        assertEquals("您已关闭消息推送功能", Ui.toast());
        setting.finish();
        setting = AndroidHost.launch(SettingActivity.class);
        assertFalse(((CheckBox) setting.findViewById(R.id.cb_message_push)).isChecked());

        assertFalse(Ui.text(setting, R.id.tv_cache_size).isEmpty());
        Ui.click(setting, R.id.layout_clear_cache);
        assertEquals("已清理", Ui.text(setting, R.id.tv_cache_size));

        Ui.click(setting, R.id.layout_about_app);
        AboutActivity about = Ui.opened(AboutActivity.class);
        assertEquals("B2B订货 V1.0", Ui.text(about, R.id.app_version));
        about.finish();

        Ui.click(setting, R.id.layout_privacy_policy);
        assertNotNull(Ui.withText(Ui.dialog(), "B2B订货隐私政策"));
        Ui.click(Ui.dialog().findViewById(R.id.btn_close));

        JsonObject version = Ui.server.state().list("appVersions").get(1).getAsJsonObject().deepCopy();
        version.addProperty("Build", 2);
        version.addProperty("Version", "1.1");
        Ui.server.state().list("appVersions").add(version);
        Ui.click(setting, R.id.layout_update_app);
        SettingActivity page = setting;
        assertTrue(AndroidHost.waitFor(() -> "发现新版本V1.1".equals(Ui.text(page, R.id.tv_app_version)), Ui.WAIT));
    }
}
