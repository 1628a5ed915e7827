/*
 * Shows one after-sales record, looked up by its odd number, and offers the action that fits the
 * record's status. initData passes mOddNumber, which initIntent fills from the intent, to the
 * presenter. retreatDetailSuccess stores the returned Retreat and renders it through
 * initOrderView. onClick branches on the same Status and ReType values to open confirm, input,
 * address or delivery dialogs, and their callbacks call presenter commit methods. mRetreat,
 * mAddressList and mLogisticList are shared state that those callbacks fill in.
 * confirmRetreatSuccess reloads the record and broadcasts an update event.
 */
package com.example.ecrbtb.mvp.order_retreat;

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
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatItemListener;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatItemAdapter;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogAdapter;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogisticAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.presenter.OrderRetreatDetailPresenter;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatDetailView;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectAddressDialog;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectBatchDialog;
import com.example.ecrbtb.mvp.retreat_list.widget.ConfirmDeliverDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.CustomInputDescDialog;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单售后详情界面
 */

public class OrderRetreatDetailActivity extends BaseActivity implements IOrderRetreatDetailView {

    /**
     * These view fields have no annotations here but are assigned by
     * OrderRetreatDetailActivity$$ViewInjector.inject and cleared by its reset. They must stay
     * package-visible, and their names and types must match that class.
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
    LinearLayout mLayoutReason;
    LinearLayout mLayoutRefundAmount;
    LinearLayout mLayoutRefundType;
    TextView mTvRefundAmount;
    TextView mTvRefundType;
    LinearLayout mLayoutBank;
    TextView mTvBankName;
    TextView mTvAccountName;
    TextView mTvAccountNo;
    LinearLayout mLayoutFoldInfo;
    TextView mTvFoldInfo;
    ImageView mIvArrowInfo;

    LinearLayout mLayoutSeller;
    TextView mTvSellerTitle;
    TextView mTvSellerName;

    RecyclerView mRvProduct;
    RelativeLayout mLayoutLogistic;
    RecyclerView mRvLogistic;
    RecyclerView mRvRetreatLog;
    LinearLayout mLayoutLogs;
    LinearLayout mLayoutFoldLog;
    TextView mTvFoldLog;
    ImageView mIvArrowLog;

    RelativeLayout mLayoutBottomBtn;
    Button mBtnConfirm;
    Button mBtnCancel;

    /**
     * Created in initPresenter and kept with its concrete type, because initPresenter returns only
     * the BasePresenter type.
     */
    private OrderRetreatDetailPresenter mPresenter;

    private OrderRetreatItemAdapter itemAdapter;
    private OrderRetreatLogAdapter logAdapter;
    private OrderRetreatLogisticAdapter logisticAdapter;

    private CustomInputDescDialog customInputDescDialog;
    private CustomConfirmDialog customConfirmDialog;

    private ConfirmDeliverDialog confirmDeliverDialog;

    /**
     * Stays null until retreatDetailSuccess accepts a record whose RetreatItems list is non-empty.
     * The click handlers and dialog callbacks read its fields, so they depend on that having
     * happened.
     */
    private Retreat mRetreat;
    /**
     * Set from the "order_num" extra only when that extra exists. Otherwise it stays null and is
     * passed to the presenter and to postPageVisit as null.
     */
    private String mOddNumber;
    /**
     * Cache of addresses filled by the getAddressListData callback. Approving again reuses it when
     * it is non-empty instead of asking the presenter a second time.
     */
    private List<Address> mAddressList;
    /**
     * Filled by the getLogisticListData callback and given to each new ConfirmDeliverDialog.
     */
    private List<Logistic> mLogisticList;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        // Sets up the toolbar and the three lists with empty data. The record's content is bound
        // later, in initOrderView.
        mToolbar.setTitle(getString(R.string.order_retreat_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });


