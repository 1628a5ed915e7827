/*
 * Shows the buyer's paged order list with a status filter, keyword search, pull-to-refresh,
 * load-more and multi-select merged payment, acting as the view for BuyOrderListPresenter. Every
 * reload goes through requestOrderData, which picks the page number and hands the page, keyword
 * and status code to the presenter. The presenter answers through the IBuyOrderListView callbacks
 * below, which fill the adapter, switch the page state and end the refresh or load-more spinner.
 * mCurrentPage advances only when a load-more succeeds, so a failed page is requested again.
 * Checked orders are limited to one pay type, drive the bottom total bar and are cleared whenever
 * page one reloads successfully.
 */
package com.example.ecrbtb.mvp.buyorder_list;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.buyorder_list.adapter.BuyOrderListAdapter;
import com.example.ecrbtb.mvp.buyorder_list.adapter.IOrderListListener;
import com.example.ecrbtb.mvp.buyorder_list.presenter.BuyOrderListPresenter;
import com.example.ecrbtb.mvp.buyorder_list.view.IBuyOrderListView;
import com.example.ecrbtb.mvp.buyorder_list.widget.OrderCancelDialog;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyOrderListActivity extends BaseActivity implements IBuyOrderListView {
    Toolbar mToolbar;
    LinearLayout mLayoutAllorder;
    TextView mTvAllOrder;
    ImageView mIvArrow;
    EditText mEdtSearch;
    ImageView mSearchClear;
    ImageButton mBtnSearch;
    RecyclerView mRvContent;
    SwipeRefreshLayout mRefreshLayout;
    RelativeLayout mLayoutBottom;
    TextView mTvTotalPrice;
    Button mBtnMergePay;

    private BuyOrderListPresenter mPresenter;

    private OrderScreenDialog orderScreenDialog;//头部筛选栏
    private BuyOrderListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set when the user leaves for a cashier, return or comment web page, so that onResume reloads
     * page one once and then clears the flag.
     */
    private boolean mIsUpdate = false;

    /**
     * Last page loaded successfully. It is reset to 1 by any request that is not a load-more and
     * incremented only in requestDataSuucess after a load-more.
     */
    private int mCurrentPage = 1; //当前页码
    private String keyword = "";//搜索关键字
    /**
     * Status code sent with every request and used to mark the selected entry whenever the
     * statuses are rebuilt. It changes only when an entry is picked in the filter dialog.
     */
    private String orderStatus = "-1";//订单类型
    /**
     * Entries shown by orderScreenDialog. They are replaced when the dialog is first built and
     * again whenever an order count arrives.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();
    /**
     * Orders ticked for merged payment, all sharing the pay type of the first one. setShowBottom
     * and the merge-pay button both read this list.
     */
    private List<Order> mCheckedOrders = new ArrayList<>();//选中的Order

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_list;
    }


    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle("订单列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(v -> finishActivityWithAnimaion());

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mAdapter = new BuyOrderListAdapter(new ArrayList());
        mRvContent.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(mContext));
        mAdapter.openLoadAnimation(1);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        // Page state 1 is the loading page set by showLoadingPage. A pull during that state is
        // simply ended instead of starting a second request.
        mRefreshLayout.setOnRefreshListener(() -> {
            if (getPageState() == 1) {//加载时不刷新
                completRefreshing();
            } else {
                requestOrderData(false, false, true);
            }
        });
        // Load-more asks for the page after mCurrentPage, without a loading dialog or the
        // pull-refresh flag.
        mAdapter.setOnLoadMoreListener(() -> requestOrderData(false, true, false));
        mAdapter.setTradeOrderListener(new IOrderListListener() {
            /**
             * 判断此order是否和上一次选择的orders同一支付类型,同一支付类型可以合并支付
             * @param order
             * @return
             */
            private boolean isSamplePayType(Order order) {
                // Compares PayTypeId against the first checked order only. With nothing checked,
                // or a null order on either side, it reports false.
                if (!mCheckedOrders.isEmpty()) {
                    Order item = mCheckedOrders.get(0);
                    return item != null && order != null && item.PayTypeId == order.PayTypeId;
                } else {
                    return false;
                }
            }

            @Override
            public boolean isCheckOrder(Order order) {
                // An empty selection accepts any order. Otherwise an order with a different pay
                // type is rejected with a message, and the adapter is told not to check it.
                if (mCheckedOrders.isEmpty() || isSamplePayType(order)) {
                    return true;
                } else {
                    showMessage("非一种支付方式不能合并付款");
                    return false;
                }

            }

            @Override
            public void checkOrder(Order order, boolean check) {
                // Adds the order when checking and it is not already held; in every other case it
                // removes the order if held. The bottom bar total is recomputed after either
                // change.
                if (check && !mCheckedOrders.contains(order)) {
                    mCheckedOrders.add(order);
                } else if (mCheckedOrders.contains(order)) {
                    mCheckedOrders.remove(order);
                }
                setShowBottom();
            }

            @Override
            public void onStartDetail(Order order) {
                Intent intent = new Intent(mContext, BuyOrderDetailActivity.class);
                // The detail screen receives the order's OddNumber under the order_num extra.
                intent.putExtra("order_num", order.OddNumber);
                startActivityWithAnimation(intent);
            }

            @Override
            public String getOrderItemPrice(OrderItem orderItem) {
                return mPresenter.getOrderItemPrice(orderItem);
            }

            @Override
            public String getOrderPrice(Order order) {
                return mPresenter.getOrderPrice(order);
            }

            @Override
            public void immediatelyPay(Order order) {
                // The cashier page gets the presenter's signed string for this one order.
                // mIsUpdate makes the list reload when the user comes back.
                startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mPresenter.getOrderSignStr(order));
                mIsUpdate = true;
            }

            @Override
            public void confirmReceiving(final Order order) {
                CustomConfirmDialog dialog = new CustomConfirmDialog(mContext, "是否确认收货？");
                dialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Only the confirm button acts; cancel leaves the order untouched. Success
                        // is reported through confirmReceiveSuccess, which reloads page one.
                        mPresenter.confirmReceive(order.OddNumber);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }

            @Override
            public void againBuy(Order order) {
                // Buying again needs an order with a non-zero Id and at least one item. Otherwise
                // a toast reports the failure and nothing is sent to the presenter.
                if (order != null && order.Id != 0 && order.OrderItems != null && !order.OrderItems.isEmpty()) {
                    mPresenter.buyAgain(order);
                } else {
                    showToast("获取订单数据异常,加入进货车失败");
                }
            }

            @Override
            public void cancelOrder(final Order order) {
                OrderCancelDialog orderCancelDialog = new OrderCancelDialog(mContext, null);
                orderCancelDialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmCancel(String reason, String summary) {
                        // The reason and summary from the dialog go to the presenter together with
                        // the order Id, and success arrives in cancelOrderSuccess.
                        mPresenter.cancelOrder(order.Id, reason, summary);
                    }
                });
                orderCancelDialog.show();
            }

            @Override
            public void retreatApply(Order order) {
                // Passes OddNumbers, not the OddNumber field the detail screen uses, and sets
                // mIsUpdate so the list reloads on return.
                startWebUrlOrActivity(Constants.BASE_URL + "Webstore/Supplier/RetreatApply.aspx?OddNumber=" + order.OddNumbers);
                mIsUpdate = true;
            }

            @Override
            public void openComment(Order order) {
                // Also flags mIsUpdate, so the list reloads after the user returns from the
                // comment page.
                startWebUrlOrActivity(Constants.BASE_URL + "WebStore/Shop/PostComment.aspx?oddnumber=" + order.OddNumbers);
                mIsUpdate = true;
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // requestOrderData sets animation type 1 before each load. On any scroll state
                // change, the adapter's animation is switched back on if it has been turned off.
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
                // The clear icon is shown only while the field holds text.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });

        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Send, Go, Done or a hardware Enter key all run the search by clicking the search
                // button. Returning true marks the action as handled.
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
        // Reports the visit with the BuyOrders key and the toolbar title set at the top of this
        // method, so the title must be set before this call.
        postPageVisit("BuyOrders", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only this first load passes showLoading as true; every other call in this class passes
        // false.
        requestOrderData(true, false, false);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in mPresenter as well as returned, because the list callbacks and requestOrderData
        // call it directly.
        return mPresenter = new BuyOrderListPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsUpdate) {
            // The flag is cleared before reloading, so each return from a flagged page triggers
            // exactly one reload.
            mIsUpdate = false;
            requestOrderData(false, false, false);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_all_order:
                // The dialog is built once. Its entries come from the app-wide trade order count,
                // with the current orderStatus marked as selected.
                if (orderScreenDialog == null) {
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getTradeOrderCount(), orderStatus));
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // Marks only the entry at position as selected; for example, picking 2
                            // of 4 entries leaves the flags false, false, true, false. It then
                            // stores that entry's code and label and reloads page one with it.
                            int index = 0;
                            for (OrderStatus status : mOrderStatus) {
                                if (index == position) {
                                    status.select = true;
                                } else {
                                    status.select = false;
                                }
                                index++;
                            }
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

                // Each time the dialog opens, it is positioned at the filter row's on-screen x and
                // y.
                int[] array = new int[2];
                mLayoutAllorder.getLocationOnScreen(array);

                orderScreenDialog.showByXY(array[0], array[1]);
                break;
            case R.id.iv_search_clear:
                // Clears the keyword and the field but does not reload, so the list keeps the last
                // results until the next search or reload.
                keyword = "";
                mEdtSearch.setText("");
                break;
            case R.id.btn_search:
                // The keyword is trimmed, so a blank entry searches with an empty keyword, and the
                // request always starts from page one.
                keyword = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false, false);
                break;
            case R.id.btn_merge_pay:
                // All checked orders share one pay type, so they are signed together into a single
                // cashier request.
                startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mPresenter.getMergeOrderSignStr(mCheckedOrders));
                mIsUpdate = true;
                break;
        }
    }

    private void setShowBottom() {
        // With nothing checked, the bar hides and shows ¥0.00. Otherwise it shows the presenter's
        // total, falling back to ¥0.00 when that total is empty.
        if (mCheckedOrders.isEmpty()) {
            mTvTotalPrice.setText("金额：¥0.00");
            mLayoutBottom.setVisibility(View.GONE);
        } else {
            String price = mPresenter.getTotalPrice(mCheckedOrders);
            mTvTotalPrice.setText("金额：" + (TextUtils.isEmpty(price) ? "¥0.00" : price));
            mLayoutBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求订单数据
     * @param showLoading 是否显示加载dialog
     * @param isLoadMore  是否加载更多
     * @param isPullRefresh 是否下拉刷新
     */
    public void requestOrderData(boolean showLoading, boolean isLoadMore, boolean isPullRefresh) {
        mAdapter.openLoadAnimation(1);
        // Any request that is not a load-more resets mCurrentPage to 1. A load-more asks for
        // mCurrentPage + 1 without storing it: with mCurrentPage at 2 it requests page 3, and only
        // a successful response moves mCurrentPage to 3, so after a failure the next load-more
        // asks for page 3 again.
        int page = 1;
        if (isLoadMore) {
            page = mCurrentPage + 1;
        } else {
            mCurrentPage = page;
        }
        mPresenter.requestOrderList(showLoading, isLoadMore, isPullRefresh, page, keyword, orderStatus);
    }


    @Override
    public void showNetErrorPage() {
        // Toasts the error. A list that already has items stays visible, and an empty one switches
        // to the error page.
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
        // The load-more failure is marked 500 ms after the toast, on the looper of the thread that
        // calls this method.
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
        // Empties the adapter, then switches to page state 3; the page states used here are 0
        // normal, 1 loading, 2 error and 3 empty.
        mAdapter.setNewData(new ArrayList());
        showPageState(3);
    }

    @Override
    public void showMessage(String msg) {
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
        // Does nothing when no refresh is running.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // Each load-more ending is applied only while the adapter is still loading, so a call
        // after the load has already ended is ignored.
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
    public void completLoadMore(int totalcount) {
        // More pages remain while the count of type-0 items is below totalcount: 20 loaded of 45
        // keeps load-more open, while 45 of 45 ends it. A null adapter also counts as finished.
        if (mAdapter != null && mAdapter.getItemCountByType(0) < totalcount) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void requestOrderCountSuucess(OrderCount orderCount) {
        // Rebuilds the filter entries with the current status still selected. It pushes them into
        // the dialog only if the dialog has already been created.
        List<OrderStatus> list = mPresenter.initOrderStatus(orderCount, this.orderStatus);
        mOrderStatus = list;
        if (orderScreenDialog != null) {
            orderScreenDialog.notifyAdapterChange(list);
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> datalist, int totalCount, boolean isLoadMore) {
        // A null list is treated as empty.
        if (datalist == null) {
            datalist = new ArrayList<>();
        }
        // A load-more appends its items and advances mCurrentPage even when the page comes back
        // empty. A page-one result replaces the list, picks the normal or empty page, and clears
        // the checked orders along with the bottom bar, since those orders came from the replaced
        // list.
        if (isLoadMore) {
            mCurrentPage++;
            if (!datalist.isEmpty()) {
                mAdapter.addData(datalist);
            }
        } else {
            mAdapter.setNewData(datalist);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
            mCheckedOrders.clear();
            setShowBottom();
        }
        // Runs for both kinds of result, so the load-more footer state is set from totalCount
        // after every successful response.
        completLoadMore(totalCount);
    }

    @Override
    public void requestDataFailed(String msg, boolean isLoadMore) {
        showToast(msg);
        // A failed page-one request keeps existing items on screen or shows the error page. A
        // failed load-more only marks the footer as failed and leaves mCurrentPage unchanged.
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
    public Context getOrderListContext() {
        return this;
    }

    @Override
    public void startCashAccount() {
        startWebUrlOrActivity(Constants.BASE_URL + "WebStore/Finance/CashAccount.aspx?withdrawRole=0");
    }

    @Override
    public void cancelOrderSuccess() {
        showToast("订单取消成功");
        // Both success callbacks reload from page one, and a successful reload also clears any
        // checked orders.
        requestOrderData(false, false, false);
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("订单确认成功");
        requestOrderData(false, false, false);
    }

    @Override
    public void buyAgainSuccess(int totalCount) {
        //刷新进货车数量
        GetCoreConfigService.startActionGetCartCount(mContext);
        // The cart events are posted 500 ms later, after finish() below has already run on this
        // activity. The Handler is bound to the thread that calls this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new UpdateCartEvent());
                //跳转到进货车
                EventBus.getDefault().post(new TabSelectedEvent("Cart"));
            }
        }, 500);

        finish();
    }

    @Override
    public void updateProductNum(int num, int productId, double qtyinventory) {
        // Tags the event with this class's name, along with the product id, the new quantity and
        // the inventory.
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), productId, num, qtyinventory));
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying reloads page one without the loading dialog.
        requestOrderData(false, false, false);
    }

    /**
     * 订单状态更新成功
     * @param orderUpdateSuccessEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN,priority = 1)
    public void onReceiveMessage(OrderUpdateSuccessEvent orderUpdateSuccessEvent) {
        // Handled on the main thread with priority 1; any posted order update reloads page one
        // with the current keyword and status.
        requestOrderData(false, false, false);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
