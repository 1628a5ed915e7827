/*
 * Shows a paged, sortable, searchable list of panic-buy products, and the bottom bar switches
 * between two data types. Every load goes through requestPanicBuyProductData: first load,
 * pull-to-refresh, load-more, search, clear, sort tab, bottom-bar switch, retry and order-update
 * events. It sends dataType, page, search key, sort key and order to the presenter. The presenter
 * answers through the IPanicBuyListView callbacks, where requestDataSuucess replaces or appends
 * adapter data and moves mCurrentPage forward. Sort state is held both in fields and as tags on
 * each tab's parent view, so the two have to change together.
 */
package com.example.ecrbtb.mvp.panic_buy;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.panic_buy.adapter.PanicBuyListAdapter;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.panic_buy.presenter.PanicBuyListPresenter;
import com.example.ecrbtb.mvp.panic_buy.view.IPanicBuyListView;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PanicBuyListActivity extends BaseActivity implements IPanicBuyListView {
    /**
     * Package-private so the view injector in the same package can assign these views directly.
     */
    Toolbar mToolbar;
    EditText mEtSearch;
    ImageView mSearchClear;
    ImageButton mBtnSearch;
    TabLayout mTabLayout;
    RecyclerView mRvContent;
    SwipeRefreshLayout mRefreshLayout;
    BottomBar mBottomBar;
    /**
     * Created in initPresenter and used for every list request.
     */
    private PanicBuyListPresenter mPresenter;
    private PanicBuyListAdapter mAdapter;
    /**
     * 抢购（1），预告（2）
     */
    private int dataType = 1;
    /**
     * Last page that loaded successfully. Load-more asks for the page after it and only raises it
     * on success, so a failed load-more asks for the same page again. Every other request sets it
     * back to 1.
     */
    private int mCurrentPage = 1;
    /**
     * 排序字段
     */
    private String mSortKey = "Reorder";
    /**
     * asc（升序），desc（降序）
     */
    private String mOrderBy = "asc";
    /**
     * 搜索关键字
     */
    private String mSearchKey = "";
    /**
     * Index of the active sort tab. The tab click handler compares against it to decide between
     * toggling the order and switching tabs.
     */
    private int lastTabIndex = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_panicbuy;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    /**
     * Tints the status bar with the primary colour on top of the base setup.
     */
    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    /**
     * Sets up the toolbar, sort tabs, bottom bar, refresh, list and search.
     * requestPanicBuyProductData uses mAdapter, so no request may run before this creates the
     * adapter.
     */
    @Override
    protected void initView(final ViewDataBinding binding) {
        mToolbar.setTitle("限时特价列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        initSortTabLayout();
        initBottomBar();
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 页面加载中（1）时不重复请求
                if (getPageState() == 1) {
                    // Stops the spinner at once, because no request is started here that would
                    // later end it.
                    completRefreshing();
                    return;
                }
                // Reloads page 1 with no progress dialog. This is the only call that passes true
                // for isNeedRefreCart.
                requestPanicBuyProductData(false, false, true);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(linearLayoutManager);
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling starts, opens the adapter's load animation again if the adapter
                // reports it as disabled.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });

        // Starts with an empty list. Rows come later through setNewPanicBuyList or addData in
        // requestDataSuucess.
        mAdapter = new PanicBuyListAdapter(mContext, R.layout.item_panicbuy_product, new ArrayList<PanicBuyProduct>());
        mAdapter.openLoadAnimation(1);
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        mRvContent.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        mAdapter.loadMoreEnd(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage and appends it.
                requestPanicBuyProductData(false, true, false);
            }
        });
        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Builds a Product for the detail screen. Discount fields are set only when
                // IsStart is 1 and PanicStatus is above 0. For example, IsStart 1 with PanicStatus
                // 0 opens the product without DiscountType 2.
                PanicBuyProduct item = (PanicBuyProduct) mAdapter.getItem(position);
                Product mProduct = new Product();
                mProduct.ProductId = item.ProductId;
                mProduct.SupplierId = item.FKId;
                if (item.IsStart == 1 && item.PanicStatus > 0) {
                    //抢购中
                    mProduct.DiscountType = 2;
                    mProduct.DiscountId = item.Id;
                }
                startProductDetail(mProduct);
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME send, IME search or the Enter key all start a search. event can be null for
                // IME actions, so it is checked first, and returning true consumes the action.
                if ((actionId == EditorInfo.IME_ACTION_SEND)
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // performClick goes through the button's listener to onClick, so the
                            // keyboard and the button share one search path.
                            mBtnSearch.performClick();
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds text.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
        mSearchClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empties the field and the search key, then reloads page 1. setText also fires
                // afterTextChanged, which hides the clear icon.
                mSearchKey = "";
                mEtSearch.setText(mSearchKey);
                requestPanicBuyProductData(false, false, false);
            }
        });
        // Reports the visit under the fixed key, with the toolbar title as its label.
        postPageVisit("PanicBuyList", mToolbar.getTitle().toString());
    }

    /**
     * Rebuilds the sort tabs for the current dataType. Type 1 gives default, sales and price at
     * indexes 0, 1 and 2, and type 2 gives default and price at 0 and 1. switchSortTab relies on
     * this same index mapping.
     */
    private void initSortTabLayout() {
        List<String> labelList = new ArrayList<>();
        labelList.add("默认");
        if (dataType == 1) {
            labelList.add("销量");
        }
        labelList.add("价格");
        mTabLayout.removeAllTabs();
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < labelList.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_sort_tab);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            textView.setText(labelList.get(i));
            if (i == 0) {
                // Only the first tab starts with its ascending arrow lit.
                switchTabView(tab.getCustomView(), "asc");
            }
            if (tab.getCustomView() != null) {
                // 获取tab的父视图
                View tabView = (View) tab.getCustomView().getParent();
                // The tab's parent view stores its index and its current order, which the click
                // handler and onTabSelected read back.
                tabView.setTag(R.id.tag_position, i);
                tabView.setTag(R.id.tag_sort, "asc");
                // 设置Tab点击事件
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order tag is flipped before either branch runs. Clicking the same
                        // tab re-sorts in place. Clicking another tab selects it, and
                        // onTabSelected uses the flipped tag. For example, the price tab starts at
                        // "asc", and the first click on it from default sorts it "desc".
                        int curIndex = (int) v.getTag(R.id.tag_position);
                        String curSortPos = (String) v.getTag(R.id.tag_sort);
                        if (TextUtils.isEmpty(curSortPos) || curSortPos.equals("asc")) {
                            v.setTag(R.id.tag_sort, "desc");
                        } else {
                            v.setTag(R.id.tag_sort, "asc");
                        }
                        if (curIndex == lastTabIndex) {
                            switchTabView(v, (String) v.getTag(R.id.tag_sort));
                            switchSortTab(curIndex, (String) v.getTag(R.id.tag_sort));
                        } else {
                            lastTabIndex = curIndex;
                            TabLayout.Tab tabAt = mTabLayout.getTabAt(curIndex);
                            if (tabAt != null) {
                                tabAt.select();
                            }
                        }
                    }
                });
            }
            mTabLayout.addTab(tab);
        }
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Highlights the text, redraws the arrows from the stored tag and sends a request with
            // that tab's sort key and order.
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.colorAccent));
                if (tab.getCustomView() != null) {
                    // 获取tab的父视图
                    View tabView = (View) tab.getCustomView().getParent();
                    switchTabView(tabView, (String) tabView.getTag(R.id.tag_sort));
                    int curIndex = (int) tabView.getTag(R.id.tag_position);
                    String curSortPos = (String) tabView.getTag(R.id.tag_sort);
                    switchSortTab(curIndex, curSortPos);
                }
            }

            // Returns the tab to black text with both arrows unlit.
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.blacktext));
                ImageView sortAsc = (ImageView) tab.getCustomView().findViewById(R.id.sort_asc);
                sortAsc.setImageResource(R.drawable.tab_up_triangle_unselected);
                ImageView sortDesc = (ImageView) tab.getCustomView().findViewById(R.id.sort_desc);
                sortDesc.setImageResource(R.drawable.tab_down_triangle_unselected);
            }

            // Empty, because a repeat click on the active tab is handled by the click handler's
            // same-index branch.
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Maps the tab index to a sort key and always reloads page 1. Index 1 means sales only for
     * type 1. With type 2, index 1 falls through to Price.
     */
    private void switchSortTab(int index, String sortPos) {
        mOrderBy = sortPos;
        if (index == 0) {
            mSortKey = "Reorder";
        } else if (dataType == 1 && index == 1) {
            mSortKey = "BuyQuantity";
        } else {
            mSortKey = "Price";
        }
        requestPanicBuyProductData(false, false, false);
    }

    /**
     * Any non-empty value other than "asc" lights the down arrow. Null, empty or "asc" lights the
     * up arrow.
     */
    private void switchTabView(View v, String curSortPos) {
        if (!TextUtils.isEmpty(curSortPos) && !curSortPos.equals("asc")) {
            ImageView sortAsc = (ImageView) v.findViewById(R.id.sort_asc);
            sortAsc.setImageResource(R.drawable.tab_up_triangle_unselected);
            ImageView sortDesc = (ImageView) v.findViewById(R.id.sort_desc);
            sortDesc.setImageResource(R.drawable.tab_down_triangle_selected);
        } else {
            ImageView sortAsc = (ImageView) v.findViewById(R.id.sort_asc);
            sortAsc.setImageResource(R.drawable.tab_up_triangle_selected);
            ImageView sortDesc = (ImageView) v.findViewById(R.id.sort_desc);
            sortDesc.setImageResource(R.drawable.tab_down_triangle_unselected);
        }
    }

    /**
     * Adds two bottom tabs. Position 0 selects data type 1 and position 1 selects data type 2.
     */
    private void initBottomBar() {
        BottomBarTab topHubBtn = new BottomBarTab(mContext, null, getString(R.string.snapping_up),
                R.mipmap.icon_snapping, R.mipmap.icon_snapping_select);
        BottomBarTab saleForecastBtn = new BottomBarTab(mContext, null, getString(R.string.sale_forecast),
                R.mipmap.icon_booking, R.mipmap.icon_booking_select);
        mBottomBar.addItem(topHubBtn).addItem(saleForecastBtn);
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                dataType = position + 1;
                // Resets sorting to default ascending and rebuilds the tabs, since the sales tab
                // exists only for type 1. mSearchKey is kept across the switch.
                lastTabIndex = 0;
                initSortTabLayout();
                // Sets mSortKey to Reorder and mOrderBy to "asc", then reloads page 1 of the new
                // type.
                switchSortTab(lastTabIndex, "asc");
            }

            @Override
            public void onTabReselected(int position) {
            }

            @Override
            public void onTabUnselected(int position) {
            }
        });
    }

    /**
     * Keeps the presenter in a field so requests can reach it.
     */
    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new PanicBuyListPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load is the only request that shows a progress dialog.
        requestPanicBuyProductData(true, false, false);
    }

    /**
     * Reads the trimmed field text only when the button is clicked, so typing alone never changes
     * mSearchKey.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                mSearchKey = mEtSearch.getText().toString().trim();
                requestPanicBuyProductData(false, false, false);
                break;
        }
    }

    /**
     * nPageSize holds a page number, not a size. For load-more it is mCurrentPage + 1, and the
     * field is left unchanged until success: with mCurrentPage 3 it asks for page 4. Any other
     * request resets to page 1 before the response arrives.
     */
    public void requestPanicBuyProductData(boolean showProgress, boolean isLoadMore, boolean isNeedRefreCart) {
        mAdapter.openLoadAnimation(1);
        int nPageSize;
        if (isLoadMore) {
            nPageSize = mCurrentPage + 1;
        } else {
            nPageSize = 1;
            mCurrentPage = 1;
        }
        mPresenter.requestPanicBuyListData(showProgress, dataType, nPageSize, mSearchKey, mSortKey, mOrderBy, isLoadMore, isNeedRefreCart);
    }

    /**
     * Keeps the rows already shown if there are any, otherwise shows the error page.
     */
    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Marks the load-more as failed after 500 ms on a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // Clears the adapter so no stale rows stay under the empty page.
        mAdapter.setNewData(new ArrayList<PanicBuyProduct>());
        showPageState(3);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showErrorPage() {
        // Page state codes used here are 0 normal, 1 loading, 2 error and 3 empty. onRefresh
        // checks for 1.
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
    public Context getPanicBuyContext() {
        return this;
    }

    @Override
    public void completRefreshing() {
        // Only turns the spinner off if it is currently running.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // Each load-more callback below is guarded by isLoading, so calls outside a load-more do
        // nothing.
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void requestDataSuucess(ListDataResponse<PanicBuyProduct> data, boolean isLoadMore) {
        List<PanicBuyProduct> panicBuyProductList;
        // A null response or a null list counts as an empty page.
        if (data != null && data.data != null) {
            panicBuyProductList = data.data;
        } else {
            panicBuyProductList = new ArrayList<>();
        }
        if (isLoadMore) {
            // The page count goes up even when the page came back empty.
            mCurrentPage++;
            if (!panicBuyProductList.isEmpty()) {
                mAdapter.addData(panicBuyProductList);
            }
            // The footer stays open while fewer rows are shown than data.count. With count 25, 20
            // rows stay open and 25 rows end it. A null response also ends it.
            if (data != null && mAdapter.getItemCount() < data.count) {
                loadMoreComplete();
            } else {
                loadMoreEnd();
            }
        } else {
            // Any request other than load-more replaces the whole list.
            mAdapter.setNewPanicBuyList(panicBuyProductList);
        }
        if (mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void requestDataFailed(String emsg, boolean isLoadMore) {
        showToast(emsg);
        // A failed load-more leaves the page state as it is. A failed reload keeps existing rows
        // visible, or shows the error page if there are none.
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retries page 1 with the current type, search and sort.
        requestPanicBuyProductData(false, false, false);
    }

    /**
     * Any OrderUpdateSuccessEvent reloads page 1 on the main thread. Priority 1 orders this
     * subscriber among the event's other subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onReceiveMessage(OrderUpdateSuccessEvent onserEvent) {
        requestPanicBuyProductData(false, false, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop cancels the adapter's timers, and this makes every row bind again when the
        // activity returns.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdapter != null) {
            mAdapter.cancelAllTimers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the bottom-exit animation for this activity's exit.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
