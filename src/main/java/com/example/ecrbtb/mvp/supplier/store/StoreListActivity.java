/*
 * Shows a paged, searchable list of stores whose behaviour depends on a flag read from the
 * launching intent: 0 browses all stores and also loads type and level data, 1 opens a store's
 * dealing-pay list on tap, and 2 logs in as the tapped store, then opens the shopping screen.
 * Every load goes through requestStoreListData, which sets the page counter and asks
 * StoreListPresenter. The presenter answers through the IStoreListView callbacks, chiefly
 * getStoreListData, which replaces or appends rows and sets the adapter's load-more state.
 * mCurrentPage is shared by requests and by loadMoreFail, which rolls it back.
 */
package com.example.ecrbtb.mvp.supplier.store;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateStoreSuccessEvent;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.supplier.dealingpay.DealingPayListActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenShoppingActivity;
import com.example.ecrbtb.mvp.supplier.store.adapter.StoreListAdapter;
import com.example.ecrbtb.mvp.supplier.store.presenter.StoreListPresenter;
import com.example.ecrbtb.mvp.supplier.store.view.IStoreListView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreListActivity extends BaseActivity implements IStoreListView {
    Toolbar mToolbar;
    EditText mEdtSearch;
    ImageView mSearchClear;
    ImageButton mBtnSearch;
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    LinearLayout mLayoutBottomAdd;
    private StoreListAdapter mListAdpter;
    private StoreListPresenter mPresenter;


    private int listFlag = 0; // 0 the flag is all store list, 1 the flag is click the item get the store's dealing list , 2 the flag is select store
    /**
     * Holds the last submitted query, not the live text, so typing alone never changes what is
     * requested.
     */
    private String searchKey = "";
    /**
     * One-based page number sent with each request; it returns to 1 for anything other than
     * load-more.
     */
    private int mCurrentPage = 1;

    @Override
    protected void initView(ViewDataBinding dataBinding) {

        // listFlag must already be set by initIntent here: flag 0 gives the list title, and 1 or 2
        // gives the picker title.
        mToolbar.setTitle(listFlag > 0 ? "选择客户" : "客户列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreListActivity.this.finishActivityWithAnimaion();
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
                // The clear icon is visible only while the field holds text.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });

        // 软键盘动作键或回车键触发搜索
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The null check is needed because editor actions can arrive without a key event;
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Routing through performClick makes the search button's onClick
                            // branch the single place that captures the key and reloads.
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
            @Override
            public void onRefresh() {
                // 正在显示加载页时直接结束刷新，不再请求
                if (getPageState() == 1) {
                    completeRefresh();
                } else {
                    // Pull-to-refresh resets to page 1 without the loading dialog and tells the
                    // presenter it is a refresh.
                    requestStoreListData(false, false, true);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        // 滚动时开启加载动画
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the item load animation back on whenever scrolling starts and it is off.
                if (!mListAdpter.getOpenAnimationEnable()) {
                    mListAdpter.openLoadAnimation();
                }
            }
        });
        // The list starts empty and is filled by setNewData or addData once the presenter replies.
        mListAdpter = new StoreListAdapter(mContext, R.layout.item_store_list, new ArrayList<Store>());
        mRecyclerView.setAdapter(mListAdpter);

        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 1, getResources().getColor(R.color.divide_gray_color)));
        mListAdpter.openLoadAnimation(1);
        // 每次都执行动画
        mListAdpter.isFirstOnly(false);
        mListAdpter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // With flag 0 a tap does nothing.
                final Store store = mListAdpter.getItem(position);
                if (StoreListActivity.this.listFlag == 1) {
                    Intent intent = new Intent(mContext, DealingPayListActivity.class);
                    intent.putExtra("store_id", store.Id);
                    startActivityWithAnimation(intent);
                } else if (listFlag == 2) {
                    mPresenter.requestStorelogin(store.Id);
                }
            }
        });
        // Load-more starts ended with its footer hidden; getStoreListData enables it only after a
        // first page shows more rows exist.
        mListAdpter.loadMoreEnd(true);
        // 加载更多
        mListAdpter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances mCurrentPage before asking for the next page.
                requestStoreListData(false, true, false);

            }
        });
        // Reads the title after setTitle above, so the reported name matches the flag.
        postPageVisit("StoreList", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing extra gives 0, the full store list.
        listFlag = intent.getIntExtra("store_list_flag", 0);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }


    @Override
    protected void initData() {
        super.initData();
        // Type and level data are fetched only for the full list.
        if (listFlag == 0) {
            mPresenter.getStoretTypeData();
            mPresenter.getStoretLevelData();
        }
        // The first load is the only one here that shows the loading dialog.
        requestStoreListData(true, false, false);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new StoreListPresenter(this);
        return mPresenter;
    }

    @Override
    public void getStoreListData(List<Store> storeList, int totalCount, boolean isLoadMore) {
        // A null result counts as empty, so a fresh load returning null clears the list and shows
        // the empty page.
        if(storeList == null){
            storeList = new ArrayList<>();
        }
        if(isLoadMore){
            mListAdpter.addData(storeList);
        }else{
            mListAdpter.setNewData(storeList);
        }
        int curItemCount = mListAdpter.getItemCount();
        // Rows held are compared with the server total: total 25 with 25 held ends load-more; 20
        // held after a load-more marks it complete so the next scroll asks for another page; 20
        // after a fresh load enables load-more.
        if (curItemCount >= totalCount) {
            mListAdpter.loadMoreEnd();
        }else if(isLoadMore){
            mListAdpter.loadMoreComplete();
        }else  {
            mListAdpter.setEnableLoadMore(true);
        }
        // The page state follows all rows held, not just this batch.
        if (mListAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void storeLoginSucces(Store store) {
        Intent intent = new Intent(mContext, GenShoppingActivity.class);
        intent.putExtra("store_data", store);
        startActivityWithAnimation(intent);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                // Clearing resets the key but does not reload; the next search, refresh or update
                // uses the empty key.
                searchKey = "";
                mEdtSearch.setText("");
                break;
            case R.id.btn_search:
                // The trimmed text becomes the key, and the request restarts at page 1 without the
                // loading dialog.
                searchKey = mEdtSearch.getText().toString().trim();
                requestStoreListData(false, false, false);
                break;
            case R.id.layout_bottom_add:
                startActivityWithAnimation(new Intent(mContext, AddStoreActivity.class));
                break;
        }
    }


    @Override
    public Context getStoreContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Emptying the list first means another failure lands on the error page instead of keeping
        // stale rows.
        mListAdpter.openLoadAnimation(1);
        mListAdpter.setNewData(new ArrayList<Store>());
        requestStoreListData(false, false, false);
    }


    @Override
    public void showNetErrorPage() {
        // A failed request keeps the list visible when rows are already shown, and shows the error
        // state only on an empty list.
        if (mListAdpter != null && mListAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // After the toast, the load-more failure is applied 500 ms later, which also rolls back
        // the page counter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFail();
            }
        },500L);
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3, getString(R.string.empty_store_data));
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
    public void loadMoreComplete(boolean isLoadEnd) {
        if (isLoadEnd) {
            mListAdpter.loadMoreEnd();
        } else {
            mListAdpter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFail() {
        // Stepping back one page makes a retry ask for the same page that failed; the guard keeps
        // the counter at 1 or above.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        mListAdpter.loadMoreFail();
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
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Applies the bottom exit animation after the base teardown.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

    /**
     * 更新客户列表信息
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(UpdateStoreSuccessEvent messageEvent) {
        // After a store update, the list reloads from page 1 with the current search key and no
        // loading dialog.
        requestStoreListData(false, false, false);
    }

    /**
     * 获取客户列表数据
     * @param isShowLoading 是否显示加载框
     * @param loadMore  是否是加载更多
     * @param isOnRefresh 是否是下拉刷新
     */
    private void requestStoreListData(boolean isShowLoading, boolean loadMore, boolean isOnRefresh) {
        // For example, with page 3 loaded a load-more asks for page 4, while any other request
        // asks for page 1.
        if (loadMore) {
            mCurrentPage++;
        } else {
            mCurrentPage = 1;
        }
        mPresenter.getStoreListData(isShowLoading, listFlag, searchKey, mCurrentPage, loadMore, isOnRefresh);
    }

}
