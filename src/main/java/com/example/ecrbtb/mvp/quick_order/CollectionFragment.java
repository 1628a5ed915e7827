/*
 * Shows the user's collected products in a paged, pull-to-refresh list where each row can be added
 * to the cart, opened in detail, registered for short supply or removed from the collection. Row
 * actions go from CollectionAdapter through the listeners set in initView to CollectionPresenter,
 * which answers through the ICollectionView methods here. mCurrentPage holds the last page loaded
 * and advances only when a load-more result arrives. Cart changes are broadcast over EventBus, and
 * UpdateProductEvents posted by other screens update the quantity of matching rows.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.widget.ScantyGoodsDialog;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.quick_order.adapter.CollectionAdapter;
import com.example.ecrbtb.mvp.quick_order.presenter.CollectionPresenter;
import com.example.ecrbtb.mvp.quick_order.view.ICollectionView;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 快速下单“收藏”：收藏的商品，可加入进货车或取消收藏
 */
public class CollectionFragment extends BasePageFragment implements ICollectionView {

    RecyclerView mRecycler;
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Created in initView; every callback below except showNetErrorPage uses it without a null
     * check, so they expect initView to have run.
     */
    private CollectionAdapter mAdapter;
    private CollectionPresenter mPresenter;

    /**
     * Reset to 1 by every request that is not a load-more, and incremented only in
     * requestDataSuucess for load-more results, so a failed load-more asks for the same page
     * again.
     */
    private int mCurrentPage = 1;
    /**
     * Kept so the SMS-send failure and submission-success callbacks can reach the open dialog;
     * replaced each time a new dialog opens.
     */
    private ScantyGoodsDialog scantyGoodsDialog;

    public CollectionFragment() {
    }

