/*
 * Shows one pre-sale product: its banner, its name with the promotion title, earnest and price
 * range, delivery note, countdown, spec rows, supplier row and parameter pages, with actions to
 * favorite, share, open the shop and buy. The product first comes from the "product_data" intent
 * extra. initData then asks the presenter for details, and the presenter calls back
 * getGroupProductData, which swaps in the server copy, requests the spec rows and redraws through
 * initProductView. getGroupGoodsData fills the spec adapter, and getGroupIsLimit settles the buy
 * button. The end of the countdown, a login change or a submitted order reloads everything through
 * initDetailData.
 */
package com.example.ecrbtb.mvp.pre_sale;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.GroupOrderSubmitSuccessEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.UpdatePreSaleSuccessEvent;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.group_list.GroupOrderActivity;
import com.example.ecrbtb.mvp.group_list.adapter.GroupParamPagerAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.pre_sale.adapter.PreSaleGoodsAdapter;
import com.example.ecrbtb.mvp.pre_sale.presenter.PreSaleDetailPresenter;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleDetailView;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.OnekeyShareUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.grasp.tint.SystemBarTintManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预售详情页
 */
public class PreSaleDetailActivity extends BaseActivity implements IPreSaleDetailView {

    /**
     * The view fields from here to mTvPay are package-private so
     * PreSaleDetailActivity$$ViewInjector can assign them. They are null before inject and after
     * reset.
     */
    Toolbar mToolbar;
    TextView mToolbarTitle;

    ConvenientBanner mBanner;
    TextView mTvName;
    TextView mTvPreSale;
    TextView mTvStartTime;
    LinearLayout mLayoutEarnest;
    TextView mTvEarnest;
    TextView mTvPrice;
    TextView mTvPrePrice;
    TextView mTvDeliveryTime;
    LinearLayout mLayoutDeliveryTime;
    TextView mTvUnitConvert;
    TextView mTvSpec;
    RecyclerView mRvRules;
    LinearLayout mLayoutSupplierInfo;
    TextView mTvSupplierName;
    TextView mTvSettleType;
    NestedScrollView mNestedScrollView;
    TabLayout mTabParam;
    CustomViewPager mViewPagerParam;
    TextView mTvCollection;
    TextView mTvMorePreSale;
    TextView mTvPay;


    private PreSaleDetailPresenter mPresenter;
    /**
     * Holds the intent copy first and the server copy after getGroupProductData. Its GroupStatus
     * drives the countdown, the buy button and the purchase checks: 0 means ended, 1 means not yet
     * started, and any other value lets buying go ahead.
     */
    private GroupProduct mGroupProduct;
    /**
     * Rebuilt from mGroupProduct whenever that is replaced. onClick reads its SupplierId for the
     * shop buttons.
     */
    private Product mProduct;

    /**
     * At most one countdown lives at a time, because startCountDown cancels the old one before it
     * makes a new one and onDestroy cancels the last one.
     */
    private CountDownView countDownView;

    private PreSaleGoodsAdapter mGoodsAdapter;
    /**
     * The unit-conversion line appears only when this list holds more than one unit.
     */
    private List<AuxiliaryUnit> mAuxiliaryUnits;
    private List<GroupPriceRule> mGroupPriceRules;

    private CoreConfig mCoreConfig;
    private WebSite webSite;

