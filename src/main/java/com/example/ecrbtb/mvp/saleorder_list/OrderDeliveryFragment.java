/*
 * Lists the delivery records of one sale order and links each one to a logistics trace web page.
 * initPresenter creates the SaleOrderDeliveryPresenter, and initData asks it for deliveries only
 * once a positive order id is known. The presenter answers through orderDeliverySuccess, which
 * shows either the list or the no-delivery label. A load starts on the first time the page becomes
 * visible, on a retry, or when setOrderId is called after the presenter exists. The page-state
 * methods map the view contract onto numeric states of the base page.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IOrderDeliverListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderDeliverAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.presenter.SaleOrderDeliveryPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderDeliveryView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 发货记录
 */
public class OrderDeliveryFragment extends BasePageFragment implements ISaleOrderDeliveryView {

    TextView mTvNoDelivery;
    RecyclerView mRvDelivery;
    private SaleOrderDeliveryPresenter mPresenter;
    private OrderDeliverAdapter mAdapter;

    /**
     * Zero means no order yet, and initData sends no request while the value is not positive.
     */
    private int mOrderId = 0;
    /**
     * Stays true only until the first onSupportVisible, so a visibility-triggered load happens
     * once per fragment instance.
     */
    private boolean isInit = true;


    /**
     * The arguments bundle carries nothing, so the order id has to arrive later through
     * setOrderId.
     */
    public static OrderDeliveryFragment newInstance() {
        Bundle bundle = new Bundle();
        OrderDeliveryFragment fragment = new OrderDeliveryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    /**
     * Once the page exists, setting the id reloads the list.
     */
    public void setOrderId(int orderId) {
        this.mOrderId = orderId;
        // Before initPresenter runs, mPresenter is null and the id is only stored. For example,
        // setOrderId(42) at that point makes no request; the first onSupportVisible then calls
        // initData, which requests order 42.
        if (mPresenter != null) initData();
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new SaleOrderDeliveryPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        // A zero or negative id leaves the page as it was, without a request.
        if (mOrderId > 0) {
            mPresenter.requestOrderDeliveryData(mOrderId);
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The adapter starts empty and receives rows only through setNewData in
        // orderDeliverySuccess.
        mAdapter = new OrderDeliverAdapter(new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvDelivery.setLayoutManager(layoutManager);
        mRvDelivery.setHasFixedSize(true);
        mRvDelivery.setNestedScrollingEnabled(false);
        mRvDelivery.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(R.color.white)));
        mAdapter.setOrderDeliverListener(new IOrderDeliverListener() {
            @Override
            public void onStartLogistic(OrderDeliver orderDeliver) {
                // A tap that supplies no delivery is ignored, so no trace page opens.
                if (orderDeliver != null) {
                    // Name and number are appended URL-encoded as query values, e.g. name=X&code=123
                    // at the end of the trace page address.
                    startWebUrlOrActivity(Constants.BASE_URL + "Trade/Trace.aspx?name=" + Uri.encode(orderDeliver.LogisticsName) + "&code=" + Uri.encode(orderDeliver.LogisticsOdd));
                }
            }
        });
        mRvDelivery.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The flag is cleared before loading, so later visibility changes do not trigger a reload.
        if (isInit) {
            isInit = false;
            initData();
        }
    }

    @Override
    protected void retryLoading() {
        // A retry reloads using the order id currently stored.
        super.retryLoading();
        initData();
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public Context getOrderDeliveryContext() {
        return _mActivity;
    }

    @Override
    public void showNetErrorPage() {
        // Shows the network toast and then switches the page to the error state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // The state codes used by these methods are 3 for empty, 2 for error, 1 for loading and 0
        // for normal.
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
    public void orderDeliverySuccess(List<OrderDeliver> deliveryList) {
        // For a null or empty list, only visibility changes and the adapter keeps its previous
        // rows, which are hidden behind the no-delivery label.
        if (deliveryList == null || deliveryList.isEmpty()) {
            mTvNoDelivery.setVisibility(View.VISIBLE);
            mRvDelivery.setVisibility(View.GONE);
        } else {
            // The presenter converts the OrderDeliver records into the multi-item entities that
            // OrderDeliverAdapter displays.
            mAdapter.setNewData(mPresenter.getMultiItemEntitysByOrderDeliver(deliveryList));
            mTvNoDelivery.setVisibility(View.GONE);
            mRvDelivery.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void confirmDeliverySuccess(String message) {

    }

    @Override
    public void requstDeliverySuccess(DeliveryResponse response) {

    }

    @Override
    public void getGoodsBatchData(List<SendBatch> goodsBatches) {

    }

    @Override
    public int getResourceId() {
        // The base fragment inflates this layout, and the view fields are bound from it.
        return R.layout.fragment_order_delivery;
    }

}
