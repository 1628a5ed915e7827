/*
 * Shows a category list beside a paged, sortable, searchable product list, and acts as the view
 * that CategoryPresenter reports back to. initView wires the lists, sort tabs and search box, and
 * initData asks the presenter for categories. When categories arrive, the item matching
 * mCategoryId is checked in the type adapter. Category clicks, sort changes, pull-to-refresh and
 * load-more all go through requestProductData, which builds the query from the shared fields
 * mCategoryId, mSearchKey, mSortKey, mOrderBy and mCurrentPage. Cart changes are broadcast with
 * EventBus, and UpdateProductEvent posts from other screens update the quantities shown here.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryTypeAdapter;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.adapter.IOnClickColumnListener;
import com.example.ecrbtb.mvp.category.adapter.ProductAdapter;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.presenter.CategoryPresenter;
import com.example.ecrbtb.mvp.category.view.ICategoryView;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商品分类
 */

public class CategoryFragment extends BasePageFragment implements ICategoryView {
    RecyclerView mRvType;
    RecyclerView mRvContent;
    SwipeRefreshLayout mRefreshLayout;
    EditText mEtSearch;
    ImageView mSearchClear;
    ImageButton mBtnSearch;
    TabLayout mTabLayout;
    /**
     * Last page successfully loaded. It is reset to 1 for every request that is not a load-more,
     * and it is incremented only when a load-more result arrives in requestDataSuucess.
     */
    private int mCurrentPage = 1;
    /**
     * 0 is what the search and clear handlers set to drop the category filter.
     */
    private int mCategoryId = 0;
    private String mSearchKey = "";
    /**
     * Either "colligate", "sells" or "minprice", as chosen by switchSortTab from the tab position.
     */
    private String mSortKey = "colligate";
    /**
     * Either "desc" or "asc". It is turned into the ascending boolean passed to the presenter in
     * requestProductData.
     */
    private String mOrderBy = "desc";//排序
    private ProductAdapter mProductAdapter;
    private LinearLayoutManager typeLinearLayoutManager;
    private CategoryTypeAdapter mCategoryTypeAdapter;
    private CategoryPresenter mPresenter;
    /**
     * Tab position last chosen by a click, used to tell a second click on the current tab (flip
     * the order) from a move to another tab.
     */
    private int lastTabIndex = 0;

