/*
 * Gives fragments the same helpers as BaseActivity, working through the host activity (_mActivity)
 * instead of this. Toasts, the loading dialog, animations, visit stats and the cache path use the
 * host directly. Routing calls cast the host to BaseActivity and delegate, except that startGoods
 * opens GenGoodsActivity in supplier mode. Page states are built in onCreateView only when
 * getRootView() is non-zero, and the loading dialog is dismissed in onDestroyView. EventBus
 * registration is left to the subclass, through a register and unregister pair that checks first.
 */
package com.example.ecrbtb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.supplier.genorder.GenGoodsActivity;
import com.example.ecrbtb.service.PostPageVisitStatService;
import com.example.ecrbtb.utils.DialogUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the tab and page fragments. onCreateView inflates getResourceId(), injects the views,
 * sets up the page states of getRootView(), then runs initInstanceState, initPresenter, initView
 * and initData. Fragments register with EventBus themselves (registerEventBus).
 */
public abstract class BasePageFragment extends SupportFragment {

    /**
     * Taken from the runtime subclass when the fragment is constructed.
     */
    protected String TAG = getClass().getSimpleName();

    private PageStateHelper mPageState;
    private Dialog mSweetAlertDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getResourceId(), container, false);
        // Binds the fields against the inflated view, so it has to run before any hook that uses
        // them.
        ButterKnife.inject(this, view);
        if (getRootView() != 0) {
            // Looks the container up inside this fragment's view, not the activity's.
            mPageState = new PageStateHelper((ViewGroup) view.findViewById(getRootView()), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoading();
                }
            });
        }
        // The hooks run only once the view and page states exist; initInstanceState gets the
        // bundle onCreateView received, which is null on a first creation.
        initInstanceState(savedInstanceState);
        // The returned presenter is not kept here.
        initPresenter();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog together with the view, so it does not stay on screen after the
        // fragment's view is gone.
        dismissSweetAlertDialog();
        super.onDestroyView();
    }

    public abstract int getResourceId();

    /** The id of the container the page states cover, or 0 for none. */
    protected abstract int getRootView();

    protected abstract BasePresenter initPresenter();

    protected void initInstanceState(Bundle savedInstanceState) {
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    /** Called by the retry button of the error page. */
    protected void retryLoading() {
        // The default only shows the loading state (1).
        showPageState(1);
    }

    public void registerEventBus() {
        // EventBus throws when a subscriber registers twice, so both calls check isRegistered and
        // can safely be repeated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showPageState(int state) {
        showPageState(state, null, 0);
    }

    public void showPageState(int state, String message) {
        showPageState(state, message, 0);
    }

    public void showPageState(int state, String message, int iconRes) {
        // Does nothing when getRootView() returned 0.
        if (mPageState != null) {
            mPageState.show(state, message, iconRes);
        }
    }

    public int getPageState() {
        return mPageState == null ? 0 : mPageState.getState();
    }

    public void showToast(String message) {
        ToastUtils.showNormalToast(_mActivity, message);
    }

    public void showToast(int messageId) {
        ToastUtils.showNormalToast(_mActivity, messageId);
    }

    public void showSweetAlertDialog(String message) {
        // Closes any earlier dialog first, so only the newest one is tracked.
        dismissSweetAlertDialog();
        mSweetAlertDialog = DialogUtil.showLoading(_mActivity, message);
        mSweetAlertDialog.show();
    }

    public void dismissSweetAlertDialog() {
        if (mSweetAlertDialog != null && mSweetAlertDialog.isShowing()) {
            mSweetAlertDialog.dismiss();
        }
        mSweetAlertDialog = null;
    }

    public void startActivityWithAnimation(Intent intent) {
        startActivity(intent);
        // The transition belongs to the host activity, so the animation is set there.
        _mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public String getAppCachePath() {
        // Same directory as BaseActivity.getAppCachePath, reached through the host's application
        // context.
        return _mActivity.getApplicationContext().getDir("webcache", Context.MODE_PRIVATE).getPath();
    }

    /** 页面访问统计 */
    public void postPageVisit(String pageKey, String pageTitle) {
        postPageVisit(pageKey, pageTitle, null);
    }

    public void postPageVisit(String pageKey, String pageTitle, String parameter) {
        PostPageVisitStatService.startPostPageVisitStatService(_mActivity, pageKey, pageTitle, parameter);
    }

    /** 自定义统计事件: see BaseActivity.sendFuseAnyEvent. */
    public void sendFuseAnyEvent(String eventId) {
        Logger.d("统计事件: " + eventId + " (" + TAG + ")");
    }

    /** The routing helpers of the hosting screen (BaseActivity). */
    private BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a BaseActivity; every routing call below
        // depends on this cast.
        return (BaseActivity) _mActivity;
    }

    public void startWebUrlOrActivity(String url) {
        getBaseActivity().startWebUrlOrActivity(url);
    }

    public void startLogin() {
        getBaseActivity().startLogin();
    }

    /** In supplier mode (ordering for a customer) the goods sheet is GenGoodsActivity. */
    public void startGoods(Product product) {
        // The flag is read at call time, so a change of login mode changes the routing without
        // recreating the fragment.
        if (Constants.IS_SUPPLIER_LOGIN) {
            Intent intent = new Intent(_mActivity, GenGoodsActivity.class);
            intent.putExtra("pid", product.ProductId);
            // The whole product travels as a Gson JSON string under product_data, beside its id
            // under pid.
            intent.putExtra("product_data", new Gson().toJson(product));
            startActivityWithAnimation(intent);
            // Returning here keeps the normal goods screen from opening as well.
            return;
        }
        getBaseActivity().startGoods(product);
    }

    public void startProductDetail(Product product) {
        getBaseActivity().startProductDetail(product);
    }

    public void startGroupDetail(GroupProduct product) {
        getBaseActivity().startGroupDetail(product);
    }

    public void startPreSaleDetail(GroupProduct product) {
        getBaseActivity().startPreSaleDetail(product);
    }
}
