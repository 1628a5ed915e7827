/*
 * Shows one group-buy product: banner images, price tiers and group progress, a countdown, the
 * state of the group-buy button, and either a list of spec goods or a single selectable goods item
 * with unit and quantity controls. Data arrives in two stages. The GroupProduct from the intent
 * fills the header at once, and then initDetailData asks GroupDetailPresenter for the detail; the
 * view callbacks getGroupProductData and getGroupGoodsData refresh the shared fields
 * mGroupProduct, mGroupPriceRules, mAuxiliaryUnits, mGroupGoods and mSelectGoods and redraw. Price
 * tiers are worked out locally by getNowPriceByGroupProduct before initProductView formats them.
 * Clicks route through onClick, which checks login, status, shelf state and quantities before
 * submitting the order through the presenter. Login and order events, the end of the countdown,
 * retry and switching goods all reload through initDetailData.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.example.ecrbtb.event.UpdateGroupSuccessEvent;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.group_list.adapter.GroupGoodsAdapter;
import com.example.ecrbtb.mvp.group_list.adapter.GroupParamPagerAdapter;
import com.example.ecrbtb.mvp.group_list.adapter.GroupRulesAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.mvp.group_list.presenter.GroupDetailPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupDetailView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.OnekeyShareUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.FlowLinearlayout;
import com.example.ecrbtb.widget.NonScrollGridView;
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
 * The view fields without modifiers are filled by GroupDetailActivity$$ViewInjector. They stay
 * package-visible so that class can assign them, and must not be made private.
 */
public class GroupDetailActivity extends BaseActivity implements IGroupDetailView {
    Toolbar mToolbar;
    TextView mToolbarTitle;

    ConvenientBanner mBanner;
    TextView mTvName;
    TextView mTvGroup;
    TextView mTvStartTime;
    TextView mTvEarnest;
    TextView mTvPrice;
    TextView mTvGroupPrice;
    TextView mTvMinQuantity;
    TextView mTvGroupInfo;
    RelativeLayout mLayoutRvRules;
    RecyclerView mRvRules;
    LinearLayout mLayoutRvSpec;
    LinearLayout mLayoutGridRules;
    TextView mTvSpec;
    RecyclerView mRvSpec;
    NonScrollGridView mGridGoodsRules;
    CounterView mCvGoodsQuantity;
    TextView mTvUnStok;
    LinearLayout mLayoutUnitBox;
    FlowLinearlayout mFlowLayoutUnit;
    TextView mTvUnitPrice;
    TextView mTvGoodsStok;
    TextView mTvMinBatch;
    TextView mTvUnitConvert;
    NestedScrollView mNestedScrollView;
    LinearLayout mLayoutSupplierInfo;
    TextView mTvSupplierName;
    TextView mTvSettleType;
    TabLayout mTabParam;
    CustomViewPager mViewPagerParam;

    TextView mTvMoreGroup;
    TextView mTvShare;
    TextView mTvAloneBuy;
    TextView mTvGroupBuy;

    private GroupRulesAdapter mRulesAdapter;
    private GroupGoodsAdapter mGoodsAdapter;

    /**
     * Starts as the empty list given to mRulesAdapter in initView. It is replaced by the
     * response's list in getGroupProductData, which may be null.
     */
    private List<GroupPriceRule> mGroupPriceRules;
    private List<AuxiliaryUnit> mAuxiliaryUnits;
    /**
     * Chosen by the presenter from mAuxiliaryUnits. initGoodsQuantity uses it to give a selected
     * goods item with no Unit its unit and Radix.
     */
    private AuxiliaryUnit defaultAuxiliaryUnit;
    /**
     * Backs the grid adapter mAdapter, which reports zero items while this is null.
     */
    private List<GroupGoods> mGroupGoods;
    private GroupProduct mGroupProduct;
    private Product mProduct;
    private CoreConfig mCoreConfig;
    private WebSite webSite;
    private GridLayoutManager layoutManager;
    private CountDownView countDownView;
    private GroupDetailPresenter mPresenter;
    /**
     * The goods item currently picked in the grid for non-multi-spec groups. It survives reloads:
     * getGroupGoodsData swaps in the freshly loaded object with the same Id and ProductId, and
     * initDetailData sends its GroupItemId.
     */
    public  GroupGoods mSelectGoods;

    private BaseAdapter mAdapter;

    /**
     * Stores whether the banner has more than one page, so onStart restarts auto-scrolling only
     * when there is something to scroll to.
     */
    private boolean mBannerTurnable;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        // Reads the shared config and site objects once. mCoreConfig later decides whether the
        // supplier block is shown.
        mCoreConfig = MyApplication.getInstance().getCoreConfig();
        webSite = MyApplication.getInstance().getWebSite();

