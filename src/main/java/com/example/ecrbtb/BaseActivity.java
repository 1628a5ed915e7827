/*
 * Gives every screen a fixed startup sequence and a set of shared helpers. onCreate adds the
 * activity to AppManager, runs the subclass hooks and joins EventBus when the subclass has
 * subscriber methods; onDestroy unregisters, drops the loading dialog and leaves the stack. Page
 * states live in a PageStateHelper that is built only when getRootView() names a container, so
 * every page-state call does nothing otherwise. The loading dialog is held in one field, so at
 * most one is tracked at a time. Routing to products, login and web links goes through one
 * WebActivityUtils per screen, created on first use.
 */
package com.example.ecrbtb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.service.PostPageVisitStatService;
import com.example.ecrbtb.utils.DialogUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.utils.WebActivityUtils;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of every screen. onCreate runs the hooks in this order: initInstanceState, initIntent,
 * initPresenter, the content view (through data binding when the layout has a binding), view
 * injection, the page states of getRootView(), initView, initListener, initData. A subclass with
 * {@code @Subscribe} methods is registered with EventBus for its whole life.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Simple class name of the runtime subclass, set at the start of onCreate and used as the log
     * label in sendFuseAnyEvent.
     */
    protected String TAG;
    protected Context mContext;

    /**
     * Null when getRootView() returns 0; every page-state method checks for that.
     */
    private PageStateHelper mPageState;
    private Dialog mSweetAlertDialog;
    /**
     * Remembers whether register ran, so onDestroy unregisters only a subscriber that was actually
     * registered.
     */
    private boolean mEventBusRegistered;
    private WebActivityUtils mWebActivityUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        mContext = this;
        // Added before any hook runs, so AppManager.currentActivity() already returns this screen
        // while the subclass initialises.
        AppManager.getAppManager().addActivity(this);
        initBarTint();
        initInstanceState(savedInstanceState);
        initIntent(getIntent());
        // The returned presenter is not kept here, and the content view is not set yet at this
        // point, so views cannot be looked up.
        initPresenter();
        // The binding is null when the layout has no data-binding root; initView receives it
        // either way.
        ViewDataBinding binding = DataBindingUtil.setContentView(this, getContentViewLayoutID());
        // Injection must follow setContentView, because it looks the fields' views up in the
        // inflated layout.
        ButterKnife.inject(this);
        if (getRootView() != 0) {
            // The cast requires the id to name a ViewGroup; taps on the retry button go to
            // retryLoading, which subclasses override.
            mPageState = new PageStateHelper((ViewGroup) findViewById(getRootView()), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoading();
                }
            });
        }
        // EventBus.register throws for a class with no @Subscribe methods, so the check comes
        // first.
        if (hasSubscribeMethod()) {
            EventBus.getDefault().register(this);
            mEventBusRegistered = true;
        }
        // These hooks run last, once the views, the page states and EventBus are ready.
        initView(binding);
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (mEventBusRegistered) {
            EventBus.getDefault().unregister(this);
        }
        // Dismissing here keeps a showing dialog from outliving the screen's window.
        dismissSweetAlertDialog();
        // Removed before super.onDestroy, so finishAllActivity and currentActivity no longer see
        // this screen.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Climbs from the runtime class through its superclasses and stops before BaseActivity, so
     * only methods declared by subclasses count; getDeclaredMethods gives private methods but not
     * inherited ones, which the climb covers.
     */
    private boolean hasSubscribeMethod() {
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected abstract int getContentViewLayoutID();

    /** The id of the container the page states cover, or 0 for none. */
    protected abstract int getRootView();

    protected abstract BasePresenter initPresenter();

    protected abstract void initView(ViewDataBinding binding);

    protected void initInstanceState(Bundle savedInstanceState) {
    }

    protected void initIntent(Intent intent) {
    }

    protected void getParcelableExtras(Parcelable object) {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    /** Colours the status bar from KitKat on; subclasses tint it with SystemBarTintManager. */
    protected void initBarTint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Called by the retry button of the error page. */
    protected void retryLoading() {
        // The default only switches to the loading state (1); a subclass overrides it to also
        // start the reload.
        showPageState(1);
    }

    public void showPageState(int state) {
        showPageState(state, null, 0);
    }

    public void showPageState(int state, String message) {
        showPageState(state, message, 0);
    }

    /**
     * A null message and an iconRes of 0 let PageStateHelper pick its defaults for the state.
     */
    public void showPageState(int state, String message, int iconRes) {
        if (mPageState != null) {
            mPageState.show(state, message, iconRes);
        }
    }

    public int getPageState() {
        // Reports 0 (normal) when the screen has no page states.
        return mPageState == null ? 0 : mPageState.getState();
    }

    public void showToast(String message) {
        ToastUtils.showNormalToast(mContext, message);
    }

    public void showToast(int messageId) {
        ToastUtils.showNormalToast(mContext, messageId);
    }

    public void showSweetAlertDialog(String message) {
        // Skipped while the screen is finishing, since the dialog would need the closing window.
        if (isFinishing()) {
            return;
        }
        // Any earlier dialog is closed first, so the field tracks only the newest one.
        dismissSweetAlertDialog();
        mSweetAlertDialog = DialogUtil.showLoading(mContext, message);
        mSweetAlertDialog.show();
    }

    public void dismissSweetAlertDialog() {
        if (mSweetAlertDialog != null && mSweetAlertDialog.isShowing()) {
            mSweetAlertDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next call starts fresh.
        mSweetAlertDialog = null;
    }

    public void startActivityWithAnimation(Intent intent) {
        startActivity(intent);
        // overridePendingTransition has to come directly after startActivity to apply to that
        // transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void startActivityForResultWithAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void finishActivityWithAnimaion() {
        finish();
        // The reverse slide pair, used when going back.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void closeKeyboard() {
        // Hides the keyboard through the focused view's window token; with no focused view,
        // nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInputFromWindow(EditText editText) {
        // The field is made focusable and focused first, because showSoftInput acts on the view
        // that holds focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public String getAppCachePath() {
        // getDir creates the private directory if it is missing, so each call returns the same
        // path.
        return getApplicationContext().getDir("webcache", Context.MODE_PRIVATE).getPath();
    }

    /** 页面访问统计 */
    public void postPageVisit(String pageKey, String pageTitle) {
        // The two-argument form sends a null parameter.
        postPageVisit(pageKey, pageTitle, null);
    }

    public void postPageVisit(String pageKey, String pageTitle, String parameter) {
        PostPageVisitStatService.startPostPageVisitStatService(mContext, pageKey, pageTitle, parameter);
    }

    /**
     * 自定义统计事件 ("login", "chartAdd", ...). The analytics service behind it is an outside
     * one that is not part of this build: the event goes to the log.
     */
    public void sendFuseAnyEvent(String eventId) {
        Logger.d("统计事件: " + eventId + " (" + TAG + ")");
    }

    private WebActivityUtils getWebActivityUtils() {
        // Created on first use and reused for the life of the screen; it is given this activity to
        // start screens from.
        if (mWebActivityUtils == null) {
            mWebActivityUtils = new WebActivityUtils(this);
        }
        return mWebActivityUtils;
    }

    /** Opens the native screen a web link stands for, else the link in the web screen. */
    public void startWebUrlOrActivity(String url) {
        // handelWebUrl returns true when it opened a native screen; only when it returns false is
        // the link opened as a web page.
        if (!getWebActivityUtils().handelWebUrl(url)) {
            getWebActivityUtils().startWebActivity(url);
        }
    }

    public void startLogin() {
        getWebActivityUtils().startLogin();
    }

    public void startGoods(Product product) {
        getWebActivityUtils().startGoods(product);
    }

    public void startProductDetail(Product product) {
        getWebActivityUtils().startProductDetail(product);
    }

    public void startGroupDetail(GroupProduct product) {
        getWebActivityUtils().startGroupDetail(product);
    }

    public void startPreSaleDetail(GroupProduct product) {
        getWebActivityUtils().startPreSaleDetail(product);
    }
}
