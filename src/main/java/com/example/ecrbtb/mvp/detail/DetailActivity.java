/*
 * Shows one product's detail page and lets the user share, collect, add to cart or buy it.
 * initIntent builds mProduct from the JSON extra or just the pid, initView wires the adapters and
 * renders once, and initData asks DetailPresenter for data. The presenter answers through the
 * IDetailView callbacks, which store their part and mostly re-run initProductView. That method
 * recomputes the header from the shared state mProduct, isMultiSpec, the goods adapter's list and
 * mPanicBuyProduct, so it can run again after each callback. Clicks go through onClick, and login
 * or order events re-request the details.
 */
package com.example.ecrbtb.mvp.detail;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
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
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.OrderSuccessEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.widget.ScantyGoodsDialog;
import com.example.ecrbtb.mvp.detail.adapter.DetailPagerAdapter;
import com.example.ecrbtb.mvp.detail.bean.ProductComments;
import com.example.ecrbtb.mvp.detail.bean.SupplierComments;
import com.example.ecrbtb.mvp.detail.event.ProductParameterEvent;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.detail.presenter.DetailPresenter;
import com.example.ecrbtb.mvp.detail.view.IDetailView;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.goods.adapter.GiftsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.GoodsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.IGoodsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.PromotionAdapter;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.shopping.adapter.CouponsAdapter;
import com.example.ecrbtb.mvp.shopping.adapter.ICouponListener;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.OnekeyShareUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情页
 */
public class DetailActivity extends BaseActivity implements IDetailView {

    /**
     * Package-private rather than private so the view injector in this package can assign them;
     * they are null before injection and after reset.
     */
    Toolbar mToolbar;
    TextView mToolbarTitle;
    ConvenientBanner mBanner;
    TextView mTvName;
    TextView mTvPrice;
    TextView mTvPanic;
    TextView mTvRetailPrice;
    TextView mTvRules;
    TextView mTvStock;
    TextView mTvSells;
    TextView mTvBuyLimit;
    TextView mTvUnitConvert;
    RecyclerView mRvGift;
    RecyclerView mRvPromotion;
    RecyclerView mRvCoupon;
    TextView mTvSpec;
    RecyclerView mRvGoods;
    LinearLayout mLayoutSupplierInfo;
    TextView mTvSupplierName;
    TextView mTvSettleType;
    TextView mTvSupplierScore;
    TextView mTvCommentTitle;
    LinearLayout mLayoutComment;
    LinearLayout mLayoutLikeBox;
    LinearLayout mLayoutLike;
    TabLayout mTabParam;
    CustomViewPager mViewPagerParam;
    TextView mTvCollection;
    TextView mTvAddCart;
    TextView mTvPay;

    /**
     * Created in initPresenter; every request and every login check goes through it.
     */
    private DetailPresenter mPresenter;
    /**
     * Shared product state: set in initIntent, replaced on each getProductData, and read by
     * initProductView and by every click handler.
     */
    private Product mProduct;
    /**
     * Null until getPanicBuyData; once set, the panic price replaces the normal price and
     * promotions stay hidden.
     */
    private PanicBuyProduct mPanicBuyProduct;
    private boolean isMultiSpec = false;//是否多规格
    /**
     * Flipped in onClick before the request is sent, restored by showCollectionResult on failure,
     * and re-derived from FavoriteId whenever initProductView runs.
     */
    private boolean mIsCollection = false;
    /**
     * The last pics string given to the banner, used to skip rebuilding with identical pictures
     * and by onStart to decide whether to restart turning.
     */
    private String mBannerPics;

    private GoodsAdapter mGoodsAdapter;//单规格商品数量
    private GiftsAdapter mGiftsAdapter;
    private PromotionAdapter mPromotionAdapter;
    private CouponsAdapter mCouponsAdapter;
    /**
     * The most recent out-of-stock dialog; the code-send failure and submit success callbacks act
     * on it.
     */
    private ScantyGoodsDialog scantyGoodsDialog;

