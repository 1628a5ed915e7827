package com.example.ecrbtb.login;

import android.app.Activity;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.mvp.login.LoginActivity;

import static com.example.ecrbtb.AndroidHost.*;

/** Drives the account screens the way a user does: type, tap, read. */
final class Ui {

    private Ui() {
    }

    /** The stand-in at its seed and the login screen, opened as AndroidHost.openLogin opens it. */
    static LoginActivity openLogin() {
        server();
        return AndroidHost.openLogin();
    }

    /** Logs in through the login screen and waits for the screen it opens. */
    static <T extends Activity> T login(boolean supplier, String account, String password, Class<T> lands) {
        openLogin();
        AndroidHost.login(supplier, account, password);
        return opened(lands);
    }

    static boolean loggedIn() {
        return !prefs().getString("token", "").isEmpty();
    }
}
