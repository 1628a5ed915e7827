/*
 * Shows one sale order, fetched by its order number, and offers only the actions that the order's
 * state allows. initIntent reads the order number and an optional extract token, and initView sets
 * up the toolbar and the product list. initData then asks SaleOrderDetailPresenter for the detail,
 * and the presenter answers through ISaleOrderDetailView callbacks. The main callback is
 * orderDetailSuccess, which rebuilds the status banner, the address block and the button bar from
 * the returned OrderInfo. Successful audit, cancel, price-adjust, receive and cancel-review calls
 * each request the detail again, so the screen redraws from server data. A voucher upload goes
 * through EventBus: an UploadVoucherEvent opens an image picker, the picked file is uploaded, and
 * the upload result is saved as the voucher.
 */
package com.example.ecrbtb.mvp.saleorder_list;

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

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.event.UploadVoucherEvent;
import com.example.ecrbtb.event.UploadVoucherSuccessEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IOrderItemListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.InvoicePagerAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderItemAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.SaleOrderPagerAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.presenter.SaleOrderDetailPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderDetailView;
import com.example.ecrbtb.mvp.saleorder_list.widget.AdjustPriceDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.AuditCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderCancelDialog;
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

public class SaleOrderDetailActivity extends PermissionsActivity implements ISaleOrderDetailView {
	/**
	 * These fields have no modifier so that SaleOrderDetailActivity$$ViewInjector can assign them.
	 * They are null before inject and after reset.
	 */
	Toolbar mToolbar;

	LinearLayout mLayoutPayStatus;
	TextView mTvOrderPayables;
	LinearLayout mLayoutOrderStatus;
	TextView mTvOrderStatus;
	TextView mTvCancelReason;
	TextView mTvSelfExtraction;
	LinearLayout mLayoutAddressee;
	TextView mTvRecipient;
	TextView mTvPhone;
	TextView mTvAddressee;
	RecyclerView mRvProduct;

	LinearLayout mLayoutOrder;
	LinearLayout mLayoutInvoice;
	TabLayout mTabOrder;
	CustomViewPager mViewPagerOrder;
	TabLayout mTabInvoice;
	CustomViewPager mViewPagerInvoice;

	RelativeLayout mLayoutBottomBtn;
	Button mBtnAuditOrder;
	Button mBtnConfirmDeliver;
	Button mBtnCancelOrder;
	Button mBtnAdjustPrice;
	Button mBtnCashier;
	Button mBtnReceiving;
	Button mBtnAuditCancel;

	private OrderItemAdapter itemAdapter;
	private SaleOrderPagerAdapter orderPagerAdapter;
	private InvoicePagerAdapter invoicePagerAdapter;

	private SaleOrderDetailPresenter mPresenter;
	private OrderInfo mOrderInfo;
	/**
	 * Set when the cashier page is opened. onResume then clears it and reloads the detail once,
	 * which picks up a payment made on that page.
	 */
	private boolean mIsUpdate = false;
	/**
	 * Empty unless the intent carries "extractToken". A non-empty value together with Status 7
	 * reveals the audit button, and auditOrder sends this token.
	 */
	private String extractToken = "";
	/**
	 * Starts as the value from the intent and is replaced by OddNumber on each detail response.
	 * Reloads and confirmReceive send this field.
	 */
	private String mOrderNum = "";
	/**
	 * Rebuilt each time the permission check succeeds. Its IMAGE_REQUST_CODE is the code that
	 * onActivityResult matches to recognise the picker's result.
	 */
	private ImageConfig imageConfig;
	/**
	 * Holds an uploaded image until its voucher is saved. Meanwhile voucher events save it again
	 * instead of opening the picker.
	 */
	private String credentials;
	/**
	 * Request code for the camera and storage permission check. IMAGE_REQUST_CODE is the separate
	 * code for the picker's result.
	 */
	private static final int REQUECT_CODE_CAMERA = 1;
	private static final int IMAGE_REQUST_CODE = 2;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected int getRootView() {
		return R.id.fl_root;
	}


