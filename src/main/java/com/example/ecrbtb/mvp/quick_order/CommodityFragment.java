/*
 * Shows a product list with pull-to-refresh and load-more, fed by CollectionPresenter. The
 * fragment asks for data through requestCommodityData, and the presenter answers through the
 * ICollectionView callbacks below. mCurrentPage holds the paging state both share. The adapter's
 * product listener sends price, login and quantity questions back to the presenter. Cart changes
 * go out over EventBus, and UpdateProductEvents posted by other classes refresh the matching row
 * here. EventBus registration in initView is paired with unregistration in onDestroy.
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
import android.widget.FrameLayout;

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
import com.example.ecrbtb.mvp.quick_order.adapter.CommodityAdapter;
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

public class CommodityFragment extends BasePageFragment implements ICollectionView {

    RecyclerView mRecycler;
    SwipeRefreshLayout mSwipeRefresh;
    FrameLayout mFlRoot;

    private CommodityAdapter mAdapter;
    private CollectionPresenter mPresenter;

    /**
     * Last page that loaded, counted from 1. A fresh load resets it at once, and load-more only
     * advances it after data arrives.
     */
    private int mCurrentPage = 1;
    /**
     * Kept as a field so the presenter's later callbacks can stop its countdown or dismiss it. It
     * stays null until a shortage dialog is first opened.
     */
    private ScantyGoodsDialog scantyGoodsDialog;

    public CommodityFragment() {
    }

    public static CommodityFragment newInstance() {
        Bundle args = new Bundle();
        CommodityFragment fragment = new CommodityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is stored for the fragment's own calls and also handed back to the base
        // class.
        return mPresenter = new CollectionPresenter(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        registerEventBus();
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        mRecycler.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The list starts empty and is filled only through requestDataSuucess.
        mRecycler.setAdapter(mAdapter = new CommodityAdapter(_mActivity, R.layout.item_commodity_product, new ArrayList<>()));
        mAdapter.openLoadAnimation(1);
        mAdapter.isFirstOnly(false);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1 = loading
                if (getPageState() == 1) {
                    // While the page is already loading, a pull gesture just stops the spinner and
                    // does not start a second request.
                    completRefreshing();
                } else {
                    requestCommodityData(false, true);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestCommodityData(true, false);
            }
        });

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // onReceiveMessage closes the load animation after updating a row; the next scroll
                // turns it back on.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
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
                // Single products open the shortage dialog; any other product goes to the goods
                // screen instead.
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
                            // The presenter receives the product's ProductGoodsId in the GoodsId
                            // field.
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
                // Only a logged-in user with a single product gets true. Any other case leaves the
                // screen and returns false, so the adapter keeps the quantity unchanged.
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

        postPageVisit("Commodity", "常购");
    }

    @Override
    public Context getQuickContext() {
        return _mActivity;
    }

    /**
     * Example: with mCurrentPage 3, load-more asks for page 4, but mCurrentPage stays 3 until
     * requestDataSuucess. A fresh or pull load sets it to 1 and asks for page 1.
     */
    public void requestCommodityData(boolean isLoadMore, boolean swipeRefresh) {
        mAdapter.openLoadAnimation(1);
        int requestPage = 1;
        if (isLoadMore) {
            requestPage = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
        }
        mPresenter.requestCommodityData(isLoadMore, swipeRefresh, requestPage);
    }

    @Override
    public void requestDataSuucess(List<Product> collections, boolean isLoadMore) {
        // A null list is handled as an empty result.
        if (collections == null) {
            collections = new ArrayList<>();
        }
        if (isLoadMore) {
            // The counter moves up on every successful load-more, even when the page comes back
            // empty.
            mCurrentPage++;
            if (!collections.isEmpty()) {
                mAdapter.addData(collections);
            }
        } else {
            // A first-page result replaces the whole list. Any rows scroll the list back to the
            // top, and no rows show the empty state.
            mAdapter.setNewData(collections);
            if (mAdapter.getItemCount() > 0) {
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
        // A failed load-more only shows the toast. A failed first page shows the error page only
        // when no rows are on screen.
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
        // The adapter is cleared so the empty state never sits over old rows. These methods use
        // page state 0 for normal, 1 for loading, 2 for error and 3 for empty.
        mAdapter.setNewData(new ArrayList<Product>());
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
        // mAdapter is only created in initView, so the null check covers a call that comes before
        // it.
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
        // Each load-more helper acts only while the adapter reports a load-more in progress;
        // otherwise the call does nothing.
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
        // The load-more is marked failed after a 500 ms delay, which runs loadMoreFailed with the
        // same guard.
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
        // A result containing "-" is an error code, and "-11" opens login. Any other result is
        // read as a number. For example, "1" removes the row at position, and "0" shows the
        // failure toast.
        if (results.contains("-")) {
            if (results.equals("-11")) {
                startActivityWithAnimation(new Intent(_mActivity, LoginActivity.class));
            } else {
                showToast("服务器响应失败");
            }
        } else {
            if (Integer.parseInt(results) > 0) {
                mAdapter.getData().remove(position);
                // The whole list is redrawn because every row after the removed one shifts up one
                // position.
                mAdapter.notifyDataSetChanged();
                showToast("取消收藏成功!");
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
    public void updateShoppingCart(int clickType, int supplierId, double productNum) {
        // The product event carries this class's name, so this fragment's own onReceiveMessage
        // ignores it. Other screens update their rows from it, and the cart count is then fetched
        // again.
        sendFuseAnyEvent("chartAdd");
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), supplierId, clickType, productNum));
        GetCoreConfigService.startActionGetCartCount(_mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Slot 4 is set by FirstQuickOrderFragment.newInstance. The slot flag or an empty list
        // triggers a reload. The flag is cleared before the request, so the next visit does not
        // reload again unless the list is empty.
        if (MyApplication.getInstance().getUpdateTabArray(4) || mAdapter.getItemCount() == 0) {
            MyApplication.getInstance().setUpdateTabArray(4, false);
            requestCommodityData(false, false);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestCommodityData(false, false);
    }

    @Override
    public void requestProductTagsSuucess(boolean isLoadMore, int startPosition, int count, List<Gift> gifts, List<GroupProduct> groupProducts, List<GroupProduct> presaleProducts, List<PanicBuyProduct> seckillProducts, List<Promotion> promotions, List<Coupons> coupons) {
        // The adapter is touched only when at least one of the tag lists has entries.
        if ((gifts != null && !gifts.isEmpty()) || (groupProducts != null && !groupProducts.isEmpty()) || (presaleProducts != null && !presaleProducts.isEmpty()) || (seckillProducts != null && !seckillProducts.isEmpty()) || (promotions != null && !promotions.isEmpty()) || (coupons != null && !coupons.isEmpty())) {
            mAdapter.setProductTagDataList(isLoadMore, gifts, groupProducts, presaleProducts, seckillProducts, promotions, coupons);
            // startPosition is read as a page number at 20 rows per page. For example, 3 gives a
            // first row of 40, while 0 or 1 give 0. The "refresh" payload lets rows update only
            // their tags.
            mAdapter.notifyItemRangeChanged(startPosition > 0 ? (startPosition - 1) * 20 : 0, count, "refresh");
        }
    }

    @Override
    public void sendScantyMobileCodeFaild(String result) {
        showMessage(StringUtils.isEmpty(result) ? "发送失败" : result);
        // The dialog is null if the user never opened one, so the countdown is cancelled only when
        // it exists.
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
        // Events with no class name, and events this class posted itself, are ignored, so this
        // fragment's own cart updates do not loop back here.
        if (event.className == null || event.className.equals(getClass().getName())) {
            return;
        }
        List<Product> data = mAdapter.getData();
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                Product product = data.get(i);
                if (product.SupplierId == event.supplierId && product.ProductId == event.productId) {
                    // The event's quantity is used when it is positive and the product is single.
                    // Otherwise the presenter's stored count is used. Only the first matching row
                    // is updated.
                    product.ProductNum = (event.productNum > 0 && mPresenter.isSingle(product.IsSingle)) ? event.productNum : mPresenter.getProductNum(product.SupplierId, product.ProductId);
                    mAdapter.notifyItemChanged(i, "CartCount");
                    break;
                }
            }
            // The load animation stays off after the row update until the scroll listener or the
            // next request turns it back on.
            mAdapter.closeLoadAnimation();
        }
    }
}
