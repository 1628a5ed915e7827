/*
 * Shows one retreat order to the supplier and drives its review workflow through
 * SupplierRetreatDetailPresenter. initIntent reads the order number, initView sets up the toolbar
 * and three lists, and initData asks the presenter for the detail. The presenter answers through
 * the ISupplierRetreatDetailView callbacks; retreatDetailSuccess stores the result in mRetreat and
 * initOrderView renders it. The confirm button's action is chosen from mRetreat.Status and ReType,
 * and some actions first fetch an address or logistics list whose callback then opens the matching
 * dialog. After a successful action confirmRetreatSuccess reloads the detail and posts a
 * RetreatUpdateSuccessEvent on the default EventBus.
 */
package com.example.ecrbtb.mvp.supplier.retreat;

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
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatItemListener;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatItemAdapter;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectAddressDialog;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatLogisticAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.presenter.SupplierRetreatDetailPresenter;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatDetailView;
import com.example.ecrbtb.mvp.supplier.retreat.widget.ConfirmDeliverDialog;
import com.example.ecrbtb.mvp.supplier.retreat.widget.ConfirmReceiveDialog;
import com.example.ecrbtb.mvp.supplier.retreat.widget.SelectBatchDialog;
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
 * Description：退货单详情
 */
public class SupplierRetreatDetailActivity extends BaseActivity implements ISupplierRetreatDetailView {

    /**
     * Assigned by SupplierRetreatDetailActivity$$ViewInjector.inject, which is why they are
     * package-private; they are null before that call and after its reset.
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
     * Comes from the order_num extra and stays null when that extra is absent; it is passed
     * unchanged to the detail request and to the page-visit label.
     */
    private String mOddNumber;
    private SupplierRetreatDetailPresenter mPresenter;
    private OrderRetreatItemAdapter itemAdapter; // 退换货商品列表
    private OrderRetreatLogAdapter logAdapter; // 退货日志操作列表
    private RetreatLogisticAdapter logisticAdapter; // 物流信息列表

    /**
     * Cached address list, filled only by the getAddressListData callback. Later approval clicks
     * reuse it, so it is fetched again only when it is empty or after an address is added.
     */
    private List<Address> mAddressList;
    /**
     * Cached logistics list for the deliver dialog, filled by getLogisticListData.
     */
    private List<Logistic> mLogisticList;
    /**
     * Set only by retreatDetailSuccess; the click branches and dialogs all read it, so it is null
     * until the first load that has items.
     */
    private Retreat mRetreat;

