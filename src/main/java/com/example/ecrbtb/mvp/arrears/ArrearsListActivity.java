/*
 * Shows the user's arrears orders in a paged, pull-to-refresh list with keyword search, per-item
 * and select-all selection, a running total of the selected amount, and merged payment of the
 * selection. Every fetch goes through requestDealingPayListData to the presenter, which answers
 * through getArrearsOrderList and the page-state, error and load-more methods of ArrearsListView.
 * Item selection lives in the adapter; the activity mirrors it in mIsAllSelected and selectedPrice
 * and redraws the footer through setTotalPrice. mCurrentPage is shared by all request paths,
 * advanced on load-more and rolled back when a load-more fails. The list is fetched on the first
 * onResume and again on the resume after a merge-pay result.
 */
package com.example.ecrbtb.mvp.arrears;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.arrears.adapter.ArrearsListAdapter;
import com.example.ecrbtb.mvp.arrears.adapter.IArrearsListener;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;
import com.example.ecrbtb.mvp.arrears.presenter.ArrearsListPresenter;
import com.example.ecrbtb.mvp.arrears.view.ArrearsListView;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 欠款订单列表
 */
public class ArrearsListActivity extends BaseActivity implements ArrearsListView {
    /**
     * These views are assigned by ArrearsListActivity$$ViewInjector, so they must stay non-private
     * and are null until injection has run.
     */
    Toolbar mToolbar;
    EditText mEdtSearch;
    ImageView mSearchClear;
    ImageButton mBtnSearch;
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    CheckBox mCbAll;
    TextView mTvTotal, mTvPayment;
    private ArrearsListPresenter mPresenter;
    /**
     * Replaced by reference whenever a first page or retry sets new data; load-more pages are
     * appended through the adapter instead.
     */
    private List<ArrearsOrder> mDealingPayList;
    private ArrearsListAdapter mListAdpter;
    /**
     * Changes only on the search button or the clear icon, so typing alone never alters what
     * refresh or load-more query.
     */
    private String searchKey = "";
    private boolean mIsAllSelected;
    private double selectedPrice = 0;
    /**
     * One-based page of the last request, shared by refresh, search, retry and load-more.
     */
    private int mCurrentPage = 1;
    /**
     * Starts true so the first onResume loads the list, and is set true again after a merge-pay
     * result so returning from the cashier reloads it.
     */
    private boolean mIsUpdate = true;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_arrears_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle("欠款订单列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only toggles the clear icon; it starts no search.
            @Override public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Go, Done or a hardware Enter act as a tap on the search button;
                // performClick routes through the button's debounced listener into onClick, and
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            mBtnSearch.performClick();
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // 1: 页面正在加载中
                if (getPageState() == 1) {
                    // A pull while a page load is already running only stops the spinner instead
                    // of starting a second request.
                    completeRefresh();
                } else {
                    requestDealingPayListData(false, true);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the item animation back on at the first scroll; the listener reads
                // mListAdpter only when a scroll happens, by which time it has been assigned
                // below.
                if (!mListAdpter.getOpenAnimationEnable()) {
                    mListAdpter.openLoadAnimation();
                }
            }
        });
        mListAdpter = new ArrearsListAdapter(mContext, R.layout.item_arrears, mDealingPayList = new ArrayList<ArrearsOrder>());
        mRecyclerView.setAdapter(mListAdpter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        mListAdpter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mListAdpter.isFirstOnly(false);
        // The adapter calls back here for price text, item taps and selection changes.
        mListAdpter.setArrearsListener(new IArrearsListener() {
            @Override public String getOrderItemPrice(ArrearsOrder arrearsOrder) {
                return mPresenter.getOrderPrice(arrearsOrder);
            }

            @Override public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, BuyOrderDetailActivity.class);
                // The tapped order's OddNumber goes to the detail screen under the key order_num.
                intent.putExtra("order_num", mListAdpter.getItem(position).OddNumber);
                startActivityWithAnimation(intent);
            }

            @Override public void checkAllSelected(boolean allSelected) {
                // Selecting an item ticks the header box only if the adapter reports every item
                // selected; deselecting any item unticks it. The total is recomputed in both
                // cases.
                if (allSelected) {
                    if (mListAdpter.isAllSelected()) {
                        mCbAll.setChecked(true);
                        mIsAllSelected = true;
                    }
                } else {
                    if (mCbAll.isChecked()) {
                        mCbAll.setChecked(false);
                        mIsAllSelected = false;
                    }
                }
                selectedPrice = mListAdpter.getSelectedDealingAmount();
                setTotalPrice(selectedPrice);
            }
        });
        // Load-more starts ended and is switched on in getArrearsOrderList only when a first page
        // shows that more orders exist.
        mListAdpter.loadMoreEnd(true);
        mListAdpter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override public void onLoadMoreRequested() {
                requestDealingPayListData(true, false);
            }
        });
        postPageVisit("Arrears", mToolbar.getTitle().toString());
    }

    @Override protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager manager = new SystemBarTintManager(ArrearsListActivity.this);
        manager.setStatusBarTintEnabled(true);// 激活状态栏
        manager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override protected void onResume() {
        super.onResume();
        if (mIsUpdate) {
            mIsUpdate = false;
            requestDealingPayListData(false, false);
        }
    }

    @Override protected BasePresenter initPresenter() {
        // Keeps its own typed reference to the presenter besides handing it to the base class.
        return mPresenter = new ArrearsListPresenter(this);
    }

    @Override public void getArrearsOrderList(ArrearsResponse response, boolean isLoadMore) {
        // A null response or null data is treated as an empty page.
        List<ArrearsOrder> currentList = response != null && response.data != null ? response.data : new ArrayList<ArrearsOrder>();
        if (isLoadMore) {
            mListAdpter.addData(currentList);
        } else {
            mListAdpter.setNewData(mDealingPayList = currentList);
        }
        // Every fetch, including load-more, clears the all checkbox. A new page resets the footer
        // total, while load-more recomputes it from the orders still selected.
        selectedPrice = isLoadMore ? mListAdpter.getSelectedDealingAmount() : 0;
        mIsAllSelected = false;
        mCbAll.setChecked(mIsAllSelected);
        setTotalPrice(selectedPrice);
        // Paging stops once loaded rows reach the server count: with count 25, a first page of 20
        // keeps load-more on, and adding 5 more gives 25 >= 25 and ends it. A null response also
        // ends paging.
        if (response == null || mListAdpter.getData().size() >= response.count) {
            mListAdpter.loadMoreEnd();
        } else {
            if (isLoadMore) {
                mListAdpter.loadMoreComplete();
            } else {
                // On a fresh first page load-more is enabled rather than completed, undoing the
                // ended state set in initView.
                mListAdpter.setEnableLoadMore(true);
            }
        }
        if (mListAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    /**
     * Reached through the injector's debounced listeners for the clear icon, search button,
     * select-all box and pay button.
     */
    public void onClick(View v) {
        List<ArrearsOrder> selectedOrders;
        switch (v.getId()) {
            case R.id.iv_search_clear:
                // Clearing empties the key and the field but does not fetch again; the list keeps
                // its last results until the next search or refresh.
                searchKey = "";
                mEdtSearch.setText("");
                break;
            case R.id.btn_search:
                // A trimmed key, so a query of spaces becomes the empty key, and the search
                // restarts at page 1.
                searchKey = mEdtSearch.getText().toString().trim();
                requestDealingPayListData(false, false);
                break;
            case R.id.cb_all:
                // Flips the flag and applies it to every item; the total becomes the adapter's sum
                // of selected amounts when all are selected, else 0.
                mListAdpter.setAllSelected(mIsAllSelected = !mIsAllSelected);
                if (mIsAllSelected) {
                    selectedPrice = mListAdpter.getSelectedDealingAmount();
                } else {
                    selectedPrice = 0;
                }
                setTotalPrice(selectedPrice);
                break;
            case R.id.tv_payment:
                selectedOrders = mListAdpter.getSelectedDealingPay();
                // With nothing selected a toast is shown and no merge request is sent.
                if (selectedOrders.isEmpty()) {
                    showToast(R.string.empty_select_arrears_order);
                    return;
                }
                mPresenter.requestMergePayInfo(selectedOrders);
                break;
        }
    }

    @Override public Context getArrearsContext() {
        return mContext;
    }

    @Override protected void retryLoading() {
        super.retryLoading();
        mListAdpter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Clears the list and its mirror before refetching page 1 so stale rows are not shown
        // behind the loading state.
        mListAdpter.setNewData(mDealingPayList = new ArrayList<ArrearsOrder>());
        requestDealingPayListData(false, false);
    }

    @Override public void showNetErrorPage() {
        // Rows already on screen stay visible; the full error page appears only when the list is
        // empty.
        if (mListAdpter != null && mListAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @Override public void showLoadMoreNetError() {
        showNetError();
        // The footer is marked failed 500 ms after the toast; loadMoreFail also steps the page
        // back.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                loadMoreFail();
            }
        }, 500);
    }

    @Override public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override public void showError(String errorMessage) {
        showToast(errorMessage);
    }

    @Override public void showEmptyPage() {
        showPageState(3, getString(R.string.empty_arrears_data));
    }

    @Override public void showLoadingPage() {
        showPageState(1);
    }

    @Override public void showNormalPage() {
        showPageState(0);
    }

    @Override public void showErrorPage() {
        showPageState(2);
    }

    @Override public void completeRefresh() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override public void loadMoreComplete(boolean isLoadEnd) {
        if (isLoadEnd) {
            mListAdpter.loadMoreEnd();
        } else {
            mListAdpter.loadMoreComplete();
        }
    }

    @Override public void loadMoreFail() {
        // Undoes the increment from requestDealingPayListData so the next load-more asks for the
        // same page again, e.g. a failed page 3 returns mCurrentPage to 2 and the retry requests
        // 3.
        mCurrentPage--;
        mListAdpter.loadMoreFail();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override public void getMergePayInfoSuccess(String mergePayInfo) {
        // The cashier page is opened with mergePayInfo appended as received, without further
        // encoding.
        String payUrl = Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mergePayInfo;
        startWebUrlOrActivity(payUrl);
        mIsUpdate = true;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

    /**
     * Builds "应付金额：¥amount", colours the whole text grey, then recolours from index 5, which is
     * the length of the label, so the red span covers the ¥ sign and the amount.
     */
    public void setTotalPrice(double priceTotal) {
        String price = "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(priceTotal);
        SpannableString spanContent = new SpannableString("应付金额：" + price);
        int color1 = Color.parseColor("#3d4245");
        spanContent.setSpan(new ForegroundColorSpan(color1), 0, spanContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        int color2 = Color.parseColor("#ff4242");
        spanContent.setSpan(new ForegroundColorSpan(color2), 5, spanContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvTotal.setText(spanContent);
    }

    /**
     * Load-more advances to the next page while every other request restarts at page 1; the
     * presenter gets the flags to tell which callback path and caching to use.
     */
    private void requestDealingPayListData(boolean isLoadMore, boolean isForceRefresh) {
        if (isLoadMore) {
            mCurrentPage++;
        } else {
            mCurrentPage = 1;
        }
        mPresenter.getArrearsOrderListData(searchKey, mCurrentPage, isLoadMore, isForceRefresh);
    }
}
