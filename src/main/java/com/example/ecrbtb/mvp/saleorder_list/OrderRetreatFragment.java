/*
 * Lists the retreat records of one order in a RecyclerView, with a placeholder text shown when
 * there are none. It loads the same way as the receive/refund fragment: setOrderId stores the id,
 * and initData requests data only for a positive id. That happens on the first onSupportVisible,
 * on setOrderId once the presenter exists, and on retryLoading. initView must run before any
 * result arrives, because orderRetreatSuccess writes into the adapter created there. The presenter
 * turns the raw records into the adapter's multi-item entries.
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
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderRetreatAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderRetreatPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderRetreatView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class OrderRetreatFragment extends BasePageFragment implements IOrderRetreatView {

    RecyclerView mRvRetreat;
    TextView mTvNoTvRetreat;


    private OrderRetreatPresenter mPresenter;
    /**
     * An id of 0 means no order has been set, and initData skips the request for it.
     */
    private int mOrderId = 0;
    private OrderRetreatAdapter mAdapter;

    /**
     * Stays true until the first onSupportVisible, which loads once; later visibility changes do
     * not reload.
     */
    private boolean isInit = true;


    public static OrderRetreatFragment newInstance() {
        Bundle args = new Bundle();

        OrderRetreatFragment fragment = new OrderRetreatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);

    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_retreat;
    }

    /**
     * With a presenter present this requests at once; otherwise the first onSupportVisible loads
     * the stored id.
     */
    public void setOrderId(int orderId) {
        mOrderId = orderId;
        if (mPresenter != null) initData();
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderRetreatPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        if (mOrderId > 0)
            mPresenter.requestOrderRetreatData(mOrderId);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The adapter starts with an empty list so the RecyclerView has one before any data
        // arrives. orderRetreatSuccess later swaps in the real data with setNewData.
        mAdapter = new OrderRetreatAdapter(new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvRetreat.setLayoutManager(layoutManager);
        mRvRetreat.setHasFixedSize(true);
        // Nested scrolling is turned off, so the list does not take part in nested scrolling with
        // a parent.
        mRvRetreat.setNestedScrollingEnabled(false);
        mRvRetreat.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        mRvRetreat.setAdapter(mAdapter);
    }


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
    public Context getOrderRetreatContext() {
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
    public void orderRetreatSuccess(List<OrderRetreat> data) {
        if (data != null && !data.isEmpty()) {
            // The presenter converts the records into multi-item entries. setNewData replaces any
            // earlier contents rather than adding to them.
            mAdapter.setNewData(mPresenter.getMultiItemEntitysByOrderRetreat(data));
            mTvNoTvRetreat.setVisibility(View.GONE);
            mRvRetreat.setVisibility(View.VISIBLE);
        } else {
            // For a null or empty list the placeholder appears and the list is hidden. The adapter
            // keeps whatever an earlier result put into it.
            mTvNoTvRetreat.setVisibility(View.VISIBLE);
            mRvRetreat.setVisibility(View.GONE);
        }
    }

}