        // Gives the banner and name the transition names used for a shared-element animation into
        // this screen.
        ViewCompat.setTransitionName(mBanner, getString(R.string.transition_image));
        ViewCompat.setTransitionName(mTvName, getString(R.string.transition_text));

        // Configures the global ImageLoader before any banner page can load an image.
        initImageLoader();
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        mGroupPriceRules = new ArrayList<>();
        // The adapter is built around the empty mGroupPriceRules list. getGroupProductData later
        // swaps in the real rules through setNewData.
        mRulesAdapter = new GroupRulesAdapter(mContext, R.layout.item_group_rules, R.layout.item_group_rules, mGroupPriceRules);
        mRulesAdapter.setLayoutType(1);
        // Three columns is only the starting span count. getGroupProductData narrows it to the
        // number of rules when there are fewer than three.
        mRvRules.setLayoutManager(layoutManager = new GridLayoutManager(mContext, 3));
        mRulesAdapter.openLoadAnimation(1);
        mRulesAdapter.onAttachedToRecyclerView(mRvRules);
        mRulesAdapter.isFirstOnly(false);
        // mGroupProduct here is whatever initIntent set, and it is null when the intent had no
        // product_data. The adapter gets the loaded product again in getGroupProductData.
        mRulesAdapter.setGroupProduct(mGroupProduct);
        mRvRules.setAdapter(mRulesAdapter);

        // Two empty tabs are added here. setupWithViewPager further down links them to the pager's
        // pages.
        mTabParam.addTab(mTabParam.newTab());
        mTabParam.addTab(mTabParam.newTab());
        mViewPagerParam.setAdapter(new GroupParamPagerAdapter(getSupportFragmentManager(), mGroupProduct));
        mViewPagerParam.setOffscreenPageLimit(3);
        mViewPagerParam.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager sizes itself to each page, so the height is recomputed whenever a
                // different parameter page is chosen.
                mViewPagerParam.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRvSpec.setLayoutManager(new LinearLayoutManager(this));
        mGoodsAdapter = new GroupGoodsAdapter(GroupDetailActivity.this, R.layout.item_detail_rules, new ArrayList<GroupGoods>());
        mGoodsAdapter.setGroupProduct(mGroupProduct);
        mRvSpec.setAdapter(mGoodsAdapter);