    /**
     * Both are read from the application in initView and may be null; a null config hides the
     * retail price or the supplier block.
     */
    private CoreConfig mCoreConfig;
    private ProductConfig mProductConfig;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new DetailPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getDetailContext() {
        return this;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Defaults to 0 when the extra is missing; it is used only when no usable product JSON
        // arrives.
        int proId = intent.getIntExtra("pid", 0);
        String productJson = intent.getStringExtra("product_data");
        // A non-empty JSON extra wins; empty JSON or a JsonSyntaxException both fall back to a
        // bare Product carrying only the id, and the detail request starts from that.
        try {
            if (!StringUtils.isEmpty(productJson)) {
                mProduct = new Gson().fromJson(productJson, Product.class);
            } else {
                mProduct = new Product();
                mProduct.ProductId = proId;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            mProduct = new Product();
            mProduct.ProductId = proId;
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mCoreConfig = MyApplication.getInstance().getCoreConfig();
        mProductConfig = MyApplication.getInstance().getProductConfig();

        mToolbarTitle.setText("商品详情");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        //赠品
        mRvGift.setLayoutManager(new LinearLayoutManager(this));
        mRvGift.setAdapter(mGiftsAdapter = new GiftsAdapter(this, R.layout.item_goods_gift, new ArrayList<Gift>()));

        //促销
        mRvPromotion.setLayoutManager(new LinearLayoutManager(this));
        mRvPromotion.setAdapter(mPromotionAdapter = new PromotionAdapter(this, R.layout.item_goods_promotion, new ArrayList<Promotion>()));
        mPromotionAdapter.setPromotionListener(new PromotionAdapter.IPromotionListener() {
            @Override
            public void startPromotionDetail(Promotion promotion) {
                // Opens the promotion's product list, passing the promotion's FKId as sid and its
                // Id as promid.
                Intent intent = new Intent(mContext, ProductListActivity.class);
                intent.putExtra("sid", promotion.FKId);
                intent.putExtra("promid", promotion.Id);
                startActivityWithAnimation(intent);
            }
        });

        //优惠券
        mRvCoupon.setLayoutManager(new LinearLayoutManager(this));
        mRvCoupon.setAdapter(mCouponsAdapter = new CouponsAdapter(this, R.layout.item_coupon, new ArrayList<Coupon>()));
        mCouponsAdapter.setCouponListener(new ICouponListener() {
            @Override
            public void receivedCoupon(Coupon coupon, int position) {
                // Claiming needs a login; when logged out, the login screen opens and nothing is
                // requested.
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                    return;
                }
                mPresenter.receiveCoupon(coupon, position);
            }

            @Override
            public void immediateUse(Coupon coupon, int position) {
                // Only shows a toast; no request is made.
                showToast("已领取，下单时可使用");
            }
        });

        //单规格商品：数量、单位、阶梯价
        mRvGoods.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off, so the list moves with the page rather than scrolling by
        // itself.
        mRvGoods.setNestedScrollingEnabled(false);
        // Starts with the intent product's auxiliary units; getProductData later replaces them
        // through setAuxiliaryUnits.
        mGoodsAdapter = new GoodsAdapter(this, R.layout.item_goods, new ArrayList<Goods>(), mProduct.AuxiliaryUnits);
        mGoodsAdapter.setOnGoodsAdapterListener(new IGoodsAdapter() {
            @Override
            public String getGoodsPriceRules(Goods goods) {
                return mPresenter.getGoodsPriceRules(goods);
            }

            @Override
            public String getGoodsPrice(Goods goods, double quantity) {
                // Line breaks in the presenter's price text are stripped so it fits on one row.
                return mPresenter.getGoodsPrice(goods, quantity).replace("\n", "");
            }

            @Override
            public void startScantyGoods(Goods goods) {
                // The dialog is kept so sendScantyMobileCodeFaild and submitGoodsScantySuccess can
                // reach it later.
                scantyGoodsDialog = GoodsActivity.showScantyGoodsDialog(mContext, mProduct, goods, mPresenter);
            }
        });
        mRvGoods.setAdapter(mGoodsAdapter);

        // Keeps up to three pages on each side of the current one alive.
        mViewPagerParam.setOffscreenPageLimit(3);
        mViewPagerParam.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mViewPagerParam.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The first render uses only intent data: the goods list is still empty, so getSingleGoods
        // is null, no panic data exists, and the price falls back to MinPrice and MaxPrice.
        initProductView();
    }

    @Override
    protected void initData() {
        super.initData();
        // This is the same request retryLoading and both event handlers make, always starting from
        // the current mProduct.
        mPresenter.requestDetailData(mProduct);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mPresenter.requestDetailData(mProduct);
    }

    /**
     * 根据mProduct和规格、抢购数据刷新页面，可重复调用
     */
    private void initProductView() {
        // Example: SelfOperate 1 and name "Tea" give "[自营]Tea", and the span below colours its
        // first 4 characters, the tag, red.
        String productName = (mProduct.SelfOperate == 1 ? "[自营]" : "") + (StringUtils.isEmpty(mProduct.ProductName) ? "" : mProduct.ProductName);
        SpannableString nameText = new SpannableString(productName);
        if (mProduct.SelfOperate == 1) {
            nameText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 0, "[自营]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTvName.setText(nameText);

        // Both values are derived anew on every call, so newly arrived goods or panic data change
        // the header without extra bookkeeping.
        Goods singleGoods = getSingleGoods();
        PanicBuyGoods panicBuyGoods = getPanicBuyGoods(singleGoods);
        String unit = StringUtils.isEmpty(mProduct.Unit) ? "件" : mProduct.Unit;
        // 价格：抢购价 > 单规格阶梯价 > 价格区间
        if (panicBuyGoods != null) {
            mTvPrice.setText("¥" + MoneyUtil.convertMoneyFormat(panicBuyGoods.Price));
            // Example with unit 件: MinQuantity 1 and MaxQuantity 5 give "抢购价  限购1~5件", while a
            // MaxQuantity not above MinQuantity gives just "限购1件", with quantities formatted by
            // MoneyUtil.
            mTvPanic.setText("抢购价  限购" + MoneyUtil.convertQuantityFormat(panicBuyGoods.MinQuantity)
                    + (panicBuyGoods.MaxQuantity > panicBuyGoods.MinQuantity ? "~" + MoneyUtil.convertQuantityFormat(panicBuyGoods.MaxQuantity) : "") + unit);
            mTvPanic.setVisibility(View.VISIBLE);
        } else {
            if (singleGoods != null) {
                // Single spec: the presenter's price for a quantity of 1.
                mTvPrice.setText(mPresenter.getGoodsPrice(singleGoods, 1).replace("\n", ""));
            } else if (mProduct.MinPrice == mProduct.MaxPrice) {
                mTvPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mProduct.MinPrice));
            } else {
                mTvPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mProduct.MinPrice) + " ~ ¥" + MoneyUtil.convertMoneyFormat(mProduct.MaxPrice));
            }
            mTvPanic.setVisibility(View.GONE);
        }
        // Ladder rules show only for a single spec without panic buying; an empty string hides the
        // row.
        String rules = singleGoods != null && panicBuyGoods == null ? mPresenter.getGoodsPriceRules(singleGoods) : "";
        mTvRules.setText(rules);
        mTvRules.setVisibility(StringUtils.isEmpty(rules) ? View.GONE : View.VISIBLE);

        mTvRetailPrice.setText("建议零售价：¥" + MoneyUtil.convertMoneyFormat(mProduct.Price));
        // Shown only when the product config exists and enables it, the user is logged in, and
        // Price is positive.
        mTvRetailPrice.setVisibility(mProductConfig != null && mProductConfig.ShowRetailPrice && mPresenter.isLogin()
                && mProduct.Price > 0 ? View.VISIBLE : View.GONE);

        // StockText, when present, replaces the numeric stock plus unit.
        mTvStock.setText("库存：" + (!StringUtils.isEmpty(mProduct.StockText) ? mProduct.StockText : MoneyUtil.convertQuantityFormat(mProduct.Stock) + unit));
        mTvSells.setText("销量：" + MoneyUtil.convertQuantityFormat(mProduct.Sells));
        mTvBuyLimit.setText("起订量：" + mPresenter.getBuyLimitRules(mProduct));
        String unitConvert = CommonUtils.getUnitConversion(mProduct.AuxiliaryUnits, unit);
        // A null or blank conversion text hides the row.
        if (unitConvert == null || TextUtils.isEmpty(unitConvert.trim())) {
            mTvUnitConvert.setVisibility(View.GONE);
        } else {
            mTvUnitConvert.setText("单位换算：" + unitConvert);
            mTvUnitConvert.setVisibility(View.VISIBLE);
        }

        // Multi-spec products show the spec entry, which opens the goods picker; single-spec
        // products show the inline goods list instead.
        mTvSpec.setVisibility(isMultiSpec ? View.VISIBLE : View.GONE);
        mRvGoods.setVisibility(isMultiSpec ? View.GONE : View.VISIBLE);

        mTvSupplierName.setText(mProduct.SupplierName);
        mTvSettleType.setText(mProduct.SelfOperate == 1 ? "自营" : "");
        // The supplier block needs ShowSeller set in a non-null core config.
        mLayoutSupplierInfo.setVisibility(mCoreConfig != null && mCoreConfig.ShowSeller ? View.VISIBLE : View.GONE);

        // 收藏状态只看收藏id
        mIsCollection = mProduct.FavoriteId > 0;
        // A positive FavoriteId, such as one stored by showCollectionResult, marks the product as
        // collected.
        setCollectionIcon();

        initPayStatus();
    }

    /**
     * 下架、未登录、无购买权限时的底部按钮
     */
    private void initPayStatus() {
        // Checked in this order, so an off-shelf product (Shelved 0 or Status other than 1) shows
        // 已下架 even when logged out. Off-shelf and no purchase right both disable pay and hide
        // add-to-cart. When logged out, both buttons stay usable and onClick sends the user to
        // login.
        if (mProduct.Shelved == 0 || mProduct.Status != 1) {
            mTvPay.setText("已下架");
            mTvPay.setTextColor(getResources().getColor(R.color.text_gray));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvPay.setClickable(false);
            mTvAddCart.setVisibility(View.GONE);
        } else if (!mPresenter.isLogin()) {
            mTvPay.setText(getString(R.string.not_login));
            mTvPay.setTextColor(getResources().getColor(R.color.white));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvPay.setClickable(true);
            mTvAddCart.setVisibility(View.VISIBLE);
        } else if (!mProduct.IsPurchase) {
            mTvPay.setText(getString(R.string.no_authority_purchase));
            mTvPay.setTextColor(getResources().getColor(R.color.text_gray));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvPay.setClickable(false);
            mTvAddCart.setVisibility(View.GONE);
        } else {
            mTvPay.setText("立即购买");
            mTvPay.setTextColor(getResources().getColor(R.color.white));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvPay.setClickable(true);
            mTvAddCart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 单规格商品的唯一规格，多规格或规格未加载时为null
     */
    private Goods getSingleGoods() {
        // Null while multi-spec, when the list is null, or unless the list holds exactly one item,
        // as it does before getGoodsData arrives.
        List<Goods> goodsList = mGoodsAdapter.getData();
        return !isMultiSpec && goodsList != null && goodsList.size() == 1 ? goodsList.get(0) : null;
    }

    /**
     * Returns null without panic data. Given no goods, it returns the first panic entry, which the
     * header then uses as the product's price. Otherwise it returns the entry matching the goods,
     * or null when none matches, and the normal price applies.
     */
    private PanicBuyGoods getPanicBuyGoods(Goods goods) {
        if (mPanicBuyProduct == null || mPanicBuyProduct.PanicGoods == null || mPanicBuyProduct.PanicGoods.isEmpty()) {
            return null;
        }
        if (goods == null) {
            return mPanicBuyProduct.PanicGoods.get(0);
        }
        for (PanicBuyGoods panicBuyGoods : mPanicBuyProduct.PanicGoods) {
            // GoodsId 0 falls back to the goods' Id; for example, GoodsId 0 and Id 42 match the
            // panic entry whose GoodsId is 42.
            if (panicBuyGoods.GoodsId == (goods.GoodsId != 0 ? goods.GoodsId : goods.Id)) {
                return panicBuyGoods;
            }
        }
        return null;
    }

    private void setCollectionIcon() {
        Drawable drawable = getResources().getDrawable(mIsCollection ? R.mipmap.ic_collected : R.mipmap.ic_collection);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvCollection.setCompoundDrawables(null, drawable, null, null);
        mTvCollection.setText(mIsCollection ? "已收藏" : "收藏");
    }

    /**
     * 轮播图
     */
    private void setProductBanner(String pics) {
        // Empty or unchanged pictures return early, so repeated getProductData calls do not
        // rebuild the banner or restart its turning.
        if (StringUtils.isEmpty(pics) || pics.equals(mBannerPics)) {
            return;
        }
        mBannerPics = pics;
        final ArrayList<String> bannerList = new ArrayList<>();
        // Empty segments are skipped: "a.jpg,,b.jpg" yields two pages, each prefixed with
        // IMAGE_URL.
        for (String pic : pics.split(",")) {
            if (!StringUtils.isEmpty(pic)) {
                bannerList.add(Constants.IMAGE_URL + pic);
            }
        }
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new NetworkImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner_image;
            }
        }, bannerList).setPageIndicator(new int[]{R.drawable.page_indicator, R.drawable.page_indicator_focused})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        // The image viewer receives the whole list plus the tapped index.
                        intent.putStringArrayListExtra("images", bannerList);
                        intent.putExtra("position", position);
                        startActivityWithAnimation(intent);
                    }
                });
        // Auto-turns every 5000 ms only when there is more than one image; onStart repeats this
        // check.
        if (bannerList.size() > 1) {
            mBanner.startTurning(5000);
        }
    }

    @Override
    public void getProductData(Product product) {
        // 详情里没有的列表字段、抢购标识沿用传入的商品
        product.DiscountType = mProduct.DiscountType;
        product.DiscountId = mProduct.DiscountId;
        product.ProductGoodsId = mProduct.ProductGoodsId;
        product.CategoryId = mProduct.CategoryId;
        product.BrandId = mProduct.BrandId;
        // FKFlag is fixed to 2 and FKId to the supplier id for every product loaded here.
        product.FKFlag = 2;
        product.FKId = product.SupplierId;
        // The incoming DefaultPic wins; otherwise the first entry of Pics is used, so
        // "x.jpg,y.jpg" gives "x.jpg", and no pics gives an empty string.
        product.DefaultPic = !StringUtils.isEmpty(mProduct.DefaultPic) ? mProduct.DefaultPic
                : (!StringUtils.isEmpty(product.Pics) ? product.Pics.split(",")[0] : "");
        // Replaced only after the copying, so later requests from retryLoading and the event
        // handlers carry the kept fields.
        mProduct = product;

        // Units are set before initProductView so the goods rows use the loaded product's units.
        mGoodsAdapter.setAuxiliaryUnits(mProduct.AuxiliaryUnits);
        setProductBanner(mProduct.Pics);
        initProductView();

        // The first load creates the parameter pages and links the tabs; later loads post a
        // ProductParameterEvent with the new product instead of rebuilding the adapter.
        if (mViewPagerParam.getAdapter() == null) {
            mViewPagerParam.setAdapter(new DetailPagerAdapter(getSupportFragmentManager(), mProduct));
            mTabParam.setupWithViewPager(mViewPagerParam);
        } else {
            EventBus.getDefault().post(new ProductParameterEvent(mProduct));
        }
        // Records a ProductDetail page visit with the product name and a ProductId tag.
        postPageVisit("ProductDetail", mProduct.ProductName, "ProductId=" + mProduct.ProductId);
    }

    @Override
    public void getGoodsData(List<Goods> goodsList, boolean isMultiSpec) {
        this.isMultiSpec = isMultiSpec;
        // Multi-spec products get an empty list, so getSingleGoods stays null and add-to-cart or
        // pay open the goods picker; a null list also becomes empty.
        mGoodsAdapter.setNewData(isMultiSpec || goodsList == null ? new ArrayList<Goods>() : goodsList);
        initProductView();
    }

    @Override
    public void getPanicBuyData(PanicBuyProduct panicBuyProduct) {
        this.mPanicBuyProduct = panicBuyProduct;
        // Only a non-null product with PanicGoods reaches the adapter and hides promotions. A null
        // argument still clears mPanicBuyProduct, and the header re-renders with normal prices.
        if (panicBuyProduct != null && panicBuyProduct.PanicGoods != null) {
            mGoodsAdapter.setPanicGoods(panicBuyProduct.PanicGoods);
            mGoodsAdapter.notifyDataSetChanged();
            mRvPromotion.setVisibility(View.GONE);
        }
        initProductView();
    }

    @Override
    public void getGiftsData(List<Gift> giftList) {
        // A null or empty list leaves the gift list and its visibility as they were.
        if (giftList != null && !giftList.isEmpty()) {
            mGiftsAdapter.setNewData(giftList);
            mRvGift.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getPromotionData(List<Promotion> promotionList) {
        // 抢购商品不显示促销
        if (promotionList != null && !promotionList.isEmpty()) {
            mPromotionAdapter.setNewData(promotionList);
            // This covers promotions arriving after panic data; if promotions come first,
            // getPanicBuyData hides them later.
            mRvPromotion.setVisibility(mPanicBuyProduct == null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void getCouponsData(List<Coupon> couponList) {
        if (couponList != null && !couponList.isEmpty()) {
            mCouponsAdapter.setNewData(couponList);
            mRvCoupon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getCommentsData(ProductComments comments) {
        // Cleared first so a reload does not append duplicates.
        mLayoutComment.removeAllViews();
        int total = comments != null ? comments.TotalCount : 0;
        // For example, TotalCount 12 gives "商品评价（12）" followed by the good rate as a percentage
        // formatted by MoneyUtil; a total of 0 or null comments leaves the rate out.
        mTvCommentTitle.setText("商品评价（" + total + "）" + (comments != null && total > 0 ? "  好评率" + MoneyUtil.subZeroAndDot(MoneyUtil.doubleTrans(comments.GoodRate)) + "%" : ""));
        if (comments == null || comments.Comments == null || comments.Comments.isEmpty()) {
            addCommentText("暂无评价");
            return;
        }
        // Each comment becomes one "UserName：Content" row.
        for (ProductComments.Comment comment : comments.Comments) {
            addCommentText(comment.UserName + "：" + comment.Content);
        }
    }

    private void addCommentText(String text) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextSize(13);
        textView.setTextColor(getResources().getColor(R.color.text_gray));
        // A 6 dp top padding, converted to pixels, separates the rows.
        textView.setPadding(0, CommonUtils.dip2px(mContext, 6), 0, 0);
        mLayoutComment.addView(textView);
    }

    @Override
    public void getSupplierCommentsData(SupplierComments comments) {
        if (comments != null) {
            mTvSupplierScore.setText("评分：" + MoneyUtil.subZeroAndDot(MoneyUtil.doubleTrans(comments.Score)));
        }
    }

    @Override
    public void getLikeData(List<Product> productList) {
        // Cleared first for reloads; a null or empty list hides the whole box.
        mLayoutLike.removeAllViews();
        if (productList == null || productList.isEmpty()) {
            mLayoutLikeBox.setVisibility(View.GONE);
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        for (final Product product : productList) {
            // Inflating with attachToRoot false returns the row itself rather than the parent, and
            // the row is added explicitly below.
            View view = inflater.inflate(R.layout.item_detail_like, mLayoutLike, false);
            CommonUtils.setDraweeViewImage((SquareDraweeView) view.findViewById(R.id.simple_view), product.DefaultPic,
                    CommonUtils.dip2px(mContext, 120), CommonUtils.dip2px(mContext, 120));
            ((TextView) view.findViewById(R.id.tv_name)).setText(product.ProductName);
            ((TextView) view.findViewById(R.id.tv_price)).setText("¥" + MoneyUtil.convertMoneyFormat(product.SalesPrice));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startProductDetail(product);
                }
            });
            mLayoutLike.addView(view);
        }
        mLayoutLikeBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCollectionResult(String result, boolean collection) {
        // The loading dialog is dismissed first on every path.
        dismissLoadingDialog();
        // Any result containing "-" is a failure: "-11" opens login, and anything else toasts a
        // server failure. Either way the flag flips back, which is enough because onClick changed
        // only the flag, not the icon.
        if (result.contains("-")) {
            if (result.equals("-11")) {
                startActivityWithAnimation(new Intent(this, LoginActivity.class));
            } else {
                showToast("服务器响应失败");
            }
            mIsCollection = !collection;
            return;
        }
        // A positive number means success, for example "57" while collecting stores FavoriteId 57;
        // zero or below restores the flag and toasts a failure.
        int code = Integer.parseInt(result);
        if (code > 0) {
            MyApplication.getInstance().setUpdateTabArray(3, true);
            // 收藏后记住收藏id，取消收藏时用它
            mProduct.FavoriteId = collection ? code : 0;
            setCollectionIcon();
            showToast(collection ? "商品收藏成功" : "取消收藏成功");
        } else {
            mIsCollection = !collection;
            showToast(collection ? "商品收藏失败" : "取消收藏失败");
        }
    }

    @Override
    public void receiveCouponSuccess(Coupon coupon, int position, String result) {
        // With RestrictNum 3 and PullCount 1, result "100" sets PullCount to 3, while any other
        // result raises it to 2.
        if (result.equals("100")) {
            coupon.PullCount = coupon.RestrictNum;
        } else {
            coupon.PullCount++;
        }
        // Only that row is redrawn.
        mCouponsAdapter.notifyItemChanged(position);
        showToast("领取成功");
    }

    @Override
    public void updateShoppingCart(double productNum) {
        // After a successful add, this fires the analytics event, then UpdateCartEvent, then
        // UpdateProductEvent tagged with this class name and the supplier id, product id and
        // quantity, and finally asks the service for a fresh cart count.
        sendFuseAnyEvent("chartAdd");
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), mProduct.SupplierId, mProduct.ProductId, productNum));
        GetCoreConfigService.startActionGetCartCount(mContext);
        showToast("加入购物车成功");
    }

    @Override
    public void startOrderActivity(String orderJson) {
        // The order JSON goes to the presenter first, because the OrderActivity intent carries no
        // extras.
        mPresenter.saveOrderJson(orderJson);
        startActivityWithAnimation(new Intent(this, OrderActivity.class));
    }

    @Override
    public void sendScantyMobileCodeFaild(String message) {
        // An empty message falls back to a default text, and the dialog's countdown is cancelled.
        showMessage(StringUtils.isEmpty(message) ? "发送失败" : message);
        if (scantyGoodsDialog != null) {
            scantyGoodsDialog.cancelCountDownTimer();
        }
    }

    @Override
    public void submitGoodsScantySuccess(String message) {
        // An empty message falls back to "登记成功", and the dialog closes.
        showMessage(StringUtils.isEmpty(message) ? "登记成功" : message);
        if (scantyGoodsDialog != null) {
            scantyGoodsDialog.dismiss();
        }
    }

    @Override
    public void showLoadingPage() {
        // Page state codes as used here: 0 normal, 1 loading, 2 error.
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
        showToast(getString(R.string.notnet_error));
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
    public void showMessage(String message) {
        showToast(message);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share: {
                // The share link is built from the product and supplier ids, with the default
                // picture as the share image.
                String url = Constants.BASE_URL + "Supplier/Product/Product.aspx?pid=" + mProduct.ProductId + "&sid=" + mProduct.SupplierId;
                OnekeyShareUtil.showShare(mContext, mProduct.ProductName, "我在" + getString(R.string.app_name) + "发现了一个不错的商品，赶快来看看吧。",
                        url, Constants.IMAGE_URL + mProduct.DefaultPic, mProduct.ProductName);
                break;
            }
            case R.id.layout_all_product: { // 店铺全部商品
                Intent intent = new Intent(mContext, ProductListActivity.class);
                intent.putExtra("supplier_flag", true);
                intent.putExtra("sid", mProduct.SupplierId);
                startActivityWithAnimation(intent);
                break;
            }
            case R.id.layout_in_shop: // 进入店铺
                startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Default.aspx?sid=" + mProduct.SupplierId);
                break;
            case R.id.tv_spec: // 多规格选择
                startGoods(mProduct);
                break;
            case R.id.tv_collection: // 收藏、取消收藏
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // The flag is flipped before the request: the presenter receives the desired state
                // plus FavoriteId, and showCollectionResult restores the flag on failure.
                mIsCollection = !mIsCollection;
                mPresenter.requestCollection(mIsCollection, mProduct.SupplierId, mProduct.ProductId, mProduct.FavoriteId);
                break;
            case R.id.tv_add_cart: { // 加入购物车
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // With no single goods (multi-spec or not yet loaded), this opens the goods
                // picker. A quantity of zero or less only toasts; otherwise the goods are added
                // along with any panic data, which may be null.
                Goods goods = getSingleGoods();
                if (goods == null) {
                    startGoods(mProduct);
                } else if (goods.GoodsNumber <= 0) {
                    showToast(R.string.empty_num);
                } else {
                    mPresenter.addShoppingCart(mProduct, goods, mPanicBuyProduct);
                }
                break;
            }
            case R.id.tv_pay: { // 立即购买
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // The same picker fallback as add-to-cart, but the check uses the adapter's total
                // goods number, and the whole list is submitted for settlement.
                if (getSingleGoods() == null) {
                    startGoods(mProduct);
                } else if (mGoodsAdapter.getGoodsNumber() == 0) {
                    showToast(R.string.empty_order);
                } else {
                    mPresenter.commitSettlement(mGoodsAdapter.getData(), mPanicBuyProduct);
                }
                break;
            }
        }
    }

    /**
     * 登录状态变化或下单成功后重新加载
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(LoginStatusEvent event) {
        // Both events re-request from the current mProduct, so the login state, purchase rights
        // and collection state are refreshed.
        mPresenter.requestDetailData(mProduct);
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(OrderSuccessEvent event) {
        mPresenter.requestDetailData(mProduct);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mBannerPics is null until a banner is set, as on the first start. The non-empty pictures
        // are counted as setProductBanner counts them, so turning restarts only for more than one.
        if (mBannerPics == null) {
            return;
        }
        int count = 0;
        for (String pic : mBannerPics.split(",")) {
            if (!StringUtils.isEmpty(pic)) {
                count++;
            }
        }
        if (count > 1) {
            mBanner.startTurning(5000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Turning stops whenever the page is hidden; onStart resumes it.
        mBanner.stopTurning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Applies the bottom exit animation as the activity is destroyed.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
