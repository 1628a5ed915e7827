/*
 * Supplier account settings screen: it reads the current Supplier from SupplierSettingPresenter,
 * fills logo, name, address and intro, lets the user pick a new logo after camera and storage
 * permissions are granted, and submits the logo path, address and intro. mSupplier is set in
 * initView or later by getSupplierInfo, and both paths redraw through initStoreView. On success
 * the non-empty returned values are copied into mSupplier, which is saved through the presenter
 * and broadcast as an UpdateSupplierEvent before the screen closes.
 */
package com.example.ecrbtb.mvp.merchant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateSupplierEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.merchant.presenter.SupplierSettingPresenter;
import com.example.ecrbtb.mvp.merchant.view.ISupplierSettingView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.grasp.tint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 厂商设置
 */
public class SupplierSettingActivity extends PermissionsActivity implements ISupplierSettingView{
	Toolbar mToolbar;
	SquareDraweeView mSimpleView;
	TextView mTvSupplierName;
	EditText mEtSupplierAddress;
	EditText mEtSupplierIntro;
	Button mBtnCancel;
	Button mBtnSave;
	//选择头像功能
	private static final int REQUECT_CODE_CAMERA=1;
	private static final int IMAGE_REQUST_CODE = 0x02;
	private ImageConfig imageConfig;
	/**
	 * Null until an image is picked, and passed to the presenter as is, so a save without a new
	 * image sends null.
	 */
	private String logoPath;
	
	private SupplierSettingPresenter mPresenter;
	private Supplier mSupplier;
	
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_supplier_setting;
	}
	@Override
	protected int getRootView() {
		return 0;
	}
	@Override
	protected void initView(ViewDataBinding binding) {
		mToolbar.setTitle(getString(R.string.account_setting));
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityWithAnimaion();
			}
		});
		// Needs mPresenter to be set already by initPresenter, or this call throws.
		mSupplier = mPresenter.getSupplier();
		initStoreView();
		postPageVisit("AccountSetting",mToolbar.getTitle().toString());
	}
	
	private void initStoreView() {
		// With no supplier the fields keep their layout defaults.
		if (mSupplier!=null) {
			// An empty Logo leaves the view's default image in place.
			if (!TextUtils.isEmpty(mSupplier.Logo)) {
				CommonUtils.setDraweeViewImage(mSimpleView, mSupplier.Logo);
			}
			mTvSupplierName.setText(mSupplier.Name);
			mEtSupplierAddress.setText(mSupplier.Address);
			mEtSupplierIntro.setText(mSupplier.Intro);
		}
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
		mPresenter = new SupplierSettingPresenter(this);
		return mPresenter;
	}
	
	public void settingOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_save:
			String address = mEtSupplierAddress.getText().toString();
			String intro = mEtSupplierIntro.getText().toString();
			
			// Only address and intro are required; the name is shown but never submitted.
			if (TextUtils.isEmpty(address)) {
				showToast("请输入联系地址");
			} else if (TextUtils.isEmpty(intro)) {
				showToast("请输入经营范围");
			}else {
				mPresenter.commitSupplierSetting(logoPath,address,intro);
			}
			break;
		case R.id.simple_view:
			// The picker opens only in onSuccessful; a denial does nothing.
			checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
				@Override
				public void onSuccessful(int[] grantResults) {
					imageConfig = new ImageConfig.Builder(new GlideLoader())
					.steepToolBarColor(getResources().getColor(R.color.colorAccent))
					.titleBgColor(getResources().getColor(R.color.colorPrimary))
					.titleSubmitTextColor(getResources().getColor(R.color.white))
					.titleTextColor(getResources().getColor(R.color.white)).singleSelect().showCamera().requestCode(IMAGE_REQUST_CODE).build();
					ImageSelector.open(SupplierSettingActivity.this, imageConfig);
				}
				@Override
				public void onFailure() {}
			}, 	Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE);
			break;
		}
	}
	@Override
	public Context getSupplierSettingContext() {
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
		dismissSweetAlertDialog();
	}
	@Override
	public void getSupplierInfo(Supplier supplier) {
		mSupplier = supplier;
		initStoreView();
	}

	@Override
	public void showCommitSuccess(String logo,String address,String intro) {
		showToast("保存成功");
		dismissSweetAlertDialog();
		// Without a held supplier there is nothing to update, so no event is posted.
		if (mSupplier == null) {
			finishActivityWithAnimaion();
			return;
		}
		// Empty values keep the old data; for example, a save without a new logo that returns an
		// empty logo keeps the previous Logo.
		if (!TextUtils.isEmpty(logo)) {
			mSupplier.Logo = logo;
		}
		if (!TextUtils.isEmpty(address)) {
			mSupplier.Address = address;
		}
		if (!TextUtils.isEmpty(intro)) {
			mSupplier.Intro = intro;
		}
		// Saves before broadcasting, so listeners receive the updated supplier.
		mPresenter.updateSupplier(mSupplier);
		EventBus.getDefault().post(new UpdateSupplierEvent(mSupplier));
		finishActivityWithAnimaion();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, cancelled picks and missing data.
		if (requestCode==IMAGE_REQUST_CODE && resultCode==RESULT_OK && data!=null) {
			// Only the first selected path is used, previewed at 100 by 100, and kept for the next
			// save.
			List<String> pathList = data.getStringArrayListExtra("select_result");
			if (pathList!=null && pathList.size()>0) {
				logoPath = pathList.get(0);
				if (!TextUtils.isEmpty(logoPath)) {
					CommonUtils.setDraweeViewLocalImage(mSimpleView, logoPath, 100, 100);
				}
			}
		}
	}
}
