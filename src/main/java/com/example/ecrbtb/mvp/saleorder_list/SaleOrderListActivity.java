/*
 * Shows a paged list of sale orders that can be filtered by a search keyword and by order status,
 * and hands fetching and order actions to SaleOrderListPresenter, which answers through the
 * ISaleOrderListView callbacks. initView wires the adapter, pull-to-refresh, load-more, the
 * per-order action dialogs and the search box, and initData then issues the first request. Every
 * list request goes through requestOrderData, which chooses the page and sends the current keyword
 * and orderStatus; results come back in requestDataSuucess or requestDataFailed. Successful order
 * actions post OrderUpdateSuccessEvent, and onReceiveMessage answers that event by reloading page
 * one.
 */
package com.example.ecrbtb.mvp.saleorder_list;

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
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.ISaleOrderListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.SaleOrderListAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.presenter.SaleOrderListPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderListView;
import com.example.ecrbtb.mvp.saleorder_list.widget.AdjustPriceDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.AuditCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:销售订单列表
 */
public class SaleOrderListActivity extends BaseActivity implements ISaleOrderListView {

    /**
     * These view fields are package-private so the view injector can assign them, and they become
     * null again after its reset.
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

    private SaleOrderListPresenter mPresenter;
    private SaleOrderListAdapter mSaleOrderAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set when the user is sent to the cashier page, and consumed by onResume to reload the list
     * once on return.
     */
    private boolean mIsUpdate = false;

    /**
     * Holds the last page that loaded successfully. It returns to 1 on every non-load-more request
     * and goes up only in requestDataSuucess.
     */
    private int mCurrentPage = 1;

