/*
 * Runs the startup sequence as a chain of stages driven by messages on timerHandler: zoner
 * selection, operating entity, login and role checks, and finally a destination screen. A stage
 * that needs server data starts a background service and posts its next stage delayed by
 * DELAY_TIME. The matching EventBus subscriber then removes that pending message and posts the
 * stage at once, so the chain moves on at the result or after fifteen seconds, whichever comes
 * first. mTvProgress shows how far the chain has got. startAppGuide ends the chain, optionally
 * passing through a guide, cover or daily-picture screen that receives the same back_flag.
 */
package com.example.ecrbtb.mvp.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.InitProprietorSuccessEvent;
import com.example.ecrbtb.event.LoadSysZonersSuccessEvent;
import com.example.ecrbtb.event.LoginSuccessEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.bean.Zoner;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.presenter.WelcomePresenter;
import com.example.ecrbtb.mvp.welcome.widget.SelectZonerDialog;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.service.GetAppCoverService;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.GetOneDayOnePicService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.widget.PrivacyServicesDialog;
import com.example.ecrbtb.widget.loadingview.LoadingView;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.Subscribe;

public class WelcomeActivity extends BaseActivity {
    /**
     * Saved as false into the instance-state bundle in onSaveInstanceState.
     */
    private static String SAVE_START_STATE = "state";
    /**
     * The what codes of timerHandler's messages; each one names the stage the message runs.
     */
    private static final int MESSAGE_GETROPRIETOR = 1;
    private static final int MESSAGE_CHECKPRIVACYSERVICES = 2;
    private static final int MESSAGE_CHECKLOGIN = 3;
    private static final int MESSAGE_STARTLOGIN = 5;
    private static final int MESSAGE_CHECKWEBSITE = 43;
    private static final int MESSAGE_CHECKROLE = 6;
    private static final int MESSAGE_STARTSTOREMAIN = 7;
    private static final int MESSAGE_STARTSUPPLIERMAIN = 8;
    private static final int MESSAGE_STARTSUPPLIERINITIAL = 9;
    /**
     * Fallback wait in milliseconds before a stage proceeds without its background result.
     */
    private static final long DELAY_TIME = 15 * 1000;
    LinearLayout mLinearLoad;
    LoadingView mLoadProgress;
    TextView mTvProgress;
    TextView mTvSupport;

    private WelcomePresenter mPresenter;