    /**
     * Becomes true only once a banner with more than one image is set, so onStart does not rotate
     * an empty or single-image banner.
     */
    private boolean mBannerTurnable;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_presale_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(ViewDataBinding binding) {

        // Read once here. getGroupProductData shows the supplier row only when
        // mCoreConfig.ShowSeller is true, and a null config hides the row.
        mCoreConfig = MyApplication.getInstance().getCoreConfig();
        webSite = MyApplication.getInstance().getWebSite();

        //若设置了tansitionName,必须调用set方法才能出现动画效果
        ViewCompat.setTransitionName(mBanner, getString(R.string.transition_image));
        ViewCompat.setTransitionName(mTvName, getString(R.string.transition_text));

        // ImageLoader must be set up before the banner starts loading network images.
        initImageLoader();

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        mRvRules.setLayoutManager(new LinearLayoutManager(this));
        mGoodsAdapter = new PreSaleGoodsAdapter(this, R.layout.item_detail_rules, new ArrayList<GroupGoods>());
        mRvRules.setAdapter(mGoodsAdapter);
        // The adapter calls back for each row's price and rule text. The price comes from the
        // presenter and is also written to goods.SalesPrice, so the row object carries the price
        // that was shown.
        mGoodsAdapter.setGroupGoodsAdapterListener(new PreSaleGoodsAdapter.IPreSaleGoodsAdapter() {
            @Override
            public double getGroupGoodsPrice(GroupGoods goods) {
                double price = mPresenter.getGroupGoodsPrice(goods);
                goods.SalesPrice = price;
                return price;
            }

            @Override
            public String getGroupGoodsPriceRules(GroupGoods goods) {
                // Reads mGroupProduct at call time, so rows drawn after getGroupProductData use
                // the server copy's unit.
                return mPresenter.getGoodsPriceRules(goods, mGroupProduct.Unit);
            }
        });

        // The adapter gets the intent copy now and is handed the server copy again in
        // getGroupProductData.
        mGoodsAdapter.setGroupProduct(mGroupProduct);

        mTabParam.addTab(mTabParam.newTab());
        mTabParam.addTab(mTabParam.newTab());
        mViewPagerParam.setAdapter(new GroupParamPagerAdapter(getSupportFragmentManager(), mGroupProduct));
        // A limit of 3 keeps up to three pages on each side of the current one alive, so the
        // parameter fragments are not rebuilt on a swipe.
        mViewPagerParam.setOffscreenPageLimit(3);
        mViewPagerParam.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // resetHeight is called with the newly selected position on each page change.
                mViewPagerParam.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTabParam.setupWithViewPager(mViewPagerParam);

        // setFlags replaces all paint flags, so anti-aliasing is set again together with
        // strike-through. The struck price is the regular sales price shown beside the pre-sale
        // price.
        mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Fills the views from the intent copy right away. getGroupProductData runs this again
        // with the server data.
        initProductView();
    }

