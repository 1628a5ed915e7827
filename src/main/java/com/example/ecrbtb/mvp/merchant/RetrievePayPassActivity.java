/*
 * Runs a three-step pay-password recovery screen. Step one loads the store's mobile number, sends
 * a verification code to it and checks the code the user types. Step two takes a new password and
 * its confirmation, and step three shows completion. mCurrentStep selects which layout and which
 * indicator colours initStepView shows, and the view callbacks validateSuccess and resetSuccess
 * advance it. The masked number is displayed while the full number is stored in mTvMobilePhone's
 * tag, which onClick reads. isRequestVeryCode blocks validation until a code request succeeds, and
 * a 60-second countdown disables resending.
 */
package com.example.ecrbtb.mvp.merchant;

import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.bean.StoreMobile;
import com.example.ecrbtb.mvp.merchant.presenter.RetrievePayPassPresenter;
import com.example.ecrbtb.mvp.merchant.view.IRetrievePayPassView;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.grasp.tint.SystemBarTintManager;

public class RetrievePayPassActivity extends BaseActivity implements IRetrievePayPassView {

    // Views are injected by RetrievePayPassActivity$$ViewInjector
    Toolbar mToolbar;
    /**
     * Numbered circles for the three steps; initStepView switches each between a green and a white
     * background.
     */
    TextView mFirstBar;
    TextView mSecondBar;
    TextView mThirdBar;
    /**
     * Connectors between the circles; each turns green once the step after it is reached.
     */
    View mDivideFirst;
    View mDivideSecond;
    TextView mTvFirstBar;
    TextView mTvSecondBar;
    TextView mTvThirdBar;
    LinearLayout mLayoutFirstStep;
    /**
     * The text shows the masked number, and the tag holds the full number used for both code
     * requests.
     */
    TextView mTvMobilePhone;
    EditText mEtVerfiyCode;
    TextView mTvVerfiyCode;
    Button mBtnValidate;
    LinearLayout mLayoutSecondStep;
    EditText mEtNewPassword;
    EditText mEtConfirmPassword;
    CheckBox mCbNewToggle;
    CheckBox mCbConfirmToggle;
    Button mBtnSubmit;
    LinearLayout mLayoutThirdStep;
    /**
     * Assigned in initPresenter and dereferenced in initData and onClick, so it must be set before
     * either runs.
     */
    private RetrievePayPassPresenter mPresenter;

    /**
     * Set to true only in validateCodeSuccess and never reset in this class; the validate branch
     * refuses to proceed until it is true.
     */
    private boolean isRequestVeryCode;
    /**
     * Replaced on each startCountDownTimer call, so cancelCountDownTimer stops only the most
     * recent timer.
     */
    private VeryCodeCountDownTimer myCountDownTimer;
    //当前步骤
    private int mCurrentStep = 1;

