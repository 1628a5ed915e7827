/*
 * Lets the user add a new store, or edit one, when a Store arrives in the "store_data" intent
 * extra. It fills the form from the Store and from the type and level lists held by MyApplication.
 * When editing, it asks AddStorePresenter for fresh store data, which comes back through
 * getStoreInfoData and refills the form. The type, level and region pickers are built on first tap
 * and write their choices into mStoreType, mStoreLevel and mAddress. The confirm button validates
 * the fields and passes these values to requestSaveStore, and a successful save posts
 * UpdateStoreSuccessEvent and closes the screen.
 */
package com.example.ecrbtb.mvp.supplier.store;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateStoreSuccessEvent;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.ProvinceBean;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.example.ecrbtb.mvp.supplier.store.presenter.AddStorePresenter;
import com.example.ecrbtb.mvp.supplier.store.view.IAddStoreView;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.ProvinceCityAreaPickerView;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加客户
 */
public class AddStoreActivity extends BaseActivity implements IAddStoreView {
    Toolbar mToolbar;
    TextView mToolbar_title;

    EditText mEdtStoreName;
    EditText mEdtMobilePhone;
    EditText mEdtPassword;
    TextView mTvStoreType;
    TextView mTvStoreLevel;
    TextView mTvStoreArea;
    EditText mEdtStoreAddress;
    CheckBox mCbStoreStatus; //客户状态：1，启用；0，禁用
    CheckBox mCbInvoiceStatus; //开票状态

    private List<StoreType> mStoreTypes;
    private List<StoreLevel> mStoreLevels;
    /**
     * Null means add mode and non-null means edit mode; the title, password rule, region fallback
     * and success message all branch on it.
     */
    private Store mStore;
    private StoreLevel mStoreLevel;
    private StoreType mStoreType;
    /**
     * Collects the region and street address sent on save; created in initData, and both the area
     * picker and the save path write into it without null checks.
     */
    private Address mAddress;