    /**
     * Arguments are an empty Bundle; the fragment takes no parameters.
     */
    public static CategoryFragment newInstance() {
        Bundle args = new Bundle();
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field as well as returned, because the view callbacks below call the presenter
        // directly.
        mPresenter = new CategoryPresenter(_mActivity, this);
        return mPresenter;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Needed for onReceiveMessage to get UpdateProductEvent posts; it is paired with
        // unregisterEventBus in onDestroyView.
        registerEventBus();
        initTabLayout();

        /**
         * 商品分类
         */
        mRvType.setLayoutManager(typeLinearLayoutManager = new LinearLayoutManager(_mActivity));
        // Starts empty and is filled by requestCategorySuccess.
        mRvType.setAdapter(mCategoryTypeAdapter = new CategoryTypeAdapter(new ArrayList<MultiItemEntity>()));
        mRvType.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.white)));
        // A parent-level click clears the search text so the whole category is listed; a child
        // click keeps the current search key. Either way the first page is requested again with
        // the refresh flag.
        mCategoryTypeAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
            @Override
            public void onClickColumnListener(Category category, boolean isParent) {
                mCategoryId = category.Id;
                if (isParent) {
                    mSearchKey = "";
                    mEtSearch.setText(mSearchKey);
                }
                requestProductData(true, false, false);
            }
        });
        // Hidden until categories arrive; requestCategorySuccess and the error handlers toggle it
        // afterwards.
        if (mCategoryTypeAdapter.getItemCount() == 0) {
            mRvType.setVisibility(View.GONE);
        }

        /**
         * 商品列表
         */
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mProductAdapter = new ProductAdapter(_mActivity, R.layout.item_linear_product, R.layout.item_grid_product, new ArrayList<Product>());
        mRvContent.setLayoutManager(new LinearLayoutManager(_mActivity));
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mProductAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mProductAdapter);

        // 设置下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the loading page (see showLoadingPage), so a pull during loading just
                // stops the spinner.
                int pageState = getPageState();
                if (pageState == 1) {
                    completRefreshing();
                    return;
                }
                // If categories are loaded, only page 1 of products is fetched again, with
                // needScantyCount set. Otherwise the categories are reloaded, with the flag set to
                // true here, unlike the false used in initData.
                if (mCategoryTypeAdapter.getItemCount() > 0) {
                    requestProductData(false, false, true);
                } else {
                    mPresenter.requestCategoryData(true);
                }
            }
        });
        mProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for page mCurrentPage + 1; mCurrentPage itself advances only when that page
                // arrives.
                requestProductData(false, true, false);
            }
        });
        mProductAdapter.setOnChangeProductListener(new IChangeProductListener() {
            @Override
            public void startDetailActivity(Product data) {

            }

            @Override
            public void startScantyGoods(Product data) {

            }

            @Override
            public String getProductSalePrice(Product mData, double barValue) {
                return mPresenter.getProductsalePrice(mData, barValue);
            }

            @Override
            public String getProductPrice(Product data) {
                return null;
            }

            @Override
            public void startGroupDetailActivity(GroupProduct data) {

            }

            @Override
            public void startPreSaleDetailActivity(GroupProduct data) {

            }

            @Override
            public boolean isLogin() {
                return mPresenter.isLogin();
            }

            @Override
            public void changeProductNum(Product mData, PanicBuyProduct bPanicBuyAttributes) {
                mPresenter.changeProductNum(mData, bPanicBuyAttributes);
            }

            // Gate before a quantity change. If the user is logged out, it opens login and returns
            // false. If the presenter's isSingle check on data.IsSingle fails, it opens the goods
            // screen instead and returns false. Only when both checks pass may the list change the
            // number inline.
            @Override
            public boolean canChangeProductNum(Product data) {
                if (!isLogin()) {
                    startLogin();
                    return false;
                }
                if (!mPresenter.isSingle(data.IsSingle)) {
                    startGoods(data);
                    return false;
                }
                return true;
            }

            @Override
            public void showAddnimation(View item_layout, double barValue) {
                // Animates from the tapped item toward the activity's view with id btn_cart,
                // always with a count of 1; barValue is not used.
                CommonUtils.showAddnimation(_mActivity, item_layout, _mActivity.findViewById(R.id.btn_cart), 1);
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the box holds non-blank-length text (any
                // character, spaces included).
                if (!TextUtils.isEmpty(editable.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
        mSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops both the category filter and the search key. mSearchKey is set before
                // setText, so the field and the box agree. The type adapter is then asked to check
                // the item with id 0.
                mCategoryId = 0;
                mSearchKey = "";
                mEtSearch.setText(mSearchKey);
                mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
            }
        });
        postPageVisit("Category", "目录");
    }

    /**
     * Builds three tabs (综合, 销量, 价格) from item_sort_tab, each with an arrow pair. Each tab's own
     * view, the parent of the custom view, carries two tags: its position and its current order,
     * starting at "desc". Each tab therefore remembers its own sort direction.
     */
    private void initTabLayout() {
        List<String> tabTitleList = new ArrayList<>();
        tabTitleList.add("综合");
        tabTitleList.add("销量");
        tabTitleList.add("价格");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED); //tab平均填充整行
        for (int i = 0; i < tabTitleList.size(); i++) {//添加tab选项卡
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_sort_tab);
            ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setText(tabTitleList.get(i));
            // Only the first tab shows its descending arrow highlighted at start, matching the
            // initial mOrderBy of "desc".
            if (i == 0) {
                switchTabView(tab.getCustomView(), "desc");
            }
            if (tab.getCustomView() != null) {
                // Tags and the click handler live on the tab's own view rather than the custom
                // view, because that is the view that receives the tap.
                View tabView = (View) tab.getCustomView().getParent();
                tabView.setTag(R.id.tag_position, i);
                tabView.setTag(R.id.tag_sort, "desc");
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every click flips this tab's stored order first. Starting state:
                        // lastTabIndex 0, all tags "desc". Clicking tab 0 flips it to "asc", and
                        // because it is the current tab it redraws the arrows and requests
                        // products in ascending order. Clicking tab 1 instead flips its tag to
                        // "asc", sets lastTabIndex to 1 and selects the tab, and onTabSelected
                        // then sorts by "sells" ascending.
                        int position = (int) v.getTag(R.id.tag_position);
                        String orderBy = (String) v.getTag(R.id.tag_sort);
                        //降序升序切换
                        if (TextUtils.isEmpty(orderBy) || !orderBy.equals("asc")) {//为空或非升序时
                            v.setTag(R.id.tag_sort, "asc");//调整为升序
                        } else {
                            v.setTag(R.id.tag_sort, "desc");//调整为降序
                        }
                        //判断是否已选中，如果已选中，更新选中图片
                        if (position == lastTabIndex) {
                            //切换选中背景
                            switchTabView(v, (String) v.getTag(R.id.tag_sort));
                            //切换排序显示
                            switchSortTab(position, (String) v.getTag(R.id.tag_sort));
                        } else {
                            lastTabIndex = position;
                            TabLayout.Tab lastTab = mTabLayout.getTabAt(position);
                            if (lastTab != null) {
                                lastTab.select();//执行选择
                            }
                        }
                    }
                });
            }
            mTabLayout.addTab(tab);
        }

        // Attached after all tabs are added, so TabLayout's automatic selection of the first added
        // tab fires no request.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setTextColor(getResources().getColor(R.color.colorPrimary));
                if (tab.getCustomView() != null) {
                    // Re-reads this tab's stored tags, so switching back to a tab reuses whatever
                    // order its click handler just left in the tag.
                    View tabView = (View) tab.getCustomView().getParent();
                    //切换选中背景
                    switchTabView(tabView, (String) tabView.getTag(R.id.tag_sort));
                    //切换排序显示
                    switchSortTab((Integer) tabView.getTag(R.id.tag_position), (String) tabView.getTag(R.id.tag_sort));
                }
            }

            // Both arrows go grey, but the tab's order tag is kept for the next time it is
            // selected.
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
     * 排序类型切换
     *
     * @param position 0 综合|1 销量|2 价格
     * @param orderBy  desc|asc
     */
    private void switchSortTab(int position, String orderBy) {
        // Any position other than 1 or 2 falls back to "colligate". Every call requests the first
        // page with the refresh flag, so a sort change always restarts paging.
        mOrderBy = orderBy;
        switch (position) {
            case 1:
                mSortKey = "sells";
                break;
            case 2:
                mSortKey = "minprice";
                break;
            default:
                mSortKey = "colligate";
                break;
        }
        requestProductData(true, false, false);
    }

    /**
     * 切换升序和降序的选中图片
     *
     * @param view
     * @param orderBy
     */
    private void switchTabView(View view, String orderBy) {
        // Any value other than "asc", including null or empty, shows the descending arrow as
        // selected.
        if (!TextUtils.isEmpty(orderBy) && orderBy.equals("asc")) {
            //升序
            ((ImageView) view.findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_selected1);
            ((ImageView) view.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_unselected);
        } else {
            ((ImageView) view.findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_unselected);
            ((ImageView) view.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_selected1);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Only categories are requested here; products follow once a category is checked in
        // requestCategorySuccess.
        mPresenter.requestCategoryData(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views through the view injector's reset. Callbacks that arrive after
        // this point would find those fields null.
        ButterKnife.reset(this);
        unregisterEventBus();
    }

    //加载数据错误
    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showLoadMoreNetError() {
        showNetErrorToast();
        // Waits 500 ms on the current thread's looper before marking load-more failed, letting the
        // toast show first.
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
        // Keeps the existing product list visible when there is one, and falls back to the error
        // page only when nothing is shown.
        if (mProductAdapter != null && mProductAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadCategoryNetError() {
        showToast(getString(R.string.notnet_error));
        // Same rule for categories: the list stays visible if it already has items.
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            mRvType.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showErrorPage();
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
        // Clears the product list first so stale items are not left behind the empty page.
        mProductAdapter.setNewData(new ArrayList<Product>());
        // Page states used here are 0 normal, 1 loading, 2 error and 3 empty.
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
        // Each of these completion methods checks that a refresh or load is actually running, so
        // calling them when idle does nothing.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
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
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retry restarts from categories, the same first step as initData.
        mPresenter.requestCategoryData(false);
    }

    @Override
    public void updateShoppingCart(int productId, int supplierId, double productNum) {
        // Posts UpdateProductEvent tagged with this class name, and onReceiveMessage ignores
        // events with that name, so this fragment does not re-apply its own change. The service
        // call then refreshes the cart count.
        sendFuseAnyEvent("chartAdd");
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(this.getClass().getName(), supplierId, productId, productNum));
        GetCoreConfigService.startActionGetCartCount(_mActivity);
    }

    /**
     * Load-more asks for the page after mCurrentPage without changing it. For example, with page 2
     * loaded it requests page 3, and if that fails the next attempt asks for page 3 again. Any
     * other request resets mCurrentPage to 1 and asks for page 1. The sort direction is sent as
     * true only when mOrderBy, lowercased, equals "asc".
     */
    private void requestProductData(boolean isRefresh, boolean isLoadMore, boolean needScantyCount) {
        // Reopened on every request because onReceiveMessage closes it.
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int startPage = 1;
        if (isLoadMore) {
            startPage = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
        }
        mPresenter.requestProductData(isRefresh, mPresenter.getSupplierId(), mCategoryId, startPage, isLoadMore, mSearchKey, needScantyCount, null, null, null, null, true, mSortKey, mOrderBy.toLowerCase().equals("asc"));
    }

    /**
     * Resets paging and asks the type adapter to check the item whose id is mCategoryId. This
     * method itself sends no product request.
     */
    public void initProductData() {
        mCurrentPage = 1;
        mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
    }

    /**
     * 加载分类数据成功
     *
     * @param list
     */
    @Override
    public void requestCategorySuccess(List<MultiItemEntity> list) {
        // An empty or absent list hides the category column and shows the empty page.
        mCategoryTypeAdapter.setNewData(list);
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            initProductData();
            mRvType.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showEmptyPage();
        }

    }

    /**
     * 加载分类数据失败
     *
     * @param msg
     */
    @Override
    public void requestCategoryFailed(String msg) {
        showToast(msg);
        // A failed reload keeps previously loaded categories usable and only shows the error page
        // when there are none.
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            initProductData();
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showErrorPage();
        }
    }

    @Override
    public void requestDataSuucess(List<Product> data, boolean isLoad) {
        // A null result is treated as an empty page.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (isLoad) {
            // mCurrentPage advances on every load-more success, even when the page came back
            // empty. Data is only appended when there is some.
            mCurrentPage++;
            if (!data.isEmpty()) {
                mProductAdapter.addData(data);
            }
        } else {
            // A non-load result replaces the list and scrolls back to the top so the new first
            // page is in view.
            mProductAdapter.setNewData(data);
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
        // A failed load-more leaves the current list and page state untouched; only the toast is
        // shown.
        if (isLoadMore) {//加载更多的错误不改变页面状态
            return;
        }
        if (mProductAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void requestProductTagsSuucess(boolean data, int remarkCount, int salesCount, List<Gift> giftList, List<GroupProduct> gProductList, List<GroupProduct> presaleList, List<PanicBuyProduct> pList, List<Promotion> promotionList, List<Coupons> couponsList) {
        // Returns early when all six tag lists are null or empty, leaving any earlier tag data in
        // place.
        if ((giftList == null || giftList.isEmpty()) &&
                (gProductList == null || gProductList.isEmpty()) &&
                (presaleList == null || presaleList.isEmpty()) &&
                (pList == null || pList.isEmpty()) &&
                (promotionList == null || promotionList.isEmpty()) &&
                (couponsList == null || couponsList.isEmpty())) {
            return;
        }
        mProductAdapter.setProductTagDataList(data, giftList, gProductList, presaleList, pList, promotionList, couponsList);
        // The range starts at (remarkCount - 1) * 20 and spans salesCount rows, so remarkCount 3
        // refreshes from position 40. The "refresh" payload lets the adapter rebind only the tag
        // part of each row.
        int startPosition = remarkCount > 0 ? (remarkCount - 1) * 20 : 0;
        mProductAdapter.notifyItemRangeChanged(startPosition, salesCount, "refresh");
    }


    //搜索
    public void onClick(View view) {
        // Clears the category filter and stores the trimmed search text. It then asks the type
        // adapter to check the item with id 0; no request is sent from this method directly.
        if (view.getId() == R.id.btn_search) {
            mCategoryId = 0;
            mSearchKey = mEtSearch.getText().toString().trim();
            mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, typeLinearLayoutManager);
        }
    }

    @Subscribe
    public void onReceiveMessage(UpdateProductEvent event) {
        // Events with a null class name, or posted by this fragment itself, are skipped.
        if (event.className == null || event.className.equals(this.getClass().getName())) {
            return;
        }
        List<Product> data = mProductAdapter.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        int position = 0;//item位置
        Product temp = null;//找到的数据
        double tempNum = 0;//需要修改的数量
        // Only the first product matching both supplier and product id is updated.
        for (Product product : data) {
            if (product.SupplierId == event.supplierId && product.ProductId == event.productId) {
                temp = product;
                // The event's quantity is used only if it is above 0 and the presenter's isSingle
                // check passes; otherwise the presenter's stored quantity is used. For example, an
                // event with productNum 0 falls back to getProductNum.
                tempNum = event.productNum > 0 && mPresenter.isSingle(temp.IsSingle) ? event.productNum : mPresenter.getProductNum(temp.SupplierId, temp.ProductId);
                temp.ProductNum = tempNum;
                //局部刷新界面数量
                mProductAdapter.notifyItemChanged(position, "CartCount");
                break;//退出循环体
            }
            position++;
        }
        // Runs whether or not a match was found; the next requestProductData reopens the
        // animation.
        mProductAdapter.closeLoadAnimation();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getResourceId() {
        // Layout and container ids returned to BasePageFragment, which builds the page-state views
        // around them.
        return R.layout.fragment_category;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public void requestScreentDate(List<Attribute> list) {

    }

    @Override
    public void submitGoodsScantySuccess(String mProIds) {

    }

    @Override
    public void sendScantyMobileCodeFaild(String msg) {

    }
}