    /**
     * Changes only when the search button fires (directly or from the keyboard) or when the clear
     * icon is tapped; typing alone never alters the query.
     */
    private String keyword = "";
    /**
     * The status code sent with every request and handed to initOrderStatus to mark the selected
     * entry. It is replaced by the code of the status the user picks.
     */
    private String orderStatus = "-1";
    /**
     * Created lazily on the first tap of the all-orders row and reused after that.
     */
    private OrderScreenDialog orderScreenDialog;
    /**
     * Backs the screen dialog. Its select flags are changed in place by onSelected, and the whole
     * list is replaced when counts are refreshed.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(final ViewDataBinding rootBinding) {
        mToolbar.setTitle("订单列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSaleOrderAdapter = new SaleOrderListAdapter(new ArrayList<MultiItemEntity>());
        mRvContent.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(mContext));


        mSaleOrderAdapter.openLoadAnimation(1);
        mSaleOrderAdapter.onAttachedToRecyclerView(mRvContent);
        mSaleOrderAdapter.isFirstOnly(false);

        //设置适配器
        mRvContent.setAdapter(mSaleOrderAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While the page is in state 1 (set by showLoadingPage), a pull only stops the
                // spinner, so no second request overlaps the first load.
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    // Refresh keeps the current keyword and status and reloads from page 1.
                    requestOrderData(false, false, true);
                }
            }
        });

        mSaleOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage, for example page 4 when three pages are
                // shown.
                requestOrderData(false, true, false);
            }
        });

        mSaleOrderAdapter.setSaleOrderListener(new ISaleOrderListener() {
            @Override
            public void onStartDetail(Order order) {
                Intent intent = new Intent(SaleOrderListActivity.this.mContext, SaleOrderDetailActivity.class);
                intent.putExtra("order_num", order.OddNumber);
                startActivityWithAnimation(intent);
            }

            @Override
            public String getOrderItemPrice(OrderItem item) {
                return mPresenter.getOrderItemPrice(item);
            }

            @Override
            public String getOrderPrice(Order order) {
                return mPresenter.getOrderPrice(order);

            }

            @Override
            public void onConfirmDelivery(Order order) {
                Intent intent = new Intent(SaleOrderListActivity.this.mContext, SaleOrderDeliveryActivity.class);
                intent.putExtra("order_data", order);
                startActivityWithAnimation(intent);
            }

            @Override
            public void onCancelOrder(final Order order) {
                OrderCancelDialog dialog = new OrderCancelDialog(mContext, null);
                dialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmCancel(String cumment, String reason) {
                        // The presenter receives the order id plus both strings from the dialog.
                        mPresenter.cancelOrder(order.Id, cumment, reason);
                    }
                });
                dialog.show();
            }

            @Override
            public void onAdjustPrice(final Order order) {
                // Price adjustment takes two steps: the presenter fetches the adjustment data
                // first, and adjustInitSuccess then opens the dialog.
                mPresenter.getAdjustInitData(order.Id);
            }

            @Override
            public void onConfirmCashier(final Order order) {
                // The cashier address carries the presenter's signature string for this order.
                // Because payment happens elsewhere, mIsUpdate makes onResume reload the list when
                // the user comes back.
                startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mPresenter.getOrderSignStr(order));

                mIsUpdate = true;
            }

            @Override
            public void onConfirmReceive(final Order order) {
                mPresenter.confirmReceive(order.OddNumber);
            }

            @Override
            public void onAuditCancel(final Order order) {
                AuditCancelDialog dialog = new AuditCancelDialog(mContext, null);
                dialog.setOnConfirmListener(new AuditCancelDialog.OnConfirmListener() {
                    @Override
                    public void onauditCancel(final boolean isPassed, final String opinion) {
                        // A second confirmation step, worded by isPassed, guards the audit;
                        // auditCancel runs only if the user confirms it.
                        CustomConfirmDialog dialog = new CustomConfirmDialog(mContext, "您确定" + (isPassed ? "同意" : "拒绝") + "取消此订单吗？");
                        dialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                            @Override
                            public void onConfirm() {
                                mPresenter.auditCancel(order.Id, isPassed, opinion);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.show();
                    }
                });
                dialog.show();
            }
        });


        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the load animation back on at any scroll state change where the adapter
                // reports it is off.
                if (!mSaleOrderAdapter.getOpenAnimationEnable()) {
                    mSaleOrderAdapter.openLoadAnimation();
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
                // The clear icon is shown only while the box holds text, and it hides as soon as
                // the text becomes empty.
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
                // The send, go and done actions, or an Enter key event (the event can be null for
                // pure keyboard actions), reuse the search button's click path. The method returns
                // true to consume them, so onClick reads the keyword in one place.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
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

        // Records a page visit under this key, using the toolbar title as the page name.
        postPageVisit("SaleOrderList", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(final Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // This is the only call that passes isLoading as true, marking it as the first load.
        requestOrderData(true, false, false);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // create our manager instance after the content view is set
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // set a custom tint color for status bar
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(final Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new SaleOrderListPresenter(this);
        return mPresenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request, so a single return from the cashier triggers
        // only one reload.
        if (mIsUpdate) {
            mIsUpdate = false;
            requestOrderData(false, false, false);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_all_order:
                if (orderScreenDialog == null) {
                    // The status list is built from the sale order count cached in MyApplication
                    // and the current orderStatus.
                    mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getSaleOrderCount(), orderStatus);
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // Marks only the entry at the chosen position as selected; for
                            // example, position 2 in a list of five leaves just the third entry
                            // true. It then stores that entry's code, shows its name, refreshes
                            // the dialog and reloads page 1.
                            int i = 0;
                            for (OrderStatus status : mOrderStatus) {
                                if (i == position) {
                                    status.select = true;
                                } else {
                                    status.select = false;
                                }
                                i++;
                            }
                            SaleOrderListActivity.this.orderStatus = mOrderStatus.get(position).code;

                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            requestOrderData(false, false, false);
                        }

                        @Override
                        public void onshow() {
                            // The arrow points up while the dialog is showing and is restored when
                            // it is dismissed.
                            mIvArrow.setImageResource(R.mipmap.arrow_up);
                        }

                        @Override
                        public void onDismiss() {
                            mIvArrow.setImageResource(R.drawable.ic_right_arrow);
                        }
                    });
                    orderScreenDialog.setCanceledOnTouchOutside(true);
                }
                // Places the dialog at the on-screen top-left corner of the all-orders row.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0], location[1]);
                break;
            case R.id.btn_search:
                // The text is trimmed, so input made only of spaces searches with an empty
                // keyword.
                keyword = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false, false);
                break;
            case R.id.iv_search_clear:
                // Clearing resets the keyword and the text but sends no request, so the list keeps
                // its results until the next search.
                keyword = "";
                mEdtSearch.setText("");
                break;
            default:
        }
    }

    /**
     * The three flags go to the presenter unchanged. Any request that is not load-more resets
     * mCurrentPage to 1 at once and asks for page 1.
     */
    public void requestOrderData(boolean isLoading, boolean isLoadMore, boolean isRefresh) {
        mSaleOrderAdapter.openLoadAnimation(1);
        int index = 1;
        if (isLoadMore) {
            // the page counter itself advances once the data has arrived
            index = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
        }
        mPresenter.requestSaleOrderList(isLoading, isLoadMore, isRefresh, index, keyword, orderStatus);
    }