    private AddStorePresenter mPresenter;
    private RegularUtils regularUtils;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_store;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(final ViewDataBinding binding) {
        // Reflects edit mode only if initIntent has already set mStore by the time this runs.
        mToolbar_title.setText(getString(mStore != null ? R.string.edit_store : R.string.add_store));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // These lists drive both the name lookups in initStoreView and the picker options; null or
        // empty lists make the type and level rows show a toast instead of a picker.
        mStoreTypes = MyApplication.getInstance().getStoreTypes();
        mStoreLevels = MyApplication.getInstance().getStoreLevels();
        regularUtils = RegularUtils.getRegular();

        initStoreView();
        postPageVisit("AddStore",mToolbar_title.getText().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        mStore = intent.getParcelableExtra("store_data");
    }

    @Override
    protected void initData() {
        super.initData();
        if (mStore != null){
            // Edit mode refetches the store by Id; the answer arrives in getStoreInfoData, which
            // refills the form.
            mPresenter.requestStoreInfoData(mStore.Id);
        }

        if (mAddress == null){
            mAddress = new Address();
        }
    }


    /**
     * Also runs again from getStoreInfoData. It resolves the store's TypeId and LevelId to list
     * entries, keeping both the display name and the selected object. The first match wins, and an
     * id with no match leaves the row on the placeholder text.
     */
    private void initStoreView() {
        String storeType = "";
        String storeLevel = "";
        if (mStore != null) {
            mEdtStoreName.setText(mStore.Name);
            if (!StringUtils.isEmpty(mStore.UserName)) {
                mEdtMobilePhone.setText(mStore.UserName);
                // The phone field is locked only for a saved store (Id not 0) whose UserName
                // already matches the mobile pattern; otherwise it stays editable so a bad or
                // missing number can be corrected.
                mEdtMobilePhone.setEnabled(!(regularUtils.isMatches(regularUtils.MobilePhoneNum, mStore.UserName) && mStore.Id != 0));
            }
            mCbStoreStatus.setChecked(mStore.Status == 1);
            mCbInvoiceStatus.setChecked(mStore.IsInvoice == 1);

            if (mStoreTypes != null && !mStoreTypes.isEmpty()) {
                for (StoreType item : mStoreTypes) {
                    if (item.Id == mStore.TypeId) {
                        storeType = item.TypeName;
                        mStoreType = item;
                        break;
                    }
                }
            }

            if (mStoreLevels != null && !mStoreLevels.isEmpty()) {
                for (StoreLevel item : mStoreLevels) {
                    if (item.Id == mStore.LevelId) {
                        storeLevel = item.Name;
                        mStoreLevel = item;
                        break;
                    }
                }
            }

            // Joins the parts with ">" and skips any that are empty or "-1". For example, Province
            // "A", City "-1", Area "C" gives "A>C".
            mTvStoreArea.setText((!TextUtils.isEmpty(mStore.Province) && !mStore.Province.equals("-1") ? mStore.Province + ">" : "")
                    + (!TextUtils.isEmpty(mStore.City) && !mStore.City.equals("-1") ? mStore.City + ">" : "")
                    + (!TextUtils.isEmpty(mStore.Area) && !mStore.Area.equals("-1") ? mStore.Area : ""));
            mEdtStoreAddress.setText(mStore.Address);
        }

        // When no level was resolved, because this is add mode or the store's LevelId matched
        // nothing, the first level with IsDefault == 1 is preselected; with no default it stays
        // empty.
        if (mStoreLevels != null && !mStoreLevels.isEmpty() && StringUtils.isEmpty(storeLevel)) {
            if (mStoreLevels != null && !mStoreLevels.isEmpty()) {
                for (StoreLevel level : mStoreLevels) {
                    if (level.IsDefault == 1) {
                        storeLevel = level.Name;
                        mStoreLevel = level;
                        break;
                    }
                }
            }
        }

        mTvStoreType.setText(StringUtils.isEmpty(storeType) ? "请选择" : storeType);
        mTvStoreLevel.setText(StringUtils.isEmpty(storeLevel) ? "请选择" : storeLevel);

    }
    /**
     * 用于选择客户类型
     */
    private OptionsPickerView typeOptionsPicker;

    ArrayList<String> typeOptions;

    /**
     * Builds the list shown in the picker as the placeholder followed by each type name, so list
     * index i appears at picker position i+1. The starting position is that of mStoreType, or 0
     * when none is chosen. The picker is built once and reused, so this starting position is
     * computed only on the first tap.
     */
    private void initTypeOptionsPicker(ViewGroup viewGroup) {
        typeOptionsPicker = new OptionsPickerView(mContext, viewGroup);

        typeOptions = new ArrayList<>();
        typeOptions.add("请选择");
        int selectType = 0;
        int currentPosition = 0;
        if (mStoreTypes != null && !mStoreTypes.isEmpty()) {
            for(StoreType storeType : mStoreTypes){
                typeOptions.add(storeType.TypeName);
                if (mStoreType != null && storeType.Id == mStoreType.Id) {
                    // index 0 of the options is the "请选择" placeholder
                    selectType = currentPosition + 1;
                }
                currentPosition++;
            }
        }

        typeOptionsPicker.setPicker(typeOptions);
        typeOptionsPicker.setTitle("选择客户类型");
        typeOptionsPicker.setCyclic(false);
        typeOptionsPicker.setSelectOptions(selectType);

        typeOptionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Reverses the +1 shift. For example, with 3 types, position 2 selects
                // mStoreTypes.get(1). Position 0 or an out-of-range position clears the choice,
                // and save then falls back to the store's TypeId or 0.
                if (mStoreTypes != null && !mStoreTypes.isEmpty() && options1 > 0 && mStoreTypes.size() >= options1) {
                    mStoreType = mStoreTypes.get(options1 - 1);
                    mTvStoreType.setText(mStoreType.TypeName);
                } else {
                    mStoreType = null;
                    mTvStoreType.setText("请选择");
                }
            }
        });
    }

    /**
     * 用于选择客户等级
     */
    private OptionsPickerView levelOptionsPicker;

    ArrayList<String> levelOptions;

    /**
     * Same layout and index shift as the type picker, applied to mStoreLevels and mStoreLevel.
     */
    private void initLevelOptionsPicker(ViewGroup viewGroup) {
        levelOptionsPicker = new OptionsPickerView(mContext, viewGroup);

        levelOptions = new ArrayList<>();
        levelOptions.add("请选择");
        int selectLevel = 0;
        int currentPosition = 0;
        if (mStoreLevels != null && !mStoreLevels.isEmpty()) {
            for(StoreLevel storeLevel : mStoreLevels){
                levelOptions.add(storeLevel.Name);
                if (mStoreLevel != null && storeLevel.Id == mStoreLevel.Id) {
                    // index 0 of the options is the "请选择" placeholder
                    selectLevel = currentPosition + 1;
                }
                currentPosition++;
            }
        }

        levelOptionsPicker.setPicker(levelOptions);
        levelOptionsPicker.setTitle("选择客户等级");
        levelOptionsPicker.setCyclic(false);
        levelOptionsPicker.setSelectOptions(selectLevel);

        levelOptionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Position 0 clears mStoreLevel, so save falls back to the store's LevelId, or 0
                // in add mode.
                if (mStoreLevels != null && !mStoreLevels.isEmpty() && options1 > 0 && mStoreLevels.size() >= options1) {
                    mStoreLevel = mStoreLevels.get(options1 - 1);
                    mTvStoreLevel.setText(mStoreLevel.Name);
                } else {
                    mStoreLevel = null;
                    mTvStoreLevel.setText("请选择");
                }
            }
        });
    }

    /**
     * 用于选择省市区
     */
    private ProvinceCityAreaPickerView areaOptionsPicker;

    private void initAreaOptionsPicker(ViewGroup viewGroup) {

        //三级联动效果
        areaOptionsPicker = new ProvinceCityAreaPickerView(mContext, viewGroup);
        // Missing levels become empty strings, and the label skips them. Unlike initStoreView,
        // this label does not filter "-1".
        areaOptionsPicker.setProvinceCityAreaSelectListener(new ProvinceCityAreaPickerView.OnProvinceCityAreaSelectListener() {
            @Override
            public void onProvinceCityAreaSelect(ProvinceBean province, ProvinceBean city, ProvinceBean area) {
                mAddress.Province = province != null ? province.getPickerViewText() : "";
                mAddress.City = city != null ? city.getPickerViewText() : "";
                mAddress.Area = area != null ? area.getPickerViewText() : "";
                mTvStoreArea.setText((TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province + ">")
                        + (TextUtils.isEmpty(mAddress.City) ? "" : mAddress.City + ">")
                        + (TextUtils.isEmpty(mAddress.Area) ? "" : mAddress.Area));

            }
        });
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        //状态栏的颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new AddStorePresenter(this);
        return mPresenter;
    }

    /**
     * Single handler for the four views bound in the view injector, told apart by id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_store_area:
                // Pickers attach to the fl_root container returned by getRootView and are built
                // only on first use.
                if (areaOptionsPicker == null) {
                    initAreaOptionsPicker((ViewGroup) findViewById(getRootView()));
                }
                areaOptionsPicker.show();
                break;
            case R.id.layout_store_type:
                // Nothing is shown when there are no types to pick from; the user is told to add
                // them elsewhere first.
                if (mStoreTypes == null || mStoreTypes.isEmpty()) {
                    ToastUtils.showNormalToast(mContext, "请先前往PC端添加客户类型");
                    return;
                }

                if (typeOptionsPicker == null) {
                    initTypeOptionsPicker((ViewGroup) findViewById(getRootView()));
                }
                typeOptionsPicker.show();
                break;
            case R.id.layout_store_level:
                if (mStoreLevels == null || mStoreLevels.isEmpty()) {
                    ToastUtils.showNormalToast(mContext, "请先前往PC端添加客户等级");
                    return;
                }

                if (levelOptionsPicker == null) {
                    initLevelOptionsPicker((ViewGroup) findViewById(getRootView()));
                }
                levelOptionsPicker.show();
                break;

            case R.id.btn_ok:
                String storeName = mEdtStoreName.getText().toString().trim();
                String mobilePhone = mEdtMobilePhone.getText().toString().trim();
                String password = mEdtPassword.getText().toString().trim();
                String storeAddress = mEdtStoreAddress.getText().toString().trim();

                if (TextUtils.isEmpty(storeName)) {
                    ToastUtils.showNormalToast(mContext, "请输入客户名称");
                    return;
                }

                if (TextUtils.isEmpty(mobilePhone)) {
                    ToastUtils.showNormalToast(mContext,"请输入手机号码");
                    return;
                }

                if (!regularUtils.isMatches(regularUtils.MobilePhoneNum,mobilePhone)) {
                    ToastUtils.showNormalToast(mContext,"手机号码格式不对");
                    return;
                }

                // Add mode needs a password of at least 6 characters. Edit mode accepts an empty
                // password but rejects a non-empty one shorter than 6. For example, "abc" fails in
                // both modes, while "" passes only in edit mode.
                if ((mStore == null && (TextUtils.isEmpty(password) || password.length() < 6))
                        || (mStore != null && !TextUtils.isEmpty(password) && password.length() < 6)) {
                    ToastUtils.showNormalToast(mContext, "密码长度不足，请输入6至20位密码");
                    return;
                }

                // An empty address field leaves mAddress.Address unchanged instead of clearing it.
                if (!TextUtils.isEmpty(storeAddress)) {
                    mAddress.Address = storeAddress;
                }

                // When editing and no region was picked, the store's saved region is kept.
                if (mStore != null && TextUtils.isEmpty(mAddress.Province)
                        && TextUtils.isEmpty(mAddress.City) && TextUtils.isEmpty(mAddress.Area)) {
                    mAddress.Province = mStore.Province;
                    mAddress.City = mStore.City;
                    mAddress.Area = mStore.Area;
                }

                // Store id 0 is sent in add mode. Type and level ids fall back from the current
                // pick, to the store's saved ids, to 0. The checkboxes are sent as 1 or 0.
                mPresenter.requestSaveStore(mStore != null ? mStore.Id : 0, storeName, mobilePhone, password,
                        mCbInvoiceStatus.isChecked() ? 1 : 0, mCbStoreStatus.isChecked() ? 1 : 0,
                        mStoreType != null ? mStoreType.Id : mStore != null ? mStore.TypeId : 0,
                        mStoreLevel != null ? mStoreLevel.Id : mStore != null ? mStore.LevelId : 0,mAddress);
                break;
        }
    }

    @Override
    public Context getAddStoreContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getStoreInfoData(Store store) {
        mStore = store;
        initStoreView();
    }

    @Override
    public void addStoreSuccess(String message) {
        // The presenter's message is not shown; the text depends only on add or edit mode.
        showMessage(mStore != null ? "保存成功" : "添加成功");
        // Lets any EventBus subscribers to UpdateStoreSuccessEvent refresh before this screen
        // closes.
        EventBus.getDefault().post(new UpdateStoreSuccessEvent());
        finishActivityWithAnimaion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the bottom_exit animation for the closing transition after the base class's own
        // teardown.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

}
