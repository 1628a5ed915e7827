/*
 * Routes URLs, typically links tapped in the app's web pages, either to native screens or to
 * system mail, SMS and dialer intents, using the wrapped BaseActivity to start every screen.
 * handelWebUrl is the entry point: it decodes the URL, checks the protocol prefixes, then matches
 * the lowercased page path against known .aspx pages and dispatches to one of the start methods.
 * Main-tab pages go through handlerPostToBack, which brings up MainActivity and then, after a
 * delay, announces the wanted tab over EventBus. The other targets read their query parameters
 * through CommonUtils.getURLRequestParam into intent extras or product objects, and many are gated
 * on the login state held by the BaseBiz built in the constructor.
 */
package com.example.ecrbtb.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.event.FastOrderSelectedEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.arrears.ArrearsListActivity;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.coupon_list.CouponListActivity;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupListActivity;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderListActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity;
import com.example.ecrbtb.mvp.panic_buy.PanicBuyListActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderDetailActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderDetailActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WebActivityUtils {

    /**
     * Host activity used as the Context for every Intent and as the launcher and finisher for all
     * navigation in this class.
     */
    private BaseActivity mActivity;

    /**
     * Built from the same activity in the constructor and used here only for isLogin checks.
     */
    private BaseBiz mBaseBiz;

    public WebActivityUtils(BaseActivity activity) {
        this.mActivity = activity;

        mBaseBiz = new BaseBiz(mActivity);
    }

    /**
     * Returns true when the URL was handled natively, and false for a null or empty URL or an
     * unmatched page, so the caller keeps its own handling. Once a page pattern matches, it
     * returns true whether or not a screen actually opens, for example a product page without pid.
     */
    public boolean handelWebUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            try {//对url进行解码
                // A percent-encoded URL such as "tel%3A123" becomes "tel:123" here, so that the
                // prefix and path tests below see plain text.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } finally {
                // Routing sits in finally, so it still runs on the undecoded URL if decoding
                // raises UnsupportedEncodingException. The prefix tests are case-sensitive and
                // come before any lowercasing.
                if (url.startsWith("mailto:")) {//邮件
                    mActivity.startActivityWithAnimation(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                    return true;
                } else if (url.startsWith("smsto:")) {//短信
                    mActivity.startActivityWithAnimation(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else if (url.startsWith("tel:")) {//电话
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    mActivity.startActivityWithAnimation(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    return true;
                } else {
                    String lowerUrl = url.toLowerCase();
                    // Home pages match anywhere in the full lowercased URL, query included, unless
                    // it carries preview=1. For example "Default.aspx?p=3" lowercases to contain
                    // "default.aspx?p=" and switches to the Home tab, while
                    // "default.aspx?p=3&preview=1" falls through to the page checks below.
                    if (!lowerUrl.contains("preview=1") && (lowerUrl.contains("default2b.aspx?fkway=") || lowerUrl.contains("default.aspx?fkway=2") || lowerUrl.contains("default.aspx?p="))) {
                        handlerPostToBack(url, "Home");
                        return true;
                    }

                    // From here on, the tests use the lowercased result of getUrlPage, falling
                    // back to the whole lowercased URL when that returns null. handlerPostToBack
                    // and the start methods still receive the original decoded url so they can
                    // read its parameters.
                    String page = CommonUtils.getUrlPage(url);
                    if (page != null)
                        lowerUrl = page.toLowerCase();

                    // The first five pages are tabs of MainActivity, so they switch tabs instead
                    // of stacking a new screen. The tabTag strings passed here must match what
                    // TabSelectedEvent subscribers expect.
                    if (lowerUrl.contains("supplier/product/category.aspx")) {//产品分类
                        handlerPostToBack(url, "Category");
                        return true;
                    } else if (lowerUrl.contains("supplier/product/newnategory.aspx")) {//产品分类
                        handlerPostToBack(url, "NewCategory");
                        return true;
                    } else if (lowerUrl.contains("supplier/trade/oftenbuylist.aspx")) {//快速选货
                        handlerPostToBack(url, "FastOrder");
                        return true;
                    } else if (lowerUrl.contains("supplier/trade/cart.aspx")) {//进货车
                        handlerPostToBack(url, "Cart");
                        return true;
                    } else if (lowerUrl.contains("webstore/main.aspx")) {//商家中心
                        handlerPostToBack(url, "StoreCenter");
                        return true;
                    } else if (lowerUrl.contains("supplier/product/list.aspx")) {//产品列表
                        startProductList(url);
                        return true;
                    } else if (lowerUrl.contains("supplier/product/product.aspx")) {//产品详情
                        startProductDetail(url);
                        return true;
                    } else if (lowerUrl.contains("market/supplier/panicbuylist.aspx")) {//抢购列表
                        // Gated pages return true even when the user is not logged in, so the web
                        // view does not load the page itself and LoginActivity opens instead.
                        if (mBaseBiz.isLogin())
                            startPanicBuyList();
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("market/supplier/grouplist.aspx")) {//团购列表
                        if (mBaseBiz.isLogin())
                            startGroupList();
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("market/supplier/groupproduct.aspx")) {//团购详情
                        if (mBaseBiz.isLogin())
                            startGroupDetail(url);
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("market/supplier/presalelist.aspx")) {//预售列表
                        if (mBaseBiz.isLogin())
                            startPreSaleList();
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("market/supplier/presaleproduct.aspx")) {//预售详情
                        if (mBaseBiz.isLogin())
                            startPreSaleDetail(url);
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("market/supplier/coupons.aspx")) {//优惠券列表
                        if (mBaseBiz.isLogin())
                            startCouponList();
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("webstore/order/list.aspx")) {//我的订单
                        if (mBaseBiz.isLogin())
                            startSaleOrderList();
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("webstore/order/detail.aspx")) {//订单详情
                        // Order detail pages are not login-gated here; the target screen gets only
                        // the order number.
                        startSaleOrderDetail(url);
                        return true;
                    } else if (lowerUrl.contains("webstore/order/retreat.aspx")) {//退货单
                        if (mBaseBiz.isLogin())
                            startOrderRetreatList();
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("webstore/supplier/orderlist.aspx")) {//进货单
                        if (mBaseBiz.isLogin())
                            startOrderList();
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("webstore/supplier/orderinfo.aspx")) {//进货单详情
                        startBuyOrderDetail(url);
                        return true;
                    } else if (lowerUrl.contains("webstore/supplier/retreat.aspx")) {//我的退货单
                        if (mBaseBiz.isLogin())
                            startMyRetreatList();
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("webstore/supplier/arrears.aspx")) {//我的欠款单
                        if (mBaseBiz.isLogin())
                            startArrearsList();
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("webstore/supplier/grouporderlist.aspx")) {//我的抱团单
                        if (mBaseBiz.isLogin())
                            startGroupOrderList(url);
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("websupplier/main.aspx")) {//供应商中心
                        if (mBaseBiz.isLogin())
                            startSupplierMain();
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("websupplier/store/list.aspx")) {//我的商家
                        if (mBaseBiz.isLogin())
                            startStoreList();
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("websupplier/order/list.aspx")) {//我的订单
                        if (mBaseBiz.isLogin())
                            startSupplierOrderList();
                        else
                            startLogin();
                        return true;
                    } else if (lowerUrl.contains("websupplier/supplier/detail.aspx")) {//订单详情
                        startSupplierOrderDetail(url);
                        return true;
                    } else if (lowerUrl.contains("passport/login.aspx")) {//登录页
                        // The current activity is finished after LoginActivity starts, so backing
                        // out of login does not return to the web page that asked for it.
                        startLogin();
                        mActivity.finishActivityWithAnimaion();
                        return true;
                    } else if (lowerUrl.contains("info/infolist.aspx")) {//深度好文页
                        startInfoList();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Opens a URL in a new screen. Off-site http(s) URLs, the ones for which checkH5DomainByUrl
     * returns an empty result, go to an external viewer; everything else, including null and
     * non-http URLs, opens in MerchantWebActivity under the "merchant_url" extra.
     */
    public void startWebActivity(String url) {
        // 站外网页交给浏览器打开：MerchantWebActivity的JS接口能取登录token、发起支付，只给本站网页
        if (url != null && url.toLowerCase().startsWith("http") && StringUtils.isEmpty(CommonUtils.checkH5DomainByUrl(url))) {
            mActivity.startActivityWithAnimation(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        mActivity.startActivityWithAnimation(new Intent(mActivity, MerchantWebActivity.class).putExtra("merchant_url", url));
    }

    /**
     * Every tab switch takes this path. MainActivity is started first, and a MerchantWebActivity
     * host is finished so that back does not return to the web page. Any other host activity stays
     * on the back stack.
     */
    public void handlerPostToBack(final String url, final String tabTag) {
        Intent mIntent = new Intent(mActivity, MainActivity.class);
        mActivity.startActivityWithAnimation(mIntent);

        if (mActivity instanceof MerchantWebActivity) {
            mActivity.finishActivityWithAnimaion();
        }

        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread. Waiting 500 ms gives MainActivity time to come up,
        // because plain EventBus.post reaches only subscribers registered at the moment of
        // posting.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (null != tabTag && (tabTag.equals("Category") || tabTag.equals("NewCategory"))) {
                    Map<String, String> urlsMap = CommonUtils.getURLRequestParam(url);
                    int cid = 0;
                    // cid stays 0 when the parameter is missing or empty. For example
                    // "category.aspx?cid=12" posts CategorySelectedEvent(12, false), and the same
                    // cid on the NewCategory page posts (12, true).
                    if (urlsMap.containsKey("cid") && !StringUtils.isEmpty(urlsMap.get("cid"))) {
                        String temp = urlsMap.get("cid");
                        cid = Integer.parseInt(temp);
                    }
                    EventBus.getDefault().post(new CategorySelectedEvent(cid, tabTag.equals("NewCategory")));
                } else if (null != tabTag && tabTag.equals("FastOrder")) {
                    String page = CommonUtils.getUrlPage(url);
                    // Unlike the routing test in handelWebUrl, this endsWith compares the page as
                    // given, without lowercasing it first.
                    if (null != page && page.endsWith("oftenbuylist.aspx")) {
                        EventBus.getDefault().post(new FastOrderSelectedEvent());
                    }
                } else if (null != tabTag && tabTag.equals("Cart")) {
                    EventBus.getDefault().post(new UpdateCartEvent());
                }
                // Posted last and for every tag, including Home and StoreCenter, which get no
                // other event. The tab switch therefore follows the category, fast-order or cart
                // event.
                EventBus.getDefault().post(new TabSelectedEvent(tabTag));
            }
        }, 500);
    }

    /**
     * Only parameters that are present and non-empty become extras; absent ones leave the list
     * screen on its defaults. A non-numeric cid, sid, crid or promid makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void startProductList(String url) {
        Map<String, String> urlsMap = CommonUtils.getURLRequestParam(url);
        Intent mIntent = new Intent(mActivity, ProductListActivity.class);
        if (null != urlsMap && urlsMap.containsKey("cid") && !StringUtils.isEmpty(urlsMap.get("cid"))) {
            String temp = urlsMap.get("cid");
            mIntent.putExtra("cid", Integer.parseInt(temp));
        }

        if (null != urlsMap && urlsMap.containsKey("sid") && !StringUtils.isEmpty(urlsMap.get("sid"))) {
            String temp = urlsMap.get("sid");
            mIntent.putExtra("sid", Integer.parseInt(temp));
            // A sid marks the list as scoped to a supplier; supplier_flag is set only together
            // with sid.
            mIntent.putExtra("supplier_flag", true);
        }

        if (null != urlsMap && urlsMap.containsKey("crid") && !StringUtils.isEmpty(urlsMap.get("crid"))) {
            String temp = urlsMap.get("crid");
            // crid and promid fill the same "promid" extra. promid is read second, so it wins:
            // "crid=5&promid=9" passes 9.
            mIntent.putExtra("promid", Integer.parseInt(temp));
        }

        if (null != urlsMap && urlsMap.containsKey("promid") && !StringUtils.isEmpty(urlsMap.get("promid"))) {
            String temp = urlsMap.get("promid");
            mIntent.putExtra("promid", Integer.parseInt(temp));
        }

        // Only one search term is passed, chosen in the order search, then keyword, then sm. A key
        // that is present with an empty value still passes its value through.
        if (null != urlsMap && (urlsMap.containsKey("search") || urlsMap.containsKey("keyword") || urlsMap.containsKey("sm"))) {
            String temp = "";
            if (urlsMap.containsKey("search"))
                temp = urlsMap.get("search");
            else if (urlsMap.containsKey("keyword"))
                temp = urlsMap.get("keyword");
            else if (urlsMap.containsKey("sm"))
                temp = urlsMap.get("sm");
            mIntent.putExtra("search", temp);
        }

        mActivity.startActivityWithAnimation(mIntent);
    }

    public void startPanicBuyList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, PanicBuyListActivity.class));
    }

    public void startGroupList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, GroupListActivity.class));
    }

    /**
     * Missing or empty id, sid and g each default to 0 before they are copied into the
     * GroupProduct handed to the object overload.
     */
    public void startGroupDetail(String url) {
        Map<String, String> urlsMap = CommonUtils.getURLRequestParam(url);
        int id = 0;
        if (null != urlsMap && urlsMap.containsKey("id") && !StringUtils.isEmpty(urlsMap.get("id"))) {
            String temp = urlsMap.get("id");
            id = Integer.parseInt(temp);
        }

        int sid = 0;
        if (null != urlsMap && urlsMap.containsKey("sid") && !StringUtils.isEmpty(urlsMap.get("sid"))) {
            String temp = urlsMap.get("sid");
            sid = Integer.parseInt(temp);
        }

        int g = 0;
        if (null != urlsMap && urlsMap.containsKey("g") && !StringUtils.isEmpty(urlsMap.get("g"))) {
            String temp = urlsMap.get("g");
            g = Integer.parseInt(temp);
        }

        GroupProduct product = new GroupProduct();
        product.Id = id;
        product.FKFlag = 2;//供应商
        product.FKId = sid;
        product.GroupType = g;

        startGroupDetail(product);
    }

    public void startPreSaleList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, PreSaleListActivity.class));
    }

    /**
     * Same parsing as startGroupDetail but without a group type, so GroupType keeps whatever
     * default GroupProduct gives it.
     */
    public void startPreSaleDetail(String url) {
        Map<String, String> urlsMap = CommonUtils.getURLRequestParam(url);
        int id = 0;
        if (null != urlsMap && urlsMap.containsKey("id") && !StringUtils.isEmpty(urlsMap.get("id"))) {
            String temp = urlsMap.get("id");
            id = Integer.parseInt(temp);
        }

        int sid = 0;
        if (null != urlsMap && urlsMap.containsKey("sid") && !StringUtils.isEmpty(urlsMap.get("sid"))) {
            String temp = urlsMap.get("sid");
            sid = Integer.parseInt(temp);
        }

        GroupProduct product = new GroupProduct();
        product.Id = id;
        product.FKFlag = 2;//供应商
        product.FKId = sid;

        startPreSaleDetail(product);
    }

    public void startCouponList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, CouponListActivity.class));
    }

    public void startSaleOrderList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, SaleOrderListActivity.class));
    }

    public void startOrderRetreatList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, OrderRetreatListActivity.class));
    }

    public void startOrderList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, BuyOrderListActivity.class));
    }

    public void startMyRetreatList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, RetreatListActivity.class));
    }

    public void startArrearsList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, ArrearsListActivity.class));
    }

    /**
     * The flag extra is added only when the URL carries a non-empty flag; otherwise
     * GroupOrderListActivity falls back to its own default.
     */
    public void startGroupOrderList(String url) {
        Map<String, String> urlsMap = CommonUtils.getURLRequestParam(url);
        Intent mIntent = new Intent(mActivity, GroupOrderListActivity.class);
        if (null != urlsMap && urlsMap.containsKey("flag") && !StringUtils.isEmpty(urlsMap.get("flag"))) {
            String temp = urlsMap.get("flag");
            mIntent.putExtra("flag", Integer.parseInt(temp));
        }
        mActivity.startActivityWithAnimation(mIntent);
    }

    /**
     * Without a non-empty pid nothing is launched, even though handelWebUrl has already reported
     * the URL as handled.
     */
    public void startProductDetail(String url) {
        Map<String, String> urlsMap = CommonUtils.getURLRequestParam(url);
        if (null != urlsMap && urlsMap.containsKey("pid") && !StringUtils.isEmpty(urlsMap.get("pid"))) {
            Product product = new Product();
            String pid = urlsMap.get("pid");
            product.ProductId = Integer.parseInt(pid);

            if (null != urlsMap && urlsMap.containsKey("sid") && !StringUtils.isEmpty(urlsMap.get("sid"))) {
                String sid = urlsMap.get("sid");
                product.SupplierId = Integer.parseInt(sid);
            }

            // Discount parameters are applied only for a logged-in user. For a guest, DiscountType
            // and DiscountId keep Product's defaults, so the detail screen opens without the
            // discount context.
            if (mBaseBiz.isLogin()) {
                if (null != urlsMap && urlsMap.containsKey("DiscountType") && !StringUtils.isEmpty(urlsMap.get("DiscountType"))) {
                    String type = urlsMap.get("DiscountType");
                    product.DiscountType = Integer.parseInt(type);
                }

                if (null != urlsMap && urlsMap.containsKey("DiscountId") && !StringUtils.isEmpty(urlsMap.get("DiscountId"))) {
                    String id = urlsMap.get("DiscountId");
                    product.DiscountId = Integer.parseInt(id);
                }
            }

            startProductDetail(product);
        }
    }

    /**
     * The product id goes both as its own "pid" extra and inside the Gson JSON of the whole
     * Product under "product_data". The receiver has to parse that JSON back into a Product.
     */
    public void startProductDetail(Product product) {
        Intent mIntent = new Intent(mActivity, DetailActivity.class);
        mIntent.putExtra("pid", product.ProductId);
        mIntent.putExtra("product_data", new Gson().toJson(product));
        mActivity.startActivityWithAnimation(mIntent);
    }

    /**
     * Unlike the Product overloads, the GroupProduct object is put into the intent directly
     * instead of being serialized to JSON, so the extra must be read back with the matching
     * getter.
     */
    public void startGroupDetail(GroupProduct product) {
        Intent mIntent = new Intent(mActivity, GroupDetailActivity.class);
        mIntent.putExtra("product_data", product);
        mActivity.startActivityWithAnimation(mIntent);
    }

    public void startPreSaleDetail(GroupProduct product) {
        Intent mIntent = new Intent(mActivity, PreSaleDetailActivity.class);
        mIntent.putExtra("product_data", product);
        mActivity.startActivityWithAnimation(mIntent);
    }

    /**
     * Not reached from handelWebUrl; it opens the goods screen for a Product that another caller
     * already holds.
     */
    public void startGoods(Product product) {
        Intent mIntent = new Intent(mActivity, GoodsActivity.class);
        mIntent.putExtra("pid", product.ProductId);
        mIntent.putExtra("product_data", new Gson().toJson(product));
        mActivity.startActivityWithAnimation(mIntent);
        // Calling overridePendingTransition right after starting the activity replaces any
        // transition set by startActivityWithAnimation. The new screen then slides in with
        // bottom_enter while the current one stays still.
        mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
    }

    /**
     * order_num is taken as is and checked first; only when it is absent is oddNumber
     * Base64-decoded. When neither key is present, no screen opens. The buy-order and
     * supplier-order detail methods below follow the same rule.
     */
    public void startSaleOrderDetail(String url) {
        Map<String, String> urlsMap = CommonUtils.getURLRequestParam(url);
        if (null != urlsMap && (urlsMap.containsKey("order_num") || urlsMap.containsKey("oddNumber"))) {
            String order_num = "";
            if (urlsMap.containsKey("order_num"))
                order_num = urlsMap.get("order_num");
            else if (urlsMap.containsKey("oddNumber"))
                order_num = StringUtils.getBase64DecodeString(urlsMap.get("oddNumber"));
            Intent mIntent = new Intent(mActivity, SaleOrderDetailActivity.class);
            mIntent.putExtra("order_num", order_num);
            mActivity.startActivityWithAnimation(mIntent);
        }
    }

    /**
     * Same lookup as startSaleOrderDetail, but it opens the purchase-order detail screen.
     */
    public void startBuyOrderDetail(String url) {
        Map<String, String> urlsMap = CommonUtils.getURLRequestParam(url);
        if (null != urlsMap && (urlsMap.containsKey("order_num") || urlsMap.containsKey("oddNumber"))) {
            String order_num = "";
            if (urlsMap.containsKey("order_num"))
                order_num = urlsMap.get("order_num");
            else if (urlsMap.containsKey("oddNumber"))
                order_num = StringUtils.getBase64DecodeString(urlsMap.get("oddNumber"));
            Intent mIntent = new Intent(mActivity, BuyOrderDetailActivity.class);
            mIntent.putExtra("order_num", order_num);
            mActivity.startActivityWithAnimation(mIntent);
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the whole existing task, so SupplierMainActivity
     * becomes its root and back leaves the app instead of returning to buyer screens. The current
     * activity is also finished.
     */
    public void startSupplierMain() {
        Intent mIntent = new Intent(mActivity, SupplierMainActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivityWithAnimation(mIntent);
        mActivity.finishActivityWithAnimaion();
    }

    public void startStoreList() {
        Intent mIntent = new Intent(mActivity, StoreListActivity.class);
        // CLEAR_TOP reuses an existing StoreListActivity in the task and drops the screens above
        // it instead of stacking a second copy. The current activity is finished afterwards.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivityWithAnimation(mIntent);
        mActivity.finishActivityWithAnimaion();
    }

    public void startSupplierOrderList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, SupplierOrderListActivity.class));
    }

    /**
     * Order-number lookup as in startSaleOrderDetail; the result goes to
     * SupplierOrderDetailActivity.
     */
    public void startSupplierOrderDetail(String url) {
        Map<String, String> urlsMap = CommonUtils.getURLRequestParam(url);
        if (null != urlsMap && (urlsMap.containsKey("order_num") || urlsMap.containsKey("oddNumber"))) {
            String order_num = "";
            if (urlsMap.containsKey("order_num"))
                order_num = urlsMap.get("order_num");
            else if (urlsMap.containsKey("oddNumber"))
                order_num = StringUtils.getBase64DecodeString(urlsMap.get("oddNumber"));
            Intent mIntent = new Intent(mActivity, SupplierOrderDetailActivity.class);
            mIntent.putExtra("order_num", order_num);
            mActivity.startActivityWithAnimation(mIntent);
        }
    }

    /**
     * Only starts LoginActivity. Whether the calling screen stays open is left to the caller, as
     * the login-page branch of handelWebUrl shows.
     */
    public void startLogin() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, LoginActivity.class));
    }

    public void startInfoList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, InfoListActivity.class));
    }

}
