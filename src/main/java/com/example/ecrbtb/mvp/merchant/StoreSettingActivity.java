/*
 * Lets the user edit a store's phone, address, logo and map location, and submit them through
 * StoreSettingPresenter. initView fills the views from the Store the presenter returns.
 * settingOnClick routes taps to cancel, save, a location fix or an image pick; the last two run
 * only after a permission check. Location fixes pass from the map listener through mHandler, which
 * records mLocation and shows the area, and a picked image returns in onActivityResult and sets
 * logoPath. Save hands the store, mLocation, logoPath and the current phone and address text to
 * the presenter, whose callbacks end in an error toast or in UpdateStoreEvent and closing.
 */
package com.example.ecrbtb.mvp.merchant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateStoreEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.merchant.presenter.StoreSettingPresenter;
import com.example.ecrbtb.mvp.merchant.view.IStoreSettingView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.LocationProvider;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.grasp.tint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 门店设置
 */
public class StoreSettingActivity extends PermissionsActivity implements IStoreSettingView {
    Toolbar mToolbar;
    SquareDraweeView mSimpleView;
    TextView mTvStoreName;
    EditText mEtStoreTel;
    TextView mTvStoreLocation;
    EditText mEtStoreAddress;

    /**
     * Request codes passed to checkPermissions, one for the camera and storage check and one for
     * the location check.
     */
    private static final int REQUECT_CODE_CAMERA = 1;
    private static final int REQUECT_CODE_LOCATION = 2;
    /**
     * Given to the image selector through ImageConfig and matched in onActivityResult to recognise
     * its result.
     */
    private static final int IMAGE_REQUST_CODE = 0x02;
    /**
     * Message.what for location fixes sent to mHandler; handleMessage ignores any other value.
     */
    private static final int LOC_CODE = 0x03;
    private ImageConfig imageConfig;
    /**
     * Local path of the picked logo image; stays null until an image is chosen and is sent as is
     * with save.
     */
    private String logoPath;
    /**
     * Created on the first location tap and reused after that; released in onDestroy.
     */
    private LocationProvider locationProvider;
    /**
     * Last successful location fix; null until one arrives, and a failed later attempt does not
     * clear it.
     */
    private AMapLocation mLocation;