	@Override
	protected void initIntent(Intent intent) {
		super.initIntent(intent);
		// A missing extra keeps the empty-string default, so without "order_num" the first request
		// is sent with "".
		if (intent.hasExtra("order_num"))
			mOrderNum = intent.getStringExtra("order_num");
		if (intent.hasExtra("extractToken"))
			extractToken = intent.getStringExtra("extractToken");
	}

	@Override
	protected void initView(ViewDataBinding rootBinding) {
		// initView reads the injected views directly, so view injection has to happen before it.
		mToolbar.setTitle(getString(R.string.order_detail));
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityWithAnimaion();
			}
		});

		// The adapter starts with an empty list, and orderDetailSuccess fills it with the order's
		// items.
		itemAdapter = new OrderItemAdapter(SaleOrderDetailActivity.this, R.layout.item_saleorder_content, new ArrayList<OrderItem>());
		itemAdapter.setOrderItemListener(new IOrderItemListener() {
			@Override
			public void onStartProductDetail(OrderItem item) {
				// Example: ProductId 12 and FKId 3 give BASE_URL +
				// "Store/Product/Product.aspx?pid=12&sid=3".
				String productDetailUrl = Constants.BASE_URL + String.format("Store/Product/Product.aspx?pid=%s&sid=%s", item.ProductId, item.FKId);
				startWebUrlOrActivity(productDetailUrl);
			}

			@Override
			public String getOrderItemPrice(OrderItem item) {
				// Each row asks the presenter for its price text, so the price logic stays in one
				// place.
				return mPresenter.getOrderItemPrice(item);
			}
		});
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setSmoothScrollbarEnabled(true);
		linearLayoutManager.setAutoMeasureEnabled(true);
		mRvProduct.setLayoutManager(linearLayoutManager);
		mRvProduct.setHasFixedSize(true);
		// Nested scrolling is off, so the list does not take part in a parent's nested scrolling.
		// With auto-measure on, the list is measured to fit its rows.
		mRvProduct.setNestedScrollingEnabled(false);
		mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
		mRvProduct.setAdapter(itemAdapter);
		// The visit is reported with the order number from the intent, because no detail has
		// arrived yet at this point.
		postPageVisit("SaleOrderDetail", mToolbar.getTitle().toString(), "OrderNum=" + mOrderNum);
	}

	/**
	 * Runs on the first detail response. The offscreen limit equals the tab count, so every page
	 * stays alive. requestLayout on page change makes each pager measure again for the selected page.
	 */
	private void initOrderTab() {
		// Three plain tabs are added first. They matter only for getTabCount below, because
		// setupWithViewPager later removes them and builds new tabs from the adapter.
		mTabOrder.addTab(mTabOrder.newTab());
		mTabOrder.addTab(mTabOrder.newTab());
		mTabOrder.addTab(mTabOrder.newTab());

		orderPagerAdapter = new SaleOrderPagerAdapter(getSupportFragmentManager());
		mViewPagerOrder.setAdapter(orderPagerAdapter);

		mTabInvoice.addTab(mTabInvoice.newTab());
		mTabInvoice.addTab(mTabInvoice.newTab());
		mTabInvoice.addTab(mTabInvoice.newTab());

		invoicePagerAdapter = new InvoicePagerAdapter(getSupportFragmentManager());
		mViewPagerInvoice.setAdapter(invoicePagerAdapter);

		// The count is read before setupWithViewPager, so it counts the three manual tabs and the
		// limit becomes 3.
		mViewPagerInvoice.setOffscreenPageLimit(mTabInvoice.getTabCount());
		mViewPagerInvoice.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				mViewPagerInvoice.requestLayout();
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		// The manual tabs are replaced by tabs created from invoicePagerAdapter's pages.
		mTabInvoice.setupWithViewPager(mViewPagerInvoice);
		// The invoice section is shown only once its pager and tabs are wired up.
		mLayoutInvoice.setVisibility(View.VISIBLE);

		mViewPagerOrder.setOffscreenPageLimit(mTabOrder.getTabCount());
		mViewPagerOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				mViewPagerOrder.requestLayout();
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		mTabOrder.setupWithViewPager(mViewPagerOrder);

	}

	@Override
	protected void initData() {
		super.initData();
		// This is the first load. Later loads come from onResume after the cashier page, from
		// action successes and from OrderUpdateSuccessEvent.
		requestDetailData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mIsUpdate) {
			// The flag is cleared before the request, so one return from the cashier page triggers
			// exactly one reload.
			mIsUpdate = false;
			requestDetailData();
		}
	}

	private void requestDetailData() {
		mPresenter.requestOrderDetailData(mOrderNum);
	}

	/**
	 * Copies a subset of OrderInfo into an Order. It returns null before any detail has loaded,
	 * and in that case the delivery intent and the cashier signature both receive null.
	 */
	private Order getOrderByInfo() {
		Order order = null;
		if (this.mOrderInfo != null) {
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

	/**
	 * 初始化沉浸式状态
	 */
	protected void initBarTint() {
		super.initBarTint();
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.colorPrimary);
	}

	@Override
	protected BasePresenter initPresenter() {
		// This typed reference is kept for the presenter calls this activity makes. The base class
		// receives the same object as a BasePresenter.
		mPresenter = new SaleOrderDetailPresenter(this);
		return mPresenter;
	}

	@Override
	public void orderDetailSuccess(OrderInfo mOrderInfo) {
		// A null detail is stored as well, so later actions fall back to order id 0 and
		// getOrderByInfo returns null.
		this.mOrderInfo = mOrderInfo;
		if (this.mOrderInfo != null) {
			// Every banner and button is hidden first, and the rules below only switch parts back
			// on. A button shown for an earlier response therefore stays visible only if its rule
			// still holds.
			mLayoutOrderStatus.setVisibility(View.GONE);
			mLayoutPayStatus.setVisibility(View.GONE);
			mBtnAuditOrder.setVisibility(View.GONE);
			mBtnConfirmDeliver.setVisibility(View.GONE);
			mBtnCancelOrder.setVisibility(View.GONE);
			mBtnAdjustPrice.setVisibility(View.GONE);
			mBtnCashier.setVisibility(View.GONE);
			mBtnReceiving.setVisibility(View.GONE);
			mBtnAuditCancel.setVisibility(View.GONE);
			mLayoutBottomBtn.setVisibility(View.GONE);

			// From now on, reloads request the order by OddNumber instead of the intent value.
			mOrderNum = this.mOrderInfo.OddNumber;
			// The banner needs PayStatus 0, PayTypeId above 1 and Status other than 8. Example:
			// Payables 100 and PaidMoney 30 show the remaining 70, rounded half-up by MoneyUtil.
			if (this.mOrderInfo.PayStatus == 0 && this.mOrderInfo.PayTypeId > 1 && this.mOrderInfo.Status != 8) {
				mTvOrderPayables.setText("还需支付¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Payables - mOrderInfo.PaidMoney));
				mLayoutPayStatus.setVisibility(View.VISIBLE);
				mLayoutOrderStatus.setVisibility(View.GONE);
			}
			// Statuses 4 and 5 get a label only when PayStatus is 1 or PayTypeId is 1. Statuses 6,
			// 7, 8 and 10 always get a label, and any other case hides the banner.
			if (this.mOrderInfo.Status == 4 && (this.mOrderInfo.PayStatus == 1 || this.mOrderInfo.PayTypeId == 1)) {
				mTvOrderStatus.setText("待打印");
				mLayoutOrderStatus.setVisibility(View.VISIBLE);
			} else if (this.mOrderInfo.Status == 5 && (this.mOrderInfo.PayStatus == 1 || this.mOrderInfo.PayTypeId == 1)) {
				mTvOrderStatus.setText("待发货");
				mLayoutOrderStatus.setVisibility(View.VISIBLE);
			} else if (this.mOrderInfo.Status == 6) {
				mTvOrderStatus.setText("待收货");
				mLayoutOrderStatus.setVisibility(View.VISIBLE);
			} else if (this.mOrderInfo.Status == 7) {
				mTvOrderStatus.setText("已完成");
				mLayoutOrderStatus.setVisibility(View.VISIBLE);
			} else if (this.mOrderInfo.Status == 8) {
				mTvOrderStatus.setText("已作废");
				mLayoutOrderStatus.setVisibility(View.VISIBLE);
			} else if (this.mOrderInfo.Status == 10) {
				mTvOrderStatus.setText("部分发货");
				mLayoutOrderStatus.setVisibility(View.VISIBLE);
			} else {
				mLayoutOrderStatus.setVisibility(View.GONE);
			}

			mTvCancelReason.setText(this.mOrderInfo.CancelReason);
			// The reason is shown only while CancelStatus is 0 and the reason text is non-empty.
			mTvCancelReason.setVisibility(this.mOrderInfo.CancelStatus == 0 && !StringUtils.isEmpty(this.mOrderInfo.CancelReason) ? View.VISIBLE : View.GONE);
			// A null or empty items list leaves the rows from the previous response in place.
			if (this.mOrderInfo.items != null && !this.mOrderInfo.items.isEmpty()) {
				itemAdapter.setNewData(this.mOrderInfo.items);
			}
			// orderPagerAdapter also serves as the first-time flag, so the tabs and pagers are
			// built once for this activity.
			if (orderPagerAdapter == null) initOrderTab();
			// The address block is shown only when IsDelivery is 1 and both the name and the
			// mobile number are present. Otherwise the self-pickup text is shown.
			if (this.mOrderInfo.IsDelivery == 1) {
				if (StringUtils.isEmpty(this.mOrderInfo.RealName) || StringUtils.isEmpty(this.mOrderInfo.Mobile)) {
					mTvSelfExtraction.setVisibility(View.VISIBLE);
					mLayoutAddressee.setVisibility(View.GONE);
				} else {
					mTvSelfExtraction.setVisibility(View.GONE);
					mLayoutAddressee.setVisibility(View.VISIBLE);
					mTvRecipient.setText(this.mOrderInfo.RealName);
					mTvPhone.setText(this.mOrderInfo.Mobile);
					// The four address parts are joined with no separator.
					mTvAddressee.setText(this.mOrderInfo.Province + this.mOrderInfo.City + this.mOrderInfo.Area + this.mOrderInfo.Address);
				}
			} else {
				mTvSelfExtraction.setVisibility(View.VISIBLE);
				mLayoutAddressee.setVisibility(View.GONE);
			}

			// The audit button needs both an extract token from the intent and Status 7.
			if (!StringUtils.isEmpty(extractToken) && this.mOrderInfo.Status == 7) {
				mBtnAuditOrder.setVisibility(View.VISIBLE);
				mLayoutBottomBtn.setVisibility(View.VISIBLE);
			}

			// Shipping needs Status 4, 5 or 10, payment or PayTypeId 1, and CancelStatus other
			// than 0. Because of that last condition, this button never appears together with the
			// cancel-review button.
			if ((this.mOrderInfo.Status == 4 || this.mOrderInfo.Status == 5 || this.mOrderInfo.Status == 10) && (this.mOrderInfo.PayStatus == 1 || this.mOrderInfo.PayTypeId == 1) && this.mOrderInfo.CancelStatus != 0) {
				mBtnConfirmDeliver.setVisibility(View.VISIBLE);
				mLayoutBottomBtn.setVisibility(View.VISIBLE);
			}

			// Example: Status 3 with PayStatus 0 shows the cancel button. Adjust price is added
			// only when OrderTypeId is 0.
			if (this.mOrderInfo.Status <= 5 && this.mOrderInfo.PayStatus == 0) {
				mBtnCancelOrder.setVisibility(View.VISIBLE);
				if (this.mOrderInfo.OrderTypeId == 0) {
					mBtnAdjustPrice.setVisibility(View.VISIBLE);
				}
				mLayoutBottomBtn.setVisibility(View.VISIBLE);
			}

			// An order with a zero payable amount never gets the cashier button.
			if (this.mOrderInfo.Payables > 0.0 && this.mOrderInfo.PayStatus == 0 && this.mOrderInfo.Status != 8) {
				mBtnCashier.setVisibility(View.VISIBLE);
				mLayoutBottomBtn.setVisibility(View.VISIBLE);
			}

			if (this.mOrderInfo.Status == 6) {
				mBtnReceiving.setVisibility(View.VISIBLE);
				mLayoutBottomBtn.setVisibility(View.VISIBLE);
			}

			if (this.mOrderInfo.CancelStatus == 0) {
				mBtnAuditCancel.setVisibility(View.VISIBLE);
				mLayoutBottomBtn.setVisibility(View.VISIBLE);
			}

			// The tabs are built on the first detail; later ones reload the pages already shown.
			if (orderPagerAdapter != null) {
				orderPagerAdapter.setOrderId(mOrderInfo.Id);
			}
			if (invoicePagerAdapter != null) {
				invoicePagerAdapter.setOrderId(mOrderInfo.Id);
			}
			// Posted sticky: the order-info page, created after this, still receives it.
			EventBus.getDefault().postSticky(mOrderInfo);
		} else {
			// A null detail is treated as lacking permission, and the screen closes 3000 ms after
			// the message.
			showMessage("您没有权限查看此订单信息！");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finishActivityWithAnimaion();
				}
			}, 3000);
		}
	}

	/**
	 * 上传凭证
	 */
	@Subscribe
	public void onReceiveMessage(UploadVoucherEvent event) {
		// With nothing pending, the request asks for camera and storage permission, then opens
		// the single-image picker. Otherwise the stored credentials are saved again.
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
					ImageSelector.open(SaleOrderDetailActivity.this, imageConfig);   // 开启图片选择器
				}

				// A refused permission is dropped without feedback, and no upload starts.
				@Override
				public void onFailure() {

				}
			}, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		} else {
			// The order id falls back to 0 when no detail has loaded.
			mPresenter.uploadVoucher(mOrderInfo != null ? mOrderInfo.Id : 0, credentials);
		}
	}

	@Override
	public Context getOrderDetailContext() {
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
	public void auditOrderSuccess() {
		showToast("核销订单成功");
		requestDetailData();
	}

	@Override
	public void cancelOrderSuccess() {
		showToast("订单取消成功");
		requestDetailData();
	}

	@Override
	public void adjustInitSuccess(OrderAdjust orderAdjust) {
		if (orderAdjust != null) {
			AdjustPriceDialog dialog = new AdjustPriceDialog(mContext, null);
			dialog.setOrderAdjust(orderAdjust);
			dialog.setOnConfirmListener(new AdjustPriceDialog.OnConfirmListener() {
				@Override
				public void onConfirmAdjust(OrderAdjust adjust, String dealResult, String remark) {
					mPresenter.adjustOrder(adjust, dealResult, remark);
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
	public void auditCancelSuccess() {
		showToast("订单取消审核成功");
		requestDetailData();
	}

	@Override
	public void uploadImageSuccess(String credentials) {
		// An empty result is ignored. The value is stored before the save, so if the save fails
		// the next voucher event retries it.
		if (!StringUtils.isEmpty(credentials)) {
			this.credentials = credentials;
			mPresenter.uploadVoucher(mOrderInfo != null ? mOrderInfo.Id : 0, credentials);
		}
	}

	@Override
	public void uploadVoucherSuccess(String result) {
		// The event carries the value before it is cleared. Clearing it makes the next voucher
		// event open the picker again.
		EventBus.getDefault().post(new UploadVoucherSuccessEvent(credentials));
		credentials = null;
	}

	/**
	 * Called by the injected listeners. The view's id picks the action, and an id not listed below
	 * does nothing.
	 */
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.btn_audit_order:    // 核销
				mPresenter.auditOrder(extractToken);
				break;
			case R.id.btn_confirm_deliver:    // 发货
				Intent intent = new Intent(mContext, SaleOrderDeliveryActivity.class);
				// The delivery screen receives a copy built from the last detail, not the
				// OrderInfo itself.
				intent.putExtra("order_data", getOrderByInfo());
				startActivityWithAnimation(intent);
				break;
			case R.id.btn_cancel_order:    // 订单取消
				OrderCancelDialog cancelDialog = new OrderCancelDialog(mContext, null);
				cancelDialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
					@Override
					public void onConfirmCancel(String cancelReason, String remark) {
						mPresenter.cancelOrder(mOrderInfo != null ? mOrderInfo.Id : 0, cancelReason, remark);
					}
				});
				cancelDialog.show();
				break;
			case R.id.btn_adjust_price:    // 调价
				mPresenter.getAdjustInitData(mOrderInfo != null ? mOrderInfo.Id : 0);
				break;
			case R.id.btn_cashier:    // 收银
				// The URL is BASE_URL + "Pay/Cashier.aspx?data=" followed by the presenter's
				// signed string for the order. mIsUpdate makes the return from that page reload
				// the detail.
				String cashierUrl = Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mPresenter.getOrderSignStr(getOrderByInfo());
				startWebUrlOrActivity(cashierUrl);
				mIsUpdate = true;
				break;
			case R.id.btn_receiving:    // 收货
				// This action sends the order number, while the other actions send the numeric id.
				mPresenter.confirmReceive(mOrderNum);
				break;
			case R.id.btn_audit_cancel:    // 审核取消
				AuditCancelDialog auditCancelDialog = new AuditCancelDialog(mContext, null);
				auditCancelDialog.setOnConfirmListener(new AuditCancelDialog.OnConfirmListener() {
					@Override
					public void onauditCancel(final boolean isPassed, final String opinion) {
						// The review choice must be confirmed in a second dialog, and cancelling
						// that dialog discards the choice.
						CustomConfirmDialog dialog = new CustomConfirmDialog(mContext, "您确定" + (isPassed ? "同意" : "拒绝") + "取消此订单吗？");
						dialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
							@Override
							public void onConfirm() {
								mPresenter.auditCancel(mOrderInfo != null ? mOrderInfo.Id : 0, isPassed, opinion);
							}

							@Override
							public void onCancel() {
							}
						});
						dialog.show();
					}
				});
				auditCancelDialog.show();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK picker result with data is handled. The picker is single-select, so
		// only the first path is uploaded.
		if (requestCode == IMAGE_REQUST_CODE && resultCode == RESULT_OK && data != null) {
			List<String> pathList = data.getStringArrayListExtra("select_result");
			if (pathList != null && pathList.size() > 0) {
				mPresenter.uploadImage(pathList.get(0));
			}
		}
	}

	@Subscribe
	public void onReceiveMessage(OrderUpdateSuccessEvent event) {
		// An order update reported elsewhere reloads this detail.
		requestDetailData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the sticky OrderInfo posted by orderDetailSuccess, so a subscriber registering
		// later does not receive this order's detail.
		EventBus.getDefault().removeStickyEvent(OrderInfo.class);
		overridePendingTransition(R.anim.bottom_exit, 0);
	}
}
