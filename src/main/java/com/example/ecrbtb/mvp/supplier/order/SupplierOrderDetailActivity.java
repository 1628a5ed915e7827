/*
 * Shows one supplier order's detail and the actions allowed on it. The order number comes from the
 * launching intent, and initData asks the presenter for the detail. orderDetailSuccess stores the
 * returned OrderInfo, fills the status, address and product views, and builds the order and
 * invoice tabs once. It then shows only the action buttons that the order's codes and the user's
 * authority allow. Each button opens another screen, opens a dialog whose confirmation calls the
 * presenter, or calls the presenter directly, and the presenter's success callbacks reload the
 * detail so the buttons match the new state. Voucher upload passes through an EventBus event, the
 * image picker's activity result and the presenter, with credentials kept between those steps.
 */
package com.example.ecrbtb.mvp.supplier.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.event.UploadVoucherEvent;
import com.example.ecrbtb.event.UploadVoucherSuccessEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IOrderItemListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.InvoicePagerAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderItemAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.widget.AdjustPriceDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.AuditCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderCancelDialog;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.order.adapter.SupplierOrderPagerAdapter;
import com.example.ecrbtb.mvp.supplier.order.presenter.SupplierOrderDetailPresenter;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierOrderDetailView;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SupplierOrderDetailActivity extends PermissionsActivity implements ISupplierOrderDetailView {

    /**
     * Request code for the camera and storage permission check in the voucher flow.
     * IMAGE_REQUST_CODE below is the code the image picker returns with to onActivityResult.
     */
    private static final int REQUECT_CODE_CAMERA = 0x0001;
    private static final int IMAGE_REQUST_CODE = 0x0002;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.layout_pay_status)
    LinearLayout mLayoutPayStatus;
    @InjectView(R.id.tv_payables)
    TextView mTvOrderPayables;
    @InjectView(R.id.layout_order_status)
    LinearLayout mLayoutOrderStatus;
    @InjectView(R.id.tv_status)
    TextView mTvOrderStatus;
    @InjectView(R.id.tv_cancelreason)
    TextView mTvCancelReason;
    @InjectView(R.id.tv_selfExtraction)
    TextView mTvSelfExtraction;
    @InjectView(R.id.layout_address)
    LinearLayout mLayoutAddressee;
    @InjectView(R.id.tv_recipient)
    TextView mTvRecipient;
    @InjectView(R.id.tv_phone)
    TextView mTvPhone;
    @InjectView(R.id.tv_addressee)
    TextView mTvAddressee;
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;
    @InjectView(R.id.order_layout)
    LinearLayout mLayoutOrder;
    @InjectView(R.id.invoice_layout)
    LinearLayout mLayoutInvoice;
    @InjectView(R.id.order_tab)
    TabLayout mTabOrder;
    @InjectView(R.id.order_viewpager)
    CustomViewPager mViewPagerOrder;
    @InjectView(R.id.invoice_tab)
    TabLayout mTabInvoice;
    @InjectView(R.id.invoice_viewpager)
    CustomViewPager mViewPagerInvoice;
    @InjectView(R.id.layout_bottom_btn)
    RelativeLayout mLayoutBottomBtn;
    @InjectView(R.id.btn_confirm_deliver)
    Button mBtnConfirmDeliver;
    @InjectView(R.id.btn_cancel_order)
    Button mBtnCancelOrder;
    @InjectView(R.id.btn_adjust_price)
    Button mBtnAdjustPrice;
    @InjectView(R.id.btn_cashier)
    Button mBtnCashier;
    @InjectView(R.id.btn_receiving)
    Button mBtnReceiving;
    @InjectView(R.id.btn_account)
    Button mBtnAccount;
    @InjectView(R.id.btn_audit_cancel)
    Button mBtnAuditCancel;


    /**
     * Filled from the intent's extractToken extra when present; otherwise it stays empty.
     */
    private String extractToken = "";

    /**
     * Latest detail from the presenter. It is null until the first response arrives, which is why
     * every call that needs the order id falls back to 0.
     */
    private OrderInfo mOrderInfo;
    private OrderItemAdapter itemAdapter;
    private InvoicePagerAdapter invoicePagerAdapter;
    private SupplierOrderPagerAdapter orderPagerAdapter;
    private SupplierOrderDetailPresenter mPresenter;
    /**
     * Starts as the intent's order number and is replaced by OddNumber from each loaded detail.
     * Reloads and the confirm-receive action both use it.
     */
    private String mOrderNum = "";
    /**
     * Set when the cashier page is opened, so the next onResume reloads the detail once and shows
     * any payment made there.
     */
    private boolean mIsUpdate = false;
    /**
     * Image credentials returned by uploadImageSuccess. They are kept until the voucher upload
     * succeeds, so a repeated UploadVoucherEvent resubmits them instead of opening the picker.
     */
    private String credentials;
    private ImageConfig imageConfig;

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("order_num")) {
            mOrderNum = intent.getStringExtra("order_num");
        }
        if (intent.hasExtra("extractToken")) {
            extractToken = intent.getStringExtra("extractToken");
        }
    }

    @Override
    protected void initView(ViewDataBinding vdb) {
        mToolbar.setTitle(getString(R.string.order_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // The adapter starts with an empty list and receives the order's items in
        // orderDetailSuccess.
        itemAdapter = new OrderItemAdapter(this, R.layout.item_saleorder_content, new ArrayList<OrderItem>());
        itemAdapter.setOrderItemListener(new IOrderItemListener() {
            @Override
            public void onStartProductDetail(OrderItem orderItem) {
                // Copies the fields the goods detail screen needs from the order line into a
                // Product, which is passed as the product_data extra.
                Product product = new Product();
                product.FKFlag = orderItem.FKFlag;
                product.FKId = orderItem.FKId;
                product.ProductId = orderItem.ProductId;
                product.GoodsId = orderItem.GoodsId;
                product.BarCode = orderItem.BarCode;
                product.SpecValue = orderItem.SpecValue;
                product.ProductName = orderItem.ProductName;
                product.DefaultPic = orderItem.DefaultPic;
                product.Price = orderItem.Price;
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("product_data", product);
                startActivityWithAnimation(intent);
            }

            @Override
            public String getOrderItemPrice(OrderItem orderItem) {
                // The price text for each line comes from the presenter, so the adapter holds no
                // pricing rules.
                return mPresenter.getOrderItemPrice(orderItem);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        // With nested scrolling off and the layout manager auto-measuring, the list is laid out at
        // its full content height instead of scrolling on its own.
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        // Reports the page visit with the order number from the intent, since the detail has not
        // loaded yet.
        postPageVisit("SupplierOrderDetail", mToolbar.getTitle().toString(), "OrderNum=" + mOrderNum);
    }

    /**
     * Needs mOrderInfo to be set. It is called from orderDetailSuccess only after the null check,
     * and only while orderPagerAdapter is null, so the tabs are built once per activity.
     */
    private void initOrderTab() {
        // Example: Proprietor 3 with IsAlone 0 is a single order and gets one order tab and no
        // invoice section. IsAlone 1, or any other Proprietor, gets three order tabs and three
        // invoice tabs.
        boolean isSingleOrder = mOrderInfo.Proprietor == 3 && mOrderInfo.IsAlone != 1;

        // The tabs added here set the count that setOffscreenPageLimit reads below.
        // setupWithViewPager later rebuilds the tab strip from the adapter's pages.
        mTabOrder.addTab(mTabOrder.newTab());
        mViewPagerOrder.setAdapter(orderPagerAdapter = new SupplierOrderPagerAdapter(getSupportFragmentManager(), isSingleOrder));

        if (!isSingleOrder) {
            mTabOrder.addTab(mTabOrder.newTab());
            mTabOrder.addTab(mTabOrder.newTab());

            mTabInvoice.addTab(mTabInvoice.newTab());
            mTabInvoice.addTab(mTabInvoice.newTab());
            mTabInvoice.addTab(mTabInvoice.newTab());
            mViewPagerInvoice.setAdapter(invoicePagerAdapter = new InvoicePagerAdapter(getSupportFragmentManager()));
            // Keeping as many pages alive as there are tabs means switching tabs never recreates a
            // page.
            mViewPagerInvoice.setOffscreenPageLimit(mTabInvoice.getTabCount());
            mViewPagerInvoice.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Requests a new layout pass after each page change so the custom pager can
                    // measure again for the page now shown.
                    mViewPagerInvoice.requestLayout();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mTabInvoice.setupWithViewPager(mViewPagerInvoice);
        }
        mLayoutInvoice.setVisibility(isSingleOrder ? View.GONE : View.VISIBLE);

        mViewPagerOrder.setOffscreenPageLimit(mTabOrder.getTabCount());
        mViewPagerOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewPagerOrder.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabOrder.setupWithViewPager(mViewPagerOrder);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load happens here. Later loads come from onResume, the action callbacks and
        // OrderUpdateSuccessEvent, all through requestDetailData.
        requestDetailData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one return from the cashier page triggers
        // exactly one reload.
        if (mIsUpdate) {
            mIsUpdate = false;
            requestDetailData();

        }
    }

    private void requestDetailData() {
        mPresenter.requestOrderDetailData(mOrderNum);
    }

    /**
     * Returns null before the detail has loaded. Otherwise it copies the id, owner, number,
     * payment and status fields used by the delivery screen and the cashier signature.
     */
    private Order getOrderByInfo() {
        Order order = null;
        if (mOrderInfo != null) {
            order = new Order();
            order.Id = mOrderInfo.Id;
            order.FKId = mOrderInfo.FKId;
            order.FKFlag = mOrderInfo.FKFlag;
            order.Proprietor = mOrderInfo.Proprietor;
            order.ProprietorId = mOrderInfo.ProprietorId;
            order.OddNumber = mOrderInfo.OddNumber;
            order.UserId = mOrderInfo.UserId;
            order.PayTypeId = mOrderInfo.PayTypeId;
            order.Payables = mOrderInfo.Payables;
            order.PayStatus = mOrderInfo.PayStatus;
            order.Status = mOrderInfo.Status;
        }
        return order;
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
        mPresenter = new SupplierOrderDetailPresenter(this);
        return mPresenter;
    }

    @Override
    public void orderDetailSuccess(OrderInfo orderInfo) {
        // A null detail is treated as no access: a message is shown and the screen closes after a
        // delay.
        mOrderInfo = orderInfo;

        if (mOrderInfo != null) {
            // Every status panel and button is hidden first. On a reload, only what the new codes
            // allow is shown again, and nothing is left over from the previous state.
            mLayoutOrderStatus.setVisibility(View.GONE);
            mLayoutPayStatus.setVisibility(View.GONE);
            mBtnConfirmDeliver.setVisibility(View.GONE);
            mBtnCancelOrder.setVisibility(View.GONE);
            mBtnAdjustPrice.setVisibility(View.GONE);
            mBtnCashier.setVisibility(View.GONE);
            mBtnReceiving.setVisibility(View.GONE);
            mBtnAccount.setVisibility(View.GONE);
            mBtnAuditCancel.setVisibility(View.GONE);
            mLayoutBottomBtn.setVisibility(View.GONE);

            mOrderNum = mOrderInfo.OddNumber;

            // The unpaid-amount panel takes priority over the status label. It needs PayStatus 0
            // or 3, a PayTypeId above 1, and a Status above 0 other than 8. Example: Status 5,
            // PayStatus 0, PayTypeId 2, Payables 100 and PaidMoney 30 show the remaining 70
            // instead of the Status 5 label.
            if (((mOrderInfo.PayStatus == 0 || mOrderInfo.PayStatus == 3)
                    && (mOrderInfo.PayTypeId > 1)
                    && mOrderInfo.Status != 8) && mOrderInfo.Status > 0) {
                mTvOrderPayables.setText("还需支付" + "\u00a5" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Payables - mOrderInfo.PaidMoney));
                mLayoutPayStatus.setVisibility(View.VISIBLE);
                mLayoutOrderStatus.setVisibility(View.GONE);
            } else if (mOrderInfo.Status == 0) {
                mTvOrderStatus.setText("待提交");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 3) {
                mTvOrderStatus.setText("待确认");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 4 && (mOrderInfo.PayStatus == 1 || mOrderInfo.PayTypeId == 1)) {
                mTvOrderStatus.setText("待打印");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 5 && (mOrderInfo.PayStatus == 1 || mOrderInfo.PayTypeId == 1)) {
                mTvOrderStatus.setText("待发货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 6) {
                mTvOrderStatus.setText("待收货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 7) {
                mTvOrderStatus.setText("已完成");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 8) {
                mTvOrderStatus.setText("已作废");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.Status == 10) {
                mTvOrderStatus.setText("部分发货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else {
                mLayoutOrderStatus.setVisibility(View.GONE);
            }

            mTvCancelReason.setText(mOrderInfo.CancelReason);
            // The reason text is set every time but shown only when CancelStatus is 0 and the text
            // is not empty.
            mTvCancelReason.setVisibility((mOrderInfo.CancelStatus == 0 && !StringUtils.isEmpty(mOrderInfo.CancelReason)) ? View.VISIBLE : View.GONE);

            // A null or empty item list leaves the adapter's previous items in place on a reload.
            if (mOrderInfo.items != null && !mOrderInfo.items.isEmpty()) {
                itemAdapter.setNewData(mOrderInfo.items);
            }

            if (orderPagerAdapter == null) initOrderTab();

            // The address block needs IsDelivery 1 plus a non-empty name and phone. Every other
            // case shows the self-extraction text instead.
            if (mOrderInfo.IsDelivery == 1) {
                if (!StringUtils.isEmpty(mOrderInfo.RealName) && !StringUtils.isEmpty(mOrderInfo.Mobile)) {
                    mTvSelfExtraction.setVisibility(View.GONE);
                    mLayoutAddressee.setVisibility(View.VISIBLE);

                    mTvRecipient.setText(mOrderInfo.RealName);
                    mTvPhone.setText(mOrderInfo.Mobile);
                    mTvAddressee.setText(mOrderInfo.Province + mOrderInfo.City + mOrderInfo.Area + mOrderInfo.Address);
                } else {
                    mTvSelfExtraction.setVisibility(View.VISIBLE);
                    mLayoutAddressee.setVisibility(View.GONE);
                }
            } else {
                mTvSelfExtraction.setVisibility(View.VISIBLE);
                mLayoutAddressee.setVisibility(View.GONE);
            }

            // Action buttons appear only when IsAlone is 1; any other value leaves them and the
            // bottom bar hidden. Each check below is independent, so several buttons can show at
            // once, and each one that passes also shows the bottom bar.
            if (mOrderInfo.IsAlone == 1) {
                // Confirm delivery needs Status 4, 5 or 10, a PayStatus of 1 or a PayTypeId of 1,
                // a CancelStatus other than 0, and the 256 authority from the presenter.
                if ((mOrderInfo.Status == 4 || mOrderInfo.Status == 5 || mOrderInfo.Status == 10) && (mOrderInfo.PayStatus == 1 || mOrderInfo.PayTypeId == 1)
                        && mOrderInfo.CancelStatus != 0 && mPresenter.checkAuthority("订单处理", "256")) {
                    mBtnConfirmDeliver.setVisibility(View.VISIBLE);
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
                // Cancel shows for any order with PayStatus 0 up to Status 5. Price adjustment
                // also needs OrderTypeId 0.
                if (mOrderInfo.Status <= 5 && mOrderInfo.PayStatus == 0) {
                    mBtnCancelOrder.setVisibility(View.VISIBLE);
                    if (mOrderInfo.OrderTypeId == 0) {
                        mBtnAdjustPrice.setVisibility(View.VISIBLE);
                    }
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }

                // Cashier needs PayStatus 0, a PayTypeId other than 3, Status 4 to 7, a positive
                // Payables and the 1024 authority. For example, Status 8 or Payables 0 keeps it
                // hidden.
                if (mOrderInfo.PayStatus == 0 && mOrderInfo.PayTypeId != 3 && mOrderInfo.Status > 3
                        && mOrderInfo.Status < 8
                        && mOrderInfo.Payables > 0
                        && mPresenter.checkAuthority("订单处理", "1024")) {
                    mBtnCashier.setVisibility(View.VISIBLE);
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
                if (mOrderInfo.Status == 6) {
                    mBtnReceiving.setVisibility(View.VISIBLE);
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }

                // Account confirmation shows for Proprietor 2 with PayStatus 2.
                if (mOrderInfo.Proprietor == 2 && mOrderInfo.IsAlone == 1
                        && mOrderInfo.PayStatus == 2) {
                    mBtnAccount.setVisibility(View.VISIBLE);
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }

                // A CancelStatus of 0 offers the audit button. That is also the case in which
                // confirm delivery is withheld.
                if (mOrderInfo.CancelStatus == 0) {
                    mBtnAuditCancel.setVisibility(View.VISIBLE);
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
            }

            // invoicePagerAdapter is null for single orders. The tabs are built on the first detail;
            // later ones reload the pages already shown.
            if (orderPagerAdapter != null) {
                orderPagerAdapter.setOrderId(mOrderInfo.Id);
            }

            if (invoicePagerAdapter != null) {
                invoicePagerAdapter.setOrderId(mOrderInfo.Id);
            }

            // Posted sticky: the order-info page, created after this, still receives it.
            EventBus.getDefault().postSticky(mOrderInfo);
        } else {
            showMessage("您没有权限查看此订单信息！");
            // The close is delayed by 3000 ms so the message can be read first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
        }
    }

    /**
     * With no stored credentials, this asks for camera and storage access and then opens a
     * single-select picker with a camera option. If access is denied, nothing happens. With stored
     * credentials, it submits them as the voucher again without picking.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onReceiveMessage(UploadVoucherEvent event) {
        if (StringUtils.isEmpty(credentials)) {
            checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                @Override
                public void onSuccessful(int[] grantResults) {
                    imageConfig = new ImageConfig.Builder(new GlideLoader())
                            .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                            .titleBgColor(getResources().getColor(R.color.colorPrimary))
                            .titleSubmitTextColor(getResources().getColor(R.color.white))
                            .titleTextColor(getResources().getColor(R.color.white))
                            .singleSelect()
                            .showCamera()
                            .requestCode(IMAGE_REQUST_CODE)
                            .build();

                    // The chosen image comes back to onActivityResult with IMAGE_REQUST_CODE.
                    ImageSelector.open(SupplierOrderDetailActivity.this, imageConfig);
                }

                @Override
                public void onFailure() {

                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            // Resends the stored credentials; the order id falls back to 0 when no detail has
            // loaded.
            mPresenter.uploadVoucher(mOrderInfo != null ? mOrderInfo.Id : 0, credentials);
        }
    }

    @Override
    public Context getOrderDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // Shows the no-network toast, then switches the page to its error state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // showPageState takes 0 for normal, 1 for loading, 2 for error and 3 for empty, as these
        // four methods map them.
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
    public void cancelOrderSuccess() {
        // Each action callback reloads the detail, which rebuilds the status text and the button
        // set for the order's new codes.
        showToast("订单取消成功");
        requestDetailData();
    }

    @Override
    public void adjustInitSuccess(OrderAdjust orderAdjust) {
        // A null adjustment opens no dialog. The submit goes back through the presenter and ends
        // in adjustOrderSuccess.
        if (orderAdjust != null) {
            AdjustPriceDialog dialog = new AdjustPriceDialog(mContext, null);
            dialog.setOrderAdjust(orderAdjust);
            dialog.setOnConfirmListener(new AdjustPriceDialog.OnConfirmListener() {
                @Override
                public void onConfirmAdjust(OrderAdjust orderAdjustSubmit, String imeis, String reason) {
                    mPresenter.adjustOrder(orderAdjustSubmit, imeis, reason);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void adjustOrderSuccess() {
        showToast("调价成功");
        requestDetailData();
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("收货成功");
        requestDetailData();
    }

    @Override
    public void confirmAccountSuccess() {
        showToast("入账成功");
        requestDetailData();
    }

    @Override
    public void auditCancelSuccess() {
        showToast("订单取消审核成功");
        requestDetailData();
    }

    @Override
    public void uploadImageSuccess(String credentials) {
        // Empty credentials are ignored. Otherwise they are stored before the voucher upload, so a
        // later UploadVoucherEvent can resend them without picking an image again.
        if (!StringUtils.isEmpty(credentials)) {
            this.credentials = credentials;
            mPresenter.uploadVoucher(mOrderInfo != null ? mOrderInfo.Id : 0, credentials);
        }
    }

    @Override
    public void uploadVoucherSuccess(String message) {
        // The event is posted before credentials is cleared; clearing first would post null. Once
        // cleared, the next UploadVoucherEvent opens the picker again.
        EventBus.getDefault().post(new UploadVoucherSuccessEvent(credentials));
        credentials = null;
    }

    @OnClick({R.id.btn_confirm_deliver, R.id.btn_cancel_order, R.id.btn_adjust_price,
            R.id.btn_cashier, R.id.btn_receiving, R.id.btn_account, R.id.btn_audit_cancel})
    public void onClick(View v) {
        // The buttons are visible only after a detail has loaded, but each presenter call still
        // falls back to order id 0 if mOrderInfo is null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_confirm_deliver:
                intent = new Intent(mContext, SupplierDeliveryActivity.class);
                // The delivery screen receives an Order built from the current detail.
                intent.putExtra("order_data", getOrderByInfo());
                startActivityWithAnimation(intent);
                break;
            case R.id.btn_cancel_order:
                OrderCancelDialog dialog = new OrderCancelDialog(mContext, null);
                dialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmCancel(String reason1, String reason2) {
                        mPresenter.cancelOrder(mOrderInfo != null ? mOrderInfo.Id : 0, reason1, reason2);
                    }
                });
                dialog.show();
                break;
            case R.id.btn_adjust_price:
                mPresenter.getAdjustInitData(mOrderInfo != null ? mOrderInfo.Id : 0);
                break;
            case R.id.btn_cashier:
                // Opens the cashier page with the presenter's signed string for the current order,
                // and flags a reload for when this screen resumes.
                startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mPresenter.getOrderSignStr(getOrderByInfo()));
                mIsUpdate = true;
                break;
            case R.id.btn_receiving:
                // Confirming receipt is keyed by order number, not by id.
                mPresenter.confirmReceive(mOrderNum);
                break;
            case R.id.btn_account:
                // Confirming that payment was received asks for confirmation first; cancelling
                // does nothing.
                final CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "您确定订单款项已入账吗?");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mPresenter.confirmAccount(mOrderInfo != null ? mOrderInfo.Id : 0);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.show();
                break;
            case R.id.btn_audit_cancel:
                AuditCancelDialog cancelDialog = new AuditCancelDialog(mContext, null);
                cancelDialog.setOnConfirmListener(new AuditCancelDialog.OnConfirmListener() {
                    @Override
                    public void onauditCancel(final boolean isPassed, final String opinion) {
                        // The audit choice is confirmed in a second dialog whose text depends on
                        // isPassed. Only that confirmation sends isPassed and the opinion to the
                        // presenter.
                        CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "您确定" + (isPassed ? "同意" : "拒绝") + "取消此订单吗？");
                        confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                            @Override
                            public void onConfirm() {
                                mPresenter.auditCancel(mOrderInfo != null ? mOrderInfo.Id : 0, isPassed, opinion);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        confirmDialog.show();
                    }
                });
                cancelDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_REQUST_CODE:
                // Only the first selected path is uploaded, since the picker was built for single
                // select. A cancelled pick or an empty result uploads nothing.
                if (resultCode == RESULT_OK && data != null) {
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    if (pathList != null && pathList.size() > 0) {
                        mPresenter.uploadImage(pathList.get(0));
                    }
                }
                break;
        }
    }

    @Subscribe
    public void onReceiveMessage(OrderUpdateSuccessEvent event) {
        // An order update from another screen reloads this detail.
        requestDetailData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the sticky OrderInfo posted in orderDetailSuccess, so a later subscriber does
        // not receive this order's old detail.
        EventBus.getDefault().removeStickyEvent(OrderInfo.class);
        // Sets the exit animation used when this screen closes.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
