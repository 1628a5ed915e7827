package com.example.ecrbtb.home;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private static final String HOME = "Zone/Default.aspx?fkway=2&ecrApp=android";

    private FirstHomeFragment openHome() {
        HomeUi.loginStore("yangguang", null);
        MainActivity main = openMain();
        // The cart count the main screen asked for is in.
        assertTrue(waitFor(() -> HomeUi.tabTitles(main).contains("2"), WAIT));
        return shown(main, FirstHomeFragment.class);
    }

    @Test
    public void theHomeTabShowsTheWebHomePageRefreshesAndHandsLinksOn() {
        FirstHomeFragment home = openHome();
        WebView web = HomeUi.webView(home.getView());
        ShadowWebView page = shadowOf(web);
        assertEquals(Constants.BASE_URL + HOME, page.getLastLoadedUrl());
        assertEquals("android", page.getLastAdditionalHttpHeaders().get("ECR-APP"));
        // The login travels to the page as the token cookie.
        String cookie = CookieManager.getInstance().getCookie(Constants.BASE_URL);
        assertTrue(cookie, cookie.contains(prefs().getString("store_token", "?")));
        page.getWebChromeClient().onReceivedTitle(web, "批发商城");
        assertEquals("批发商城", text(home, R.id.toolbar_title));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) home.getView().findViewById(R.id.swipe_refresh);
        web.loadUrl("about:blank");
        pullToRefresh(refresh);
        assertEquals(Constants.BASE_URL + HOME, page.getLastLoadedUrl());
        assertTrue(page.wasClearCacheCalled());
        assertEquals(android.webkit.WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
        // The app's mark is on the user agent once, however often the page is loaded.
        assertEquals(2, web.getSettings().getUserAgentString().split("MQQBrowser").length);
        page.getWebViewClient().onPageFinished(web, Constants.BASE_URL + HOME);
        assertFalse(refresh.isRefreshing());

        // A link to a page the app has natively opens that screen; any other opens the web screen.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, Constants.BASE_URL + "Supplier/Product/List.aspx?cid=2"));
        Intent list = started();
        assertEquals(ProductListActivity.class.getName(), HomeUi.startedClass(list));
        assertEquals(2, list.getIntExtra("cid", 0));
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, Constants.BASE_URL + "Article/Detail.aspx?id=3"));
        Intent other = started();
        assertEquals(MerchantWebActivity.class.getName(), HomeUi.startedClass(other));
        assertEquals(Constants.BASE_URL + "Article/Detail.aspx?id=3", other.getStringExtra("merchant_url"));
        // A link that only runs script in the page opens nothing.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(web, "javascript:void(0);"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void backInTheHomePageGoesBackOnePageAndStaysInTheApp() {
        FirstHomeFragment home = openHome();
        ShadowWebView page = shadowOf(HomeUi.webView(home.getView()));
        // The home page has the keys, and the user has followed two links inside it.
        View x5 = home.getView().findViewById(R.id.web_view);
        x5.setFocusableInTouchMode(true);
        assertTrue(x5.requestFocus());
        page.pushEntryToHistory(Constants.BASE_URL + HOME);
        page.pushEntryToHistory(Constants.BASE_URL + "Zone/Notice.aspx");
        page.pushEntryToHistory(Constants.BASE_URL + "Zone/Notice.aspx?id=2");
        int backs = page.getGoBackInvocations();
        home.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(backs + 1, page.getGoBackInvocations());
        assertFalse("再按一次退出程序".equals(toast()));
    }

    @Test
    public void theHomePageJsBridgeCallsDoTheirWork() throws Exception {
        FirstHomeFragment home = openHome();
        WebView web = HomeUi.webView(home.getView());
        JsInterfaceListener js = (JsInterfaceListener) shadowOf(web).getJavascriptInterface("JsInterface");

        js.setTitle("春季订货会");
        HomeUi.idle(0);
        assertEquals("春季订货会", text(home, R.id.toolbar_title));
        assertEquals(prefs().getString("token", "?"), js.getToken());

        js.startLogin();
        assertEquals(LoginActivity.class.getName(), HomeUi.startedClass(started()));

        js.productSearch("香蕉");
        Intent search = started();
        assertEquals(ProductListActivity.class.getName(), HomeUi.startedClass(search));
        assertEquals("香蕉", search.getStringExtra("search"));
        js.productSearch("维C+钙片");
        assertEquals("维C+钙片", started().getStringExtra("search"));

        js.JsOpenGoodsFunction("{\"pid\":2,\"gid\":3,\"fkid\":1,\"pname\":\"广西芒果\",\"unit\":\"斤\",\"rule\":[]}");
        Intent goods = started();
        assertEquals(GoodsActivity.class.getName(), HomeUi.startedClass(goods));
        assertEquals(2, goods.getIntExtra("pid", 0));
        assertTrue(goods.getStringExtra("product_data").contains("广西芒果"));

        // The page has put a line into the cart: the badge follows the stand-in's count.
        Events events = new Events();
        change(s -> s.list("carts").add(Json.obj("Id", 9, "UserId", 1, "FKFlag", 2, "FKId", 1,
                "ProductId", 2, "GoodsId", 3, "Quantity", 3)));
        js.JsSpeedJoinFunction("1", "2", "3");
        assertTrue(waitFor(() -> HomeUi.tabTitles(home.getActivity()).contains("3"), WAIT));
        assertEquals(1, events.products.size());
        assertEquals(2, events.products.get(0).productId);
        events.stop();

        // Location: asked once per 2 s; the page function gets the place.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        js.JsStartLocationFunction("page.onLocation");
        HomeUi.idle(0);
        assertTrue(withText(dialog(), "定位中……") != null);
        AMapLocation place = HomeUi.place();
        place.setCity("上海市");
        place.setDistrict("浦东新区");
        place.setAdCode("310115");
        place.setAddress("世纪大道100号");
        locationListener(home).onLocationChanged(place);
        HomeUi.idle(0);
        assertNull(dialog());
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:") && call.contains("'page.onLocation'")
                && call.contains("\\u0022marsLat\\u0022:\\u002231.23\\u0022") && call.contains("浦东新区"));
    }

    @Test
    public void bridgeArgumentsThatCannotBeReadDoNothing() throws Exception {
        FirstHomeFragment home = openHome();
        WebView web = HomeUi.webView(home.getView());
        JsInterfaceListener js = (JsInterfaceListener) shadowOf(web).getJavascriptInterface("JsInterface");
        Events events = new Events();
        js.JsSpeedJoinFunction("", "x", "1");
        js.JsOpenGoodsFunction("");
        js.JsOpenGoodsFunction("不是商品");
        // Only the cart count is asked for again.
        assertTrue(waitFor(() -> !events.carts.isEmpty(), WAIT));
        assertTrue(events.products.isEmpty());
        assertNull(shadowOf(app()).getNextStartedActivity());
        events.stop();

        // A second location request within 2 s is dropped.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        js.JsStartLocationFunction("first");
        HomeUi.idle(0);
        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(12);
        failed.setErrorInfo("缺少定位权限");
        locationListener(home).onLocationChanged(failed);
        js.JsStartLocationFunction("second");
        HomeUi.idle(0);
        assertNull(dialog());
        assertTrue(toast().startsWith("定位失败：缺少定位权限"));
    }

    private static String text(FirstHomeFragment home, int id) {
        return ((TextView) home.getView().findViewById(id)).getText().toString();
    }

    /** The location service's callback of the fragment (the device's position comes through it). */
    private static AMapLocationListener locationListener(FirstHomeFragment home) throws Exception {
        Field field = FirstHomeFragment.class.getDeclaredField("mapLocationListener");
        field.setAccessible(true);
        return (AMapLocationListener) field.get(home);
    }

    /** Collects the cart and product events the bridge posts. */
    public static class Events {
        final List<UpdateProductEvent> products = new ArrayList<>();
        final List<ShoppingCartEvent> carts = new ArrayList<>();

        Events() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void on(UpdateProductEvent event) {
            products.add(event);
        }

        @Subscribe
        public void on(ShoppingCartEvent event) {
            carts.add(event);
        }

        void stop() {
            EventBus.getDefault().unregister(this);
        }
    }
}
