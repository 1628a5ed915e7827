/*
 * Robolectric tests of the product detail screen, which is launched with a Gson-serialized Product
 * in the product_data extra and, through openDetail, the pid extra as well. The tests check the
 * rendered prices, price tiers, gift and supplier, then act on the screen and read the results
 * back from server records: cart quantity, coupon receipts and favourites. One test registers the
 * test instance with EventBus to capture the UpdateProductEvent that adding to the cart posts.
 * Other tests cover a panic-sale discount, a guest viewing a multi-spec product, and the parameter
 * tab after the activity is recreated.
 */
package com.example.ecrbtb.catalog;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.detail.ParameterFragment;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.Json;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DetailTest {

    /**
     * Only ProductId and SupplierId are set on the Product, so the names and prices asserted later
     * are not in the intent and must come from what the screen loads.
     */
    static DetailActivity openDetail(int productId, int supplierId) {
        Product product = new Product();
        product.ProductId = productId;
        product.SupplierId = supplierId;
        Intent intent = new Intent(app(), DetailActivity.class);
        intent.putExtra("pid", productId);
        intent.putExtra("product_data", new Gson().toJson(product));
        return launch(DetailActivity.class, intent);
    }

    /**
     * The store has the product as a favourite when at least one favorites record matches both the
     * store id and the product id.
     */
    static boolean favourite(int storeId, int productId) {
        return !records("favorites", f -> Json.i(f, "StoreId") == storeId && Json.i(f, "ProductId") == productId).isEmpty();
    }

    /**
     * Set by onUpdate while this instance is registered with EventBus; it stays null if no event
     * arrives.
     */
    private UpdateProductEvent updated;

    @Subscribe
    public void onUpdate(UpdateProductEvent event) {
        updated = event;
    }

    @Test
    public void theDetailShowsPricesTiersGiftsAndSupplierAddsToCartAndTogglesTheFavourite() {
        CatalogUi.loginStore("yangguang");
        DetailActivity detail = openDetail(4, 2);
        View page = detail.getWindow().getDecorView();
        assertTrue(shows(page, "[自营]东北长粒香米"));
        assertTrue(shows(page, "¥68.00"));
        assertTrue(visibleTexts(page).containsAll(Arrays.asList("库存：有货", "销量：260", "粮油批发部", "自营",
                "单位换算：1件=4袋", "图文详情", "商品参数", "售后保障", "已收藏")));
        // The tier text places each quantity range with its price, each pair followed by two tab
        // characters, all in one string.
        assertTrue(shows(page, "1.0-19.0(袋)¥68.00\t\t20.0-49.0(袋)¥65.00\t\t≧50.0(袋)¥62.00\t\t"));
        assertTrue(shows(detail.findViewById(R.id.rv_gift), "环保购物袋 X2  （赠完为止）"));

        // the single spec's counter starts at what the cart holds (3); one more, then 加入购物车
        EventBus.getDefault().register(this);
        View row = CatalogUi.row((RecyclerView) detail.findViewById(R.id.rv_goods), 0);
        assertTrue(shows(row, "3"));
        click(row.findViewById(R.id.btn_count_add));
        click(detail.findViewById(R.id.tv_add_cart));
        assertTrue(toastShows("加入购物车成功"));
        // The counter started at 3 and one click made 4; the delta of 0 demands an exact double.
        assertEquals(4, CatalogUi.cartQuantity(1, 6), 0);
        assertEquals(4, updated.productNum, 0);
        assertEquals(4, updated.productId);
        EventBus.getDefault().unregister(this);

        // the supplier's coupon, received once already, can be received again
        tap(detail.findViewById(R.id.rv_coupon), "继续领取");
        assertTrue(toastShows("领取成功"));
        // Coupon 3 already had one receipt for store 1, so a successful receive makes two.
        assertEquals(2, records("couponReceives", r -> Json.i(r, "CouponId") == 3 && Json.i(r, "StoreId") == 1).size());

        // the favourite: off, then on again
        click(detail.findViewById(R.id.tv_collection));
        assertTrue(toastShows("取消收藏成功"));
        assertFalse(favourite(1, 4));
        assertTrue(visibleTexts(page).contains("收藏"));
        click(detail.findViewById(R.id.tv_collection));
        assertTrue(toastShows("商品收藏成功"));
        assertTrue(favourite(1, 4));
        assertTrue(visibleTexts(page).contains("已收藏"));
    }

    @Test
    public void aPanicSaleShowsItsPriceAndLimits() {
        CatalogUi.loginStore("yangguang");
        Product product = new Product();
        product.ProductId = 3;
        product.SupplierId = 1;
        // DiscountType and DiscountId select the sale the screen shows; no pid extra is set here,
        // unlike in openDetail.
        product.DiscountType = 2;
        product.DiscountId = 1;
        Intent intent = new Intent(app(), DetailActivity.class);
        intent.putExtra("product_data", new Gson().toJson(product));
        View page = launch(DetailActivity.class, intent).getWindow().getDecorView();
        assertTrue(shows(page, "抢购价  限购1~10箱"));
        assertTrue(visibleTexts(page).contains("¥49.00"));
    }

    @Test
    public void aMultiSpecProductOpensTheSpecSheetAndAGuestIsSentToLogIn() {
        // No login takes place, only the server and the settings are set up, so the screen treats
        // the user as a guest and offers 登录后购买.
        server();
        CatalogUi.loadConfigs();
        DetailActivity detail = openDetail(1, 1);
        View page = detail.getWindow().getDecorView();
        // With several specs, the price shows as a range from the cheapest spec to the dearest.
        assertTrue(shows(page, "¥25.00 ~ ¥48.00"));
        assertTrue(visibleTexts(page).containsAll(Arrays.asList("选择规格", "收藏", "登录后购买")));
        click(detail.findViewById(R.id.tv_spec));
        GoodsActivity goods = opened(GoodsActivity.class);
        // The spec button passes the product id on to the spec sheet as the pid extra.
        assertEquals(1, goods.getIntent().getIntExtra("pid", 0));
    }

    @Test
    public void theParameterTabIsFilledAgainWhenTheScreenIsRecreated() {
        CatalogUi.loginStore("yangguang");
        Product product = new Product();
        product.ProductId = 4;
        product.SupplierId = 2;
        Intent intent = new Intent(app(), DetailActivity.class).putExtra("product_data", new Gson().toJson(product));
        // setup drives the activity through create, start and resume, and the controller is kept
        // so that the same screen can later be recreated and destroyed.
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        assertTrue(shows(screen.get().getWindow().getDecorView(), "[自营]东北长粒香米"));

        // recreate destroys the activity and builds a new instance from the saved state; the
        // checks below run against that new instance.
        screen.recreate();
        View page = screen.get().getWindow().getDecorView();
        assertTrue(shows(page, "[自营]东北长粒香米"));
        tap(page, "商品参数");
        View parameters = shown(screen.get(), ParameterFragment.class).getView();
        assertTrue(shows(parameters, "基本参数"));
        assertTrue(visibleTexts(parameters).containsAll(Arrays.asList("产地", "东北", "净含量", "10kg")));
        // Finishes the lifecycle the controller started.
        screen.pause().stop().destroy();
    }
}
