package com.example.ecrbtb.buyer;

import com.example.ecrbtb.MyApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import static com.example.ecrbtb.AndroidHost.*;

/** Drives the buyer order and return screens as a user does: log in, open, tap, type, read. */
final class BuyerUi {

    private BuyerUi() {
    }

    /**
     * The stand-in back at its seed, store yangguang (Id 1) logged in through the app's own login
     * code, and the order and comment settings loaded as the home screen loads them.
     */
    static void loginStore() {
        server();
        loginByBiz(1, "yangguang", null);
        loadSettings(false, () -> MyApplication.getInstance().getCoreConfig() != null
                && MyApplication.getInstance().getCommentConfig() != null);
    }

    static JsonObject lastLog(String list, int id) {
        JsonArray logs = record(list, "Id", id).getAsJsonArray("Logs");
        return logs.get(logs.size() - 1).getAsJsonObject();
    }

    /** Forgets the toasts shown so far, so a toast with the same text can be waited for again. */
    static void clearToasts() {
        ShadowToast.reset();
    }
}
