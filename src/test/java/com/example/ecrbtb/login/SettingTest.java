/*
 * Checks the settings page for a logged-in store. Logging out must clear the token, store_id and
 * every scheduled alarm of the two polling services. A session unknown to the server must log the
 * user out with an expiry toast. The push switch must persist across reopening the page. The
 * page's cache, about, privacy and update rows are also checked. The alarm count is read through
 * Robolectric's ShadowAlarmManager, and the update check is driven by adding a newer entry to the
 * server's appVersions list.
 */
package com.example.ecrbtb.login;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.AboutActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.StoreChangePassActivity;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.service.UserLoginService;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static com.example.ecrbtb.AndroidHost.*;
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
        UserLoginService.startActionUserLogin(app(), true);
        GetMessageService.startActionGetMessage(app());
        // step() runs the work the two service starts queued, after which exactly two alarms must
        // be scheduled; logout must bring that count to zero.
        step();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());

        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.btn_exit_login);
        assertNotNull(withText(dialog(), "你确定要退出登录吗?"));
        tap(dialog(), "确定");
        // The return to the login screen is delayed, and the 500 ms advance lets it run.
        advance(500);

        opened(LoginActivity.class);
        assertFalse(Ui.loggedIn());
        // store_id reads as the 0 default once logout clears it.
        assertEquals(0, prefs().getInt("store_id", 0));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void aCallAnsweredWithCode4004LogsOutWithItsToast() {
        Ui.login(false, "yangguang", "123456", MainActivity.class);
        advance(1000);
        // Emptying the server's sessions makes the saved token unknown, so the next request is
        // answered as an expired login.
        change(s -> s.sessions.clear());

        StoreChangePassActivity change = launch(StoreChangePassActivity.class);
        type(change, R.id.et_old_pass, "123456");
        type(change, R.id.et_new_pass, "abcdef");
        type(change, R.id.et_confirm_pass, "abcdef");
        click(change, R.id.btn_save);

        assertTrue(toastShows("您的登录已过期，请重新登录"));
        // The logout follows the expiry toast, so waitFor polls until the token is gone.
        assertTrue(waitFor(() -> !Ui.loggedIn(), WAIT));
    }

    @Test
    public void theSettingsPageKeepsPushShowsCacheAboutPrivacyAndUpdates() {
        Ui.login(false, "yangguang", "123456", MainActivity.class);
        SettingActivity setting = launch(SettingActivity.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.layout_paypass).getVisibility());
        // For a store account, the pay-password row is shown and the integral row is hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.layout_integral).getVisibility());

        CheckBox push = (CheckBox) setting.findViewById(R.id.cb_message_push);
        assertTrue(push.isChecked());
        assertFalse(JPushInterface.isPushStopped(app()));
        click(push);
        assertTrue(JPushInterface.isPushStopped(app()));
        assertEquals("您已关闭消息推送功能", toast());
        // Reopening the page proves the unchecked push choice was saved, not just held in the
        // checkbox.
        setting.finish();
        setting = launch(SettingActivity.class);
        push = (CheckBox) setting.findViewById(R.id.cb_message_push);
        assertFalse(push.isChecked());
        click(push);
        assertFalse(JPushInterface.isPushStopped(app()));
        assertEquals("您已打开消息推送功能", toast());

        // The size label has text before clearing and reads "cleared" afterwards.
        assertFalse(text(setting, R.id.tv_cache_size).isEmpty());
        click(setting, R.id.layout_clear_cache);
        assertEquals("已清理", text(setting, R.id.tv_cache_size));

        click(setting, R.id.layout_about_app);
        AboutActivity about = opened(AboutActivity.class);
        assertEquals("B2B订货 V1.0", text(about, R.id.app_version));
        about.finish();

        click(setting, R.id.layout_privacy_policy);
        assertNotNull(withText(dialog(), "B2B订货隐私政策"));
        click(dialog().findViewById(R.id.btn_close));

        // Copies the second appVersions entry, so the original is left unchanged, and turns the
        // copy into build 2, version 1.1 before appending it.
        JsonObject version = state(s -> s.list("appVersions").get(1).getAsJsonObject().deepCopy());
        version.addProperty("Build", 2);
        version.addProperty("Version", "1.1");
        change(s -> s.list("appVersions").add(version));
        click(setting, R.id.layout_update_app);
        // A final copy of setting, which was reassigned above and so cannot be captured by the
        // lambda.
        SettingActivity page = setting;
        assertTrue(waitFor(() -> "发现新版本V1.1".equals(text(page, R.id.tv_app_version)), WAIT));
    }
}
