/*
 * Shows the store's dealings statement: a header with totals, and a paged, pull-to-refresh list
 * whose items open a detail screen. requestAchievementData is the single entry for loading. It
 * works out the page from mCurrentPage and passes the current keyword and time filter to
 * DealingsPresenter, which answers through the IDealingsView callbacks. requestDealingsDataSuucess
 * fills the header, replaces or appends the rows and uses TotalCount to decide whether more pages
 * remain. The page-state methods switch between the loading, normal, error and empty views.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.dealings.adapter.DealingsAdapter;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsAmount;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;
import com.example.ecrbtb.mvp.supplier.dealings.presenter.DealingsPresenter;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsView;
import com.example.ecrbtb.mvp.supplier.dealings.widget.DealingsScreenDialog;
import com.example.ecrbtb.utils.MoneyUtil;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;

/**
 * 往来对账
 */
public class DealingsActivity extends BaseActivity implements IDealingsView{

    /**
     * DealingsActivity$$ViewInjector fills these fields from the layout, and its reset clears
     * them.
     */
    Toolbar mToolbar;
    SwipeRefreshLayout mRefreshLayout;
    TextView mTvDealingsAmount;
    TextView mTvReceivable;
    TextView mTvAdvanceCount;
    TextView mTvPayableAmount;
    RecyclerView mRecyclerView;