    private StoreSettingPresenter mPresenter;
    /**
     * When the presenter has no store this stays null and the form is left blank.
     */
    private Store mStore;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_setting;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        // The title has to be set before postPageVisit below, which reads it back from the
        // toolbar.
        mToolbar.setTitle(getString(R.string.account_setting));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // The Store is read once here; initStoreView then copies its fields into the views.
        mStore = mPresenter.getStore();
        initStoreView();
        postPageVisit("AccountSetting", mToolbar.getTitle().toString());
    }

    private void initStoreView() {
        if (mStore != null) {
            // An empty logo leaves the image view unchanged instead of loading an empty address.
            if (!TextUtils.isEmpty(mStore.Logo)) {
                CommonUtils.setDraweeViewImage(mSimpleView, mStore.Logo);
            }
            mTvStoreName.setText(mStore.Name);
            mEtStoreTel.setText(mStore.Tel);
            // The stored province, city and area are joined into one label, in the same way a
            // fresh location fix is shown.
            mTvStoreLocation.setText(getAreaText(mStore.Province, mStore.City, mStore.Area));
            mEtStoreAddress.setText(mStore.Address);
        }
    }

    /**
     * Joins the three parts with no separator and turns null into empty text, e.g. ("Guangdong",
     * "Shenzhen", null) gives "GuangdongShenzhen" and three nulls give "".
     */
    private String getAreaText(String province, String city, String area) {
        return (province == null ? "" : province) + (city == null ? "" : city) + (area == null ? "" : area);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Colours the status bar with colorPrimary after the base class has done its own setup.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in mPresenter as well as returned, because initView and settingOnClick call it
        // directly.
        mPresenter = new StoreSettingPresenter(this);
        return mPresenter;
    }

    public void settingOnClick(View view) {
        // Dispatches on the tapped view's id; an id not listed falls through and does nothing.
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                // 没有本地门店信息时无法提交
                if (mStore != null) {
                    // Phone and address are read from the edit fields at tap time. mLocation and
                    // logoPath may still be null if the user never located or picked an image.
                    String tel = mEtStoreTel.getText().toString();
                    String address = mEtStoreAddress.getText().toString();
                    mPresenter.commitStoreSetting(mStore, mLocation, logoPath, tel, address);
                }
                break;
            case R.id.layout_store_location:
                // A denied permission reaches the empty onFailure, so the tap then has no visible
                // effect.
                checkPermissions(REQUECT_CODE_LOCATION, new PermissionsResultListener() {
                    @Override
                    public void onSuccessful(int[] grantResults) {
                        if (locationProvider == null) {
                            // The provider is built once with mapLocationListener; later taps only
                            // call start again.
                            locationProvider = LocationProvider.getInstance(mContext, mapLocationListener);
                        }
                        locationProvider.start();
                        // The dialog is dismissed in mHandler when a location result arrives,
                        // whether it succeeded or not.
                        showSweetAlertDialog("定位中……");
                    }

                    @Override
                    public void onFailure() {
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case R.id.simple_view:
                checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                    @Override
                    public void onSuccessful(int[] grantResults) {
                        // Single selection with a camera option; the request code lets
                        // onActivityResult pick out this result.
                        imageConfig = new ImageConfig.Builder(new GlideLoader())
                                .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                                .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                .titleSubmitTextColor(getResources().getColor(R.color.white))
                                .titleTextColor(getResources().getColor(R.color.white)).singleSelect().showCamera().requestCode(IMAGE_REQUST_CODE).build();
                        ImageSelector.open(StoreSettingActivity.this, imageConfig);
                    }

                    @Override
                    public void onFailure() {
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
        }
    }

    /**
     * 定位回调
     */
    private AMapLocationListener mapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Wraps the fix in a Message tagged LOC_CODE and sends it to mHandler, so view updates
            // run in handleMessage on the handler's thread rather than in this callback.
            Message message = new Message();
            message.obj = aMapLocation;
            message.what = LOC_CODE;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * creates the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOC_CODE) {
                dismissSweetAlertDialog();
                AMapLocation aMapLocation = (AMapLocation) msg.obj;
                // A non-null location with error code 0 counts as success; anything else leaves
                // mLocation and the area text unchanged.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    mLocation = aMapLocation;
                    mTvStoreLocation.setText(getAreaText(aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict()));
                } else {
                    // A null location gives only "定位失败"; otherwise a full-width colon and the
                    // library's error text are appended.
                    showToast("定位失败" + (aMapLocation != null ? "：" + aMapLocation.getErrorInfo() : ""));
                }
            }
        }
    };

    @Override
    public Context getStoreSettingContext() {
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
     * Shows the presenter's message and closes the submit dialog opened by showSweetDialog.
     */
    @Override
    public void showCommitError(String message) {
        showToast(message);
        dismissSweetAlertDialog();
    }

    /**
     * Closes the dialog and posts UpdateStoreEvent on the default EventBus so subscribers can
     * reload store data, then leaves the screen.
     */
    @Override
    public void showCommitSuccess(Store store) {
        showToast("保存成功");
        dismissSweetAlertDialog();
        EventBus.getDefault().post(new UpdateStoreEvent());
        finishActivityWithAnimaion();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the image selector that carries data is handled; the base
        // class still sees every result through the call above.
        if (requestCode == IMAGE_REQUST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // A null or empty selection keeps the previous logoPath; otherwise the first path is
            // used and previewed at 100 by 100.
            if (pathList != null && pathList.size() > 0) {
                logoPath = pathList.get(0);
                if (!TextUtils.isEmpty(logoPath)) {
                    CommonUtils.setDraweeViewLocalImage(mSimpleView, logoPath, 100, 100);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The provider exists only if the user tapped the location row, hence the null check.
        if (locationProvider != null) {
            locationProvider.destroy();
        }
    }
}
