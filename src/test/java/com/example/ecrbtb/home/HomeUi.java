package com.example.ecrbtb.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.example.ecrbtb.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

import static com.example.ecrbtb.AndroidHost.*;
import static org.robolectric.Shadows.shadowOf;

/** Drives the home screens the way a user does: log in, open, tap, read. */
final class HomeUi {

    private HomeUi() {
    }

    /**
     * The stand-in back at its seed and a store account logged in through the app's own login code;
     * when the account names several stores, the one called storeName.
     */
    static StandInServer loginStore(String account, String storeName) {
        StandInServer server = server();
        loginByBiz(1, account, storeName);
        return server;
    }

    static List<String> tabTitles(Activity main) {
        return visibleTexts(main.findViewById(R.id.bottom_bar));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    static String startedClass(Intent intent) {
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** The place the location service reports: in 上海市, at 31.23, 121.51. */
    static AMapLocation place() {
        AMapLocation place = new AMapLocation("gps");
        place.setLatitude(31.23);
        place.setLongitude(121.51);
        place.setProvince("上海市");
        place.setErrorCode(0);
        return place;
    }

    /** The Android WebView inside the X5 WebView web_view under root. */
    static android.webkit.WebView webView(View root) {
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) root.findViewById(R.id.web_view)).getView();
    }
}
