/*
 * Runs a three-step password recovery: find the account by mobile phone and have a code sent,
 * verify that code, then set a new password. onClick checks the input behind each button and calls
 * the presenter. The presenter answers through the IRetrievePasswordView callbacks, which store
 * the looked-up account, record that a code went out, and advance mCurrentStep before initStepView
 * redraws the step bar and shows one of three layouts. The looked-up account carries ForgetToken,
 * which both the verify call and the reset call send. startCountDownTimer runs a 60-second
 * countdown on the code link, and onDestroy cancels it.
 */
package com.example.ecrbtb.mvp.login;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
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
import com.example.ecrbtb.mvp.login.bean.ManagerPhone;
import com.example.ecrbtb.mvp.login.presenter.RetrievePasswordPresenter;
import com.example.ecrbtb.mvp.login.view.IRetrievePasswordView;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;

/**
 * 找回密码
 */
public class RetrievePasswordActivity extends BaseActivity implements IRetrievePasswordView {

    TextView mTvFirstBar;
    TextView mTvSecondBar;
    TextView mTvThirdBar;
    View mDivideFirst;
    View mDivideSecond;
    LinearLayout mLayoutFirstStep;
    EditText mEtMobilePhone;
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
    TextView mTvResetSuccess;

    private RetrievePasswordPresenter mPresenter;
    /**
     * Read from the "login_flag" intent extra and passed unchanged to every presenter call.
     */
    private int loginFlag = 1;//登录人员标志
    private int mCurrentStep = 1;//步骤：1--第一步，2--第二步，3--完成
    private RegularUtils regularUtils;//正则校验工具

    private VeryCodeCountDownTimer myCountDownTimer;
    /**
     * Set when a code send succeeds and cleared on each new phone lookup, so validation needs a
     * send for the current lookup.
     */
    private boolean isRequestVeryCode;//是否请求验证码