        // Grid of goods buttons for groups that are not multi-spec. It reads mGroupGoods on every
        // call, so assigning a new list and calling notifyDataSetChanged is enough to redraw it.
        mAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // A null list counts as empty, so the grid shows nothing before goods arrive.
                return mGroupGoods != null ? mGroupGoods.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return mGroupGoods != null ? mGroupGoods.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final GroupGoods group = mGroupGoods.get(position);
                // A new row is inflated every time and convertView is not reused, so each button's
                // colors and click target always match the current item.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent, false);
                Button btn = (Button) convertView.findViewById(R.id.btn_paymodel);
                btn.setText(group.SpecValue);
                // The checked item gets the highlighted text color and pressed background. The
                // other items get the plain pair.
                if (group.IsChecked) {
                    btn.setTextColor(Color.parseColor("#ff4242"));
                    btn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    btn.setTextColor(Color.parseColor("#393939"));
                    btn.setBackgroundResource(R.mipmap.ic_button_bg);
                }

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured as final, so each button selects its own index even
                        // after the list is refreshed.
                        switchGroupGoods(mGroupGoods, position);
                    }
                });
                return convertView;
            }
        };
        mGridGoodsRules.setAdapter(mAdapter);


        mTabParam.setupWithViewPager(mViewPagerParam);
        /**
         * 初始化中划线
         */
        mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Fills the header from the intent's product before any network data arrives. It does
        // nothing if none was passed.
        initProductView();
    }

    /**
     * 切换商品
     */
    public void switchGroupGoods(List<GroupGoods> goodsList, int index) {
        for (int i = 0; i < goodsList.size(); i++) {
            if (i == index) {
                goodsList.get(i).IsChecked = true;
                mSelectGoods = goodsList.get(i);
            } else {
                goodsList.get(i).IsChecked = false;
            }
        }
        initDetailData();
        // The grid is told to redraw at once, so the new selection shows before the reload
        // answers.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化商品
     */
    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Without the extra, both mGroupProduct and mProduct stay null until the first detail
        // response.
        if (intent.hasExtra("product_data")) {
            mGroupProduct = intent.getParcelableExtra("product_data");
            // mProduct mirrors the group product as a plain Product for the alone-buy and supplier
            // actions.
            mProduct = getProductByGroupProduct(mGroupProduct);
        }
    }

    /**
     * Runs twice: once from initView with the intent data and again after each detail response.
     * Every label is rewritten from mGroupProduct, so the second run fully replaces the first.
     */
    private void initProductView() {
        if (mGroupProduct != null) {
            mToolbarTitle.setText(mGroupProduct.ProductName);
            // The promotion title is appended to the product name. An empty title adds nothing, so
            // the whole text keeps the base color.
            SpannableString text = new SpannableString(mGroupProduct.ProductName + (!StringUtils.isEmpty(mGroupProduct.PromotionTitle) ? mGroupProduct.PromotionTitle : ""));
            if (text.length() > 0) {
                ForegroundColorSpan spanText = new ForegroundColorSpan(Color.parseColor("#666666"));
                text.setSpan(spanText, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字体属性色
                if (!StringUtils.isEmpty(mGroupProduct.PromotionTitle)) {
                    spanText = new ForegroundColorSpan(Color.parseColor("#ff4242"));
                    // The highlight starts where the name ends. For example, with a 3-character
                    // name and a 4-character title, characters 3 to 7 get the highlight color over
                    // the base span.
                    text.setSpan(spanText, !StringUtils.isEmpty(mGroupProduct.ProductName) ? mGroupProduct.ProductName.length() : 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字体属性色;
                }
            }
            mTvName.setText(text);
            //保证金
            mTvEarnest.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.Earnest));
            //商品价格
            mTvPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.SalesPrice));
            //拼团底价
            mTvGroupPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.NowPrice));
            //成团数量
            mTvMinQuantity.setText("（" + MoneyUtil.convertQuantityFormat(mGroupProduct.GroupQuantity) + (StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit) + "成团）");

            // A positive GroupStatus means a time is counted down, either to the start or to the
            // end. Otherwise only the server's status text is shown, if there is any.
            if (mGroupProduct.GroupStatus > 0) {
                startCountDown();
            } else if (!StringUtils.isEmpty(mGroupProduct.StatusContent)) {
                mTvStartTime.setText(mGroupProduct.StatusContent);
            }

            // The summary has three forms. The group quantity is reached and a cheaper tier
            // remains; it is reached and this is the last tier, so the current price is shown; or
            // it is not reached yet. For example, ActualQuantity 30, GroupQuantity 20,
            // ToNextQuantity 20 and NextPrice 8 take the first form. ToNextQuantity and NextPrice
            // come from getNowPriceByGroupProduct, which runs before this on the response path.
            StringBuffer groupInfo = new StringBuffer("已拼" + MoneyUtil.convertQuantityFormat(mGroupProduct.ActualQuantity) + (StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit));
            if (mGroupProduct.ActualQuantity >= mGroupProduct.GroupQuantity) {
                if (mGroupProduct.ToNextQuantity > 0) {
                    groupInfo.append("，再拼" + MoneyUtil.convertQuantityFormat(mGroupProduct.ToNextQuantity) + (StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit) + "，价格降至¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.NextPrice));
                } else {
                    groupInfo.append("，当前拼团价" + "¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.NowPrice));
                }
            } else {
                groupInfo.append("，再拼" + MoneyUtil.convertQuantityFormat(mGroupProduct.ToNextQuantity) + (StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit) + "，享受拼团价" + "¥" + MoneyUtil.convertMoneyFormat(mGroupProduct.NextPrice));
            }
            text = new SpannableString(groupInfo);

            ForegroundColorSpan spanText = new ForegroundColorSpan(Color.parseColor("#666666"));
            // The whole summary gets the base color first. The loop below then paints the ¥ signs
            // and numbers over it.
            text.setSpan(spanText, 0, groupInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字体属性色

            // Colors every ¥ sign and every number in the summary over the base color. end moves
            // past each hit, so a number that appears twice (two equal prices, for example) is
            // colored at its own position and not at the first one again.
            Pattern pattern = Pattern.compile("(¥)|([0-9]\\d*\\.?\\d*)|(0\\.\\d*[0-9])");
            Matcher matcher = pattern.matcher(groupInfo);
            int end = 0;
            while (matcher.find()) {
                String group = matcher.group();
                int start = groupInfo.indexOf(group, end);
                end = start + group.length();
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvGroupInfo.setText(text);

            // Multi-spec groups list every spec with its own controls. Other groups show the
            // selectable grid and the unit box instead.
            if (mGroupProduct.GroupType == 1) {//多规格
                mLayoutRvSpec.setVisibility(View.VISIBLE);
                mLayoutGridRules.setVisibility(View.GONE);
                mLayoutUnitBox.setVisibility(View.GONE);
            } else {
                mLayoutGridRules.setVisibility(View.VISIBLE);
                mLayoutUnitBox.setVisibility(View.VISIBLE);
                mLayoutRvSpec.setVisibility(View.GONE);
            }

            // With no positive BuyMinQuantity the minimum batch reads as 1.
            mTvMinBatch.setText((mGroupProduct.BuyMinQuantity > 0 ? MoneyUtil.convertQuantityFormat(mGroupProduct.BuyMinQuantity) : 1) + (StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit));

            // The conversion line needs at least two units to compare. On the first call from
            // initView mAuxiliaryUnits is still null, so the line is blank.
            if (mAuxiliaryUnits != null && mAuxiliaryUnits.size() > 1) {
                String convertUnit = CommonUtils.getUnitConversion(mAuxiliaryUnits, !StringUtils.isEmpty(mGroupProduct.Unit) ? mGroupProduct.Unit : "件");
                mTvUnitConvert.setText("单位换算：" + convertUnit);
            } else {
                mTvUnitConvert.setText("");
            }

            // initPayStatus dereferences mGroupProduct, which is safe here only because of the
            // null check above.
            initPayStatus();
        }
    }


    /**
     * 初始化购买状态
     */
    private void initPayStatus() {
        if (mGroupProduct.GroupStatus == 0) {
            mTvGroupBuy.setText("已结束");
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.text_gray));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvGroupBuy.setClickable(true);
        } else if (mGroupProduct.GroupStatus == 1) {
            mTvGroupBuy.setText("即将开始");
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.white));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvGroupBuy.setClickable(true);
        } else {
            // mPresenter must already exist, so this only works after initPresenter has run.
            if (!mPresenter.isLogin()) {
                mTvGroupBuy.setText(getString(R.string.not_login));
                mTvGroupBuy.setTextColor(getResources().getColor(R.color.white));
                mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_red));
                mTvGroupBuy.setClickable(true);
            } else if (!mPresenter.isCanBuy(mGroupProduct)) {
                mTvGroupBuy.setText(getString(R.string.no_authority_purchase));
                mTvGroupBuy.setTextColor(getResources().getColor(R.color.text_gray));
                mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
                mTvGroupBuy.setClickable(false);
            } else {
                mPresenter.isLimit(mGroupProduct);
            }
        }

    }

    /**
     * Final step of the button state once the purchase limit is known. A limited user gets a
     * disabled gray button, and anyone else gets the active one-click group buy.
     */
    private void initGroupStatus(boolean isLimit) {
        if (isLimit) {
            mTvGroupBuy.setText(getString(R.string.amount_of_purchase));
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.text_gray));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
            mTvGroupBuy.setClickable(false);
        } else {
            mTvGroupBuy.setText("一键拼团");
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.white));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvGroupBuy.setClickable(true);
        }
    }

    /**
     * 初始化商品数据
     */
    private void initGoodsQuantity() {
        if (StringUtils.isEmpty(mSelectGoods.Unit)) {
            // A goods item with no unit takes the default auxiliary unit and its factor, unless
            // its Radix already equals that factor. In that case, or with no default, it takes the
            // product's unit.
            if (defaultAuxiliaryUnit != null && mSelectGoods.Radix != defaultAuxiliaryUnit.Translated) {
                mSelectGoods.Radix = defaultAuxiliaryUnit.Translated;
                mSelectGoods.Unit = defaultAuxiliaryUnit.Name;
            } else {
                mSelectGoods.Unit = mGroupProduct != null ? mGroupProduct.Unit : "件";
            }
        }
        double startValue = mGroupProduct != null && mGroupProduct.BuyMinQuantity > 0 ? mGroupProduct.BuyMinQuantity : 0;
        // 限购数量与库存取较小者
        double maxValue = (mGroupProduct != null && mGroupProduct.BuyMaxQuantity > 0 && mGroupProduct.BuyMaxQuantity < mSelectGoods.GroupStock) ? mGroupProduct.BuyMaxQuantity : mSelectGoods.GroupStock;
        // A Radix of 0 or less would make the conversion meaningless, so 1 is used.
        double radixValue = mSelectGoods.Radix > 0 ? mSelectGoods.Radix : 1;

        mCvGoodsQuantity.setMinValue(0);
        mCvGoodsQuantity.setBatchNumber(startValue);
        mCvGoodsQuantity.setMaxValue(maxValue);
        mCvGoodsQuantity.setRadixValue(radixValue);
        mCvGoodsQuantity.setUnit(mSelectGoods.Unit);
        mCvGoodsQuantity.setBaseUnit(mGroupProduct != null ? mGroupProduct.Unit : "件");
        mCvGoodsQuantity.setAuxiliaryUnits(mAuxiliaryUnits);
        mCvGoodsQuantity.setCallback(new IChangeCoutCallback() {
            @Override
            public boolean checkCanChange() {
                return true;
            }

            @Override
            public void changeCount(String str, double count, double radix) {
                // Counter changes are kept on the selected goods object itself. That keeps them
                // through unit switches and makes them visible to the order submission.
                mSelectGoods.Radix = radix;
                mSelectGoods.GoodsNumber = count;
            }

            @Override
            public String getUnitPrice(double count, double radix) {
                return null;
            }
        });
        mTvGoodsStok.setText("库存:" + MoneyUtil.convertQuantityFormat(mSelectGoods.GroupStock) + (!StringUtils.isEmpty(mGroupProduct.Unit) ? mGroupProduct.Unit : "件"));
        // Stock of zero or less, or stock below a positive minimum batch, counts as unavailable.
        // For example, stock 5 with a minimum of 10 shows the out-of-stock label, hides the
        // counter and sets its count to 0.
        if (mSelectGoods.GroupStock <= 0 || (startValue > 0 && mSelectGoods.GroupStock < startValue)) {
            mTvUnStok.setVisibility(View.VISIBLE);
            mCvGoodsQuantity.setVisibility(View.GONE);
            mCvGoodsQuantity.setCountValue(0);
            return;
        }
        mTvUnStok.setVisibility(View.GONE);
        mCvGoodsQuantity.setVisibility(View.VISIBLE);
        // The counter resumes the count already stored on the item, so a count survives a reload
        // that swaps in the same goods.
        mCvGoodsQuantity.setCountValue(mSelectGoods != null ? mSelectGoods.GoodsNumber : 0);
    }

    /**
     * Rebuilds the row of unit chips from mAuxiliaryUnits. A chip is selected when its Translated
     * factor equals the goods' Radix, and the counter is given that unit's name. With no selection
     * or no units the unit box is hidden.
     */
    private void initGoodsDefaultUnitView() {
        if (mSelectGoods != null && mAuxiliaryUnits != null && !mAuxiliaryUnits.isEmpty()) {
            mFlowLayoutUnit.removeAllViews();
            TextView textView = null;
            for (AuxiliaryUnit group : mAuxiliaryUnits) {
                // The match is on exact double equality, so the factor stored in Radix must be the
                // same value as the unit's Translated.
                group.IsSelected = (group.Translated == mSelectGoods.Radix);
                textView = new TextView(mContext);
                textView.setId(CommonUtils.generateViewId());
                // The tag stores the unit Id, which the click handler reads back as an Integer to
                // find the chosen unit.
                textView.setTag(group.Id);
                textView.setText(group.Name);
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                if (group.IsSelected) {
                    mCvGoodsQuantity.setUnit(group.Name);
                    textView.setTextColor(Color.parseColor("#ff4242"));
                    textView.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    textView.setTextColor(Color.parseColor("#393939"));
                    textView.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                textView.setPadding(5, 5, 5, 5);
                // Each chip is 60 by 26 dp, converted to pixels for the current screen density.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dip2px(mContext, 60), CommonUtils.dip2px(mContext, 26));
                textView.setLayoutParams(layoutParams);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object objTag = v.getTag();
                        if (objTag != null) {
                            Integer id = (Integer) objTag;
                            for (AuxiliaryUnit unit : mAuxiliaryUnits) {
                                // Every unit is re-marked, so exactly the units with the clicked
                                // Id end up selected.
                                unit.IsSelected = (unit.Id == id.intValue());
                                if (unit.IsSelected) {
                                    mSelectGoods.Unit = unit.Name;
                                    mSelectGoods.Radix = unit.Translated;
                                    // Count in the chosen unit, with its conversion factor kept
                                    // in Radix, as the counter callback stores it.
                                    mSelectGoods.GoodsNumber = mCvGoodsQuantity.getCountValue();
                                }
                            }
                            // The counter is given the new unit and factor before the row is
                            // rebuilt. The rebuild then highlights the chip whose factor matches
                            // the new Radix.
                            mCvGoodsQuantity.setUnit(mSelectGoods.Unit);
                            mCvGoodsQuantity.setRadixValue(mSelectGoods.Radix);
                            mCvGoodsQuantity.setAuxiliaryUnits(mAuxiliaryUnits);
                            mCvGoodsQuantity.validateCountValue();
                            initGoodsDefaultUnitView();
                        }
                    }
                });
                mFlowLayoutUnit.addView(textView);
            }
            mLayoutUnitBox.setVisibility(View.VISIBLE);
        } else {
            mLayoutUnitBox.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the shared fields of a group product into a Product. SupplierId and FKId both take
     * FKId, and ProductNum takes the quantity already grouped. A null input returns an empty
     * Product rather than null, so callers such as onClick can read mProduct fields without a null
     * check.
     */
    private Product getProductByGroupProduct(GroupProduct groupProduct) {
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

    /**
     * Finds the price tier that the current grouped quantity falls in. It then stores the tier's
     * price and the distance to the next tier on the product. With rules {0-10 at 10}, {10-20 at
     * 9} and {20 and up, max 0, at 8} and ActualQuantity 15, the second rule matches, so NowPrice
     * is 9, ToNextQuantity is 20-15=5 and NextPrice is 8. Null or empty input leaves the product
     * unchanged.
     */
    private void getNowPriceByGroupProduct(GroupProduct groupProduct, List<GroupPriceRule> priceRules) {
        if (groupProduct == null || priceRules == null || priceRules.isEmpty()) return;

        // When no rule matches, these defaults hold: the first rule's price is current and its
        // MinQuantity is the next step. For example, ActualQuantity 0 against a first rule
        // starting at 1 gives ToNextQuantity 1.
        GroupPriceRule priceRule = priceRules.get(0);
        double actualQuantity = groupProduct.ActualQuantity;
        double nowPrice = priceRule.Price;
        double toNextQuantity = priceRule.MinQuantity;
        double nextPrice = priceRule.Price;
        int index = 0;
        for (GroupPriceRule rule : priceRules) {
            double min = rule.MinQuantity;
            double max = rule.MaxQuantity;
            // A rule matches when the quantity is strictly inside its range or equals its minimum.
            // It also matches when the quantity equals a non-zero maximum, or when it is above the
            // minimum of an open-ended rule whose MaxQuantity is 0. The first matching rule in
            // list order wins.
            if ((min < actualQuantity && actualQuantity < max) || min == actualQuantity || (actualQuantity == max && max != 0) || (min < actualQuantity && max == 0)) {
                nowPrice = rule.Price;
                if (index < priceRules.size() - 1) {
                    toNextQuantity = priceRules.get(index + 1).MinQuantity;
                    nextPrice = priceRules.get(index + 1).Price;
                } else {
                    // The last tier has no next step. 0 marks that, and both stored values become
                    // 0.
                    toNextQuantity = 0;
                }
                break;
            }
            index++;
        }

        groupProduct.NowPrice = nowPrice;
        // A next-tier minimum of 0 is read as no next tier too. ActualQuantity 25 on the
        // open-ended rule above gives NowPrice 8, ToNextQuantity 0 and NextPrice 0.
        groupProduct.ToNextQuantity = toNextQuantity == 0 ? 0 : (toNextQuantity - actualQuantity);
        groupProduct.NextPrice = toNextQuantity == 0 ? 0 : nextPrice;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Colors the status bar with the primary color.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in mPresenter, because most methods here call it directly.
        mPresenter = new GroupDetailPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getGroupDetailContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showNetErrorToast();
        showErrorPage();
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        showErrorPage();
    }

    @Override
    public void getGroupProductData(GroupDetailResponse response) {
        // Only the first GroupProduct of the response is used. If the list is empty, the product
        // from the intent stays in place.
        if (response.GroupProduct != null && !response.GroupProduct.isEmpty()) {
            mGroupProduct = response.GroupProduct.get(0);
            mProduct = getProductByGroupProduct(mGroupProduct);

            // The goods for this product are requested separately, and getGroupGoodsData takes
            // that result.
            mPresenter.rquestGoodsData(mGroupProduct);
        }
        if (response.Pics != null && !response.Pics.isEmpty()) {
            setGroupProductBanner(mPresenter.getGroupProductBanner(response.Pics));
        }

        mAuxiliaryUnits = response.AuxiliaryUnit;
        mGroupPriceRules = response.Pricerules;
        defaultAuxiliaryUnit = mPresenter.getDefaultAuxiliaryUnit(mAuxiliaryUnits);

        if (mRulesAdapter != null) {
            mRulesAdapter.setGroupProduct(mGroupProduct);
            mRulesAdapter.setNewData(mGroupPriceRules);
        }
        // Fewer than three rules give one column per rule, with at least one. For example, 2 rules
        // give 2 columns, 0 rules give 1, and 5 rules or a null list give 3.
        layoutManager.setSpanCount(mGroupPriceRules != null && mGroupPriceRules.size() <= 3 ? Math.max(1, mGroupPriceRules.size()) : 3);
        // The tier grid is shown only when there is more than one rule to compare.
        mLayoutRvRules.setVisibility(mGroupPriceRules != null && mGroupPriceRules.size() > 1 ? View.VISIBLE : View.GONE);
        // Must run before initProductView below, because the summary line reads the NowPrice,
        // ToNextQuantity and NextPrice set here.
        getNowPriceByGroupProduct(mGroupProduct, mGroupPriceRules);
        if (mGoodsAdapter != null) {
            mGoodsAdapter.setAuxiliaryUnits(mAuxiliaryUnits);
            mGoodsAdapter.setGroupProduct(mGroupProduct);
        }

        mTvSupplierName.setText(response.ShopName);
        mTvSettleType.setText(response.SettleType == 1 ? "自营" : "");
        // The supplier block is shown only when the core config exists and enables sellers.
        mLayoutSupplierInfo.setVisibility((mCoreConfig != null && mCoreConfig.ShowSeller) ? View.VISIBLE : View.GONE);
        initProductView();

        // 统计拼团商品页的浏览量
        postPageVisit("GroupDetail", mGroupProduct.ProductName, "GroupId=" + mGroupProduct.ProductId);

        // Broadcasts the loaded product so that parameter pages can update.
        EventBus.getDefault().post(new GroupProductParameterEvent(mGroupProduct));
    }


    @Override
    public void getGroupGoodsData(List<GroupGoods> groupGoodses, boolean isShowGoodsRules) {
        mGroupGoods = groupGoodses;
        if (groupGoodses != null && !groupGoodses.isEmpty()) {
            if (mGroupProduct.GroupType == 1) {
                mGoodsAdapter.setNewData(mGroupGoods);
            } else {
                // On the first load the first goods item is selected by default.
                if (mSelectGoods == null) mSelectGoods = mGroupGoods.get(0);
                for (GroupGoods group : groupGoodses) {
                    // The old selection is matched by Id and ProductId, so the freshly loaded
                    // object takes its place and carries the check mark.
                    if (group.Id == mSelectGoods.Id && group.ProductId == mSelectGoods.ProductId) {
                        group.IsChecked = true;
                        mSelectGoods = group;
                    } else {
                        group.IsChecked = false;
                    }
                }
                // initGoodsQuantity runs before initGoodsDefaultUnitView because it may set the
                // item's Radix from the default unit, and the unit chips are highlighted by that
                // Radix.
                initGoodsQuantity();
                mAdapter.notifyDataSetChanged();
                initGoodsDefaultUnitView();

            }
            // Scrolls back to the top after the goods are redrawn.
            mNestedScrollView.smoothScrollTo(0, 0);
        }
        mTvSpec.setVisibility(isShowGoodsRules ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getGroupIsLimit(final boolean isLimit) {
        initGroupStatus(isLimit);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry repeats the same detail request as the first load, keeping the current goods
        // selection.
        initDetailData();
    }

    private void initDetailData() {
        if (mGroupProduct != null) {
            // The detail is requested for the selected goods' group item when there is one, and
            // for the product's own group item otherwise.
            mPresenter.requestDetailData(mGroupProduct, mSelectGoods != null ? mSelectGoods.GroupItemId : mGroupProduct.GroupItemId);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        initDetailData();
    }

    /**
     * 设置拼团商品Banner
     */
    public void setGroupProductBanner(final ArrayList<String> bannerList) {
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
                        intent.putStringArrayListExtra("images", bannerList);
                        intent.putExtra("position", position);
                        startActivityWithAnimation(intent);
                    }
                });

        // Remembered for onStart, which restarts scrolling after the screen comes back.
        mBannerTurnable = bannerList.size() > 1;
        if (bannerList.size() > 1)
            //开始自动滚动
            mBanner.startTurning(5000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //恢复自动轮播
        if (mBannerTurnable) mBanner.startTurning(5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //停止自动轮播
        mBanner.stopTurning();
    }

    /**
     * 开启倒计时
     */
    public void startCountDown() {
        if (countDownView != null) {
            countDownView.cancel();
        }
        long timeMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), DateUtils.dateToString4(mGroupProduct.GroupStatus == 1 ? mGroupProduct.BeginTime : mGroupProduct.EndTime));
        countDownView = new CountDownView(timeMillis, 1000, mTvStartTime);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public void onTimerFinishe() {
                // When the time runs out the detail is reloaded, so the status, button and
                // countdown move to the next stage.
                initDetailData();
            }

            @Override
            public SpannableString getSpannableStringByMillisTime(long millisUntilFinished) {

                StringBuilder timeStr = new StringBuilder();
                timeStr.append("剩余").append(DateUtils.getTimeExpend(millisUntilFinished)).append((mGroupProduct.GroupStatus == 1 ? "开团" : "结束"));
                SpannableString text = new SpannableString(timeStr.toString());
                ForegroundColorSpan spanText = new ForegroundColorSpan(Color.parseColor("#666666"));
                text.setSpan(spanText, 0, timeStr.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字体属性色
                // Only numbers that start with 1 to 9, or decimals such as 0.5, are highlighted. A
                // lone 0 keeps the base color, and in 05 only the 5 is colored.
                Pattern pattern = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
                Matcher matcher = pattern.matcher(timeStr.toString());
                int end = 0;
                while (matcher.find()) {
                    String group = matcher.group();
                    int start = timeStr.indexOf(group, end);
                    end = start + group.length();
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                return text;
            }
        });
        // A target time already in the past creates the timer but never starts it.
        if (timeMillis > 0) countDownView.start();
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
    public void confirmGroupOrder(GroupOrder groupOrder) {
        dismissLoadingDialog();
        Intent intent = new Intent(this, GroupOrderActivity.class);
        intent.putExtra("order_data", groupOrder);
        startActivityWithAnimation(intent);
    }

    @Override
    public void showResponseError(String message) {
        dismissLoadingDialog();
        showToast(message);
    }

    /**
     * ImageLoader初始化
     */
    private void initImageLoader() {
        // Images are cached in memory and on disk. Missing URIs show the empty placeholder, and
        // files on disk are named by MD5 hash.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Handles every click bound by the view injector, told apart by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share:
            case R.id.tv_share:
                // The share link uses ShareUrl as given when it already contains BASE_URL, and
                // prefixes BASE_URL otherwise. For example, a relative path p becomes BASE_URL +
                // p, and an empty ShareUrl shares an empty link.
                OnekeyShareUtil.showShare(mContext,
                        mGroupProduct.ProductName,
                        "正在" + getString(R.string.app_name) + "上参加拼团活动，赶快来看看吧。",
                        !TextUtils.isEmpty(mGroupProduct.ShareUrl) ? mGroupProduct.ShareUrl.contains(Constants.BASE_URL) ? mGroupProduct.ShareUrl : Constants.BASE_URL + mGroupProduct.ShareUrl : "",
                        Constants.IMAGE_URL + mGroupProduct.DefaultPic,
                        mGroupProduct.Remark);
                break;
            case R.id.layout_all_product: {
                Intent intent = new Intent(mContext, ProductListActivity.class);
                intent.putExtra("supplier_flag", true);
                // mProduct's SupplierId is the group product's FKId, as set in
                // getProductByGroupProduct.
                intent.putExtra("sid", mProduct.SupplierId);
                startActivityWithAnimation(intent);
            }
            break;
            case R.id.layout_in_shop:
                startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Default.aspx?sid=" + mProduct.SupplierId);
                break;
            case R.id.tv_more_group:
                // Posts the update event before opening the group list, then closes this screen.
                EventBus.getDefault().post(new UpdateGroupSuccessEvent());
                startActivityWithAnimation(new Intent(mContext, GroupListActivity.class));
                finishActivityWithAnimaion();
                break;
            case R.id.tv_alone_buy:
                startProductDetail(mProduct);
                break;
            case R.id.tv_group_buy:
                // The checks run in a fixed order, and each stops the click with its own message:
                // login, ended, not yet started, off the shelf, no quantity, then minimum or
                // maximum quantity.
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                    return;
                }
                if (mGroupProduct.GroupStatus == 0) {
                    showToast("活动已结束！");
                    return;
                }
                if (mGroupProduct.GroupStatus == 1) {
                    showToast((!StringUtils.isEmpty(mGroupProduct.StatusContent) ? mGroupProduct.StatusContent : "活动即将开始") + "，敬请关注！");
                    return;
                }
                if (mGroupProduct.ProductStatus != 1 || mGroupProduct.Shelved != 1) {
                    showToast("该商品已经下架或删除，暂不能购买！");
                    return;
                }
                List<GroupGoods> groupGoodses = new ArrayList<>();
                // Multi-spec groups submit every spec row from the adapter. Type 2 submits only
                // the selected item. Any other type leaves the list empty.
                if (mGroupProduct.GroupType == 1 && mGoodsAdapter != null) {
                    groupGoodses.addAll(mGoodsAdapter.getData());
                } else if (mGroupProduct.GroupType == 2 && mSelectGoods != null) {
                    groupGoodses.add(mSelectGoods);
                }
                if (mPresenter.getGoodsNumber(groupGoodses) == 0) {
                    showToast(R.string.empty_order);
                    return;
                }
                // The sign of the result picks the message: negative means below the minimum and
                // positive means above the maximum. Only 0 lets the order be submitted.
                int result = mPresenter.checkGroupQuantity(mGroupProduct, groupGoodses);
                if (result < 0) {
                    showToast("拼团购买数量不满足最小购买数量");
                    return;
                }
                if (result > 0) {
                    showToast("拼团购买数量不满足最大购买数量");
                    return;
                }
                mPresenter.commitGroupOrderData(mGroupProduct, groupGoodses);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same animation as the toolbar arrow, and the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivityWithAnimaion();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(LoginStatusEvent event) {
        // A change in login status can change the price, rights and limit, so the detail is
        // reloaded.
        initDetailData();
    }


    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(GroupOrderSubmitSuccessEvent event) {
        // After a group order is submitted the grouped quantity has changed, so the tiers and
        // stock are reloaded.
        initDetailData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownView != null) {
            // The countdown is cancelled so it stops updating mTvStartTime, and so that it cannot
            // call initDetailData once the screen is destroyed.
            countDownView.cancel();
        }

        overridePendingTransition(R.anim.bottom_exit, 0);
    }

}