    @Override
    public void showNetErrorPage() {
        // After the toast, content already loaded stays visible; the error page appears only when
        // the adapter is empty.
        showNetError();
        if (mSaleOrderAdapter != null && mSaleOrderAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // The load-more footer is marked failed 500 ms after the toast, on the looper of the
        // thread that calls this method.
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

    /**
     * 显示无数据状态
     */
    @Override
    public void showEmptyPage() {
        // Also clears the adapter, so no stale rows sit behind the empty state.
        mSaleOrderAdapter.setNewData(new ArrayList<MultiItemEntity>());
        showPageState(3);
    }

    @Override
    public void showMessage(final String msg) {
        showToast(msg);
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
     * 显示错误页面状态
     */
    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    /**
     * 显示加载中页面状态
     */
    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    /**
     * 显示内容页面正常状态
     */
    @Override
    public void showNormalPage() {
        showPageState(0);
    }


    @Override
    public void completRefreshing() {
        // Each of these helpers acts only when its matching refresh or load-more state is active,
        // so repeated calls have no effect.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        if (mSaleOrderAdapter.isLoading()) {
            mSaleOrderAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mSaleOrderAdapter.isLoading()) {
            mSaleOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (mSaleOrderAdapter.isLoading()) {
            mSaleOrderAdapter.loadMoreFail();
        }
    }

    @Override
    public void completLoadMore(int totalcount) {
        // Compares the number of items of view type 0 with totalcount: 20 of 45 loaded keeps
        // load-more open, while 45 of 45 ends it. A null adapter also ends it.
        if (mSaleOrderAdapter != null
                && mSaleOrderAdapter.getItemCountByType(0) < totalcount) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> entities, int totalCount, boolean isLoadmore) {
        // A null result is treated as an empty page.
        if (entities == null) {
            entities = new ArrayList<>();
        }
        if (isLoadmore) {
            // The page counter goes up after any load-more response, even when that page comes
            // back empty.
            mCurrentPage++;
            if (!entities.isEmpty()) {
                mSaleOrderAdapter.addData(entities);
            }
        } else {
            // A first-page or reload response replaces the list, and the empty page is shown only
            // when nothing came back.
            mSaleOrderAdapter.setNewData(entities);
            if (mSaleOrderAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        // This runs on both paths, so a first page that already holds every result closes
        // load-more right away.
        completLoadMore(totalCount);
    }

    @Override
    public void requestDataFailed(String msg, boolean isLoadmore) {
        showToast(msg);
        // A failed reload keeps rows that are already shown; a failed load-more only marks its
        // footer.
        if (!isLoadmore) {
            if (mSaleOrderAdapter.getItemCount() > 0) {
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
        showToast("订单取消成功");
        // Each of the four successful actions posts this event, and onReceiveMessage reloads the
        // list in response.
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
    }

    @Override
    public void adjustOrderSuccess() {
        showToast("调价成功");
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());

    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("收货成功");
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
    }

    @Override
    public void auditCancelSuccess() {
        showToast("订单取消审核成功");
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
    }

    @Override
    public void adjustInitSuccess(final OrderAdjust orderAdjust) {
        // No dialog opens when the presenter returns no adjustment data.
        if (orderAdjust != null) {
            AdjustPriceDialog dialog = new AdjustPriceDialog(mContext, null);
            dialog.setOrderAdjust(orderAdjust);
            dialog.setOnConfirmListener(new AdjustPriceDialog.OnConfirmListener() {
                @Override
                public void onConfirmAdjust(OrderAdjust orderAdjust, String goodsid, String goodsPrice) {
                    mPresenter.adjustOrder(orderAdjust, goodsid, goodsPrice);
                }
            });
            dialog.show();

        }
    }

    @Override
    public void requestSaleOrderCountSuucess(OrderCount orderCount) {
        // Counts are applied only to a dialog that already exists. A dialog created later reads
        // the count from MyApplication instead.
        if (orderScreenDialog != null) {
            mOrderStatus = mPresenter.initOrderStatus(orderCount, orderStatus);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    /**
     * Runs on the main thread with priority 1 and reloads page 1 with the current filters.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(OrderUpdateSuccessEvent event) {
        requestOrderData(false, false, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying reloads page 1 with the current keyword and status.
        requestOrderData(false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Context getSaleOrderListContext() {
        return this;
    }
}
