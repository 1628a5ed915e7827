/*
 * Drives the login screen: it first makes sure zone and proprietor configuration exist, then lets
 * the user pick store (flag 1) or supplier (flag 2) login, validates the credentials and hands
 * them to UserLoginPresenter. At startup, initData calls checkSysZoner. That either posts
 * MESSAGE_GETROPRIETOR at once, or starts GetCoreConfigService and posts the message after 15 s as
 * a timeout. The LoadSysZonersSuccessEvent handler cancels that timeout, may show a zone picker
 * that rewrites the saved URLs, and then calls checkProprietor. Once a proprietor exists,
 * switchLoginFlag styles the tabs and fetches or reuses the register protocol that decides whether
 * the register link shows. Login results return through IUserLoginView callbacks; supplier routing
 * additionally waits for SupplierInitialSuccessEvent.
 */
package com.example.ecrbtb.mvp.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.AppManager;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.InitProprietorSuccessEvent;
import com.example.ecrbtb.event.LoadSysZonersSuccessEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.RegisterSuccessEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.bean.Zoner;
import com.example.ecrbtb.mvp.login.presenter.UserLoginPresenter;
import com.example.ecrbtb.mvp.login.view.IUserLoginView;
import com.example.ecrbtb.mvp.login.widget.PrivacyProtocolDialog;
import com.example.ecrbtb.mvp.login.widget.SelectUserDialog;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.widget.SelectZonerDialog;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.UpdateService;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity implements IUserLoginView {

    /**
     * 15000 ms = 15 s, the longest the screen waits for the zone list before checkProprietor runs
     * anyway.
     */
    private static final long DELAY_TIME = 15000;//延时设置，获取站点列表和运营商信息时间

    /**
     * Posted to timerHandler either immediately or delayed. It is removed when the zone list
     * arrives and in onDestroy, so checkProprietor is not triggered twice or after the page is
     * gone.
     */
    private static final int MESSAGE_GETROPRIETOR = 1;//超时后检查Proprietor

    TextView mTvStoreLogin;

    TextView mTvSupplierLogin;

    EditText mEtAccount;//用户名

    EditText mEtPassword;//密码

    CheckBox mCbToggle;

    Button mBtnLogin;

    TextView mTvRegister;

    private UserLoginPresenter mPresenter;

    /**
     * Time of the last back press that showed the exit toast. The start value of 0 makes the first
     * press always fall outside the 2 s window.
     */
    private long mExitTime = 0;

    /**
     * Cached per login flag, so switching tabs back does not request it again. Null means not
     * loaded yet.
     */
    private RegisterProtocol storeRegisterProtocol;

    private RegisterProtocol supplierRegisterProtocol;

    // 1：门店登录，2：供应商登录
    private int loginFlag = 1;

    private PrivacyProtocolDialog privacyProtocolDialog;

    /**
     * Created in initView without an explicit Looper, so it runs its callback on that thread's
     * looper.
     */
    private Handler timerHandler;

    @Override
    protected void initView(ViewDataBinding viewDataBinding) {
        // Every message returns true, so nothing falls through to other handling. Only
        // MESSAGE_GETROPRIETOR closes the loading dialog and continues with checkProprietor.
        timerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MESSAGE_GETROPRIETOR) {
                    //获取零售商的信息
                    dismissLoadingDialog();
                    checkProprietor();
                }
                return true;
            }
        });
        // Sets the initial tab from the presenter. The tabs are only styled later, when
        // switchLoginFlag runs after a proprietor is available.
        loginFlag = mPresenter.getLoginFlag();
        mCbToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    //如果选中，显示密码
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //否则隐藏密码
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // 密码框默认光标移动到末尾
                mEtPassword.setSelection(mEtPassword.getText().length());
            }
        });
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME send, go and done actions, or a hardware Enter key, all trigger the login
                // button. The keyboard path therefore goes through onClick and doLogin's
                // validation. The event is null for IME actions, hence the null check. Returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnLogin.performClick();
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        postPageVisit("Login", "登录");
    }

    @Override
    protected void initData() {
        super.initData();
        // 启动Service去检查更新服务
        UpdateService.startCheckUpdateService(mContext);
        // Starts the zone, then proprietor, then tab-styling chain described above.
        checkSysZoner();
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new UserLoginPresenter(mContext, this);
        return mPresenter;
    }


    /**
     * The tab cases act only when the flag actually changes, which avoids restyling and a repeated
     * protocol request.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.tv_store_login:
                if (loginFlag != 1) {
                    loginFlag = 1;
                    switchLoginFlag();
                }
                break;
            case R.id.tv_supplier_login:
                if (loginFlag != 2) {
                    loginFlag = 2;
                    switchLoginFlag();
                }
                break;
            case R.id.tv_forgot_password:
                startActivityWithAnimation(new Intent(mContext, RetrievePasswordActivity.class)
                        .putExtra("login_flag", loginFlag));
                break;
            case R.id.tv_privacy_policy:
                // Created lazily on first tap and reused afterwards.
                if (privacyProtocolDialog == null) {
                    privacyProtocolDialog = new PrivacyProtocolDialog(mContext);
                }
                privacyProtocolDialog.show();
                break;
            case R.id.tv_register:
                // Passes the protocol for the active flag. It can still be null if the request has
                // not returned yet.
                startActivityWithAnimation(new Intent(mContext, RegisterActivity.class)
                        .putExtra("login_flag", loginFlag)
                        .putExtra("register_protocol", loginFlag
                                == 2 ? supplierRegisterProtocol : storeRegisterProtocol));
                break;
        }
    }

    /**
     * Example: tapping the supplier tab while supplierRegisterProtocol is null calls
     * getRegisterProtocol(2). The register link is then updated later in
     * getRegisterProtocolSuccess. With a cached protocol, visibility is set immediately.
     */
    private void switchLoginFlag() {
        if (loginFlag == 2) {
            mTvSupplierLogin.setTextColor(getResources().getColor(R.color.login_btn_color));
            mTvSupplierLogin.setBackgroundResource(R.drawable.login_role_select_bg);
            mTvStoreLogin.setTextColor(getResources().getColor(R.color.btn_gray_bg));
            mTvStoreLogin.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            mTvStoreLogin.setTextColor(getResources().getColor(R.color.login_btn_color));
            mTvStoreLogin.setBackgroundResource(R.drawable.login_role_select_bg);
            mTvSupplierLogin.setTextColor(getResources().getColor(R.color.btn_gray_bg));
            mTvSupplierLogin.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        if ((loginFlag == 1 && storeRegisterProtocol == null)
                || (loginFlag == 2 && supplierRegisterProtocol == null)) {
            mPresenter.getRegisterProtocol(loginFlag);
        } else {
            setRegisterVisibility();
        }
    }

    /**
     * The register link shows only when the active flag's protocol is loaded and EnableJoin is
     * true. INVISIBLE rather than GONE keeps its layout space.
     */
    private void setRegisterVisibility() {
        if (loginFlag == 1 && storeRegisterProtocol != null) {
            mTvRegister.setVisibility(storeRegisterProtocol.EnableJoin ? View.VISIBLE : View.INVISIBLE);
        } else if (loginFlag == 2 && supplierRegisterProtocol != null) {
            mTvRegister.setVisibility(supplierRegisterProtocol.EnableJoin ? View.VISIBLE : View.INVISIBLE);
        } else {
            mTvRegister.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 检查租户信息
     */
    private void checkSysZoner() {
        // A zone id above 0 means zones were already set up. Sending the message instead of
        // calling checkProprietor directly runs it later through the same handler path as the
        // timeout.
        if (mPresenter.getZoneId() > 0) {
            // 初始化区域id成功，检查Proprietor
            timerHandler.sendEmptyMessage(MESSAGE_GETROPRIETOR);
        } else {
            showLoadingDialog("初始化运营商信息……");
            // The delayed message sent next is the fallback if LoadSysZonersSuccessEvent does not
            // arrive within DELAY_TIME.
            GetCoreConfigService.startActionGetZoners(mContext);
            //设置延时，超时后检查Proprietor
            timerHandler.sendEmptyMessageDelayed(MESSAGE_GETROPRIETOR, DELAY_TIME);
        }
    }

    /**
     * With a stored proprietor, the tabs are styled now. Otherwise the service fetches one, and
     * switchLoginFlag waits for InitProprietorSuccessEvent.
     */
    private void checkProprietor() {
        //获取本地保存的proprietor
        if (mPresenter.getProprietor() != null) {
            switchLoginFlag();
        } else {
            GetCoreConfigService.startActionGetProprietor(mContext);
        }
    }

    @SuppressWarnings("all")
    private void doLogin() {
        String account = mEtAccount.getText().toString();
        String password = mEtPassword.getText().toString();
        if (StringUtils.isEmpty(account)) {
            showToast(getResources().getString(R.string.username_empty));
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast(getResources().getString(R.string.password_empty));
            return;
        }
        if (password.length() < 5) {
            showPasswordFormatError();
            return;
        }
        sendFuseAnyEvent("login");
        mPresenter.requestLogin(loginFlag, account, password);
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
    public void selectUser(List<User> userList) {
        // A null or empty list shows nothing. A choice logs in through the requestLogin(User)
        // overload.
        if (userList != null && !userList.isEmpty()) {
            SelectUserDialog selectUserDialog = new SelectUserDialog(mContext, userList);
            selectUserDialog.setOnSelectorListener(new SelectUserDialog.OnSelectorListener() {
                @Override
                public void OnSelectedUser(User user) {
                    mPresenter.requestLogin(user);
                }
            });
            selectUserDialog.show();
        }
    }

    @Override
    public void loginSuccess(String message) {
        closeKeyboard();
        // Posted before navigating so that subscribers learn of the login before this page closes.
        EventBus.getDefault().post(new LoginStatusEvent(true));
        startMainActivity();
    }

    @Override
    public void showMessage(String message) {
        // A null or empty message falls back to the generic login-failed text.
        showToast(TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message);
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showPasswordFormatError() {
        showToast(getString(R.string.password_alert));
    }

    @Override
    public void getRegisterProtocolSuccess(RegisterProtocol registerProtocol) {
        // A null result leaves the cache empty, so the next switch to this flag requests it again.
        // Visibility is refreshed either way.
        if (loginFlag == 1 && registerProtocol != null) {
            storeRegisterProtocol = registerProtocol;
        } else if (loginFlag == 2 && registerProtocol != null) {
            supplierRegisterProtocol = registerProtocol;
        }
        setRegisterVisibility();
    }

    /**
     * 启动主页面
     */
    private void startMainActivity() {
        // Supplier login does not navigate here; it waits for SupplierInitialSuccessEvent.
        // Otherwise, when not multi-zone, customized, and the site is unknown or needs no login,
        // the page just closes. In every other case MainActivity opens.
        dismissLoadingDialog();
        if (Constants.IS_SUPPLIER_LOGIN) {
            GetCoreConfigService.startActionGetSupplierInitial(mContext);
        } else {
            // 如果访问站点内容不需要登录，直接关闭登录页面
            WebSite webSite = mPresenter.getWebSite();
            if (!Constants.IS_MULTIZONER && Constants.IS_CUSTOMIZED && (webSite == null || !webSite.IsVisitMallNeedLogin)) {
                finishActivityWithAnimaion();
            } else {
                startMainActivity(MainActivity.class);
            }
        }
    }

    private void startMainActivity(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        // NEW_TASK together with CLEAR_TASK makes the target the only activity in a fresh task, so
        // the login page and earlier screens leave the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithAnimation(intent);
        finishActivityWithAnimaion();
    }

    //获取站点列表，提示用户选择
    @Subscribe
    public void onReceiveMessage(LoadSysZonersSuccessEvent event) {
        // Events arriving while the page is closing are ignored. The same guard opens each
        // subscriber.
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        // Cancels the pending timeout so the handler does not run checkProprietor a second time.
        timerHandler.removeMessages(MESSAGE_GETROPRIETOR);
        // The picker appears only for more than one zone. Failure, a null list, or zero or one
        // zones goes straight to checkProprietor.
        if (event.isSuccess && event.zoners != null && event.zoners.size() > 1) {
            SelectZonerDialog zonerDialog = new SelectZonerDialog(mContext, event.zoners);
            zonerDialog.setOnSelectorListener(new SelectZonerDialog.OnSelectorListener() {
                @Override
                @SuppressWarnings("all")
                public void OnSelectedZoner(Zoner zoner) {
                    //退出登录
                    mPresenter.exitLogin();

                    //替换容器
                    String apiUrl = zoner.PC_Url;
                    SharedPreferences sharedPreferences = getSharedPreferences("b2b_preference", MODE_PRIVATE);
                    if (!TextUtils.isEmpty(apiUrl)) {
                        if (!apiUrl.startsWith("http://") && !apiUrl.startsWith("https://")) {
                            apiUrl = "http://" + apiUrl;
                        }
                        if (!apiUrl.endsWith("/")) {
                            apiUrl += "/";
                        }
                        sharedPreferences.edit().putString("api_url", apiUrl).commit();
                    }

                    // The same normalization as the API URL, saved under base_url.
                    String baseURL = zoner.H5_Url;
                    if (!TextUtils.isEmpty(baseURL)) {
                        if (!baseURL.startsWith("http://") && !baseURL.startsWith("https://")) {
                            baseURL = "http://" + baseURL;
                        }
                        if (!baseURL.endsWith("/")) {
                            baseURL += "/";
                        }
                        sharedPreferences.edit().putString("base_url", baseURL).commit();
                    }
                    // Runs only after both values are written. checkProprietor is requested only
                    // after both resets.
                    MyApplication.getInstance().initBaseUrl();
                    RetrofitClient.resetInstance(mContext);
                    //替换容器以后请求Proprietor
                    checkProprietor();
                }

                @Override
                public void ShowMessage(String msg) {
                    showToast(msg);
                }
            });
            zonerDialog.show();
        } else {
            //发送请求Proprietor
            checkProprietor();
        }
    }

    //收到获取运营商信息成功的消息
    @Subscribe
    public void onReceiveMessage(InitProprietorSuccessEvent event) {
        if (isFinishing()) {
            return;
        }
        // On failure nothing happens. On success the customized flag is updated before the tabs
        // are styled.
        if (event.isSuccess) {
            mPresenter.updateCustomizedFlag(event.proprietor);
            switchLoginFlag();
        }
    }

    @Subscribe
    public void onReceiveMessage(RegisterSuccessEvent event) {
        if (isFinishing()) {
            return;
        }
        // Logs in directly with the registered phone and password, so doLogin's checks are not
        // applied here.
        mEtAccount.setText(event.mobilePhone);
        mEtPassword.setText(event.password);
        mPresenter.requestLogin(loginFlag, event.mobilePhone, event.password);
    }

    @Subscribe
    public void onReceiveMessage(SupplierInitialSuccessEvent event) {
        if (isFinishing()) {
            return;
        }
        // A supplier with pCount 0 goes to SupplierInitialActivity with InitFlag 0. Any other
        // case, including a failed or null event, opens SupplierMainActivity.
        if (event != null && event.isSuccess && event.supplierInitial != null && event.supplierInitial.pCount == 0) {
            Intent intent = new Intent(mContext, SupplierInitialActivity.class);
            intent.putExtra("InitFlag", 0);
            startActivityWithAnimation(intent);
            finishActivityWithAnimaion();
        } else {
            startMainActivity(SupplierMainActivity.class);
        }
    }

    //按两次finish程序
    @Override
    @SuppressWarnings("all")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies when not customized, when the site requires login, or when this is the task
        // root; otherwise normal back handling closes the page. Example: a press at t=10000 shows
        // the toast. A press at 11500 (gap 1500 ≤ 2000) finishes all activities. A press at 12500
        // instead would restart the window.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            WebSite webSite = mPresenter.getWebSite();
            if (!Constants.IS_CUSTOMIZED ||
                    (Constants.IS_CUSTOMIZED && webSite != null && webSite.IsVisitMallNeedLogin)
                    || isTaskRoot()) {
                long mCurrentTime = System.currentTimeMillis();
                if (mCurrentTime - mExitTime > 2000) {
                    showToast("再按一次退出程序");
                    mExitTime = mCurrentTime;
                } else {
                    AppManager.getAppManager().finishAllActivity();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timeout so checkProprietor cannot run after the activity is
        // destroyed.
        timerHandler.removeMessages(MESSAGE_GETROPRIETOR);
        super.onDestroy();
    }

    @Override
    protected int getRootView() {
        return R.id.rl_root;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }
}
