/*
 * Screen where a supplier changes the login password: the save handler checks the three input
 * fields in a fixed order and only then passes old and new password to ChangePassPresenter, which
 * answers through the IChangePassView callbacks below. The presenter created in initPresenter is
 * kept in mPresenter and used both by the click handler and by the success callback. After a
 * successful password change the screen cancels message push and the alarm, logs out, posts a
 * logged-out event and, half a second later, opens the login screen in a fresh task.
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
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.presenter.ChangePassPresenter;
import com.example.ecrbtb.mvp.merchant.view.IChangePassView;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.service.UserLoginService;
import com.grasp.tint.SystemBarTintManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 厂商修改密码Activity
 */
public class SupplierChangePassActivity extends BaseActivity implements
		IChangePassView {

	/**
	 * Filled by the view injector from the layout ids; they are null until injection runs.
	 */
	Toolbar mToolbar;
	EditText mEtOldPaSS;
	EditText mEtNewPass;
	EditText mEtConfirmPass;
	Button mBtnCancel;
	Button mBtnSave;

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
		postPageVisit("ChangePass",mToolbar.getTitle().toString());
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
		// 自定义颜色
		tintManager.setStatusBarTintResource(R.color.colorPrimary);
	}

	@Override
	protected BasePresenter initPresenter() {
		mPresenter = new ChangePassPresenter(this);
		return mPresenter;
	}

	/**
	 * Checks run top to bottom and only the first failure is reported, with the keyboard opened on
	 * the field to correct. For example, old "abc", new "12345" and confirm "12345" pass the empty
	 * checks but fail the length check, so the new-password field gets focus.
	 */
	public void changeOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_save:
			String oldPass = mEtOldPaSS.getText().toString();
			String newPass = mEtNewPass.getText().toString();
			String confirmPass = mEtConfirmPass.getText().toString();
			if (TextUtils.isEmpty(oldPass)) {
				showToast("请输入旧密码");
				showSoftInputFromWindow(mEtOldPaSS);
			} else if (TextUtils.isEmpty(newPass)) {
				showToast("请输入新密码");
				showSoftInputFromWindow(mEtNewPass);
			} else if (TextUtils.isEmpty(confirmPass)) {
				showToast("请再次输入新密码");
				showSoftInputFromWindow(mEtConfirmPass);
			} else if(newPass.length()<6){
				showToast("密码长度不足，请输入6至20位新密码");
				showSoftInputFromWindow(mEtNewPass);
			}else if (!newPass.equals(confirmPass)) {
				showToast("您两次输入的新密码不一致");
				showSoftInputFromWindow(mEtConfirmPass);
			} else if(oldPass.equals(newPass)){
				showToast("新密码不能和旧密码一样");
				showSoftInputFromWindow(mEtConfirmPass);
			}else {
				// Reached only when all checks pass; the presenter then drives the dialog and
				// result callbacks.
				mPresenter.commitSupplierChangePass(oldPass,newPass);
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

	/**
	 * Closes the progress dialog opened by showSweetDialog so the user can retry.
	 */
	@Override
	public void showCommitError(String message) {
		showToast(message);
		dismissSweetAlertDialog();
	}

	/**
	 * Unlike changePassSuccess, this path just closes the screen after 500 ms and keeps the user
	 * logged in.
	 */
	@Override
	public void changePayPassSuccess(String message) {
		showToast(message);
		closeKeyboard();
		dismissSweetAlertDialog();
		//延迟执行
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finishActivityWithAnimaion();
			}
		},500);
	}
	
	/**
	 * The old credentials are no longer valid, so message push and the alarm are stopped before
	 * logging out.
	 */
	@Override
	public void changePassSuccess(String message) {
		showToast(message);
		closeKeyboard();
		dismissSweetAlertDialog();
		//注销推送和关闭定时闹钟
		GetMessageService.startActionCancelMessage(mContext);
		UserLoginService.startActionCancelAlarm(mContext);
		// The 500 ms delay leaves time for the toast to show before the screen is replaced.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//退出登录
				mPresenter.exitLogin();
				//登录界面监听登录状态
				EventBus.getDefault().post(new LoginStatusEvent(false));
				Intent intent = new Intent(mContext,LoginActivity.class);
				// NEW_TASK with CLEAR_TASK removes the existing activity stack, so back cannot
				// return to screens of the logged-out session.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivityWithAnimation(intent);
				finishActivityWithAnimaion();
			}
		},500);
	}
	
}
