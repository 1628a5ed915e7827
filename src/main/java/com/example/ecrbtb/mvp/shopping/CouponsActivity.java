/*
 * Activity that lists a seller's coupons vertically and lets the user claim them. The seller comes
 * in as a Parcelable extra in initIntent, and initPresenter creates the CouponsPresenter. initView
 * then asks the presenter for that seller's coupons, builds the adapter and chooses the empty or
 * normal page. Claim taps go to the presenter, which reports back through receiveSuccess or
 * showResponseError from ICouponsView.
 */
package com.example.ecrbtb.mvp.shopping;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.adapter.CouponsAdapter;
import com.example.ecrbtb.mvp.shopping.adapter.ICouponListener;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.presenter.CouponsPresenter;
import com.example.ecrbtb.mvp.shopping.view.ICouponsView;

import java.util.List;

public class CouponsActivity extends BaseActivity implements ICouponsView {

    /**
     * Left package-private because the generated injector assigns these fields directly.
     */
    RecyclerView mRecycler;
    TextView mTvClose;

    FrameLayout mFlPage;

    /**
     * Stays null unless the intent carries "seller_data", and is passed to the presenter as it is.
     */
    private Seller seller;

    private CouponsPresenter mPresenter;

    private List<Coupon> mCoupons;

    private CouponsAdapter mAdapter;


    /**
     * 初始化UI
     *
     * @param binding
     */
    @Override
    protected void initView(ViewDataBinding binding) {
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Depends on mPresenter and seller already being set by initPresenter and initIntent. The
        // returned list may be null, which the check below handles.
        mCoupons = mPresenter.getCouponsBySellerId(seller);
        mAdapter = new CouponsAdapter(this, R.layout.item_coupon, mCoupons);
        mAdapter.setCouponListener(new ICouponListener() {
            @Override
            public void receivedCoupon(Coupon coupon, int position) {
                mPresenter.receiveCoupon(coupon, position);
            }

            @Override
            public void immediateUse(Coupon coupon, int position) {
                //立即使用
            }
        });
        mRecycler.setAdapter(mAdapter);
        // A null or empty list shows the empty page. Otherwise the frame is hidden and the
        // recycler shown before the state switches to normal.
        if(null == mCoupons || mCoupons.isEmpty()){
            showEmptyPage();
        }else{
            mFlPage.setVisibility(View.GONE);
            mRecycler.setVisibility(View.VISIBLE);
            showNormalPage();
        }
    }

    /**
     * 初始化业务数据
     */
    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * 获取传过来的Intent
     *
     * @param intent
     */
    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The guard leaves seller null when the extra is absent instead of reading a missing
        // value.
        if(intent.hasExtra("seller_data")){
            seller = intent.getParcelableExtra("seller_data");
        }
    }

    /**
     * 解析Intent
     *
     * @param object
     */
    @Override
    protected void getParcelableExtras(Parcelable object) {
        super.getParcelableExtras(object);
    }

    /**
     * 设置状态栏
     */
    @Override
    protected void initBarTint() {
        super.initBarTint();
    }

    /**
     * 初始化Presenter
     *
     * @return
     */
    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new CouponsPresenter(this);
        return mPresenter;
    }

    @Override
    public void showLoadingPage() {
        // The page-state codes used by these four methods are 0 normal, 1 loading, 2 network error
        // and 3 empty.
        showPageState(1);
    }

    @Override
    public void showNetErrorPage() {
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showNetErrorToast() {
        showToast("客官,你的网络不给力哟!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("加载中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    /**
     * 重试加载
     */
    @Override
    protected void retryLoading() {
        super.retryLoading();
    }

    @Override
    public void receiveSuccess(Coupon coupon, int position, String resultCoupon) {
        // A result of "100" marks the coupon as exhausted by raising PullCount to RestrictNum (for
        // example, 1 becomes 3 when RestrictNum is 3). Any other result counts one more claim, so
        // 1 becomes 2.
        if(resultCoupon.equals("100")){
            coupon.PullCount = coupon.RestrictNum;
        }else{
            coupon.PullCount++;
        }
        // Only the tapped row is rebound, so it shows the updated counts without refreshing the
        // whole list.
        mAdapter.notifyItemChanged(position);
        showToast("领取成功");
    }

    @Override
    public void showResponseError(String msg) {
        showToast(msg);
    }


    /**
     * Reached through the injector's listener on tv_close, and any other id falls through with no
     * effect.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                finish();
                break;
        }
    }

    @Override
    protected int getRootView() {
        // Hands the base class fl_page, the same frame that initView hides when coupons exist.
        return R.id.fl_page;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing screen leaves with bottom_exit and the screen
        // beneath gets no enter animation.
        overridePendingTransition(0, R.anim.bottom_exit);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_coupons;
    }

}
