/*
 * Settings screen for a logged-in account that mixes local preferences with account actions. It
 * covers the push toggle, cache size and clearing, the app version and update check, and the
 * privacy dialog. Constants.IS_SUPPLIER_LOGIN decides which rows are visible and which screen each
 * account row opens. Results arrive later as EventBus events handled by the @Subscribe methods.
 * Those methods reveal the product-initialisation row or show the update check's result. Logout
 * goes through a confirmation dialog. The dialog stops the background services, notifies
 * subscribers and, after a delay, restarts the task at the login or main screen.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.AppUpdateEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.SupplierInitialEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.widget.PrivacyProtocolDialog;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.service.UpdateService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.CommonUtils;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.grasp.tint.SystemBarTintManager;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingActivity extends BaseActivity {

    /**
     * This and the view fields below are filled by SettingActivity$$ViewInjector and nulled by its
     * reset.
     */
    Toolbar mToolbar;

    CheckBox mCbMessagePush;

    TextView mTvCacheSize;

    TextView mTvAppVersion;

    LinearLayout mLayoutPayPass;

    //供应商积分管理
    LinearLayout mLayoutIntegral;
    //供应商初始化商品
    LinearLayout mLayoutInitial;
    Button mBtnExitLogin;

    /**
     * Created in initPresenter. Used to persist the push-stopped flag, to run exitLogin and to
     * read the WebSite that picks the post-logout screen.
     */
    private MerchantPresenter mPresenter;
    /**
     * Created on the first privacy-policy click and reused for later clicks.
     */
    private PrivacyProtocolDialog privacyProtocolDialog;

    @Override
    protected int getRootView() {
        return 0;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(ViewDataBinding viewDataBinding) {

        mToolbar.setTitle(getString(R.string.sys_setting));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // The checked state is set before the listener below is attached, so filling in the
        // initial value does not resume or stop push, save the flag or show a toast.
        mCbMessagePush.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));
        mTvCacheSize.setText(CacheDataCleanManager.getTotalCacheSize(mContext));
        mTvAppVersion.setText("V" + CommonUtils.getAppVersionName(mContext));


        mCbMessagePush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The saved flag is always the inverse of isChecked: checking resumes push and
                // stores false, unchecking stops push and stores true.
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                    mPresenter.saveJpushIsStop(false);
                    showToast("您已打开消息推送功能");
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                    mPresenter.saveJpushIsStop(true);
                    showToast("您已关闭消息推送功能");
                }
            }
        });

        // The pay-password row is shown only for store logins and the integral row only for
        // supplier logins; they are never visible together.
        mLayoutPayPass.setVisibility(Constants.IS_SUPPLIER_LOGIN ? View.GONE : View.VISIBLE);
        mLayoutIntegral.setVisibility(Constants.IS_SUPPLIER_LOGIN ? View.VISIBLE : View.GONE);

        //页面访问统计
        postPageVisit("Setting", mToolbar.getTitle().toString());

    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        //初始化选项默认隐藏，收到初始化商品数为0的事件时再显示
        mLayoutInitial.setVisibility(View.GONE);
        // For suppliers this starts the lookup whose SupplierInitialSuccessEvent decides whether
        // the row hidden above reappears; store logins leave it hidden.
        if (Constants.IS_SUPPLIER_LOGIN) GetCoreConfigService.startActionGetSupplierInitial(mContext);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new MerchantPresenter(this);
        return mPresenter;
    }


    /**
     * Dispatches on the clicked view's id. Several cases check IS_SUPPLIER_LOGIN, so a row that
     * does not match the current account type does nothing when clicked.
     */
    public void settingOnClick(View v) {

        switch (v.getId()) {
            case R.id.layout_product_initial://供应商初始化商品

                if (Constants.IS_SUPPLIER_LOGIN) {
                    Intent initialIntent = new Intent(mContext, SupplierInitialActivity.class);
                    initialIntent.putExtra("InitFlag", 1);
                    startActivityWithAnimation(initialIntent);
                }
                break;
            case R.id.layout_account_setting:

                if (Constants.IS_SUPPLIER_LOGIN) {
                    startActivityWithAnimation(new Intent(mContext, SupplierSettingActivity.class));
                } else {
                    startActivityWithAnimation(new Intent(mContext, StoreSettingActivity.class));
                }
                break;
            case R.id.layout_change_pass:
                if (Constants.IS_SUPPLIER_LOGIN) {
                    startActivityWithAnimation(new Intent(mContext, SupplierChangePassActivity.class));
                } else {
                    startActivityWithAnimation(new Intent(mContext, StoreChangePassActivity.class));
                }
                break;
            case R.id.layout_change_paypass:
                if (!Constants.IS_SUPPLIER_LOGIN) {
                    startActivityWithAnimation(new Intent(mContext, ChangePayPassActivity.class));
                }
                break;
            case R.id.layout_clear_cache:
                // Clears the app's cache and the Unicorn cache, then shows a fixed "cleared" label
                // instead of measuring the size again.
                CacheDataCleanManager.clearAllCache(mContext);
                Unicorn.clearCache();
                mTvCacheSize.setText("已清理");
                break;
            case R.id.layout_integral_manage:
                if (Constants.IS_SUPPLIER_LOGIN) {
                    startWebUrlOrActivity(Constants.BASE_URL + "WebSupplier/Integral/MyIntegral.aspx");
                }
                break;
            case R.id.layout_update_app:
                // The progress dialog opened here is closed by the AppUpdateEvent handler once the
                // update service reports back.
                showSweetAlertDialog("检查更新中");
                UpdateService.startCheckUpdateService(mContext);
                break;
            case R.id.layout_about_app:
                startActivityWithAnimation(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.layout_privacy_policy:
                if (privacyProtocolDialog == null) {
                    privacyProtocolDialog = new PrivacyProtocolDialog(mContext);
                }
                privacyProtocolDialog.show();
                break;
            case R.id.btn_exit_login:
                showExitLoginDialog();
                break;
        }
    }

    /**
     * Kept as a field so onDestroy can dismiss it; each call to showExitLoginDialog replaces it
     * with a new dialog.
     */
    private MaterialDialog dialog;

    public void showExitLoginDialog() {
        dialog = new MaterialDialog(mContext);

        dialog.btnNum(2)
                .content("你确定要退出登录吗?")
                .btnText("取消", "确定")
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomInExit());


        // The listeners follow the order of btnText: the first answers "取消" and only closes the
        // dialog, the second answers "确定" and logs out.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },

                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();

                        sendFuseAnyEvent("logout");

                        // Logout steps: stop the message service and the login alarm, clear login
                        // state through the presenter, load the logout page in a WebView that is
                        // never shown, then tell subscribers the user is logged out.
                        GetMessageService.startActionCancelMessage(mContext);
                        UserLoginService.startActionCancelAlarm(mContext);
                        mPresenter.exitLogin();
                        WebView webView = new WebView(mContext);
                        webView.loadUrl(Constants.BASE_URL + "Join/Loginout.aspx");//退出登录

                        EventBus.getDefault().post(new LoginStatusEvent(false));

                        // Runs 500 ms after the logout steps above, on the thread that created the
                        // Handler, which is the UI thread when called from this click listener.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                WebSite webSite = mPresenter.getWebSite();
                                Intent i = null;
                                // Multi-zone builds always go to login. Customized builds go to
                                // login only when a WebSite exists and requires login to visit the
                                // mall. With webSite null, for example, a non-multi-zone build
                                // lands on MainActivity.
                                if (Constants.IS_MULTIZONER || (Constants.IS_CUSTOMIZED && webSite != null && webSite.IsVisitMallNeedLogin)) {
                                    i = new Intent(mContext, LoginActivity.class);
                                } else {
                                    i = new Intent(mContext, MainActivity.class);
                                }

                                // CLEAR_TASK with NEW_TASK empties the existing back stack, so
                                // Back cannot return to screens from the logged-in session.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivityWithAnimation(i);
                                finishActivityWithAnimaion();
                            }
                        }, 500);
                    }
                });
        dialog.show();
    }


    @Subscribe
    public void onReceiveMessage(SupplierInitialSuccessEvent event) {
        // Events can arrive while the activity is closing; views are left untouched then.
        if (isFinishing()) return;

        // The row is shown only for a successful event carrying data with pCount equal to 0. A
        // failed event, missing data or any non-zero count hides it.
        if (event != null && event.isSuccess && event.supplierInitial != null && event.supplierInitial.pCount == 0) {
            mLayoutInitial.setVisibility(View.VISIBLE);
        } else mLayoutInitial.setVisibility(View.GONE);

    }

    @Subscribe
    public void onReceiveMessage(SupplierInitialEvent event) {
        if (isFinishing()) return;
        // Re-running initData hides the row again and, for suppliers, requests a fresh count,
        // whose event then decides visibility.
        if (event.isInitial) {
            initData();
        }
    }

    @Subscribe
    public void onReceiveMessage(AppUpdateEvent event) {
        if (isFinishing()) return;

        // Closes the "checking for updates" dialog opened by the update row.
        dismissSweetAlertDialog();

        if (event != null && event.isUpdate) {
            // For newVersion "2.0" the label reads "发现新版本V2.0"; otherwise it shows the up-to-date
            // text and a toast.
            mTvAppVersion.setText("发现新版本V" + event.newVersion);
        } else {
            mTvAppVersion.setText("已是最新版本");
            showToast("当前已经是最新版本了");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissSweetAlertDialog();

        // Closes the logout confirmation if it is still on screen when the activity is destroyed.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();

        dismissSweetAlertDialog();
    }

}
