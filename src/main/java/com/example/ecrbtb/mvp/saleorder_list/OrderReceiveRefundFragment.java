/*
 * Shows the payment received for one order and its refund record, or a placeholder for each
 * section when there is none. setOrderId stores the order id, and initData asks the presenter for
 * data only when that id is positive. The presenter answers through orderReceiveRefundSuccess,
 * which fills the income and refund sections from the first record of each list. Data loads on the
 * first onSupportVisible, on each setOrderId call once the presenter exists, and on retryLoading.
 * The page-state, toast and dialog callbacks hand off to helpers in the base fragment.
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
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderReceive;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRefund;
import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderReceiveRefundPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderReceiveRefundView;
import com.example.ecrbtb.utils.MoneyUtil;

public class OrderReceiveRefundFragment extends BasePageFragment implements IOrderReceiveRefundView {


    /**
     * The view fields are package-private so the generated injector in the same package can assign
     * them. They are null before inject runs and after reset.
     */
    LinearLayout mTvIncomeInfo;
    TextView mTvPaymentSerial;
    TextView mTvIncomeAmount;
    TextView mTvPaymentMode;
    TextView mTvPaymentTime;
    TextView mTvPaymentPayer;
    TextView mTvPaymentAccount;
    TextView mTvIncomeBank;
    TextView mTvIncomeRemark;
    TextView mTvNoCollect;
    LinearLayout mTvRefundInfo;
    TextView mTvRefundNo;
    TextView mTvRefundAmount;
    TextView mTvRefundTime;
    LinearLayout mLayoutBankInfo;
    TextView mTvRefundAccount;
    TextView mTvRefundBank;
    TextView mTvRefundBankNo;
    TextView mTvRefundMode;
    TextView mTvRefundStatus;
    TextView mTvRefundRemark;
    TextView mTvNoRefund;


    private OrderReceiveRefundPresenter mPresenter;
    /**
     * An id of 0 means no order has been set, and initData sends no request for it.
     */
    private int mOrderId = 0;


    /**
     * Stays true until the first onSupportVisible. Later visibility changes do not reload; only
     * retryLoading and setOrderId request the data again.
     */
    private boolean isInit = true;


    /**
     * The arguments bundle is empty; the order id arrives later through setOrderId rather than
     * through the arguments.
     */
    public static OrderReceiveRefundFragment newInstance() {
        Bundle args = new Bundle();

        OrderReceiveRefundFragment fragment = new OrderReceiveRefundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);

    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_receive_refund;
    }

    /**
     * If initPresenter has already run, the request goes out at once. If not, the id is only
     * stored and the first onSupportVisible loads it. Each call with a presenter requests again,
     * even when the id has not changed.
     */
    public void setOrderId(int orderId) {
        mOrderId = orderId;
        if (mPresenter != null) initData();
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in a field because initData calls it directly, and it is also
        // returned so the base fragment holds it.
        mPresenter = new OrderReceiveRefundPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        // Ids of 0 or below skip the request, so only the base initData runs for them.
        if (mOrderId > 0)
            mPresenter.requestOrderReceiveRefundData(mOrderId);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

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
    public Context getOrderReceiveRefundContext() {
        return _mActivity;
    }

    /**
     * Shows the network toast first, then switches the page to its error state.
     */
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
        // The page-state codes used in this class are 0 for normal, 1 for loading, 2 for error and
        // 3 for empty.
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

    /**
     * Only element 0 of the Receive list and of the Refund list is shown; any further records are
     * ignored. A null or empty list counts as having no record, and a null data object hides both
     * sections.
     */
    @Override
    public void orderReceiveRefundSuccess(ReceiveRefund data) {
        if (data != null) {
            OrderReceive orderReceive = null;
            if (data.Receive != null && !data.Receive.isEmpty()) {
                orderReceive = data.Receive.get(0);
            }
            if (orderReceive != null) {
                mTvPaymentSerial.setText(orderReceive.TradeNumber);
                // The amount is formatted with the half-up rounding helper and then prefixed with
                // the yuan sign.
                mTvIncomeAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(orderReceive.Amount));
                mTvPaymentMode.setText(orderReceive.PayMethod);
                mTvPaymentTime.setText(orderReceive.AddTime);
                mTvPaymentPayer.setText(orderReceive.PayerName);
                mTvPaymentAccount.setText("");
                mTvIncomeBank.setText("");
                mTvIncomeRemark.setText(orderReceive.Remark);
                mTvNoCollect.setVisibility(View.GONE);
                mTvIncomeInfo.setVisibility(View.VISIBLE);
            } else {
                mTvNoCollect.setVisibility(View.VISIBLE);
                mTvIncomeInfo.setVisibility(View.GONE);
            }
            OrderRefund orderRefund = null;
            if (data.Refund != null && !data.Refund.isEmpty()) {
                orderRefund = data.Refund.get(0);
            }
            if (orderRefund != null) {
                mTvRefundNo.setText(orderRefund.OddNumber);
                mTvRefundAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(orderRefund.Amount));
                mTvRefundTime.setText(orderRefund.ApplyTime);
                // The bank fields are filled only for RefundType 1. For any other type the wrapper
                // is hidden, and its text views keep whatever an earlier result wrote into them.
                if (orderRefund.RefundType == 1) {
                    mTvRefundAccount.setText(orderRefund.AccountName);
                    mTvRefundBank.setText(orderRefund.BankName);
                    mTvRefundBankNo.setText(orderRefund.Account);
                    mLayoutBankInfo.setVisibility(View.VISIBLE);
                } else {
                    mLayoutBankInfo.setVisibility(View.GONE);
                }
                // RefundType 1 shows refund to bank card, 3 shows refund to credit account, and
                // every other value, for example 2, shows refund to balance.
                switch (orderRefund.RefundType) {
                    case 1:
                        mTvRefundMode.setText("退款至银行卡");
                        break;
                    case 3:
                        mTvRefundMode.setText("退款至授信账户");
                        break;
                    default:
                        mTvRefundMode.setText("退款至余额");
                        break;
                }
                // Status 1 shows awaiting confirmation, 2 awaiting review, and both 3 and -1 show
                // awaiting refund. Status 4 shows refunded. Any other value, for example 0, shows
                // cannot refund.
                switch (orderRefund.Status) {
                    case 1:
                        mTvRefundStatus.setText("待确认");
                        break;
                    case 2:
                        mTvRefundStatus.setText("待审核");
                        break;
                    case 3:
                        mTvRefundStatus.setText("待退款");
                        break;
                    case 4:
                        mTvRefundStatus.setText("已退款");
                        break;
                    case -1:
                        mTvRefundStatus.setText("待退款");
                        break;
                    default:
                        mTvRefundStatus.setText("不能退款");
                        break;
                }
                mTvRefundRemark.setText(orderRefund.ApplyDesc);
                mTvNoRefund.setVisibility(View.GONE);
                mTvRefundInfo.setVisibility(View.VISIBLE);
            } else {
                mTvNoRefund.setVisibility(View.VISIBLE);
                mTvRefundInfo.setVisibility(View.GONE);
            }

        } else {
            // With no data at all, both sections are hidden and both placeholders are shown, so
            // the page never shows values left over from an earlier result.
            mTvIncomeInfo.setVisibility(View.GONE);
            mTvRefundInfo.setVisibility(View.GONE);
            mTvNoCollect.setVisibility(View.VISIBLE);
            mTvNoRefund.setVisibility(View.VISIBLE);

        }
    }

}