        // Starts with an empty list. initOrderView later gives the adapter the record and its
        // items.
        itemAdapter = new OrderRetreatItemAdapter(this, R.layout.item_retreat_product, new ArrayList<RetreatItem>());
        itemAdapter.setRetreatItemListener(new IRetreatItemListener() {
            @Override
            public void onStartProductDetail(int sid, int pid) {
                // Example: pid 12 and sid 3 produce BASE_URL followed by
                // "Store/Product/Product.aspx?pid=12&sid=3". The format arguments are in pid, sid
                // order, matching the query order.
                startWebUrlOrActivity(Constants.BASE_URL + String.format("Store/Product/Product.aspx?pid=%s&sid=%s", pid, sid));
            }

            @Override
            public String getRetreatItemPrice(RetreatItem item) {
                // Price text comes from the presenter, so the adapter does not need to know how it
                // is computed.
                return mPresenter.getRetreatItemPrice(item);
            }

            @Override
            public void onSelectBatch(RetreatItem item) {
                // The dialog receives the whole record and the item object itself. The confirm
                // callback only redraws the list and replaces no data, so a chosen batch shows up
                // only if it was stored on the objects the adapter already holds. Later, onClick
                // checks isSelectedBatch before allowing delivery.
                SelectBatchDialog dialog = new SelectBatchDialog(mContext, mRetreat, item);
                dialog.setOnConfirmListener(new SelectBatchDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmSelectedBatch(RetreatItem retreatItem) {
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);//RecyclerView的布局，列表属性
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the list take the height of its content. With nested scrolling turned
        // off, the list does not scroll on its own, and the same setup is repeated for the other
        // two lists.
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        logisticAdapter = new OrderRetreatLogisticAdapter(this, R.layout.item_retreat_logistic, new ArrayList<>());
        LinearLayoutManager logisticLayoutManager = new LinearLayoutManager(mContext);//RecyclerView的布局，列表属性
        logisticLayoutManager.setSmoothScrollbarEnabled(true);
        logisticLayoutManager.setAutoMeasureEnabled(true);
        mRvLogistic.setLayoutManager(logisticLayoutManager);
        mRvLogistic.setHasFixedSize(true);
        mRvLogistic.setNestedScrollingEnabled(false);
        // Same setup as the product list, except this list's divider is built with 5 and white
        // where the product list uses 2 and gray.
        mRvLogistic.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.white)));
        mRvLogistic.setAdapter(logisticAdapter);

        logAdapter = new OrderRetreatLogAdapter(this, R.layout.item_retreat_log, new ArrayList<>());
        LinearLayoutManager logLayoutManager = new LinearLayoutManager(mContext);//RecyclerView的布局，列表属性
        logLayoutManager.setSmoothScrollbarEnabled(true);
        logLayoutManager.setAutoMeasureEnabled(true);
        mRvRetreatLog.setLayoutManager(logLayoutManager);
        mRvRetreatLog.setHasFixedSize(true);
        mRvRetreatLog.setNestedScrollingEnabled(false);
        mRvRetreatLog.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvRetreatLog.setAdapter(logAdapter);

        // The page visit is tagged with the retreat number. If mOddNumber is still null at this
        // point, the string reads "RetreatNum=null".
        postPageVisit("OrderRetreatDetail", mToolbar.getTitle().toString(), "RetreatNum=" + mOddNumber);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Assigns only when the extra is present, so a missing extra leaves the field as it was
        // and does not set it to null explicitly.
        if (intent.hasExtra("order_num")) {
            mOddNumber = intent.getStringExtra("order_num");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // confirmRetreatSuccess calls this method again to reload the record after any action
        // succeeds.
        mPresenter.requestRetreatDetailData(mOddNumber);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar with the primary color. This runs after the base class's own tint
        // setup.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderRetreatDetailPresenter(this);
        return mPresenter;
    }

    /**
     * Fills every section from mRetreat. It also resets both fold controls to their collapsed
     * look, so it can run again after a reload. It does nothing when no record has been stored.
     */
    private void initOrderView() {
        if (mRetreat == null) {
            return;
        }
        mTvRetreatStatus.setText(mRetreat.RetreatStatus);
        // Type is used as a label prefix. For example, a Type of "退货" produces "退货单号：", and the
        // next two labels follow the same pattern.
        mTvTitleNo.setText(mRetreat.Type + "单号：");
        mTvRetreatNo.setText(mRetreat.OddNumber);
        mTvApplyTime.setText(mRetreat.AddTime);
        mTvTitleQuantity.setText(mRetreat.Type + "数量：");
        mTvQuantity.setText(MoneyUtil.convertQuantityFormat(mRetreat.Quantity));
        mTvTitleReason.setText(mRetreat.Type + "原因：");
        // The bank texts are filled only for RefundType 1 with a positive Amount. Both branches
        // below then hide mLayoutBank again, and only the fold toggle in onClick reveals it, using
        // this same condition.
        if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) {
            mTvBankName.setText(mRetreat.BankName);
            mTvAccountName.setText(mRetreat.AccountName);
            mTvAccountNo.setText(mRetreat.Account);
            mLayoutBank.setVisibility(View.VISIBLE);
        } else {
            mLayoutBank.setVisibility(View.GONE);
        }

        mTvFoldInfo.setText("查看全部");
        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
        // For ReType 1 the collapsed view shows only the refund amount; type, bank and reason
        // appear through the fold toggle. A RefundType other than 0, 1 or 3 leaves the type text
        // as it was.
        if (mRetreat.ReType == 1) {
            mTvRefundAmount.setText(mPresenter.getRefundAmount(mRetreat));
            mTvReason.setText(mRetreat.Reason);
            switch (mRetreat.RefundType) {
                case 0:
                    mTvRefundType.setText("退款至余额");
                    break;
                case 1:
                    mTvRefundType.setText("退款至银行卡");
                    break;
                case 3:
                    mTvRefundType.setText("退款至授信账户");
                    break;
            }
            mLayoutRefundAmount.setVisibility(View.VISIBLE);
            mLayoutRefundType.setVisibility(View.GONE);
            mLayoutBank.setVisibility(View.GONE);
            mLayoutReason.setVisibility(View.GONE);
            mLayoutFoldInfo.setVisibility(View.VISIBLE);
        } else {
            // The reason is cut to 15 characters. Example: a 20-character reason shows its first
            // 15 characters plus the fold toggle, while a reason of 15 characters or fewer is
            // shown whole and the toggle is hidden.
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


        // The seller row appears only when to_name is non-empty.
        if (!TextUtils.isEmpty(mRetreat.to_name)) {
            mTvSellerTitle.setText("商家：");
            mTvSellerName.setText(mRetreat.to_name);
            mLayoutSeller.setVisibility(View.VISIBLE);
        } else {
            mLayoutSeller.setVisibility(View.GONE);
        }

        // The adapter receives the record every time. Items are replaced only when the list is
        // non-empty, which retreatDetailSuccess has already required before calling this method.
        itemAdapter.setRetreat(mRetreat);
        if (mRetreat.RetreatItems != null && !mRetreat.RetreatItems.isEmpty()) {
            itemAdapter.setNewData(mRetreat.RetreatItems);
        }

        // 快递单号
        if (mRetreat.Status >= 10 && mRetreat.RetreatLogistics != null && !mRetreat.RetreatLogistics.isEmpty()) {
            // Logistics entries are listed only when Status is at least 10 and entries exist. The
            // adapter also receives the status for its rows.
            logisticAdapter.setRetreatStatus(mRetreat.Status);
            logisticAdapter.setNewData(mRetreat.RetreatLogistics);
            mLayoutLogistic.setVisibility(View.VISIBLE);
        } else {
            mLayoutLogistic.setVisibility(View.GONE);
        }

        // When there is more than one log, only the first is shown. Example: 3 logs show 1 row
        // with "查看全部". subList is a view over RetreatLogs, not a copy.
        if (mRetreat.RetreatLogs != null && !mRetreat.RetreatLogs.isEmpty()) {
            mLayoutLogs.setVisibility(View.VISIBLE);
            if (mRetreat.RetreatLogs.size() > 1) {
                logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                mTvFoldLog.setText("查看全部");
                mIvArrowLog.setImageResource(R.mipmap.arrow_down);
                mLayoutFoldLog.setVisibility(View.VISIBLE);
            } else {
                logAdapter.setNewData(mRetreat.RetreatLogs);
                mLayoutFoldLog.setVisibility(View.GONE);
            }
        } else {
            mLayoutLogs.setVisibility(View.GONE);
        }

        // Bottom bar by Status: 0 offers approve and reject, 20 offers confirm receipt, and 30
        // offers confirm refund for ReType 1 or confirm delivery otherwise. For ReType 1 the
        // refund button appears only when ReceiveFKId equals toFKId. Any other status hides the
        // bar. onClick repeats this branching, so the two places must be changed together.
        if (mRetreat.Status == 0) {
            mBtnConfirm.setText("审核通过");
            mBtnCancel.setText("拒绝" + mRetreat.Type);
            mBtnCancel.setVisibility(View.VISIBLE);
            mLayoutBottomBtn.setVisibility(View.VISIBLE);
        } else if (mRetreat.Status == 20) {
            mBtnConfirm.setText("确认收货");
            mBtnCancel.setVisibility(View.GONE);
            mLayoutBottomBtn.setVisibility(View.VISIBLE);
        } else if (mRetreat.Status == 30) {
            mBtnCancel.setVisibility(View.GONE);
            if (mRetreat.ReType == 1) {
                if (mRetreat.ReceiveFKId == mRetreat.toFKId) {
                    mBtnConfirm.setText("确认退款");
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                } else {
                    mBtnConfirm.setVisibility(View.GONE);
                    mLayoutBottomBtn.setVisibility(View.GONE);
                }
            } else {
                mBtnConfirm.setText("确认发货");
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            }
        } else {
            mLayoutBottomBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Receives clicks from the four views bound in the injector. The confirm, cancel and fold
     * branches read mRetreat, so they assume a record has already been loaded.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                if (mRetreat.Status == 0) {
                    // Approving first needs a return address. The cached list opens the picker at
                    // once; otherwise the presenter fetches the list and the getAddressListData
                    // callback opens the picker.
                    if (mAddressList != null && !mAddressList.isEmpty()) {
                        showSelectAddressDialog();
                    } else {
                        mPresenter.getAddressListData();
                    }
                } else if (mRetreat.Status == 20) {
                    // Receipt needs an explicit yes. Cancel does nothing, and a new dialog is
                    // built on every click.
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
                } else if (mRetreat.Status == 30) {
                    if (mRetreat.ReType == 1) {
                        // The refund is sent with a free-text remark from the input dialog, which
                        // is titled "确认退款".
                        customInputDescDialog = new CustomInputDescDialog(mContext, null);
                        customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {
                            @Override
                            public void onConfirmDesc(String desc) {
                                mPresenter.commitRetreatRefund(mRetreat, desc);
                            }
                        });
                        customInputDescDialog.setDescTitle("确认退款");
                        customInputDescDialog.setDescHint("退款备注");
                        customInputDescDialog.show();
                    } else {
                        // Delivery is blocked until the item adapter reports a selected batch.
                        // Logistics are fetched when no delivery dialog has been built yet or the
                        // cached list is empty; otherwise the dialog is reopened straight from the
                        // cache.
                        if (itemAdapter.isSelectedBatch()) {
                            if (confirmDeliverDialog == null || mLogisticList == null || mLogisticList.isEmpty()) {
                                mPresenter.getLogisticListData();
                            } else {
                                showConfirmDeliverDialog();
                            }
                        } else {
                            showMessage("请先选择发货批次号");
                        }
                    }
                }
                break;
            case R.id.btn_cancel:
                // Rejection asks for a reason text and passes it with the record to
                // commitRejectRetreat.
                customInputDescDialog = new CustomInputDescDialog(mContext, null);
                customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {
                    @Override
                    public void onConfirmDesc(String desc) {
                        mPresenter.commitRejectRetreat(mRetreat, desc);
                    }
                });
                customInputDescDialog.setDescTitle("拒绝申请");
                customInputDescDialog.setDescHint("拒绝理由");
                customInputDescDialog.show();
                break;
            case R.id.layout_fold_info:
                // For ReType 1 the fold state is read from mLayoutReason's visibility. Expanding
                // shows type and reason, and shows the bank row under the same RefundType 1 and
                // positive Amount rule that initOrderView uses.
                if (mRetreat.ReType == 1) {
                    if (mLayoutReason.getVisibility() == View.VISIBLE) {
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.GONE);
                        mLayoutBank.setVisibility(View.GONE);
                        mLayoutReason.setVisibility(View.GONE);

                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else {
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.VISIBLE);
                        if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) {
                            mLayoutBank.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutBank.setVisibility(View.GONE);
                        }
                        mLayoutReason.setVisibility(View.VISIBLE);

                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                } else {
                    // For other types the state is read from the displayed text's length. Example
                    // with a 20-character reason: collapsed, it shows 15 characters, which is not
                    // more than 15, so a click shows all 20 and "收起". The next click sees 20,
                    // which is more than 15, and cuts the text back to 15.
                    String reason = mTvReason.getText().toString();
                    if (!TextUtils.isEmpty(reason) && reason.length() > 15) {
                        mTvReason.setText(mRetreat.Reason.substring(0, 15));
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else {
                        mTvReason.setText(mRetreat.Reason);
                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                }
                break;
            case R.id.layout_fold_log:
                // Decides by item count. More than one row means the list is expanded, so it
                // collapses to the first log; otherwise all logs are shown. This toggle is visible
                // only when there is more than one log, so RetreatLogs is non-null whenever it can
                // be clicked.
                if (logAdapter.getItemCount() > 1) {
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mTvFoldLog.setText("查看全部");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_down);
                } else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mTvFoldLog.setText("收起");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_up);
                }
                break;
        }
    }

    @Override
    public void retreatDetailSuccess(Retreat retreat) {
        // Only a record with at least one item is accepted and rendered. Anything else shows a
        // no-permission message and closes the screen 3000 ms later, using a Handler on the
        // current thread's looper.
        if (retreat != null && retreat.RetreatItems != null && !retreat.RetreatItems.isEmpty()) {
            mRetreat = retreat;
            initOrderView();
        } else {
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

    /**
     * BaseActivity page-state codes as used here: 3 is empty, 2 is error, 1 is loading and 0 is
     * normal.
     */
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
        showSweetAlertDialog("获取数据中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void addAddressSuccess(String msg) {
        // After an address is added, the list is fetched again. Its callback stores the new list
        // and reopens the picker with it.
        mPresenter.getAddressListData();
    }

    @Override
    public void getAddressListData(List<Address> addresses) {
        // Stores the list for later approvals and opens the picker straight away.
        mAddressList = addresses;
        showSelectAddressDialog();
    }

    @Override
    public void getLogisticListData(List<Logistic> logistics) {
        mLogisticList = logistics;
        // Stores the list and opens a new delivery dialog that uses it.
        showConfirmDeliverDialog();
    }

    @Override
    public void confirmRetreatSuccess(String msg) {
        // Reloads the record so the status and buttons show the new state, then posts
        // RetreatUpdateSuccessEvent on the default EventBus for any subscribers.
        showMessage(msg);
        initData();
        EventBus.getDefault().post(new RetreatUpdateSuccessEvent());
    }

    /**
     * Built on first use and reused afterwards. Its listener reads the mRetreat field when it
     * runs, so it always acts on the record currently stored.
     */
    private SelectAddressDialog selectAddressDialog;

    private void showSelectAddressDialog() {
        if (selectAddressDialog == null) {
            selectAddressDialog = new SelectAddressDialog(mContext, null);
            selectAddressDialog.setOnSelectedListener(new SelectAddressDialog.OnSelectedListener() {
                @Override
                public void onAddAddress(Address address) {
                    if (address != null) {
                        mPresenter.addAddress(address);
                    }
                }

                @Override
                public void onSelectedBack(int position, Address address) {
                    if (address != null) {
                        StringBuilder addrBuilder = new StringBuilder();
                        // Joins the non-empty parts. Example: Province A, City B, Area C, Address
                        // D, Name N and Mobile M give "A B C D,N,M". An empty part drops together
                        // with its separator, so an empty Province with a City present makes the
                        // string start with a space.
                        addrBuilder.append(TextUtils.isEmpty(address.Province) ? "" : address.Province)
                                .append(TextUtils.isEmpty(address.City) ? "" : " " + address.City)
                                .append(TextUtils.isEmpty(address.Area) ? "" : " " + address.Area)
                                .append(TextUtils.isEmpty(address.Address) ? "" : " " + address.Address)
                                .append(TextUtils.isEmpty(address.Name) ? "" : "," + address.Name)
                                .append(TextUtils.isEmpty(address.Mobile) ? "" : "," + address.Mobile);
                        mPresenter.commitAcceptRetreat(mRetreat, addrBuilder.toString());
                    }
                }
            });
        }
        selectAddressDialog.setAddressList(mAddressList);
        selectAddressDialog.show();
    }

    private void showConfirmDeliverDialog() {
        // A new dialog is built on every call. The comment argument of the callback is not passed
        // on, and the keyboard is closed after the send request is made.
        confirmDeliverDialog = new ConfirmDeliverDialog(mContext, 1);
        confirmDeliverDialog.setLogistics(mLogisticList);
        confirmDeliverDialog.setOddNumber(mRetreat.OddNumber);
        confirmDeliverDialog.setOnConfirmListener(new ConfirmDeliverDialog.OnConfirmListener() {
            @Override
            public void onConfirmDeliver(Logistic logistic, String orderNo, String comment) {
                mPresenter.commitRetreatSend(mRetreat, logistic, orderNo);
                KeyBoardUtil.closeKeyboard(confirmDeliverDialog);
            }
        });
        confirmDeliverDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Only passes through to the base class and releases nothing of its own.
        super.onDestroy();
    }
}