    @Override
    protected void initView(ViewDataBinding binding) {
        // The title is set first because postPageVisit reads it at the end of this method.
        mToolbar.setTitle("找回支付密码");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        //新密码切换
        mCbNewToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows the characters in plain text, and
                // PasswordTransformationMethod masks them again.
                if (isChecked) {
                    //showPlainText
                    mEtNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //hidePlainText
                    mEtNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        //确认密码切换
        mCbConfirmToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //showPlainText
                    mEtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //hidePlainText
                    mEtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        //验证码
        mEtVerfiyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Go or Done from the soft keyboard, or a hardware Enter, triggers
                // validation. event is null for keyboard actions, so it is null-checked before
                // reading the key code.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //处理事件
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // performClick goes through the injected debouncing listener to
                            // onClick, so the same checks apply as for a tap.
                            mBtnValidate.performClick();
                        }
                    });
                    // true marks the action as handled; any other action returns false and gets
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        //确认
        mEtConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //处理事件
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Submits through onClick, so every password check runs as it would
                            // for a tap.
                            mBtnSubmit.performClick();
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        //默认第一页
        initStepView();
        postPageVisit("RetrievePayPass", mToolbar.getTitle().toString());
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retrieve_paypass;
    }

    @Override
    protected int getRootView() {
        // The id of the root layout in activity_retrieve_paypass, returned to the base class.
        return R.id.rl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new RetrievePayPassPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        // The result arrives in getStoreMobileSuccess, which fills the text and tag that both code
        // actions depend on.
        mPresenter.getStoreMobile();
    }

    /**
     * Shared click handler for the three views wired by the injector. Every branch checks network
     * connectivity before reading any input.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_submit) {
            if (!NetStateUtils.isNetworkConnected(mContext)) {
                showNetErrorToast();
                return;
            }
            // The checks run in order: empty new password, empty confirmation, mismatch, then
            // length under 6. The first one that fails shows its message and stops. For example,
            // "12345" entered twice passes the first three checks and fails the last, because 5 <
            // 6.
            String newPassword = mEtNewPassword.getText().toString();
            String confirmPassword = mEtConfirmPassword.getText().toString();
            if (StringUtils.isEmpty(newPassword)) {
                ToastUtils.showNormalToast(mContext, getResources().getString(R.string.new_paypassword_empty));
                return;
            }
            if (StringUtils.isEmpty(confirmPassword)) {
                ToastUtils.showNormalToast(mContext, getResources().getString(R.string.confirm_paypassword_empty));
                return;
            }
            if (!newPassword.equals(confirmPassword)) {
                ToastUtils.showNormalToast(mContext, getResources().getString(R.string.confirm_paypassword_error));
                return;
            }
            if (newPassword.length() < 6) {
                showPasswordFormatError();
                return;
            }
            mPresenter.resetPayPassword(newPassword);
        } else if (id == R.id.btn_validate) {
            if (!NetStateUtils.isNetworkConnected(mContext)) {
                showNetErrorToast();
                return;
            }
            // The number comes from the tag rather than the displayed text, which is masked. The
            // tag stays empty if getStoreMobileSuccess never received a result.
            String mobile = "";
            if (mTvMobilePhone.getTag() != null) {
                mobile = mTvMobilePhone.getTag().toString();
            }
            String veriCode = mEtVerfiyCode.getText().toString();
            if (StringUtils.isEmpty(mobile)) {
                ToastUtils.showNormalToast(mContext, getResources().getString(R.string.mobile_phone_empty));
                return;
            }
            // Checked before the code field, so a user who typed a code without requesting one
            // gets the server-code message.
            if (!isRequestVeryCode) {
                ToastUtils.showNormalToast(mContext, getResources().getString(R.string.server_code_empty));
                return;
            }
            //验证码
            if (StringUtils.isEmpty(veriCode)) {
                ToastUtils.showNormalToast(mContext, getResources().getString(R.string.verf_code_empty));
                return;
            }
            mPresenter.validateCode(mobile, veriCode);
        } else if (id == R.id.tv_verfiycode) {
            if (!NetStateUtils.isNetworkConnected(mContext)) {
                showNetErrorToast();
                return;
            }
            String mobile = "";
            if (mTvMobilePhone.getTag() != null) {
                mobile = mTvMobilePhone.getTag().toString();
            }
            if (StringUtils.isEmpty(mobile)) {
                ToastUtils.showNormalToast(mContext, getResources().getString(R.string.mobile_phone_empty));
                return;
            }
            // The code goes to the full number held in the tag, not the masked text shown on
            // screen.
            mPresenter.getValidateCode(mobile);
        }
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
    public void getStoreMobileSuccess(StoreMobile result) {
        // A null result leaves the tag unset, so both code actions stop at the empty-mobile check.
        if (result != null) {
            mTvMobilePhone.setText(result.EllipsisMobile);
            mTvMobilePhone.setTag(result.Mobile);
        }
    }

    @Override
    public void validateCodeSuccess() {
        isRequestVeryCode = true;
        showToast("验证码发送成功");
    }

    @Override
    public void validateSuccess() {
        closeKeyboard();
        // Moving to step 2 hides the first layout and shows the password layout.
        mCurrentStep = 2;
        initStepView();
    }

    @Override
    public void resetSuccess() {
        closeKeyboard();
        mCurrentStep = 3;
        initStepView();
    }

    @Override
    public void requestFailed(String msg) {
        showToast(msg);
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
        // Runs for 60,000 ms with a tick every 1,000 ms.
        myCountDownTimer = new VeryCodeCountDownTimer(60000, 1000);
        myCountDownTimer.start();
    }

    @Override
    public void cancelCountDownTimer() {
        // The null check makes this a no-op when no timer was ever started, for example when
        // onDestroy runs before any code request.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * 初始化StepView
     */
    private void initStepView() {
        // Each case sets all nine indicator views and all three layouts, so nothing from an
        // earlier step carries over.
        switch (mCurrentStep) {
            case 1:
                mFirstBar.setBackgroundResource(R.drawable.green_circular_bg);
                mSecondBar.setBackgroundResource(R.drawable.white_circular_bg);
                mThirdBar.setBackgroundResource(R.drawable.white_circular_bg);
                mFirstBar.setTextColor(getResources().getColor(R.color.white));
                mSecondBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mTvFirstBar.setTextColor(getResources().getColor(R.color.line_green));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.white));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.white));
                mLayoutFirstStep.setVisibility(View.VISIBLE);
                mLayoutSecondStep.setVisibility(View.GONE);
                mLayoutThirdStep.setVisibility(View.GONE);
                break;
            case 2:
                mFirstBar.setBackgroundResource(R.drawable.green_circular_bg);
                mSecondBar.setBackgroundResource(R.drawable.green_circular_bg);
                mThirdBar.setBackgroundResource(R.drawable.white_circular_bg);
                mFirstBar.setTextColor(getResources().getColor(R.color.white));
                mSecondBar.setTextColor(getResources().getColor(R.color.white));
                mThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mTvFirstBar.setTextColor(getResources().getColor(R.color.line_green));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.line_green));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.line_green));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.white));
                mLayoutFirstStep.setVisibility(View.GONE);
                mLayoutSecondStep.setVisibility(View.VISIBLE);
                mLayoutThirdStep.setVisibility(View.GONE);
                break;
            case 3:
                mFirstBar.setBackgroundResource(R.drawable.green_circular_bg);
                mSecondBar.setBackgroundResource(R.drawable.green_circular_bg);
                mThirdBar.setBackgroundResource(R.drawable.green_circular_bg);
                mFirstBar.setTextColor(getResources().getColor(R.color.white));
                mSecondBar.setTextColor(getResources().getColor(R.color.white));
                mThirdBar.setTextColor(getResources().getColor(R.color.white));
                mTvFirstBar.setTextColor(getResources().getColor(R.color.line_green));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.line_green));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.line_green));
                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.line_green));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.line_green));
                mLayoutFirstStep.setVisibility(View.GONE);
                mLayoutSecondStep.setVisibility(View.GONE);
                mLayoutThirdStep.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so ticks stop updating the views once the activity is destroyed.
        cancelCountDownTimer();
    }

    //计时器
    private class VeryCodeCountDownTimer extends CountDownTimer {

        public VeryCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Making the view unclickable blocks resend taps during the countdown; onFinish makes
            // it clickable again.
            mTvVerfiyCode.setClickable(false);
            // Integer division truncates, so a tick at 59,400 ms remaining shows "59s".
            mTvVerfiyCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            mTvVerfiyCode.setText("重新获取验证码");
            mTvVerfiyCode.setClickable(true);
        }
    }

}