    /**
     * Result of the latest phone lookup; it may be null when the lookup finds no one. The verify
     * and reset calls dereference it for ForgetToken.
     */
    private ManagerPhone managerPhone;


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    protected void initView(ViewDataBinding contentViewBinding) {
        // regularUtils must be set here, before any click can run the phone-format checks in
        // onClick.
        regularUtils = RegularUtils.getRegular();

        //密码显示切换
        mCbNewToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text through
                // HideReturnsTransformationMethod; unchecked masks it again.
                if (isChecked) {
                    mEtNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        mCbConfirmToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        //键盘监听
        mEtVerfiyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The IME actions send, go and done, and a hardware Enter key, all count as
                // confirming. event is tested for null because editor actions are often delivered
                // without a KeyEvent.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // performClick goes through the same onClick branch as a tap, so the
                            // keyboard path gets the same input checks.
                            mBtnValidate.performClick();
                        }
                    });

                    // Returning true consumes the action, so the default IME handling does not run
                    // as well.
                    return true;
                }
                return false;
            }
        });
        mEtConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Submitting from the confirm field runs the full password checks of
                            // the submit branch.
                            mBtnSubmit.performClick();
                        }
                    });

                    return true;
                }
                return false;
            }
        });

        // mCurrentStep is still 1 here, so the first layout is shown and the first bar is
        // highlighted.
        initStepView();
        postPageVisit("RetrievePassword", "找回密码");
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Defaults to 1 when the extra is absent.
        loginFlag = intent.getIntExtra("login_flag", 1);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field as well as returned, because the click handlers and callbacks call the
        // presenter directly.
        mPresenter = new RetrievePasswordPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_root;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verfiycode://获取验证码
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    return;
                }

                String mobilePhone = mEtMobilePhone.getText().toString();
                if (StringUtils.isEmpty(mobilePhone)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.mobile_phone_empty));
                    return;
                }

                // The lookup request goes out only once the number is present and matches
                // MobilePhoneNum. Its answer comes back in validateMobilePhoneSuccess.
                if (!regularUtils.isMatches(regularUtils.MobilePhoneNum, mobilePhone)) {
                    ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                    return;
                }

                mPresenter.validateMobilePhone(loginFlag, mobilePhone);
                break;
            case R.id.btn_validate://验证手机和验证码
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    return;
                }
                String mobilePhone1 = mEtMobilePhone.getText().toString();
                String verfiycode = mEtVerfiyCode.getText().toString();

                if (StringUtils.isEmpty(mobilePhone1)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.mobile_phone_empty));
                    return;
                }

                if (!regularUtils.isMatches(regularUtils.MobilePhoneNum, mobilePhone1)) {
                    ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                    return;
                }

                // This check also guards the managerPhone dereference below. The flag is set only
                // after a code send, and a send is requested only when the lookup returned a
                // non-null account.
                if (!isRequestVeryCode) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.server_code_empty));
                    return;
                }

                if (StringUtils.isEmpty(verfiycode)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.verf_code_empty));
                    return;
                }

                mPresenter.verfiy(loginFlag, verfiycode, managerPhone.ForgetToken);
                break;
            case R.id.btn_submit://提交新密码
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    return;
                }
                String newPassword = mEtNewPassword.getText().toString();
                String confrimPassword = mEtConfirmPassword.getText().toString();

                if (StringUtils.isEmpty(newPassword)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.new_password_empty));
                    return;
                }

                if (StringUtils.isEmpty(confrimPassword)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.confirm_password_empty));
                    return;
                }

                // The checks run in order: new password empty, confirm empty, mismatch, then
                // length. For example, "abc" entered twice passes the match test but fails the
                // length test.
                if (!newPassword.equals(confrimPassword)) {
                    ToastUtils.showNormalToast(mContext, getResources().getString(R.string.confirm_password_error));
                    return;
                }

                if (newPassword.length() < 6) {
                    showPasswordFormatError();
                    return;
                }

                // managerPhone is non-null here, because this layout becomes visible only after
                // validateSuccess, and that needs the guarded verify call.
                mPresenter.resetPassword(loginFlag, newPassword, managerPhone.ForgetToken);
                break;
            // Both the success text and the account-login text simply close the screen.
            case R.id.tv_reset_password_success:
            case R.id.tv_account_login:
                finishActivityWithAnimaion();
                break;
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
    public void validateCodeSuccess() {
        // Setting the flag lets the validate branch of onClick proceed to the verify request.
        isRequestVeryCode = true;
        showToast("验证码发送成功");
    }

    @Override
    public void validateSuccess() {
        closeKeyboard();
        // Moves to step 2; initStepView then hides the phone layout and shows the new-password
        // layout.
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
    public void requestFailed(String error) {
        showToast(error);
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
    public void validateMobilePhoneSuccess(ManagerPhone employee) {
        managerPhone = employee;
        // The flag is cleared even when the lookup returns nothing, so a code sent for an earlier
        // number cannot be used to validate a new one. A code is requested only for a non-null
        // account.
        isRequestVeryCode = false;
        if (employee != null) {
            mPresenter.getValidateCode(loginFlag, employee);
        }
    }

    @Override
    public void startCountDownTimer() {
        // 60,000 ms with a 1,000 ms tick. Each call builds a new timer and overwrites the field,
        // so cancelCountDownTimer reaches only the latest one.
        myCountDownTimer = new VeryCodeCountDownTimer(60 * 1000, 1000);
        myCountDownTimer.start();
    }

    @Override
    public void cancelCountDownTimer() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    private class VeryCodeCountDownTimer extends CountDownTimer {

        public VeryCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The link stays unclickable while counting. Integer division shows whole seconds, for
            // example 45,300 ms remaining shows 45.
            mTvVerfiyCode.setClickable(false);
            mTvVerfiyCode.setText((millisUntilFinished / 1000) + "s后重新获取");
        }

        @Override
        public void onFinish() {
            // The link becomes clickable again only when the countdown ends, so a new code can
            // then be requested.
            mTvVerfiyCode.setText("重新获取验证码");
            mTvVerfiyCode.setClickable(true);
        }
    }


    /**
     * 初始化View显示效果
     */
    private void initStepView() {
        // Each case colours the bars and dividers for the steps reached and shows only the
        // matching layout. A value outside 1 to 3 leaves the screen unchanged.
        switch (mCurrentStep) {
            case 1:
                mTvFirstBar.setBackgroundResource(R.drawable.retrieve_pass_step_select_bg);
                mTvSecondBar.setBackgroundResource(R.drawable.white_circular_bg);
                mTvThirdBar.setBackgroundResource(R.drawable.white_circular_bg);
                mTvFirstBar.setTextColor(getResources().getColor(R.color.white));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.white));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.white));

                mLayoutFirstStep.setVisibility(View.VISIBLE);
                mLayoutSecondStep.setVisibility(View.GONE);
                mLayoutThirdStep.setVisibility(View.GONE);
                break;
            case 2:
                mTvFirstBar.setBackgroundResource(R.drawable.retrieve_pass_step_select_bg);
                mTvSecondBar.setBackgroundResource(R.drawable.retrieve_pass_step_select_bg);
                mTvThirdBar.setBackgroundResource(R.drawable.white_circular_bg);
                mTvFirstBar.setTextColor(getResources().getColor(R.color.white));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.white));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                // follow_text_bg marks the connector between steps that are done; the connector
                // still ahead stays white.
                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.follow_text_bg));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.white));

                mLayoutFirstStep.setVisibility(View.GONE);
                mLayoutSecondStep.setVisibility(View.VISIBLE);
                mLayoutThirdStep.setVisibility(View.GONE);
                break;
            case 3:
                mTvFirstBar.setBackgroundResource(R.drawable.retrieve_pass_step_select_bg);
                mTvSecondBar.setBackgroundResource(R.drawable.retrieve_pass_step_select_bg);
                mTvThirdBar.setBackgroundResource(R.drawable.retrieve_pass_step_select_bg);
                mTvFirstBar.setTextColor(getResources().getColor(R.color.white));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.white));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.white));
                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.follow_text_bg));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.follow_text_bg));

                // The whole text is coloured black and its last four characters red. For example,
                // a 20-character text gets black on 0 to 20 and red on 16 to 20, with the red span
                // added after the black one. A text shorter than four characters gives setSpan a
                // negative start.
                SpannableString spans = new SpannableString(mTvResetSuccess.getText().toString());
                spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), 0, spans.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), spans.length() - 4, spans.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvResetSuccess.setText(spans);

                mLayoutFirstStep.setVisibility(View.GONE);
                mLayoutSecondStep.setVisibility(View.GONE);
                mLayoutThirdStep.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating mTvVerfiyCode after the activity is
        // destroyed.
        cancelCountDownTimer();
    }
}
