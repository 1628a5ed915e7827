package com.example.ecrbtb;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the stand-in server and the app from the launcher the
 * manifest names, runs it until the start chain rests on a screen that waits for the user, and
 * prints that screen, its visible texts and those of a dialog it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AndroidHost.server();
        Activity shown = AndroidHost.startApp();
        System.out.println("shown: " + shown.getClass().getName());
        for (String text : AndroidHost.visibleTexts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            for (String text : AndroidHost.visibleTexts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
    }
}
