/*
 * Shows the invoice attached to a group order, taken from the GroupOrderDetail that the event bus
 * delivers on the main thread. Once initView has registered the fragment, onReceiveMessage stores
 * each event and calls initData. initData reads the first entry of the detail's Invoice list and
 * fills the VAT block, the common-invoice block or a single no-invoice message. initInstanceState
 * reads back the flag saved by newInstance, and onDestroy unregisters the fragment.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupOrderInvoiceFragment extends BasePageFragment {

    LinearLayout mLayoutInvoiceInfo;
    TextView mTvInvoiceType;
    LinearLayout mLayoutCommonInvoice;
    LinearLayout mLayoutIncrementInvoice;
    TextView mTvTitleType;
    TextView mTvInvoiceTitle;
    LinearLayout mLayoutInvoiceCode;
    TextView mTvInvoiceCode;
    TextView mTvInvoiceContent;
    TextView mTvCompanyName;
    TextView mTvTaxCode;
    TextView mTvRegisterAddress;
    TextView mTvRegisterPhone;
    TextView mTvOpenBank;
    TextView mTvBankAccount;
    TextView mTvPostAddress;
    TextView mTvNoInvoice;

    private int groupFlag = 1; //订单流程：1-普通拼团，2-预售
    private GroupOrderDetail mOrderDetail;
    /**
     * Recomputed on every initData call from the first entry of mOrderDetail.Invoice. It is set
     * back to null when there is no detail or the list is null or empty.
     */
    private OrderInvoice orderInvoice;

    public static GroupOrderInvoiceFragment newInstance(int flag) {
        Bundle bundle = new Bundle();
        GroupOrderInvoiceFragment fragment = new GroupOrderInvoiceFragment();
        bundle.putInt("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_invoice;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        groupFlag = getArguments().getInt("flag", 1);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        registerEventBus();
    }

    @Override
    protected void initData() {
        super.initData();
        // Only index 0 of the Invoice list is shown; any further entries are ignored.
        if (mOrderDetail!=null&&mOrderDetail.Invoice!=null&&!mOrderDetail.Invoice.isEmpty()){
            orderInvoice = mOrderDetail.Invoice.get(0);
        }else {
            orderInvoice = null;
        }
        // There are three outcomes: a nonzero InvType shows the invoice details, InvType 0 shows
        // 不开发票, and no invoice at all shows 无发票信息. For example, an empty Invoice list leaves
        // orderInvoice null here, so the code falls through to the last message.
        if (orderInvoice!=null&&orderInvoice.InvType!=0){
            // Only InvType 2 selects the VAT block. Any other nonzero value, negative ones
            // included, is shown as a common invoice.
            if (orderInvoice.InvType==2){ //增值税发票
                mTvInvoiceType.setText("增值税发票");
                mTvCompanyName.setText(orderInvoice.Name);
                mTvTaxCode.setText(orderInvoice.Code);
                mTvRegisterAddress.setText(orderInvoice.Address);
                mTvRegisterPhone.setText(orderInvoice.Tel);
                mTvOpenBank.setText(orderInvoice.Bank);
                mTvBankAccount.setText(orderInvoice.Account);
                mTvPostAddress.setText(orderInvoice.PostAddress);
                mLayoutCommonInvoice.setVisibility(View.GONE);
                mLayoutIncrementInvoice.setVisibility(View.VISIBLE);
            }else{ //普通发票
                mTvInvoiceType.setText("普通发票");
                // TaxpayerType 0 hides the code row and any other value shows it. The code text is
                // set a few lines below in both cases, so for individuals it is hidden, not
                // cleared.
                if (orderInvoice.TaxpayerType==0) {
                    mTvTitleType.setText("个人");
                    mLayoutInvoiceCode.setVisibility(View.GONE);
                }else {
                    mTvTitleType.setText("单位");
                    mLayoutInvoiceCode.setVisibility(View.VISIBLE);
                }
                mTvInvoiceTitle.setText(orderInvoice.InvTitle);
                mTvInvoiceCode.setText(orderInvoice.Code);
                mTvInvoiceContent.setText(orderInvoice.Content);
                mLayoutCommonInvoice.setVisibility(View.VISIBLE);
                mLayoutIncrementInvoice.setVisibility(View.GONE);
            }
            mTvNoInvoice.setVisibility(View.GONE);
            mLayoutInvoiceInfo.setVisibility(View.VISIBLE);
        }else {
            if (orderInvoice!=null&&orderInvoice.InvType==0) {
                mTvNoInvoice.setText("不开发票");
            }else{
                mTvNoInvoice.setText("无发票信息");
            }
            mTvNoInvoice.setVisibility(View.VISIBLE);
            mLayoutInvoiceInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Same event type and priority as GroupOrderInfoFragment's subscriber, so one posted detail
     * can update both fragments.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(GroupOrderDetail orderDetail) {
        mOrderDetail = orderDetail;
        initData();
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; after this, no further GroupOrderDetail events
        // reach this fragment.
        unregisterEventBus();
    }
}
