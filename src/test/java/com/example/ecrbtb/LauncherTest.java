/*
 * Checks under Robolectric that the app starts through MyApplication, that the package's launch
 * intent targets WelcomeActivity, and that launching WelcomeActivity with that intent shows its
 * progress text.
 */
package com.example.ecrbtb;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.example.ecrbtb.mvp.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherStartsThroughTheApplicationAndShowsItsLayout() {
        AndroidHost.server();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // Resolved by the package manager from the manifest's launcher entry, so a renamed or
        // moved launcher activity fails the next assertion.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        WelcomeActivity activity = AndroidHost.launch(WelcomeActivity.class, launcher);
        TextView progress = (TextView) activity.findViewById(R.id.tv_progress);
        // The comparison is exact, so any change to this string resource breaks the test.
        assertEquals("初始化运营商信息……", progress.getText().toString());
    }
}
