/*
 * Shows a supplier's orders as a paged, filterable list and runs order actions through a
 * presenter. initData loads the first page. Pull-to-refresh, the status filter dialog, the search
 * box and each successful action reload from page one through requestOrderData, while the
 * adapter's load-more callback asks for the next page. The presenter answers through the view
 * methods below: requestListSuucess replaces or appends rows and advances mCurrentPage, and
 * completLoadMore decides whether more pages may be requested. keyword, orderStatus and
 * mCurrentPage are read by every request, so they must be set before requestOrderData runs.
 */
package com.example.ecrbtb.mvp.supplier.order;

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
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.AdjustPriceDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.AuditCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.mvp.supplier.order.adapter.ISupplierOrderListener;
import com.example.ecrbtb.mvp.supplier.order.adapter.SupplierOrderListAdapter;
import com.example.ecrbtb.mvp.supplier.order.presenter.SupplierOrderListPresenter;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierOrderListView;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupplierOrderListActivity extends BaseActivity implements ISupplierOrderListView {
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
     * Set when the cashier page is opened, so that onResume reloads the list once on return and
     * then clears it.
     */
    private boolean mIsUpdate = false;
    private SupplierOrderListPresenter mPresenter;
    /**
     * Counts the pages fetched so far. Every fresh request resets it to 1, and it rises by one
     * only when a load-more reply arrives.
     */
    private int mCurrentPage = 1;
    /**
     * Search text sent with each request. Only the search button (trimmed input) and the clear
     * icon (empty string) change it.
     */
    private String keyword = "";
    /**
     * Status code sent with each request. It is replaced by the code of whichever entry is picked
     * in the filter dialog.
     */
    private String orderStatus = "-1";
    /**
     * Entries shown in the filter dialog. After a pick, exactly one of them has select set.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private SupplierOrderListAdapter mSupplierOrderAdapter;
    /**
     * Created on the first tap of the all-order row and reused for later taps.
     */
    private OrderScreenDialog orderScreenDialog;

    @Override
    protected void initView(ViewDataBinding contentViewBinding) {
        mToolbar.setTitle("订单列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSupplierOrderAdapter = new SupplierOrderListAdapter(new ArrayList<MultiItemEntity>());
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(mLinearLayoutManager);
        mSupplierOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mSupplierOrderAdapter.onAttachedToRecyclerView(mRvContent);
        // isFirstOnly(false) lets the alpha animation play whenever items come into view, not only
        // the first time.
        mSupplierOrderAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mSupplierOrderAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1 is the loading page
                if (getPageState() == 1) {
                    // Only the spinner is stopped here, so no refresh request overlaps the
                    // full-page load.
                    completRefreshing();
                    return;
                }
                // A refresh restarts at page one without the loading dialog.
                requestOrderData(false, false, true);
            }
        });
        mSupplierOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage; the reply is appended to the list.
                requestOrderData(false, true, false);
            }
        });
        // Row actions either open another screen, show a dialog whose confirmation calls the
        // presenter, or call the presenter directly. The presenter reports back through the
        // success methods below, which reload the list.
        mSupplierOrderAdapter.setSupplierOrderListener(new ISupplierOrderListener() {
            @Override
            public void onStartDetail(Order order) {
                Intent intent = new Intent(mContext, SupplierOrderDetailActivity.class);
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
            public boolean checkAuthority(String permissionCode, String modularCode) {
                return mPresenter.checkAuthority(permissionCode, modularCode);
            }

            @Override
            public void onConfirmDelivery(Order order) {
                Intent intent = new Intent(mContext, SupplierDeliveryActivity.class);
                intent.putExtra("order_data", order);
                startActivityWithAnimation(intent);
            }

            @Override
            public void onCancelOrder(final Order order) {
                OrderCancelDialog dialog = new OrderCancelDialog(mContext, null);
                dialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmCancel(String orderCancelReason, String orderRemark) {
                        mPresenter.cancelOrder(order.Id, orderCancelReason, orderRemark);
                    }
                });
                dialog.show();
            }

            @Override
            public void onAdjustPrice(Order order) {
                // This only fetches adjustment data; the price dialog opens in adjustInitSuccess
                // once that data arrives.
                mPresenter.getAdjustInitData(order.Id);
            }

            @Override
            public void onConfirmCashier(Order order) {
                // The cashier URL carries the presenter's signed order string. mIsUpdate makes
                // onResume refresh the list when the user comes back.
                startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mPresenter.getOrderSignStr(order));
                mIsUpdate = true;
            }

            @Override
            public void onConfirmReceiving(Order order) {
                mPresenter.confirmReceive(order.OddNumber);
            }

            @Override
            public void onConfirmAccount(final Order order) {
                CustomConfirmDialog dialog = new CustomConfirmDialog(mContext, "您确定订单款项已入账吗?");
                dialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mPresenter.confirmAccount(order.Id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }

            @Override
            public void onAuditCancel(final Order order) {
                AuditCancelDialog dialog = new AuditCancelDialog(mContext, null);
                dialog.setOnConfirmListener(new AuditCancelDialog.OnConfirmListener() {
                    @Override
                    public void onauditCancel(final boolean isPassed, final String opinion) {
                        // A second confirmation follows the audit dialog, and its wording depends
                        // on isPassed. isPassed and opinion are handed to auditCancel unchanged.
                        CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "您确定" + (isPassed ? "同意" : "拒绝") + "取消此订单吗？");
                        confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                            @Override
                            public void onConfirm() {
                                mPresenter.auditCancel(order.Id, isPassed, opinion);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        confirmDialog.show();
                    }
                });
                dialog.show();
            }
        });
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the load animation back on once scrolling starts, if it had been turned
                // off.
                if (!mSupplierOrderAdapter.getOpenAnimationEnable()) {
                    mSupplierOrderAdapter.openLoadAnimation();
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
                // The clear icon is shown only while the box holds text.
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
                // Send, Go, Done or a hardware Enter key run the search button's click, so the
                // keyword is trimmed and the list reloaded by the same code as a tap. Returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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
        mEdtSearch.setHint(getResources().getString(R.string.hint_sale_order_search_bar));
        postPageVisit("SupplierOrders", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only this first load shows the loading dialog.
        requestOrderData(true, false, false);
    }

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

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new SupplierOrderListPresenter(this);
        return mPresenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsUpdate) {
            // The flag is cleared before reloading, so later resumes do not reload again unless
            // the cashier is opened anew.
            mIsUpdate = false;
            requestOrderData(false, false, false);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_all_order:
                if (orderScreenDialog == null) {
                    OrderCount orderCount = MyApplication.getInstance().getSaleOrderCount();
                    // The presenter builds the entries from the order counts cached in the
                    // application and the current status code.
                    mOrderStatus = mPresenter.initOrderStatus(orderCount, orderStatus);
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // Marks only the entry at position as selected. For example, picking 2
                            // of 4 entries leaves select true on index 2 and false on 0, 1 and 3.
                            // The list is then filtered by that entry's code and reloaded from
                            // page one.
                            int i = 0;
                            for (OrderStatus status : mOrderStatus) {
                                if (i == position) {
                                    status.select = true;
                                } else {
                                    status.select = false;
                                }
                                i++;
                            }
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            requestOrderData(false, false, false);
                        }

                        @Override
                        public void onshow() {
                            // The arrow points up while the dialog is visible and switches back to
                            // its right-pointing drawable on dismiss.
                            mIvArrow.setImageResource(R.mipmap.arrow_up);
                        }

                        @Override
                        public void onDismiss() {
                            mIvArrow.setImageResource(R.drawable.ic_right_arrow);
                        }
                    });
                    orderScreenDialog.setCanceledOnTouchOutside(true);
                }
                // The dialog is placed at the row's screen position, which is read again on each
                // tap.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0], location[1]);
                break;
            case R.id.iv_search_clear:
                // Clearing resets keyword but does not reload, so the old results stay until the
                // next search.
                keyword = "";
                mEdtSearch.setText("");
                break;
            case R.id.btn_search:
                keyword = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false, false);
                break;
        }
    }

    public void requestOrderData(boolean showLoading, boolean loadMore, boolean refresh) {
        mSupplierOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // With loadMore set, startRow is one more than the pages already held. After the first
        // page mCurrentPage is 1, so startRow is 2; after one successful load-more it is 3. Any
        // other call resets mCurrentPage to 1 and asks for startRow 1.
        int startRow = 1;
        if (loadMore) {
            startRow = startRow + mCurrentPage;
        } else {
            mCurrentPage = 1;
        }
        mPresenter.requestSupplierOrderList(showLoading, loadMore, refresh, startRow, keyword, orderStatus);
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        // A failed request keeps the list visible if it already has items; only an empty list
        // falls back to the error page.
        if (mSupplierOrderAdapter != null && mSupplierOrderAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // The load-more footer is marked failed 500 ms after the toast. loadMoreFailed does
        // nothing if the adapter is no longer loading by then.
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
        // The adapter is emptied first so no old rows remain behind the empty page. Page state 3
        // is the empty page, 2 the error page and 0 the normal page.
        mSupplierOrderAdapter.setNewData(new ArrayList<MultiItemEntity>());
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
        // This and the load-more finishers check the current state first, so a call made when
        // nothing is running has no effect.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        if (mSupplierOrderAdapter.isLoading()) {
            mSupplierOrderAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mSupplierOrderAdapter.isLoading()) {
            mSupplierOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (mSupplierOrderAdapter.isLoading()) {
            mSupplierOrderAdapter.loadMoreFail();
        }
    }

    @Override
    public void completLoadMore(int totalCount) {
        // More pages are allowed while the adapter holds fewer type-0 items than totalCount. With
        // 20 such items and a total of 35, the footer is reset for another load; with 35, it shows
        // the end.
        if (mSupplierOrderAdapter != null && mSupplierOrderAdapter.getItemCountByType(0) < totalCount) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void requestSupplierCountSuucess(OrderCount orderCount) {
        // Fresh counts are applied only once the filter dialog exists. Before that, the dialog
        // reads counts from the application when it is first built.
        if (orderScreenDialog != null) {
            mOrderStatus = mPresenter.initOrderStatus(orderCount, orderStatus);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    public void requestListSuucess(List<MultiItemEntity> data, int totalCount, boolean loadMore) {
        // A null reply is treated as an empty page.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (loadMore) {
            // The page counter advances on every load-more reply, even an empty one.
            mCurrentPage++;
            if (!data.isEmpty()) {
                mSupplierOrderAdapter.addData(data);
            }
        } else {
            // A fresh reply replaces all rows, then the normal or empty page is chosen from what
            // the adapter now holds.
            mSupplierOrderAdapter.setNewData(data);
            if (mSupplierOrderAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        // This runs for both fresh and load-more replies, so the footer always reflects the new
        // total.
        completLoadMore(totalCount);
    }

    @Override
    public void requestDataFailed(String msg, boolean loadMore) {
        showToast(msg);
        // A full-list failure keeps any existing rows visible, while a load-more failure only
        // marks the footer.
        if (!loadMore) {
            if (mSupplierOrderAdapter.getItemCount() > 0) {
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
        // Each successful action reloads page one with the current filter and keyword.
        requestOrderData(false, false, false);
    }

    @Override
    public void adjustOrderSuccess() {
        showToast("调价成功");
        requestOrderData(false, false, false);
    }

    @Override
    public void adjustInitSuccess(OrderAdjust depositOutOrder) {
        // A null result opens no dialog.
        if (depositOutOrder != null) {
            AdjustPriceDialog dialog = new AdjustPriceDialog(mContext, null);
            dialog.setOrderAdjust(depositOutOrder);
            dialog.setOnConfirmListener(new AdjustPriceDialog.OnConfirmListener() {
                @Override
                public void onConfirmAdjust(OrderAdjust deposit, String orderAdjustReason, String orderRemark) {
                    mPresenter.adjustOrder(deposit, orderAdjustReason, orderRemark);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("收货成功");
        requestOrderData(false, false, false);
    }

    @Override
    public void confirmAccountSuccess() {
        showToast("入账成功");
        requestOrderData(false, false, false);
    }

    @Override
    public void auditCancelSuccess() {
        showToast("订单取消审核成功");
        requestOrderData(false, false, false);
    }

    /**
     * Delivered on the main thread, so any OrderUpdateSuccessEvent can reload the list from page
     * one directly.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(OrderUpdateSuccessEvent event) {
        requestOrderData(false, false, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying reloads page one without the loading dialog.
        requestOrderData(false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getSupplierOrderListContext() {
        return this;
    }
}
