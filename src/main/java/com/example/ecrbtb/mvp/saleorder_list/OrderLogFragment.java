/*
 * Shows the action log of one sales order as a list. setOrderId supplies the id, and initData
 * passes it to the presenter. The presenter returns the entries through orderLogSuccess, which
 * fills the adapter or shows the empty message. initView must create the adapter before any result
 * arrives, since orderLogSuccess writes into it. The first load waits until the page first becomes
 * visible; setOrderId and retryLoading load again afterwards.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderLogAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderLogPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderLogView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售订单 - 订单日志页
 */

public class OrderLogFragment extends BasePageFragment implements IOrderLogView {
    private OrderLogPresenter mPresenter;
    private int mOrderId = 0; // 订单ID
    /**
     * Cleared by the first onSupportVisible, so the automatic load on visibility happens only
     * once.
     */
    private boolean isInit = true;

    private OrderLogAdapter mAdapter;

    RecyclerView mRvLogInfo;
    TextView mTvNoLogInfo; // 无订单日志提示

    public static OrderLogFragment newInstance() {
        Bundle args = new Bundle();
        OrderLogFragment fragment = new OrderLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    /**
     * This page does not subscribe to OrderInfo events, so this setter is the only way the id
     * changes. Once the page exists it also reloads, so the log follows the order's actions.
     */
    public void setOrderId(final int orderId) {
        this.mOrderId = orderId;
        // mPresenter stays null until initPresenter runs. Before that, only the id is stored, and
        // the first visible load uses it.
        if (mPresenter != null) initData();
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderLogPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        // An id of zero or below sends no request and leaves the current list as it is.
        if (mOrderId > 0) {
            mPresenter.requestOrderLogData(mOrderId);
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // Starts with an empty list; orderLogSuccess replaces the rows with each result through
        // setNewData.
        mAdapter = new OrderLogAdapter(_mActivity, R.layout.item_order_log, new ArrayList<OrderLog>());

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the list size itself to its rows.
        layoutManager.setAutoMeasureEnabled(true);
        mRvLogInfo.setLayoutManager(layoutManager);
        mRvLogInfo.setHasFixedSize(true);
        mRvLogInfo.setNestedScrollingEnabled(false);
        mRvLogInfo.addItemDecoration(new RecycleViewDivider(_mActivity, 0, 10, getResources().getColor(R.color.white)));

        mRvLogInfo.setAdapter(mAdapter);
    }

    /**
     * Only calls super, because this page never registers with the EventBus and has no
     * registration to undo.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (isInit) {
            isInit = false;
            initData();
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        initData();
    }


    @Override
    public Context getOrderLogContext() {
        return _mActivity;
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // The page states passed to showPageState are 0 normal, 1 loading, 2 error and 3 empty.
        showPageState(3);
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
    public void orderLogSuccess(List<OrderLog> list) {
        // A null or empty list hides the list and shows the message. The adapter keeps its
        // previous rows in that case, only hidden, so a later non-empty result replaces them.
        if (list != null && !list.isEmpty()) {

            mAdapter.setNewData(list);

            mRvLogInfo.setVisibility(View.VISIBLE);
            mTvNoLogInfo.setVisibility(View.GONE);
        } else {
            mRvLogInfo.setVisibility(View.GONE);
            mTvNoLogInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_log;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }
}
