/*
 * Shows one purchase order's details and lets the user change the recipient, submit the order, pay
 * it or supply a payment voucher image. The order number comes from the launching intent, and
 * initData asks BuyOrderDetailPresenter for the order. The presenter answers through the
 * IBuyOrderDetailView callbacks here, chiefly orderDetailSuccess, which hides and then re-decides
 * the status rows, buttons and address views. Button clicks and EventBus messages start further
 * presenter calls, whose callbacks update shared fields such as mAddress, mPayType, credentials
 * and mIsUpdate. A pay deadline fetched after the detail drives a CountDownView, which is
 * cancelled before it is replaced and when the activity is destroyed.
 */
package com.example.ecrbtb.mvp.buyorder_list;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.example.ecrbtb.mvp.buyorder_list.adapter.BuyOrderPagerAdapter;
import com.example.ecrbtb.mvp.buyorder_list.presenter.BuyOrderDetailPresenter;
import com.example.ecrbtb.mvp.buyorder_list.view.IBuyOrderDetailView;
import com.example.ecrbtb.mvp.buyorder_list.widget.AddressSelectDialog;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IOrderItemListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderItemAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：采购订单详情
 */
public class BuyOrderDetailActivity  extends PermissionsActivity implements IBuyOrderDetailView {

    /**
     * These fields are package-private so that BuyOrderDetailActivity$$ViewInjector can assign
     * them. They stay null until that injection has run, and every view method below relies on it
     * having run.
     */
    Toolbar                 mToolbar;
    LinearLayout            mLayoutPayStatus;
    TextView                mTvOrderPayables;
    LinearLayout            mLayoutOrderStatus;
    TextView                mTvOrderStatus;
    TextView                mTvOrderPayEndTime;
    TextView                mTvCancelReason;
    ImageButton             mBtnEditRecipient;
    TextView                mTvSelfExtraction;
    LinearLayout            mLayoutAddressee;
    TextView                mTvRecipient;
    TextView                mTvPhone;
    TextView                mTvAddressee;
    RecyclerView            mRvProduct;
    LinearLayout            mLayoutOrder;
    LinearLayout            mLayoutInvoice;
    TabLayout               mTabOrder;
    CustomViewPager         mViewPagerOrder;
    TabLayout               mTabInvoice;
    CustomViewPager         mViewPagerInvoice;
    RelativeLayout          mLayoutBottomBtn;
    Button                  mBtnCommitOrder;
    Button                  mBtnPayment;

    /**
     * Set only by immediatelyPaySuccess after the cashier page opens. The next onResume, usually
     * on return from paying, clears it and reloads the order once.
     */
    private boolean mIsUpdate = false;

    //请求打开相机
    private static final int REQUECT_CODE_CAMERA = 1;
    //去相册选择
    private static final int IMAGE_REQUST_CODE = 2;
    /**
     * Built anew each time the image picker is opened from the UploadVoucherEvent handler.
     */
    private ImageConfig imageConfig;

    private BuyOrderDetailPresenter mPresenter;
    private OrderItemAdapter itemAdapter;
    private BuyOrderPagerAdapter pagerAdapter;
    /**
     * Stays empty if the intent has no order_num extra, in which case the detail is requested with
     * an empty number. orderDetailSuccess overwrites it with the loaded order's OddNumber.
     */
    private String mOrderNum = "";
    /**
     * Null until the first detail load, and null again after a load that returns no order.
     * Submitting and voucher upload then send an order id of 0.
     */
    private OrderInfo mOrderInfo;
    private List<Address> mAddressList;//收货地址列表
    /**
     * The recipient picked in the address dialog. Its Id goes to commitOrderData, or 0 when
     * nothing has been picked.
     */
    private Address mAddress;
    /**
     * Filled only by the PayType EventBus subscriber. Without a message, submit sends a pay type
     * id of 0.
     */
    private PayType mPayType; //支付类型
    //上传图片后的凭证
    private String credentials;

