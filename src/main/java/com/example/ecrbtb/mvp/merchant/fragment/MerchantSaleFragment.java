/*
 * Shows a fixed grid of sales-management tiles, each of which opens a web page, and keeps the
 * badge counts and the dealer tile up to date. The tile list is rebuilt from three parallel arrays
 * whenever one of three things happens: order counts arrive as EventBus messages, cached counts
 * are read when the fragment becomes visible with its refresh flag set, or the presenter returns
 * dealer data. The list and the adapter are replaced together each time, and the click handler
 * looks up the tapped tile in that same list. Event subscriptions last from view setup until
 * onDestroy.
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

public class MerchantSaleFragment extends BasePageFragment implements IMerchantView {

    GridView mGridView;

    /**
     * Stays null until the presenter delivers dealer data. Both getSaleData and the click handler
     * read it to decide whether the dealer tile exists and which id its URL gets.
     */
    private Dealer mDealer;//下级经销商

    private MerchantPresenter mPresenter;

    private MerchantContentAdapter mAdapter;

    /**
     * Rebuilt on each refresh and indexed by grid position in the click handler, which relies on
     * it matching the adapter's list.
     */
    private List<Merchant> merchantList;
    /**
     * A zero count means the tile gets no badge; see getSaleData.
     */
    private int orderCount = 0;//销售订单数量
    private int retreatCount = 0;

    //销售管理
    private String[] mSaleNames = new String[]{"销售订单", "销售收入", "退换货", "零售会员", "预览店铺", "申请提现", "核销",
            "线下收款", "零售开单", "经销中心", "促销大全", "分享邀请", "分享统计"};
    /**
     * Parallel to mSaleNames and mSaleIcons by index. The entries that end in "=" have a store id
     * or dealer id appended when clicked.
     */
    private String[] mSaleUrl = new String[]{"WebStore/Order/List.aspx", "WebStore/Finance/InCome.aspx", "WebStore/Order/Retreat.aspx"
            , "WebStore/Passport/List.aspx", "Store/Default.aspx?sid=", "WebStore/Finance/Withdraw.aspx?withdrawRole=0"
            , "WebStore/Order/Extract.aspx", "WebStore/Finance/ReceiveCash.aspx", "WebStore/Retail/PassportList.aspx",
            "Dealer/Default.aspx?DealerId=", "Market/Store/Promotions.aspx?SharerFKFlag=1&sid=", "Member/ShareActivityList.aspx?ShareType=1&ShareId=",
            "Member/ShareActivityStatistics.aspx?ShareType=1&ShareId="};

    /**
     * getSaleData reads this by the index of mSaleNames, so it must be at least as long as that
     * array.
     */
    private int[] mSaleIcons = new int[]{R.mipmap.ic_store_order, R.mipmap.ic_store_income, R.mipmap.ic_store_retreat
            , R.mipmap.ic_store_members, R.mipmap.ic_store_preview, R.mipmap.ic_store_applycash, R.mipmap.ic_store_writeoff
            , R.mipmap.ic_store_gathering, R.mipmap.ic_supplier_genorder, R.mipmap.ic_store_dealer, R.mipmap.ic_store_dealer,
            R.mipmap.ic_supplier_invitation, R.mipmap.ic_supplier_invitation};

    public static MerchantSaleFragment newInstance() {
        Bundle args = new Bundle();
        MerchantSaleFragment fragment = new MerchantSaleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new MerchantPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getMerchantContext() {
        return _mActivity;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Paired with unregisterEventBus in onDestroy, so count and login events reach this
        // fragment only between view setup and destruction.
        registerEventBus();
        mGridView.setFocusable(false);
        mGridView.setSelection(0);
        // Starts empty, and tiles appear only after getStoreOrderCount or getDealerData fills
        // merchantList.
        mAdapter = new MerchantContentAdapter(_mActivity, new ArrayList<>());
        mAdapter.setMerchantListener(new MerchantContentAdapter.IMerchantClickListener() {
            @Override
            public void startMerchantWebActivity(int position) {

                // A user who is not logged in is sent to the login screen instead, and no URL is
                // built.
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(_mActivity, LoginActivity.class));
                    return;
                }

                Merchant merchant = merchantList.get(position);
                String url = merchant.Url;
                // These four tiles get the store id appended: with store id 12, "预览店铺" becomes
                // "Store/Default.aspx?sid=12" before BASE_URL is prefixed.
                if (merchant.Name.equals("预览店铺") || merchant.Name.equals("促销大全") || merchant.Name.equals("分享邀请")
                        || merchant.Name.equals("分享统计")) {
                    url += mPresenter.getStoreId();
                }
                //是否有经销商
                if (mDealer != null && mDealer.Id > 0 && merchant.Name.equals("经销中心")) {
                    url += mDealer.Id;
                }
                startWebUrlOrActivity(Constants.BASE_URL + url);
            }
        });
        mGridView.setAdapter(mAdapter);
    }

    //更新订单数量显示
    private void getStoreOrderCount(StoreMainCount mainCount) {
        // A null message keeps the previous counts but still rebuilds the tiles.
        if (mainCount != null) {
            orderCount = mainCount.OrderResaleCount;
            retreatCount = mainCount.RetreatResaleCount;
        }
        merchantList = getSaleData();
        mAdapter.setMerchantList(merchantList);
    }

    //更新下级经销商信息显示
    @Override
    public void getDealerData(Dealer dealer) {
        // Rebuilding makes the dealer tile appear or disappear, while the counts are kept from the
        // last update.
        mDealer = dealer;
        merchantList = getSaleData();
        mAdapter.setMerchantList(merchantList);
        showNormalPage();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The flag in slot 6 is read and cleared before refreshing, so the refresh runs once each
        // time something else sets it, not on every visibility.
        if (MyApplication.getInstance().getUpdateTabArray(6)) {
            MyApplication.getInstance().setUpdateTabArray(6, false);
            //更新订单数量显示
            StoreMainCount mCount = MyApplication.getInstance().getStoreMainCount();
            getStoreOrderCount(mCount);
            mPresenter.getDealerData();
        }
    }

    private List<Merchant> getSaleData() {
        List<Merchant> merchantDatas = new ArrayList<>();
        for (int i = 0; i < mSaleNames.length; i++) {
            Merchant merchant = new Merchant();
            merchant.Name = mSaleNames[i];
            merchant.Icon = mSaleIcons[i];
            merchant.Url = mSaleUrl[i];
            // Count is assigned only when positive; otherwise the Merchant's own default stays.
            if (orderCount > 0 && merchant.Name.equals("销售订单")) {
                merchant.Count = orderCount;
            }
            if (retreatCount > 0 && merchant.Name.equals("退换货")) {
                merchant.Count = retreatCount;
            }
            //经销中心只在有经销商时显示
            if (mDealer != null && mDealer.Id != 0) {
                merchantDatas.add(merchant);
            } else {
                if (!merchant.Name.equals("经销中心")) {
                    merchantDatas.add(merchant);
                }
            }
        }
        return merchantDatas;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Runs the injector's reset, which nulls mGridView.
        ButterKnife.reset(this);
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String errStr) {
        showToast(errStr);
    }

    @Override
    public void showErrorPage(String errStr) {
        showToast(errStr);
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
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

    @Override
    protected int getRootView() {
        return R.id.lr_root;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_merchat_gongge;
    }

    //更新订单数量显示
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(StoreMainCount mainCount) {
        // Delivered on the main thread, so the adapter can be updated directly here.
        getStoreOrderCount(mainCount);
    }

    //登录成功,更新下级经销商信息显示
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(LoginStatusEvent isLogin) {
        // Only a successful login triggers a dealer fetch. A logout event leaves the tiles
        // unchanged.
        if (isLogin.isLogin) {
            mPresenter.getDealerData();
        }
    }

    @Override
    public void getCreditData(Credit credit) {

    }
}
