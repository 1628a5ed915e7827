/*
 * Screen for changing the payment password. It checks the four text fields locally and, only once
 * every check passes, hands the login password and the old and new payment passwords to
 * ChangePassPresenter. The presenter reports back through the IChangePassView methods, which show
 * a progress dialog, a network or commit error, or a success message followed by a delayed close.
 * View fields are assigned by ChangePayPassActivity$$ViewInjector and the presenter is created in
 * initPresenter, so both must exist before a click reaches changeOnClick.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.presenter.ChangePassPresenter;
import com.example.ecrbtb.mvp.merchant.view.IChangePassView;
import com.grasp.tint.SystemBarTintManager;

/**
 * @ClassName: ChangePayPassActivity
 * @Description: 修改支付密码
 */
public class ChangePayPassActivity extends BaseActivity implements IChangePassView {
    
    /**
     * Created in initPresenter and used only when all the save checks pass.
     */
    private ChangePassPresenter mPresenter;

    Toolbar mToolbar;
    EditText mEtLoginPass;
    EditText mEtOldPayPass;
    EditText mEtNewPayPass;
    EditText mEtConfirmPayPass;
    Button mBtnCancel;
    Button mBtnSave;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_paypass;
    }

    @Override
    protected int getRootView() {
        // Unlike AboutActivity, which returns 0, this screen returns fl_root as its root view id.
        return R.id.fl_root;
    }

    @Override
    protected void initView(ViewDataBinding rootView) {
        mToolbar.setTitle(getString(R.string.change_paypass_text));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });
        postPageVisit("ChangePayPass", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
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
        mPresenter = new ChangePassPresenter(this);
        return mPresenter;
    }

    /**
     * Dispatches on the clicked view id; cancel calls plain finish(), without the exit animation
     * that the toolbar arrow uses.
     */
    public void changeOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                String loginPass = mEtLoginPass.getText().toString();
                String oldPayPass = mEtOldPayPass.getText().toString();
                String newPayPass = mEtNewPayPass.getText().toString();
                String ConfirmPayPass = mEtConfirmPayPass.getText().toString();
                // Checks run in a fixed order and stop at the first failure, which shows a toast
                // and opens the keyboard on a field. The order is: empty login password, empty old
                // password, empty or short new password, empty or short confirmation, mismatch,
                // and new equal to old. For example, a new password of "12345" stops at the length
                // check, while "123456" confirmed as "123457" stops at the mismatch.
                if (TextUtils.isEmpty(loginPass)) {
                    showToast("请输入登录密码");
                    showSoftInputFromWindow(mEtLoginPass);
                } else if (TextUtils.isEmpty(oldPayPass)) {
                    showToast("请输入旧支付密码");
                    showSoftInputFromWindow(mEtOldPayPass);
                } else if (TextUtils.isEmpty(newPayPass)) {
                    showToast("请输入新支付密码");
                    showSoftInputFromWindow(mEtNewPayPass);
                } else if (newPayPass.length() < 6) {
                    showToast("新支付密码长度应不少于6位");
                    showSoftInputFromWindow(mEtNewPayPass);
                } else if (TextUtils.isEmpty(ConfirmPayPass)) {
                    showToast("请再次输入新支付密码");
                    showSoftInputFromWindow(mEtConfirmPayPass);
                } else if (ConfirmPayPass.length() < 6) {
                    showToast("再次输入新支付密码长度应不少于6位");
                    showSoftInputFromWindow(mEtConfirmPayPass);
                } else if (!newPayPass.equals(ConfirmPayPass)) {
                    showToast("您两次输入的新支付密码不一致");
                    showSoftInputFromWindow(mEtConfirmPayPass);
                } else if (oldPayPass.equals(newPayPass)) {
                    showToast("新支付密码不能和旧支付密码一样");
                    showSoftInputFromWindow(mEtConfirmPayPass);
                } else {
                    // Receives the raw field text, untrimmed, only after every check above has
                    // passed.
                    mPresenter.commitChangePayPass(loginPass, oldPayPass, newPayPass);

                }
                break;

            // Opens RetrievePayPassActivity for a forgotten payment password and leaves this
            // screen open beneath it.
            case R.id.tv_forget_paypass:
                startActivityWithAnimation(new Intent(mContext, RetrievePayPassActivity.class));
                break;
        }
    }

    @Override
    public Context getChangePassContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast("客官,你的网络不给力!");
    }

    @Override
    public void showSweetDialog() {
        // Progress dialog that showCommitError and both success callbacks dismiss.
        showSweetAlertDialog("正在提交...");
    }

    @Override
    public void showCommitError(String msg) {
        showToast(msg);
        dismissSweetAlertDialog();
    }

    @Override
    public void changePayPassSuccess(String msg) {
        showToast(msg);
        closeKeyboard();
        dismissSweetAlertDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 500);
    }

    @Override
    public void changePassSuccess(String msg) {
        showToast(msg);
        closeKeyboard();
        dismissSweetAlertDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 500);
    }
}
