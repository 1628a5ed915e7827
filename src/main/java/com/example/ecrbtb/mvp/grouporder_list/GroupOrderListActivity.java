/*
 * Shows the user's group-buy or presale orders, chosen by the intent's flag, as a paged list that
 * can be filtered by status and searched. First resume, pull-to-refresh, scrolling to the end, a
 * status pick, search, cancel, retry and order-update events all go through requestGroupOrderData.
 * That method picks the page number and hands the keyword and status filter to
 * GroupOrderListPresenter. The presenter answers through the IGroupOrderListView callbacks below,
 * which fill the adapter, advance mCurrentPage and switch the page state (0 normal, 1 loading, 2
 * error, 3 empty).
 */
package com.example.ecrbtb.mvp.grouporder_list;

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
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.grouporder_list.adapter.GroupOrderListAdapter;
import com.example.ecrbtb.mvp.grouporder_list.adapter.IGroupOrderListListener;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.presenter.GroupOrderListPresenter;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderListView;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupOrderListActivity extends BaseActivity implements IGroupOrderListView {

    /**
     * Set by GroupOrderListActivity$$ViewInjector.inject and cleared by its reset; they are
     * package-private so the injector can assign them.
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

    private GroupOrderListPresenter mPresenter;
    private GroupOrderListAdapter mSaleOrderAdapter;
    private OrderScreenDialog orderScreenDialog;

    // 状态，默认是true,每次进入需要刷新一下数据
    private boolean mIsUpdate = true;
    /**
     * Last page that loaded successfully: it is reset to 1 when a first-page request starts and
     * grows only when a load-more succeeds, so a failed load-more retries the same page number.
     */
    private int mCurrentPage = 1;
    // 标记拼团还是预售
    private int groupFlag = 1;
    // 搜索关键字
    private String keyword = "";
    // 当前状态
    private String orderStatus = "";

    // 订单状态
    private List<OrderStatus> mOrderStatus = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_grouporder_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Flag 1, also the default when the extra is missing, selects the group-buy texts; any
        // other value selects the presale texts. The flag is also passed to the adapter, the
        // presenter and the detail screen.
        groupFlag = intent.getIntExtra("flag", 1);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);//通知栏所需颜色
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(groupFlag == 1 ? "我的拼团" : "我的预售");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        mTvAllOrder.setText(groupFlag == 1 ? "全部拼团" : "全部预售");
        mEdtSearch.setHint(groupFlag == 1 ? R.string.hint_group_order_search_bar : R.string.hint_order_search_bar);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The adapter gets the flag too and starts empty; rows arrive through requestDataSuucess.
        mSaleOrderAdapter = new GroupOrderListAdapter(groupFlag, new ArrayList<>());
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mSaleOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mSaleOrderAdapter.onAttachedToRecyclerView(mRvContent);
        mSaleOrderAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mSaleOrderAdapter);

        // 下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 页面加载中时不再重复请求
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    // A refresh asks for page 1 again and replaces the list.
                    requestGroupOrderData(false, false, true);
                }
            }
        });
        //上拉加载
        mSaleOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            // Load-more requests page mCurrentPage + 1; the adapter learns the outcome through
            // completLoadMore or loadMoreFailed.
            @Override
            public void onLoadMoreRequested() {
                // 请求数据
                requestGroupOrderData(false, true, false);
            }
        });

        // 实现接口回调
        mSaleOrderAdapter.setGroupOrderListListener(new IGroupOrderListListener() {
            @Override
            public void startGroupDetail(GroupOrder bean) {
                //跳转详情
                Intent intent = new Intent(mContext, GroupOrderDetailActivity.class);
                // The detail screen gets the same flag and the whole order bean, so GroupOrder
                // must stay Serializable or Parcelable to fit in the intent.
                intent.putExtra("flag", groupFlag);
                intent.putExtra("order_data", bean);
                startActivityWithAnimation(intent);
            }

            @Override
            public void startOrderDetail(GroupOrder bean) {
                Intent intent = new Intent(mContext, BuyOrderDetailActivity.class);
                // The regular order detail is looked up by the order number, not by Id.
                intent.putExtra("order_num",bean.OddNumber);
                startActivityWithAnimation(intent);
            }

            // Only asks the presenter for payment data; the cashier page opens later in
            // getPayDataSuccess.
            @Override
            public void immediatelyPay(GroupOrder bean, int payType) {
                //请求支付
                mPresenter.getGroupOrderPayData(bean.Id, payType);
            }

            @Override
            public void cancelGroupOrder(GroupOrder bean) {
                // Only onConfirm cancels the order; the list reloads once cancelOrderSuccess
                // reports back.
                CustomConfirmDialog dialog = new CustomConfirmDialog(mContext, "确定要取消"+(groupFlag==1?"拼团订单":"预售订单"));
                dialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mPresenter.cancelGroupOrder(bean.Id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();

            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the adapter's item animation back on whenever the scroll state changes, if
                // it has been switched off.
                if (!mSaleOrderAdapter.getOpenAnimationEnable()) {
                    mSaleOrderAdapter.openLoadAnimation();
                }
            }
        });

        // 监听编辑框内容变化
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

        // 监听键盘搜索
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME send, go and done actions may arrive with a null event, hence the null check
                // before matching a hardware Enter key. Either way the search button's click is
                // reused, so keyword is read and trimmed in one place. Returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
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
        // The page-visit name follows the flag, and the title set above is sent with it.
        postPageVisit(groupFlag==1?"GroupOrders":"BookOrders",mToolbar.getTitle().toString());

    }


    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new GroupOrderListPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getGroupOrderListContext() {
        return mContext;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mIsUpdate starts true, so the first resume loads page 1 with the loading flag set. Later
        // resumes reload only after getPayDataSuccess sets it again.
        if (mIsUpdate) {
            mIsUpdate = false;
            requestGroupOrderData(true, false, false);
        }
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_all_order:
                // 显示隐藏弹窗
                if (orderScreenDialog == null) {
                    mOrderStatus = mPresenter.initOrderStatus(groupFlag,MyApplication.getInstance().getGroupOrderCount(), orderStatus);
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            int temp = 0;
                            // Marks only the picked position as selected, then filters by its code
                            // and shows its name in the bar before reloading page 1.
                            for (OrderStatus status : mOrderStatus) {
                                if (temp == position) {
                                    status.select = true;
                                } else {
                                    status.select = false;
                                }
                                temp++;
                            }
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            requestGroupOrderData(false, false, false);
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

                // The dialog opens at the filter bar's on-screen position.
                final int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);

                orderScreenDialog.showByXY(location[0], location[1]);
                break;
            case R.id.iv_search_clear: //清除搜索
                // Clearing resets keyword and text but does not reload the list by itself.
                keyword = "";
                mEdtSearch.setText("");
                break;
            case R.id.btn_search://搜索
                // Searching reloads from page 1 with the trimmed text.
                keyword = mEdtSearch.getText().toString().trim();
                requestGroupOrderData(false, false, false);
                break;
        }
    }


    /**
     * 请求拼团单列表
     *
     * @param isloading
     * @param isloadmore
     * @param isRefresh
     */
    public void requestGroupOrderData(boolean isloading, boolean isloadmore, boolean isRefresh) {
        // Every request that is not a load-more resets mCurrentPage to 1 at once. A load-more asks
        // for the page after it: with pages 1 and 2 loaded it requests 3, and mCurrentPage becomes
        // 3 only in requestDataSuucess.
        mSaleOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex = 1;
        if (isloadmore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
        }
        // The three flags are passed through unchanged; the presenter decides which of the
        // callbacks below follow.
        mPresenter.requestGroupOrderList(isloading, isloadmore, isRefresh, pageIndex, groupFlag, keyword, orderStatus);
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        // A failed first-page load keeps existing rows visible and shows the error page only when
        // the list is empty.
        if (mSaleOrderAdapter != null && mSaleOrderAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // The load-more is marked failed after a 500 ms delay, following the error toast.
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
        // Drops any rows before switching to state 3, so old results do not remain under the empty
        // page.
        mSaleOrderAdapter.setNewData(new ArrayList<MultiItemEntity>());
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
        // These guards let the presenter call the completion methods even when no refresh or
        // load-more is running.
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
    public void completLoadMore(int totalCount) {
        // Only items of type 0 are counted against total: with total 25, 20 such rows keep
        // load-more open and 25 end it. Items of other types are not counted.
        if (mSaleOrderAdapter != null && mSaleOrderAdapter.getItemCountByType(0) < totalCount) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void requestGroupOrderCountSuucess(OrderCount bean) {
        // Rebuilds the status list from fresh counts while keeping the current status, and
        // refreshes the dialog only if it has been created.
        mOrderStatus = mPresenter.initOrderStatus(groupFlag,bean,orderStatus);
        if(orderScreenDialog!=null){
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> list, int total,boolean isloadmore) {
        // A null list is treated as empty.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (isloadmore) {
            // The page advances on any successful load-more, even an empty one; an empty page adds
            // no rows.
            mCurrentPage++;
            if (!list.isEmpty())
                mSaleOrderAdapter.addData(list);
        } else {
            // A first-page result replaces the whole list, then the normal or empty page is picked
            // from the new count.
            mSaleOrderAdapter.setNewData(list);
            if (mSaleOrderAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }

        // Runs for both paths, so the load-more footer always learns whether more pages remain.
        completLoadMore(total);
    }

    @Override
    public void requestDataFailed(String msg, boolean isloadmore) {
        showToast(msg);
        // A first-page failure follows the same rule as showNetErrorPage; a load-more failure only
        // marks the footer as failed.
        if (!isloadmore) {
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
    public void getPayDataSuccess(String data) {
        // Opens the cashier page with the presenter's data appended as-is to the query. It sets
        // mIsUpdate so the list reloads when this screen resumes.
        startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + data);
        mIsUpdate = true;
    }

    @Override
    public void cancelOrderSuccess() {
        showToast("取消成功");
        // Reloads from page 1 so the cancelled order shows its new state.
        requestGroupOrderData(false, false, false);
    }

    /**
     * 订单更新后刷新列表
     *
     * @param event
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(OrderUpdateSuccessEvent event) {
        // 刷新列表
        requestGroupOrderData(false,false,false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retry restarts from page 1 with the current keyword and status.
        requestGroupOrderData(false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
