/*
 * Shows the header, payment and amount details of a group-buy or presale order carried by a
 * GroupOrderDetail event. newInstance stores a flag in the arguments, initInstanceState reads it
 * back, and initView registers the fragment on the event bus. Each GroupOrderDetail posted after
 * that is delivered on the main thread to onReceiveMessage, which keeps it and calls initData to
 * repaint the views. onDestroy unregisters the fragment, which ends delivery.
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
import com.example.ecrbtb.utils.MoneyUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupOrderInfoFragment extends BasePageFragment {

    TextView mTvOrderName;
    TextView mTvOrderNo;
    TextView mTvOrderType;
    TextView mTvOrderPaystatus;
    TextView mTvOrderPaymode;
    TextView mTvOrderTime;
    LinearLayout mLayoutOrderPaytime;
    LinearLayout mLayoutEarnestRetainage;
    TextView mTvOrderPaytime;
    TextView mTvOrderRemark;
    TextView mTvFreightAmount;
    TextView mTvTaxAmount;
    TextView mTvEarnestAmount;
    TextView mTvRetainageAmount;
    TextView mTvProductAmount;
    TextView mTvOrderAmount;

    private int groupFlag = 1; //订单流程：1-普通拼团，2-预售
    private GroupOrderDetail mOrderDetail; //订单详情

    /**
     * The flag travels in the arguments Bundle under the key "flag", which Android restores when
     * it recreates the fragment; initInstanceState reads it back.
     */
    public static GroupOrderInfoFragment newInstance(int flag) {
        Bundle bundle = new Bundle();
        GroupOrderInfoFragment fragment = new GroupOrderInfoFragment();
        bundle.putInt("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_grouporder_info;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // The default 1 applies only when the key is absent. A fragment created without
        // newInstance has no arguments at all, so it has to be created through newInstance.
        groupFlag = getArguments().getInt("flag", 1);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The subscriber is not sticky, so a GroupOrderDetail posted before this registration is
        // never delivered and the views keep their layout defaults.
        registerEventBus();
    }

    @Override
    protected void initData() {
        super.initData();
        // Does nothing while mOrderDetail is null, which is the state on every call before the
        // first event arrives.
        if (mOrderDetail!=null){
            // Flag 1 labels the number as a group number and shows GroupNumber. Any other Flag
            // shows OddNumber under the order-number label.
            mTvOrderName.setText(mOrderDetail.Flag==1?"拼团编号：":"订单编号：");
            mTvOrderNo.setText(mOrderDetail.Flag==1?mOrderDetail.GroupNumber:mOrderDetail.OddNumber);
            mTvOrderType.setText(mOrderDetail.Flag==1?"拼团":"预售");

            //支付押金/订金,1-已付
            if (mOrderDetail!=null&&mOrderDetail.Flag==1&&mOrderDetail.PayStatus==1){
                // The chain tests the paid case before the unpaid one for each Flag and GroupType
                // pair. For example, Flag 2, GroupType 1, PayStatus 0 reaches the last branch,
                // which shows 未付款 and hides the pay-time row. A combination that matches no
                // branch, such as Flag 2 with GroupType 3, keeps the text and visibility set by an
                // earlier call.
                mTvOrderPaystatus.setText("已付定金");
                mLayoutOrderPaytime.setVisibility(View.VISIBLE);
            }else if (mOrderDetail!=null&&mOrderDetail.Flag==1){
                mTvOrderPaystatus.setText("未付定金");
                mLayoutOrderPaytime.setVisibility(View.GONE);
            }else if (mOrderDetail!=null&&mOrderDetail.Flag==2&&mOrderDetail.PayStatus==1&&mOrderDetail.GroupType==2){
                mTvOrderPaystatus.setText("已付定金");
                mLayoutOrderPaytime.setVisibility(View.VISIBLE);
            }else if (mOrderDetail!=null&&mOrderDetail.Flag==2&&mOrderDetail.GroupType==2){
                mTvOrderPaystatus.setText("未付定金");
                mLayoutOrderPaytime.setVisibility(View.GONE);
            }else if (mOrderDetail!=null&&mOrderDetail.Flag==2&&mOrderDetail.PayStatus==1&&mOrderDetail.GroupType==1){
                // Flag 2 with GroupType 1 is the only case worded as full payment rather than as a
                // deposit.
                mTvOrderPaystatus.setText("已付款");
                mLayoutOrderPaytime.setVisibility(View.VISIBLE);
            }else if (mOrderDetail!=null&&mOrderDetail.Flag==2&&mOrderDetail.GroupType==1){
                mTvOrderPaystatus.setText("未付款");
                mLayoutOrderPaytime.setVisibility(View.GONE);
            }

            //支付方式，1-货到付款，2-在线支付，3-授信支付，4-转账汇款
            if (mOrderDetail!=null&&mOrderDetail.PayTypeId==1){
                // A PayTypeId outside 1 to 4 leaves the pay-mode text as the layout or a previous
                // event set it.
                mTvOrderPaymode.setText("货到付款");
            }else if (mOrderDetail!=null&&mOrderDetail.PayTypeId==2){
                mTvOrderPaymode.setText("在线支付");
            }else if (mOrderDetail!=null&&mOrderDetail.PayTypeId==3){
                mTvOrderPaymode.setText("授信支付");
            }else if (mOrderDetail!=null&&mOrderDetail.PayTypeId==4){
                mTvOrderPaymode.setText("转账汇款");
            }
            mTvOrderTime.setText(mOrderDetail.AddTime);
            mTvOrderPaytime.setText(mOrderDetail.PayTime);
            mTvOrderRemark.setText(mOrderDetail.Remark);
            mTvFreightAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderDetail.Freight));
            mTvTaxAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderDetail.InvoiceAmount));
            mTvEarnestAmount.setText("¥"+MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderDetail.Earnest));
            mTvRetainageAmount.setText("¥"+MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderDetail.Retainage));
            mTvProductAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderDetail.TotalAmount));
            mTvOrderAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderDetail.TotalOrderAmount));
            // The earnest and retainage row is hidden only for Flag 2 with GroupType 1, the same
            // case that uses the full-payment wording above. Every other combination keeps the row
            // visible.
            mLayoutEarnestRetainage.setVisibility(mOrderDetail.Flag==2&&mOrderDetail.GroupType==1?View.GONE:View.VISIBLE);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so initData may touch views directly.
     * GroupOrderInvoiceFragment subscribes to the same event type, so one post can update both
     * fragments.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(GroupOrderDetail orderDetail) {
        mOrderDetail = orderDetail;
        initData();
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is used; in the code shown, mOrderDetail is assigned only in
        // onReceiveMessage.
        return null;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }
}
