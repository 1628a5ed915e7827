/*
 * Shows one group-buy or presale order. initIntent reads the flag and the order summary, and
 * initData asks the presenter for that order's detail. orderDetailSuccess stores the detail and
 * redraws the status, countdown, address, product list and payment bar through initOrderView. The
 * status decides whether a first payment or a balance payment is offered; that choice is kept as a
 * tag on the payment button and sent to the presenter on click. The end of the countdown and any
 * OrderUpdateSuccessEvent both trigger a new detail request, and each loaded detail is posted on
 * the EventBus.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.grouporder_list.adapter.GroupOrderPagerAdapter;
import com.example.ecrbtb.mvp.grouporder_list.adapter.GroupOrderProductAdapter;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.mvp.grouporder_list.presenter.GroupOrderDetailPresenter;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderDetailView;
import com.example.ecrbtb.mvp.saleorder_list.bean.Consignee;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *@describe 拼团订单详情
 */
public class GroupOrderDetailActivity extends BaseActivity implements IGroupOrderDetailView {


    /**
     * These view fields are filled by the view injector and must not be used before it has run.
     */
    Toolbar mToolbar;

    TextView mTvOrderStatus;
    TextView mTvRemainingTime;
    TextView mTvSelfExtraction;
    LinearLayout mLayoutAddressee;
    TextView mTvRecipient;
    TextView mTvPhone;
    TextView mTvAddressee;
    RecyclerView mRvProduct;
    LinearLayout mLayoutOrder;
    TabLayout mTabOrder;
    CustomViewPager mViewPagerOrder;
    TextView mTvPayables;
    TextView mTvPayment;
    LinearLayout mLayoutBottom;

    /**
     * 1 means group buy and any other value means presale. It picks the title, the page-visit name
     * and the pager adapter's mode; it starts at 1 and is replaced from the "flag" extra.
     */
    private int groupFlag = 1;
    /**
     * Order summary from the "order_data" extra; its Id is used both for the detail request and
     * for payment.
     */
    private GroupOrder mGroupOrder;
    /**
     * Stays null until the first detail response arrives, and initOrderView does nothing while it
     * is null.
     */
    private GroupOrderDetail mGroupOrderDetail;
    private GroupOrderDetailPresenter mPresenter;
    private GroupOrderProductAdapter productAdapter;
    /**
     * Only one countdown runs at a time: startCountDown cancels the previous one, and onDestroy
     * cancels the last one.
     */
    private CountDownView countDownView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_grouporder_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(ViewDataBinding binding) {

        // The title depends on groupFlag, so the intent has to be read before the view is set up.
        mToolbar.setTitle(groupFlag == 1 ? "拼团详情" : "预售详情");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // While no detail has loaded this changes nothing; the real fill happens in
        // orderDetailSuccess.
        initOrderView();

        // 商品列表
        productAdapter = new GroupOrderProductAdapter(mContext, R.layout.item_order_product, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        // Turning off nested scrolling lets the product list move with its scrolling parent
        // instead of scrolling on its own.
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, 0, 1, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(productAdapter);

        // 初始化ORDER
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());

        mViewPagerOrder.setAdapter(new GroupOrderPagerAdapter(getSupportFragmentManager(), groupFlag));
        // A limit of 2 keeps the neighbouring order pages alive when the user switches tabs.
        mViewPagerOrder.setOffscreenPageLimit(2);
        mViewPagerOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Requesting a layout on each page change makes the pager measure again for the
                // page now selected.
                mViewPagerOrder.requestLayout();
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabOrder.setupWithViewPager(mViewPagerOrder);//将TabLayout和ViewPager关联起来。

        mLayoutOrder.setVisibility(View.VISIBLE);

        // 打点
        this.postPageVisit(groupFlag == 1 ? "GroupOrderDetail" : "BookOrdersDetail", mToolbar.getTitle().toString(), "GroupOrderNum=" + mGroupOrder.GroupNumber);

    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);

