/*
 * Shows a store's collection orders, filtered by an order-number search, and lets the user select
 * orders and send them to a merged-payment cashier page. The first onResume asks the presenter for
 * the list, and the presenter answers through getDealingPayList, which keeps only matching orders
 * and resets the selection and the total. Row checkboxes (through the adapter listener) and the
 * select-all checkbox both recompute selectedPrice from the adapter and redraw the total. Paying
 * sends the selected orders to the presenter, and getMergePayInfoSuccess opens the cashier URL and
 * sets mIsUpdate so the list reloads when the user comes back.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.supplier.dealingpay.adapter.DealingPayListAdapter;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.mvp.supplier.dealingpay.presenter.DealingPayListPresenter;
import com.example.ecrbtb.mvp.supplier.dealingpay.view.DealingPayListView;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 待收款列表
 */
public class DealingPayListActivity extends BaseActivity implements DealingPayListView {

    /**
     * These view fields are filled by the view injector before initView runs and are null after
     * its reset.
     */
    Toolbar mToolbar;
    EditText mEdtSearch;
    ImageView mSearchClear;
    ImageButton mBtnSearch;
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    CheckBox mCbAll;
    TextView mTvTotal;
    TextView mTvPayment;

    private DealingPayListPresenter mPresenter;
    private DealingPayListAdapter mListAdpter;
    private List<DealingPay> mDealingPayList;
    /**
     * Tracks the select-all state separately from the checkbox; onClick toggles this flag instead
     * of reading the checkbox.
     */
    private boolean mIsAllSelected;
    /**
     * Changes only when the search button or the clear icon is pressed, not while typing. It is
     * sent to the presenter and also used as a local filter in getDealingPayList.
     */
    private String searchKey = "";
    /**
     * initIntent overwrites these empty defaults, and getStringExtra returns null when the extra
     * is absent.
     */
    private String beginTime = "";
    private String endTime = "";
    private double selectedPrice = 0;
    private int mStoreId = 0;
    /**
     * Starts true so the first onResume loads the list. getMergePayInfoSuccess sets it again, so
     * the return from the cashier reloads once.
     */
    private boolean mIsUpdate = true;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dealingpay_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(ViewDataBinding rootBing) {
        mToolbar.setTitle("收款列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds at least one character.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, search and go IME actions and a hardware Enter all count as submitting.
                // event is null for plain IME actions, hence the null check. Returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Clicking the button programmatically sends the keyboard path through the
                    // same onClick branch as a tap.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSearch.performClick();
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        //刷新
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //正在加载时不重复请求
                if (getPageState() == 1) {
                    completeRefresh();
                    return;
                }
                requestDealingPayListData(true);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // If the adapter's load animation has been turned off, it is switched back on as
                // soon as the list is scrolled.
                if (!mListAdpter.getOpenAnimationEnable()) {
                    mListAdpter.openLoadAnimation();
                }
            }
        });
        // This list instance is shared with the adapter; getDealingPayList clears and refills this
        // same object until retryLoading replaces it.
        mDealingPayList = new ArrayList<>();
        mListAdpter = new DealingPayListAdapter(mContext, R.layout.item_dealing_pay, mDealingPayList);
        mRecyclerView.setAdapter(mListAdpter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        mListAdpter.openLoadAnimation(1);
        mListAdpter.isFirstOnly(false);
        mListAdpter.setDealingPayListener(new DealingPayListAdapter.IDealingPayListener() {
            @Override
            public void checkAllSelected(boolean isAllselected) {
                //同步全选按钮状态与列表条目选中状态
                if (isAllselected) {
                    // Checks the box only when the adapter itself confirms every row is selected.
                    // On deselection it unchecks only when the box is checked. The total is
                    // recomputed from the adapter in both cases.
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
        //页面记录
        postPageVisit("DealingPayList", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        mStoreId = intent.getIntExtra("store_id", 0);
        beginTime = intent.getStringExtra("begin_time");
        endTime = intent.getStringExtra("end_time");
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置状态栏颜色
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag before requesting, so later resumes (for example after a dialog) do not
        // reload the list.
        if (mIsUpdate) {
            mIsUpdate = false;
            requestDealingPayListData(false);
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new DealingPayListPresenter(this);
        return mPresenter;
    }

    @Override
    public void getDealingPayList(List<DealingPay> dealinglist) {
        // The list is emptied and refilled in place and then passed to setNewData, so the adapter
        // shows only this response.
        if (mDealingPayList == null) {
            mDealingPayList = new ArrayList<>();
        } else {
            mDealingPayList.clear();
        }
        if (dealinglist != null) {
            for (DealingPay dealingPay : dealinglist) {
                //收款单并且单号包含查询关键字
                if (dealingPay.Type == 0 && (TextUtils.isEmpty(searchKey) || dealingPay.OddNumber.contains(searchKey))) {
                    mDealingPayList.add(dealingPay);
                }
            }
        }
        mListAdpter.setNewData(mDealingPayList);
        // New data drops any earlier selection, so the total goes back to 0 and the select-all box
        // is unchecked.
        selectedPrice = 0;
        mIsAllSelected = false;
        mCbAll.setChecked(false);
        setTotalPrice(selectedPrice);
        if (mListAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                // Emptying the box also hides the clear icon through the text watcher. The list is
                // not reloaded here and stays filtered until the next search.
                searchKey = "";
                mEdtSearch.setText(searchKey);
                break;
            case R.id.btn_search:
                searchKey = mEdtSearch.getText().toString().trim();
                requestDealingPayListData(false);
                break;
            case R.id.cb_all:
                // The click has already flipped the checkbox. Flipping the flag here keeps the two
                // in step, and the adapter then selects or clears every row.
                mIsAllSelected = !mIsAllSelected;
                mListAdpter.setAllSelected(mIsAllSelected);
                if (mIsAllSelected) {
                    selectedPrice = mListAdpter.getSelectedDealingAmount();
                } else {
                    selectedPrice = 0;
                }
                setTotalPrice(selectedPrice);
                break;
            case R.id.tv_payment:
                List<DealingPay> selectedPayList = mListAdpter.getSelectedDealingPay();
                // With nothing selected, only a toast appears and no merge request is sent.
                if (selectedPayList.isEmpty()) {
                    showToast(R.string.empty_select_dealing_order);
                    return;
                }
                mPresenter.requestMergePayInfo(selectedPayList);
                break;
        }
    }

    @Override
    public Context getCollectContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        //清空适配器数据，重新加载
        mListAdpter.openLoadAnimation(1);
        // Replaces the list with a new instance rather than clearing it, so from here on the field
        // and the adapter share the new list.
        mDealingPayList = new ArrayList<>();
        mListAdpter.setNewData(mDealingPayList);
        requestDealingPayListData(false);
    }

    @Override
    public void showNetErrorPage() {
        // After a network error the current rows stay visible if there are any; state 2, the error
        // page, is shown only when the list is empty.
        if (mListAdpter != null && mListAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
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
        showPageState(3, getString(R.string.empty_dealingpay_data));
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
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void completeRefresh() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getMergePayInfoSuccess(String payInfo) {
        // payInfo is appended to the query as given. Setting mIsUpdate makes the next onResume
        // fetch the list again, so orders paid at the cashier drop out.
        String url = Constants.BASE_URL + "Pay/Cashier.aspx?data=" + payInfo;
        startWebUrlOrActivity(url);
        mIsUpdate = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bottom exit animation is set after the base class's onDestroy has run.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

    /**
     * 设置应收金额
     */
    public void setTotalPrice(double price) {
        // The label and its colon take indices 0 to 4, and index 5 is the ¥ sign. The first span
        // colors the whole text, and the second, from index 5 to the end, recolors the currency
        // sign and the amount.
        String text = "应收金额：¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(price);
        SpannableString spanStr = new SpannableString(text);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#3d4245")), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 5, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotal.setText(spanStr);
    }

    /**
     * 请求收款列表信息
     */
    private void requestDealingPayListData(boolean isRefresh) {
        // isRefresh is true only for a swipe refresh; the search, resume and retry paths all pass
        // false.
        mPresenter.getDealingPayListData(mStoreId, searchKey, beginTime, endTime, isRefresh);
    }
}
