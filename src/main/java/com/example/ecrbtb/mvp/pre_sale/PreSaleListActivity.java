/*
 * Shows a paged list of group products split across two bottom tabs, group and booking, and loads
 * it through PreSaleListPresenter. Every load goes through requestPreSaleListData, which turns the
 * cache, load-more and pull flags into a page index. The presenter then calls back the view
 * methods here, which add or replace rows and switch the page state between normal, loading, error
 * and empty. Tab changes, retry and the two update events reload page 1, and the adapter's
 * countdown timers are cancelled in onStop.
 */
package com.example.ecrbtb.mvp.pre_sale;

import android.content.Context;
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
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.event.UpdatePreSaleSuccessEvent;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.pre_sale.adapter.PreSaleListAdapter;
import com.example.ecrbtb.mvp.pre_sale.presenter.PreSaleListPresenter;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleListView;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预售或团购列表activity
 */

public class PreSaleListActivity extends BaseActivity implements IPreSaleListView {

    Toolbar mToolbar;
    RecyclerView mRvContent;
    SwipeRefreshLayout mRefreshLayout;
    BottomBar mBottomBar;

    /**
     * Sent to the presenter as the status filter: 1 for the group tab at index 0 and 0 for the
     * booking tab at index 1.
     */
    private int mGroupStatus = 1;//组团的状态，0：预订 1.组团
    /**
     * Last page loaded with success. It moves forward only in requestDataSuucess, so a failed
     * load-more asks for the same page again.
     */
    private int mCurrentPage = 1;
    private PreSaleListAdapter mAdapter;
    private PreSaleListPresenter mPresenter;

    @Override
    protected void initView(ViewDataBinding databind) {
        mToolbar.setTitle("预售列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        initBottomBar();

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the loading page set by showLoadingPage; a pull during a first load
                // only stops the spinner instead of sending a second request.
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    requestPreSaleListData(false, false, true);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(layoutManager);
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the load animation back on once the user scrolls while it is off, so rows
                // that come in later fade in again.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });
        mAdapter = new PreSaleListAdapter(mContext, R.layout.item_group_product, new ArrayList<GroupProduct>());
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext, 0, 1,
                getResources().getColor(R.color.divide_gray_color)));
        //默认显示到底视图，防止无网络时请求数据,出现默认的到底视图或者加载失败视图
        mAdapter.loadMoreEnd(true);
        // Load-more asks for the page after mCurrentPage without using the cache.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestPreSaleListData(false, true, false);
            }
        });
        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                GroupProduct groupProduct = mAdapter.getItem(position);
                // Only products with GroupStatus 1 or 2 open the detail screen; taps on other rows
                // do nothing.
                if (groupProduct.GroupStatus == 2 || groupProduct.GroupStatus == 1) {
                    startPreSaleDetail(groupProduct);
                }
            }
        });

        postPageVisit("BookList", mToolbar.getTitle().toString());
    }

    private void initBottomBar() {
        BottomBarTab tab1 = new BottomBarTab(mContext, null, getString(R.string.group_making), R.mipmap.icon_snapping, R.mipmap.icon_snapping_select);
        BottomBarTab tab2 = new BottomBarTab(mContext, null, getString(R.string.group_ahead), R.mipmap.icon_booking, R.mipmap.icon_booking_select);
        mBottomBar.addItem(tab1).addItem(tab2);
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Switching tabs changes the filter and reloads page 1 behind the full loading
                // page.
                if (position == 1) {//预订
                    mGroupStatus = 0;
                } else {//组团
                    mGroupStatus = 1;
                }
                requestPreSaleListData(false, false, false);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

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
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new PreSaleListPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        // Only this first load may take a cached response; every later reload passes false.
        requestPreSaleListData(true, false, false);
    }

    public void requestPreSaleListData(boolean isCache, boolean isLoadMore, boolean isPull) {
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // For example, with mCurrentPage 2 a load-more asks for page 3, while any other load
        // resets the counter and asks for page 1.
        int pageIndex = 1;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            pageIndex = 1;
            mCurrentPage = 1;
        }
        mPresenter.requestGroupListData(isCache, mGroupStatus, pageIndex, isLoadMore, isPull);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // Keeps the current rows visible when there are any and shows the error page only when the
        // list is empty.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Switches the footer to its failed state half a second after the toast rather than at
        // once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // Clears the old rows before showing the empty state.
        mAdapter.setNewPreSaleList(new ArrayList<GroupProduct>());
        showPageState(3);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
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
        // Acts only while a pull is in progress, so calls from loads that did not start one leave
        // the layout alone.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // Like the other footer methods below, this acts only while a load-more is running, so
        // calls after a first load have no effect.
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
        if (mAdapter.isLoading()) mAdapter.loadMoreFail();
    }

    @Override
    public void requestDataSuucess(List<GroupProduct> preSaleList, boolean isLoadMore) {
        // A null page is handled as an empty one.
        if (preSaleList == null) {
            preSaleList = new ArrayList<>();
        }
        if (isLoadMore) {
            // The counter advances on every successful load-more; an empty page adds no rows.
            mCurrentPage++;
            if (!preSaleList.isEmpty()) {
                mAdapter.addData(preSaleList);
            }
        } else {
            // A first load, tab switch, pull or event reload replaces the whole list.
            mAdapter.setNewPreSaleList(preSaleList);
        }
        //当没有数据时，隐藏加载数据正在加载view，直到动画结束才会隐藏
        if (mAdapter.getItemCount() > 0) {
            // Shows the empty state only when the adapter holds no rows after this page is
            // applied.
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void requestDataFailed(String errorMsg, boolean isLoadMore) {
        showToast(errorMsg);
        // A failed load-more leaves the page state as it is; other failures keep the existing rows
        // or show the error page.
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
        requestPreSaleListData(false, false, false);
    }

    /**
     * 更新预定成功，重新请求数据
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(UpdatePreSaleSuccessEvent event) {
        // Reloads page 1 without the cache after a booking update.
        requestPreSaleListData(false, false, false);
    }

    /**
     * 状态改变，重新请求数据
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final OrderUpdateSuccessEvent event) {
        // Reloads page 1 without the cache after an order update.
        requestPreSaleListData(false, false, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebinds every visible row after onStop has cancelled the adapter's timers.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops all countdown timers while the screen is not visible.
        if (mAdapter != null) mAdapter.cancelAllTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the exit animation as the screen is torn down.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_group_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getGroupListContext() {
        return this;
    }
}
