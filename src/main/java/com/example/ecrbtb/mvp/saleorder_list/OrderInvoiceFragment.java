/*
 * Shows the invoice details of one sales order. The order id arrives either through setOrderId or
 * through an OrderInfo event on the EventBus. initData passes the id to the presenter, which
 * answers through the IOrderInvoiceView callbacks, chiefly orderInvoiceSuccess. The first load
 * waits until the page is first visible, while an OrderInfo event requests data at once.
 * orderInvoiceSuccess picks one of three displays: the VAT invoice block, the common invoice
 * block, or a no-invoice message.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderInvoicePresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInvoiceView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 销售订单 - 发票信息页
 */

public class OrderInvoiceFragment extends BasePageFragment implements IOrderInvoiceView {
    private OrderInvoicePresenter mPresenter;
    /**
     * Zero means no order has been chosen yet; initData only sends a request when this value is
     * positive.
     */
    private int mOrderId = 0; // 订单ID
    /**
     * True until the first onSupportVisible, which clears it and loads once; later visibility
     * changes do not reload.
     */
    private boolean isInit = true;

    LinearLayout mLayoutInvoiceInfo; // 发票信息容器
    TextView mTvInvoiceType; // 发票类型

    // 普通发票
    LinearLayout mLayoutCommonInvoice; // 普通发票信息容器
    TextView mTvTitleType; // 抬头类型
    TextView mTvInvoiceTitle; // 发票抬头
    LinearLayout mLayoutInvoiceCode; // 发票税号容器
    TextView mTvInvoiceCode; // 发票税号
    TextView mTvInvoiceContent; // 发票内容

    // 增值税发票
    LinearLayout mLayoutIncrementInvoice; // 增值税发票信息容器
    TextView mTvCompanyName; // 公司名称
    TextView mTvTaxCode; // 纳税人识别号
    TextView mTvRegisterAddress; // 注册地址
    TextView mTvRegisterPhone; // 注册电话
    TextView mTvOpenBank; // 开户银行
    TextView mTvBankAccount; // 银行账户
    TextView mTvPostAddress; // 邮寄地址

    TextView mTvNoInvoice; // 无发票信息提示

    public static OrderInvoiceFragment newInstance() {
        Bundle args = new Bundle();
        OrderInvoiceFragment fragment = new OrderInvoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    /**
     * Only stores the id and starts no request, unlike the log page's setter. The new id is used
     * at the next initData, for example when the page first becomes visible or when retryLoading
     * runs.
     */
    public void setOrderId(final int orderId) {
        mOrderId = orderId;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderInvoicePresenter(this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        // An id of zero or below skips the request, so the page keeps whatever it showed before.
        if (mOrderId > 0) {
            mPresenter.requestOrderInvoiceData(mOrderId);
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // This is paired with unregisterEventBus in onDestroy, so onReceiveMessage receives
        // OrderInfo events between these two calls.
        registerEventBus();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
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
    public Context getOrderInvoiceContext() {
        return _mActivity;
    }

    @Override
    public void showNetErrorPage() {
        // Shows the network toast first, then switches the page to the error state.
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
    public void orderInvoiceSuccess(OrderInvoice data) {
        // InvType chooses the display. A value of 2 shows the VAT block, and any other nonzero
        // value shows the common block. A value of 0 or a null result shows the message in place
        // of the info container. For example, InvType 1 with TaxpayerType 0 shows the common block
        // with the personal title type and hides the tax code row.
        if (data != null && data.InvType != 0) {
            if (data.InvType == 2) {
                // 增值税发票
                mTvInvoiceType.setText("增值税发票");
                mTvCompanyName.setText(data.Name);
                mTvTaxCode.setText(data.Code);
                mTvRegisterAddress.setText(data.Address);
                mTvRegisterPhone.setText(data.Tel);
                mTvOpenBank.setText(data.Bank);
                mTvBankAccount.setText(data.Account);
                mTvPostAddress.setText(data.PostAddress);

                // After either branch exactly one of the two blocks is visible, so a reload with a
                // different invoice type replaces the old block.
                mLayoutCommonInvoice.setVisibility(View.GONE);
                mLayoutIncrementInvoice.setVisibility(View.VISIBLE);
            } else {
                // 普通发票
                mTvInvoiceType.setText("普通发票");

                // TaxpayerType 0 is treated as a person and any other value as an organisation.
                // Only the organisation case shows the tax code row, though its text is set in
                // both cases.
                if (data.TaxpayerType == 0) {
                    // 个人
                    mTvTitleType.setText("个人");
                    mLayoutInvoiceCode.setVisibility(View.GONE);
                } else {
                    // 单位
                    mTvTitleType.setText("单位");
                    mLayoutInvoiceCode.setVisibility(View.VISIBLE);
                }

                mTvInvoiceTitle.setText(data.InvTitle);
                mTvInvoiceCode.setText(data.Code);
                mTvInvoiceContent.setText(data.Content);

                mLayoutCommonInvoice.setVisibility(View.VISIBLE);
                mLayoutIncrementInvoice.setVisibility(View.GONE);
            }

            mTvNoInvoice.setVisibility(View.GONE);
            mLayoutInvoiceInfo.setVisibility(View.VISIBLE);
        } else {
            // A non-null result reaching this branch has InvType 0 and gets the no-invoice-needed
            // message; a null result gets the no-invoice-information message.
            if (data != null && data.InvType == 0) {
                mTvNoInvoice.setText("无需发票");
            } else {
                mTvNoInvoice.setText("无发票信息");
            }

            mTvNoInvoice.setVisibility(View.VISIBLE);
            mLayoutInvoiceInfo.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus 接收到消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onReceiveMessage(OrderInfo event) {
        // ThreadMode.MAIN delivers the event on the main thread, and priority 1 places this
        // subscriber ahead of lower-priority ones. A null event is ignored. Otherwise the event's
        // id replaces any id set earlier and a request is sent at once, without waiting for
        // visibility.
        if (event != null) {
            mOrderId = event.Id;
            initData();
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_invoice;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }
}
