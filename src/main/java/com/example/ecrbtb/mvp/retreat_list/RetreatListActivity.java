/*
 * Shows a paged list of return/exchange records that can be searched by order number and filtered
 * by status, with pull-to-refresh and load-more. Every fetch goes through requestOrderData, which
 * sends the current search text (orderNum) and status code (orderStatus) to the presenter. The
 * presenter answers through the IRetreatListView callbacks, which replace or append adapter data
 * and switch the page state. mCurrentPage, orderNum and orderStatus are shared by all fetch paths,
 * so a refresh or load-more keeps the active search and filter. initView dereferences the view
 * fields at once, so they must already be bound.
 */
package com.example.ecrbtb.mvp.retreat_list;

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
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.retreat_list.adapter.IRetreatListListener;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatListAdapter;
import com.example.ecrbtb.mvp.retreat_list.presenter.RetreatListPresenter;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatListView;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RetreatListActivity extends BaseActivity implements IRetreatListView {

    /**
     * Package-private so the injector in this package can assign them; they are null after its
     * reset.
     */
    Toolbar mToolbar;
    LinearLayout mLayoutAllorder;
    TextView mTvAllOrder;
    ImageView mIvArrow;
    EditText mEdtSearch;
    ImageView mSearchClear;
    ImageButton mBtnSearch;
    RecyclerView mRvContent;
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Last page that loaded successfully. A successful request that is not a load-more resets it
     * to 1. Only a successful load-more raises it, in requestDataSuucess.
     */
    private int mCurrentPage = 1;
    private RetreatListPresenter mPresenter;
    private RetreatListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Submitted search text. Only the search button sets it and only the clear icon empties it, so
     * text that is typed but not submitted never reaches a request.
     */
    private String orderNum = "";
    /**
     * Code of the selected status filter, set in onSelected and also passed to initOrderStatus so
     * the rebuilt list keeps the selection marked.
     */
    private String orderStatus = "";


    /**
     * Created lazily on the first tap of the filter area and reused on every later tap.
     */
    private OrderScreenDialog orderScreenDialog;
    /**
     * Positions here match the position that onSelected reports, so the list and the dialog must
     * stay in the same order.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding containView) {

        // The title is also read back as the page name for postPageVisit at the end of this
        // method.
        mToolbar.setTitle("退换货列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The adapter starts empty; initData triggers the first fill.
        mAdapter = new RetreatListAdapter(new ArrayList<MultiItemEntity>());
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(mLinearLayoutManager);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        // With false, items animate each time they scroll into view, not only the first time.
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1: loading page is showing
                if (getPageState() == 1) {
                    // The loading page already has a request in flight, so the spinner is
                    // dismissed instead of sending a second request.
                    completRefreshing();
                } else {
                    requestOrderData(false, false, true);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestOrderData(false, true, false);
            }
        });

        mAdapter.setTradeOrderListener(new IRetreatListListener() {

            @Override
            public void onStartDetail(Retreat retreat) {
                // The detail screen receives the record's OddNumber under the "order_num" key.
                Intent mIntent = new Intent(mContext, RetreatDetailActivity.class);
                mIntent.putExtra("order_num", retreat.OddNumber);
                startActivityWithAnimation(mIntent);
            }

        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Turns the load animation back on when scrolling if something has switched it
                // off.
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
                // The clear icon is visible only while the box holds text.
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
                // IME actions arrive with a null event, hence the null check; a hardware Enter
                // arrives as a key event with any action ID.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // performClick runs the search through onClick, so the keyboard and
                            // the button follow the same path; returning true consumes the action.
                            mBtnSearch.performClick();
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        postPageVisit("RetreatList", mToolbar.getTitle().toString());
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only this first load passes isFirst, letting the presenter treat the initial fetch
        // differently.
        requestOrderData(true, false, false);

    }

    @Override
    public Context getRetreatListContext() {
        return this;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field because the click handlers and callbacks call it directly.
        mPresenter = new RetreatListPresenter(this);
        return mPresenter;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_all_order:
                if (orderScreenDialog == null) {
                    // The first dialog's statuses come from the application's stored trade order
                    // counts; requestRetreatCountSuucess can later rebuild them with fresh counts.
                    mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getTradeOrderCount(), orderStatus);
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // Marks exactly the tapped entry as selected and clears every other
                            // one.
                            int i = 0;
                            for (OrderStatus orderStatus : mOrderStatus) {
                                if (i == position) {
                                    orderStatus.select = true;

                                } else {
                                    orderStatus.select = false;
                                }
                                i++;
                            }
                            //筛选条件
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            // A new filter reloads from page 1 and keeps the current search text.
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
                // The dialog is placed at the filter area's on-screen coordinates.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0], location[1]);
                break;
            case R.id.btn_search:
                orderNum = mEdtSearch.getText().toString().trim();
                // A search reloads from page 1 with the current status filter.
                requestOrderData(false, false, false);
                break;

            case R.id.iv_search_clear:
                // Clearing does not reload. The old results stay until the next request, which
                // then runs without a search.
                orderNum = "";
                mEdtSearch.setText("");
                break;

        }


    }

    /**
     * Load-more asks for mCurrentPage + 1 but leaves mCurrentPage unchanged until success. For
     * example, with page 2 shown it requests 3; if that fails, mCurrentPage stays 2 and the next
     * attempt asks for 3 again. A reload goes back to page 1 only when it succeeds.
     */
    public void requestOrderData(boolean isFirst, boolean isLoadMore, boolean isRefresh) {
        // Resets the load animation before each request, since the scroll listener may turn it
        // back on.
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex = 1;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        }
        mPresenter.requestRetreatList(isFirst, isLoadMore, isRefresh, pageIndex, orderNum,orderStatus);
    }

    @Override
    public void showNetErrorPage() {
        // After the toast, an error page is shown only when there is nothing already listed to
        // keep on screen.
        showNetError();
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // Waits 500 ms after the toast before marking the load-more as failed.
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
        // Clears the adapter so old rows do not remain behind the empty state.
        mAdapter.setNewData(new ArrayList<MultiItemEntity>());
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

    /**
     * Page states used here: 0 normal, 1 loading, 2 error, 3 empty.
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
        // The isRefreshing guard avoids calling setRefreshing when no refresh is showing.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // These load-more calls act only while the adapter is loading, so calling them after a
        // plain reload does nothing.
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
    public void completLoadMore(int totalCount) {
        // Counts only type-0 items against totalCount. For example, 20 of 20 ends paging, while 10
        // of 20 leaves load-more enabled. A null adapter is treated as the end.
        if (mAdapter == null || mAdapter.getItemCountByType(0) >= totalCount) {
            loadMoreEnd();
        } else {
            loadMoreComplete();
        }
    }

    @Override
    public void requestRetreatCountSuucess(OrderCount orderCount) {
        // Fresh counts are applied only to a dialog that already exists; otherwise the first open
        // builds the list from the application's counts.
        if (orderScreenDialog != null) {
            mOrderStatus = mPresenter.initOrderStatus(orderCount, orderStatus);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> data, int totalCount, boolean isLoadMore) {
        // A null result is handled as an empty page.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (isLoadMore) {
            // The page count rises even when the page came back empty, so the next load-more asks
            // for the page after it.
            mCurrentPage = mCurrentPage + 1;
            if (!data.isEmpty()) {
                mAdapter.addData(data);
            }
        } else {
            mCurrentPage = 1;
            // A plain load replaces the list; an empty result switches to the empty page.
            mAdapter.setNewData(data);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        // Runs on both paths to set the load-more footer for the new total.
        completLoadMore(totalCount);
    }

    @Override
    public void requestDataFailed(String message, boolean isLoadMore) {
        showToast(message);
        // A failed reload keeps the existing rows on screen if there are any. A failed load-more
        // only marks the footer as failed, and mCurrentPage stays unchanged.
        if (!isLoadMore) {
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
        // Reloads from page 1 so the list shows the changed record.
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
        // Retry reloads page 1 with the current search and filter.
        requestOrderData(false, false, false);
    }

    /**
     * Any update event from elsewhere triggers a reload on the main thread.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(RetreatUpdateSuccessEvent event) {
        requestOrderData(false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
