/*
 * Shows a paged, sortable and filterable product list driven by ProductListPresenter. Every reload
 * goes through requestProductData, which packs the supplier, category, promotion, search key,
 * filter selections and sort into one presenter request. The presenter answers through the
 * IProductListView callbacks further down. The fields that shape the next request are written by
 * intent extras, the sort tabs, the filter drawer, the search box and EventBus messages. The page
 * counter advances only when a load-more succeeds, and the filter drawer stays locked until a
 * non-empty attribute list arrives.
 */
package com.example.ecrbtb.mvp.product_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.SearchEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.adapter.IScreentAdapterListener;
import com.example.ecrbtb.mvp.category.adapter.ProductAdapter;
import com.example.ecrbtb.mvp.category.adapter.ScreentAdapter;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.widget.ScantyGoodsDialog;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.presenter.ProductListPresenter;
import com.example.ecrbtb.mvp.product_list.view.IProductListView;
import com.example.ecrbtb.mvp.search.SearchActivity;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListActivity extends BaseActivity implements IProductListView {
    /**
     * ProductListActivity$$ViewInjector assigns these from the layout, which is why they are
     * package-visible, and its reset sets them back to null.
     */
    Toolbar mToolbar;
    DrawerLayout mDrawerLayout;
    LinearLayout mLinearSearch;
    EditText mEtSearch;
    ImageView mSearchClear;
    ImageView mIvChangeLayout;
    TextView mTvSupplierName;
    TabLayout mTabLayout;
    LinearLayout mLinearDiscountHeader;
    TextView mTvDiscountTitle;
    TextView mTvPromotionTag;
    TextView mTvCouponTag;
    LinearLayout mLinearDiscountContent;
    TextView mTvDiscountTime;
    RecyclerView mRvContent;
    SwipeRefreshLayout mRefreshLayout;
    LinearLayout mScreenLayout;
    TextView mTvScreen;
    ImageView mIvScreen;
    RecyclerView mRvScreen;

    /**
     * These filters come from intent extras, with 0 used whenever an extra is absent. initData
     * treats category and brand ids above 0 as set.
     */
    private int mSupplierId = 0;//供应商id
    /**
     * Holds the last page that loaded successfully. It is reset to 1 by every request that is not
     * a load-more and incremented only in requestDataSuucess.
     */
    private int mCurrentPage = 1;//当前页
    private int mCategoryId = 0;
    private int mBrandId = 0;
    private int mPromId = 0;
    private String mSearchKey = "";
    private boolean isShowSupplierName = false;
    /**
     * switchSortTab always writes this together with mOrderBy. The starting pair sortorder/desc
     * matches tab 0 with the down arrow that initTabLayout draws.
     */
    private String mSortKey = "sortorder";//排序字段
    private String mOrderBy = "desc";//排序方式：升序 asc, 降序desc
    /**
     * Compared with the tapped tab's position to tell two cases apart. A repeat tap flips the
     * direction and reloads directly; a tap on another tab selects it and lets onTabSelected
     * reload.
     */
    private int lastTabIndex = 0;//上一次选择的tab
    /**
     * Out-of-stock flag sent with each request. initData seeds it from the presenter default, and
     * the drawer's checkbox replaces it on confirm.
     */
    private boolean isShowNoStock = false;
    /**
     * true shows one product per row, false a two-column grid. It must stay in step with the
     * adapter's layout type, 0 for rows and 1 for the grid.
     */
    private boolean mIsLinearLayout = true;

    private ProductAdapter mProductAdapter;
    private ScreentAdapter screentAdapter;
    private ScantyGoodsDialog scantyGoodsDialog;
    /**
     * resetScreenCandidate empties both lists (it does not null them), and confirm replaces them
     * wholesale from screentAdapter. A brand passed by intent becomes the only checked candidate.
     */
    private List<Candidate> candidates;//搜索选择的候选属性
    private List<Attribute> selectedAttribute; //筛选选中的属性

    private ProductListPresenter mPresenter;

    @Override
    protected void initView(ViewDataBinding viewBind) {
        mToolbar.setTitle("商品列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        //初始化排序的Tabs
        initTabLayout();
        //初始化筛选View
        mRvScreen.setLayoutManager(new LinearLayoutManager(mContext));
        // The filter list starts empty and requestScreentDate fills it later. The screen_layout
        // click treats an empty adapter as meaning no filters are available.
        screentAdapter = new ScreentAdapter(mContext, R.layout.item_screent_attr, new ArrayList<Attribute>());
        //设置反馈接口
        screentAdapter.setScreentAdapterListener(new IScreentAdapterListener() {
            @Override
            public boolean getDefaultIsShowNoStock() {
                //获取默认是否显示无货商品
                return mPresenter.isShowNoStock();
            }

            @Override
            public void onChangeCheckedListener(boolean isShowScreent) {
                // Highlights the filter label and icon when the adapter reports true, and returns
                // them to the plain look otherwise.
                switchScreenView(isShowScreent);
            }
        });
        mRvScreen.setAdapter(screentAdapter);
        //添加分割线
        mRvScreen.addItemDecoration(new RecycleViewDivider(mContext, 0, 1, getResources().getColor(R.color.divide_gray_color)));

        //初始化下拉Loading控件颜色
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        //设置商品列表
        mProductAdapter = new ProductAdapter(mContext, R.layout.item_linear_product, R.layout.item_grid_product, new ArrayList<Product>());
        // Type 0 is the row layout, matching mIsLinearLayout starting as true. The iv_layout click
        // switches between 0 and 1.
        mProductAdapter.setLayoutType(0);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        //设置动画
        mProductAdapter.openLoadAnimation(1);
        mProductAdapter.onAttachedToRecyclerView(mRvContent);
        //每次都执行动画
        mProductAdapter.isFirstOnly(false);
        //绑定产品列表
        mRvContent.setAdapter(mProductAdapter);

        //下拉刷新监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page state 1 is the one showLoadingPage sets. While that full-page load runs, a
                // pull-to-refresh would start a second page-1 request, so the spinner is just
                // stopped.
                if (getPageState() == 1) {
                    //正在加载中，停止刷新
                    completRefreshing();
                    return;
                }
                // Reloads page 1 without the loading dialog, with the swipe spinner as the only
                // progress sign.
                requestProductData(false, false, true);
            }
        });

        //加载更多监听
        mProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for mCurrentPage + 1. The counter itself moves only when that page arrives.
                requestProductData(false, true, false);
            }
        });

        //商品列表业务监听
        mProductAdapter.setOnChangeProductListener(new IChangeProductListener() {

            @Override
            public String getProductSalePrice(Product product, double num) {
                return mPresenter.getProductsalePrice(product, num);
            }

            @Override
            public String getProductPrice(Product product) {
                return mPresenter.getProductPrice(product);
            }

            @Override
            public boolean isLogin() {
                return mPresenter.isLogin();
            }

            @Override
            public void startScantyGoods(Product product) {
                // For products the presenter treats as single, a shortage registration dialog
                // opens. Other products go to startGoods instead.
                if (mPresenter.isSingle(product.IsSingle)) {
                    scantyGoodsDialog = new ScantyGoodsDialog(mContext, null);
                    scantyGoodsDialog.setProduct(product);
                    scantyGoodsDialog.setOnConfirmListener(new ScantyGoodsDialog.OnConfirmListener() {
                        @Override
                        public void sendMobileCode(String mobileTel) {
                            mPresenter.sendScantyMobileCode(mobileTel);
                        }

                        @Override
                        public void onConfirmScanty(Product product, String mobileTel, String moblieCode, double productNum, String remark) {
                            // The presenter receives the product with GoodsId overwritten by
                            // ProductGoodsId, so the registration carries that goods id.
                            product.GoodsId = product.ProductGoodsId;
                            mPresenter.submitGoodsScanty(product, mobileTel, moblieCode, productNum, remark);
                        }
                    });
                    scantyGoodsDialog.show();
                } else {
                    startGoods(product);
                }

            }

            @Override
            public void showAddnimation(View animView, double endRefId) {
            }

            @Override
            public void startDetailActivity(Product product) {
                startProductDetail(product);
            }

            @Override
            public void startGroupDetailActivity(GroupProduct groupProduct) {
                startGroupDetail(groupProduct);
            }

            @Override
            public void startPreSaleDetailActivity(GroupProduct groupProduct) {
                startPreSaleDetail(groupProduct);
            }

            @Override
            public void changeProductNum(Product goods, PanicBuyProduct panicBuyGoods) {
                mPresenter.changeProductNum(goods, panicBuyGoods);
            }

            @Override
            public boolean canChangeProductNum(Product product) {
                // The checks run in order: a logged-out user is sent to login first, and a
                // logged-in user with a non-single product is sent to the goods page. Only a true
                // result lets the list edit the quantity inline.
                if (!isLogin()) {
                    startLogin();
                    return false;
                }
                if (!mPresenter.isSingle(product.IsSingle)) {
                    startGoods(product);
                    return false;
                }
                return true;
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible exactly while the box holds text, including text set
                // from mSearchKey in code.
                if (!TextUtils.isEmpty(editable.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });
        //记录页面浏览
        postPageVisit("ProductList", mToolbar.getTitle().toString());
    }

    private void initTabLayout() {
        List<String> tabs = new ArrayList<>();
        tabs.add("综合");
        tabs.add("销量");
        tabs.add("价格");
        // MODE_FIXED spreads the three tabs evenly across the width.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_sort_tab);
            ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setText(tabs.get(i));
            // Only tab 0 gets its down arrow here, because the selection listener is attached
            // after this loop and no callback draws it.
            if (i == 0) {  //默认添加箭头
                switchTabView(tab.getCustomView(), "desc");
            }
            if (tab.getCustomView() != null) {
                // The tags go on the tab's parent view, which is also the view that gets the click
                // listener. v.getTag inside the listener therefore reads the same position and
                // direction.
                View tabView = (View) tab.getCustomView().getParent();
                tabView.setTag(R.id.tag_position, i);
                tabView.setTag(R.id.tag_sort, "desc");
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentPosition = (int) v.getTag(R.id.tag_position);
                        String sort = (String) v.getTag(R.id.tag_sort);
                        // Every tap flips the stored direction, including the first tap on a
                        // different tab. For example, the price tab starts at desc and becomes asc
                        // on its first tap, so switching to price sorts ascending first.
                        if (TextUtils.isEmpty(sort) || !sort.equals("asc")) { //升序，否则为降序
                            v.setTag(R.id.tag_sort, "asc");
                        } else {
                            v.setTag(R.id.tag_sort, "desc");
                        }
                        // No select() is made for a repeat tap, so no selection callback runs and
                        // the arrows and reload are handled here. A tap on another tab goes
                        // through select() and the listener.
                        if (currentPosition == lastTabIndex) {
                            switchTabView(v, (String) v.getTag(R.id.tag_sort));
                            switchSortTab(currentPosition, (String) v.getTag(R.id.tag_sort));
                        } else {
                            lastTabIndex = currentPosition;
                            TabLayout.Tab currentTab = mTabLayout.getTabAt(currentPosition);
                            if (currentTab != null) {
                                currentTab.select();  //这里会调用TabSelect的回调，然后再刷新数据
                            }
                        }
                    }
                });
            }
            mTabLayout.addTab(tab);
        }
        // Attached after all tabs are added, so building the tabs sends no request. From here on,
        // each selection repaints the arrows and reloads page 1.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.colorAccent));
                if (tab.getCustomView() != null) {
                    View view = (View) tab.getCustomView().getParent();
                    switchTabView(view, (String) view.getTag(R.id.tag_sort));
                    switchSortTab((Integer) view.getTag(R.id.tag_position), (String) view.getTag(R.id.tag_sort));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Sets the old tab's text to black with both arrows unselected. Its stored
                // direction tag is left untouched, so returning to that tab flips from that
                // direction.
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.blacktext));
                ((ImageView) tab.getCustomView().findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_unselected);
                ((ImageView) tab.getCustomView().findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_unselected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //切换排序Tab
    private void switchSortTab(int currentPosition, String sort) {
        // mOrderBy keeps the raw asc/desc string, and requestProductData turns it into the boolean
        // the presenter takes. Positions outside 0 to 2 fall back to sortorder.
        mOrderBy = sort;
        switch (currentPosition) {
            case 0: //综合
                mSortKey = "sortorder";
                break;
            case 1: //销量
                mSortKey = "sells";
                break;
            case 2: //价格
                mSortKey = "minprice";
                break;
            default:
                mSortKey = "sortorder";
                break;
        }
        // A sort change always restarts at page 1 with the loading dialog.
        requestProductData(true, false, false);
    }

    private void switchTabView(View currentTabView, String sort) {
        // Any value other than asc, including null or empty, draws the descending arrow.
        if (!TextUtils.isEmpty(sort) && sort.equals("asc")) {
            ((ImageView) currentTabView.findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_selected);
            ((ImageView) currentTabView.findViewById(R.id.sort_desc))
                    .setImageResource(R.drawable.tab_down_triangle_unselected);
        } else {
            ((ImageView) currentTabView.findViewById(R.id.sort_asc))
                    .setImageResource(R.drawable.tab_up_triangle_unselected);
            ((ImageView) currentTabView.findViewById(R.id.sort_desc))
                    .setImageResource(R.drawable.tab_down_triangle_selected);
        }
    }

    /**
     * Every field is rewritten, so an extra missing from a new intent clears what the previous
     * intent set. For example, a second launch without sid drops back to supplier 0. A null intent
     * leaves all fields as they were.
     */
    private void processExtraData(Intent intent) {
        if (intent != null) {
            isShowSupplierName = intent.hasExtra("supplier_flag") ?
                    intent.getBooleanExtra("supplier_flag", false) : false;
            mSupplierId = intent.hasExtra("sid") ? intent.getIntExtra("sid", 0) : 0;
            mCategoryId = intent.hasExtra("cid") ? intent.getIntExtra("cid", 0) : 0;
            mBrandId = intent.hasExtra("bid") ? intent.getIntExtra("bid", 0) : 0;
            mPromId = intent.hasExtra("promid") ? intent.getIntExtra("promid", 0) : 0;
            mSearchKey = intent.hasExtra("search") ? intent.getStringExtra("search") : "";
        }
    }

    private void switchScreenView(boolean isShowScreent) {
        if (isShowScreent) {
            mTvScreen.setTextColor(getResources().getColor(R.color.colorAccent));
            mIvScreen.setImageResource(R.mipmap.screen_select);
        } else {
            mTvScreen.setTextColor(getResources().getColor(R.color.blacktext));
            mIvScreen.setImageResource(R.mipmap.screen_default);
        }
    }

    /**
     * Also clears the adapter's checks and the highlighted header, so the drawer, the header and
     * the request lists agree after a reset.
     */
    private void resetScreenCandidate() {
        screentAdapter.clearScreenCandidate();
        switchScreenView(false);
        candidates = new ArrayList<>();
        selectedAttribute = new ArrayList<>();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        processExtraData(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Seeds the out-of-stock flag from the presenter default; resetScreenCandidate below does
        // not touch it.
        isShowNoStock = mPresenter.isShowNoStock();
        mEtSearch.setText(mSearchKey);
        //重置筛选
        resetScreenCandidate();
        // The drawer stays locked shut until requestScreentDate receives attributes and unlocks
        // it, so it cannot be swiped open onto an empty list.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //获取筛选属性列表
        if (mCategoryId > 0) {
            //从商品分类页面过来的
            mPresenter.requestCategoryData();
        } else {
            //从其他页面进入
            mPresenter.requestScreentDate(mBrandId, mCategoryId);
        }
        // Done after resetScreenCandidate, which would otherwise wipe it. The brand goes out as
        // one checked brand candidate with the first page request.
        if (mBrandId > 0) {
            candidates = new ArrayList<>();
            Candidate candidate = new Candidate();
            candidate.IsBrand = true;
            candidate.Id = mBrandId;
            candidate.IsChecked = true;
            candidates.add(candidate);
        }
        //请求商品列表
        requestProductData(true, false, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are parsed before initData, so the repeated setup uses the new intent's ids and
        // search key.
        processExtraData(intent);
        initData();
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);//通知栏所需颜色
    }


    @Override
    protected void initInstanceState(Bundle bundle) {
        super.initInstanceState(bundle);
    }


    //实例化Presenter
    @Override
    protected BasePresenter initPresenter() {
        // The activity is passed both as the context and as the IProductListView the presenter
        // calls back.
        mPresenter = new ProductListPresenter(getProductListContext(), this);
        return mPresenter;
    }

    /**
     * Delivered on the main thread, because the handler edits views and starts a request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void onReceiveMessage(SearchEvent searchEvent) {
        //跳转到搜索页面搜索时
        mSearchKey = StringUtils.isEmpty(searchEvent.msg) ? "" : searchEvent.msg;
        // Setting the text also updates the clear icon through the TextWatcher. Page 1 then
        // reloads with the new key, while the sort and filter choices stay as they were.
        mEtSearch.setText(mSearchKey);
        requestProductData(true, false, false);
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void onReceiveMessage(UpdateProductEvent updateProductEvent) {
        //其他页面更新商品数量时同步列表
        if (updateProductEvent.className == null || updateProductEvent.className.equals(this.getClass().getName())) {
            return;
        }
        List<Product> productList = mProductAdapter.getData();
        if (productList == null || productList.isEmpty()) {
            return;
        }
        // i tracks the adapter position of the current product, so only that row is rebound.
        int i = 0;
        for (Product product : productList) {
            if (product.SupplierId == updateProductEvent.supplierId &&
                    product.ProductId == updateProductEvent.productId) {
                // A positive count from the event is used only for single products; otherwise the
                // presenter's stored count for that supplier and product applies. For example, an
                // event count of 3 on a non-single product still shows the presenter's value.
                product.ProductNum = (updateProductEvent.productNum > 0 && mPresenter.isSingle(product.IsSingle)) ?
                        updateProductEvent.productNum : mPresenter.getProductNum(product.SupplierId, product.ProductId);
                // The CartCount payload lets the adapter update only the quantity part of the row.
                // Only the first matching product is changed.
                mProductAdapter.notifyItemChanged(i, "CartCount");
                break;
            }
            i++;
        }
        // Stops the load animation from replaying on the rebound row; requestProductData turns it
        // back on for the next load.
        mProductAdapter.closeLoadAnimation();
    }

    public void onClick(View view) {
        switch (view.getId()) {

            // Tapping the box opens SearchActivity instead of editing in place. The new key comes
            // back as a SearchEvent.
            case R.id.et_search:
                //进入搜索页面
                Intent searchIntent = new Intent(mContext, SearchActivity.class);
                searchIntent.putExtra("searchKey", mSearchKey);
                startActivityWithAnimation(searchIntent);
                break;
            case R.id.iv_layout:  //切换内容视图
                // The icon shows the layout the next tap switches to: ic_grid while in rows,
                // ic_linear while in the grid.
                mIsLinearLayout = !mIsLinearLayout;
                if (mIsLinearLayout) {
                    mIvChangeLayout.setImageResource(R.mipmap.ic_grid);
                    mProductAdapter.setLayoutType(0);
                    mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
                } else {
                    mIvChangeLayout.setImageResource(R.mipmap.ic_linear);
                    mProductAdapter.setLayoutType(1);
                    // Two columns. onAttachedToRecyclerView is run again below so the adapter sees
                    // the new GridLayoutManager.
                    mRvContent.setLayoutManager(new GridLayoutManager(mContext, 2));
                    //设置动画
                    mProductAdapter.onAttachedToRecyclerView(mRvContent);
                }
                break;

            case R.id.iv_search_clear:  //清除搜索内容
                // Clearing the search reloads page 1 with the filters and sort unchanged.
                mSearchKey = "";
                mEtSearch.setText("");
                requestProductData(true, false, false);
                break;
            case R.id.screen_layout:
                // An empty filter adapter means no attributes were delivered, so the drawer is not
                // opened.
                if (screentAdapter.getItemCount() == 0) {
                    showToast("很抱歉，当前类目不支持筛选检索功能！");
                    return;
                }
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                break;

            case R.id.tv_confirm: //确认按钮
                // The drawer's choices only take effect here; checking items without confirming
                // leaves the request unchanged.
                candidates = screentAdapter.getCheckedCandidates();
                isShowNoStock = screentAdapter.getCheckedShowNoStock();
                selectedAttribute = screentAdapter.getCheckedAttribute();
                requestProductData(true, false, false);
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                break;

            case R.id.tv_reset: //重置
                // Reset reloads right away but leaves the drawer open.
                resetScreenCandidate();
                requestProductData(true, false, false);
                break;
        }
    }

    public void requestProductData(boolean showLoading, boolean isLoadMore, boolean isRefresh) {
        //商品列表默认开启加载动画
        mProductAdapter.openLoadAnimation(1);
        // For example, after pages 1 to 3 have loaded, mCurrentPage is 3 and load-more asks for 4.
        // If page 4 fails, the counter stays at 3, so the next load-more asks for 4 again.
        int pageIndex = 1;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
        }
        // true for asc in any letter case, false for everything else. mOrderBy must not be null.
        boolean sortType = mOrderBy.toLowerCase().equals("asc") ? true : false;
        mPresenter.requestProductListData(showLoading, mSupplierId, mCategoryId, mPromId, pageIndex, isLoadMore,
                mSearchKey, isRefresh, candidates, selectedAttribute, isShowNoStock,
                mSortKey, sortType);
    }

    /**
     * The category list itself is not used; its arrival only triggers the attribute request.
     */
    @Override
    public void requestCategoryDate(List<Category> categoryList) {
        //原生App类目从该地方进入时，额外重新请求类目属性并显示
        mPresenter.requestScreentDate(mBrandId, mCategoryId);
    }

    @Override
    public void requestScreentDate(List<Attribute> attributes) {
        //显示筛选部分
        screentAdapter.updateAttributeList(attributes);
        if (mDrawerLayout != null) {
            // A null or empty attribute list keeps the drawer locked closed.
            if (attributes == null || attributes.isEmpty()) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
    }

    @Override
    public void requestDiscountData(Discount discount) {
        // A null discount hides the whole header. Otherwise the content area is rebuilt from
        // scratch so earlier lines do not pile up.
        if (discount != null) {
            mLinearDiscountHeader.setVisibility(View.VISIBLE);
            mLinearDiscountContent.removeAllViews();
            // CuponsRule 1 shows a coupon built from its first ladder step. Any other value shows
            // a promotion with lines built by the presenter.
            if (discount.CuponsRule == 1) {
                mTvDiscountTitle.setText("以下商品可使用如下优惠券");
                mTvCouponTag.setVisibility(View.VISIBLE);
                mTvPromotionTag.setVisibility(View.GONE);
                // Only the first ladder step is shown, so PromotLadder must hold at least one
                // entry.
                PromotLadder ladder = discount.PromotLadder.get(0);
                String discountStr;
                if (discount.DiscountMode == 1 || discount.DiscountMode == 4) { //满减
                    discountStr = "¥" + (ladder.DiscountValue > 0 ?
                            MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(ladder.DiscountValue)) : 0);

                } else {  //打折
                    // The value is multiplied by 10 before formatting: 0.85 becomes 8.5, so the
                    // tag reads 8.5 followed by 折. A value of 0 or less prints 0 instead.
                    discountStr = (ladder.DiscountValue > 0 ?
                            MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(ladder.DiscountValue * 10)) : 0) + "折";
                }
                SpannableString ss = new SpannableString(discountStr);
                // Discount tags enlarge the number and keep the trailing character small. Money
                // tags keep the leading currency sign small and enlarge the amount.
                if (discountStr.contains("折")) {
                    ss.setSpan(new AbsoluteSizeSpan(20, true), 0, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(14, true), ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(20, true), 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mTvCouponTag.setText(ss);
                StringBuffer labelStr = new StringBuffer();
                labelStr.append("满");
                // Modes 1, 2 and 3 state the threshold as an amount in 元. Other modes, 4 among
                // them, state it as a whole item count in 个, truncated to int.
                if (discount.DiscountMode == 1 || discount.DiscountMode == 2 || discount.DiscountMode == 3) {
                    labelStr.append((ladder.MinimumValue > 0 ? MoneyUtil.doubleTrans(ladder.MinimumValue) : 0d) + "元");
                } else {
                    labelStr.append((ladder.MinimumValue > 0 ? (int) ladder.MinimumValue : 0) + "个");
                }
                labelStr.append("可使用");
                // Terminal 2 means mobile only, 1 means PC only, and any other value means no
                // terminal limit.
                labelStr.append("（" + (discount.Terminal == 2 ? "限移动端" : discount.Terminal == 1 ? "限PC端" : "不限终端") + "）");
                TextView tvContent = new TextView(mContext);
                tvContent.setTextSize(14);
                tvContent.setTextColor(getResources().getColor(R.color.text_black));
                tvContent.setText(labelStr.toString());

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 5);
                mLinearDiscountContent.addView(tvContent, layoutParams);
                // TermType 0 shows a fixed start-end period. Other values show a validity of
                // TermDay days after the coupon is claimed.
                mTvDiscountTime.setText(discount.TermType == 0 ? (discount.StartTime + "-" + discount.EndTime) :
                        ("领取后" + discount.TermDay + "天内可以使用"));
            } else {
                mTvDiscountTitle.setText("以下商品正参与如下促销活动");
                mTvPromotionTag.setVisibility(View.VISIBLE);
                mTvCouponTag.setVisibility(View.GONE);
                mTvPromotionTag.setText(mPresenter.getPromotionName(discount.DiscountMode));
                List<String> discountStrs = mPresenter.calculateDiscount(discount);
                if (discountStrs != null && discountStrs.size() > 0) {
                    for (String content : discountStrs) {
                        SpannableString ss = new SpannableString(content);
                        ss.setSpan(new AbsoluteSizeSpan(14, true), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)),
                                0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Matches numbers without a leading zero, or decimals such as 0.5. In a
                        // line like 满100减20, both 100 and 20 get the highlight colour.
                        String regex = "([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])";
                        int startLocation = 0;
                        Matcher m = Pattern.compile(regex).matcher(content);
                        while (m.find()) {
                            String key = m.group();
                            // Searching from the end of the previous match stops a repeated number
                            // from being coloured at an earlier spot. Each span covers exactly the
                            // matched text.
                            startLocation = content.indexOf(key, startLocation);
                            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_product_gift)),
                                    startLocation, startLocation + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            startLocation += key.length();
                        }
                        TextView tvContent = new TextView(mContext);
                        tvContent.setText(ss);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, 5);
                        mLinearDiscountContent.addView(tvContent, layoutParams);
                    }
                    // The period is written only when at least one promotion line was produced.
                    mTvDiscountTime.setText(discount.StartTime + "-" + discount.EndTime);
                }
            }
        } else {
            mLinearDiscountHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showNetErrorPage() {
        // A network error keeps a non-empty list on screen and falls back to the error page only
        // when nothing is loaded.
        showNetErrorToast();
        if (mProductAdapter != null && mProductAdapter.getItemCount() > 0) {
            //列表不为空
            showNormalPage();
        } else {
            showErrorPage();
        }
    }


    @Override
    public void showLoadMoreNetError() {
        showNetErrorToast();
        //网络无法连接
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // Clearing the adapter first keeps old rows from showing behind the empty state.
        mProductAdapter.setNewData(new ArrayList<Product>());
        showPageState(3);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void updateShoppingCart(int productId, int supplierId, double newProductNum) {
        sendFuseAnyEvent("chartAdd");
        // Besides the product event, a general cart event is posted and the cart count is fetched
        // again through GetCoreConfigService.
        EventBus.getDefault().post(new UpdateCartEvent());
        // Carries this class name so that onReceiveMessage here skips it.
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), supplierId, productId, newProductNum));//通知其他页面更新商品数量
        GetCoreConfigService.startActionGetCartCount(mContext);
    }

    /**
     * Page states used in this class: 0 normal, 1 loading, 2 error, 3 empty.
     */
    @Override
    public void showErrorPage() {
        showPageState(2);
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
    public void completRefreshing() {
        // Guarded, so a call made while no refresh is running does nothing.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // Each load-more ending is guarded by isLoading, so a late or repeated call after the
        // adapter has settled does nothing.
        if (mProductAdapter.isLoading()) {
            mProductAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mProductAdapter.isLoading()) {
            mProductAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (mProductAdapter.isLoading()) {
            mProductAdapter.loadMoreFail();
        }
    }

    @Override
    public void requestDataSuucess(List<Product> product, boolean isLoadMore) {
        // A null result is handled as an empty page.
        if (product == null) {
            product = new ArrayList<>();
        }
        if (isLoadMore) {
            // Only a successful load-more advances the page counter. An empty page adds no rows.
            mCurrentPage++;
            if (!product.isEmpty()) {
                mProductAdapter.addData(product);
            }
        } else {
            // A first-page result replaces the list and scrolls back to the top. The item count
            // then decides between the normal and empty page.
            mProductAdapter.setNewData(product);
            if (mProductAdapter.getItemCount() > 0) {
                mRvContent.scrollToPosition(0);
                showNormalPage();
            } else {
                showEmptyPage();
            }
            //判断是否显示供应商名称
            if (isShowSupplierName) {
                // The name is taken from the first product. It is shown only for a specific
                // supplier (mSupplierId above 0) and only when the name is not empty.
                String supplierName = product != null && !product.isEmpty() ? product.get(0).SupplierName : "";
                mTvSupplierName.setVisibility(mSupplierId > 0 && !StringUtils.isEmpty(supplierName) ?
                        View.VISIBLE : View.GONE);
                if (!StringUtils.isEmpty(supplierName)) {
                    mTvSupplierName.setText("供应商：" + supplierName);
                }
            }
        }
    }

    @Override
    public void requestDataFailed(String message, boolean isLoadMore) {
        showToast(message);
        // A failed load-more leaves the page state alone. A failed first page keeps the old rows
        // if there are any, and otherwise shows the error page.
        if (!isLoadMore) {
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    public void requestProductTagsSuucess(boolean isLoadMore, int positionStart, int itemCount,
                                          List<Gift> giftList,
                                          List<GroupProduct> groupList,
                                          List<GroupProduct> preSaleList,
                                          List<PanicBuyProduct> panicBuyList,
                                          List<Promotion> promotionList,
                                          List<Coupons> couponList) {
        // Nothing is changed when every tag list is null or empty.
        if ((giftList != null && !giftList.isEmpty()) ||
                (groupList != null && !groupList.isEmpty()) ||
                (preSaleList != null && !preSaleList.isEmpty()) ||
                (panicBuyList != null && !panicBuyList.isEmpty()) ||
                (promotionList != null && !promotionList.isEmpty()) ||
                (couponList != null && !couponList.isEmpty())) {
            mProductAdapter.setProductTagDataList(isLoadMore, giftList, groupList, preSaleList,
                    panicBuyList, promotionList, couponList);
            // positionStart is read as a 1-based page of 20 rows. Page 3 refreshes from index 40,
            // while 0 or 1 start at index 0; itemCount rows are refreshed with the refresh
            // payload.
            mProductAdapter.notifyItemRangeChanged(positionStart > 0 ? (positionStart - 1) * 20 : 0,
                    itemCount, "refresh");
        }
    }

    @Override
    public void sendScantyMobileCodeFaild(String message) {
        // An empty message falls back to a default text, and the dialog's countdown is stopped.
        message = StringUtils.isEmpty(message) ? "发送失败" : message;
        showMessage(message);
        if (scantyGoodsDialog != null) {
            scantyGoodsDialog.cancelCountDownTimer();
        }
    }

    @Override
    public void submitGoodsScantySuccess(String message) {
        // Uses a default text when no message is given. The dialog closes only on this success
        // path.
        message = StringUtils.isEmpty(message) ? "登记成功" : message;
        showMessage(message);
        if (scantyGoodsDialog != null) {
            scantyGoodsDialog.dismiss();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_product_list;
    }

    @Override
    public Context getProductListContext() {
        return this;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retry reloads page 1 without the loading dialog.
        requestProductData(false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //退出动画
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
