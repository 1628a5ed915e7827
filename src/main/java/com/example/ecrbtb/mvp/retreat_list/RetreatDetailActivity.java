/*
 * Shows one return or refund request. It reads the request number from the launching Intent, asks
 * RetreatDetailPresenter to load it, and on the presenter's callback stores the Retreat in
 * mRetreat and lays out status, amounts, seller, product lines, logistics and logs. The single
 * onClick, reached through the view injector, either toggles the folded info and log sections or
 * runs the status-specific bottom action (cancel, confirm shipment, confirm payment, confirm
 * receipt), each behind a dialog before calling the presenter. Shipping needs a batch chosen in
 * itemAdapter, then logistics and, for non-refund types, addresses that arrive through presenter
 * callbacks feeding cached lists and the open ConfirmDeliverDialog. After a successful action the
 * detail is reloaded and a RetreatUpdateSuccessEvent is posted on EventBus.
 */
package com.example.ecrbtb.mvp.retreat_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.retreat_list.adapter.IRetreatItemListener;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatItemAdapter;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatLogAdapter;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatLogisticAdapter;
import com.example.ecrbtb.mvp.retreat_list.presenter.RetreatDetailPresenter;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatDetailView;
import com.example.ecrbtb.mvp.retreat_list.widget.ConfirmDeliverDialog;
import com.example.ecrbtb.mvp.retreat_list.widget.SelectBatchDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RetreatDetailActivity extends BaseActivity implements IRetreatDetailView {

    /**
     * Package-private so the view injector can assign them. They are null until its inject runs
     * and again after reset, so code touching them must run after the views are bound.
     */
    Toolbar mToolbar;
    TextView mTvRetreatStatus;
    TextView mTvTitleNo;
    LinearLayout mLayoutOrderInfo;
    TextView mTvRetreatNo;
    TextView mTvApplyTime;
    TextView mTvTitleQuantity;
    TextView mTvQuantity;
    TextView mTvTitleReason;
    TextView mTvReason;
    LinearLayout mLayoutReason;      // 退货原因

    LinearLayout mLayoutRefundAmount;
    LinearLayout mLayoutRefundType;
    TextView mTvRefundAmount;
    TextView mTvRefundType;

    // 退款账户信息
    LinearLayout mLayoutBank;
    TextView mTvBankName;
    TextView mTvAccountName;
    TextView mTvAccountNo;

    /**
     * Row that expands or collapses the request information; the text and arrow below it flip
     * between the collapsed and expanded labels in onClick.
     */
    LinearLayout mLayoutFoldInfo;
    TextView mTvFoldInfo;
    ImageView mIvArrowInfo;

    // 供应商
    LinearLayout mLayoutSeller;
    TextView mTvSellerTitle;
    TextView mTvSellerName;

    // 商品列表
    RecyclerView mRvProduct;

    RelativeLayout mLayoutLogistic;
    RecyclerView mRvLogistic;

    RecyclerView mRvRetreatLog;
    LinearLayout mLayoutLogs;
    /**
     * Toggles mRvRetreatLog between the first log entry and all entries; initOrderView shows it
     * only when there is more than one entry.
     */
    LinearLayout mLayoutFoldLog;
    TextView mTvFoldLog;
    ImageView mIvArrowLog;

    /**
     * Bar whose single button gets its label and action from mRetreat.Status and ReType.
     */
    RelativeLayout mLayoutBottomBtn;
    Button mBtnConfirm;

    private RetreatDetailPresenter mPresenter;

    private RetreatItemAdapter itemAdapter;
    private RetreatLogisticAdapter logisticAdapter;
    private RetreatLogAdapter logAdapter;
    /**
     * Replaced with a fresh instance each time a confirm action is tapped.
     */
    private CustomConfirmDialog customConfirmDialog;
    /**
     * Besides holding the dialog, a null value here tells onClick that logistics must be fetched
     * before showing it. The presenter's address callbacks push into whatever instance is current.
     */
    private ConfirmDeliverDialog confirmDeliverDialog;

    private CoreConfig mCoreConfig;
    private Retreat mRetreat;           // 申请单单据信息
    private String mOddNumber;          // 申请单号
    private Address mAddress;           // 默认地址
    private List<Address> mAddressList; // 地址列表
    /**
     * Filled by getLogisticListData and reused on later shipment confirmations instead of
     * requesting again.
     */
    private List<Logistic> mLogisticList; // 物流公司列表

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle(getString(R.string.my_retreat_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // Starts empty; initOrderView supplies the product lines later. The listener lets rows
        // open a product page, ask the presenter for a line's display price, and pick a batch.
        // After a batch is chosen the whole list is redrawn so the choice shows.
        itemAdapter = new RetreatItemAdapter(this, R.layout.item_retreat_product, new ArrayList<RetreatItem>());
        itemAdapter.setRetreatItemListener(new IRetreatItemListener() {
            @Override
            public void onStartProductDetail(int supplierId, int productId) {
                Product product = new Product();
                product.ProductId = productId;
                product.SupplierId = supplierId;
                startProductDetail(product);
            }

            @Override
            public String getRetreatItemPrice(RetreatItem retreatItem) {
                return mPresenter.getRetreatItemPrice(retreatItem);
            }

            @Override
            public void onSelectBatch(RetreatItem retreatItem) {
                SelectBatchDialog dialog = new SelectBatchDialog(mContext, mRetreat, retreatItem);
                dialog.setOnConfirmListener(new SelectBatchDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmSelectedBatch(RetreatItem retreatItem) {
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });
        // All three lists use this setup: a vertical LinearLayoutManager that measures its
        // content, fixed size, and nested scrolling disabled so the list does not handle nested
        // scroll gestures itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(linearLayoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        // Divider height 2 in the gray divider color; the logistics list below uses 5 in white.
        mRvProduct.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        logisticAdapter = new RetreatLogisticAdapter(this, R.layout.item_retreat_logistic, new ArrayList<>());
        LinearLayoutManager logisticLayoutManager = new LinearLayoutManager(mContext);
        logisticLayoutManager.setSmoothScrollbarEnabled(true);
        logisticLayoutManager.setAutoMeasureEnabled(true);
        mRvLogistic.setLayoutManager(logisticLayoutManager);
        mRvLogistic.setHasFixedSize(true);
        mRvLogistic.setNestedScrollingEnabled(false);
        mRvLogistic.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.white)));
        mRvLogistic.setAdapter(logisticAdapter);

        logAdapter = new RetreatLogAdapter(this, R.layout.item_retreat_log, new ArrayList<>());
        LinearLayoutManager logLayoutManager = new LinearLayoutManager(mContext);
        logLayoutManager.setSmoothScrollbarEnabled(true);
        logLayoutManager.setAutoMeasureEnabled(true);
        mRvRetreatLog.setLayoutManager(logLayoutManager);
        mRvRetreatLog.setHasFixedSize(true);
        mRvRetreatLog.setNestedScrollingEnabled(false);
        mRvRetreatLog.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvRetreatLog.setAdapter(logAdapter);

        // 页面访问
        postPageVisit("RetreatDetail", mToolbar.getTitle().toString(), "RetreatNum=" + mOddNumber);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Without the extra, mOddNumber stays null, and that null is what initData passes to the
        // presenter.
        if (intent.hasExtra("order_num")) {
            mOddNumber = intent.getStringExtra("order_num");
        }
        // Read once here; initOrderView uses its IsAutoSplit flag to decide whether the seller row
        // appears.
        mCoreConfig = MyApplication.getInstance().getCoreConfig();
    }

    @Override
    protected void initData() {
        super.initData();
        // Needs mPresenter from initPresenter. confirmRetreatSuccess also calls this to reload
        // after an action. The result comes back through retreatDetailSuccess or the page-state
        // methods.
        mPresenter.requestRetreatDetailData(mOddNumber);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        //设置状态栏
        SystemBarTintManager bartintManager = new SystemBarTintManager(this);
        bartintManager.setStatusBarTintEnabled(true);
        bartintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in mPresenter as well as returned, since the click handlers and callbacks here call
        // it directly.
        mPresenter = new RetreatDetailPresenter(this);
        return mPresenter;
    }

    /**
     * Does nothing while mRetreat is null; retreatDetailSuccess sets it before calling this. Each
     * call rebuilds every section, so a reload after an action reflects the new status.
     */
    private void initOrderView() {
        if (mRetreat != null) {
            mTvRetreatStatus.setText(mRetreat.RetreatStatus);
            // Type supplies the label prefix, so the same layout serves each request kind.
            mTvTitleNo.setText(mRetreat.Type + "单号：");
            mTvRetreatNo.setText(mRetreat.OddNumber);
            mTvApplyTime.setText(mRetreat.AddTime);
            mTvTitleQuantity.setText(mRetreat.Type + "数量：");
            mTvQuantity.setText(MoneyUtil.convertQuantityFormat(mRetreat.Quantity));
            mTvTitleReason.setText(mRetreat.Type + "原因：");
            // Bank details are filled in only for a bank-card refund with a positive amount. Both
            // ReType branches below then hide mLayoutBank, so it becomes visible only when the
            // user expands the info in onClick.
            if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) {
                mTvBankName.setText(mRetreat.BankName);
                mTvAccountName.setText(mRetreat.AccountName);
                mTvAccountNo.setText(mRetreat.Account);
                mLayoutBank.setVisibility(View.VISIBLE);
            }
            else
                mLayoutBank.setVisibility(View.GONE);

            // ReType 1 starts collapsed, with just the refund amount and an expand row; the
            // layout_fold_info click reveals the refund type, bank and reason rows. A RefundType
            // other than 0, 1 or 3 leaves mTvRefundType's previous text.
            if (mRetreat.ReType == 1) {
                mTvRefundAmount.setText(mPresenter.getRefundAmount(mRetreat));
                mTvReason.setText(mRetreat.Reason);
                switch (mRetreat.RefundType) {
                    case 0: // 回到预存款余额
                        mTvRefundType.setText("退款至余额");
                        break;
                    case 1: // 打款到银行卡
                        mTvRefundType.setText("退款至银行卡");
                        break;
                    case 3: // 回到授信账户
                        mTvRefundType.setText("退款至授信账户");
                        break;
                }
                mLayoutRefundAmount.setVisibility(View.VISIBLE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.GONE);
                mLayoutFoldInfo.setVisibility(View.VISIBLE);
            } else {
                // 原因过长时只显示前 15 个字符
                if (!TextUtils.isEmpty(mRetreat.Reason) && mRetreat.Reason.length() > 15) {
                    mTvReason.setText(mRetreat.Reason.substring(0, 15));
                    mLayoutFoldInfo.setVisibility(View.VISIBLE);
                } else {
                    mTvReason.setText(mRetreat.Reason);
                    mLayoutFoldInfo.setVisibility(View.GONE);
                }
                mLayoutRefundAmount.setVisibility(View.GONE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.VISIBLE);
            }
            // Each rebuild resets the fold row to its collapsed label and down arrow, matching the
            // collapsed layout set above.
            mTvFoldInfo.setText("查看全部");
            mIvArrowInfo.setImageResource(R.mipmap.arrow_down);

            // The seller name appears only when the core config enables automatic splitting and a
            // name is present; a missing config hides it.
            if (mCoreConfig != null && mCoreConfig.IsAutoSplit && !TextUtils.isEmpty(mRetreat.to_name)) {
                mTvSellerTitle.setText("供应商：");
                mTvSellerName.setText(mRetreat.to_name);
                mLayoutSeller.setVisibility(View.VISIBLE);
            }
            else
                mLayoutSeller.setVisibility(View.GONE);

            itemAdapter.setRetreat(mRetreat);
            // An empty item list keeps the adapter's previous data, though retreatDetailSuccess
            // already rejects an empty list before getting here.
            if (mRetreat.RetreatItems != null && !mRetreat.RetreatItems.isEmpty())
                itemAdapter.setNewData(mRetreat.RetreatItems);

            // Logistics appear only from Status 10 upward and when there is at least one entry;
            // the adapter also gets the status.
            if (mRetreat.Status >= 10 && mRetreat.RetreatLogistics != null && !mRetreat.RetreatLogistics.isEmpty()) {
                logisticAdapter.setRetreatStatus(mRetreat.Status);
                logisticAdapter.setNewData(mRetreat.RetreatLogistics);
                mLayoutLogistic.setVisibility(View.VISIBLE);
            }
            else
                mLayoutLogistic.setVisibility(View.GONE);

            if (mRetreat.RetreatLogs != null && !mRetreat.RetreatLogs.isEmpty()) {
                mLayoutLogs.setVisibility(View.VISIBLE);
                // With two or more entries only the first is shown, collapsed. onClick's
                // layout_fold_log branch swaps between this one-item sublist and the full list.
                if (mRetreat.RetreatLogs != null && mRetreat.RetreatLogs.size() > 1) {
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mTvFoldLog.setText("查看全部");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_down);
                    mLayoutFoldLog.setVisibility(View.VISIBLE);
                }
                else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mLayoutFoldLog.setVisibility(View.GONE);
                }
            }
            else
                mLayoutLogs.setVisibility(View.GONE);

            // Only Status 0, 10 and 40 have a bottom action: 10 confirms shipment, 40 confirms
            // payment for ReType 1 or receipt for ReType 2 and 3, and 0 cancels. Example: Status
            // 20 hides the bar. Status 40 with ReType 4 sets neither label nor visibility, so the
            // bar keeps its previous state.
            if (mRetreat.Status != 0
                    && mRetreat.Status != 10
                    && mRetreat.Status != 40) {
                mLayoutBottomBtn.setVisibility(View.GONE);
            }
            else {
                if (mRetreat.Status == 10) {
                    mBtnConfirm.setText("确认发货");
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
                else if (mRetreat.Status == 40) {
                    if (mRetreat.ReType == 1) {
                        mBtnConfirm.setText("确认收款");
                        mLayoutBottomBtn.setVisibility(View.VISIBLE);
                    }
                    else if (mRetreat.ReType == 2 || mRetreat.ReType == 3) {
                        mBtnConfirm.setText("确认收货");
                        mLayoutBottomBtn.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    mBtnConfirm.setText("取消申请");
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    /**
     * Single entry point for the three views the injector wires up, told apart by id. The
     * btn_confirm branch repeats initOrderView's status tests so label and action stay in step,
     * and every branch reads mRetreat.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (mRetreat.Status == 10) {
                    // Shipping needs a batch chosen through the item rows first. Logistics are
                    // fetched when no dialog exists yet or the cached list is null or empty, and
                    // the presenter's getLogisticListData callback then opens the dialog.
                    // Otherwise the cached list is used.
                    if (itemAdapter.isSelectedBatch()) {
                        if (confirmDeliverDialog == null || mLogisticList == null || mLogisticList.isEmpty())
                            mPresenter.getLogisticListData();   // 获取物流公司数据后显示确认发货弹框
                        else
                            showConfirmDeliverDialog();
                    }
                    else {
                        showMessage("请先选择发货批次号");
                    }
                }
                else if (mRetreat.Status == 40) {
                    // ReType 1 confirms a received payment; any other ReType falls through to
                    // confirming received goods. Each choice goes through a yes/no dialog whose
                    // cancel does nothing.
                    if (mRetreat.ReType == 1) {
                        customConfirmDialog = new CustomConfirmDialog(mContext, "是否确认已收款？");
                        customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                            @Override
                            public void onConfirm() {
                                mPresenter.commitRetreatCollection(mRetreat);
                            }
                            @Override
                            public void onCancel() {

                            }
                        });
                        customConfirmDialog.show();
                    }
                    else {
                        customConfirmDialog = new CustomConfirmDialog(mContext, "是否确认收货？");
                        customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                            @Override
                            public void onConfirm() {
                                mPresenter.commitRetreatReceived(mRetreat);
                            }
                            @Override
                            public void onCancel() {

                            }
                        });
                        customConfirmDialog.show();
                    }
                }
                else {
                    // Reached for any status that is neither 10 nor 40; with the bar as
                    // initOrderView sets it, that is Status 0.
                    customConfirmDialog = new CustomConfirmDialog(mContext, "确定要取消此申请吗？");
                    customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                        @Override
                        public void onConfirm() {
                            mPresenter.commitCancelRetreat(mRetreat);
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                    customConfirmDialog.show();
                }
                break;
            case R.id.layout_fold_info:
                // For ReType 1, the visibility of mLayoutReason is the expanded flag. Expanded
                // collapses back to the amount alone. Collapsed reveals type and reason, plus the
                // bank rows for a bank-card refund with a positive amount.
                if (mRetreat.ReType == 1) {
                    if (mLayoutReason.getVisibility() == View.VISIBLE) {
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.GONE);
                        mLayoutBank.setVisibility(View.GONE);
                        mLayoutReason.setVisibility(View.GONE);
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    }
                    else {
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.VISIBLE);
                        if (mRetreat.RefundType == 1 && mRetreat.Amount > 0)
                            mLayoutBank.setVisibility(View.VISIBLE);
                        else
                            mLayoutBank.setVisibility(View.GONE);
                        mLayoutReason.setVisibility(View.VISIBLE);

                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                }
                else {
                    // Here the displayed text length is the flag. Example with a 20-character
                    // reason: collapsed shows 15, so a tap restores all 20 and shows the collapse
                    // label, and the next tap sees 20 > 15 and cuts back to 15. initOrderView
                    // shows this row for these types only when the reason exceeds 15, so
                    // substring(0, 15) stays in range.
                    String reason = mTvReason.getText().toString();
                    if (!TextUtils.isEmpty(reason) && reason.length() > 15) {
                        mTvReason.setText(mRetreat.Reason.substring(0, 15));
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    }
                    else {
                        mTvReason.setText(mRetreat.Reason);
                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                }
                break;
            case R.id.layout_fold_log:
                // The adapter's item count is the flag: more than one means expanded, so the list
                // drops back to the first log; otherwise the full list is shown. initOrderView
                // shows this row only when there are at least two logs.
                if (logAdapter.getItemCount() > 1) {
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mTvFoldLog.setText("查看全部");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_down);
                }
                else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mTvFoldLog.setText("收起");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_up);
                }
                break;
        }
    }

    @Override
    public void retreatDetailSuccess(Retreat retreat) {
        // A missing retreat, or one without items, is treated as no access. After the message the
        // screen closes 3000 ms later through a Handler on the calling thread's looper.
        if (retreat != null && retreat.RetreatItems != null && !retreat.RetreatItems.isEmpty()) {
            mRetreat = retreat;
            initOrderView();
        }
        else {
            showMessage("您没有权限查看此订单信息！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
        }
    }

    @Override
    public Context getRetreatDetailContext() {
        return mContext;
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
        // showPageState codes used by these methods: 0 normal, 1 loading, 2 error, 3 empty.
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
        showSweetAlertDialog("获取数据中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getDefaultAddress(Address address) {
        // Cached so later dialogs skip the request. It is pushed into the open dialog when one
        // exists; showConfirmDeliverDialog assigns that field before asking the presenter.
        mAddress = address;
        if (mAddress != null && confirmDeliverDialog != null)
            confirmDeliverDialog.setAddress(address);
    }

    @Override
    public void getAddressListData(List<Address> addresses) {
        // Same caching as the default address; a null list is stored but not passed on.
        mAddressList = addresses;
        if (mAddressList != null && confirmDeliverDialog != null)
            confirmDeliverDialog.setAddressList(addresses);
    }

    @Override
    public void confirmRetreatSuccess(String msg) {
        // Reloads the detail so the page shows the new status, and posts RetreatUpdateSuccessEvent
        // on the default EventBus for any subscriber.
        showMessage(msg);
        initData();
        EventBus.getDefault().post(new RetreatUpdateSuccessEvent());
    }

    @Override
    public void getLogisticListData(List<Logistic> logistics) {
        // Opens the dialog whatever the result, so a null or empty list is handed to it as is.
        mLogisticList = logistics;
        showConfirmDeliverDialog();
    }

    private void showConfirmDeliverDialog() {
        // A new dialog each time, built for the current ReType and given the cached logistics and
        // the request number.
        confirmDeliverDialog = new ConfirmDeliverDialog(mContext, mRetreat.ReType);
        confirmDeliverDialog.setLogistics(mLogisticList);
        confirmDeliverDialog.setOddNumber(mRetreat.OddNumber);
        confirmDeliverDialog.setOnConfirmListener(new ConfirmDeliverDialog.OnConfirmListener() {
            @Override
            public void onConfirmDeliver(Logistic logistic, String carrier, String waybill) {
                // commitRetreatSend takes the chosen company, the carrier text and the waybill
                // number; the keyboard is then closed for this dialog.
                mPresenter.commitRetreatSend(mRetreat, logistic, carrier, waybill);
                KeyBoardUtil.closeKeyboard(confirmDeliverDialog);
            }
        });
        confirmDeliverDialog.show();

        // Addresses are skipped for ReType 1. Other types use the cached default address and list
        // when present; otherwise the presenter is asked, and its getDefaultAddress and
        // getAddressListData callbacks fill this dialog, which is already stored and shown.
        if (mRetreat.ReType != 1) {
            if (mAddress != null)
                confirmDeliverDialog.setAddress(mAddress);
            else
                mPresenter.getDefaultAddress();

            if (mAddressList != null && !mAddressList.isEmpty())
                confirmDeliverDialog.setAddressList(mAddressList);
            else
                mPresenter.getAddressListData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
