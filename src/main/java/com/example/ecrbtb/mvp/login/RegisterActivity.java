/*
 * Runs the registration screen for a buyer (flag 1, the default) or a supplier (flag 2). initView
 * adapts the invite-code row and the button text to the flag. onClick validates the input and
 * hands it to RegisterPresenter, which reports back through the IRegisterView callbacks. Getting a
 * code takes two steps: the phone is validated, then validateMobilePhoneSuccess asks for the SMS
 * code, and validateCodeSuccess sets isRequestVeryCode, which registration requires. For a buyer
 * under one package name, registration waits for a location fix: permissions are checked, the
 * location listener posts to mHandler, and handleMessage calls registerStore with coordinates or
 * zeros.
 */
package com.example.ecrbtb.mvp.login;

import android.Manifest;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.RegisterSuccessEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.presenter.RegisterPresenter;
import com.example.ecrbtb.mvp.login.view.IRegisterView;
import com.example.ecrbtb.mvp.login.widget.RegisterProtocolDialog;
import com.example.ecrbtb.utils.LocationProvider;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends PermissionsActivity implements IRegisterView {
    /**
     * These fields are package-private so the injector class can assign them. They are null until
     * inject runs.
     */
    RelativeLayout mLayoutInviteCode;
    EditText mEtInviteCode;
    EditText mEtCompanyName;
    EditText mEtMobilePhone;
    EditText mEtVerfiyCode;
    EditText mEtPassword;
    TextView mTvVerfiyCode;
    CheckBox mCbArgee;
    TextView mTvTerms;
    CheckBox mCbToggle;
    Button mBtnRegister;
    TextView mTvAccountLogin;

    private RegisterPresenter mPresenter;

    /**
     * The code tests this value as "== 2" for supplier and "!= 1" for hiding the invite row. Any
     * other value, such as 3, therefore registers as a store with the invite row hidden and no
     * invite-code check.
     */
    private int loginFlag = 1;//登录标识 1、采购商注册 2、供应商注册

    private VeryCodeCountDownTimer myCountDownTimer;

    /**
     * This is set only by validateCodeSuccess and never cleared here, so after one successful send
     * the check in onClick passes for the rest of the screen's life.
     */
    private boolean isRequestVeryCode;//标记是否请求过验证码

    private RegisterProtocolDialog protocolDialog;

    private RegularUtils regularUtils;

    private RegisterProtocol registerProtocol;

    private LocationProvider locationProvider;

    /**
     * This is the request code passed to checkPermissions when location permissions are asked for
     * before a buyer registration.
     */
    private static final int PERMISSIONS_CODE = 1000;

    /**
     * This is the Message.what value that mHandler accepts. Messages carrying other values are
     * ignored.
     */
    private static final int LOC_CODE = 1001;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new RegisterPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_root;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        regularUtils = RegularUtils.getRegular();

        // The invite code row is shown only for a non-customized buyer registration, the same
        // condition onClick uses to require an invite code.
        mLayoutInviteCode.setVisibility(Constants.IS_CUSTOMIZED || loginFlag != 1 ? View.GONE : View.VISIBLE);

        mBtnRegister.setText(getString(loginFlag == 2 ? R.string.supplier_register : R.string.store_register));

        mCbToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { //选中时控件为明文显示
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }
        });

        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions arrive with a null event, so the key code is read only when an event
                // exists. Hardware Enter is matched through that key code.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId
                        == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // performClick goes through the injector's click listener into onClick, so the
                    // keyboard path gets exactly the same validation as tapping the button.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnRegister.performClick();//模拟点击
                        }
                    });

                    // Returning true consumes the action so the default IME handling does not also
                    // run.
                    return true;
                }
                return false;
            }
        });

        postPageVisit("Register","注册");
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);

        // When the extra is absent the value falls back to 1, buyer registration.
        loginFlag = intent.getIntExtra("login_flag", 1);

        // The protocol may be null here. showRegisterProtocolDialog then fetches it from the
        // presenter on first use.
        registerProtocol = intent.getParcelableExtra("register_protocol");
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * The injector sends clicks from the four wired views here, and the branch is chosen by view
     * id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_terms_service://服务条款
                showRegisterProtocolDialog();
                break;
            case R.id.btn_register:
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    return;
                }

                String invite_code = mEtInviteCode.getText().toString();
                String companyname = mEtCompanyName.getText().toString();
                String mobilephone = mEtMobilePhone.getText().toString();
                String verfiycode = mEtVerfiyCode.getText().toString();
                String password = mEtPassword.getText().toString();

                // The invite code is required only under the same condition that makes its row
                // visible in initView.
                if (!Constants.IS_CUSTOMIZED && loginFlag == 1 && StringUtils.isEmpty(invite_code)) {
                    showToast(getResources().getString(R.string.invite_code_empty));
                    return;
                }

                if (StringUtils.isEmpty(companyname)) {
                    showToast(getResources().getString(R.string.company_name_empty));
                    return;
                }

                if (StringUtils.isEmpty(mobilephone)) {
                    showToast(getResources().getString(R.string.mobile_phone_empty));
                    return;
                }

                // This test comes before the code-content check, so a code typed without a
                // successful send is rejected with the "request a code" message.
                if (!isRequestVeryCode) {
                    showToast(getResources().getString(R.string.server_code_empty));
                    return;
                }

                if (StringUtils.isEmpty(verfiycode)) {
                    showToast(getResources().getString(R.string.verf_code_empty));
                    return;
                }

                if (StringUtils.isEmpty(password)) {
                    showToast(getResources().getString(R.string.password_empty));
                    return;
                }

                // Passwords need at least six characters. For example, "12345" has length 5 and is
                // rejected, while "123456" passes.
                if (password.length() < 6) {
                    showPasswordFormatError();
                    return;
                }

                if (!mCbArgee.isChecked()) {
                    //服务条款
                    showToast(getResources().getString(R.string.server_term_checked));
                    return;
                }

                if (loginFlag == 2) {//供应商注册
                    mPresenter.registerSupplier(companyname, mobilephone, verfiycode, password);
                } else {//采购商注册
                    // Only for this package name does buyer registration go through location.
                    // Every other buyer registration is sent at once with zero coordinates and
                    // empty region strings.
                    if (mContext.getPackageName().equals("com.example.ymjb2b")){
                        startLocation();
                    }else {
                        mPresenter.registerStore(invite_code, companyname, mobilephone, verfiycode, password,0,0,"","","");
                    }
                }

                break;
            case R.id.tv_account_login://账号登录
                finishActivityWithAnimaion();
                break;
            case R.id.tv_verfiycode://获取验证码
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    return;
                }

                String inviteCode = mEtInviteCode.getText().toString();
                String mobilePhone = mEtMobilePhone.getText().toString();

                if (!Constants.IS_CUSTOMIZED && loginFlag == 1 && StringUtils.isEmpty(inviteCode)) {
                    showToast(getResources().getString(R.string.invite_code_empty));
                    return;
                }

                if (StringUtils.isEmpty(mobilePhone)) {
                    showToast(getResources().getString(R.string.mobile_phone_empty));
                    return;
                }

                // The format check runs only after the emptiness check, so an empty phone gets the
                // "empty" message rather than the format message.
                if (!regularUtils.isMatches(regularUtils.MobilePhoneNum, mobilePhone)) {
                    ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                    return;
                }

                // On success the presenter calls validateMobilePhoneSuccess, which sends the
                // actual SMS request.
                mPresenter.validateMobilePhone(loginFlag, inviteCode, mobilePhone);

                break;
        }
    }

    @Override
    public void showLoadingDialog(String content) {
        showSweetAlertDialog(content);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void validateMobilePhoneSuccess(String mobilePhone) {
        //可以发送短信，发送短信验证码
        if (!TextUtils.isEmpty(mobilePhone)) {
            // With an empty phone the chain stops silently and no code is requested.
            mPresenter.getValidateCode(loginFlag, mobilePhone);
        }
    }

    @Override
    public void validateCodeSuccess() {
        isRequestVeryCode = true;
        showToast("验证码发送成功");
    }

    @Override
    public void registerSuccess(String mobile, String password) {
        showToast("恭喜您！注册成功！");
        closeKeyboard();
        // The credentials are posted as an event so subscribers can use the new account. The
        // screen then closes after a 1000 ms delay.
        EventBus.getDefault().post(new RegisterSuccessEvent(mobile, password));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 1000);
    }

    @Override
    public void requestFailed(String message) {
        showToast(message);
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showPasswordFormatError() {
        showToast(getString(R.string.password_validate));
    }

    @Override
    public void startCountDownTimer() {
        // Counts down 60 seconds in one-second ticks. Each call creates and starts a new timer and
        // stores it in this field.
        myCountDownTimer = new VeryCodeCountDownTimer(60 * 1000, 1000);
        myCountDownTimer.start();
    }

    @Override
    public void cancelCountDownTimer() {
        // The field is null until the first countdown starts, so cancelling before that does
        // nothing.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * 显示注册协议对话框
     */
    private void showRegisterProtocolDialog() {
        // The protocol is fetched at most until one non-null result is cached. If it stays null,
        // the dialog shows empty content.
        if (registerProtocol == null) {
            registerProtocol = mPresenter.getRegisterProtocol(loginFlag);
        }

        String content = "";

        if (registerProtocol != null) {
            content = registerProtocol.JoinProtocol;
        }

        // The dialog is created once and then reused, with its content refreshed on each opening.
        if (protocolDialog == null) {
            protocolDialog = new RegisterProtocolDialog(mContext, content);
        } else {
            protocolDialog.setContent(content);
        }

        protocolDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps onTick and onFinish from touching views after the activity
        // is gone.
        cancelCountDownTimer();
    }

    /**
     * 注册门店，附带定位信息
     */
    private void registerStore(double longitude,double latitude,String area,String city,String province){
        // This reads the fields' current text at the moment the location result arrives, not the
        // text captured when the button was pressed.
        String invite_code = mEtInviteCode.getText().toString();
        String companyname = mEtCompanyName.getText().toString();
        String mobilephone = mEtMobilePhone.getText().toString();
        String verfiycode = mEtVerfiyCode.getText().toString();
        String password = mEtPassword.getText().toString();
        mPresenter.registerStore(invite_code, companyname, mobilephone, verfiycode, password,longitude,latitude,area,city,province);
    }

    /**
     * 权限检测
     */
    private void startLocation(){
        // When both location permissions are granted, location starts and a loading dialog
        // appears. When they are refused, registration goes ahead with zero coordinates and empty
        // region strings.
        checkPermissions(PERMISSIONS_CODE, new PermissionsResultListener() {
            @Override
            public void onSuccessful(int[] grantResults) {
                // The provider is created once with mapLocationListener and restarted on later
                // attempts.
                if (locationProvider == null) {
                    locationProvider = LocationProvider.getInstance(mContext,mapLocationListener);
                }
                locationProvider.start();
                showSweetAlertDialog("定位中……");
            }

            @Override
            public void onFailure() {
                registerStore(0,0,"","","");
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 定位回调
     */
    private AMapLocationListener mapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null location leaves obj null, and handleMessage then treats the message as a
            // failure.
            Message message = new Message();
            if (aMapLocation != null) {
                message.obj = aMapLocation;
            }
            message.what = LOC_CODE;
            // Passes the result to mHandler, which runs on the looper of the thread that
            // constructed the activity, so the view and presenter work happens there.
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == LOC_CODE){
                dismissSweetAlertDialog();
                double longitude = 0;
                double latitude = 0;

                String area = "";
                String city = "";
                String province = "";

                AMapLocation aMapLocation = (AMapLocation)msg.obj;
                // The code treats error code 0 as a valid fix. Any other code, or a null location,
                // is reported as a failure.
                if (aMapLocation !=null&& aMapLocation.getErrorCode() == 0) {
                    longitude = aMapLocation.getLongitude();
                    latitude = aMapLocation.getLatitude();

                    area = aMapLocation.getDistrict();
                    city = aMapLocation.getCity();
                    province = aMapLocation.getProvince();
                }else {
                    // After a failure the toast shows the error text when a location object
                    // exists, and registration still proceeds with the default zeros and empty
                    // strings.
                    Toast.makeText(mContext,"定位失败"+(aMapLocation !=null?"："+aMapLocation.getErrorInfo():""),Toast.LENGTH_SHORT).show();
                }
                registerStore(longitude,latitude,area,city,province);
            }
        }
    };

    private class VeryCodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public VeryCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clicks stay disabled on every tick. Integer division floors the seconds, so 59,999
            // ms remaining shows 59.
            mTvVerfiyCode.setClickable(false);
            mTvVerfiyCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the code view becomes clickable again with a text inviting
            // the user to request a new code.
            mTvVerfiyCode.setText("重新获取验证码");
            mTvVerfiyCode.setClickable(true);
        }
    }
}
