/*
 * Drives the category browsing screen: a left list of categories, a paged product list with
 * pull-to-refresh, a search box, three sort tabs and a right-hand filter drawer. Each user action
 * first updates the query fields (category id, search key, sort key and direction, price range,
 * candidates, attributes, no-stock flag) and then calls requestProductData, which hands all of
 * them to CategoryPresenter. The presenter answers through the ICategoryView callbacks, which fill
 * the adapters and pick one of four page states. EventBus is registered in initView and
 * unregistered in onDestroyView; it brings category selections in and carries cart and
 * product-count changes both ways.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryTypeAdapter;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.adapter.IOnClickColumnListener;
import com.example.ecrbtb.mvp.category.adapter.IScreentAdapterListener;
import com.example.ecrbtb.mvp.category.adapter.ProductAdapter;
import com.example.ecrbtb.mvp.category.adapter.ScreentAdapter;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.PriceScreen;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.presenter.CategoryPresenter;
import com.example.ecrbtb.mvp.category.view.ICategoryView;
import com.example.ecrbtb.mvp.category.widget.ScantyGoodsDialog;
import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分类信息主页面
 */

public class CategoryFragment extends BasePageFragment implements ICategoryView {
    DrawerLayout mDrawerLayout;

    RecyclerView mRvType;
    RecyclerView mRvContent;
    SwipeRefreshLayout mRefreshLayout;
    EditText mEtSearch;
    ImageView mSearchClear;
    ImageButton mBtnSearch;

    //排序
    TabLayout mTabLayout;

    //筛选
    LinearLayout mScreenLayout;
    TextView mTvScreen;
    ImageView mIvScreen;
    RecyclerView mRvScreen;

    /**
     * Held so sendScantyMobileCodeFaild can stop its countdown and submitGoodsScantySuccess can
     * dismiss it; each startScantyGoods call for a single product replaces it with a new dialog.
     */
    private ScantyGoodsDialog scantyGoodsDialog;
    private CategoryTypeAdapter mColumnAdapter;
    private ProductAdapter mProductAdapter;
    private CategoryPresenter mPresenter;
    private LinearLayoutManager typeLinearLayoutManager;//左侧分类列表的manager
    private ScreentAdapter screentAdapter;//侧滑栏的adapter

    /**
     * Last page the product list holds: requestProductData asks for mCurrentPage + 1 when paging,
     * but only requestDataSuucess advances it, and any non-paged request resets it to 1.
     */
    private int mCurrentPage = 1;// 加载的页码
    /**
     * Sent with every product request; the search button and the clear icon both set it to 0.
     */
    private int mCategoryId = 0;//分类id
    private String mSearchKey = "";//关键字搜索
    /**
     * Together with mOrderBy, these defaults match the first sort tab in its initial descending
     * state; switchSortTab replaces both.
     */
    private String mSortKey = "sortorder";//排序字段

    private String mOrderBy = "desc";//排序方式
    //筛选使用的字段
    private List<Candidate> candidates;//属性列表
    /**
     * selectedAttribute and candidates above start null and become empty lists in
     * resetScreenCandidate; the filter confirm button replaces them with the drawer's checked
     * values.
     */
    private List<Attribute> selectedAttribute;//已选属性列表
    private String minPrice = "";//最小价格
    private String maxPrice = "";//最大价格
    /**
     * Index of the tab whose custom click handler last selected it; a further tap on that same tab
     * flips its direction instead of selecting it again.
     */
    private int lastTabIndex = 0;//上次排序的位置
    /**
     * Overwritten from the presenter in initData and from the drawer's checkbox when the filter is
     * confirmed.
     */
    private boolean isShowNoStock=false;//不显示无货商品

    public static CategoryFragment newInstance() {
        Bundle args = new Bundle();

        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field because the view callbacks and listeners below all call it.
        mPresenter = new CategoryPresenter(_mActivity, this);
        return mPresenter;
    }

