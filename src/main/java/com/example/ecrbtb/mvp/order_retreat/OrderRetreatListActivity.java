/*
 * Shows a paged, pull-to-refresh list of return and exchange orders, filtered by a typed order
 * number and a status picked from a drop-down dialog. Every reload goes through requestOrderData,
 * which asks OrderRetreatListPresenter for a page; the presenter answers through the
 * IOrderRetreatListView callbacks further down. mCurrentPage, orderNum and orderStatus are the
 * shared state that decides each request. A successful load advances the page, and completLoadMore
 * compares the rows held against the server total to decide whether more can load. Item taps open
 * OrderRetreatDetailActivity, and a RetreatUpdateSuccessEvent or a cancel/confirm success reloads
 * from page one.
 */
package com.example.ecrbtb.mvp.order_retreat;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatListListener;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatListAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.presenter.OrderRetreatListPresenter;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatListView;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderRetreatListActivity extends BaseActivity implements IOrderRetreatListView {

    // Views are bound by OrderRetreatListActivity$$ViewInjector
    Toolbar mToolbar;
    TextView mTvAllOrder;
    ImageView mIvArrow;
    EditText mEdtSearch;
    ImageView mSearchClear;
    ImageButton mBtnSearch;
    RecyclerView mRvContent;
    SwipeRefreshLayout mRefreshLayout;
    LinearLayout mLayoutAllorder;

    private OrderRetreatListAdapter mAdapter;
    private OrderRetreatListPresenter mPresenter;
    /**
     * Last page actually shown. It is reset to 1 on every fresh load and only advanced in
     * requestDataSuucess, so a failed load-more does not skip a page.
     */
    private int mCurrentPage = 1;
    private LinearLayoutManager mLinearLayoutManager;
    private OrderScreenDialog orderScreenDialog;
    /**
     * Order-number search term sent with each request. It is set only when the search button
     * fires, not while typing.
     */
    private String orderNum = "";
    /**
     * Status code of the chosen filter, also sent with each request and used to build the dialog's
     * list.
     */
    private String orderStatus = "";
    /**
     * Backs the status dialog. Its positions match the dialog rows, which onSelected relies on.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        mTintManager.setStatusBarTintEnabled(true);
        // Apply a color tint to the status bar.
        mTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load is the only caller that asks for the loading indicator.
        requestOrderData(true, false, false);
    }

    @Override
    protected void initView(ViewDataBinding rootBind) {
        mToolbar.setTitle("退换货");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mAdapter = new OrderRetreatListAdapter(new ArrayList<>());
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(mLinearLayoutManager);
        // Load animation is switched on here and again before each request. The scroll listener
        // re-enables it when it has been turned off.
        mAdapter.openLoadAnimation(1);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1: still loading
                if (getPageState() == 1) {
                    completRefreshing();
                    return;
                }
                // A pull reloads from page one with the refresh flag, leaving the spinner for
                // completRefreshing to stop.
                requestOrderData(false, false, true);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The adapter calls this when the last row comes into view. The request asks for
                // mCurrentPage + 1.
                requestOrderData(false, true, false);
            }
        });

        mAdapter.setTradeOrderListener(new IRetreatListListener() {
            @Override
            public void onStartDetail(Retreat order) {
                Intent intent = new Intent(mContext, OrderRetreatDetailActivity.class);
                // The detail screen receives the order's OddNumber under the key "order_num".
                intent.putExtra("order_num", order.OddNumber);
                startActivityWithAnimation(intent);
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });


        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text, blank text included.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });

        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done, Go or a hardware Enter key all count as submitting the search.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Routing through the search button reuses onClick's btn_search
                            // branch, so keyboard and button searches read the term the same way.
                            mBtnSearch.performClick();
                        }
                    });
                    // Returning true consumes the action so the keyboard does not also handle it.
                    return true;
                }
                return false;
            }
        });

        postPageVisit("OrderRetreatList", mToolbar.getTitle().toString());
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderRetreatListPresenter(this);
        return mPresenter;
    }

    /**
     * Handles the three views wired up by the injector, dispatching on the view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear:
                // Clearing resets the stored term as well as the text, so the next request carries
                // no order number.
                orderNum = "";
                mEdtSearch.setText("");
                break;
            case R.id.btn_search:
                // The term is trimmed, so "  A1 " searches for "A1". The list then reloads from
                // page one.
                orderNum = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false, false);
                break;
            case R.id.layout_all_order:
                // The dialog is built once, on first open, from the counts MyApplication holds.
                // Later count updates reach it through requestRetreatCountSuucess.
                if (orderScreenDialog == null) {
                    MyApplication application = MyApplication.getInstance();
                    OrderCount mCountList = application.getTradeOrderCount();
                    mOrderStatus = mPresenter.initOrderStatus(mCountList, orderStatus);
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // flag follows the loop index, so only the row at position ends up
                            // selected. For example, with 4 statuses and position 2, rows 0, 1 and
                            // 3 are cleared.
                            int flag = 0;
                            for (OrderStatus item : mOrderStatus) {
                                if (flag == position) {
                                    item.select = true;
                                } else {
                                    item.select = false;
                                }
                                flag++;
                            }
                            // The chosen code becomes the filter and its name the header label
                            // before the list reloads from page one.
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            requestOrderData(false, false, false);
                        }

                        @Override
                        public void onshow() {
                            mIvArrow.setImageResource(R.mipmap.arrow_up);
                        }

                        @Override
                        public void onDismiss() {
                            mIvArrow.setImageResource(R.drawable.ic_right_arrow);
                        }
                    });
                    orderScreenDialog.setCanceledOnTouchOutside(true);
                }
                // The dialog is placed at the header's on-screen coordinates, read fresh on each
                // open.
                int[] xy = new int[2];
                mLayoutAllorder.getLocationOnScreen(xy);
                orderScreenDialog.showByXY(xy[0], xy[1]);
                break;
        }
    }

    /**
     * Only a load-more asks for a later page; every other call resets to page one. For example,
     * with mCurrentPage 2 a load-more requests page 3, and mCurrentPage becomes 3 only when that
     * page arrives.
     */
    public void requestOrderData(boolean needLoading, boolean loadMore, boolean needRefresh) {
        mAdapter.openLoadAnimation(1);
        int nextPageNum = 1;
        if (loadMore) {
            nextPageNum = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
        }
        mPresenter.requestRetreatList(needLoading, loadMore, needRefresh, nextPageNum, orderNum, orderStatus);
    }

    @Override
    public void showNetErrorPage() {
        showNetError();

        // A failed request keeps rows already on screen and shows the error page only when the
        // list is empty.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // After the toast, the load-more failure is reported 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // The adapter is emptied first, so old rows do not remain under the empty state.
        mAdapter.setNewData(new ArrayList<>());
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
        // Each stop is guarded by the current state, so a callback arriving when nothing is in
        // progress has no effect.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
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
    public void completLoadMore(int totalRecord) {
        // Only items of view type 0 are counted against the total. For example, 20 such items with
        // a total of 20 ends paging, while 20 of 35 lets the next load-more run. A null adapter
        // also ends paging.
        if (mAdapter == null || mAdapter.getItemCountByType(0) >= totalRecord) {
            loadMoreEnd();
        } else {
            loadMoreComplete();
        }
    }

    @Override
    public void requestRetreatCountSuucess(OrderCount orderCount) {
        // If the dialog has not been opened yet, new counts are dropped; they are read from
        // MyApplication when it is first built.
        if (orderScreenDialog != null) {
            mOrderStatus = mPresenter.initOrderStatus(orderCount, orderStatus);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> list, int totalRecord, boolean loadMore) {

        // A null page is treated as empty, so a fresh load shows the empty state.
        if (list == null) {
            list = new ArrayList<>();
        }

        if (loadMore) {
            // The page counter advances even when a load-more returns no rows. completLoadMore
            // then decides whether paging ends.
            mCurrentPage++;
            if (!list.isEmpty()) {
                mAdapter.addData(list);
            }
        } else {
            mAdapter.setNewData(list);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        completLoadMore(totalRecord);
    }

    @Override
    public void requestDataFailed(String message, boolean loadMore) {
        showToast(message);

        // A failed fresh load keeps existing rows if there are any. A failed load-more only marks
        // the footer as failed.
        if (!loadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        } else {
            loadMoreFailed();
        }
    }

    @Override
    public void cancelOrderSuccess() {
        showToast("取消成功");
        // Cancel and confirm both reload from page one with no loading indicator, keeping the
        // current search and status filter.
        requestOrderData(false, false, false);
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("确认成功");
        requestOrderData(false, false, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying from the error page reloads page one with the current filters.
        requestOrderData(false, false, false);
    }

    /**
     * Runs on the main thread whenever a RetreatUpdateSuccessEvent is posted, refreshing the list
     * so changes made elsewhere show up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onReceiveMessage(RetreatUpdateSuccessEvent event) {
        requestOrderData(false, false, false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_list;
    }

    @Override
    public Context getRetreatListContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
