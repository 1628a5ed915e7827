/*
 * Lets a store change its password. BaseActivity supplies the layout and root, initPresenter
 * creates a ChangePassPresenter, and changeOnClick checks the three inputs locally before asking
 * the presenter to submit. The presenter reports back through IChangePassView: it shows progress
 * and errors, or on success cancels the message service and alarm, then logs out to a fresh login
 * screen after a short delay.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.presenter.ChangePassPresenter;
import com.example.ecrbtb.mvp.merchant.view.IChangePassView;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.service.UserLoginService;
import com.grasp.tint.SystemBarTintManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 门店修改密码Activity
 */
public class StoreChangePassActivity extends BaseActivity implements IChangePassView {

    /**
     * These fields have package access so that StoreChangePassActivity$$ViewInjector can assign
     * them directly.
     */
    Toolbar mToolbar;
    EditText mEtOldPass;
    EditText mEtNewPass;
    EditText mEtConfirmPass;

    private ChangePassPresenter mPresenter;

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_changepass;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle(getString(R.string.change_pass));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // Reports the page visit using the title just set, so setTitle must run first.
        postPageVisit("ChangePass", mToolbar.getTitle().toString());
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
     * Save checks in order that the old, new and confirm passwords are non-empty, that the new one
     * has at least 6 characters, that both new entries match, and that the new one differs from
     * the old. Only the first failing check shows its message and focuses a field; for example,
     * old "abc123" with new "abc12" stops at the length check.
     */
    public void changeOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                String oldPass = mEtOldPass.getText().toString();
                String newPass = mEtNewPass.getText().toString();
                String confirmPass = mEtConfirmPass.getText().toString();
                if (TextUtils.isEmpty(oldPass)) {
                    showToast("请输入旧密码");
                    showSoftInputFromWindow(mEtOldPass);
                } else if (TextUtils.isEmpty(newPass)) {
                    showToast("请输入新密码");
                    showSoftInputFromWindow(mEtNewPass);
                } else if (TextUtils.isEmpty(confirmPass)) {
                    showToast("请再次输入新密码");
                    showSoftInputFromWindow(mEtConfirmPass);
                } else if (newPass.length() < 6) {
                    showToast("密码长度不足，请输入6至20位新密码");
                    showSoftInputFromWindow(mEtNewPass);
                } else if (!newPass.equals(confirmPass)) {
                    showToast("您两次输入的新密码不一致");
                    showSoftInputFromWindow(mEtConfirmPass);
                } else if (oldPass.equals(newPass)) {
                    showToast("新密码不能和旧密码一样");
                    showSoftInputFromWindow(mEtConfirmPass);
                } else {
                    // Reached only after all the checks pass, so the presenter always gets two
                    // non-empty, different passwords.
                    mPresenter.commitStoreChangePass(oldPass, newPass);
                }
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
        showSweetAlertDialog("正在提交...");
    }

    @Override
    public void showCommitError(String message) {
        showToast(message);
        // Closing the submit dialog here leaves the form editable for a retry.
        dismissSweetAlertDialog();
    }

    /**
     * Unlike changePassSuccess, this path keeps the session and only closes the screen after 500
     * ms, giving the toast time to appear.
     */
    @Override
    public void changePayPassSuccess(String message) {
        showToast(message);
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
    public void changePassSuccess(String message) {
        showToast(message);
        closeKeyboard();
        dismissSweetAlertDialog();
        //注销推送和关闭定时闹钟
        GetMessageService.startActionCancelMessage(mContext);
        UserLoginService.startActionCancelAlarm(mContext);
        // The 500 ms delay lets the toast appear before logout; the runnable then clears the
        // session, posts the logged-out state and restarts at LoginActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //退出登录
                mPresenter.exitLogin();
                EventBus.getDefault().post(new LoginStatusEvent(false));
                Intent intent = new Intent(mContext, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back
                // cannot return to screens from the old session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityWithAnimation(intent);
                finishActivityWithAnimaion();
            }
        }, 500);
    }
}