    public static CollectionFragment newInstance() {
        // An empty arguments bundle; the fragment reads no parameters.
        Bundle args = new Bundle();
        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps a typed reference alongside returning it, because the listeners below call
        // CollectionPresenter methods.
        return mPresenter = new CollectionPresenter(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registers onReceiveMessage; onDestroy unregisters it.
        registerEventBus();
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        mRecycler.setLayoutManager(new LinearLayoutManager(_mActivity));
        mAdapter = new CollectionAdapter(_mActivity, R.layout.item_collection_product, new ArrayList<Product>());
        mAdapter.openLoadAnimation(1);
        mAdapter.isFirstOnly(false);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page state 1 is the full-page loading state of a first load that is already
                // running, so the pull only stops the spinner instead of sending a second request.
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    // A pull reloads page 1; because swipeRefresh is true, checkNetWork skips the
                    // full-page loading state.
                    requestCollectionData(false, true);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for mCurrentPage + 1; the counter itself moves only when the result
                // arrives.
                requestCollectionData(true, false);
            }
        });

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // onReceiveMessage turns item animation off after a quantity update; the next
                // scroll turns it back on.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });

        mAdapter.setCancelCollectionListener(new CollectionAdapter.ICancelCollectionListener() {
            @Override
            public void cancelCollection(Product item, int position) {
                // The position travels with the request so showCollectionResult can remove that
                // row once the server answers.
                mPresenter.cancelCollection(position, item);
            }
        });

        mAdapter.setOnChangeProductListener(new IChangeProductListener() {
            @Override
            public String getProductSalePrice(Product mProduct, double minNum) {
                return mPresenter.getProductsalePrice(mProduct, minNum);
            }

            @Override
            public String getProductPrice(Product mProduct) {
                return mPresenter.getProductPrice(mProduct);
            }

            @Override
            public boolean isLogin() {
                return mPresenter.isLogin();
            }

            @Override
            public void startScantyGoods(Product mProduct) {
                // When isSingle holds for the product, the short-supply dialog opens; otherwise
                // startGoods is called instead.
                if (mPresenter.isSingle(mProduct.IsSingle)) {
                    scantyGoodsDialog = new ScantyGoodsDialog(getActivity(), null);
                    scantyGoodsDialog.setProduct(mProduct);
                    scantyGoodsDialog.setOnConfirmListener(new ScantyGoodsDialog.OnConfirmListener() {
                        @Override
                        public void sendMobileCode(String mobile) {
                            mPresenter.sendScantyMobileCode(mobile);
                        }

                        @Override
                        public void onConfirmScanty(Product product, String mobile, String smsCode, double amount, String remark) {
                            // GoodsId is overwritten with ProductGoodsId, even if already set,
                            // before submitGoodsScanty reads the product.
                            product.GoodsId = product.ProductGoodsId;
                            mPresenter.submitGoodsScanty(product, mobile, smsCode, amount, remark);
                        }
                    });
                    scantyGoodsDialog.show();
                } else {
                    startGoods(mProduct);
                }
            }

            @Override
            public void startDetailActivity(Product mProduct) {
                startProductDetail(mProduct);
            }

            @Override
            public void startGroupDetailActivity(GroupProduct groupProductInfo) {
                startGroupDetail(groupProductInfo);
            }

            @Override
            public void startPreSaleDetailActivity(GroupProduct groupProductInfo) {
                startPreSaleDetail(groupProductInfo);
            }

            @Override
            public void changeProductNum(Product product, PanicBuyProduct panicBuyProduct) {
                mPresenter.changeProductNum(product, panicBuyProduct);
            }

            @Override
            public boolean canChangeProductNum(Product mProduct) {
                // Gate before a quantity change: a logged-out user is sent to login, and a product
                // for which isSingle fails goes to startGoods; the adapter gets false in both
                // cases.
                if (!isLogin()) {
                    startLogin();
                    return false;
                }
                if (!mPresenter.isSingle(mProduct.IsSingle)) {
                    startGoods(mProduct);
                    return false;
                }
                return true;
            }

            @Override
            public void showAddnimation(View itemView, double minNum) {
                CommonUtils.showAddnimation(_mActivity, itemView, minNum);
            }
        });
        mRecycler.setAdapter(mAdapter);

        postPageVisit("Collection", "收藏");
    }

    @Override
    public Context getQuickContext() {
        return _mActivity;
    }

    /**
     * 刷新或首次加载请求第1页，加载更多请求下一页
     */
    public void requestCollectionData(boolean isLoadMore, boolean swipeRefresh) {
        // Re-enables item animation for the rows the coming result will insert, in case
        // onReceiveMessage closed it.
        mAdapter.openLoadAnimation(1);
        int requestPage = 1;
        // First load, refresh and retry all fetch page 1 and reset the counter; load-more fetches
        // the next page, e.g. after two pages mCurrentPage is 2 and page 3 is requested.
        if (isLoadMore) {
            requestPage = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
        }
        mPresenter.requestCollectionData(isLoadMore, swipeRefresh, requestPage);
    }

    @Override
    public void requestDataSuucess(List<Product> collections, boolean isLoadMore) {
        // A null list counts as empty, so a first load with no data ends on the empty page.
        if (collections == null) {
            collections = new ArrayList<>();
        }
        if (isLoadMore) {
            // The page counts as loaded even when it came back empty; for fewer than 20 items the
            // presenter has already called loadMoreEnd.
            mCurrentPage++;
            if (!collections.isEmpty()) {
                mAdapter.addData(collections);
            }
        } else {
            mAdapter.setNewData(collections);
            if (mAdapter.getItemCount() > 0) {
                // New first-page data replaces the old list, so the view returns to its top.
                mRecycler.scrollToPosition(0);
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
    }

    @Override
    public void requestDataFailed(String message, boolean isLoadMore) {
        showToast(message);
        // A failed load-more leaves the page state alone; a failed first load or refresh shows the
        // error page only when no rows are listed.
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    public void showEmptyPage() {
        // Clears the adapter so no old rows remain under the empty state.
        mAdapter.setNewData(new ArrayList<Product>());
        // Page states used here: 0 normal, 1 loading, 2 error, 3 empty.
        showPageState(3);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // The null check covers a call made before initView has created the adapter.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void completRefreshing() {
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // The isLoading guards on this and the next two methods let the presenter send loadMoreEnd
        // or loadMoreComplete after every response, first loads and refreshes included, without
        // touching the footer when no load-more is running.
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // new Handler() binds to the current thread's looper, so the failure is applied 500 ms
        // later, after this call has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_quick_order_collection;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public void showCollectionResult(int position, String results) {
        dismissLoadingDialog();
        // A result containing "-" is a failure, and "-11" sends the user to login; otherwise the
        // text is read as a number and any value above 0 means the removal succeeded. The
        // presenter passes "0" on a request error, which lands on the failure toast.
        if (results.contains("-")) {
            if (results.equals("-11")) {
                startActivityWithAnimation(new Intent(_mActivity, LoginActivity.class));
            } else {
                showToast("服务器响应失败");
            }
        } else {
            if (Integer.parseInt(results) > 0) {
                mAdapter.getData().remove(position);
                mAdapter.notifyDataSetChanged();
                showToast("取消收藏成功!");
                // Removing the last collected product switches to the empty page.
                if (mAdapter.getData().isEmpty()) {
                    showEmptyPage();
                }
            } else {
                showToast("取消收藏失败!");
            }
        }
    }

    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void updateShoppingCart(int productId, int supplierId, double productNum) {
        // A cart change is announced four ways: an analytics event, an UpdateCartEvent, an
        // UpdateProductEvent tagged with this class name so this fragment's own subscriber skips
        // it, and a service start that refreshes the cart count.
        sendFuseAnyEvent("chartAdd");
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), supplierId, productId, productNum));
        GetCoreConfigService.startActionGetCartCount(_mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in initView.
        unregisterEventBus();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // 标记3为“收藏”页需要刷新
        if (MyApplication.getInstance().getUpdateTabArray(3) || mAdapter.getItemCount() == 0) {
            // The flag is cleared before loading so later visits do not reload unless it is set
            // again; an empty list also forces a load, which covers the first visit.
            MyApplication.getInstance().setUpdateTabArray(3, false);
            requestCollectionData(false, false);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retry repeats a first load, with the full-page loading state.
        requestCollectionData(false, false);
    }

    @Override
    public void requestProductTagsSuucess(boolean isLoadMore, int startPosition, int count, List<Gift> gifts, List<GroupProduct> groupProducts, List<GroupProduct> presaleProducts, List<PanicBuyProduct> seckillProducts, List<Promotion> promotions, List<Coupons> coupons) {
        // Nothing is rebound when every tag list is null or empty, e.g. when none of the page's
        // products has any promotion.
        if ((gifts != null && !gifts.isEmpty()) || (groupProducts != null && !groupProducts.isEmpty()) || (presaleProducts != null && !presaleProducts.isEmpty()) || (seckillProducts != null && !seckillProducts.isEmpty()) || (promotions != null && !promotions.isEmpty()) || (coupons != null && !coupons.isEmpty())) {
            mAdapter.setProductTagDataList(isLoadMore, gifts, groupProducts, presaleProducts, seckillProducts, promotions, coupons);
            // Turns the page number into the adapter index of that page's first row at 20 rows per
            // page: page 3 with 20 items rebinds rows 40 to 59, and page 1 (or 0) starts at row 0.
            // The "refresh" payload asks for a partial rebind of those rows.
            mAdapter.notifyItemRangeChanged(startPosition > 0 ? (startPosition - 1) * 20 : 0, count, "refresh");
        }
    }

    @Override
    public void sendScantyMobileCodeFaild(String result) {
        // Falls back to a fixed message when the server sent none, and stops the dialog's
        // countdown.
        showMessage(StringUtils.isEmpty(result) ? "发送失败" : result);
        if (scantyGoodsDialog != null) {
            scantyGoodsDialog.cancelCountDownTimer();
        }
    }

    @Override
    public void submitGoodsScantySuccess(String result) {
        showMessage(StringUtils.isEmpty(result) ? "登记成功" : result);
        if (scantyGoodsDialog != null) {
            scantyGoodsDialog.dismiss();
        }
    }

    @Subscribe
    public void onReceiveMessage(UpdateProductEvent event) {
        // Skips events with no sender and events this fragment posted itself, whose product
        // already holds the new quantity.
        if (event.className == null || event.className.equals(getClass().getName())) {
            return;
        }
        List<Product> data = mAdapter.getData();
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                Product product = data.get(i);
                // Only the first row matching both supplier and product is updated.
                if (product.SupplierId == event.supplierId && product.ProductId == event.productId) {
                    // A positive quantity is taken from the event when isSingle holds for the
                    // product; otherwise, e.g. for a quantity of 0, the count is read again
                    // through the presenter's getProductNum.
                    product.ProductNum = (event.productNum > 0 && mPresenter.isSingle(product.IsSingle)) ? event.productNum : mPresenter.getProductNum(product.SupplierId, product.ProductId);
                    // The "CartCount" payload lets the adapter rebind just that row's count.
                    mAdapter.notifyItemChanged(i, "CartCount");
                    break;
                }
            }
            // Animation is switched off so the rebinds do not replay it; the next scroll switches
            // it back on.
            mAdapter.closeLoadAnimation();
        }
    }
}