    /**
     * Wires every widget once per created view: filter drawer, category list, product list with
     * refresh and paging, product row callbacks and the search box. EventBus is registered here
     * and unregistered in onDestroyView, so the subscription matches the view's lifetime.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        registerEventBus();
        initTabLayout();//初始化排序布局

        //筛选
        mRvScreen.setLayoutManager(new LinearLayoutManager(_mActivity));
        screentAdapter = new ScreentAdapter(_mActivity, R.layout.item_screent_attr, new ArrayList<>());
        screentAdapter.setScreentAdapterListener(new IScreentAdapterListener() {
            @Override
            public boolean getDefaultIsShowNoStock() {
                // Lets the drawer's no-stock checkbox start from the presenter's setting rather
                // than from this fragment's field.
                return mPresenter.isShowNoStock();
            }

            @Override
            public void onChangeCheckedListener(boolean isShowNoStock) {
                // Only recolours the filter label and icon; no request is made until the confirm
                // button is tapped.
                switchScreenView(isShowNoStock);
            }
        });
        mRvScreen.setAdapter(screentAdapter);
        mRvScreen.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));

        //分类列表
        mRvType.setLayoutManager(typeLinearLayoutManager = new LinearLayoutManager(_mActivity));
        mRvType.setAdapter(mColumnAdapter = new CategoryTypeAdapter(new ArrayList<>()));
        mRvType.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.white)));
        mColumnAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
            @Override
            public void onClickColumnListener(Category category, boolean isNeedClear) {
                // Switching category clears the filters and, when isNeedClear is set, the search
                // key, then locks the drawer shut; requestScreentDate unlocks it only if the new
                // category has attributes.
                mCategoryId = category.Id;
                if (isNeedClear) {
                    mSearchKey = "";
                    mEtSearch.setText(mSearchKey);
                }
                resetScreenCandidate();
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mPresenter.requestScreentDate(category);
                // isSearch true and not paged, so the page counter goes back to 1.
                requestProductData(true, false, false);
            }
        });

        // The adapter was just given an empty list, so the type list stays hidden until a category
        // callback shows it.
        if (mColumnAdapter.getItemCount() == 0) {
            mRvType.setVisibility(View.GONE);
        }

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        mProductAdapter = new ProductAdapter(_mActivity,
                R.layout.item_linear_product, R.layout.item_grid_product, new
                ArrayList<>());
        mRvContent.setLayoutManager(new LinearLayoutManager(_mActivity));

        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mProductAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mProductAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // State 1 is the one showLoadingPage sets; while in it a pull only stops the
                // spinner. Otherwise products are reloaded with isRenovate true if categories
                // exist, or the categories themselves are fetched again.
                if (getPageState() == 1) {
                    completRefreshing();        //避免连续刷新
                } else {
                    if (mColumnAdapter.getItemCount() > 0) {
                        requestProductData(false, false, true);
                    } else {
                        mPresenter.requestCategoryData(true);
                    }
                }
            }
        });

        mProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage; the counter moves only when
                // requestDataSuucess gets isPage true.
                requestProductData(false, true, false);
            }
        });


        mProductAdapter.setOnChangeProductListener(new IChangeProductListener() {
            @Override
            public String getProductSalePrice(Product product, double productNum) {
                return mPresenter.getProductsalePrice(product, productNum);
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
                // Products the presenter treats as single open the out-of-stock registration
                // dialog; all others go to the goods page instead.
                if (mPresenter.isSingle(product.IsSingle)) {
                    scantyGoodsDialog = new ScantyGoodsDialog(getActivity(), null);
                    scantyGoodsDialog.setProduct(product);
                    scantyGoodsDialog.setOnConfirmListener(new ScantyGoodsDialog.OnConfirmListener() {
                        @Override
                        public void sendMobileCode(String mobileCode) {
                            mPresenter.sendScantyMobileCode(mobileCode);
                        }

                        @Override
                        public void onConfirmScanty(Product product, String mobileCode, String validCode, double num, String
                                remark) {
                            // The dialog's product carries its goods id in ProductGoodsId, which
                            // is copied into GoodsId before submitting.
                            product.GoodsId = product.ProductGoodsId;
                            mPresenter.submitGoodsScanty(product, mobileCode, validCode, num, remark);
                        }
                    });
                    scantyGoodsDialog.show();
                } else {
                    startGoods(product);
                }
            }

            @Override
            public void startDetailActivity(Product product) {
                startProductDetail(product);
            }

            @Override
            public void startGroupDetailActivity(GroupProduct product) {
                startGroupDetail(product);
            }

            @Override
            public void startPreSaleDetailActivity(GroupProduct product) {
                startPreSaleDetail(product);
            }

            @Override
            public void changeProductNum(Product product, PanicBuyProduct panicBuyProduct) {
                mPresenter.changeProductNum(product, panicBuyProduct);
            }

            @Override
            public boolean canChangeProductNum(Product product) {
                // Gate for the quantity controls: a guest is sent to login, a non-single product
                // to the goods page, and only a logged-in user on a single product may change the
                // quantity here.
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

            @Override
            public void showAddnimation(View view, double toview) {
                CommonUtils.showAddnimation(_mActivity, view, toview);
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //搜索框
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send or search action, or an Enter key event, becomes a click on
                // the search button, so both paths run the same onClick branch; returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    _mActivity.runOnUiThread(new Runnable() {

                        public void run() {
                            mBtnSearch.performClick();
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box holds text, including text set in code
                // by a column click or by the clear icon itself.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        // The filter entry stays visible; onClick refuses to open the drawer while the filter
        // adapter has no items.
        mScreenLayout.setVisibility(View.VISIBLE);
        postPageVisit("Directory", "目录");
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_category;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    /**
     * Builds three tabs, each with a custom view; the tab's parent view stores its position and
     * current direction as tags, and its own click listener decides between flipping the direction
     * and selecting the tab.
     */
    private void initTabLayout() {

        List<String> titles = new ArrayList<>();
        titles.add("综合");
        titles.add("销量");
        titles.add("价格");

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_sort_tab);
            ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setText(titles.get(i));
            // Only tab 0 gets the descending arrow at start, matching the initial mSortKey and
            // mOrderBy.
            if (i == 0) {//默认综合倒序
                switchTabView(tab.getCustomView(), "desc");
            }
            if (tab.getCustomView() != null) {
                View parent = (View) tab.getCustomView().getParent();
                parent.setTag(R.id.tag_position, i);
                parent.setTag(R.id.tag_sort, "desc");

                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips the stored direction first. Example: the first tap on the
                        // price tab (index 2) while tab 0 is current turns its tag from desc to
                        // asc and selects it, and onTabSelected then requests minprice ascending;
                        // a second tap finds index == lastTabIndex and switches to desc here,
                        // because reselecting a tab does not call onTabSelected.
                        int index = (int) v.getTag(R.id.tag_position);
                        String sort = (String) v.getTag(R.id.tag_sort);
                        if (TextUtils.isEmpty(sort) || !sort.equals("asc")) {
                            v.setTag(R.id.tag_sort, "asc");
                        } else {
                            v.setTag(R.id.tag_sort, "desc");
                        }

                        if (index == lastTabIndex) {
                            switchTabView(v, (String) v.getTag(R.id.tag_sort));
                            switchSortTab(index, (String) v.getTag(R.id.tag_sort));
                        } else {
                            lastTabIndex = index;
                            TabLayout.Tab tab = mTabLayout.getTabAt(index);
                            if (tab != null) {
                                tab.select();
                            }
                        }
                    }
                });
            }
            mTabLayout.addTab(tab);
        }

        // Attached after the loop, so the automatic selection TabLayout gives the first added tab
        // triggers no product request.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setTextColor(getResources().getColor(R.color.colorAccent));
                if (tab.getCustomView() != null) {
                    View parent = (View) tab.getCustomView().getParent();
                    switchTabView(parent, (String) parent.getTag(R.id.tag_sort));
                    // Reads back the tags written by the parent's click listener, so direction and
                    // sort key come from the tapped tab.
                    switchSortTab((int) parent.getTag(R.id.tag_position), (String) parent.getTag(R.id.tag_sort));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setTextColor(getResources().getColor(R.color.blacktext));
                ((ImageView) tab.getCustomView().findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_unselected);
                ((ImageView) tab.getCustomView().findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_unselected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Maps the tab index to a sort key: 1 gives sells, 2 gives minprice, any other index
     * sortorder. The query then reruns from page 1; for example (1, asc) requests sells ascending.
     */
    private void switchSortTab(int index, String sort) {
        mOrderBy = sort;
        switch (index) {
            case 1:
                mSortKey = "sells";
                break;
            case 2:
                mSortKey = "minprice";
                break;
            default:
                mSortKey = "sortorder";
                break;
        }

        requestProductData(true, false, false);
    }

    private void switchTabView(View view, String sort) {
        // Anything other than asc, null included, shows the descending arrow.
        if (!TextUtils.isEmpty(sort) && sort.equals("asc")) {
            ((ImageView) view.findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_selected);
            ((ImageView) view.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_unselected);
        } else {
            ((ImageView) view.findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_unselected);
            ((ImageView) view.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_selected);
        }
    }

    private void switchScreenView(boolean isSelected) {
        if (isSelected) {
            mTvScreen.setTextColor(getResources().getColor(R.color.colorAccent));
            mIvScreen.setImageResource(R.mipmap.screen_select);
        } else {
            mTvScreen.setTextColor(getResources().getColor(R.color.blacktext));
            mIvScreen.setImageResource(R.mipmap.screen_default);
        }
    }

    //重置筛选选中
    private void resetScreenCandidate() {
        // Clears both the drawer's checked state and the filter fields; isShowNoStock is left as
        // it is.
        screentAdapter.clearScreenCandidate();
        switchScreenView(false);
        minPrice = "";
        maxPrice = "";
        candidates = new ArrayList<>();
        selectedAttribute = new ArrayList<>();
    }

    @Override
    protected void initData() {
        super.initData();
        // Seeds the no-stock flag sent with product requests from the presenter's stored setting.
        isShowNoStock=mPresenter.isShowNoStock();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected view fields and ends the EventBus subscription started in initView.
        ButterKnife.reset(this);
        unregisterEventBus();
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showLoadMoreNetError() {
        showNetErrorToast();
        // The failed mark is posted 500 ms later through a Handler on the calling thread's looper,
        // after the toast is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showNetErrorPage() {
        showNetErrorToast();
        // Keeps products already loaded on screen; the error page appears only when the list is
        // empty.
        if (mProductAdapter != null && mProductAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadCategoryNetError() {
        showToast(getString(R.string.notnet_error));
        if (mColumnAdapter != null && mColumnAdapter.getItemCount() > 0) {
            mRvType.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showEmptyPage();
        }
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
    public void showEmptyPage() {
        // Clears the product list before switching to state 3, so old rows do not remain behind
        // the empty page.
        mProductAdapter.setNewData(new ArrayList<Product>());
        showPageState(3);
    }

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
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        mProductAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        mProductAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        mProductAdapter.loadMoreFail();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Slot 2 of the application's update flags asks for a category reload when this page
        // becomes visible; it is cleared first, so one set flag gives one reload.
        if (MyApplication.getInstance().getUpdateTabArray(2)) {
            MyApplication.getInstance().setUpdateTabArray(2, false);
            mPresenter.requestCategoryData(false);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mPresenter.requestCategoryData(false);
    }

    @Override
    public void updateShoppingCart(int productId, int supplierId, double productNum) {
        // 购物车增加商品操作
        sendFuseAnyEvent("chartAdd");
        // Other screens react to UpdateCartEvent and UpdateProductEvent; this fragment's own
        // handler skips the product event because it carries this class name. The cart count
        // service is started afterwards.
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(),supplierId, productId, productNum));
        GetCoreConfigService.startActionGetCartCount(_mActivity);
    }

    /**
     * isSearch and isRenovate are passed through; isPaged decides the page. Example: with
     * mCurrentPage 2, paging asks for 3 and leaves the counter at 2 until requestDataSuucess,
     * while a non-paged call sets it to 1 and asks for 1. The last argument is true only when
     * mOrderBy is asc in any letter case.
     */
    private void requestProductData(boolean isSearch, boolean isPaged, boolean isRenovate) {
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        int currentPage = 1;
        if (isPaged) {
            currentPage = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
        }

        mPresenter.requestProductData(isSearch, 0, mCategoryId, currentPage, isPaged, mSearchKey,
                isRenovate, minPrice, maxPrice, candidates, selectedAttribute, isShowNoStock, mSortKey, mOrderBy.toLowerCase().equals("asc"));
    }

    /**
     * 初始化选中的数据
     */
    public void initProductData()
    {
        // Resets paging and marks mCategoryId in the category list, passing the list's layout
        // manager along.
        mCurrentPage = 1;
        mColumnAdapter.setC0ItemCheckedById(mCategoryId,typeLinearLayoutManager);
    }

    @Override
    public void requestCategorySuccess(List<MultiItemEntity> categories) {
        this.mColumnAdapter.setNewData(categories);
        // Non-empty categories reselect the current id and show the list; otherwise the list is
        // hidden and the empty page shown.
        if (mColumnAdapter != null && mColumnAdapter.getItemCount() > 0) {
            initProductData();
            mRvType.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showEmptyPage();
        }
    }

    @Override
    public void requestCategoryFailed(String msg) {
        showToast(msg);
        // A failed reload keeps an already filled category list in use and reselects the current
        // id.
        if (mColumnAdapter != null && mColumnAdapter.getItemCount() > 0) {
            initProductData();
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showErrorPage();
        }
    }

    @Override
    public void requestScreentDate(List<Attribute> data) {
        screentAdapter.updateAttributeList(data);
        if (mDrawerLayout != null) {
            // Null or empty attributes keep the drawer locked closed; any attribute unlocks it.
            if (data == null || data.isEmpty()) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
    }

    @Override
    public void requestProductTagsSuucess(boolean isRenovate, int currentPage, int listItemSize, List<Gift> gifts, List<GroupProduct> groups, List<GroupProduct> preSales,
                                          List<PanicBuyProduct> spikes, List<Promotion> promotions, List<Coupons> coupons) {

        // The adapter is touched only if at least one of the six tag lists has items.
        if ((gifts != null && !gifts.isEmpty()) || (groups != null && !groups.isEmpty()) || (preSales != null && !preSales.isEmpty())
                || (spikes != null && !spikes.isEmpty()) || (promotions != null && !promotions.isEmpty()) || (coupons != null && !coupons.isEmpty())) {
            this.mProductAdapter.setProductTagDataList(isRenovate, gifts, groups, preSales, spikes, promotions, coupons);
            // Redraws the reported page's rows with the refresh payload: currentPage 3 starts at
            // (3 - 1) * 20 = 40 for listItemSize rows, and currentPage 0 or below starts at 0.
            this.mProductAdapter.notifyItemRangeChanged(currentPage>0?(currentPage-1)*20:0, listItemSize, "refresh");
        }
    }

    @Override
    public void sendScantyMobileCodeFaild(String faildMsg) {
        // Falls back to a fixed text when the message is empty, and stops the dialog's code
        // countdown.
        showMessage(StringUtils.isEmpty(faildMsg) ? "发送失败" : faildMsg);
        if (scantyGoodsDialog != null) {
            scantyGoodsDialog.cancelCountDownTimer();
        }
    }

    @Override
    public void submitGoodsScantySuccess(String message) {
        showMessage(StringUtils.isEmpty(message) ? "登记成功" : message);
        if (scantyGoodsDialog != null)
            scantyGoodsDialog.dismiss();
    }

    @Override
    public void requestDataSuucess(List<Product> productList, boolean isPage) {
        // A null list is treated as empty so both branches can use it.
        if (productList == null) {
            productList = new ArrayList<>();
        }

        if (isPage) {
            // Paging advances the counter even when the page came back empty, but only non-empty
            // pages are appended.
            mCurrentPage++;
            if (!productList.isEmpty()) {
                mProductAdapter.addData(productList);
            }
        } else {
            // A fresh result replaces the list and scrolls to the top, or shows the empty state if
            // nothing came back.
            mProductAdapter.setNewData(productList);
            if (mProductAdapter.getItemCount() > 0) {
                mRvContent.scrollToPosition(0);
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
    }

    @Override
    public void requestDataFailed(String msg, boolean isLoadMore) {
        showToast(msg);
        // Load-more failures leave the page state alone; other failures show the error page only
        // if no products are loaded.
        if (!isLoadMore) {
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    /**
     * Single click target for the five views the injector binds.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // Search and clear both reset the category to 0 and reselect it in the list;
                // neither branch calls requestProductData itself.
                mCategoryId = 0;
                mSearchKey = mEtSearch.getText().toString().trim();
                mColumnAdapter.setC0ItemCheckedById(mCategoryId,typeLinearLayoutManager);
                break;
            case R.id.iv_search_clear:
                mCategoryId = 0;
                mSearchKey = "";
                mEtSearch.setText("");
                mColumnAdapter.setC0ItemCheckedById(mCategoryId,typeLinearLayoutManager);
                break;
            case R.id.screen_layout:
                // With no filter rows the drawer stays closed and a toast is shown instead.
                if (screentAdapter.getItemCount() == 0) {
                    showToast("很抱歉，当前类目不支持筛选检索功能！");
                    return;
                }
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_reset:
                resetScreenCandidate();
                requestProductData(true, false, false);
                break;
            case R.id.tv_confirm:
                PriceScreen priceScreen = screentAdapter.getCheckedPriceScreen();
                // When no price range is checked, empty min and max are sent.
                minPrice = priceScreen == null ? "" : priceScreen.MinPrice;
                maxPrice = priceScreen == null ? "" : priceScreen.MaxPrice;
                candidates = screentAdapter.getCheckedCandidates();
                isShowNoStock = screentAdapter.getCheckedShowNoStock();
                selectedAttribute = screentAdapter.getCheckedAttribute();
                requestProductData(true, false, false);
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                break;
        }
    }

    // 当商品加入购物车 更新UI
    /** A web link chose a category (WebActivityUtils): select it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CategorySelectedEvent event) {
        // Adopts the category id from the event and reselects it in the list, on the main thread
        // because it touches views.
        mCategoryId = event.cid;
        initProductData();
    }

    @Subscribe
    public void onReceiveMessage(UpdateProductEvent event) {
        // Events without a class name, and events posted by this class itself, are skipped.
        if (event.className != null && !event.className.equals(getClass().getName())) {
            List<Product> data = mProductAdapter.getData();
            if (data != null && !data.isEmpty()) {
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    Product product = data.get(i);
                    if (product.SupplierId==event.supplierId && product.ProductId == event.productId) {
                        // Only the first row with the same supplier and product is updated: a
                        // positive count on a single product is taken from the event, otherwise
                        // the count comes from the presenter. The row is then redrawn with the
                        // CartCount payload.
                        product.ProductNum = (event.productNum > 0 && mPresenter.isSingle(product.IsSingle)) ? event.productNum : mPresenter.getProductNum(product.SupplierId,product.ProductId);
                        mProductAdapter.notifyItemChanged(i,"CartCount");
                        break;
                    }
                }
                mProductAdapter.closeLoadAnimation();//防止复用
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
