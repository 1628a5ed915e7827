/*
 * Shows a supplier's goods in two tabs, on shelf and off shelf, filtered by a left category column
 * and a search box, with pull-to-refresh, paging and an add button. initData asks the presenter
 * for categories first, and getCategorySuccess then asks the category adapter to check the
 * category in mCategoryId. The list itself is requested through requestGoodsListData, called from
 * the category column callback, tab changes, refresh, load-more and update events. It passes the
 * shared filter state (listType, mCategoryId, searchKey, page) to the presenter. Results return
 * through getGoodsData, which replaces or appends rows, and getGoodsNum, which writes counts into
 * the tab titles.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryTypeAdapter;
import com.example.ecrbtb.mvp.category.adapter.IOnClickColumnListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IGoodsListener;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;
import com.example.ecrbtb.mvp.supplier.goods.presenter.GoodsListPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsListView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.google.gson.Gson;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品列表
 */

public class GoodsListActivity extends BaseActivity implements IGoodsListView {

    /**
     * These view fields are left unassigned here because the view injector writes them directly
     * before initView runs.
     */
    Toolbar mToolbar;

    EditText mEdtSearch;

    ImageView mSearchClear;

    ImageButton mBtnSearch;

    TabLayout mTabLayout;

    RecyclerView mRvCategory;

    RecyclerView mRvContent;

    SwipeRefreshLayout mRefreshLayout;

    FrameLayout mAddBottomBtn;

    /**
     * Kept in a field so every call to setC0ItemCheckedById can pass the category column's layout
     * manager.
     */
    private LinearLayoutManager categoryLayoutManager;
    private CategoryTypeAdapter mCategoryTypeAdapter;
    private GoodsAdapter mGoodsAdapter;
    private GoodsListPresenter mPresenter;
    private List<String> tabTitles;

