/*
 * Shows one trading partner's account statement: a header with name, period and net balance from
 * the Dealings extra, and a refreshable list of related payment records loaded through
 * DealingsDetailPresenter. The presenter reports back through the view methods here to switch page
 * states, stop the refresh spinner, report load-more results and hand over the list in
 * getDealingPayList. A missing extra is handled throughout: requests then use store id 0 and empty
 * begin and end times, and the header is hidden. Tapping the payment label opens the full payment
 * list for the same store and period.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.dealingpay.DealingPayListActivity;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.mvp.supplier.dealings.adapter.DealingDetailAdapter;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.mvp.supplier.dealings.presenter.DealingsDetailPresenter;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsDetailView;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 往来明细
 */
public class DealingsDetailActivity extends BaseActivity implements IDealingsDetailView {
    /**
     * Filled in by the generated view injector, so these fields cannot be private, and they are
     * null before injection and after reset.
     */
    Toolbar mToolbar;
    LinearLayout mLayoutHeader;
    TextView mTvName;
    TextView mTvTime;
    TextView mTvBalance;
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    /**
     * Created in initView; the scroll listener, onClick and requestDealingPayData all dereference
     * it, so they depend on initView having run.
     */
    private DealingDetailAdapter mAdpter;
    private DealingsDetailPresenter mPresenter;
    /**
     * Null when the launching intent has no "dealings_data" extra; every use below checks for
     * that.
     */
    private Dealings mDealings;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dealings_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle("对账明细");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        //设置刷新样式
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        //设置刷新监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page state 1 is the loading state set by showLoadingPage, so a pull during the
                // initial load only stops the spinner instead of sending a second request.
                if (getPageState() == 1){
                    //正在加载中，不再重复请求
                    completeRefresh();
                    return;
                }
                requestDealingPayData(true);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //动画未开启时开启动画效果
                if (!mAdpter.getOpenAnimationEnable()) {
                    mAdpter.openLoadAnimation();
                }
            }
        });

        mAdpter = new DealingDetailAdapter(mContext, R.layout.item_dealings_detail, new ArrayList<DealingPay>());
        mRecyclerView.setAdapter(mAdpter);
        //设置初始加载的动画
        mAdpter.openLoadAnimation(1);
        //设置滑动是否只第一次加载动画
        mAdpter.isFirstOnly(false);

        // Reports the visit using the toolbar title set above, so the title has to be set before
        // this line.
        postPageVisit("DealingsDetail", mToolbar.getTitle().toString());
    }

    @Override
    protected void initData() {
        super.initData();
        // The header is filled from the intent data before the list request, so it shows without
        // waiting for the network.
        initDealingsStore();
        //请求对账单数据
        requestDealingPayData(false);
    }

    private void initDealingsStore() {
        if (mDealings != null){
            // Falls back to UserName when Name is empty.
            mTvName.setText(StringUtils.isEmpty(mDealings.Name)?mDealings.UserName:mDealings.Name);
            // The period line is hidden only when both times are empty; if just one is empty the
            // line still shows.
            if (TextUtils.isEmpty(mDealings.BeginTime) && TextUtils.isEmpty(mDealings.EndTime)){
                mTvTime.setVisibility(View.GONE);
            }else {
                mTvTime.setText(mDealings.BeginTime + " 至 " + mDealings.EndTime);
                mTvTime.setVisibility(View.VISIBLE);
            }
            //往来合计
            setTotalPrice(mDealings.ReceivableAmount - mDealings.Balance - mDealings.PayableAmount);

            mLayoutHeader.setVisibility(View.VISIBLE);
        } else {
            //未传入往来数据时，余额显示为0并隐藏头部
            setTotalPrice(0.00);
            mLayoutHeader.setVisibility(View.GONE);
        }
    }

    /**
     * 设置总计
     * @param totalPrice
     */
    public void setTotalPrice(double totalPrice) {
        // The label "往来余额：" is five characters, so index 5 is the "¥"; the first span colours
        // everything grey and the second recolours from the currency sign to the end in red,
        // leaving only the label grey.
        SpannableString sp = new SpannableString("往来余额：¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(totalPrice));
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#3d4245")), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 5, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvBalance.setText(sp);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Without the extra mDealings stays null, which initDealingsStore, onClick and
        // requestDealingPayData each handle.
        if (intent.hasExtra("dealings_data"))
            mDealings = intent.getParcelableExtra("dealings_data");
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
        mPresenter = new DealingsDetailPresenter(this);
        return mPresenter;
    }

    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_payment:
                //点击关联收付款单，进入收付款单列表界面
                if (mAdpter.getItemCount() == 0){
                    showToast(R.string.empty_dealing_pay_order);
                    return;
                }
                Intent intent = new Intent(mContext, DealingPayListActivity.class);
                // Passes the same store id and period this screen requested with, or 0 and empty
                // strings when no dealings were passed.
                intent.putExtra("store_id", mDealings != null?mDealings.StoreId:0);
                intent.putExtra("begin_time", mDealings != null?mDealings.BeginTime:"");
                intent.putExtra("end_time", mDealings !=null?mDealings.EndTime:"");
                startActivityWithAnimation(intent);
                break;
        }
    }

    public void requestDealingPayData(boolean isRefresh){
        //重置加载动画
        mAdpter.openLoadAnimation(1);
        mPresenter.getDealingPayListData(mDealings!=null?mDealings.StoreId:0, mDealings !=null?mDealings.BeginTime:"", mDealings != null?mDealings.EndTime:"", isRefresh);
    }

    @Override
    public Context getDealingsDetailContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying from the error page repeats the initial load rather than a refresh.
        requestDealingPayData(false);
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The toast shows first, and the adapter's load-more failure is posted half a second
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFail();
            }
        }, 500);
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3, getString(R.string.empty_dealings_data));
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
    public void completeRefresh() {
        // Does nothing unless a refresh spinner is showing, so callers need not know whether the
        // load came from a pull.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete(boolean isHasMorePage) {
        // With no more pages the adapter marks the end of the list; otherwise it just ends the
        // current load-more.
        if (!isHasMorePage){
            mAdpter.loadMoreEnd();
        }else {
            mAdpter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFail() {
        mAdpter.loadMoreFail();
    }

    @Override
    public void showLoadingDialog(String msg) {
        showSweetAlertDialog(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getDealingPayList(List<DealingPay> orders) {
        // A null result is treated as an empty list, so the empty page is shown.
        if (null == orders) orders = new ArrayList<>();
        mAdpter.setNewData(orders);
        // The page state follows the adapter's count after replacing its data, so a refresh that
        // returns nothing switches to the empty page.
        if (mAdpter.getItemCount() > 0) showNormalPage();
        else showEmptyPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the exit transition after the base class's onDestroy has run.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
