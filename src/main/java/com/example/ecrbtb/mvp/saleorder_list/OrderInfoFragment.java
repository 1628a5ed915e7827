/*
 * Shows one order's details, including its number, account label, pay status and method, amounts,
 * tax, payable adjustment and transfer-voucher image, and lets the user change the pay method or
 * ask for a voucher upload. The order arrives as a sticky EventBus OrderInfo event; each delivery
 * stores it and re-runs initData, which fills the bound views. Until an order has arrived,
 * initData leaves the views as they are. fkFlag is read from the fragment arguments and decides
 * which rows and buttons each account type sees. Changing the pay method fetches the pay-type list
 * through the presenter once, caches it, shows a dialog and posts the chosen PayType on EventBus.
 * A UploadVoucherSuccessEvent refreshes the voucher image.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UploadVoucherEvent;
import com.example.ecrbtb.event.UploadVoucherSuccessEvent;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.widget.SelectPayTypeDialog;
import com.example.ecrbtb.mvp.saleorder_list.bean.Adjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderInfoPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInfoView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderInfoFragment extends BasePageFragment implements IOrderInfoView {
    // 订单编号
    TextView mTvOrderNo;

    // “下单会员”、“下单账号”、“下单商家”
    TextView mTvMember;

    // 下单会员
    TextView mTvOrderMember;

    // 订单类型
    TextView mTvOrderType;

    // 订单来源
    TextView mTvOrderSource;

    // 订单状态：0~未付款；1~已付款; 2~待入账; 3~部分付
    TextView mTvOrderPaystatus;

    // 支付方式
    TextView mTvOrderPaymode;

    // 上传转账凭据
    TextView mTvUploadVoucher;

    /**
     * Shown only for a Store account viewing an order whose Status is 0.
     */
    ImageButton mBtnEditPaymode;

    // 下单时间
    TextView mTvOrderTime;

    /**
     * Row holding the pay time; visible only when PayStatus is 1.
     */
    LinearLayout mLayoutPayTime;

    // 支付时间
    TextView mTvOrderPaytime;

    // 客户留言
    TextView mTvOrderRemark;

    // 优惠活动
    TextView mTvOrderPromotion;

    // 商品总金额
    TextView mTvOrderProductAmount;

    // 优惠券优惠
    TextView mTvOrderCoupons;

    // 订单优惠
    TextView mTvOrderDiscount;

    // 运费
    TextView mTvOrderFreight;

    /**
     * Tax row; visible only for Store and Supplier accounts.
     */
    LinearLayout mLayoutTaxInfo;

    // 税费
    TextView mTvTaxAmount;

    /**
     * Adjustment row; hidden for Store accounts and for orders that have no adjusts.
     */
    LinearLayout mLayoutAdjustInfo;

    // 原可付款金额
    TextView mTvOriginalAmount;

    // 调整可付款金额
    TextView mTvAdjustAmount;
    // 调整原因
    TextView mTvAdjustCause;

    // 订单总额
    TextView mTvOrderAmount;

    /**
     * Paid and payable row; hidden only when a Store account views an order with Status 0.
     */
    LinearLayout mLayoutPayables;

    // 已付款
    TextView mTvOrderPaidMoney;

    // 还需支付
    TextView mTvOrderPayables;

    /**
     * Voucher row; visible only when the order has a non-empty Credentials path.
     */
    LinearLayout mLayoutCredentialsInfo;

    // 转账凭据
    SquareDraweeView mCredDraweeView;

    /**
     * Created in initPresenter. Supplies the formatted totals and fetches the pay-type list.
     */
    private OrderInfoPresenter mPresenter;
    /**
     * Null until the first OrderInfo event arrives. onClick and the pay-type dialog dereference
     * it, so they depend on an order having been received.
     */
    private OrderInfo<?> mOrderInfo;
    /**
     * Cached after the first successful fetch, so later taps on the edit button open the dialog
     * without asking the presenter again.
     */
    private List<PayType> mPayTypeList;
    /**
     * The current pay-type choice. It is seeded from the order's PayTypeId the first time the
     * dialog opens and is then replaced by each pick.
     */
    private PayType mPayType;
    // 账号类型标识
    private int fkFlag;


    /**
     * Keeps the account flag in the arguments Bundle so it survives re-creation of the fragment;
     * initInstanceState reads it back.
     */
    public static OrderInfoFragment newInstance(int fk_flag) {
        Bundle args = new Bundle();
        OrderInfoFragment instance = new OrderInfoFragment();
        args.putInt("fk_flag", fk_flag);
        instance.setArguments(args);
        return instance;
    }


    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // When the key is absent, the page falls back to the Store account behaviour.
        fkFlag = getArguments().getInt("fk_flag", FkFlagEnum.Store.getIndex());
    }


    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderInfoPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        if (mOrderInfo != null) {
            mTvOrderNo.setText(mOrderInfo.OddNumber);
            mTvOrderMember.setText(mOrderInfo.UserName);
            mTvOrderType.setText(mOrderInfo.OrderType);
            mTvOrderSource.setText(mOrderInfo.SourceName);
            // Only status codes 0 to 3 are mapped. Any other value leaves the status text as it
            // was before.
            if (mOrderInfo.PayStatus == 0) {
                mTvOrderPaystatus.setText("未付款");
                mTvOrderPayables.setText("还需支付¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Payables));
                mTvOrderPayables.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.PayStatus == 1) {
                mTvOrderPaystatus.setText("已付款");
            } else if (mOrderInfo.PayStatus == 2) {
                mTvOrderPaystatus.setText("待入账");
            } else if (mOrderInfo.PayStatus == 3) {
                mTvOrderPaystatus.setText("部分付");
            }
            // PayTypeId支付方式：1-货到付款，2-在线支付，3-授信支付，4-转账汇款
            mTvUploadVoucher.setVisibility(View.GONE);
            // A non-empty PayName from the order wins over the id mapping. Ids outside 1 to 4
            // leave the text unchanged.
            if (!TextUtils.isEmpty(mOrderInfo.PayName)) {
                mTvOrderPaymode.setText(mOrderInfo.PayName);
            } else {
                switch (mOrderInfo.PayTypeId) {
                    case 4:
                        mTvOrderPaymode.setText("转账汇款");
                        mTvUploadVoucher.setVisibility(fkFlag == FkFlagEnum.Store.getIndex() ? View.GONE : View.VISIBLE);
                        break;
                    case 3:
                        mTvOrderPaymode.setText("授信支付");
                        break;
                    case 2:
                        mTvOrderPaymode.setText("在线支付");
                        break;
                    case 1:
                        mTvOrderPaymode.setText("货到付款");
                        break;
                }
            }

            // The pay method can be edited only by a Store account while the order Status is 0.
            if (fkFlag == FkFlagEnum.Store.getIndex() && mOrderInfo.Status == 0) {
                mBtnEditPaymode.setVisibility(View.VISIBLE);
            } else {
                mBtnEditPaymode.setVisibility(View.GONE);
            }

            mTvOrderTime.setText(mOrderInfo.AddTime);
            if (mOrderInfo.PayStatus==1) {
                mTvOrderPaytime.setText(mOrderInfo.PayTime);
                mLayoutPayTime.setVisibility(View.VISIBLE);
            } else {
                mLayoutPayTime.setVisibility(View.GONE);
            }
            mTvOrderRemark.setText(mOrderInfo.BuyRemark);
            if (!TextUtils.isEmpty(mOrderInfo.DiscountDesc)) {
                // Lowercases the whole text, then turns each lowercase "<br />" into a newline.
                // For example, "A<BR />B<br />" becomes "a\nb\n", and the single trailing newline
                // is then cut, giving "a\nb".
                String promotion = mOrderInfo.DiscountDesc.toLowerCase().replace("<br />", "\n");
                if (promotion.endsWith("\n"))
                    promotion = promotion.substring(0, promotion.lastIndexOf("\n"));
                mTvOrderPromotion.setText(promotion);
            } else {
                mTvOrderPromotion.setText("");
            }
            // Product and order totals come already formatted from the presenter rather than being
            // built here.
            mTvOrderProductAmount.setText(mPresenter.getOrderProductAmount(mOrderInfo));
            mTvOrderCoupons.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.CouponDiscount));
            mTvOrderDiscount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.OrderDiscount));
            mTvOrderFreight.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Freight));
            mTvOrderAmount.setText(mPresenter.getOrderAmount(mOrderInfo));
            mTvOrderPaidMoney.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.PaidMoney));    // 已付款
            // A remainder is shown only for unpaid (0) or partly paid (3) orders. For example,
            // Payables 120 and PaidMoney 50 give 70; any other status shows 0.
            double payables = mOrderInfo.PayStatus == 0 || mOrderInfo.PayStatus == 3 ? (mOrderInfo.Payables - mOrderInfo.PaidMoney) : 0;
            mTvOrderPayables.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(payables));  // 还需支付
            mLayoutPayables.setVisibility(fkFlag == FkFlagEnum.Store.getIndex() && mOrderInfo.Status == 0 ? View.GONE : View.VISIBLE);

            // “下单会员”、“下单账号”、“下单商家”
            if (fkFlag == FkFlagEnum.Store.getIndex()) {
                mTvMember.setText("下单账号");
            } else if (fkFlag == FkFlagEnum.Supplier.getIndex()) {
                mTvMember.setText("下单商家");
            } else {
                mTvMember.setText("下单会员");
            }
            // 显示订单税费
            if (fkFlag == FkFlagEnum.Store.getIndex() || fkFlag == FkFlagEnum.Supplier.getIndex()) {
                mTvTaxAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Taxes));
                mLayoutTaxInfo.setVisibility(View.VISIBLE);
            } else {
                mLayoutTaxInfo.setVisibility(View.GONE);
            }
            // 显示转账凭据图片
            if (!StringUtils.isEmpty(mOrderInfo.Credentials)) {
                CommonUtils.setDraweeViewImage(mCredDraweeView, mOrderInfo.Credentials, CommonUtils.dip2px(getOrderInfoContext(), 90), CommonUtils.dip2px(getOrderInfoContext(), 90));
                mLayoutCredentialsInfo.setVisibility(View.VISIBLE);
            } else {
                mLayoutCredentialsInfo.setVisibility(View.GONE);
            }
            // 显示可付款额调整信息
            if (fkFlag == FkFlagEnum.Store.getIndex() || mOrderInfo.adjusts == null || mOrderInfo.adjusts.isEmpty()) {
                mLayoutAdjustInfo.setVisibility(View.GONE);
            } else {
                Adjust adjust = mOrderInfo.adjusts.get(0);
                mTvOriginalAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(adjust.OriginalAmount));
                mTvAdjustAmount.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(adjust.AdjustAmount));
                mTvAdjustCause.setText(adjust.Cause);
                mLayoutAdjustInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_info;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Registering here delivers any sticky OrderInfo posted earlier, which then fills the
        // views through initData. The matching unregister is in onDestroy.
        registerEventBus();    //初始化EventBus
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_upload_voucher:
                // 发送上传凭据事件
                EventBus.getDefault().post(new UploadVoucherEvent());
                break;
            case R.id.btn_edit_paymode:
                // The fetch result comes back through getPayTypeListData, which opens the dialog
                // itself.
                if (mPayTypeList == null || mPayTypeList.isEmpty()) {
                    mPresenter.getPayTypeList();
                } else {
                    showSelectPayTypeDialog();
                }
                break;
        }
    }

    @Override
    public Context getOrderInfoContext() {
        return _mActivity;
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("获取数据中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    /**
     * Presenter callback. The result is stored even when it is null or empty, so the next tap
     * fetches the list again.
     */
    @Override
    public void getPayTypeListData(List<PayType> data) {
        mPayTypeList = data;
        if (mPayTypeList == null || mPayTypeList.isEmpty()) {
            showToast("无支付方式");
        } else {
            showSelectPayTypeDialog();
        }
    }

    /**
     * Needs mOrderInfo and a non-empty mPayTypeList; both callers check the list first.
     */
    private void showSelectPayTypeDialog() {
        if (mPayType == null) {
            mPayType = new PayType();
            mPayType.Id = mOrderInfo.PayTypeId;
        }
        // 设置默认选中
        if (mPayType != null && mPayType.Id != 0) {
            for (int i = 0; i < mPayTypeList.size(); i++) {
                if (mPayType.Id == mPayTypeList.get(i).Id) {
                    mPayTypeList.get(i).IsChecked = true;
                } else {
                    mPayTypeList.get(i).IsChecked = false;
                }
            }
        }
        final SelectPayTypeDialog selectPayTypeDialog = new SelectPayTypeDialog(_mActivity, mPayTypeList, null);
        selectPayTypeDialog.show();
        // A pick updates the label and keeps mPayType so the next opening preselects it. It then
        // posts the PayType for another subscriber to act on and closes the dialog.
        selectPayTypeDialog.setOnSelectedListener(new SelectPayTypeDialog.OnSelectedListener() {
            @Override
            public void onSelectedListener(int index, PayType mSelectedPayType) {
                mPayType = mSelectedPayType;
                mTvOrderPaymode.setText(mPayType.TypeName);

                EventBus.getDefault().post(mPayType);
                selectPayTypeDialog.dismiss();
            }
        });
    }

    /**
     * Priority 1 is delivered before default-priority MAIN subscribers to the same event; sticky,
     * so the order posted before this page existed arrives when it registers. A null order is
     * ignored and keeps the current display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onReceiveMessage(OrderInfo orderInfo) {
        if (orderInfo != null) {
            // Replaces any earlier order, and initData rewrites the views so the page follows the
            // latest one.
            mOrderInfo = orderInfo;
            initData();
        }
    }

    /**
     * Default thread mode, so it runs on the posting thread. It writes into mOrderInfo, so an
     * order must already have been received.
     */
    @Subscribe
    public void onReceiveMessage(UploadVoucherSuccessEvent event) {
        mOrderInfo.Credentials = event.VoucherPath;
        // Unlike initData, this shows the upload button for any non-Store account, whatever the
        // pay type.
        mTvUploadVoucher.setVisibility(fkFlag == FkFlagEnum.Store.getIndex() ? View.GONE : View.VISIBLE);
        // 显示转账凭据图片
        if (!StringUtils.isEmpty(mOrderInfo.Credentials)) {
            CommonUtils.setDraweeViewImage(mCredDraweeView, mOrderInfo.Credentials, CommonUtils.dip2px(getOrderInfoContext(), 90), CommonUtils.dip2px(getOrderInfoContext(), 90));
            mLayoutCredentialsInfo.setVisibility(View.VISIBLE);
        } else {
            mLayoutCredentialsInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the fragment stops receiving order and
        // voucher events once it is destroyed.
        unregisterEventBus();
    }

}