        // A missing flag falls back to 1, group buy.
        groupFlag = intent.getIntExtra("flag", 1);
        mGroupOrder = intent.getParcelableExtra("order_data");

    }

    @Override
    protected void initData() {
        super.initData();

        initDetailData();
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
        mPresenter = new GroupOrderDetailPresenter(this);
        return mPresenter;
    }

    /**
     * 获取订单详情数据
     */
    private void initDetailData(){
        // Without an order from the intent no request is sent, and the page keeps its layout
        // state.
        if (null != mGroupOrder){
            mPresenter.requestGroupOrderDetailData(groupFlag, mGroupOrder.Id);
        }
    }

    private void initOrderView(){
        if (null != mGroupOrderDetail){
            // 订单状态
            if (mGroupOrderDetail.PayStatus <= 0 && mGroupOrderDetail.Status == 1){
                mTvOrderStatus.setText("待付定金");
                // For Flag 2 with GroupType 1 the label speaks of the full amount instead of a
                // deposit.
                startCountDown( mGroupOrderDetail.Flag == 2 && mGroupOrderDetail.GroupType == 1 ? "支付金额剩余时间" : "支付定金剩余时间", mGroupOrderDetail.PayEndTime);
                mTvRemainingTime.setVisibility(View.VISIBLE);
            }else if(mGroupOrderDetail.PayStatus == 1 && mGroupOrderDetail.Status == 2 && mGroupOrderDetail.OrderPayStatus == 3){
                mTvOrderStatus.setText(mGroupOrderDetail.Flag == 2 ? "预售结束，待付尾款" : "拼团成功，待付尾款");
                startCountDown("支付尾款剩余时间", mGroupOrderDetail.PayEndTime);
                mTvRemainingTime.setVisibility(View.VISIBLE);
            }else{
                mTvOrderStatus.setText(mGroupOrderDetail.GroupStatus);
                mTvRemainingTime.setVisibility(View.GONE);
            }

            // 是否自取
            if (mGroupOrderDetail != null && !mGroupOrderDetail.Consignee.isEmpty()){
                Consignee consignee = mGroupOrderDetail.Consignee.get(0);
                if (consignee != null && !StringUtils.isEmpty(consignee.Name) && !StringUtils.isEmpty(consignee.Mobile)){
                    mTvSelfExtraction.setVisibility(View.GONE);
                    mLayoutAddressee.setVisibility(View.VISIBLE);
                    mTvRecipient.setText(consignee.Name);
                    mTvPhone.setText(consignee.Mobile);
                    // The four parts are joined with no separator between them.
                    mTvAddressee.setText(consignee.Province + consignee.City + consignee.Area + consignee.Address);
                }else{
                    mTvSelfExtraction.setVisibility(View.VISIBLE);
                    mLayoutAddressee.setVisibility(View.GONE);
                }
            }else{
                // With no consignee, self pickup is shown only when IsDelivery is 0; any other
                // value leaves both views as they were.
                if (mGroupOrderDetail.IsDelivery == 0){
                    mTvSelfExtraction.setVisibility(View.VISIBLE);
                    mLayoutAddressee.setVisibility(View.GONE);
                }
            }

            // 商品列表
            if (mGroupOrderDetail.ProductInfo != null){
                productAdapter.setNewData(mGroupOrderDetail.ProductInfo);
            }

            // 判断是否可以付款
            if(mGroupOrderDetail.PayStatus <= 0 && mGroupOrderDetail.Status == 1){
                // The tag records which payment the button starts: 1 for the first payment, which
                // shows Payables, and 2 for the balance, which shows Retainage. onClick reads the
                // tag back.
                mTvPayables.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mGroupOrderDetail.Payables));
                mTvPayment.setText("立即付款");
                mTvPayment.setTag(1);
                mLayoutBottom.setVisibility(View.VISIBLE);
            }else if(mGroupOrderDetail.PayStatus == 1 && mGroupOrderDetail.Status == 2 && mGroupOrderDetail.OrderPayStatus == 3){
                mTvPayables.setText("¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mGroupOrderDetail.Retainage));
                mTvPayment.setText("支付尾款");
                mTvPayment.setTag(2);
                mLayoutBottom.setVisibility(View.VISIBLE);
            }else{
                // No payment is due, so the whole bottom bar is hidden.
                mLayoutBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 支付倒计时
     * @param name  文本字符串
     * @param endTime  结束时间
     */
    public void startCountDown(final String name, String endTime){

        // Cancelling first stops an old timer from still writing into the same text view after the
        // detail is refreshed.
        if(null != countDownView){
            countDownView.cancel();
        }

        String currentTime = DateUtils.getCurrentDateAndTime();// 当前日期时间
        String deadline = DateUtils.dateToString4(endTime);// 截止时间
        // allTime is the distance from now to the reformatted deadline, and CountDownView counts
        // it down with a tick of 1000.
        long allTime = DateUtils.getDateTimeDistance(currentTime, deadline);

        countDownView = new CountDownView(allTime, 1000, mTvRemainingTime);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisUntilFinished) {

                String expendTime = DateUtils.getTimeExpend(millisUntilFinished);
                String timeString = name + expendTime;
                SpannableString countDownText = new SpannableString(timeString);
                // The whole text gets one colour, then the part after the label gets another, so
                // only the time stands out. With a label of 8 characters, the second span runs
                // from index 8 to the end.
                countDownText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, timeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                countDownText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), name.length(), timeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return countDownText;
            }

            @Override
            public void onTimerFinishe() {
                // When the time runs out, the detail is requested again so the status follows the
                // server's new state.
                initDetailData();
            }
        });
        // When the deadline has already passed the timer is not started, so it never triggers a
        // reload.
        if (allTime > 0)
            countDownView.start();
    }

    /**
     * 详情数据获取成功
     * @param groupOrderDetail
     */
    @Override
    public void orderDetailSuccess(GroupOrderDetail groupOrderDetail){
        this.mGroupOrderDetail = groupOrderDetail;
        initOrderView();

        // 刷新外层拼团订单列表
        EventBus.getDefault().post(groupOrderDetail);
    }



    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_payment:// 支付
                int payStatus = 1;// 立即付款
                // A missing or empty tag falls back to 1, the first payment.
                if (mTvPayment.getTag() != null && !StringUtils.isEmpty(mTvPayment.getTag().toString())){
                    payStatus = Integer.parseInt(mTvPayment.getTag().toString());
                }
                // The payment request uses the Id of the order from the intent, together with the
                // kind of payment taken from the tag.
                mPresenter.getGroupOrderPayData(mGroupOrder.Id, payStatus);
                break;
        }
    }


    @Override
    public Context getOrderDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        // A network failure both shows a toast and switches the page to the error state.
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }


    /**
     * The showPageState codes used here are 0 normal, 1 loading, 2 error and 3 empty.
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

    /**
     * 全局通知刷新
     * @param event
     */
    @Subscribe(priority=1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(OrderUpdateSuccessEvent event){
        // 刷新订单状态
        initDetailData();
    }

    @Override
    public void getPayDataSuccess(String payData) {
        // payData is added to the cashier URL as the data parameter exactly as received, with no
        // encoding added here.
        startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + payData);
    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer stops it from updating the text view or requesting the detail again
        // after the activity is gone.
        if (null != countDownView) {
            countDownView.cancel();
        }
        super.onDestroy();
    }
}
