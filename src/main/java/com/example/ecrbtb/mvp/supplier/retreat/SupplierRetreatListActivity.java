/*
 * Shows a paged list of return/exchange records that can be filtered by order number text and by a
 * status code. Requests go through requestOrderData to SupplierRetreatListPresenter, which reports
 * back through the ISupplierRetreatListView callbacks such as requestDataSuucess,
 * requestDataFailed and completLoadMore. mCurrentPage, orderNum and orderStatus are shared state
 * read by every request. The page number advances only after a load-more succeeds, so a failed
 * load-more asks for the same page again.
 */
package com.example.ecrbtb.mvp.supplier.retreat;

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
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.mvp.supplier.retreat.adapter.OrderRetreatListAdapter;
import com.example.ecrbtb.mvp.supplier.retreat.presenter.SupplierRetreatListPresenter;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatListView;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 退换货列表页
 */
public class SupplierRetreatListActivity extends BaseActivity implements ISupplierRetreatListView{

    /**
     * The view fields below are filled by the view injector's inject and cleared by its reset.
     * initView dereferences them, so injection has to happen first.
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

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    /**
     * Created in initPresenter and used for every list, count and status request.
     */
    private SupplierRetreatListPresenter mPresenter;
    private OrderRetreatListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    // 当前页
    private int mCurrentPage = 1;

    /**
     * Created lazily on the first tap on the all-orders layout, then reused so its selection state
     * carries over between openings.
     */
    private OrderScreenDialog orderScreenDialog;