    private int mCategoryId = 0;        //分类 id 默认0 查所有
    private String searchKey = "";      //搜索内容
    private String listType = "selling";     //上架selling;下架onlineorshelved
    /**
     * Last page shown. It is reset to 1 on each fresh request and advanced only when a load-more
     * response reaches getGoodsData, so a load-more that fails leaves it unchanged.
     */
    private int mCurrentPage = 1;
    /**
     * Set by an update event; nothing in this class sets it back to false, so after the first
     * update, tab and category changes request without the loading dialog.
     */
    private boolean isUpdate = false;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(final ViewDataBinding binding) {
        mToolbar.setTitle("商品列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        // Tabs are built before any listener or request can run, because getGoodsNum and
        // onTabSelected rely on tabTitles and the tab tags.
        initTabLayout();

        //左侧分类
        mCategoryTypeAdapter = new CategoryTypeAdapter(new ArrayList<MultiItemEntity>());

        //搜索
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the box has text, so clearing the text from
                // onClick also hides the icon.
                if (!TextUtils.isEmpty(editable.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Send, go and done IME actions and a hardware Enter key event are all treated as
                // a tap on the search button, so keyboard and button share onClick's logic;
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND                  // 输入法的发送action
                        || actionId == EditorInfo.IME_ACTION_GO             // 输入法的前往action
                        || actionId == EditorInfo.IME_ACTION_DONE           // 输入法的完成action
                        || (keyEvent != null
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { // 输入法的回车action
                    // 点击查询按钮
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSearch.performClick();
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        mRvCategory.setLayoutManager(categoryLayoutManager = new LinearLayoutManager(mContext));
        mRvCategory.setAdapter(mCategoryTypeAdapter);
        mRvCategory.addItemDecoration(new RecycleViewDivider(mContext
                , LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.white)));

        mCategoryTypeAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
            @Override
            public void onClickColumnListener(Category category, boolean isAll) {
                // Choosing the all column also empties the search box and searchKey, while picking
                // a specific category keeps the current keyword filter.
                mCategoryId = category.Id;
                // 清空搜索框
                if (isAll) {
                    searchKey = "";
                    mEdtSearch.setText(searchKey);
                }
                // 请求商品列表
                requestGoodsListData(!isUpdate, false, false);
            }
        });

        // The adapter was just created with an empty list, so the column starts hidden until
        // getCategorySuccess reports categories.
        if (mCategoryTypeAdapter.getItemCount() == 0) {
            mRvCategory.setVisibility(View.GONE);
        }

        // 设置刷新样式
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1 = 加载中
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    if (mCategoryTypeAdapter.getItemCount() > 0) {
                        requestGoodsListData(false, false, true);
                    } else {
                        mPresenter.requestCategoryData(true);
                    }
                }
            }
        });

        //商品列表
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the row load animation back on at the next scroll state change if the
                // adapter reports it as disabled.
                if (!mGoodsAdapter.getOpenAnimationEnable()) mGoodsAdapter.openLoadAnimation();
            }
        });
        mRvContent.setAdapter(mGoodsAdapter = new GoodsAdapter(mContext
                , R.layout.item_supplier_goods, new ArrayList<Product>()));
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext
                , LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        mGoodsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // With false, rows replay the fade-in each time they appear, not only the first time.
        mGoodsAdapter.isFirstOnly(false);
        mGoodsAdapter.setGoodsListener(new IGoodsListener() {
            @Override
            public String getProductPrice(Product product) {
                return mPresenter.getProductPrice(product);
            }

            @Override
            public void startDetailActivity(Product item) {
                //跳转商品详情
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("pid", item.ProductId);
                // The detail screen receives both the product id and the whole product serialised
                // to JSON with Gson.
                intent.putExtra("product_data", new Gson().toJson(item));
                startActivityWithAnimation(intent);

            }
        });
        // Load-more asks for the next page without a dialog and without clearing cache.
        mGoodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 加载更多
                requestGoodsListData(false, true, false);
            }
        });

        // 底部添加按钮
        mAddBottomBtn.setVisibility(mPresenter.checkAuthority("商品", "2")
                ? View.VISIBLE : View.GONE);


        // Reports the page visit using the toolbar title set at the top of initView, so that title
        // must already be set here.
        postPageVisit("GoodsList", mToolbar.getTitle().toString());
    }

    /**
     * Each tab tag holds the listType string sent to the presenter, and tabTitles keeps the plain
     * titles so getGoodsNum can rebuild them with counts. Selecting a tab reloads from page 1,
     * while reselecting the current tab does nothing.
     */
    private void initTabLayout() {
        tabTitles = new ArrayList<>();
        tabTitles.add("上 架");
        tabTitles.add("下 架");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(0)).setTag("selling"));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(1)).setTag("onlineorshelved"));

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both tabs were given tags above, so getTag is not null here.
                listType = tab.getTag().toString();
                // 请求商品列表
                requestGoodsListData(!isUpdate, false, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only categories are requested at start; the goods list is not requested directly here.
        mPresenter.requestCategoryData(false);
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is stored as well as returned, because the listeners and view callbacks in
        // this class call it directly.
        return mPresenter = new GoodsListPresenter(this);
    }

    // 加载商品数据
    @Override
    public void getGoodsData(GoodsListResponse response, boolean loadMore) {
        // A null response or null Data is treated as an empty list. Load-more advances
        // mCurrentPage even when the page is empty and appends only non-empty pages. For example,
        // on page 2 a load-more requests 3, and its response sets mCurrentPage to 3. A fresh load
        // replaces all rows, scrolls to the top and shows the normal page, or the empty page when
        // no rows remain.
        List<Product> goodsList = response != null && response.Data != null
                ? response.Data : new ArrayList<Product>();
        if (loadMore) {
            mCurrentPage++;
            if (!goodsList.isEmpty()) {
                if (listType.equals("selling")) {
                    mGoodsAdapter.addData(goodsList);
                } else {
                    mGoodsAdapter.addData(goodsList);
                }
            }
        } else {
            if (listType.equals("selling")) {
                mGoodsAdapter.setNewData(goodsList);
            } else {
                mGoodsAdapter.setNewData(goodsList);
            }
            if (mGoodsAdapter.getItemCount() > 0) {
                mRvContent.scrollToPosition(0);
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
    }

    // 加载分类数据
    @Override
    public void getCategorySuccess(List<MultiItemEntity> categoryList) {
        // The page state follows whether any categories came back. The adapter is asked to check
        // the current mCategoryId, which is 0 (all) until a category or search changes it.
        mCategoryTypeAdapter.setNewData(categoryList);
        // 列表获取成功
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            mRvCategory.setVisibility(View.VISIBLE);
            showNormalPage();
            // 默认选中“所有”然后加载商品列表
            mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, categoryLayoutManager);
        } else {
            mRvCategory.setVisibility(View.GONE);
            showEmptyPage();
        }
    }

    @Override
    public void getGoodsNum(GoodsNum response) {
        // A null response leaves the titles as they are. Otherwise each count is appended in
        // parentheses and only that suffix is styled. For example, the 3-character title 上 架 with
        // OnSaleCount 12 becomes 上 架(12), and both spans cover indices 3 to 7, gray at 14 dip.
        if (response != null) {
            SpannableString spannableString0 = new SpannableString(tabTitles.get(0) + "(" + response.OnSaleCount + ")");
            spannableString0.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), tabTitles.get(0).length(), spannableString0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString0.setSpan(new AbsoluteSizeSpan(14, true), tabTitles.get(0).length(), spannableString0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTabLayout.getTabAt(0).setText(spannableString0);

            SpannableString spannableString1 = new SpannableString(tabTitles.get(1) + "(" + response.UnShelveCount + ")");
            spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), tabTitles.get(1).length(), spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString1.setSpan(new AbsoluteSizeSpan(14, true), tabTitles.get(1).length(), spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTabLayout.getTabAt(1).setText(spannableString1);
        }
    }

    /**
     * Neither search case requests goods directly: each only updates mCategoryId and searchKey and
     * asks the category adapter to check category 0.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_search:
                mCategoryId = 0;
                // Trimmed, so a box containing only spaces searches with an empty key.
                searchKey = mEdtSearch.getText().toString().trim();

                // 选中分类“所有”
                mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, categoryLayoutManager);
                break;

            case R.id.iv_search_clear:
                mCategoryId = 0;
                searchKey = "";
                // Emptying the box also hides the clear icon through the text watcher set in
                // initView.
                mEdtSearch.setText(searchKey);
                // 选中分类“所有”
                mCategoryTypeAdapter.setC0ItemCheckedById(mCategoryId, categoryLayoutManager);
                break;

            case R.id.layout_bottom_add:
                //  跳转添加商品
                startActivityWithAnimation(new Intent(mContext, AddGoodsActivity.class));
                break;
        }
    }


    @Override
    public Context getGoodsContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mGoodsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mGoodsAdapter.setNewData(new ArrayList<Product>());
        mPresenter.requestCategoryData(false);
    }

    @Override
    public void showNetErrorPage() {
        // Rows already shown stay visible after a network error; only an empty list switches to
        // the error state 2.
        if (mGoodsAdapter != null && mGoodsAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The toast shows first, and the adapter is marked failed after 500 ms; loadMoreFailed
        // acts only if the adapter is still loading then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showLoadCategoryNetError() {
        showToast(getString(R.string.notnet_error));
        // Keeps already loaded categories visible after an error, and falls back to the error page
        // only when the column has nothing to show.
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            mRvCategory.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            mRvCategory.setVisibility(View.GONE);
            showErrorPage();
        }
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3, getString(R.string.empty_goods_data));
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
    public void completRefreshing() {
        // Each of these completion methods checks whether the widget is still refreshing or
        // loading, so calling it when idle does nothing.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        if (mGoodsAdapter.isLoading()) {
            mGoodsAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mGoodsAdapter.isLoading()) {
            mGoodsAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (mGoodsAdapter.isLoading()) {
            mGoodsAdapter.loadMoreFail();
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        showSweetAlertDialog(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the bottom_exit animation as the transition when this screen is destroyed.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }


    /**
     * Delivered on the main thread; marks isUpdate and reloads page 1 of the current tab, category
     * and search without a dialog or cache clearing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onReceiveMessage(UpdateGoodsListSuccessEvent message) {
        isUpdate = true;
        requestGoodsListData(false, false, false);
    }

    private void requestGoodsListData(boolean isShowDialog, boolean isLoadMore, boolean cleanCache) {
        // Load-more asks for mCurrentPage + 1 but leaves the counter to getGoodsData. Any other
        // request resets the counter to 1 and asks for page 1. For example, with mCurrentPage 3,
        // load-more requests 4, while a tab switch requests 1 and sets mCurrentPage to 1.
        int page = isLoadMore ? mCurrentPage + 1 : 1;
        if (!isLoadMore) mCurrentPage = 1;
        mPresenter.getGoodsListData(isShowDialog, listType, mCategoryId, searchKey, page, isLoadMore, cleanCache);
    }

}
