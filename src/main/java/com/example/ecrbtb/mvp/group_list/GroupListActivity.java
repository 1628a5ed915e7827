/*
 * Shows a paged list of group-buy products in two tabs, switched by a bottom bar, with
 * pull-to-refresh and load-more. Every fetch goes through requestGroupProductData, which picks the
 * page number and the current tab's status and passes the request to the presenter. The presenter
 * answers through the IGroupListView callbacks here: requestDataSuucess, requestDataFailed, the
 * page-state methods and the load-more state methods. mCurrentPage advances only when a load-more
 * succeeds, so a failed load-more asks for the same page again. Tab changes, retries,
 * pull-to-refresh and the two subscribed events all reload page one, and requestGroupProductData
 * depends on initView having created mAdapter.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.InjectView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.event.UpdateGroupSuccessEvent;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.group_list.adapter.GroupListAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.presenter.GroupListPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupListView;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupListActivity extends BaseActivity implements IGroupListView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;

    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    @InjectView(R.id.bottom_bar)
    BottomBar mBottomBar;

    //当前请求的拼团分类 拼团中
    private int mGroupStatus = 1;

    /**
     * Last page successfully shown. Any request that is not a load-more resets it to 1 at once,
     * and only requestDataSuucess raises it, after a successful load-more.
     */
    private int mCurrentPage = 1;

    private GroupListPresenter mPresenter;

    private GroupListAdapter mAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void initView(ViewDataBinding mBinding) {
        mToolbar.setTitle("拼团列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        initBottomBar();

        //下拉刷新
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page state 1 is the full-page loading state set by showLoadingPage, so a pull
                // during that load is dismissed instead of starting a second request.
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    // A pull reloads page one without cache and with the loading flag set.
                    requestGroupProductData(false, false, true);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(manager);
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the item load animation back on when scrolling starts, if it has been
                // switched off.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });
        // The adapter starts empty and is filled only by the success callback, through
        // setNewGroupProductList or addData.
        mAdapter = new GroupListAdapter(mContext, R.layout.item_group_product, new ArrayList<GroupProduct>());
        mAdapter.openLoadAnimation(1);
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        // Draws a one-pixel divider in the gray divider color between rows.
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests are ignored while the adapter has load-more disabled.
                if (mAdapter.isLoadMoreEnable()) {
                    requestGroupProductData(false, true, false);
                }
            }
        });

        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GroupProduct groupProduct = mAdapter.getItem(position);
                // Only groups that are still open respond to a tap: status 1, or status 2 with
                // fewer units taken than the total. For example, status 2 with ActualQuantity 10
                // and TotalQuantity 10 ignores the tap, while ActualQuantity 7 opens the detail.
                if ((groupProduct.GroupStatus == 2 && groupProduct.ActualQuantity < groupProduct.TotalQuantity) ||
                        groupProduct.GroupStatus == 1) {
                    startGroupDetail(groupProduct);
                }
            }
        });

        //添加page统计
        postPageVisit("GroupList", mToolbar.getTitle().toString());
    }

    private void initBottomBar() {
        mBottomBar.addItem(new BottomBarTab(mContext, null, getString(R.string.group_making),
                R.mipmap.icon_snapping, R.mipmap.icon_snapping_select))
                .addItem(new BottomBarTab(mContext, null, getString(R.string.group_ahead),
                        R.mipmap.icon_booking, R.mipmap.icon_booking_select));

        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Tab 1 maps to status 0, and every other position maps to status 1, the same
                // value mGroupStatus starts with. The list then reloads page one for the new
                // status.
                if (position == 1) {
                    //预购
                    mGroupStatus = 0;
                } else {
                    //拼团中
                    mGroupStatus = 1;
                }
                requestGroupProductData(false, false, false);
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
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept here as well as returned, because requestGroupProductData calls it
        // directly.
        mPresenter = new GroupListPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        // Only this first load may be served from cache; every later reload passes false.
        requestGroupProductData(true, false, false);
    }

    public void requestGroupProductData(boolean isCache, boolean isLoadMore, boolean showLoading) {
        //加载动画
        mAdapter.openLoadAnimation(1);
        // Worked example: with mCurrentPage at 3, a load-more asks for page 4 but leaves
        // mCurrentPage at 3 until it succeeds. Any other request asks for page 1 and sets
        // mCurrentPage to 1 immediately.
        int page = 1;
        if (isLoadMore) {
            //页码在请求成功后才递增
            page = mCurrentPage + 1;
        } else {
            mCurrentPage = page;
        }
        mPresenter.requestGroupListData(isCache, mGroupStatus, page, isLoadMore, showLoading);
    }

    @Override
    public Context getGroupListContext() {
        return this;
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // Items already on screen stay visible; the error page appears only when the list is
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
        // The load-more failure reaches the adapter 500 ms later, through a Handler on the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        //show empty page
        mAdapter.setNewGroupProductList(new ArrayList<GroupProduct>());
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
        // Only stops the spinner if one is running, so callers can call this after any request.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // Each load-more state change is applied only while the adapter is loading, so late or
        // repeated callbacks do nothing.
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
    public void requestDataSuucess(List<GroupProduct> groupProductsList, boolean isLoadMore) {
        // A null result is treated as an empty page.
        if (groupProductsList == null) groupProductsList = new ArrayList<>();
        //加载更多
        if (isLoadMore) {
            // The page counter advances even when the returned page is empty.
            mCurrentPage += 1;
            if (!groupProductsList.isEmpty())
                mAdapter.addData(groupProductsList);
        } else {
            // A page-one result replaces the whole list.
            mAdapter.setNewGroupProductList(groupProductsList);
        }
        // An empty list after either kind of load leads to the empty page.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void requestDataFailed(String msg, boolean isLoadMore) {
        showToast(msg);
        // A failed load-more only shows the message and leaves the page state as it is.
        if (!isLoadMore) {
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestGroupProductData(false, false, false);
    }

    //监听开团动作
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(UpdateGroupSuccessEvent event) {
        // Reloads page one of the current tab, without cache, when a group is started.
        requestGroupProductData(false, false, false);
    }

    //监听订单支付完成事件
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(OrderUpdateSuccessEvent event) {
        // Reloads page one of the current tab, without cache, when an order update arrives.
        requestGroupProductData(false, false, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebinds every row when the activity comes back after being stopped; onStop cancels the
        // adapter's timers.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdapter != null) {
            // Stops the adapter's timers while the activity is not visible.
            mAdapter.cancelAllTimers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Applies bottom_exit as the exit transition, with no enter animation.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