    /**
     * Only one countdown should run at a time. requestPayEndTimeSuucess cancels the old one before
     * replacing it, and onDestroy cancels the last one.
     */
    private CountDownView countDownView;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("order_num")) {
            mOrderNum = intent.getStringExtra("order_num");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(ViewDataBinding viewDataBinding) {
        mToolbar.setTitle(getString(R.string.order_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // The adapter does not compute item prices; it asks the presenter through this listener.
        // Tapping an item opens product details with a Product that carries only ProductId and, as
        // SupplierId, the item's FKId.
        itemAdapter = new OrderItemAdapter(this, R.layout.item_saleorder_content, new ArrayList<OrderItem>());
        itemAdapter.setOrderItemListener(new IOrderItemListener() {
            @Override
            public String getOrderItemPrice(OrderItem orderItem) {
                return mPresenter.getOrderItemPrice(orderItem);
            }

            @Override
            public void onStartProductDetail(OrderItem orderItem) {
                Product product = new Product();
                product.ProductId = orderItem.ProductId;
                product.SupplierId = orderItem.FKId;
                startProductDetail(product);
            }
        });
        // Auto-measure together with disabled nested scrolling makes the product list take its
        // full content height inside the page instead of scrolling on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        // setupWithViewPager below clears the tab bar and rebuilds it from the pager adapter's
        // pages. These four tabs are therefore replaced, and the tabs shown follow the adapter.
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        pagerAdapter = new BuyOrderPagerAdapter(getSupportFragmentManager());
        mViewPagerOrder.setAdapter(pagerAdapter);
        // A limit of 4 keeps up to four pages on each side of the current one alive, so switching
        // tabs does not recreate their fragments.
        mViewPagerOrder.setOffscreenPageLimit(4);
        mViewPagerOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Requests a new layout pass on every page change so the pager is measured again
                // for the page now shown.
                mViewPagerOrder.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabOrder.setupWithViewPager(mViewPagerOrder);
        // The order tabs are shown and the invoice section is hidden; nothing else in this class
        // changes either of them later.
        mLayoutOrder.setVisibility(View.VISIBLE);
        mLayoutInvoice.setVisibility(View.GONE);
        // Records the visit using the order number from the intent, since no detail has loaded yet
        // at this point.
        postPageVisit("BuyOrderDetail", mToolbar.getTitle().toString(), "OrderNum=" + mOrderNum);
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts the first load. Results arrive in orderDetailSuccess or in the error-page
        // callbacks.
        requestDetailData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag before reloading makes each trip to the cashier cause one refresh, not
        // one per resume.
        if (mIsUpdate) {
            mIsUpdate = false;
            requestDetailData();
        }
    }

    private void requestDetailData() {
        // The presenter reports back through orderDetailSuccess. This request runs on the first
        // load, after returning from payment, and on OrderUpdateSuccessEvent.
        mPresenter.requestOrderDetailData(mOrderNum);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 打开沉浸栏
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);//通知栏所需颜色
    }

    @Override
    protected BasePresenter initPresenter() {
        // This is the only place mPresenter is set, and every request in this class goes through
        // it, so it must exist before initData or any click runs.
        mPresenter = new BuyOrderDetailPresenter(this);
        return mPresenter;
    }

    @Override
    public void orderDetailSuccess(OrderInfo orderInfo) {
        // The detail is rebuilt on each call, so every optional row and button is first hidden and
        // then shown again only by the branches below. A null order instead shows a no-permission
        // message and closes the screen after 3000 ms.
        mOrderInfo = orderInfo;
        if (mOrderInfo != null) {
            mOrderNum = mOrderInfo.OddNumber;

            mLayoutOrderStatus.setVisibility(View.GONE);
            mLayoutPayStatus.setVisibility(View.GONE);
            mBtnEditRecipient.setVisibility(View.GONE);
            mBtnCommitOrder.setVisibility(View.GONE);
            mBtnPayment.setVisibility(View.GONE);
            mLayoutBottomBtn.setVisibility(View.GONE);
            // The balance branch needs pay status 0 or 3, a pay type id above 1, and a status that
            // is neither 8 nor 0. For example, Payables 100.0 and PaidMoney 30.0 show the
            // remainder 70, formatted by MoneyUtil with half-up rounding. The pay button then
            // appears, and the deadline request leads on to requestPayEndTimeSuucess.
            if ((mOrderInfo.PayStatus == 0 || mOrderInfo.PayStatus == 3) && mOrderInfo.PayTypeId > 1 && mOrderInfo.Status != 8 && mOrderInfo.Status != 0) {
                //还需支付
                mTvOrderPayables.setText("还需支付¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mOrderInfo.Payables - mOrderInfo.PaidMoney));
                mLayoutPayStatus.setVisibility(View.VISIBLE);
                mLayoutOrderStatus.setVisibility(View.GONE);
                mBtnPayment.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);

                mPresenter.requestOrderPayEndTime(mOrderInfo.Id);
            }
            // The first matching status wins. Status 3, 4 or 5 gets a label only when PayStatus is
            // 1 or PayTypeId is 1. Take status 4 with PayStatus 0 and PayTypeId 2: no later branch
            // matches, so the status row stays hidden and the balance row from above is shown
            // instead.
            if (mOrderInfo.Status == 0) {
                mTvOrderStatus.setText("待提交");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else if ((mOrderInfo.Status == 3 || mOrderInfo.Status == 4 || mOrderInfo.Status == 5) && (mOrderInfo.PayStatus == 1 || mOrderInfo.PayTypeId == 1)) {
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

            // The reason text is always set, but it is shown only when CancelStatus is 0 and the
            // reason is non-empty.
            mTvCancelReason.setText(mOrderInfo.CancelReason);
            //是否作废
            mTvCancelReason.setVisibility((mOrderInfo.CancelStatus == 0 && !StringUtils.isEmpty(mOrderInfo.CancelReason)) ? View.VISIBLE : View.GONE);
            //是否提交，0未提交
            if (mOrderInfo.Status == 0) {
                // Only an order with status 0 can have its recipient changed and be submitted. The
                // balance branch excludes status 0, so these buttons never appear together with
                // the pay button.
                mBtnEditRecipient.setVisibility(View.VISIBLE);
                mBtnCommitOrder.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            }

            // A null or empty item list leaves whatever the adapter held before, so a reload with
            // no items keeps the previous rows.
            if (mOrderInfo.items != null && !mOrderInfo.items.isEmpty()) {
                itemAdapter.setNewData(mOrderInfo.items);
            }

            //是否配送，0：不配送（自提）
            if (mOrderInfo.IsDelivery == 1) {
                if (StringUtils.isEmpty(mOrderInfo.RealName) || StringUtils.isEmpty(mOrderInfo.Mobile)) {
                    mTvSelfExtraction.setVisibility(View.VISIBLE);
                    mLayoutAddressee.setVisibility(View.GONE);
                } else {
                    mTvSelfExtraction.setVisibility(View.GONE);
                    mLayoutAddressee.setVisibility(View.VISIBLE);
                    mTvRecipient.setText(mOrderInfo.RealName);
                    mTvPhone.setText(mOrderInfo.Mobile);
                    mTvAddressee.setText(mOrderInfo.Province + mOrderInfo.City + mOrderInfo.Area + mOrderInfo.Address);
                }
            } else if (mOrderInfo.IsDelivery == 0) {
                mTvSelfExtraction.setVisibility(View.VISIBLE);
                mLayoutAddressee.setVisibility(View.GONE);
            }

            // The pager's pages receive the order id, and then the loaded order is posted on the
            // default EventBus for any OrderInfo subscriber.
            pagerAdapter.setOrderId(mOrderInfo.Id);

            EventBus.getDefault().post(mOrderInfo);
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
    public void requestPayEndTimeSuucess(String times) {
        // An empty deadline string does nothing and leaves any countdown that is already running.
        if (!StringUtils.isEmpty(times)) {
            if (countDownView != null) {
                countDownView.cancel();
            }

            // distance is the time from now until the deadline in times, as computed by DateUtils.
            // The new CountDownView ticks every 1000 ms and writes into mTvOrderPayEndTime through
            // the listener below.
            long distance = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), times);
            countDownView = new CountDownView(distance, 1000, mTvOrderPayEndTime);
            countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
                @Override
                public SpannableString getSpannableStringByMillisTime(long millisTime) {
                    // Each tick builds the text, colors all of it with the first color, then
                    // recolors each number the pattern finds with the second color.
                    String countdownString = "付款倒计时：" + DateUtils.getTimeExpend(millisTime);
                    SpannableString spannableString = new SpannableString(countdownString);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffa800"));
                    spannableString.setSpan(foregroundColorSpan, 0, countdownString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 用正则表达式，取出数字
                    String REG_NUMBER = "([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])";
                    // The pattern matches a run of digits that starts with 1 to 9, with an
                    // optional decimal part, or a decimal such as 0.5. A lone 0 or 00 is not
                    // matched and keeps the first color, and in 05 only the 5 is recolored.
                    Pattern p_number = Pattern.compile(REG_NUMBER);
                    Matcher m_number = p_number.matcher(countdownString);
                    int start = 0;
                    while (m_number.find()) {
                        String key = m_number.group();
                        // 匹配到的开始位置
                        start = countdownString.indexOf(key, start);
                        int end = start + key.length(); // 结束位置
                        ForegroundColorSpan mColorSpan = new ForegroundColorSpan(Color.parseColor("#ff4242"));
                        spannableString.setSpan(mColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = end;
                    }
                    return spannableString;
                }

                @Override
                public void onTimerFinishe() {
                    // When the countdown ends, the deadline text is hidden.
                    mTvOrderPayEndTime.setVisibility(View.GONE);
                }
            });
            // A deadline that has already passed gives a distance of 0 or less. The timer is then
            // neither shown nor started, and the view keeps the visibility it had before.
            if (distance > 0) {
                mTvOrderPayEndTime.setVisibility(View.VISIBLE);
                countDownView.start();
            }
        }
    }

    public void onClick(View view) {
        // Handles the three buttons that the injector wired to this method, told apart by view id.
        switch (view.getId()) {
            case R.id.btn_edit_recipient:
                // The address list is fetched only on first use. The presenter answers in
                // getAddressListData, which opens the dialog, and later taps reuse the cached
                // list.
                if (mAddressList == null || mAddressList.isEmpty()) {
                    mPresenter.getAddressListData();
                } else {
                    showShoppingAddressDialog();
                }
                break;
            case R.id.btn_commit_order:
                final CustomConfirmDialog dialog = new CustomConfirmDialog(mContext, "您确定订单信息无误，继续提交订单？");
                dialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // A missing order, address or pay type is sent as id 0; nothing here
                        // requires an address or a pay type to have been chosen first.
                        mPresenter.commitOrderData(mOrderInfo != null ? mOrderInfo.Id : 0, mAddress != null ? mAddress.Id : 0, mPayType != null ? mPayType.Id : 0);
                    }
                });
                dialog.show();
                break;
            case R.id.btn_payment:
                // Opens the cashier page with the data string the presenter signs from mOrderInfo.
                // Unlike immediatelyPaySuccess, this path does not set mIsUpdate.
                startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mPresenter.getOrderSignStr(mOrderInfo));
                break;
        }
    }

    /**
     * Priority 1 and delivery on the main thread let this store the chosen pay type. A null
     * message is ignored, so an earlier choice survives.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(PayType payType) {
        if (payType != null) {
            mPayType = payType;
        }
    }

    @Override
    public Context getOrderDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // A network failure shows both the toast and the error page.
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
        showSweetAlertDialog("获取数据中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getAddressListData(List<Address> addressList) {
        // The list is cached even when empty, so the next recipient tap asks the presenter again.
        this.mAddressList = addressList;
        if (mAddressList == null || mAddressList.isEmpty()) {
            showToast("无收货地址");
            return;
        }
        showShoppingAddressDialog();
    }

    private void showShoppingAddressDialog() {
        //默认选中项
        int defaultIndex = -1;
        //选择默认地址
        if (mAddress != null && mAddress.Id != 0) {
            for (int i = 0; i < mAddressList.size(); i++) {
                if (mAddress.Id == mAddressList.get(i).Id) {
                    defaultIndex = i;
                    break;
                }
            }
        }

        final AddressSelectDialog addressSelectDialog = new AddressSelectDialog(mContext, null);
        addressSelectDialog.setAddressList(mAddressList);
        addressSelectDialog.show();
        if (defaultIndex > -1) {
            addressSelectDialog.setItemChecked(defaultIndex);
        }

        //回调事件
        addressSelectDialog.setOnSelectedListener(new AddressSelectDialog.OnSelectedListener() {
            @Override
            public void onSelectedListener(int position, Address address) {
                addressSelectDialog.dismiss();

                // The picked address becomes the one sent on submit. The displayed text joins the
                // non-empty parts with single spaces, so Province A, an empty City, Area C and
                // Address D give "A C D".
                mAddress = address;
                mTvRecipient.setText(mAddress.Name);
                mTvPhone.setText(mAddress.Mobile);
                mTvAddressee.setText((TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province)
                        + (TextUtils.isEmpty(mAddress.City) ? "" : " " + mAddress.City)
                        + (TextUtils.isEmpty(mAddress.Area) ? "" : " " + mAddress.Area)
                        + (TextUtils.isEmpty(mAddress.Address) ? "" : " " + mAddress.Address));
            }
        });
    }

    @Override
    public void commitOrderSuccess(String orderNum) {
        // The returned string is shown as the message. The posted event is handled by
        // onReceiveMessage(OrderUpdateSuccessEvent) below, which reloads the detail.
        showMessage(orderNum);
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
    }

    @Override
    public void immediatelyPaySuccess(String sign) {
        startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + sign);
        mIsUpdate = true;
    }

    @Override
    public void uploadImageSuccess(String url) {
        // Storing the uploaded image URL lets a later voucher request reuse it without picking an
        // image again. An empty URL ends the chain here.
        if (!StringUtils.isEmpty(url)) {
            this.credentials = url;
            mPresenter.uploadVoucher(mOrderInfo != null ? mOrderInfo.Id : 0, url);
        }
    }

    @Override
    public void uploadVoucherSuccess(String msg) {
        // Passes on the stored image URL rather than msg.
        EventBus.getDefault().post(new UploadVoucherSuccessEvent(credentials));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code together with RESULT_OK is handled. A null intent or an
        // empty path list ends here, and only the first path is uploaded, since the picker is
        // single-select.
        if (requestCode == IMAGE_REQUST_CODE && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            //返回数据
            List<String> pathList = data.getStringArrayListExtra("select_result");
            if (pathList != null && pathList.size() > 0) {
                mPresenter.uploadImage(pathList.get(0));
            }
        }
    }

    @Subscribe
    public void onReceiveMessage(OrderUpdateSuccessEvent event) {
        requestDetailData();
    }

    @Subscribe
    public void onReceiveMessage(UploadVoucherEvent event) {
        // The first voucher request needs an image. Once camera and storage permissions are
        // granted, a single-select picker with camera opens under IMAGE_REQUST_CODE, and
        // onActivityResult uploads its result. Refused permissions end the flow with no message.
        // Once credentials holds an uploaded URL, later requests skip the picker and send that URL
        // again.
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
                    ImageSelector.open(BuyOrderDetailActivity.this, imageConfig);
                }

                @Override
                public void onFailure() {

                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            mPresenter.uploadVoucher(mOrderInfo != null ? mOrderInfo.Id : 0, credentials);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer writes to the text view after the activity is gone.
        if (countDownView != null) {
            countDownView.cancel();
        }
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
