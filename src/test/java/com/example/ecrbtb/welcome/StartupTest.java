/*
 * Runs the welcome chain from the launcher against the server returned by AndroidHost.server() and
 * asserts which screen it ends on: guide, operator choice, login, store main, supplier main, cover
 * or daily picture, plus the update dialog and page-visit reporting. setUp marks the guide as
 * seen, so only a test that removes that flag sees it. noCoversOrPictures empties both media
 * lists, leaving the chain no cover or picture to show. Tests seed or clear server lists while
 * holding the state's monitor before starting the app.
 */
package com.example.ecrbtb.welcome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.AppCoverActivity;
import com.example.ecrbtb.mvp.welcome.GuideActivity;
import com.example.ecrbtb.mvp.welcome.OneDayOnePicActivity;
import com.example.ecrbtb.mvp.welcome.WelcomeActivity;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-up jobs, each from the launcher as the app starts them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Set fresh by setUp before each test.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AndroidHost.server();
        // A start after the first: the guide has been seen.
        prefs().edit().putBoolean("first_start", false).commit();
    }

    private void noCoversOrPictures() {
        // Replaces both lists with empty arrays, so the chain has neither a cover nor a daily
        // picture to show.
        synchronized (server.state()) {
            server.state().data.add("appCovers", new JsonArray());
            server.state().data.add("dailyPictures", new JsonArray());
        }
    }

    /**
     * Opens the app's b2b_preference file directly, where the tests read first_start,
     * proprietor_id and api_url.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
    }

    /** Starts from the launcher and runs until a screen other than the welcome screen shows. */
    private Activity startApp() {
        AndroidHost.launch(WelcomeActivity.class);
        // Fails when the chain is still on the welcome screen after 15 s.
        assertTrue(AndroidHost.waitFor(() -> !(AndroidHost.current() instanceof WelcomeActivity), 15000));
        return AndroidHost.current();
    }

    private static Dialog shownDialog() {
        // The latest dialog may already be dismissed; only a showing one is returned, otherwise
        // null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void freshInstallShowsTheGuideAndWithOneZonerFetchesTheProprietorAndOpensLogin() throws Exception {
        noCoversOrPictures();
        // With first_start absent the run counts as a first start, so the guide shows.
        prefs().edit().remove("first_start").commit();
        Activity guide = startApp();
        assertTrue(guide instanceof GuideActivity);
        // The page count comes from the guide_images assets; the pager and the dot row must both
        // match it, and more than one page is needed for the last-page check.
        int pages = guide.getAssets().list("guide_images").length;
        assertTrue(pages > 1);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_ViewPager);
        assertEquals(pages, pager.getAdapter().getCount());
        assertEquals(pages, ((ViewGroup) guide.findViewById(R.id.dot_Layout)).getChildCount());
        // The exit-guide button shows on earlier pages and is hidden once the last page is
        // current.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_exit_guide).getVisibility());
        pager.setCurrentItem(pages - 1);
        assertEquals(View.GONE, guide.findViewById(R.id.btn_exit_guide).getVisibility());
        AndroidHost.click(guide, R.id.btn_start_main);
        assertTrue(AndroidHost.current() instanceof LoginActivity);
        // With one operator its id 1 is saved and the proprietor can be read back.
        assertEquals(1, prefs().getInt("proprietor_id", 0));
        assertNotNull(WelcomeBiz.getInstance(RuntimeEnvironment.getApplication()).initProprietor());
    }

    @Test
    public void severalZonersAreOfferedAndTheChoiceSwitchesTheServer() {
        noCoversOrPictures();
        synchronized (server.state()) {
            // Adding moreZoners gives several operators, which makes the chain ask for a choice.
            server.state().list("zoners").addAll(server.state().list("moreZoners"));
        }
        WelcomeActivity welcome = AndroidHost.launch(WelcomeActivity.class);
        assertTrue(AndroidHost.waitFor(() -> shownDialog() != null, 10000));
        Dialog dialog = shownDialog();
        assertEquals("请选择所属运营商", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycler);
        // Measuring and laying out by hand creates the row views, so getChildAt(1), the second
        // operator, exists to be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).findViewById(R.id.linear_item).performClick();
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.current() instanceof LoginActivity, 15000));
        // The choice rewrites the API base to the server's base URL plus "z2/", both in prefs and
        // in the static constant, and saves proprietor 2.
        assertEquals(server.baseUrl() + "z2/", prefs().getString("api_url", ""));
        assertEquals(server.baseUrl() + "z2/", Constants.API_URL);
        assertEquals(2, prefs().getInt("proprietor_id", 0));
    }

    @Test
    public void mallOpenToGuestsStartsTheStoreMainWithoutLogin() {
        noCoversOrPictures();
        synchronized (server.state()) {
            // Turning off the login requirement lets the chain reach the store main without a
            // login.
            server.state().obj("configs").getAsJsonObject("Wholesale/Website").addProperty("IsVisitMallNeedLogin", false);
        }
        assertTrue(startApp() instanceof MainActivity);
    }

    @Test
    public void savedStoreLoginLogsInAgainByTokenAndOpensTheStoreMain() {
        noCoversOrPictures();
        // Logging in first saves the store login that the next start reuses.
        assertTrue(AndroidHost.login(false, "yangguang", "123456") instanceof MainActivity);
        assertTrue(startApp() instanceof MainActivity);
        assertTrue(UserBiz.getInstance(RuntimeEnvironment.getApplication()).isLogin());
    }

    @Test
    public void savedSupplierLoginOpensTheSupplierMain() {
        noCoversOrPictures();
        assertTrue(AndroidHost.login(true, "xianguo", "123456") instanceof SupplierMainActivity);
        assertTrue(startApp() instanceof SupplierMainActivity);
    }

    @Test
    public void aRefusedTokenLogsOutAndFallsBackToLogin() {
        noCoversOrPictures();
        AndroidHost.login(false, "yangguang", "123456");
        // Let the main screen's own token re-login finish before the server forgets the tokens.
        AndroidHost.waitFor(() -> false, 2000);
        // Clearing sessions and passports makes the server refuse the saved token.
        server.state().sessions.clear();
        server.state().passports.clear();
        assertTrue(startApp() instanceof LoginActivity);
        assertFalse(UserBiz.getInstance(RuntimeEnvironment.getApplication()).isLogin());
    }

    @Test
    public void withTheServerDownTheChainFallsThroughItsTimeoutsToTheStoreMain() {
        AndroidHost.stopServer();
        AndroidHost.launch(WelcomeActivity.class);
        AndroidHost.waitFor(() -> false, 2000);
        // The website step gets no usable answer: its 15 s timeout lets guests in.
        AndroidHost.advance(15000);
        // The chain must land on the store main within 5 s after the advance.
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.current() instanceof MainActivity, 5000));
    }

    @Test
    public void aWelcomeScreenClosedWhileItWaitsForTheSiteSettingsOpensNothingLater() {
        noCoversOrPictures();
        // Built through a controller so the activity can be destroyed while the chain is still
        // waiting.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        TextView progress = (TextView) welcome.get().findViewById(R.id.tv_progress);
        // Logged out: the chain has asked for the site settings and waits for them.
        assertTrue(AndroidHost.waitFor(() -> "已加载60%".equals(progress.getText().toString()), 10000));
        welcome.pause().stop().destroy();
        // Idles the main looper for 15 s after the destroy; no activity may be started in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(15000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void guideMarksTheFirstStartDoneAndOpensItsTarget() {
        // back_flag 2 sends the guide to the supplier main.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("back_flag", 2);
        GuideActivity guide = AndroidHost.launch(GuideActivity.class, intent);
        AndroidHost.click(guide, R.id.btn_start_main);
        assertTrue(AndroidHost.current() instanceof SupplierMainActivity);
        // The default true means a false read proves the flag was written.
        assertFalse(prefs().getBoolean("first_start", true));
    }

    @Test
    public void todaysCoverCountsDownThenOpensLogin() {
        synchronized (server.state()) {
            // Only the daily pictures are emptied, so the covers remain.
            server.state().data.add("dailyPictures", new JsonArray());
        }
        // The first run only fetches the cover; the test waits until it is stored with a local
        // path, and the second run shows it.
        startApp();
        WelcomeBiz welcomeBiz = WelcomeBiz.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(AndroidHost.waitFor(() -> !welcomeBiz.findLastdayAppCover().isEmpty()
                && welcomeBiz.findLastdayAppCover().get(0).localUrl != null, 10000));
        Activity cover = startApp();
        assertTrue(cover instanceof AppCoverActivity);
        assertTrue(((TextView) cover.findViewById(R.id.tv_skip_timer)).getText().toString().startsWith("跳过"));
        // Advancing 11 s lets the cover's countdown end and open login.
        AndroidHost.advance(11000);
        assertTrue(AndroidHost.current() instanceof LoginActivity);
    }

    @Test
    public void dailyPictureShowsWhenThereIsNoCoverAndItsButtonOpensLogin() {
        synchronized (server.state()) {
            // Only the covers are emptied, so the daily picture remains.
            server.state().data.add("appCovers", new JsonArray());
        }
        startApp();
        WelcomeBiz welcomeBiz = WelcomeBiz.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(AndroidHost.waitFor(() -> welcomeBiz.findLastOneDayOnePic() != null
                && welcomeBiz.findLastOneDayOnePic().localDayUrl != null, 10000));
        // The picture is shown on the second run, once the first has stored it with a local path.
        Activity picture = startApp();
        assertTrue(picture instanceof OneDayOnePicActivity);
        AndroidHost.click(picture, R.id.btn_start_main);
        assertTrue(AndroidHost.current() instanceof LoginActivity);
    }

    @Test
    public void updateCheckStaysQuietWithoutANewVersionAndOffersANewOne() {
        noCoversOrPictures();
        startApp();
        // A 1.5 s wait, after which no dialog may show while the server lists no newer version.
        AndroidHost.waitFor(() -> false, 1500);
        assertTrue(shownDialog() == null);

        JsonObject newer = new JsonObject();
        // A version record with Build 2 for the "Android" platform makes the next start offer
        // V2.0.
        newer.addProperty("Build", 2);
        newer.addProperty("Version", "2.0");
        newer.addProperty("Platfrom", "Android");
        newer.addProperty("Url", server.baseUrl() + "download/app-2.0.apk");
        newer.addProperty("UpdateMode", 0);
        newer.addProperty("Remark", "新增快速下单");
        synchronized (server.state()) {
            server.state().list("appVersions").add(newer);
        }
        startApp();
        assertTrue(AndroidHost.waitFor(() -> shownDialog() != null, 10000));
        List<String> texts = AndroidHost.visibleTexts(shownDialog().getWindow().getDecorView());
        // The collected texts are the failure message, so a failing run shows what the dialog
        // held.
        assertTrue(texts.toString(), texts.contains("版本更新"));
        assertTrue(texts.toString(), texts.toString().contains("发现新版本V2.0"));
    }

    @Test
    public void pageVisitsReachTheStandIn() {
        noCoversOrPictures();
        startApp();
        // Page visits reach the server as JSON, and a login-page visit must be recorded within 10
        // s.
        assertTrue(AndroidHost.waitFor(() -> server.state().visits().toString().contains("\"PageKey\":\"Login\""), 10000));
    }
}
