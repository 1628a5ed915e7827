/*
 * Shows a paged, pull-to-refresh list of coupons the user can receive, acting as the view for
 * CouponListPresenter. Requests go out through requestCouponListData, which picks the page number.
 * Results come back through the ICouponListView callbacks, which fill the adapter, settle the
 * refresh and load-more indicators and choose between the normal, empty and error page states.
 * Coupon taps from the adapter go to the presenter for receiving, or to a web page for use. When
 * the presenter reports no login, the login screen opens instead. mCurrentPage is shared between
 * the request and success paths and only advances when a load-more succeeds.
 */
package com.example.ecrbtb.mvp.coupon_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.mvp.coupon_list.adapter.CouponListAdapter;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponResponse;
import com.example.ecrbtb.mvp.coupon_list.presenter.CouponListPresenter;
import com.example.ecrbtb.mvp.coupon_list.view.ICouponListView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.shopping.adapter.ICouponListener;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 优惠券列表页
 */
public class CouponListActivity extends BaseActivity implements ICouponListView {
    // views are bound by CouponListActivity$$ViewInjector
    Toolbar mToolbar;
    RecyclerView mRvContent;
    SwipeRefreshLayout mRefreshLayout;

    private CouponListAdapter mAdapter;
    private CouponListPresenter mPresenter;
    /**
     * Last page successfully appended. It is raised only in requestDataSuucess on a load-more
     * success and reset to 1 by any other request, so a failed load-more asks for the same page
     * again.
     */
    private int mCurrentPage = 1;

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle("在线领取优惠券");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // adapter
        mAdapter = new CouponListAdapter(mContext, R.layout.item_coupon_list, new ArrayList<>());
        mAdapter.openLoadAnimation(1);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        mAdapter.isFirstOnly(false);
        // Both actions require a login; without one the user goes to LoginActivity and the coupon
        // row is left unchanged.
        mAdapter.setCouponListener(new ICouponListener() {
            @Override
            public void receivedCoupon(Coupon coupon, int position) {
                if (mPresenter.isLogin()) {
                    mPresenter.receiveCoupon(coupon, position);
                } else {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                }
            }

            @Override
            public void immediateUse(Coupon coupon, int position) {
                if (mPresenter.isLogin()) {
                    // Opens the coupon's product list, passing FKId as sid and Id as promid.
                    startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Product/List.aspx?sid=" + coupon.FKId + "&promid=" + coupon.Id);
                } else {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                }
            }
        });
        mRvContent.setAdapter(mAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(manager);
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 10, getResources().getColor(R.color.bg_color)));

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the one showLoadingPage sets, so a pull during the full-page load
                // only stops the spinner instead of sending a second request.
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    requestCouponListData(false, true);
                }
            }
        });

        /**
         * 上拉加载更多
         */
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestCouponListData(true, false);
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // 统计
        postPageVisit("Coupons", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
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
    protected BasePresenter initPresenter() {
        // The activity serves as both the presenter's Context and its view; mPresenter must be set
        // before the coupon listener or any request uses it.
        mPresenter = new CouponListPresenter(getCouponListContext(), this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        requestCouponListData(false, false);
    }

    /**
     * Reached through the injector's debounced listener; only the bottom my-coupons layout is
     * handled.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bottom_mycoupons:
                startWebUrlOrActivity(Constants.BASE_URL + "WebStore/Market/MyCouponList.aspx");
                break;
        }
    }

    /**
     * 获取优惠券列表信息
     */
    public void requestCouponListData(boolean isLoadMore, boolean isRefresh) {
        mAdapter.openLoadAnimation(1);
        // Example: with mCurrentPage at 3, a load-more asks for page 4, while a refresh or first
        // load resets the counter and asks for page 1.
        int page = 1;
        if (isLoadMore) {
            page = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
        }
        mPresenter.requestCouponListData(page, isLoadMore, isRefresh);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // Already shown coupons stay visible; the full error page appears only when the list is
        // empty.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The no-argument Handler posts to the calling thread's looper, so this must run on a
        // looper thread; the load-more failure is marked 500 ms after the toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        mAdapter.setNewData(new ArrayList<>());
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
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // Each load-more helper checks isLoading, so calls made after a first load or refresh,
        // when no load-more is running, do nothing.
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
    public void requestDataSuucess(boolean isLoadMore, CouponResponse response) {
        // A null response or null data leaves the list unchanged but still runs the steps below.
        if (response != null && response.data != null) {
            if (isLoadMore) {
                mCurrentPage++;
                mAdapter.addData(response.data);
            } else {
                mAdapter.setNewData(response.data);
            }
        }
        // More pages remain while fewer items are held than the server's total count. With count
        // 25 and 10 items held, another load is allowed; with 25 held, loading ends. A null
        // response also ends loading.
        if (response != null && mAdapter.getData().size() < response.count) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
        // This runs after every success, so an empty first page switches to the empty state, whose
        // setNewData clears the adapter.
        if (mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void requestDataFailed(String msg) {
        showToast(msg);
        if (mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void receiveSuccess(Coupon coupon, int position, String resultCode) {
        // Code "100" sets PullCount straight to RestrictNum; any other code counts one more pull.
        // Rebinding the row lets the adapter recompute its button. For example, PullCount 2 with
        // RestrictNum 2 and EveryDayNum 0 turns it into the use label.
        if (resultCode.equals("100")) {
            coupon.PullCount = coupon.RestrictNum;
        } else {
            coupon.PullCount += 1;
        }
        mAdapter.notifyItemChanged(position);
        showToast("领取成功");
    }

    /**
     * Reloads from page 1 on the main thread whenever the login status changes, because the button
     * labels depend on per-user fields such as IsLogin and PullCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onReceiveMessage(LoginStatusEvent eventBusMessage) {
        requestCouponListData(false, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retry always restarts at page 1, not at the page that failed.
        requestCouponListData(false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_coupon_list;
    }

    @Override
    public Context getCouponListContext() {
        return this;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }
}
