package com.example.ecrbtb.seller;

import static com.example.ecrbtb.AndroidHost.*;

/** Drives the seller and supplier order and return screens as a user does: log in, open, tap, type, read. */
final class SellerUi {

    private SellerUi() {
    }

    /**
     * The app as on a fresh install, the stand-in at its seed, and the account logged in through
     * the app's own login code (1 store, 2 supplier).
     */
    static void login(int flag, String account) {
        server();
        loginByBiz(flag, account, null);
    }
}