    //查询单号
    private String orderNum = "";
    //查询订单类型
    private String orderStatus = "";
    // 订单状态
    private List<OrderStatus> mOrderStatus = new ArrayList<>();

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle("退换货列表");

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        // A pull-to-refresh or load-more call reads the current orderNum and orderStatus filters
        // through requestOrderData.
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        mAdapter = new OrderRetreatListAdapter(new ArrayList<MultiItemEntity>());
        mRvContent.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(mContext));
        mAdapter.openLoadAnimation(1);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        mAdapter.isFirstOnly(false);//是否只展示一次
        mRvContent.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 加载中时不再刷新
                if (getPageState() == 1) {
                    // Page state 1 is the one set by showLoadingPage. A pull during a full-page
                    // load only stops the spinner, so a second request is not sent.
                    completRefreshing();
                } else {
                    requestOrderData(false, false, true);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for mCurrentPage + 1 with the current filters. The page counter itself
                // moves only in requestDataSuucess.
                requestOrderData(false, true, false);
            }
        });

        mAdapter.setTradeOrderListener(new IRetreatListListener() {
            @Override
            public void onStartDetail(Retreat retreatDetail) {
                Intent intent = new Intent(mContext,SupplierRetreatDetailActivity.class);
                // The detail screen receives the record's OddNumber under the "order_num" extra.
                intent.putExtra("order_num",retreatDetail.OddNumber);
                startActivityWithAnimation(intent);

            }
        });

         mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Turns the item load animation back on after scrolling if the adapter reports it
                // disabled.
                if (!mAdapter.getOpenAnimationEnable()){
                    mAdapter.openLoadAnimation();
                }
            }

        });

        mEdtSearch.addTextChangedListener(new TextWatcher() {

              @Override
              public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

              }

              @Override
              public void onTextChanged(CharSequence s, int i, int i1, int i2) {

              }

              @Override
              public void afterTextChanged(Editable editable) {
                  // The clear icon is visible only while the box has text, including after the
                  // clear case empties it through setText("").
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
                // Send, Go, Done or a hardware Enter key are all treated as a tap on the search
                // button, which reads and trims the text in onClick. Returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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

        postPageVisit("SupplierRetreatList", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置状态栏颜色
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new SupplierRetreatListPresenter(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load shows the full-page loading state, and later reloads pass false.
        requestOrderData(true,false,false);
    }

    /**
     * The view injector attaches this method to the all-orders layout, the search-clear icon and
     * the search button, and it dispatches on the view id.
     */
    public void  onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_all_order:
                if (orderScreenDialog == null) {
                    // The status list is built from the application's trade order count and the
                    // current status code. mOrderStatus keeps it so later selections index the
                    // same list.
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getTradeOrderCount(),orderStatus));
                    // 设置点击
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int checkedPosition) {
                            // 选中状态改变
                            int position = 0;
                            // Only the entry at checkedPosition is marked selected. For example,
                            // with four statuses and checkedPosition 2, the third is set true and
                            // the other three false.
                            for (OrderStatus status : mOrderStatus) {
                                if (position == checkedPosition) {
                                    status.select = true;
                                } else {
                                    status.select = false;
                                }
                                position++;
                            }
                            // 订单类型
                            orderStatus = mOrderStatus.get(checkedPosition).code;

                            // 设置点击字
                            mTvAllOrder.setText(mOrderStatus.get(checkedPosition).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            // A new status filter restarts the list from page 1.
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

                int[] location = new int[2];
                // The dialog is placed at the on-screen coordinates of the all-orders layout.
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0], location[1]);
                break;
            // 清除
            case R.id.iv_search_clear:
                // Clearing empties the saved order number but does not reload, so the list stays
                // filtered until the next search.
                orderNum = "";
                mEdtSearch.setText("");
                break;
            // 搜索图标
            case R.id.btn_search:
                orderNum = mEdtSearch.getText().toString().trim();
                // A search always reloads from page 1 using the trimmed text, and an empty box
                // means no number filter.
                requestOrderData(false, false, false);
                break;
        }
    }
    
    /**
     * Works out the page to request. A load-more asks for the next page without storing it.
     * Anything else resets mCurrentPage to 1. For example, with mCurrentPage 3 a load-more
     * requests 4 and mCurrentPage stays 3 until requestDataSuucess increments it, so a failure
     * retries page 4.
     */
    public void requestOrderData(boolean isShowLoadingPage,boolean isLoadMore,boolean isRefreshing){
        mAdapter.openLoadAnimation(1);
        int mPage;
        if (isLoadMore) {
            // 页码在加载成功后才递增
            mPage = mCurrentPage + 1;
        } else {
            mPage = mCurrentPage = 1;
        }
        mPresenter.requestRetreatList(isShowLoadingPage,isLoadMore,isRefreshing,mPage,orderNum,orderStatus);
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        // After the toast, the list stays visible if it already has items, and the error page
        // appears only when it is empty.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }
    @Override
    public void showLoadMoreNetError(){
        showNetError();
        // Marks the load-more as failed after a 500 ms delay.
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
        // Empties the adapter before switching to page state 3, so stale rows don't remain behind
        // the empty state.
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
    public void completRefreshing(){
        // Each of these completion helpers acts only if the widget is still in its busy state, so
        // calling one twice or without a pending load is harmless.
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
    public void completLoadMore(int recordCount) {
        // More pages exist while the count of type-0 items is below the server's recordCount. For
        // example, 20 items against a recordCount of 45 keeps load-more open, while 45 against 45
        // ends it.
        if (mAdapter != null && mAdapter.getItemCountByType(0) < recordCount) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void requestRetreatCountSuucess(OrderCount orderCount) {
        // The counts are applied only after the dialog exists. Before that, onClick builds the
        // list from the application's stored count.
        if (orderScreenDialog != null) {
            // 设置状态
            orderScreenDialog.notifyAdapterChange(mOrderStatus = mPresenter.initOrderStatus(orderCount,orderStatus));
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> items, int recordCount, boolean isLoadMore) {
        // A null result is treated as an empty page.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (isLoadMore) {
            // The page counter moves even when the returned page is empty, and completLoadMore
            // then decides whether loading ends.
            mCurrentPage++;
            if (!items.isEmpty()) {
                mAdapter.addData(items);
            }
        } else {
            // A non-load-more result replaces the whole list, then picks the normal or empty page
            // from the resulting item count.
            mAdapter.setNewData(items);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        completLoadMore(recordCount);
    }

    @Override
    public void requestDataFailed(String message, boolean isLoadMore) {
        showToast(message);
        // A failed first-page load keeps any rows already shown, while a failed load-more only
        // marks the footer as failed.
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
        // After cancelling or confirming, the list reloads from page 1 so item states are current.
        requestOrderData(false,false,false);
    }
    @Override
    public void confirmReceiveSuccess(){
        showToast("确认成功");
        requestOrderData(false,false,false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retry from the error page reloads page 1 with the current filters.
        requestOrderData(false,false,false);
    }

    /************************订单状态改变事件********************************/
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(RetreatUpdateSuccessEvent event) {
        //刷新退换货列表
        requestOrderData(false,false,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Context getRetreatListContext() {
        // The presenter gets its Context from this method, which returns the activity itself.
        return this;
    }
}
