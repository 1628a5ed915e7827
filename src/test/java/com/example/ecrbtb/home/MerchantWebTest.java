/*
 * Drives MerchantWebActivity under Robolectric through the shadow of its WebView and checks four
 * things: which URL the page loads, where each link is routed (app screens, the browser, or the
 * page itself), how pay results come back, and what each JsInterface bridge call does. Each test
 * opens its pages with open() and keeps their controllers in pages, and closePages() takes every
 * page still alive through its teardown after the test. The helpers find the WebView, the toolbar
 * title and the visible text through the page's decor view. Shared host helpers supply the app,
 * the started intents, the preferences and the stub server.
 */
package com.example.ecrbtb.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.example.ecrbtb.mvp.merchant.listener.OnOrderPayListener;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.jaiky.imagespickers.ImageSelectorActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MerchantWebTest {

    /**
     * Controllers of the pages opened in the current test; JUnit makes a new test instance for
     * each test method, so this list starts empty each time.
     */
    private final List<ActivityController<MerchantWebActivity>> pages = new ArrayList<>();

    /**
     * The address is passed relative, as the "merchant_url" extra; the first test shows the page
     * loads it with Constants.BASE_URL in front.
     */
    private MerchantWebActivity open(String url) {
        Intent intent = new Intent(app(), MerchantWebActivity.class).putExtra("merchant_url", url);
        // setup() runs create, start and resume, so the WebView has already loaded the address
        // when the test reads the shadow.
        ActivityController<MerchantWebActivity> page = Robolectric.buildActivity(MerchantWebActivity.class, intent).setup();
        pages.add(page);
        return page.get();
    }

    /** Closes the pages while this test's app still holds their pay receivers. */
    @After
    public void closePages() {
        for (ActivityController<MerchantWebActivity> page : pages) {
            // A page may already be finishing from a back or close tap; only pages not yet
            // destroyed go through pause, stop and destroy, in that order.
            if (!page.get().isDestroyed()) {
                page.pause().stop().destroy();
            }
        }
    }

    /**
     * The WebView is looked up by HomeUi.webView in the decor view rather than by a view id.
     */
    private static WebView web(Activity page) {
        return HomeUi.webView(page.getWindow().getDecorView());
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /**
     * Joins the visible texts of the page's own window into one string, so a contains check finds
     * a message anywhere on the page.
     */
    private static String shown(Activity page) {
        return visibleTexts(page.getWindow().getDecorView()).toString();
    }

    @Test
    public void theWebPageOpensWithTheLoginAndFollowsTheNavigationRules() {
        // A logged-in store must exist before the page opens, because the cookie set for the
        // loaded URL has to hold the "store_token" preference.
        HomeUi.loginStore("yangguang", null);
        MerchantWebActivity page = open("WebStore/Integral/MyIntegral.aspx");
        WebView web = web(page);
        ShadowWebView shadow = shadowOf(web);
        String url = Constants.BASE_URL + "WebStore/Integral/MyIntegral.aspx";
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains(prefs().getString("store_token", "?")));
        WebViewClient client = shadow.getWebViewClient();
        // Until the chrome client reports the page's own title, the toolbar shows the URL it was
        // handed in onPageStarted.
        client.onPageStarted(web, url, null);
        assertEquals(url, title(page));
        shadow.getWebChromeClient().onReceivedTitle(web, "我的积分");
        assertEquals("我的积分", title(page));

        // Login pages go to the app's login; pages the app has go to its screens; others load here.
        assertTrue(client.shouldOverrideUrlLoading(web, Constants.BASE_URL + "passport/login.aspx?r=1"));
        // Each handled link must return true from the override and start exactly the screen named
        // here.
        assertEquals(LoginActivity.class.getName(), HomeUi.startedClass(started()));
        assertTrue(client.shouldOverrideUrlLoading(web, Constants.BASE_URL + "Supplier/Product/List.aspx?search=米"));
        assertEquals(ProductListActivity.class.getName(), HomeUi.startedClass(started()));
        String news = Constants.BASE_URL + "Article/News.aspx?id=1";
        assertTrue(client.shouldOverrideUrlLoading(web, news));
        assertEquals(news, shadow.getLastLoadedUrl());
        // The news link was loaded in place, so after the two screens taken above no further
        // activity was started.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Back goes back in the page while it can, then closes the screen; close closes at once.
        shadow.setCanGoBack(true);
        clickOnly(page.findViewById(R.id.toolbar_left_back));
        // While the WebView can go back, a back tap calls goBack once and leaves the page open;
        // the same tap finishes the page once canGoBack is false.
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        clickOnly(page.findViewById(R.id.toolbar_left_back));
        assertTrue(page.isFinishing());
        // A second page is needed for the close button, because the first one is already
        // finishing.
        MerchantWebActivity other = open(news);
        clickOnly(other.findViewById(R.id.toolbar_right_close));
        assertTrue(other.isFinishing());
    }

    @Test
    public void pagesOfOtherSitesOpenInTheBrowserAndNotInTheWebScreen() {
        HomeUi.loginStore("yangguang", null);
        MerchantWebActivity page = open("Article/News.aspx?id=1");
        ShadowWebView shadow = shadowOf(web(page));
        String other = "https://www.example.org/news.html";
        // A link in the page to another site opens the browser; the page stays as it was.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web(page), other));
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(other, browser.getDataString());
        assertEquals(Constants.BASE_URL + "Article/News.aspx?id=1", shadow.getLastLoadedUrl());
        // A link to another site anywhere else in the app opens the browser too, not this screen.
        page.startWebUrlOrActivity(other);
        browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(other, browser.getDataString());
    }

    @Test
    public void cartPagesAskALoggedOutUserToLogInAndThePaidCashierPageUpdatesTheOrders() {
        // Unlike the other tests, no store is logged in here, so the cart link has to send the
        // user to LoginActivity.
        server();
        MerchantWebActivity page = open("Pay/Cashier.aspx?odd=D202400000001");
        WebViewClient client = shadowOf(web(page)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web(page), Constants.BASE_URL + "Supplier/Trade/Cart.aspx"));
        assertEquals(LoginActivity.class.getName(), HomeUi.startedClass(started()));

        // Orders registers with the default EventBus in its constructor, so it must exist before
        // the success link is handled; unregistering right after keeps it from counting later
        // events.
        Orders orders = new Orders();
        // The pay/success link is intercepted, and the page posts one OrderUpdateSuccessEvent for
        // it.
        assertTrue(client.shouldOverrideUrlLoading(web(page), Constants.BASE_URL + "pay/success.aspx?r=D1|100|1"));
        EventBus.getDefault().unregister(orders);
        assertEquals(1, orders.updates);
        // Reporting the success URL through doUpdateVisitedHistory must make the page call
        // clearHistory on the WebView.
        client.doUpdateVisitedHistory(web(page), Constants.BASE_URL + "pay/success.aspx?r=D1|100|1", false);
        assertTrue(shadowOf(web(page)).wasClearHistoryCalled());
    }

    @Test
    public void paymentsTheServerHasNotSeenAnswerUnpaidOnTheCashier() {
        HomeUi.loginStore("yangguang", null);
        MerchantWebActivity page = open("Pay/Cashier.aspx?odd=D202400000001");
        // The bridge is the object the page added under the name "JsInterface"; casting it lets
        // the test call its methods the way page script would.
        JsInterfaceListener js = (JsInterfaceListener) shadowOf(web(page)).getJavascriptInterface("JsInterface");
        // No WeChat on the device: the page is told so; the return page is kept for the answer.
        js.wxpay("{\"appId\":\"wx1\",\"partner\":\"p1\",\"package\":\"prepay_id=abc\",\"nonceStr\":\"n\",\"timeStamp\":\"1\","
                + "\"recordToken\":\"T1\",\"targetUrl\":\"Pay/Result.aspx?r=D1|100\"}");
        HomeUi.idle(0);
        assertTrue(shown(page).contains("请先安装微信客户端"));
        // The app keeps the return page from the pay request's targetUrl, even though the pay
        // itself could not start.
        assertEquals("Pay/Result.aspx?r=D1|100", MyApplication.getInstance().getPayResultUrl());

        // A one-element array lets the anonymous listener hand back its answer, since inner
        // classes may capture only effectively final locals.
        String[] failed = new String[1];
        // The stub server has not seen the record token T1, so onFailed gets the unpaid message;
        // waitFor polls until it arrives or WAIT runs out.
        new MerchantPresenter(page).getOrderPayResult("T1", new OnOrderPayListener() {
            @Override
            public void onSuccess(String message) {
                failed[0] = "paid";
            }

            @Override
            public void onFailed(String message) {
                failed[0] = message;
            }
        });
        assertTrue(waitFor(() -> "订单未支付".equals(failed[0]), WAIT));
        // The failure and cancel broadcasts each reach the open page's pay receivers, and each one
        // shows its own message.
        page.sendBroadcast(new Intent("com.example.ecrbtb.PAY_FAILURE"));
        HomeUi.idle(0);
        assertTrue(shown(page).contains("支付失败"));
        page.sendBroadcast(new Intent("com.example.ecrbtb.PAY_CANCEL"));
        HomeUi.idle(0);
        assertTrue(shown(page).contains("支付已取消"));
    }

    @Test
    public void theWebPageJsBridgeCallsDoTheirWork() throws Exception {
        HomeUi.loginStore("yangguang", null);
        MerchantWebActivity page = open("Member/Home.aspx");
        WebView web = web(page);
        ShadowWebView shadow = shadowOf(web);
        JsInterfaceListener js = (JsInterfaceListener) shadow.getJavascriptInterface("JsInterface");

        js.setTitle("会员中心");
        HomeUi.idle(0);
        assertEquals("会员中心", title(page));
        // getToken answers with the "token" preference, not the "store_token" that goes into the
        // cookie.
        assertEquals(prefs().getString("token", "?"), js.getToken());
        js.productSearch("大米");
        assertEquals("大米", started().getStringExtra("search"));
        js.startLogin();
        assertEquals(LoginActivity.class.getName(), HomeUi.startedClass(started()));

        // Scan: the camera screen's text goes to the page function.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        js.JsOpenScanFunction("onScan");
        Intent scan = started();
        assertEquals(CaptureActivity.class.getName(), HomeUi.startedClass(scan));
        // receiveResult hands the capture screen's answer to the page. With result_type 1 and the
        // scanned text, the page calls javascript:onScan with the text in double quotes.
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "6901234567890"));
        assertEquals("javascript:onScan(\"6901234567890\")", shadow.getLastLoadedUrl());

        // Photo and several photos: the pictures go to the page as data URLs.
        String picture = picture("a.jpg");
        js.JsTakePhotoFunction();
        Intent pick = started();
        assertEquals(ImageSelectorActivity.class.getName(), HomeUi.startedClass(pick));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picture))));
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:onAppImageComplete('data:image/jpg;base64,"));
        // The pickers take one call per 2 s of the device's wall clock.
        Thread.sleep(2100);
        // maxCount 5 and hasCount 2 go to the picker; configId comes back as "id" and callBack
        // names the page function that gets the pictures.
        js.getMultiPickPhoto("{\"maxCount\":5,\"hasCount\":2,\"configId\":\"c1\",\"callBack\":\"onImgs\"}");
        Intent pickMany = started();
        shadowOf(page).receiveResult(pickMany, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Arrays.asList(picture, picture("b.jpg")))));
        String many = shadow.getLastLoadedUrl();
        // Splitting on "data:image" gives 3 parts only when the URL holds exactly two data URLs,
        // one for each picked file.
        assertTrue(many, many.startsWith("javascript:onImgs({\"id\":\"c1\",\"imgs\":[\"data:image/jpg;base64,")
                && many.split("data:image").length == 3);

        // Location: the page function gets the place.
        js.JsStartLocationFunction("onLoc");
        HomeUi.idle(0);
        // A waiting dialog is shown until a location arrives.
        assertTrue(withText(dialog(), "定位中……") != null);
        // The location listener is a private field, so listener() reads it by reflection and the
        // test feeds it HomeUi.place() in place of a real location.
        listener(page).onLocationChanged(HomeUi.place());
        HomeUi.idle(0);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:onLoc('{\"marsLat\":\"31.23\",\"marsLon\":\"121.51\",\"province\":\"上海市\""));

        // Store name and address are kept on the device.
        js.setStoreName("阳光便利店旗舰店");
        js.setAddress("世纪大道200号");
        UserBiz user = UserBiz.getInstance(app());
        assertEquals("阳光便利店旗舰店", user.getStore().Name);
        assertEquals("世纪大道200号", user.getStore().Address);

        js.JsOpenShareFunction("好店推荐");
        Intent share = started();
        // The share text is wrapped in a chooser; it sits in EXTRA_TEXT of the inner intent, not
        // on the chooser itself.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("好店推荐", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        js.JsOpenGoodsFunction("{\"ProductId\":2,\"ProductName\":\"广西芒果\",\"SupplierId\":1}");
        Intent goods = started();
        assertEquals(GoodsActivity.class.getName(), HomeUi.startedClass(goods));
        // ProductId from the JSON reaches the goods screen as the "pid" extra.
        assertEquals(2, goods.getIntExtra("pid", 0));

        HomeTabTest.Events events = new HomeTabTest.Events();
        // A cart row for product 2 is seeded first, so the quick add changes a cart that already
        // holds that product. The test then waits until the last cart event reports CartNum 3.
        change(s -> s.list("carts").add(Json.obj("Id", 9, "UserId", 1, "FKFlag", 2, "FKId", 1, "ProductId", 2, "Quantity", 1)));
        js.JsSpeedJoinFunction("1", "2", "1");
        assertTrue(waitFor(() -> !events.carts.isEmpty() && events.carts.get(events.carts.size() - 1).CartNum == 3, WAIT));
        // The collector is stopped before the product events are counted, so no late event changes
        // the count of 1.
        events.stop();
        assertEquals(1, events.products.size());

        js.goBack();
        HomeUi.idle(0);
        // goBack finishes the screen, because the WebView has no page history to go back to.
        assertTrue(page.isFinishing());
    }

    /** A picture file on the device, as the picker returns it (a copy of the app's icon). */
    private static String picture(String name) throws IOException {
        // Each call writes a real PNG into the cache directory under the given name, so the page
        // can read and encode it.
        File file = new File(app().getCacheDir(), name);
        // The source path is relative, so tests must run with the module directory as the working
        // directory. REPLACE_EXISTING lets the same name be written again.
        Files.copy(Paths.get("src/main/res/mipmap-xhdpi/ic_launcher.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getAbsolutePath();
    }

    private static AMapLocationListener listener(MerchantWebActivity page) throws Exception {
        // If the field is renamed, getDeclaredField throws NoSuchFieldException and the test
        // fails.
        Field field = MerchantWebActivity.class.getDeclaredField("mapLocationListener");
        field.setAccessible(true);
        return (AMapLocationListener) field.get(page);
    }

    /** Counts the order updates the page posts. */
    public static class Orders {
        /**
         * Read only after unregistering, once the success link has been handled.
         */
        int updates;

        Orders() {
            // Registration happens at construction, so the object counts events from the moment it
            // is created.
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void on(OrderUpdateSuccessEvent event) {
            updates++;
        }
    }
}
