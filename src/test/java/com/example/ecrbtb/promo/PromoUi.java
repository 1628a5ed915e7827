package com.example.ecrbtb.promo;

import com.example.ecrbtb.MyApplication;

import static com.example.ecrbtb.AndroidHost.*;

/** Drives the promotion and quick-order screens as a user does: log in, open, tap, read. */
final class PromoUi {

    private PromoUi() {
    }

    /** Logs the store account in through the app's own login code (UserBiz) against a fresh stand-in. */
    static void loginStore(String account) {
        server();
        loginByBiz(1, account, null);
        // what the main screen loads on start: the trade settings the screens read
        loadSettings(false, () -> MyApplication.getInstance().getCoreConfig() != null);
    }
}
