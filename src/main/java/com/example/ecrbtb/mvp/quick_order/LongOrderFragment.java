/*
 * Shows a paged, pull-to-refresh list of past purchase orders and lets the user open an order's
 * detail screen or buy its items again. The fragment acts as the view for PurchasePresenter:
 * requestPurchaseData picks a page number and asks the presenter, which answers through
 * requestDataSuucess or requestDataFailed. Those callbacks fill the LongPurchaseAdapter and choose
 * the page state. mCurrentPage is the page state shared between the request and the success
 * callback. Load-more, swipe refresh, retry and becoming visible all go through the same request
 * method.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.quick_order.adapter.ILongPurchaseListener;
import com.example.ecrbtb.mvp.quick_order.adapter.LongPurchaseAdapter;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.presenter.PurchasePresenter;
import com.example.ecrbtb.mvp.quick_order.view.IPurchaseView;
import com.example.ecrbtb.service.GetCoreConfigService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Page states passed to showPageState are 0 normal, 1 loading, 2 error and 3 empty, as the
 * show*Page methods below map them.
 */
public class LongOrderFragment extends BasePageFragment implements IPurchaseView {
    RecyclerView            mRecycler;
    SwipeRefreshLayout      mRefreshLayout;
    LongPurchaseAdapter     mAdapter;
    PurchasePresenter       mPresenter;
    
    /**
     * Holds the last page that loaded successfully; a load-more request asks for the next one but
     * does not change this value until the data arrives.
     */
    int             mCurrentPage = 1;
    
    public static LongOrderFragment newInstance() {
        Bundle args = new Bundle();
        LongOrderFragment fragment = new LongOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_quick_order_order;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    
        mRecycler.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The adapter starts with an empty list, so onSupportVisible sees zero items on first show
        // and triggers the first request.
        mRecycler.setAdapter(mAdapter = new LongPurchaseAdapter(new ArrayList<MultiItemEntity>()));
        mAdapter.openLoadAnimation(1);
        mAdapter.isFirstOnly(false);
        mAdapter.setLongPurchaseListener(new ILongPurchaseListener() {
            @Override
            public void onStartDetail(Order order) {
                Intent intent = new Intent(_mActivity, BuyOrderDetailActivity.class);
                intent.putExtra("order_num", order.OddNumber);
                startActivityWithAnimation(intent);
            }
            
            @Override
            public void onAgainBuy(Order order) {
                // Buying again needs a real order with a nonzero Id and at least one item;
                // otherwise only an error toast is shown and the presenter is not called.
                if (order != null && order.Id != 0 && order.OrderItems != null && !order.OrderItems.isEmpty()) {
                    mPresenter.buyAgain(order);
                }else {
                    showToast("获取订单数据异常,加入进货车失败");
                }
            }
            
            @Override
            public String getOrderItemPrice(OrderItem item) {
                return mPresenter.getOrderItemPrice(item);
            }
            
            @Override
            public String getOrderPrice(Order o) {
                return mPresenter.getOrderPrice(o);
            }
        });
        // Load-more passes isLoadMore=true, so the request asks for mCurrentPage + 1.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestPurchaseData(true, false);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1: page is still loading
                if(getPageState() == 1) {
                    completRefreshing();
                } else {
                    requestPurchaseData(false, true);
                }
            }
        });
        // Any scroll-state change turns the adapter's load animation back on whenever it has been
        // switched off.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });
        postPageVisit("LongOrder","复购");
    }
    
    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new PurchasePresenter(this);
    }
    
    @Override
    protected void initData() {
        super.initData();
    }
    
    @Override
    public Context getPurchaseContext() {
        return _mActivity;
    }
    
    @Override
    public void requestDataSuucess(List<MultiItemEntity> data, int totalCount, boolean isFromLoadMore) {
        if(data == null) {
            data = new ArrayList<>();
        }
        if(isFromLoadMore) {
            mCurrentPage ++;
            if (!data.isEmpty()) {
                mAdapter.addData(data);
            }
        } else {
            mAdapter.setNewData(data);
            if(mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        completLoadMore(totalCount);
    }
    
    @Override
    public void requestDataFailed(String message, boolean fromLoadMore) {
        showToast(message);
        if(!fromLoadMore) {
            if(mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        } else {
            loadMoreFailed();
        }
    }
    
    @Override
    public void updateShoppingCartNum() {
        sendFuseAnyEvent("chartAdd");
        GetCoreConfigService.startActionGetCartCount(_mActivity);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new UpdateCartEvent());
                EventBus.getDefault().post(new TabSelectedEvent("Cart"));
    
            }
        }, 500);
    }
    
    @Override
    public void updateProductNum(int num, int category, double price) {
        // The sender's class name goes into the event together with category, num and price.
        EventBus.getDefault().post(new UpdateProductEvent(this.getClass().getName(), category, num, price));
    }
    
    @Override
    public void showEmptyPage() {
        // Clears the adapter as well as switching the page state, so a later item-count check sees
        // zero.
        mAdapter.setNewData(new ArrayList<MultiItemEntity>());
        showPageState(3);
    }
    
    @Override
    public void showLoadingPage() {
        showPageState(1);
    }
    
    @Override
    public void showErrorPage() {
        showPageState(2);
    }
    
    @Override
    public void showNormalPage() {
        showPageState(0);
    }
    
    @Override
    public void showError(String message) {
        showToast(message);
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if(mAdapter != null && mAdapter.getItemCount() > 0) {
            showPageState(0);
        } else {
            showPageState(2);
        }
    }
    
    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        if(mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }
    
    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }
    
    @Override
    public void showSuccessMessage(String message) {
        showToast(message);
    }
    
    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中...");
    }
    
    @Override
    public void completRefreshing() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }
    
    @Override
    public void completLoadMore(int totalCount) {
        if (mAdapter == null || mAdapter.getItemCountByType(0) >= totalCount) {
            loadMoreEnd();
        } else {
            loadMoreComplete();
        }
    }
    
    @Override
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }
    
    @Override
    public void loadMoreEnd() {
        mAdapter.loadMoreEnd();
    }
    
    @Override
    public void loadMoreFailed() {
        mAdapter.loadMoreFail();
    }
    
    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }
    
    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The footer is marked failed 500 ms after the toast rather than right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }
    
    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }
    
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads when flag slot 5 of the application's tab-update array is set or when the list
        // is empty. The flag is cleared before the request, so it triggers one reload at most.
        if(MyApplication.getInstance().getUpdateTabArray(5)||mAdapter.getItemCount()==0) {
            MyApplication.getInstance().setUpdateTabArray(5,false);
            requestPurchaseData(false, false);
        }
    }
    
    /**
     * Example: with mCurrentPage 2, load-more requests page 3 and mCurrentPage becomes 3 only on
     * success. A refresh or plain reload resets mCurrentPage to 1 and requests page 1. The load
     * animation is re-armed on every request.
     */
    public void requestPurchaseData(boolean isLoadMore, boolean isPullRefresh) {
        mAdapter.openLoadAnimation(1);
        int getPage = mCurrentPage;
    
        if(isLoadMore) {
            getPage++;
        } else {
            getPage = 1;
            mCurrentPage  = getPage;
        }
        mPresenter.requestPurchaseData(isLoadMore, isPullRefresh, getPage);
    }
    
    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestPurchaseData(false, false);
    }
}
