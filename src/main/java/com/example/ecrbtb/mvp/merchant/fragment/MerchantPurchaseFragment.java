/*
 * Shows a grid of purchase-side shortcuts, each opening a page under Constants.BASE_URL, and keeps
 * the order badge and optional entries in step with server data. getManagerData rebuilds the grid
 * from three parallel arrays whenever an order count arrives, through the visibility check or a
 * StoreMainCount event. It also rebuilds when the presenter returns credit through getCreditData.
 * onSupportVisible reloads only while application flag slot 7 is set, which
 * FirstMerchantFragment.newInstance does, and then clears the flag. Taps lead to the login screen
 * until the presenter reports a login, and a LoginStatusEvent reporting a login triggers a fresh
 * credit request.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.merchant.adpter.MerchantContentAdapter;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.Merchant;
import com.example.ecrbtb.mvp.merchant.bean.StoreMainCount;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.mvp.merchant.view.IMerchantView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MerchantPurchaseFragment extends BasePageFragment implements IMerchantView {

    GridView mGridView;

    private MerchantContentAdapter mAdapter;

    private MerchantPresenter mPresenter;
    //用来更新数目的
    private List<Merchant> merchantList;
    /**
     * This stays null until the presenter answers; while it is null or its Id is 0, the credit
     * entry is left out of the grid.
     */
    private Credit mCredit;
    /**
     * Both configs are read only in initView, so they reflect the application state at the time
     * the view was built.
     */
    private ProductConfig productConfig;
    private CommentConfig commentConfig;

    /**
     * Holds the last wholesale order count seen; it survives rebuilds and changes only when a
     * non-null StoreMainCount arrives.
     */
    private int orderCount = 0;

    /**
     * Names, URLs and icons are parallel arrays of 11, and getManagerData reads index i from all
     * three, so they must keep the same length and order. The last entry is filtered by the
     * stock-shortage setting and the one before it by the comment setting, purely by position.
     */
    private String[] mManagerNames = {
            "采购订单"
            , "我的退换货"
            , "采购授信"
            , "采购积分"
            , "我的优惠券"
            , "预存款"
            , "欠款订单"
            , "我的拼团"
            , "我的预售"
            , "我的评价"
            , "缺货登记"
    };

    private String[] mManagerUrl = {
            "WebStore/Supplier/OrderList.aspx"
            , "WebStore/Supplier/Retreat.aspx"
            , "WebStore/Credit/MyCredit.aspx"
            , "WebStore/Integral/MyIntegral.aspx"
            , "WebStore/Market/MyCouponList.aspx"
            , "WebStore/Finance/Recharge.aspx"
            , "WebStore/Supplier/Arrears.aspx"
            , "Webstore/Supplier/GroupOrderList.aspx?flag=1"
            , "Webstore/Supplier/GroupOrderList.aspx?flag=2"
            , "WebStore/Shop/Comments.aspx"
            , "WebStore/Product/ScantyGoods.aspx?flag=2"
    };


    private int[] mPurchaseIcons = new int[]{
            R.mipmap.ic_store_purchase
            , R.mipmap.ic_store_retreat
            , R.mipmap.ic_store_credit
            , R.mipmap.ic_store_integral
            , R.mipmap.ic_store_coupons
            , R.mipmap.ic_store_predeposit
            , R.mipmap.ic_store_arrears
            , R.mipmap.ic_store_mygroup
            , R.mipmap.ic_store_mypresale
            , R.mipmap.ic_product_comments
            , R.mipmap.ic_store_dealer
    };

    public static MerchantPurchaseFragment newInstance() {
        Bundle args = new Bundle();
        MerchantPurchaseFragment fragment = new MerchantPurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is created with this fragment as its view, so its results come back
        // through getCreditData and the show*Page methods.
        mPresenter = new MerchantPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getMerchantContext() {
        return _mActivity;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_merchat_gongge;
    }

    @Override
    protected int getRootView() {
        return R.id.lr_root;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        registerEventBus();
        productConfig = MyApplication.getInstance().getProductConfig();
        commentConfig = MyApplication.getInstance().getCommentConfig();
        mGridView.setFocusable(false);
        mGridView.setSelection(0);
        // The adapter starts empty; the grid stays blank until onSupportVisible or an event
        // supplies the list.
        mAdapter = new MerchantContentAdapter(_mActivity, new ArrayList<Merchant>());
        mAdapter.setMerchantListener(new MerchantContentAdapter.IMerchantClickListener() {
            @Override
            public void startMerchantWebActivity(int position) {
                // Every shortcut needs a login; without one, the tap opens the login screen
                // instead.
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(_mActivity, LoginActivity.class));
                } else {
                    String url = merchantList.get(position).Url;
                    //如果是店铺链接的就需要附加店铺Id
                    if (url.contains("Store/Default.aspx?sid=")) {
                        url += mPresenter.getStoreId();
                    }
                    // Entry URLs are relative, so each one is joined to BASE_URL before it opens.
                    startWebUrlOrActivity(Constants.BASE_URL + url);
                }
            }
        });
        mGridView.setAdapter(mAdapter);

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Checking and then clearing the flag makes the reload happen once per setting, not on
        // every return to this page.
        if (MyApplication.getInstance().getUpdateTabArray(7)) {
            MyApplication.getInstance().setUpdateTabArray(7, false);
            // The application's cached counts fill the grid at once; the credit request rebuilds
            // it again when it answers.
            getRetreatCount(MyApplication.getInstance().getStoreMainCount());
            mPresenter.getCreditData();
        }
    }

    private void getRetreatCount(StoreMainCount storeMainCount) {
        // A null argument keeps the previous orderCount, so the badge survives when no counts are
        // cached yet.
        if (storeMainCount != null)
            orderCount = storeMainCount.OrderWholesaleCount;
        merchantList = getManagerData();
        mAdapter.setMerchantList(merchantList);
    }

    @Override
    public void getCreditData(Credit credit) {
        this.mCredit = credit;
        merchantList = getManagerData();
        mAdapter.setMerchantList(merchantList);
    }

    @Override
    public void getDealerData(Dealer dealer) {

    }

    /**
     * Builds up to 11 entries in array order, skipping those whose feature is off. For example,
     * with no credit, IsScanty false and OpenComment true, the credit and stock-shortage entries
     * are skipped and 9 remain; with orderCount 5, the first entry carries Count 5.
     */
    private List<Merchant> getManagerData() {
        List<Merchant> list = new ArrayList<>();
        for (int i = 0; i < mManagerNames.length; i++) {
            Merchant merchant = new Merchant();
            merchant.Name = mManagerNames[i];
            merchant.Icon = mPurchaseIcons[i];
            merchant.Url = mManagerUrl[i];
            // A count of 0 leaves the order entry's Count at its default.
            if (orderCount > 0 && merchant.Name.equals("采购订单")) {
                merchant.Count = orderCount;
            }
            //授信数值为空时不添加采购授信
            if (mCredit == null || mCredit.Id == 0) {
                if (merchant.Name.equals("采购授信")) {
                    continue;
                }
            }

            //如果缺货登记不存在的话就移除
            if (productConfig == null || !productConfig.IsScanty) {
                if (merchant.Name.equals(mManagerNames[mManagerNames.length - 1])) {
                    continue;
                }
            }

            //如果商品评论不存在
            if (commentConfig == null || !commentConfig.OpenComment) {
                if (merchant.Name.equals(mManagerNames[mManagerNames.length - 2])) {
                    continue;
                }
            }


            list.add(merchant);
        }
        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before the reset keeps the StoreMainCount and LoginStatusEvent handlers
        // from running after the grid is unbound.
        unregisterEventBus();
        ButterKnife.reset(this);
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showErrorPage(String errMsg) {
        showToast(errMsg);
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        // The adapter is emptied so no stale shortcuts show behind the empty page.
        mAdapter.setMerchantList(new ArrayList<Merchant>());
        showPageState(3);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    //接收订单统计数据刷新
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onReceiveMessage(StoreMainCount storeMainCount) {
        // Posted counts rebuild the grid directly, whether or not the refresh flag is set.
        getRetreatCount(storeMainCount);
    }

    //接收登录状态事件
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onReceiveMessage(LoginStatusEvent loginStatusEvent) {
        // Only a login starts a credit request; a logout event changes nothing here.
        if (loginStatusEvent.isLogin) {
            mPresenter.getCreditData();
        }
    }


}
