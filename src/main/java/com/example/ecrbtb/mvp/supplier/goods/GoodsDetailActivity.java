/*
 * Shows one supplier product's details and lets the user shelve or unshelve it, delete it, or open
 * an editor for it. The product comes first from the launching intent (JSON, Parcelable or just an
 * id) and is rendered at once. initData then requests the full record through
 * GoodsDetailPresenter; getGoodsResponse copies the result into the same mProduct and re-renders,
 * and getGoodsBannerData fills the picture banner. Shelf and delete successes update mProduct and
 * post UpdateGoodsListSuccessEvent. Two web views render the HTML introduction and after-sale
 * text, and script injected into them calls back into this activity when an image is tapped.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.event.UpdateGoodsSuccessEvent;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.merchant.view.MerchantWebView;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsDetailAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IGoodsDetailListener;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.presenter.GoodsDetailPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsDetailView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.animation.FlipExit.FlipVerticalExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.grasp.tint.SystemBarTintManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoodsDetailActivity extends BaseActivity implements IGoodsDetailView {

    /**
     * Assigned by GoodsDetailActivity$$ViewInjector, which is why these fields are
     * package-visible; its reset sets them all back to null.
     */
    Toolbar mToolbar;
    NestedScrollView mNestedScrollView;
    ConvenientBanner mBanner;
    TextView mTvStock;
    TextView mTvProductName;
    TextView mTvCategory;
    TextView mTvBrand;
    TextView mTvUnit;
    TextView mTvMultiUnit;
    TextView mTvBuyLimit;
    RecyclerView mRvGoods;
    TextView mTextEmptyIntroduction;
    MerchantWebView mWebViewIntroduction;
    TextView mTextEmptyAfterSale;
    MerchantWebView mWebViewAfterSale;
    CheckBox mCbShelves;
    LinearLayout mLayoutBottom;
    TextView mTvDelete;
    TextView mTvEdit;

    private GoodsDetailAdapter goodsAdapter;
    /**
     * Set when an image in either web view is tapped, and cleared by page starts and link clicks.
     * The delayed image handlers open the browser only if it is still set after 500 ms.
     */
    private boolean mIsClick = false;
    /**
     * src values of the img tags in the introduction HTML; openIntroductionImage pages through
     * this list, starting at the tapped image.
     */
    private ArrayList<String> introductionImgs;
    /**
     * src values of the img tags in the after-sale HTML, used the same way by openAfterSaleImage.
     */
    private ArrayList<String> aftersaleImgs;
    private GoodsDetailPresenter mPresenter;
    /**
     * Single product model shared by all rendering methods. It is assigned only in initIntent and
     * afterwards updated in place by the server callbacks.
     */
    private Product mProduct;
    /**
     * Chooses the editor opened from tv_edit: AddGoodsActivity when true, EditGoodsActivity
     * otherwise. It is set from eidtmode in getGoodsResponse and stays true until a response
     * arrives.
     */
    private boolean mIsMySelfProduct = true;
    /**
     * True once the banner has more than one page; onStart uses it to resume auto-turning only for
     * a banner that can turn.
     */
    private boolean mBannerCanTurn = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_detail;
    }

    /**
     * Renders whatever mProduct holds from initIntent, taking the category from its CategoryName;
     * getGoodsResponse later re-renders with the server's CategoryText.
     */
    @Override
    protected void initView(ViewDataBinding binding) {
        //Toolbar
        mToolbar.setTitle(getString(R.string.goods_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        //共享动画效果
        ViewCompat.setTransitionName(mBanner, getString(R.string.transition_image));
        ViewCompat.setTransitionName(mTvProductName, getString(R.string.transition_text));

        //recyclerview
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setSmoothScrollbarEnabled(true);// 设置平滑滚动
        mLayoutManager.setAutoMeasureEnabled(true);// 根据setMeasuredDimension()方法测量大小
        mRvGoods.setLayoutManager(mLayoutManager);
        mRvGoods.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.view_bg)));
        // With nested scrolling off and auto-measure on, the list lays out all its rows and the
        // outer NestedScrollView does the scrolling instead of the list scrolling inside the page.
        mRvGoods.setNestedScrollingEnabled(false);
        // Starts empty; initProductView fills it with mProduct.Goods_2 when that is non-null.
        goodsAdapter = new GoodsDetailAdapter(this, R.layout.item_goods_detail, new ArrayList<Goods>());
        mRvGoods.setAdapter(goodsAdapter);
        goodsAdapter.openLoadAnimation(1);
        goodsAdapter.isFirstOnly(false);
        // The adapter gets each spec row's price text from the presenter through this listener.
        goodsAdapter.setGoodsDetailListener(new IGoodsDetailListener() {
            @Override
            public String getGoodsPrice(Goods goods) {
                return mPresenter.getGoodsPrice(goods);
            }
        });

        //上架按钮
        mCbShelves.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //只有上下架状态发生变化时,才进行上下架操作
                if (mProduct.Shelved != (isChecked ? 1 : 0)) {
                    // initProductView calls setChecked to mirror mProduct.Shelved, which also
                    // fires this listener; the state then already matches, so no request is sent.
                    // Example: Shelved is 0 and the user checks the box: 0 != 1, so
                    // requestSetShelved(pid, 1) is sent. mProduct.Shelved changes only later, in
                    // setShelvedSuccess.
                    mPresenter.requestSetShelved(mProduct.ProductId, isChecked ? 1 : 0);
                }
            }
        });

        //ImageLoader初始化
        initImageLoader();

        // Before any response, the category text is the intent's CategoryName, or empty when
        // mProduct is null.
        initProductView(mProduct != null ? mProduct.CategoryName : "");

        //统计
        postPageVisit("GoodsDetail", mProduct != null && !StringUtils.isEmpty(mProduct.ProductName) ? mProduct.ProductName : getString(R.string.goods_detail), "ProductId=" + mProduct.ProductId);
    }


    /**
     * Resolves mProduct in three steps under the key product_data: first as a JSON string, then as
     * a Parcelable, and last as a blank Product carrying only pid. Malformed JSON is logged and
     * falls through to the next step.
     */
    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Defaults to 0 when the extra is missing, which leaves ProductId 0 in the fallback
        // Product.
        int pid = intent.getIntExtra("pid", 0);
        String productJson = intent.getStringExtra("product_data");
        try {
            if (!StringUtils.isEmpty(productJson)) {
                mProduct = new Gson().fromJson(productJson, Product.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // The order and return details pass the product itself (Parcelable), not its JSON.
        if (mProduct == null) {
            mProduct = intent.getParcelableExtra("product_data");
        }
        if (mProduct == null) {
            mProduct = new Product();
            mProduct.ProductId = pid;
        }

    }

    @Override
    protected void initData() {
        super.initData();
        // Only positive ids are requested, so a product built from a missing pid (0) is never
        // fetched. Also called from retryLoading and on UpdateGoodsSuccessEvent to refetch.
        if (mProduct != null && mProduct.ProductId > 0) {
            mPresenter.requestGoodsDetailData(mProduct.ProductId);
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();

        SystemBarTintManager barTintManager = new SystemBarTintManager(this);
        barTintManager.setStatusBarTintEnabled(true);
        barTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    /**
     * 商品详情数据显示
     */
    private void initProductView(String categoryText) {
        // Runs for the first render and after each detail response. Every text is set again from
        // mProduct, so repeated calls simply refresh the page. The category comes in as a
        // parameter because the two callers take it from different fields.
        if (mProduct != null) {
            if (!StringUtils.isEmpty(mProduct.ProductName)) {
                mTvProductName.setText(mProduct.ProductName);
            }
            mTvCategory.setText("商品目录：" + categoryText);
            mTvBrand.setText("商品品牌：" + (StringUtils.isEmpty(mProduct.BrandName) ? "" : mProduct.BrandName));
            mTvUnit.setText("单位：" + mProduct.Unit);
            // getUnitConversion builds the auxiliary-unit text from AuxiliaryUnits and the base
            // unit; an empty result hides the row.
            String multiUnit = CommonUtils.getUnitConversion(mProduct.AuxiliaryUnits, mProduct.Unit);
            mTvMultiUnit.setText("辅助单位：" + multiUnit);
            mTvMultiUnit.setVisibility(StringUtils.isEmpty(multiUnit) ? View.GONE : View.VISIBLE);
            mTvBuyLimit.setText("起订量：" + mPresenter.getBuyLimitRules(mProduct));
            // The minimum-order row shows only when a lower or upper limit is positive: lower 0
            // and upper 0 hides it, lower 5 shows it.
            mTvBuyLimit.setVisibility(mProduct.BuyLowerLimit > 0 ||
                    mProduct.BuyUpperLimit > 0 ? View.VISIBLE : View.GONE);
            // This fires the shelf listener, which sends nothing because the state already matches
            // mProduct.Shelved.
            mCbShelves.setChecked(mProduct.Shelved == 1);

            //规格
            if (mProduct.Goods_2 != null) {
                // A null spec list leaves the adapter's current rows in place.
                goodsAdapter.setNewData(mProduct.Goods_2);
            }

            //介绍
            initIntroduction();

            //售后
            initAfterSale();

            //隐藏
            initBottomBtn();

        }
    }

    /**
     * 底部修改删除控件隐藏控制,可见性
     */
    private void initBottomBtn() {
        // Delete is hidden here. Edit shows only for a product with Status 1 that is not shelved,
        // and only when checkAuthority allows "4" on 商品. Example: Status 1, Shelved 0, allowed:
        // edit and the bar show; after setShelvedSuccess(1) both hide. The bar hides whenever both
        // buttons are hidden.
        mTvDelete.setVisibility(View.GONE);
        mTvEdit.setVisibility(mProduct.Status == 1 && mProduct.Shelved != 1 &&
                mPresenter.checkAuthority("商品", "4") ? View.VISIBLE : View.GONE);
        mLayoutBottom.setVisibility(mTvDelete.getVisibility() == View.GONE
                && mTvEdit.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
    }

    /**
     * 商品介绍初始化
     */
    private void initIntroduction() {
        // Clears back history from the previous load, because this method runs again after each
        // detail response.
        mWebViewIntroduction.clearHistory();
        // An empty intro or the literal text "null" shows the placeholder instead of the web view.
        if (mProduct == null || TextUtils.isEmpty(mProduct.Intro) || TextUtils.equals(mProduct.Intro, "null")) {
            mTextEmptyIntroduction.setVisibility(View.VISIBLE);
            mWebViewIntroduction.setVisibility(View.GONE);
            return;
        }
        if (introductionImgs == null) {
            introductionImgs = new ArrayList<>();
        } else {
            introductionImgs.clear();
        }

        // Strips DEL (U+007F) characters before image matching and display; the cleaned text is
        // written back to mProduct.Intro, so the editor also receives it.
        mProduct.Intro = mProduct.Intro.replace("\u007f", "");

        // Collects the src of every img tag; this list replaces the one cleared above and is what
        // the image browser pages through.
        introductionImgs = CommonUtils.matchHtml(mProduct.Intro, "img", "src");
        // The wrapper fixes the viewport to the device width with zoom disabled and caps images at
        // 100% width so wide pictures fit the column. String.format is called with no arguments
        // only to turn %% into a single %.
        String html = String.format("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" /><meta name=\"keywords\" content=\"webview Android\" /><style>img{max-width:100%% !important;} </style></head><body>") + mProduct.Intro + "</body></html>";
        // Exposes this activity to page script as window.JsInterface; the script injected after
        // loading calls openIntroductionImage on it.
        mWebViewIntroduction.addJavascriptInterface(this, "JsInterface");
        mWebViewIntroduction.getSettings().setJavaScriptEnabled(true);
        mWebViewIntroduction.getSettings().setDefaultTextEncodingName("utf-8");
        mWebViewIntroduction.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebViewIntroduction.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebViewIntroduction.setVerticalScrollbarOverlay(false);
        mWebViewIntroduction.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebViewIntroduction.setHorizontalScrollbarOverlay(false);
        // These callbacks keep mIsClick in step: a new page start or a link click clears it, which
        // drops any pending image tap.
        mWebViewIntroduction.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                mIsClick = false;
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // After the content has loaded, the injected script gives every img an onclick
                // that passes its resolved src (this.src) to openIntroductionImage.
                super.onPageFinished(webView, s);
                //图片点击
                webView.loadUrl(
                        "javascript:(function(){"
                                + "var objs = document.getElementsByTagName(\"img\"); "
                                + "for(var i=0;i<objs.length;i++) "
                                + "{ "
                                + "     objs[i].onclick=function() "
                                + "{ "
                                + "            window.JsInterface.openIntroductionImage(this.src); "
                                + "        }"
                                + "   }"
                                + "})()");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                //点击连接
                mIsClick = false;
                // Each link is handed to startWebUrlOrActivity, and returning true stops the web
                // view from navigating itself, so it keeps showing the product HTML.
                startWebUrlOrActivity(s);
                return true;
            }
        });
        // Constants.BASE_URL resolves relative image and link paths in the intro; about:blank is
        // recorded as the history URL.
        mWebViewIntroduction.loadDataWithBaseURL(Constants.BASE_URL, html, "text/html",
                "utf-8", "about:blank");
        mWebViewIntroduction.setVisibility(View.VISIBLE);
        mTextEmptyIntroduction.setVisibility(View.GONE);
    }

    /**
     * 售后说明初始化
     */
    private void initAfterSale() {
        // Same steps as initIntroduction, applied to Guarantee, with taps routed to
        // openAfterSaleImage and aftersaleImgs.
        mWebViewAfterSale.clearHistory();
        //售后说明
        if (mProduct == null || TextUtils.isEmpty(mProduct.Guarantee) || TextUtils.equals(mProduct.Guarantee, "null")) {
            mTextEmptyAfterSale.setVisibility(View.VISIBLE);
            mWebViewAfterSale.setVisibility(View.GONE);
            return;
        }
        if (aftersaleImgs == null) {
            aftersaleImgs = new ArrayList<>();
        } else {
            aftersaleImgs.clear();
        }

        // Strips DEL characters and writes the cleaned text back to mProduct.Guarantee.
        mProduct.Guarantee = mProduct.Guarantee.replace("\u007f", "");

        aftersaleImgs = CommonUtils.matchHtml(mProduct.Guarantee, "img", "src");
        String html = String.format("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" /><meta name=\"keywords\" content=\"webview Android\" /><style>img{max-width:100%% !important;} </style></head><body>") + mProduct.Guarantee + "</body></html>";
        mWebViewAfterSale.addJavascriptInterface(this, "JsInterface");
        mWebViewAfterSale.getSettings().setJavaScriptEnabled(true);
        mWebViewAfterSale.getSettings().setDefaultTextEncodingName("utf-8");
        mWebViewAfterSale.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebViewAfterSale.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebViewAfterSale.setVerticalScrollbarOverlay(false);
        mWebViewAfterSale.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebViewAfterSale.setHorizontalScrollbarOverlay(false);
        mWebViewAfterSale.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                mIsClick = false;
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                //图片点击
                webView.loadUrl(
                        "javascript:(function(){"
                                + "var objs = document.getElementsByTagName(\"img\"); "
                                + "for(var i=0;i<objs.length;i++) "
                                + "{ "
                                + "     objs[i].onclick=function() "
                                + "{ "
                                + "            window.JsInterface.openAfterSaleImage(this.src); "
                                + "        }"
                                + "   }"
                                + "})()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                //点击连接
                mIsClick = false;
                startWebUrlOrActivity(s);
                return true;
            }
        });
        mWebViewAfterSale.loadDataWithBaseURL(Constants.BASE_URL, html, "text/html",
                "utf-8", "about:blank");
        mWebViewAfterSale.setVisibility(View.VISIBLE);
        mTextEmptyAfterSale.setVisibility(View.GONE);
    }

    /**
     * 商品介绍图片点击
     */
    @JavascriptInterface
    public void openIntroductionImage(final String imgSrc){
        // Called from the page script. The tap is only recorded here; the browser opens 500 ms
        // later, and only if no page start or link click has cleared mIsClick in the meantime. A
        // tap on an image wrapped in a link therefore follows the link instead.
        mIsClick = true;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mIsClick && !TextUtils.isEmpty(imgSrc)) {
                    if (introductionImgs == null){
                        introductionImgs = new ArrayList<>();
                    }
                    // If matching found no images, the tapped src alone becomes the list, so the
                    // browser always has at least one picture.
                    if (introductionImgs.isEmpty()){
                        introductionImgs.add(imgSrc);
                    }
                    // The start index is the tapped image's position, or 0 when it is absent. For
                    // [a, b, c] and a tap on b, curIndex is 1; for a src not in the list it stays
                    // 0.
                    int curIndex = 0;
                    for (int i = 0; i < introductionImgs.size(); i++) {
                        if (introductionImgs.get(i).equals(imgSrc)) {
                            curIndex = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                    intent.putStringArrayListExtra("images", introductionImgs);
                    intent.putExtra("position", curIndex);
                    startActivityWithAnimation(intent);
                }
            }
        },500);

    }

    /**
     * 售后说明图片点击
     */
    @JavascriptInterface
    public void openAfterSaleImage(final String imgSrc){
        // Same delayed flow as openIntroductionImage, over aftersaleImgs.
        mIsClick = true;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsClick && !TextUtils.isEmpty(imgSrc)) {
                    if (aftersaleImgs == null){
                        aftersaleImgs = new ArrayList<>();
                    }
                    if (aftersaleImgs.isEmpty()){
                        aftersaleImgs.add(imgSrc);
                    }
                    int curIndex = 0;
                    for (int i = 0; i < aftersaleImgs.size(); i++) {
                        if (aftersaleImgs.get(i).equals(imgSrc)) {
                            curIndex = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                    intent.putStringArrayListExtra("images", aftersaleImgs);
                    intent.putExtra("position", curIndex);
                    startActivityWithAnimation(intent);
                }
            }
        },500);
    }


    @Override
    protected BasePresenter initPresenter() {
        // The presenter receives this activity as its IGoodsDetailView; mPresenter is the field
        // that initView, initData and the listeners call.
        mPresenter = new GoodsDetailPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getGoodsDetailContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showNetErrorToast();
        // Network and server failures both switch to the error page; retryLoading then runs
        // initData again.
        showErrorPage();
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        showErrorPage();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        initData();
    }

    @Override
    public void getGoodsResponse(GoodsResponse goodsResponse) {
        // Copies the response field by field into the existing mProduct, so any field not set here
        // keeps its value from the intent. Mode is stored as text, and IsPurchase is true for any
        // non-zero purchasepower.
        mProduct.Id = goodsResponse.id;
        mProduct.ProductId = goodsResponse.pid;
        mProduct.FKId = goodsResponse.fkid;
        mProduct.FKFlag = goodsResponse.fkflag;
        mProduct.ProductName = goodsResponse.productname;
        mProduct.ProductCode = goodsResponse.productcode;
        mProduct.CategoryId = goodsResponse.categoryid;
        mProduct.CategoryName = goodsResponse.categoryname;
        mProduct.BarCode = goodsResponse.barcode;
        mProduct.Unit = goodsResponse.unit;
        mProduct.Weight = goodsResponse.weight;
        mProduct.Intro = goodsResponse.intro;
        mProduct.Shelved = goodsResponse.Shelved;
        mProduct.Status = goodsResponse.Status;
        mProduct.Stock = goodsResponse.stock;
        mProduct.VirtualStock = goodsResponse.virtualstock;
        mProduct.Sells = goodsResponse.sells;
        mProduct.BrandId = goodsResponse.brandid;
        mProduct.BrandName = goodsResponse.brandname;
        mProduct.SaleMode = goodsResponse.salemode;
        mProduct.TypeId = goodsResponse.typeid;
        mProduct.Deductrate = goodsResponse.deductrate;
        mProduct.Mode = String.valueOf(goodsResponse.Mode);
        mProduct.Price = goodsResponse.price;
        mProduct.IsPurchase = goodsResponse.purchasepower != 0;
        mProduct.BuyLowerLimit = goodsResponse.BuyLowerLimit;
        mProduct.BuyUpperLimit = goodsResponse.BuyUpperLimit;
        mProduct.Guarantee = goodsResponse.Guarantee;

        // Joins the non-empty picture paths with commas, choosing the separator by list position:
        // "a", "", "c" gives "a,c". With no Pics, the result is an empty string.
        StringBuffer picPaths = new StringBuffer();
        if (goodsResponse.Pics != null) {
            int size = goodsResponse.Pics.size();
            for (int j = 0; j < size; j++) {
                GoodsPicture goodsPic = goodsResponse.Pics.get(j);
                if (!TextUtils.isEmpty(goodsPic.VirtualPath)) {
                    picPaths.append(goodsPic.VirtualPath + (j == size - 1 ? "" : ","));
                }
            }
        }
        mProduct.Pics = picPaths.toString();

        mProduct.AuxiliaryUnits = goodsResponse.AuxiliaryUnit;
        mProduct.Goods_2 = goodsResponse.Goods;
        // eidtmode 1 selects AddGoodsActivity for editing; any other value selects
        // EditGoodsActivity.
        if (goodsResponse.eidtmode == 1) {
            mIsMySelfProduct = true;
        } else {
            mIsMySelfProduct = false;
        }

        // Shows supplierrealstock with the 总库存 label on a second line.
        mTvStock.setText(goodsResponse.supplierrealstock+"\n总库存");

        // Re-renders with the response's CategoryText rather than CategoryName.
        initProductView(goodsResponse.CategoryText);

    }

    @Override
    public void getGoodsBannerData(final ArrayList<String> bannerList) {
        // Pages use NetworkImageHolderView with item_banner_image; a tap opens the image browser
        // over the whole list at the tapped position.
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View view) {
                return new NetworkImageHolderView(view);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner_image;
            }
        }, bannerList)
                .setPageIndicator(new int[]{R.drawable.page_indicator, R.drawable.page_indicator_focused})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("images", bannerList);
                        intent.putExtra("position", position);
                        startActivityWithAnimation(intent);
                    }
                });
        // Auto-turns every 5000 ms only when there is more than one page, so a single picture
        // never turns; the flag is kept for onStart.
        mBannerCanTurn = bannerList.size() > 1;
        if (mBannerCanTurn) {
            mBanner.startTurning(5000);
        }
    }

    @Override
    public void setShelvedSuccess(int shelved) {
        // The new shelf value is stored before initBottomBtn so the edit button reflects it;
        // shelving (1) hides edit. The event is posted for goods-list subscribers.
        mProduct.Shelved = shelved;
        showMessage(shelved == 0 ? "下架成功" : "上架成功");
        initBottomBtn();
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
    }

    @Override
    public void setStatusSuccess(int status) {
        // The 2000 ms delay keeps the page and its toast visible before the activity closes.
        mProduct.Status = status;
        showMessage("删除成功");
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        },2000);
    }

    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }


    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopTurning in onStop, so the banner turns only while the page is visible
        // and has more than one picture.
        if (mBannerCanTurn) {
            mBanner.startTurning(5000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBanner.stopTurning();
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }


    /**
     * 图片加载缓存初始化
     */
    private void initImageLoader() {
        // Images with an empty uri show ic_empty; both memory and disk caching are on.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Sets lower thread priority, keeps one cached size per image in memory, uses MD5 disk
        // file names, and runs LIFO so the most recently requested image loads first. It
        // configures the shared ImageLoader instance.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Reached through the click listeners the view injector sets on tv_delete and tv_edit.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete://删除
                final MaterialDialog dialog = new MaterialDialog(mContext);
                // The first button listener belongs to 取消 and only closes the dialog; the second
                // closes it and requests status -1, whose success arrives in setStatusSuccess.
                dialog.btnNum(2)
                        .title("温馨提示")
                        .btnText("取消", "确定")
                        .content("你确定要删除该商品吗?")
                        .showAnim(new FlipVerticalSwingEnter())
                        .dismissAnim(new FlipVerticalExit())
                        .show();
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        mPresenter.requestSetStatus(mProduct.ProductId, -1);
                    }
                });
                break;
            case R.id.tv_edit://编辑
                Intent intent;
                if (mIsMySelfProduct) {
                    intent = new Intent(mContext, AddGoodsActivity.class);
                } else {
                    intent = new Intent(mContext, EditGoodsActivity.class);
                }
                // Passes pid and the JSON of mProduct under the same keys initIntent reads.
                intent.putExtra("pid", mProduct.ProductId);
                intent.putExtra("product_data", new Gson().toJson(mProduct));
                startActivityWithAnimation(intent);
                break;
        }
    }

    @Subscribe
    public void onReceiveMessage(UpdateGoodsSuccessEvent event) {
        // Refetches the product after an UpdateGoodsSuccessEvent is received.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each web view is blanked, its cache and history are cleared, and it is removed from its
        // parent before destroy, so it is no longer in the view tree when torn down.
        if (mWebViewIntroduction != null) {
            mWebViewIntroduction.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebViewIntroduction.clearCache(true);
            mWebViewIntroduction.clearHistory();
            ((ViewGroup) mWebViewIntroduction.getParent()).removeView(mWebViewIntroduction);
            mWebViewIntroduction.destroy();
        }
        if (mWebViewAfterSale != null) {
            mWebViewAfterSale.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebViewAfterSale.clearCache(true);
            mWebViewAfterSale.clearHistory();
            ((ViewGroup) mWebViewAfterSale.getParent()).removeView(mWebViewAfterSale);
            mWebViewAfterSale.destroy();
        }
        // Plays bottom_exit as the closing transition.
        overridePendingTransition(R.anim.bottom_exit,0);
    }
}