    private void initProductView() {
        if (mGroupProduct != null) {
            mToolbarTitle.setText(mGroupProduct.ProductName);
            // The name and promotion title are joined, with null or empty parts treated as "". The
            // base color covers the whole text, and the highlight covers the title from
            // ProductName's length to the end. Example: name "Tea" and title "Sale" give
            // "TeaSale", with the highlight on characters 3 to 7.
            String name = (!StringUtils.isEmpty(mGroupProduct.ProductName) ? mGroupProduct.ProductName : "")
                    + (!StringUtils.isEmpty(mGroupProduct.PromotionTitle) ? mGroupProduct.PromotionTitle : "");
            SpannableString ss = new SpannableString(name);
            // When both parts are empty, the text is set with no spans.
            if (ss.length() > 0) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!StringUtils.isEmpty(mGroupProduct.PromotionTitle)) {
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), StringUtils.isEmpty(mGroupProduct.ProductName) ? 0 : mGroupProduct.ProductName.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mTvName.setText(ss);
            mTvEarnest.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.Earnest));
            mTvPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.SalesPrice));
            // Exact double comparison: equal bounds show one price, otherwise a range of the form
            // ¥min ~ ¥max.
            if (mGroupProduct.MinPrice == mGroupProduct.MaxPrice) {
                mTvPrePrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.MinPrice));
            } else {
                mTvPrePrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.MinPrice) + " ~ ¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.MaxPrice));
            }
            mTvDeliveryTime.setText(mGroupProduct.Remark);
            // The earnest row appears only for GroupType 2.
            mLayoutEarnest.setVisibility(mGroupProduct.GroupType == 2 ? View.VISIBLE : View.GONE);
            mLayoutDeliveryTime.setVisibility(StringUtils.isEmpty(mGroupProduct.Remark) ? View.GONE : View.VISIBLE);

            // A status above 0 starts a ticking countdown in mTvStartTime. Status 0 shows
            // StatusContent instead, and an empty StatusContent leaves the view's earlier text in
            // place.
            if (mGroupProduct.GroupStatus > 0) {
                startCountDown();
            } else if (!StringUtils.isEmpty(mGroupProduct.StatusContent)) {
                mTvStartTime.setText(mGroupProduct.StatusContent);
            }
            if (mAuxiliaryUnits != null && mAuxiliaryUnits.size() > 1) {
                // A product without a unit falls back to "件" for the conversion text.
                String unit = CommonUtils.getUnitConversion(mAuxiliaryUnits, StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit);
                mTvUnitConvert.setText("单位换算：" + unit);
                mTvUnitConvert.setVisibility(View.VISIBLE);
            } else {
                mTvUnitConvert.setText("");
                mTvUnitConvert.setVisibility(View.GONE);
            }

            // Any positive FavoriteId counts as already favorited, and zero or negative counts as
            // not favorited.
            if (mGroupProduct.FavoriteId > 0) {
                mIsCollection = true;
            } else {
                mIsCollection = false;
            }

            Drawable drawable = getResources().getDrawable(mIsCollection ? R.mipmap.ic_collected : R.mipmap.ic_collection);
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvCollection.setCompoundDrawables(null, drawable, null, null);

            initPayStatus();
        }
    }

    /**
     * Sets the buy button's look in this order: ended, not started, not logged in, no permission
     * to buy. If none of these applies, it asks the presenter about purchase limits, whose answer
     * returns through getGroupIsLimit into initGroupStatus. Ended and not-started stay clickable
     * so that onClick can show a toast with the reason.
     */
    private void initPayStatus() {
        if (mGroupProduct.GroupStatus == 0) {
            mTvPay.setText("已结束");
            mTvPay.setTextColor(getResources().getColor(R.color.text_gray));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvPay.setClickable(true);
        } else if (mGroupProduct.GroupStatus == 1) {
            mTvPay.setText("即将开始");
            mTvPay.setTextColor(getResources().getColor(R.color.white));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvPay.setClickable(true);
        } else {
            if (!mPresenter.isLogin()) {
                mTvPay.setText(getString(R.string.not_login));
                mTvPay.setTextColor(getResources().getColor(R.color.white));
                mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
                mTvPay.setClickable(true);
            } else {
                if (!mPresenter.isCanBuy(mGroupProduct)) {
                    mTvPay.setText(getString(R.string.no_authority_purchase));
                    mTvPay.setTextColor(getResources().getColor(R.color.text_gray));
                    mTvPay.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
                    // With clickable false, taps on the button no longer reach onClick, so no
                    // order can start from here.
                    mTvPay.setClickable(false);
                } else {
                    mPresenter.isLimit(mGroupProduct);
                }
            }
        }
    }

    /**
     * Final state of the buy button once the limit check has answered: limited turns it grey and
     * disables it, otherwise it reads "立即购买" and stays active.
     */
    private void initGroupStatus(boolean isLimit) {
        if (isLimit) {
            mTvPay.setText(getString(R.string.amount_of_purchase));
            mTvPay.setTextColor(getResources().getColor(R.color.text_gray));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvPay.setClickable(false);
        } else {
            mTvPay.setText("立即购买");
            mTvPay.setTextColor(getResources().getColor(R.color.white));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvPay.setClickable(true);
        }
    }

    /**
     * Every reload goes through here: initData, retry, countdown end, login change and submitted
     * order. Nothing is requested when no product came in the intent.
     */
    private void initDetailData() {
        if (mGroupProduct != null) {
            mPresenter.requestDetailData(mGroupProduct);
        }
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);

        // Without the extra, mGroupProduct stays null, so initProductView and initDetailData do
        // nothing.
        if (intent.hasExtra("product_data")) {
            mGroupProduct = intent.getParcelableExtra("product_data");
            mProduct = getProductByGroupProduct(mGroupProduct);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        initDetailData();
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();

        // Tints the status bar with the primary color on top of whatever the base class sets up.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);//通知栏所需颜色
    }

    @Override
    protected BasePresenter initPresenter() {
        // The concrete presenter is kept in its own field so the activity can call its pre-sale
        // methods. The returned reference is the same object.
        mPresenter = new PreSaleDetailPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getPreSaleDetailContext() {
        return mContext;
    }


    @Override
    public void showNetError() {
        // Both error callbacks show a toast and then the error page, from which retryLoading
        // reloads the details.
        showNetErrorToast();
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
        // A retry repeats the full detail request for the current mGroupProduct.
        initDetailData();
    }

    @Override
    public void getGroupProductData(GroupDetailResponse result) {
        // Only the first GroupProduct in the response is used. When the list is null or empty, the
        // current mGroupProduct is kept and no spec rows are requested.
        if (result.GroupProduct != null && !result.GroupProduct.isEmpty()) {
            mGroupProduct = result.GroupProduct.get(0);
            mProduct = getProductByGroupProduct(mGroupProduct);

            mPresenter.rquestGoodsData(mGroupProduct);
        }
        if (result.Pics != null && !result.Pics.isEmpty()) {
            // Without pictures, the banner set earlier (if any) stays as it is.
            setGroupProductBanner(mPresenter.getGroupProductBanner(result.Pics));
        }
        mAuxiliaryUnits = result.AuxiliaryUnit;
        mGroupPriceRules = result.Pricerules;

        // The adapter gets the new units and the server copy before initProductView redraws
        // anything.
        if (mGoodsAdapter != null) {
            mGoodsAdapter.setAuxiliaryUnits(result.AuxiliaryUnit);
            mGoodsAdapter.setGroupProduct(mGroupProduct);
        }

        mTvSupplierName.setText(result.ShopName);
        // SettleType 1 labels the supplier "自营", and any other value leaves the label empty.
        mTvSettleType.setText(result.SettleType == 1 ? "自营" : "");
        mLayoutSupplierInfo.setVisibility(mCoreConfig != null && mCoreConfig.ShowSeller ? View.VISIBLE : View.GONE);

        // Redraws with the server copy, which also recomputes the countdown and the buy button.
        initProductView();

        postPageVisit("BookDetail", mGroupProduct.ProductName, "GroupId=" + mGroupProduct.ProductId);

        // The parameter pages receive the updated product through EventBus, since their pager
        // adapter was built with the intent copy.
        EventBus.getDefault().post(new GroupProductParameterEvent(mGroupProduct));
    }


    @Override
    public void getGroupGoodsData(List<GroupGoods> goodsList, boolean isSpec) {
        // A null or empty list keeps the current rows. A non-empty list replaces them and scrolls
        // the page back to the top.
        if (goodsList != null && !goodsList.isEmpty()) {
            mGoodsAdapter.setNewData(goodsList);
            mNestedScrollView.smoothScrollTo(0, 0);
        }

        mTvSpec.setVisibility(isSpec ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getGroupIsLimit(boolean isLimit) {
        initGroupStatus(isLimit);
    }


    /**
     * 轮播图
     */
    public void setGroupProductBanner(final ArrayList<String> bannerList) {
        // Each page is a NetworkImageHolderView inflated from item_banner_image. A tap opens
        // ImageBrowseActivity with the whole list and the index that was tapped.
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new NetworkImageHolderView(itemView);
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
        // A single image does not rotate. With more than one, pages turn every 5000 ms until
        // onStop, and again from onStart.
        mBannerTurnable = bannerList.size() > 1;
        if (bannerList.size() > 1) {
            mBanner.startTurning(5000);
        }
    }

    /**
     * Counts down from now to BeginTime when the status is 1, and to EndTime for other statuses,
     * ticking every 1000 and writing into mTvStartTime.
     */
    public void startCountDown() {
        if (countDownView != null) {
            countDownView.cancel();
        }

        String startDate = DateUtils.getCurrentDateAndTime();
        String endDate = DateUtils.dateToString4(mGroupProduct.GroupStatus == 1 ? mGroupProduct.BeginTime : mGroupProduct.EndTime);
        long time = DateUtils.getDateTimeDistance(startDate, endDate);

        countDownView = new CountDownView(time, 1000, mTvStartTime);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long time) {
                // Builds "剩余", the formatted time left, then "开售" before opening or "结束" before
                // closing.
                String text = "剩余" + DateUtils.getTimeExpend(time) + (mGroupProduct.GroupStatus == 1 ? "开售" : "结束");
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 找到所有数字的位置
                Pattern pattern = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
                Matcher matcher = pattern.matcher(text);
                int end = 0;
                while (matcher.find()) {
                    String s = matcher.group();
                    int start = text.indexOf(s, end);
                    end = start + s.length();
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return ss;
            }

            @Override
            public void onTimerFinishe() {
                // When the countdown ends, the details are reloaded, so a new status can restart
                // the countdown or change the buy button.
                initDetailData();
            }
        });
        // When the target time has already passed, start() is skipped and no countdown begins.
        if (time > 0) {
            countDownView.start();
        }
    }

    /**
     * GroupProduct to Product
     */
    private Product getProductByGroupProduct(GroupProduct groupProduct) {
        // A null input gives an empty Product rather than null. SupplierId is filled from FKId,
        // and ProductNum from ActualQuantity.
        Product product = new Product();
        if (groupProduct != null) {
            product.Id = groupProduct.ProductId;
            product.SupplierId = groupProduct.FKId;
            product.FKId = groupProduct.FKId;
            product.FKFlag = groupProduct.FKFlag;
            product.ProductId = groupProduct.ProductId;
            product.ProductName = groupProduct.ProductName;
            product.DefaultPic = groupProduct.DefaultPic;
            product.Unit = groupProduct.Unit;
            product.Intro = groupProduct.Intro;
            product.BrandName = groupProduct.brandname;
            product.BarCode = groupProduct.barcode;
            product.Stock = groupProduct.Stock;
            product.FavoriteId = groupProduct.FavoriteId;
            product.Weight = groupProduct.weight;
            product.SalesPrice = groupProduct.SalesPrice;
            product.MinPrice = groupProduct.MinPrice;
            product.MaxPrice = groupProduct.MaxPrice;
            product.ProductNum = groupProduct.ActualQuantity;
            product.Status = groupProduct.Status;
        }
        return product;
    }


    @Override
    public void showLoadingPage() {
        // Page state codes passed to showPageState: 0 normal, 1 loading, 2 error.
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
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("加载中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }


    @Override
    public void confirmGroupOrder(GroupOrder order) {
        // The loading dialog opened for the order submission is closed before the order
        // confirmation page opens with the returned order.
        dismissLoadingDialog();
        Intent intent = new Intent(this, GroupOrderActivity.class);
        intent.putExtra("order_data", order);
        startActivityWithAnimation(intent);
    }

    @Override
    public void showResponseError(String msg) {
        dismissLoadingDialog();
        showToast(msg);
    }

    private boolean mIsCollection = false;

    /**
     * result is the server reply as text. Any "-" means failure, and "-11" in particular opens the
     * login screen. Otherwise it is parsed as an integer, where a positive value is success and
     * anything else is a failed favorite or unfavorite.
     */
    @Override
    public void showCollectionResult(String result, boolean collection) {
        dismissLoadingDialog();

        if (result.contains("-")) {
            if (result.equals("-11")) {
                startActivityWithAnimation(new Intent(this, LoginActivity.class));
            } else {
                showToast("服务器响应失败");
            }
        } else {
            int code = Integer.parseInt(result);
            if (code > 0) {
                MyApplication.getInstance().setUpdateTabArray(3, true);
                // The requested state is taken only once the server has accepted it.
                mIsCollection = collection;
                Drawable drawable = getResources().getDrawable(mIsCollection ? R.mipmap.ic_collected : R.mipmap.ic_collection);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (collection) {
                    // The positive code is kept as FavoriteId, which the next toggle passes to
                    // requestCollection.
                    mGroupProduct.FavoriteId = code;
                    mTvCollection.setCompoundDrawables(null, drawable, null, null);

                    // Pops the icon from scale 1 to 1.5 and back over 500 ms. The view is disabled
                    // while the animation runs, so it takes no taps during it.
                    ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.5f, 1.0f);
                    animator.setDuration(500);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (Float) animation.getAnimatedValue();
                            mTvCollection.setScaleX(value);
                            mTvCollection.setScaleY(value);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            mTvCollection.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mTvCollection.setEnabled(true);
                        }
                    });
                    animator.start();
                    showToast("商品收藏成功");
                } else {
                    mTvCollection.setCompoundDrawables(null, drawable, null, null);
                    showToast("取消收藏成功");
                }
            } else {
                if (collection) {
                    showToast("商品收藏失败");
                } else {
                    showToast("取消收藏失败");
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rotation resumes only for multi-image banners. onStop stops it every time.
        if (mBannerTurnable) mBanner.startTurning(5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBanner.stopTurning();
    }

    /**
     * ImageLoader is a process-wide singleton, so once it has been set up, later init calls keep
     * the first configuration. The thread priority is NORM_PRIORITY - 2, which is 3, so image
     * loading yields to the UI thread.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options) // 默认显示图片配置
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()  // 防止内存缓存多张尺寸的图片
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 用uri的MD5作为磁盘缓存文件名
                .tasksProcessingOrder(QueueProcessingType.LIFO) // 先进后出
                .build();
        ImageLoader.getInstance().init(config);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share:    // 分享
                String content = "正在" + getString(R.string.app_name) + "上参加预售活动，赶快来看看吧。";
                // An empty ShareUrl gives an empty link. A relative ShareUrl such as "a/b" becomes
                // BASE_URL + "a/b", and one that already contains BASE_URL is used as it is.
                String webUrl = !TextUtils.isEmpty(mGroupProduct.ShareUrl) ? (mGroupProduct.ShareUrl.contains(Constants.BASE_URL)
                        ? mGroupProduct.ShareUrl : Constants.BASE_URL + mGroupProduct.ShareUrl) : "";
                OnekeyShareUtil.showShare(mContext, mGroupProduct.ProductName, content, webUrl,
                        Constants.IMAGE_URL + mGroupProduct.DefaultPic, mGroupProduct.Remark);
                break;
            case R.id.layout_all_product:   // 店铺全部商品
                Intent intent = new Intent(mContext, ProductListActivity.class);
                intent.putExtra("supplier_flag", true);
                // The supplier id comes from mProduct, which is copied from the group product's
                // FKId.
                intent.putExtra("sid", mProduct.SupplierId);
                startActivityWithAnimation(intent);
                break;
            case R.id.layout_in_shop:  // 进入店铺
                // Opens the supplier's shop page on the site, identified by the same supplier id.
                String url = Constants.BASE_URL + "Supplier/Default.aspx" + "?sid=" + mProduct.SupplierId;
                startWebUrlOrActivity(url);
                break;
            case R.id.tv_collection: {  // 收藏、取消收藏
                if (!mPresenter.isLogin()) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivityWithAnimation(loginIntent);
                    return;
                }
                // The opposite state is requested; showCollectionResult takes it on success.
                mPresenter.requestCollection(!mIsCollection, mGroupProduct.FKId, mGroupProduct.ProductId, mGroupProduct.FavoriteId);
                break;
            }
            case R.id.tv_more_presale:  // 更多预售
                // The event is posted before the list opens and this page closes.
                EventBus.getDefault().post(new UpdatePreSaleSuccessEvent());
                startActivityWithAnimation(new Intent(mContext, PreSaleListActivity.class));
                finishActivityWithAnimaion();
                break;
            case R.id.tv_pay: {  // 立即购买
                if (!mPresenter.isLogin()) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivityWithAnimation(loginIntent);
                    return;
                }

                // Checks run in order and each failure returns after a toast: status, product
                // state, empty order, then quantity limits.
                if (mGroupProduct.GroupStatus == 0) {
                    showToast("预售已结束！");
                    return;
                } else if (mGroupProduct.GroupStatus == 1) {
                    showToast((!StringUtils.isEmpty(mGroupProduct.StatusContent) ? mGroupProduct.StatusContent : "预售即将开始") + "，敬请关注！");
                    return;
                }

                // Buying needs both ProductStatus and Shelved to equal 1.
                if (mGroupProduct.ProductStatus != 1 || mGroupProduct.Shelved != 1) {
                    showToast("该商品已经下架或删除，暂不能购买！");
                    return;
                }

                List<GroupGoods> orderList = mGoodsAdapter.getData();

                // A total of zero means no spec row has a quantity entered.
                double number = mPresenter.getGoodsNumber(orderList);
                if (number == 0) {
                    showToast(R.string.empty_order);
                    return;
                }

                // The sign tells the outcome: negative is below the minimum, positive is above the
                // maximum, and zero passes.
                int result = mPresenter.checkGroupQuantity(mGroupProduct, orderList);
                if (result < 0) {
                    showToast("预售购买数量不满足最小购买数量");
                    return;
                } else if (result > 0) {
                    showToast("预售购买数量不满足最大购买数量");
                    return;
                }
                // The presenter answers with confirmGroupOrder on success or showResponseError on
                // failure.
                mPresenter.commitPreSaleOrderData(mGroupProduct, orderList);
                break;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always closes with this page's exit animation and consumes the key.
            finishActivityWithAnimaion();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both subscribers run on the main thread with priority 1 and simply reload the details.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(LoginStatusEvent event) {
        initDetailData();
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(GroupOrderSubmitSuccessEvent event) {
        initDetailData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownView != null) {
            // Cancelled so that the timer's finish callback cannot trigger a reload after the page
            // is destroyed.
            countDownView.cancel();
        }

        // Sets the transition used for this page's exit.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