    /**
     * Holds the last page loaded successfully. It is reset to 1 on every fresh load and raised
     * only when a load-more reply arrives with data.
     */
    private int mCurrentPage = 1;
    private DealingsAdapter mAdapter;
    private DealingsPresenter mPresenter;
    private DealingsScreenDialog screenDialog;
    /**
     * The current filter. It starts empty and changes only when the filter dialog is confirmed,
     * and every request and every opened detail uses these values.
     */
    private String keyword = "";
    private String beginTime = "";
    private String endTime = "";

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle("往来对账");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page state 1 is the loading page set by showLoadingPage. A pull during an
                // initial load therefore just stops the spinner instead of sending a second
                // request.
                if (getPageState() == 1){
                    completeRefresh();
                    return;
                }
                requestAchievementData(false,true);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the load animation back on once scrolling starts, if the adapter has it
                // switched off.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });
        mAdapter = new DealingsAdapter(mContext,R.layout.item_dealings,new ArrayList<Dealings>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A load-more asks for the page after mCurrentPage, as a non-pull request.
                requestAchievementData(true,false);
            }
        });

        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext,DealingsDetailActivity.class);
                Dealings item = mAdapter.getItem(position);
                // The item receives the current filter dates before it is passed on, so the detail
                // screen gets the same time range. This writes to the adapter's own item object.
                item.BeginTime = beginTime;
                item.EndTime = endTime;
                intent.putExtra("dealings_data",item);
                startActivityWithAnimation(intent);
            }
        });
        postPageVisit("Dealings",mToolbar.getTitle().toString());
    }

    @Override
    protected void initData() {
        super.initData();
        requestAchievementData(false,false);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    private void initDealingsAmount(DealingsAmount amount){
        if (amount!=null){
            // The total is receivable minus payable minus balance; for example, 1000, 200 and 300
            // give 500.
            mTvDealingsAmount.setText("\u00a5"+MoneyUtil.formatBigDecimalByRoundHalfUp(amount.ReceivableAmount-amount.PayableAmount-amount.Balance));
            mTvReceivable.setText("\u00a5"+MoneyUtil.formatBigDecimalByRoundHalfUp(amount.ReceivableAmount));
            mTvAdvanceCount.setText("\u00a5"+MoneyUtil.formatBigDecimalByRoundHalfUp(amount.Balance));
            mTvPayableAmount.setText("\u00a5"+MoneyUtil.formatBigDecimalByRoundHalfUp(amount.PayableAmount));
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new DealingsPresenter(this);
        return mPresenter;
    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_dealings_screen:
                //筛选
                if (screenDialog==null){
                    screenDialog = new DealingsScreenDialog(mContext,null);
                    screenDialog.setDealingsScreenListener(new DealingsScreenDialog.DealingsScreenListener() {
                        @Override
                        public void onConfirm(String title, String beginTime, String endTime) {
                            keyword = title;
                            DealingsActivity.this.beginTime = beginTime;
                            DealingsActivity.this.endTime = endTime;
                            requestAchievementData(false,false);
                        }
                    });
                }
                screenDialog.show();
                break;

            case R.id.show_erp_dealings:
                //查看服务商往来对账
                startWebUrlOrActivity(Constants.BASE_URL + "WebSupplier/Store/ERPDealings.aspx");
                break;
        }
    }

    public void requestAchievementData(boolean isLoadMore,boolean isPull){
        // Every request turns the alpha-in item animation back on.
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // A fresh load or pull asks for page 1 and resets mCurrentPage. A load-more asks for the
        // next page, for example page 2 after page 1, without raising mCurrentPage yet, so a
        // failed load-more asks for the same page again.
        int page = 1;
        if (isLoadMore){
            page = mCurrentPage+1;
        }else {
            mCurrentPage =1;
        }
        mPresenter.getAchievementData(keyword,beginTime,endTime,page,isLoadMore,isPull);
    }

    @Override
    public Context getDealingsContext() {
        return mContext;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // The list is emptied first, so the reload starts from no rows.
        mAdapter.setNewData(new ArrayList<Dealings>());
        requestAchievementData(false,false);

    }

    @Override
    public void showErrorPage() {
        // If rows are already shown, a failure keeps them visible rather than covering them with
        // the error page (state 2).
        if (mAdapter!=null && mAdapter.getItemCount()>0){
            showNormalPage();
        }else {
            showPageState(2);
        }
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
    public void showEmptyPage() {
        showPageState(3,getString(R.string.empty_dealings_store));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dealings;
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
    public void showLoadMoreNetError() {
        showNetError();
        // The load-more failure is posted 500 ms after the toast, on a Handler bound to the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        },500);
    }

    @Override
    public void completeRefresh() {
        // The check makes this do nothing when no pull is in progress.
        if (mRefreshLayout!=null && mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);

    }

    @Override
    public void loadMoreComplete() {
        // This loading check also guards loadMoreEnd and loadMoreFailed, so all three do nothing
        // when no load-more is under way.
        if (mAdapter.isLoading()) mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        if (mAdapter.isLoading()) mAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        if (mAdapter.isLoading()) mAdapter.loadMoreFail();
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
    public void requestDealingsDataSuucess(DealingsResponse data, final boolean isLoadMore) {
        // A null reply changes nothing, not even the load-more state.
        if (data==null) return;
        if (data.Properties!=null){
            initDealingsAmount(data.Properties);
        }

        if (data.Data!=null){
            if (isLoadMore){
                // The page counter is raised only when data is appended, so it matches the number
                // of pages received.
                mCurrentPage++;
                mAdapter.addData(data.Data);
            }else {
                mAdapter.setNewData(data.Data);

                if (mAdapter.getItemCount()>0){
                    showNormalPage();
                }else {
                    showEmptyPage();
                }
            }

            // More pages are expected while the list holds fewer rows than TotalCount: 20 of 45
            // keeps load-more open, and 45 of 45 ends it. When Data is null this whole step is
            // skipped and the load-more state is left as it was.
            if (mAdapter!=null && mAdapter.getItemCount()<data.TotalCount){
                loadMoreComplete();
            }else {
                loadMoreEnd();
            }
        }
    }

    @Override
    public void requestDealingsDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed first load or pull keeps any rows already shown. A failed load-more only marks
        // that load-more as failed.
        if (!isLoadMore){
            if (mAdapter.getItemCount()>0){
                showNormalPage();
            }else {
                showErrorPage();
            }
        }else {
            loadMoreFailed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets bottom_exit as the exit transition animation.
        overridePendingTransition(R.anim.bottom_exit,0);
    }
}