    /**
     * Kept so the dismiss callbacks can close the current dialog. Four of these are rebuilt each
     * time they are shown; selectAddressDialog is created once and reused.
     */
    private CustomInputDescDialog customInputDescDialog;
    private CustomConfirmDialog customConfirmDialog;
    private SelectAddressDialog selectAddressDialog;
    private ConfirmReceiveDialog confirmReceiveDialog;
    private ConfirmDeliverDialog confirmDeliverDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("order_num")) {
            mOddNumber = intent.getStringExtra("order_num");
        }
    }

    /**
     * Builds the parts of the screen that do not depend on data: a toolbar with a back action,
     * plus the product, logistics and log lists. Each list starts empty and is filled later by
     * initOrderView.
     */
    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle(getString(R.string.order_retreat_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // Through these callbacks each product row can open the product page, get its display
        // price from the presenter, and pick a shipping batch.
        itemAdapter = new OrderRetreatItemAdapter(this, R.layout.item_retreat_product, new ArrayList<RetreatItem>());
        itemAdapter.setRetreatItemListener(new IRetreatItemListener() {
            @Override
            public void onStartProductDetail(int fkId, int productId) {
                // GoodsDetailActivity receives only FKFlag, FKId and ProductId through
                // product_data; every other Product field keeps its default.
                Product product = new Product();
                product.FKFlag = 2;
                product.FKId = fkId;
                product.ProductId = productId;
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("product_data", product);
                startActivityWithAnimation(intent);
            }

            @Override
            public String getRetreatItemPrice(RetreatItem item) {
                return mPresenter.getRetreatItemPrice(item);
            }

            @Override
            public void onSelectBatch(final RetreatItem item) {
                SelectBatchDialog dialog = new SelectBatchDialog(mContext, mRetreat, item);
                dialog.setOnConfirmListener(new SelectBatchDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmSelectedBatch(RetreatItem item) {
                        // Redraws the whole list; the item passed to this callback is not used
                        // here.
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        // With nested scrolling off and auto-measure on, the list sizes to its content and takes
        // no part in nested scrolling with a parent. The logistics and log lists below repeat this
        // setup with their own divider size and colour.
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        logisticAdapter = new RetreatLogisticAdapter(this, R.layout.item_retreat_logistic, new ArrayList<>());
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setSmoothScrollbarEnabled(true);
        layoutManager2.setAutoMeasureEnabled(true);
        mRvLogistic.setLayoutManager(layoutManager2);
        mRvLogistic.setHasFixedSize(true);
        mRvLogistic.setNestedScrollingEnabled(false);
        mRvLogistic.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.white)));
        mRvLogistic.setAdapter(logisticAdapter);

        logAdapter = new OrderRetreatLogAdapter(this, R.layout.item_retreat_log, new ArrayList<>());
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(mContext);
        layoutManager3.setSmoothScrollbarEnabled(true);
        layoutManager3.setAutoMeasureEnabled(true);
        mRvRetreatLog.setLayoutManager(layoutManager3);
        mRvRetreatLog.setHasFixedSize(true);
        mRvRetreatLog.setNestedScrollingEnabled(false);
        mRvRetreatLog.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvRetreatLog.setAdapter(logAdapter);

        // Sent before any data loads, so the label carries only the order number; without the
        // extra, string concatenation gives RetreatNum=null.
        postPageVisit("SupplierRetreatDetail", mToolbar.getTitle().toString(), "RetreatNum=" + mOddNumber);
    }

    @Override
    protected void initData() {
        super.initData();
        // confirmRetreatSuccess calls this again, so every successful action re-requests the full
        // detail and initOrderView redraws the page.
        mPresenter.requestRetreatDetailData(mOddNumber);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Stored in a field of the concrete type, which the click handlers and callbacks use for
        // every request and commit call.
        mPresenter = new SupplierRetreatDetailPresenter(this);
        return mPresenter;
    }

    /**
     * Handles clicks for the four views wired by the injector, switching on the view id. Every
     * branch except cancel reads mRetreat directly, so they depend on the detail having loaded.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Status 0: approval needs an address first. With no cached list the presenter
                // fetches one and getAddressListData opens the dialog; otherwise the dialog opens
                // at once. The approval itself is sent from the dialog's selection callback.
                if (mRetreat.Status == 0) {// 待审核，确认审核该退货单
                    // 审核通过时先选择收货地址
                    if (mAddressList == null || mAddressList.isEmpty()) {
                        mPresenter.getAddressListData();
                    } else {
                        showSelectAddressDialog();
                    }
                } else if (mRetreat.Status == 20) {// 待收货，确认该退货单已收货
                    // Status 20: with no storages a plain yes/no dialog confirms receipt;
                    // otherwise the user first picks a warehouse. Both paths end in
                    // commitRetreatReceived.
                    if (mRetreat.ToStorage == null || mRetreat.ToStorage.isEmpty()) {
                        showCustomConfirmDialog();
                    } else {
                        showConfirmReceiveDialog();
                    }
                } else if (mRetreat.Status == 30) {// 确认退款或确认发货
                    if (mRetreat.ReType == 1) {// 退货
                        // A new input dialog each time; the text the user enters becomes the
                        // remark passed to commitRetreatRefund.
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
                    } else {// 补货
                        // Replenishment cannot ship until the item adapter reports that a batch is
                        // selected; otherwise the click stops here with a message.
                        if (!itemAdapter.isSelectedBatch()) {
                            showMessage("请先选择发货批次号");
                            return;
                        }
                        // confirmDeliverDialog stays null until a deliver dialog is first shown,
                        // so the first click always fetches logistics and the getLogisticListData
                        // callback opens the dialog. Later clicks reuse the cached list unless it
                        // came back empty.
                        if (confirmDeliverDialog == null || mLogisticList == null || mLogisticList.isEmpty()) {
                            mPresenter.getLogisticListData();
                        } else {
                            showConfirmDeliverDialog();
                        }
                    }
                }
                break;
            case R.id.btn_cancel: // 拒绝申请
                // The entered text is sent to commitRejectRetreat as the rejection reason;
                // mRetreat is read when the dialog is confirmed, not when it opens.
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
                // For ReType 1 the fold shows or hides the refund rows as a group, using
                // mLayoutReason's visibility as the expanded flag. Expanded shows the type and
                // reason rows, and the bank rows under the same RefundType 1 and positive Amount
                // rule that initOrderView uses; collapsed keeps only the amount row.
                if (mRetreat.ReType == 1) {// 展开退款信息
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
                } else {// 展开原因
                    // For other types the shown reason text is itself the flag. Example: a
                    // 20-character Reason appears as 15 characters after load. On a click the
                    // shown text has length 15, which is not over 15, so the full 20 appear; the
                    // next click sees 20 and cuts it back to 15.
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
            case R.id.layout_fold_log:// 退货日志操作的展开/收起
                // Uses the adapter's row count as the state. With 3 logs, initOrderView shows 1; a
                // click sees 1 row and shows all 3; the next click sees 3 and cuts back to the
                // first. The fold row is shown only when there are at least two logs.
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
            default:
                break;
        }
    }

    @Override
    public void retreatDetailSuccess(Retreat response) {
        // A null detail, or one with no items, is treated as no permission: a message appears and
        // the screen closes after 3000 ms, while mRetreat keeps its previous value.
        if (response == null || response.RetreatItems == null || response.RetreatItems.isEmpty()) {
            showMessage("您没有权限查看此订单信息！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
        } else {
            mRetreat = response;
            initOrderView();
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
     * These four methods map the view contract onto BaseActivity's numbered page states: 0 normal,
     * 1 loading, 2 error, 3 empty.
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
    public void showMessage(String message) {
        showToast(message);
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
     * Null-checked because the field stays null until that dialog is first shown; only the latest
     * instance is closed.
     */
    @Override
    public void dismissReceiveDialog() {
        if (confirmReceiveDialog != null) {
            confirmReceiveDialog.dismiss();
        }
    }

    @Override
    public void dismissDeliverDialog() {
        if (confirmDeliverDialog != null) {
            confirmDeliverDialog.dismiss();
        }
    }

    /**
     * Fetches the list again; its callback reopens the reused address dialog with the new entry
     * included.
     */
    @Override
    public void addAddressSuccess(String msg) {
        mPresenter.getAddressListData();
    }

    /**
     * Stores the list for later clicks and opens the address dialog.
     */
    @Override
    public void getAddressListData(List<Address> response) {
        mAddressList = response;
        showSelectAddressDialog();
    }

    /**
     * Stores the list and opens a new deliver dialog, which also makes confirmDeliverDialog
     * non-null for the check in onClick.
     */
    @Override
    public void getLogisticListData(List<Logistic> response) {
        mLogisticList = response;
        showConfirmDeliverDialog();
    }

    /**
     * Reloads the detail so the status, rows and buttons reflect the new state, then posts
     * RetreatUpdateSuccessEvent on the default EventBus for any subscriber.
     */
    @Override
    public void confirmRetreatSuccess(String msg) {
        showMessage(msg);
        initData();
        RetreatUpdateSuccessEvent event = new RetreatUpdateSuccessEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 初始化退货单详情信息
     */
    private void initOrderView() {
        // Renders every part of mRetreat each time it runs and resets visibilities, so a reload
        // after a status change redraws the same views. Type is put in front of the number,
        // quantity and reason labels.
        if (mRetreat != null) {
            // 退货单状态
            mTvRetreatStatus.setText(mRetreat.RetreatStatus);
            // 基础信息
            mTvTitleNo.setText(mRetreat.Type + "单号：");
            mTvRetreatNo.setText(mRetreat.OddNumber);
            mTvApplyTime.setText(mRetreat.AddTime);
            mTvTitleQuantity.setText(mRetreat.Type + "数量：");
            mTvQuantity.setText(MoneyUtil.convertQuantityFormat(mRetreat.Quantity));
            mTvTitleReason.setText(mRetreat.Type + "原因：");

            // 银行卡信息
            if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) {
                // The bank texts are filled here, but both branches below hide mLayoutBank again,
                // so after a load it is always hidden and only the info fold in onClick shows it.
                mTvBankName.setText(mRetreat.BankName);
                mTvAccountName.setText(mRetreat.AccountName);
                mTvAccountNo.setText(mRetreat.Account);
                mLayoutBank.setVisibility(View.VISIBLE);
            } else {
                mLayoutBank.setVisibility(View.GONE);
            }
            if (mRetreat.ReType == 1) {// 退货的状态，展示退款金额、类型、原因等信息
                // ReType 1 starts collapsed: only the amount row and the fold row are visible, and
                // the fold reveals the rest.
                mTvRefundAmount.setText(mPresenter.getRefundAmount(mRetreat));
                mTvReason.setText(mRetreat.Reason);
                // A RefundType other than 0, 1 or 3 leaves mTvRefundType with whatever text it
                // already had.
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
                    default:
                        break;
                }
                mLayoutRefundAmount.setVisibility(View.VISIBLE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.GONE);
                mLayoutFoldInfo.setVisibility(View.VISIBLE);
            } else {
                // A reason longer than 15 characters starts cut to its first 15 with the fold row
                // shown; a shorter one is shown whole and the fold row is hidden.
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
            // 隐藏卖家信息
            mLayoutSeller.setVisibility(View.GONE);

            // 加载商品信息列表
            itemAdapter.setRetreat(mRetreat);
            // RetreatItems is non-empty whenever this runs, because retreatDetailSuccess checks it
            // before calling initOrderView.
            if (mRetreat.RetreatItems != null && !mRetreat.RetreatItems.isEmpty()) {
                itemAdapter.setNewData(mRetreat.RetreatItems);
            }

            // 物流信息
            if (mRetreat.Status >= 10 && mRetreat.RetreatLogistics != null && !mRetreat.RetreatLogistics.isEmpty()) {
                // Logistics appear only from Status 10 upward and only when there are entries; the
                // adapter gets the Status before the data.
                logisticAdapter.setRetreatStatus(mRetreat.Status);
                logisticAdapter.setNewData(mRetreat.RetreatLogistics);
                mLayoutLogistic.setVisibility(View.VISIBLE);
            } else {
                mLayoutLogistic.setVisibility(View.GONE);
            }
            // 日志操作
            if (mRetreat.RetreatLogs != null && !mRetreat.RetreatLogs.isEmpty()) {
                mLayoutLogs.setVisibility(View.VISIBLE);
                // More than one log starts folded to the first entry, and the log toggle in
                // onClick relies on that starting state.
                if (mRetreat.RetreatLogs.size() > 1) {
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mLayoutFoldLog.setVisibility(View.VISIBLE);
                } else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mLayoutFoldLog.setVisibility(View.GONE);
                }
            } else {
                mLayoutLogs.setVisibility(View.GONE);
            }

            // 按钮操作 只有待审核订单才有拒绝按钮
            if ((mRetreat.Status == 0)) {
                // Only this Status 0 branch changes mBtnCancel; the reject label reuses Type.
                mBtnConfirm.setText("审核通过");
                mBtnCancel.setText("拒绝" + mRetreat.Type);
                mBtnCancel.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else if (mRetreat.Status == 20) {
                mBtnConfirm.setText("确认收货");
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else if (mRetreat.Status == 30) {// 退货时 ReceiveFKId 与 toFKId 相同才有按钮
                if (mRetreat.ReType == 1) {// 退货
                    if (mRetreat.ReceiveFKId == mRetreat.toFKId) {
                        mBtnConfirm.setText("确认退款");
                        mLayoutBottomBtn.setVisibility(View.VISIBLE);
                    } else {
                        mBtnConfirm.setVisibility(View.GONE);
                        mLayoutBottomBtn.setVisibility(View.GONE);
                    }
                } else {// 补货
                    mBtnConfirm.setText("确认发货");
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
            } else {
                // Any Status other than 0, 20 and 30 gets no action bar.
                mLayoutBottomBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 选择收货地址后确认审核
     */
    private void showSelectAddressDialog() {
        // Created once and reused. The listener reads the mRetreat field when it is called, so it
        // uses the latest loaded detail.
        if (selectAddressDialog == null) {
            selectAddressDialog = new SelectAddressDialog(mContext, null);
            selectAddressDialog.setOnSelectedListener(new SelectAddressDialog.OnSelectedListener() {
                @Override
                public void onAddAddress(Address address) {
                    // Sends the new address to the presenter; addAddressSuccess then fetches the
                    // list again and this dialog is shown once more.
                    if (address != null) {
                        mPresenter.addAddress(address);
                    }
                }

                @Override
                public void onSelectedBack(int position, Address address) {
                    if (address != null) {
                        StringBuilder builder = new StringBuilder();
                        // Joins the non-empty parts, with spaces between region parts and commas
                        // before name and mobile. Example: Province P, City C, empty Area, Address
                        // A, Name N and Mobile M give "P C A,N,M"; an empty Province makes the
                        // result start with a space.
                        builder.append(TextUtils.isEmpty(address.Province) ? "" : address.Province)
                                .append(TextUtils.isEmpty(address.City) ? "" : " " + address.City)
                                .append(TextUtils.isEmpty(address.Area) ? "" : " " + address.Area)
                                .append(TextUtils.isEmpty(address.Address) ? "" : " " + address.Address)
                                .append(TextUtils.isEmpty(address.Name) ? "" : "," + address.Name)
                                .append(TextUtils.isEmpty(address.Mobile) ? "" : "," + address.Mobile);
                        mPresenter.commitAcceptRetreat(mRetreat, builder.toString());
                    }
                }
            });
        }
        // Set on every show, so a list fetched again after adding an address replaces the old one.
        selectAddressDialog.setAddressList(mAddressList);
        selectAddressDialog.show();
    }

    /**
     * 确认收货警告框
     */
    private void showCustomConfirmDialog() {
        // Used when the retreat has no storages to pick from; cancelling does nothing.
        customConfirmDialog = new CustomConfirmDialog(mContext, "是确认收货吗？");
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

    /**
     * 选择收货仓库
     */
    private void showConfirmReceiveDialog() {
        confirmReceiveDialog = new ConfirmReceiveDialog(mContext);
        confirmReceiveDialog.setStorages(mRetreat.ToStorage);
        confirmReceiveDialog.setOnConfirmListener(new ConfirmReceiveDialog.OnConfirmListener() {
            @Override
            public void onConfirmReceive(OrderDepot depot) {
                if (depot != null) {
                    // A null depot leaves depotId unchanged, and the receipt is still committed.
                    mRetreat.depotId = depot.Id;
                }
                mPresenter.commitRetreatReceived(mRetreat);
            }
        });
        confirmReceiveDialog.show();
    }

    /**
     * 确认发货对话框
     */
    private void showConfirmDeliverDialog() {
        // A new dialog each time, filled from the retreat's storages, the cached logistics list
        // and the order number.
        confirmDeliverDialog = new ConfirmDeliverDialog(mContext, 1);
        confirmDeliverDialog.setStorages(mRetreat.ToStorage);
        confirmDeliverDialog.setLogistics(mLogisticList);
        // onClick opens this dialog only for orders that are not ReType 1, so addresses are always
        // passed there; mAddressList is whatever the approval step cached, or null.
        if (mRetreat.ReType != 1) {
            confirmDeliverDialog.setAddressList(mAddressList);
        }
        confirmDeliverDialog.setOddNumber(mRetreat.OddNumber);
        confirmDeliverDialog.setOnConfirmListener(new ConfirmDeliverDialog.OnConfirmListener() {
            @Override
            public void onConfirmDeliver(OrderDepot depot, Logistic logistic, String logisticNo, String remark) {
                mPresenter.commitRetreatSend(depot, mRetreat, logistic, logisticNo, remark);
                // Closes the soft keyboard after the logistics choice, number and remark are
                // passed to the presenter; the dialog stays open here, and dismissDeliverDialog is
                // the view method that closes it.
                KeyBoardUtil.closeKeyboard(confirmDeliverDialog);
            }
        });
        confirmDeliverDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