    /**
     * Created in initView and used by every stage; the subscribers remove its pending fallback
     * messages.
     */
    private Handler timerHandler;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_welcome;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_START_STATE, false);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new WelcomePresenter(mContext);
        return mPresenter;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        if (mPresenter.getJpushIsStop()) {
            JPushInterface.stopPush(getApplicationContext());//停止极光推送
        } else if (!JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.resumePush(getApplicationContext());//启动极光推送
        }

        // Constructed on the UI thread, so the callback runs there and each stage may update the
        // views directly.
        timerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_GETROPRIETOR: {
                        checkProprietor();
                        break;
                    }
                    case MESSAGE_CHECKPRIVACYSERVICES: {
                        timerHandler.sendEmptyMessage(MESSAGE_CHECKLOGIN);
                        break;
                    }
                    case MESSAGE_CHECKROLE: {
                        checkRole();
                        break;
                    }
                    case MESSAGE_CHECKLOGIN: {
                        // The cover and daily-picture refreshes are started in the background and do not
                        // hold up the login check.
                        checkOneDayOnePic();
                        checkLogin();
                        break;
                    }
                    case MESSAGE_CHECKWEBSITE: {
                        checkWebSite(mPresenter.getWebSite());
                        break;
                    }
                    case MESSAGE_STARTLOGIN: {//----跳转到登录界面
                        startAppGuide(0);
                        break;
                    }
                    case MESSAGE_STARTSTOREMAIN: {//----跳转到门店版
                        startAppGuide(1);
                        break;
                    }
                    case MESSAGE_STARTSUPPLIERMAIN: {//----跳转到供应商版
                        startAppGuide(2);
                        break;
                    }
                    case MESSAGE_STARTSUPPLIERINITIAL: {//----跳转到供应商版开通页
                        startAppGuide(3);
                        break;
                    }
                    default:
                        break;
                }
                // Returning true marks every message as handled, including unknown codes.
                return true;
            }
        });
        mLoadProgress.setPaintColor(getResources().getColor(R.color.text_black));
        mLoadProgress.startAnimator();
        checkSysZoner();
    }

    /**
     * Each start method closes the welcome screen after launching its target, so it is not left in
     * the back stack.
     */
    private void startGuideActivity(int backFlag) {
        mTvProgress.setText("已加载100%");
        // back_flag tells the guide which screen to open next, using startAppGuide's codes.
        Intent guideIntent = new Intent(this, GuideActivity.class).putExtra("back_flag", backFlag);
        startActivityWithAnimation(guideIntent);
        finishActivityWithAnimaion();
    }

    private void startAppCoverActivity(int backFlag) {
        mTvProgress.setText("已加载100%");
        Intent coverIntent = new Intent(this, AppCoverActivity.class).putExtra("back_flag", backFlag);
        startActivityWithAnimation(coverIntent);
        finishActivityWithAnimaion();
    }

    private void startOneDayOnePicActivity(int backFlag) {
        mTvProgress.setText("已加载100%");
        Intent pictureIntent = new Intent(this, OneDayOnePicActivity.class).putExtra("back_flag", backFlag);
        startActivityWithAnimation(pictureIntent);
        finishActivityWithAnimaion();
    }

    private void startLoginActivity() {
        mTvProgress.setText("已加载100%");
        startActivityWithAnimation(new Intent(this, LoginActivity.class));
        finishActivityWithAnimaion();
    }

    private void startStoreMainActivity() {
        mTvProgress.setText("已加载100%");
        mTvProgress.setText("启动中……");
        startActivityWithAnimation(new Intent(this, MainActivity.class));
        finishActivityWithAnimaion();
    }

    private void startSupplierMainActivity() {
        mTvProgress.setText("已加载100%");
        mTvProgress.setText("启动中……");
        startActivityWithAnimation(new Intent(this, SupplierMainActivity.class));
        finishActivityWithAnimaion();
    }

    private void startSupplierInitialActivity() {
        mTvProgress.setText("已加载100%");
        mTvProgress.setText("启动中……");
        Intent intent = new Intent(mContext, SupplierInitialActivity.class);
        intent.putExtra("InitFlag",0);
        startActivityWithAnimation(intent);
        finishActivityWithAnimaion();
    }

    private void checkSysZoner() {
        mTvProgress.setText("已加载10%");
        // A stored zone together with a logged-in user skips the zoner fetch. Otherwise the zoner
        // list is requested, and the proprietor stage still runs after DELAY_TIME if no
        // LoadSysZonersSuccessEvent arrives.
        if (mPresenter.getZoneId() > 0 && mPresenter.isLogin()) {
            timerHandler.sendEmptyMessage(MESSAGE_GETROPRIETOR);
        } else {
            mTvProgress.setText("初始化运营商信息……");
            GetCoreConfigService.startActionGetZoners(mContext);
            timerHandler.sendEmptyMessageDelayed(MESSAGE_GETROPRIETOR, DELAY_TIME);
        }
    }

    /**检测运营主体*/
    private void checkProprietor() {
        mTvProgress.setText("已加载30%");
        // The operating entity is fetched only when none is stored and the network is up; in every
        // other case the chain continues immediately.
        if (mPresenter.getProprietor() == null && NetStateUtils.isNetworkConnected(mContext)) {
            mTvProgress.setText("初始化运营主体……");
            GetCoreConfigService.startActionGetProprietor(mContext);
            // InitProprietorSuccessEvent cancels this fallback and continues straight away.
            timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKPRIVACYSERVICES, DELAY_TIME);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_CHECKPRIVACYSERVICES);
        }
    }
    //检测"每日一更新"图片
    private void checkOneDayOnePic(){
        GetAppCoverService.startGetAppCoverService(mContext);
        GetOneDayOnePicService.startGetOneDayOnePicService(mContext);
    }

    /**检测隐私服务协议*/
    private void checkPrivacyServices() {
        // The protocol dialog appears only until it has been read once: the flag is set as soon as
        // the dialog is shown, so cancelling it still counts as read.
        if (!mPresenter.getIsReadProtocol()) {
            mTvProgress.setText("已加载50%");
            mPresenter.getRegisterProtocol(1, new MyResponseListener<RegisterProtocol>() {
                @Override
                public void onResponse(RegisterProtocol response) {
                    mTvProgress.setText("等待同意入驻协议和隐私政策……");
                    PrivacyServicesDialog privacyServicesDialog = new PrivacyServicesDialog(mContext, response.JoinProtocol);
                    privacyServicesDialog.setOnCustomConfirmListener(new PrivacyServicesDialog.OnCustomConfirmListener() {
                        @Override
                        public void onCancel() {
                            // Cancel and confirm both continue to the login check; the choice is
                            // not recorded here.
                            timerHandler.sendEmptyMessage(MESSAGE_CHECKLOGIN);
                        }

                        @Override
                        public void onConfirm() {
                            timerHandler.sendEmptyMessage(MESSAGE_CHECKLOGIN);
                        }
                    });
                    privacyServicesDialog.show();
                    mPresenter.setIsReadProtocol(true);
                }

                @Override
                public void onError(String msg) {
                    // A failed protocol request does not block startup.
                    timerHandler.sendEmptyMessage(MESSAGE_CHECKLOGIN);
                }
            });
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_CHECKLOGIN);
        }
    }

    /**检测用户登录*/
    private void checkLogin() {
        mTvProgress.setText("已加载60%");
        // Logged in with network: log in again in the background and fall back to the role check
        // after DELAY_TIME unless LoginSuccessEvent arrives first. Logged in but offline: go
        // straight to the role check.
        if (mPresenter.isLogin()) {
            if (NetStateUtils.isNetworkConnected(mContext)) {
                mTvProgress.setText("自动登录……");
                UserLoginService.startActionUserLogin(mContext, false);//启动登录
                timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKROLE, DELAY_TIME);
            } else {
                timerHandler.sendEmptyMessage(MESSAGE_CHECKROLE);
            }
        } else if (Constants.IS_CUSTOMIZED) {
            GetCoreConfigService.startActionGetWebSite(mContext);
            timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKWEBSITE, DELAY_TIME);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_STARTLOGIN);
        }
    }

    private void checkWebSite(WebSite webSite) {
        // Missing site settings, or settings that allow browsing without login, open the store
        // main screen; otherwise the login screen opens.
        if (webSite == null || !webSite.IsVisitMallNeedLogin) {
            timerHandler.sendEmptyMessage(MESSAGE_STARTSTOREMAIN);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_STARTLOGIN);
        }
    }

    /**检查登录用户代入角色*/
    private void checkRole() {
        mTvProgress.setText("已加载90%");
        // The role comes from Constants.IS_SUPPLIER_LOGIN: supplier users go to the supplier main
        // screen, everyone else to the store main screen.
        if (Constants.IS_SUPPLIER_LOGIN) {
            timerHandler.sendEmptyMessage(MESSAGE_STARTSUPPLIERMAIN);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_STARTSTOREMAIN);
        }
    }

    private void startAppGuide(int backFlag) {
        // Order of precedence: guide, then app cover, then daily picture, then the destination
        // itself. The in-between screens receive backFlag so they can route on;
        // OneDayOnePicActivity maps 0 to login, 1 to store main, 2 to supplier main and 3 to
        // supplier initial, as the final branch here does.
        if (mPresenter.checkIsGuide()) {
            startGuideActivity(backFlag);
        } else if (mPresenter.checkAppCover()) {
            startAppCoverActivity(backFlag);
        }
        else if(mPresenter.checkOneDayOnePic()) {
            startOneDayOnePicActivity(backFlag);
        }else {
            if (backFlag == 1) {
                startStoreMainActivity();
            } else if (backFlag == 2) {
                startSupplierMainActivity();
            } else if (backFlag == 3) {
                startSupplierInitialActivity();
            } else {
                startLoginActivity();
            }
        }
    }

    @Subscribe
    public void onReceiveMessage(LoadSysZonersSuccessEvent event) {
        // Events can arrive after the activity has started finishing; they are ignored then, so no
        // stage runs on a closing screen.
        if (isFinishing()) {
            return;
        }
        // The zoner result has arrived, so the fallback proprietor message is dropped before
        // deciding what to do.
        timerHandler.removeMessages(MESSAGE_GETROPRIETOR);
        // A chooser appears only when more than one zoner came back; a failed load, no zoners or a
        // single zoner lets the chain go on to the proprietor stage.
        if (event.isSuccess && event.zoners != null && event.zoners.size() > 1) {
            SelectZonerDialog selectZonerDialog = new SelectZonerDialog(mContext, event.zoners);
            selectZonerDialog.setOnSelectorListener(new SelectZonerDialog.OnSelectorListener() {
                @Override
                public void OnSelectedZoner(Zoner zoner) {
                    // Switching zoner logs the user out and rewrites the stored API and H5 base
                    // URLs, and only then are the application base URL and the Retrofit client
                    // rebuilt. The proprietor check then runs directly rather than through a
                    // message.
                    mPresenter.exitLogin();
                    updateApiAndBaseUrl(zoner);//解析zoner，设置API地址和H5地址

                    MyApplication.getInstance().initBaseUrl();
                    RetrofitClient.resetInstance(mContext);
                    checkProprietor();
                }

                @Override
                public void ShowMessage(String errorMessage) {
                    showToast(errorMessage);
                }
            });
            selectZonerDialog.show();
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_GETROPRIETOR);
        }
    }

    private void updateApiAndBaseUrl(Zoner zoner) {
        String apiUrl = zoner.PC_Url;
        String h5BaseUrl = zoner.H5_Url;
        SharedPreferences sp = this.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(apiUrl)) {
            if (!apiUrl.startsWith("http://") && !apiUrl.startsWith("https://")) {
                apiUrl = "http://" + apiUrl;
            }
            if (!apiUrl.endsWith("/")) {
                apiUrl += "/";
            }
            sp.edit().putString("api_url", apiUrl).commit();
        }
        if (!TextUtils.isEmpty(h5BaseUrl)) {
            if (!h5BaseUrl.startsWith("http://") && !h5BaseUrl.startsWith("https://")) {
                h5BaseUrl = "http://" + h5BaseUrl;
            }
            if (!h5BaseUrl.endsWith("/")) {
                h5BaseUrl += "/";
            }
            sp.edit().putString("base_url", h5BaseUrl).commit();
        }
    }

    @Subscribe
    public void onReceiveMessage(InitProprietorSuccessEvent event) {
        if (isFinishing()) {
            return;
        }
        // The fallback is cancelled and the chain continues whether or not the request succeeded;
        // only a success updates the customized flag from the returned proprietor.
        timerHandler.removeMessages(MESSAGE_CHECKPRIVACYSERVICES);
        if (event.isSuccess) {
            mPresenter.updateCustomizedFlag(event.proprietor);
        }
        timerHandler.sendEmptyMessage(MESSAGE_CHECKPRIVACYSERVICES);
    }

    @Subscribe
    public void onReceiveMessage(WebSite event) {
        if (isFinishing()) {
            return;
        }
        timerHandler.removeMessages(MESSAGE_CHECKWEBSITE);
        timerHandler.sendEmptyMessage(MESSAGE_CHECKWEBSITE);
    }

    @Subscribe
    public void onReceiveMessage(LoginSuccessEvent event) {
        if (isFinishing()) {
            return;
        }
        timerHandler.removeMessages(MESSAGE_CHECKROLE);
        // A failed re-login with a stored session logs the user out locally and also loads the
        // site's logout page in a new WebView.
        if (!event.isSuccess && mPresenter.isLogin()) {
            mPresenter.exitLogin();
            new WebView(mContext).loadUrl(Constants.BASE_URL + "Join/Loginout.aspx");
        }
        if (!event.isSuccess) {
            // After a failed login, a customized build uses cached site settings if it has them,
            // or fetches them with the usual fallback; other builds tell the user the session
            // expired and go to login.
            if (Constants.IS_CUSTOMIZED) {
                WebSite webSite = mPresenter.getWebSite();
                if (webSite == null) {
                    GetCoreConfigService.startActionGetWebSite(mContext);
                    timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKWEBSITE, DELAY_TIME);
                } else {
                    checkWebSite(webSite);
                }
            } else {
                showToast("登录已失效，请重新登录");
                timerHandler.sendEmptyMessage(MESSAGE_STARTLOGIN);
            }
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_CHECKROLE);
        }
    }

    @Subscribe
    public void onReceiveMessage(SupplierInitialSuccessEvent event) {
        if (isFinishing()){
            return;
        }
        // pCount 0 opens the supplier initial screen and any other count the supplier main screen;
        // a missing or failed result also goes to supplier main.
        timerHandler.removeMessages(MESSAGE_STARTSUPPLIERMAIN);
        if (event != null && event.isSuccess && event.supplierInitial != null){
            if(event.supplierInitial.pCount == 0){
                timerHandler.sendEmptyMessage(MESSAGE_STARTSUPPLIERINITIAL);
            }else{
                timerHandler.sendEmptyMessage(MESSAGE_STARTSUPPLIERMAIN);
            }
        }else{
            timerHandler.sendEmptyMessage(MESSAGE_STARTSUPPLIERMAIN);
        }
    }

    /**禁用回退键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        // Swallows the first back press so the startup chain is not left halfway; repeat events
        // from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending stage message stops a delayed fallback from launching a screen
        // after this activity is destroyed.
        if (timerHandler != null) {
            timerHandler.removeMessages(MESSAGE_GETROPRIETOR);
            timerHandler.removeMessages(MESSAGE_CHECKPRIVACYSERVICES);
            timerHandler.removeMessages(MESSAGE_CHECKLOGIN);
            timerHandler.removeMessages(MESSAGE_STARTLOGIN);
            timerHandler.removeMessages(MESSAGE_CHECKROLE);
            timerHandler.removeMessages(MESSAGE_STARTSTOREMAIN);
            timerHandler.removeMessages(MESSAGE_STARTSUPPLIERMAIN);
            timerHandler.removeMessages(MESSAGE_CHECKWEBSITE);
            timerHandler.removeMessages(MESSAGE_STARTSUPPLIERINITIAL);
        }
        // Overrides the pending transition with bottom_exit as its first (entering) animation and
        // none as its second.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
