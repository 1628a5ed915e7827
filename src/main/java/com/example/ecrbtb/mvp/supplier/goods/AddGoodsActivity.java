/*
 * Screen for creating or editing a supplier product. It reads an optional product from the intent,
 * asks AddGoodsPresenter for full details when a product id is known, and refills the form from
 * the reply. Each clickable row opens a dialog that is built once and whose callbacks write into
 * the shared addProduct draft, while presenter callbacks feed categories, brands, specs and the
 * quote count back into those dialogs. Saving runs in two stages: the confirm button validates and
 * uploads pictures, then uploadPictureSuccess attaches pictures, goods and specs to addProduct and
 * commits it. The spec checkbox decides whether goods come from the spec dialog or collapse into
 * one entry with a single price and step-price rules.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.event.UpdateGoodsSuccessEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsPictureAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IStepPriceListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.StepPriceAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.mvp.supplier.goods.presenter.AddGoodsPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IAddGoodsView;
import com.example.ecrbtb.mvp.supplier.goods.widget.AfterSaleProtectionDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.BatchSettingDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SelectBrandDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SelectCategoryDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SelectSpecValueDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SettingIntroductionDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SettingUnitDialog;
import com.example.ecrbtb.utils.DecimalDigitsInputFilter;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.ClickCheckBox;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.grasp.tint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加商品
 */
@SuppressWarnings("ALL")
public class AddGoodsActivity extends PermissionsActivity implements IAddGoodsView {
    /**
     * Assigned by AddGoodsActivity$$ViewInjector, which is why they are package-visible. They are
     * null before injection and after reset.
     */
    Toolbar mToolbar;
    TextView mToolbar_title;
    RecyclerView mRvPhoto;
    EditText mEdtGoodsBarCode;
    EditText mEdtGoodsName;
    TextView mTvGoodsCategory;
    TextView mTvGoodsBrand;
    TextView mTvGoodsUnit;
    EditText mEdtMinLimit;
    EditText mEdtMaxLimit;
    /**
     * When checked, the product has specifications: mLayoutSpec is shown and goods come from the
     * spec dialog. When unchecked, mLayoutPrice is shown with a single price.
     */
    ClickCheckBox mCbGoodsSpec;
    LinearLayout mLayoutSpec;
    LinearLayout mLayoutPrice;
    EditText mEdtProductPrice;
    RecyclerView mRvStepPrice;
    CheckBox mCbGoodsShelves;

    private GoodsPictureAdapter pictureAdapter;
    private SettingUnitDialog settingUnitDialog;
    private SelectBrandDialog selectBrandDialog;
    private SettingIntroductionDialog settingIntroductionDialog;
    private AfterSaleProtectionDialog afterSaleProtectionDialog;
    private SelectSpecValueDialog selectSpecValueDialog;
    private SelectCategoryDialog selectCategoryDialog;
    private BatchSettingDialog batchSettingDialog;
    private StepPriceAdapter stepPriceAdapter;
    private AddGoodsPresenter mPresenter;
    /**
     * Spec values gathered from every loaded goods entry in getProductResponse. The spec dialog
     * uses them to decide which values may be checked.
     */
    private List<SpecValue> mSpecValues;
    /**
     * addSpecification is the chosen spec list that is sent with the product. mChooseSpecs caches
     * the presenter's available specs for the spec dialog.
     */
    private List<ChooseSpec> addSpecification, mChooseSpecs;
    /**
     * Filled by the first brand request, so later openings of the brand dialog skip the presenter.
     */
    private List<Brand> mBrands;

    private ProductConfig productConfig;
    /**
     * Goods entries sent as addProduct.Goods on commit: one per spec combination, or a single
     * entry when specs are off.
     */
    private List<AddGoods> addGoodsList;
    /**
     * Step-price rules shown by stepPriceAdapter. They are attached only to the single goods entry
     * built when specs are off.
     */
    private List<PriceRule> goodsPriceRules;
    private ImageConfig imageConfig;
    /**
     * Draft shared by every dialog and the save path. Any click case creates it when it is still
     * null, and getProductResponse replaces it with the converted server product.
     */
    private AddProduct addProduct;
    /**
     * Product supplied by the caller. Non-null means edit mode and selects the edit title.
     */
    private Product mProduct;
    /**
     * Tells onActivityResult where a scan result goes: 1 writes it to the barcode field, 2 hands
     * it to the batch-setting dialog.
     */
    private int scanFlag = 1;
    /**
     * Quote count reported by the presenter. Above zero while editing a saved product, the spec
     * checkbox refuses to change.
     */
    private int quoted = 0;
    /**
     * Permission checks use codes 1 and 2; activity results use 3 for the image picker and 4 for
     * the scanner.
     */
    private static final int REQUECT_CODE_CAMERA = 1;//照相机权限申请码
    private static final int REQUECT_CODE_SCAN = 2;//扫一扫权限申请码
    private static final int MUILT_REQUST_CODE = 3;
    private static final int SCAN_REQUEST_CODE = 4;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_goods;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Accepts either a full product as JSON in product_data or just an id in pid. The JSON
        // wins when it parses.
        int pid = intent.getIntExtra("pid", 0);
        String product_data = intent.getStringExtra("product_data");
        // Malformed JSON is only logged, leaving mProduct null so the pid fallback below can still
        // apply.
        try {
            if (!StringUtils.isEmpty(product_data)) {
                mProduct = new Gson().fromJson(product_data, Product.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // With pid 12 and no usable JSON, mProduct becomes a bare Product with ProductId 12, which
        // is enough to trigger the detail request in initData. A missing or zero pid leaves the
        // screen in add mode.
        if (mProduct == null && pid > 0) {
            mProduct = new Product();
            mProduct.ProductId = pid;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Only a positive id fetches details. The reply arrives in getProductResponse and refills
        // the form.
        if (mProduct != null && mProduct.ProductId > 0) {
            mPresenter.requestProductDetailData(mProduct.ProductId);
        }
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        // A product from the intent, even one carrying only an id, switches the title to edit.
        mToolbar_title.setText(mProduct != null ? getString(R.string.edit_goods) : getString(R.string.add_goods));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        productConfig = MyApplication.getInstance().getProductConfig();

        // The listener sets the checked state itself and swaps the visible layout, keeping the box
        // and both layouts in step. When the quote guard fires, neither changes.
        mCbGoodsSpec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocked only when editing a saved product that the presenter reported as quoted.
                if (quoted > 0 && mProduct != null && mProduct.ProductId > 0) {
                    showMessage("该商品已使用，不能启用或者关闭商品规格");
                    return;
                }
                if (mCbGoodsSpec.isChecked()) {
                    mCbGoodsSpec.setChecked(false);
                    mLayoutPrice.setVisibility(View.VISIBLE);
                    mLayoutSpec.setVisibility(View.GONE);
                } else {
                    mCbGoodsSpec.setChecked(true);
                    mLayoutSpec.setVisibility(View.VISIBLE);
                    mLayoutPrice.setVisibility(View.GONE);
                }
            }
        });
        // These build the picture and step-price adapters that getProductResponse and onClick
        // later use. initProductView relies on productConfig read above.
        initPhotoGridView();
        initProductView();
        initPriceRules();
        // Reports the visit with the shown title, adding the product id only in edit mode.
        postPageVisit("AddGoods", mToolbar_title.getText().toString(),
                mProduct != null ? "ProductId=" + mProduct.ProductId : "");
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    private void initProductView() {
        // Prefills from the intent product. getProductResponse overwrites these fields when the
        // detail reply comes in.
        if (mProduct != null) {
            mEdtGoodsBarCode.setText(mProduct.BarCode);
            mEdtGoodsName.setText(mProduct.ProductName);
            mTvGoodsCategory.setText(mProduct.CategoryName);
            mTvGoodsUnit.setText(mProduct.Unit);
            // A limit of zero or below shows as empty, and btn_ok turns empty text back into 0.
            mEdtMinLimit.setText(mProduct.BuyLowerLimit > 0 ? MoneyUtil.convertQuantityFormat(mProduct.BuyLowerLimit) : "");
            mEdtMaxLimit.setText(mProduct.BuyUpperLimit > 0 ? MoneyUtil.convertQuantityFormat(mProduct.BuyUpperLimit) : "");
            mEdtProductPrice.setText(MoneyUtil.convertMoneyFormat(mProduct.Price));
            mCbGoodsShelves.setChecked(mProduct.Shelved == 1 ? true : false);
        }
        // With QuantityDigits 2, the limit fields accept at most two decimals. With no config, or
        // zero digits, they switch to whole-number input.
        if (productConfig != null && productConfig.QuantityDigits > 0) {
            mEdtMinLimit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig.QuantityDigits)});
            mEdtMaxLimit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig.QuantityDigits)});
        } else {
            mEdtMinLimit.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEdtMaxLimit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * 初始化图片选择
     */
    private void initPhotoGridView() {
        // Position 0 holds the add placeholder, so the item count is the number of photos plus
        // one. Both the picker limit and the click check rely on this.
        List<GoodsPicture> goodsPictures = new ArrayList<>();
        //设置圈一张默认的本地加号图片
        goodsPictures.add(new GoodsPicture());
        if (mProduct != null && !TextUtils.isEmpty(mProduct.Pics)) {
            // Pics is a comma-separated list of server paths. Each path becomes a ServerFile
            // entry, while picked pictures are marked LocalFile in onActivityResult.
            String[] pictures = mProduct.Pics.split(",");
            if (pictures != null) {
                for (String picture : pictures) {
                    GoodsPicture goodsPicture = new GoodsPicture();
                    goodsPicture.VirtualPath = picture;
                    goodsPicture.FileType = "ServerFile";
                    goodsPictures.add(goodsPicture);
                }
            }
        }
        pictureAdapter = new GoodsPictureAdapter(mContext, R.layout.item_goods_photo,
                R.layout.item_goods_photo, goodsPictures);
        pictureAdapter.setLayoutType(1);
        mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 4));
        pictureAdapter.openLoadAnimation(1);
        pictureAdapter.onAttachedToRecyclerView(mRvPhoto);
        pictureAdapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the placeholder at position 0 opens the picker; taps on photos do nothing
                // here.
                if (position == 0) {
                    checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            // The count includes the placeholder. With 4 items (3 photos), the
                            // picker allows 10 - 4 = 6 more, for 9 photos in total. At 10 items
                            // the toast refuses.
                            if (pictureAdapter.getItemCount() < 10) {
                                imageConfig = new ImageConfig.Builder(new GlideLoader())
                                        .steepToolBarColor(getResources().getColor(R.color.colorPrimary))
                                        .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                                        .titleTextColor(getResources().getColor(R.color.white))
                                        .mutiSelectMaxSize(10 - pictureAdapter.getItemCount())
                                        .showCamera().requestCode(MUILT_REQUST_CODE).build();
                                ImageSelector.open(AddGoodsActivity.this, imageConfig);
                            } else {
                                showToast("最多只能添加9张照片噢!");
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
        mRvPhoto.setAdapter(pictureAdapter);
    }

    /**
     * 初始化价格规则
     */
    private void initPriceRules() {
        // The default rule covers quantity 1 upward with no upper bound. An existing list in the
        // field is kept as it is.
        if (goodsPriceRules == null) {
            goodsPriceRules = new ArrayList<>();
            PriceRule priceRule = new PriceRule();
            priceRule.MinQuantity = 1;
            priceRule.MaxQuantity = Integer.MAX_VALUE;
            goodsPriceRules.add(priceRule);
        }
        mRvStepPrice.addItemDecoration(new RecycleViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
        mRvStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is given goodsPriceRules itself, the same list that btn_ok attaches to the
        // single goods entry.
        stepPriceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, goodsPriceRules);
        mRvStepPrice.setAdapter(stepPriceAdapter);
        stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
            @Override
            public void showMessage(String message) {
                showToast(message);
            }
        });
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field so every other method reaches the presenter through mPresenter.
        mPresenter = new AddGoodsPresenter(this);
        return mPresenter;
    }

    /**
     * Single click entry for every view bound by the injector. Each dialog case builds its dialog
     * on first use and reuses it afterwards. Callbacks read addProduct through the activity field,
     * so they see the draft current at callback time.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Confirm copies the form text into addProduct, then validates and starts the
                // picture upload. The save itself continues in uploadPictureSuccess.
                String barcode = mEdtGoodsBarCode.getText().toString().trim();
                String productName = mEdtGoodsName.getText().toString().trim();
                String miniLimit = mEdtMinLimit.getText().toString().trim();
                String maxLimit = mEdtMaxLimit.getText().toString().trim();
                String price = mEdtProductPrice.getText().toString().trim();
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                addProduct.BarCode = barcode;
                addProduct.ProductName = productName;
                // Empty limit text becomes 0, which initProductView and getProductResponse show
                // again as empty.
                addProduct.BuyLowerLimit = StringUtils.isEmpty(miniLimit) ? 0 : Double.parseDouble(miniLimit);
                addProduct.BuyUpperLimit = StringUtils.isEmpty(maxLimit) ? 0 : Double.parseDouble(maxLimit);
                // Without specs, the product is saved as one goods entry carrying the barcode,
                // name, single price and step-price rules.
                if (!mCbGoodsSpec.isChecked()) {
                    addProduct.Price = TextUtils.isEmpty(price) ? 0 : Double.parseDouble(price);
                    if (addGoodsList == null) {
                        addGoodsList = new ArrayList<>();
                    }
                    // If the draft still holds specs from spec mode, its entries belong to spec
                    // combinations. They are dropped so a fresh entry is created below.
                    if (addProduct.Specification != null && !addProduct.Specification.isEmpty()) {
                        addGoodsList.removeAll(addGoodsList);
                    }
                    // Specs are cleared on both the field and the draft, so the commit sends none.
                    addSpecification = new ArrayList<>();
                    addProduct.Specification = addSpecification;
                    AddGoods addGoods = null;
                    // Reusing the first existing entry keeps any fields not set below, such as
                    // those loaded from the server. The list is then emptied and refilled with
                    // that one entry.
                    if (!addGoodsList.isEmpty()) {
                        addGoods = addGoodsList.get(0);
                        addGoodsList.clear();
                    } else {
                        addGoods = new AddGoods();
                    }
                    addGoods.BarCode = barcode;
                    addGoods.Name = productName;
                    addGoods.Price = addProduct.Price;
                    addGoods.PriceRule = goodsPriceRules;
                    addGoods.SpecValue = new ArrayList<>();
                    addGoodsList.add(addGoods);
                }
                // The picture count passed here includes the placeholder. Shelved and Status are
                // set only after validation passes, just before the upload.
                if (mPresenter.checkAddProduct(addProduct, addGoodsList, pictureAdapter.getItemCount())) {
                    addProduct.Shelved = mCbGoodsShelves.isChecked();
                    addProduct.Status = 1;
                    mPresenter.uploadGoodsPicture(pictureAdapter.getData());
                }
                break;
            case R.id.layout_goods_category:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (selectCategoryDialog == null) {
                    // Its listener asks the presenter for the children of a tapped parent, and the
                    // list comes back through getCategorySuccess.
                    selectCategoryDialog = new SelectCategoryDialog(mContext, null);
                    selectCategoryDialog.setOnSelectedListener(new SelectCategoryDialog.OnSelectedListener() {
                        @Override
                        public void onSelectedListener(Category category, String categoryText) {
                            // Stores the chosen node's id and name in the draft, but displays the
                            // categoryText the dialog supplies.
                            addProduct.CategoryId = category.Id;
                            addProduct.CategoryName = category.CateName;
                            mTvGoodsCategory.setText(categoryText);
                        }

                        @Override
                        public void onRequestCategories(int parentId) {
                            mPresenter.requestCategoryData(parentId, "");
                        }
                    });
                }
                selectCategoryDialog.show();
                break;
            case R.id.layout_goods_brand:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (selectBrandDialog == null) {
                    selectBrandDialog = new SelectBrandDialog(mContext, null);
                    selectBrandDialog.setOnSelectedListener(new SelectBrandDialog.OnSelectedListener() {
                        @Override
                        public void onSelectedListener(Brand brand) {
                            addProduct.BrandId = brand.Id;
                            addProduct.Brand = brand.Name;
                            mTvGoodsBrand.setText(brand.Name);
                        }
                    });
                }
                selectBrandDialog.show();
                // The first opening requests brands, and getBrandSuccess fills the already showing
                // dialog. Later openings reuse mBrands.
                if (mBrands == null) {
                    mPresenter.requestBrandData();
                } else {
                    selectBrandDialog.setBrandList(mBrands);
                }
                break;
            case R.id.layout_goods_unit:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (settingUnitDialog == null) {
                    // Seeded with the draft's unit values at first opening only. Later openings
                    // reuse this dialog and whatever it holds.
                    settingUnitDialog = new SettingUnitDialog(mContext, null, addProduct.Unit,
                            addProduct.AuxiliaryUnit, addProduct.MinSaleUnit, addProduct.DefaultSaleUnit);
                    settingUnitDialog.setOnSettingUnitListener(new SettingUnitDialog.OnSettingUnitListener() {
                        @Override
                        public void onConfirm(String unit, List<AuxiliaryUnit> auxiliaryUnit,
                                              AuxiliaryUnit minSaleUnit, AuxiliaryUnit defaultSaleUnit) {
                            addProduct.Unit = unit;
                            addProduct.AuxiliaryUnit = auxiliaryUnit;
                            addProduct.MinSaleUnit = minSaleUnit;
                            addProduct.DefaultSaleUnit = defaultSaleUnit;
                            mTvGoodsUnit.setText(unit);
                        }

                        @Override
                        public void showMessage(String message) {
                            showToast(message);
                        }

                    });
                }
                settingUnitDialog.show();
                break;
            case R.id.layout_goods_spec:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (addGoodsList == null) {
                    addGoodsList = new ArrayList<>();
                }
                // Built once with the cached specs and the loaded spec values. Available specs are
                // fetched on demand through onRequestChooseSpecs and arrive in
                // getChooseSpecSuccess.
                if (selectSpecValueDialog == null) {
                    selectSpecValueDialog = new SelectSpecValueDialog(mContext, null);
                    selectSpecValueDialog.setOnSelectedListener(new SelectSpecValueDialog.OnSelectedListener() {
                        @Override
                        public void onRequestChooseSpecs() {
                            mPresenter.requestChooseSpecData(addSpecification);
                        }

                        @Override
                        public void onConfirmChooseSpecs(List<ChooseSpec> chooseSpecs,
                                                         List<List<SpecValue>> chooseSpecValues) {
                            addSpecification = chooseSpecs;
                            // Draft values win over the form; the current field text is used only
                            // when the draft has none. Only btn_ok and a server load write
                            // addProduct.BarCode and ProductName.
                            String goodsBarCode = (!TextUtils.isEmpty(addProduct.BarCode)) ?
                                    addProduct.BarCode : mEdtGoodsBarCode.getText().toString().trim();
                            String goodsName = (!TextUtils.isEmpty(addProduct.ProductName)) ?
                                    addProduct.ProductName : mEdtGoodsName.getText().toString().trim();
                            // The presenter rebuilds the goods list from the chosen value lists,
                            // given the existing entries, barcode, name and weight.
                            addGoodsList = mPresenter.initGoodsList(goodsBarCode, goodsName,
                                    addProduct.Weight, addGoodsList, chooseSpecValues);
                        }

                        @Override
                        public boolean isCanChecked(SpecValue specValue) {
                            return selectSpecValueDialog.isCanChecked(mSpecValues, specValue);
                        }
                    });
                    selectSpecValueDialog.setChooseSpecList(mChooseSpecs);
                    selectSpecValueDialog.setChooseSpecValues(mSpecValues);
                }
                selectSpecValueDialog.show();
                break;
            case R.id.layout_batch_spec:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (addGoodsList == null) {
                    addGoodsList = new ArrayList<>();
                }
                // This local list shadows the field. Without chosen specs, the dialog gets an
                // empty list; with specs, it works on the field's entries directly.
                List<AddGoods> addGoodsList = new ArrayList<>();
                if (addSpecification != null && !addSpecification.isEmpty()) {
                    addGoodsList = this.addGoodsList;
                }
                // Entries without a barcode take the main barcode field's current text.
                for (AddGoods goods : addGoodsList) {
                    if (StringUtils.isEmpty(goods.BarCode)) {
                        goods.BarCode = mEdtGoodsBarCode.getText().toString().trim();
                    }
                }
                // The first opening builds the dialog with the list; later openings pass the fresh
                // list through updateAddGoodsList.
                if (batchSettingDialog == null) {
                    batchSettingDialog = new BatchSettingDialog(mContext, null, addGoodsList);
                    batchSettingDialog.setOnSelectedListener(new BatchSettingDialog.OnSelectedListener() {
                        @Override
                        public void onConfirmBatchSetting(List<AddGoods> goodsList, double price) {
                            // The AddGoodsActivity.this qualifier is needed because the local
                            // addGoodsList hides the field here. The batch price also replaces the
                            // draft price and the price field.
                            AddGoodsActivity.this.addGoodsList = goodsList;
                            addProduct.Price = price;
                            mEdtProductPrice.setText(MoneyUtil.convertMoneyFormat(addProduct.Price));
                        }

                        @Override
                        public void showMessage(String message) {
                            showToast(message);
                        }

                        @Override
                        public void onScan() {
                            // Marks the scan for the batch dialog, so onActivityResult routes the
                            // result there.
                            scanFlag = 2;
                            checkPermissions(REQUECT_CODE_SCAN, new PermissionsResultListener() {
                                @Override
                                public void onSuccessful(int[] grantResults) {
                                    //跳转到扫码界面扫码
                                    Intent intent = new Intent(AddGoodsActivity.this, CaptureActivity.class);
                                    startActivityForResult(intent, SCAN_REQUEST_CODE);
                                }

                                @Override
                                public void onFailure() {

                                }
                            }, Manifest.permission.CAMERA);
                        }
                    });
                } else {
                    batchSettingDialog.updateAddGoodsList(addGoodsList);
                }
                batchSettingDialog.show();
                break;
            case R.id.btn_scan:
                // Marks the scan for the main barcode field.
                scanFlag = 1;
                checkPermissions(REQUECT_CODE_SCAN, new PermissionsResultListener() {
                    @Override
                    public void onSuccessful(int[] grantResults) {
                        //跳转到扫码界面扫码
                        Intent intent = new Intent(AddGoodsActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, SCAN_REQUEST_CODE);
                    }

                    @Override
                    public void onFailure() {

                    }
                }, Manifest.permission.CAMERA);
                break;
            case R.id.layout_goods_introduction:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                // Text containing HTML tags is refused with a message. Empty or plain text opens
                // the editor.
                if (!StringUtils.isEmpty(addProduct.IntroStr) &&
                        RegularUtils.matcheHTMLTag(addProduct.IntroStr)) {
                    showMessage("该商品详情包含样式(HTML)标签，请在PC端进行编辑");
                } else {
                    if (settingIntroductionDialog == null) {
                        settingIntroductionDialog = new SettingIntroductionDialog(mContext, null,
                                addProduct.IntroStr);
                        settingIntroductionDialog.setOnConfirmListener(new SettingIntroductionDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String introStr) {
                                addProduct.IntroStr = introStr;
                                // Intro keeps the Base64 form of the plain text next to IntroStr.
                                addProduct.Intro = StringUtils.getBase64String(addProduct.IntroStr);
                            }
                        });
                    }
                    settingIntroductionDialog.show();
                }
                break;
            case R.id.layout_goods_aftersale:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                // Same HTML check and Base64 pairing as the introduction, applied to the
                // after-sale text.
                if (!StringUtils.isEmpty(addProduct.GuaranteeStr) &&
                        RegularUtils.matcheHTMLTag(addProduct.GuaranteeStr)) {
                    showMessage("售后保障包含样式(HTML)标签，请在PC端进行编辑");
                } else {
                    if (afterSaleProtectionDialog == null) {
                        afterSaleProtectionDialog = new AfterSaleProtectionDialog(mContext, null,
                                addProduct.GuaranteeStr);
                        afterSaleProtectionDialog.setOnConfirmListener(new AfterSaleProtectionDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String guarantee) {
                                addProduct.GuaranteeStr = guarantee;
                                addProduct.Guarantee = StringUtils.getBase64String(addProduct.GuaranteeStr);
                            }
                        });
                    }
                    afterSaleProtectionDialog.show();
                }
                break;
        }
    }

    @Override
    public Context getAddGoodsContext() {
        return mContext;
    }

    /**
     * Presenter callbacks mapped onto toasts and the base class's loading dialog.
     */
    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getProductResponse(GoodsResponse goodsResponse) {
        // The presenter converts the server reply into the draft. The form is refilled only when
        // both the reply and the converted draft exist.
        addProduct = mPresenter.convertAddProduct(goodsResponse);
        if (goodsResponse != null && addProduct != null) {
            List<GoodsPicture> goodsPictures = new ArrayList<>();
            //设置圈一张默认的本地加号图片
            goodsPictures.add(new GoodsPicture());
            // Server pictures are marked ServerFile and placed after the placeholder, replacing
            // the adapter's current data.
            if (goodsResponse.Pics != null) {
                for (GoodsPicture picture : goodsResponse.Pics) {
                    picture.FileType = "ServerFile";
                    goodsPictures.add(picture);
                }
            }
            pictureAdapter.setNewData(goodsPictures);
            mEdtGoodsBarCode.setText(addProduct.BarCode);
            mEdtGoodsName.setText(addProduct.ProductName);
            mTvGoodsCategory.setText(goodsResponse.CategoryText);
            mTvGoodsBrand.setText(addProduct.Brand);
            mTvGoodsUnit.setText(addProduct.Unit);
            // A limit of zero or below shows as empty.
            mEdtMinLimit.setText(addProduct.BuyLowerLimit > 0 ?
                    String.valueOf(addProduct.BuyLowerLimit) : "");
            mEdtMaxLimit.setText(addProduct.BuyUpperLimit > 0 ?
                    String.valueOf(addProduct.BuyUpperLimit) : "");
            mEdtProductPrice.setText(MoneyUtil.convertMoneyFormat(addProduct.Price));
            addGoodsList = addProduct.Goods;
            addSpecification = addProduct.Specification;
            // Spec mode follows whether the product has any specification, and the checkbox and
            // layouts are set to match.
            boolean isOpenSpec = addSpecification != null && addSpecification.size() > 0;
            if (isOpenSpec) {
                mCbGoodsSpec.setChecked(true);
                mLayoutSpec.setVisibility(View.VISIBLE);
                mLayoutPrice.setVisibility(View.GONE);
            } else {
                mCbGoodsSpec.setChecked(false);
                mLayoutPrice.setVisibility(View.VISIBLE);
                mLayoutSpec.setVisibility(View.GONE);
            }
            mCbGoodsShelves.setChecked(addProduct.Shelved);
            if (addGoodsList != null) {
                // Only a single entry without specs carries its step-price rules into the editor.
                // An empty or missing rule list keeps the default rules.
                if (addGoodsList.size() == 1 && !mCbGoodsSpec.isChecked()) {
                    List<PriceRule> priceRules = addGoodsList.get(0).PriceRule;
                    if (priceRules != null && !priceRules.isEmpty()) {
                        goodsPriceRules = priceRules;
                        stepPriceAdapter.setPriceRules(priceRules);
                    }
                }
                // Collects spec values from every entry; the spec dialog's isCanChecked check uses
                // them.
                mSpecValues = new ArrayList<>();
                for (AddGoods goods : addGoodsList) {
                    if (goods.SpecValue != null && !goods.SpecValue.isEmpty()) {
                        mSpecValues.addAll(goods.SpecValue);
                    }
                }
            }
        }
    }

    @Override
    public void getProductIsQuoted(Integer count) {
        // Read by the spec checkbox guard in initView.
        quoted = count;
    }

    @Override
    public void getCategorySuccess(List<Category> categories) {
        // Results are dropped if the category dialog was never built.
        if (selectCategoryDialog != null) {
            selectCategoryDialog.setCategoryList(categories);
        }
    }

    @Override
    public void getBrandSuccess(List<Brand> brands) {
        // Cached even if the dialog is missing, so the next brand opening uses it.
        mBrands = brands;
        if (selectBrandDialog != null) {
            selectBrandDialog.setBrandList(mBrands);
        }
    }

    @Override
    public void uploadPictureSuccess(List<String> pictures) {
        // Runs after mPresenter.uploadGoodsPicture finishes. The returned paths replace the
        // adapter data and become the picture list to save.
        List<AddPicture> addPictures = new ArrayList<>();
        // On a null or empty result, Pics becomes an empty list and DefaultPic keeps its previous
        // value.
        if (pictures != null && !pictures.isEmpty()) {
            List<GoodsPicture> goodsPictures = new ArrayList<>();
            //设置圈一张默认的本地加号图片
            goodsPictures.add(new GoodsPicture());
            if (pictures != null && !pictures.isEmpty()) {
                for (String picture : pictures) {
                    GoodsPicture goodsPicture = new GoodsPicture();
                    goodsPicture.VirtualPath = picture;
                    goodsPicture.FileType = "ServerFile";
                    goodsPictures.add(goodsPicture);
                }
            }
            pictureAdapter.setNewData(goodsPictures);
            // order counts only non-empty paths
            int index = 0;
            for (String picture : pictures) {
                if (!TextUtils.isEmpty(picture)) {
                    AddPicture addPicture = new AddPicture();
                    addPicture.Content = picture;
                    addPicture.Reorder = index;
                    addPictures.add(addPicture);
                    // The first non-empty path becomes the default picture. For paths a, "", b,
                    // the entries get Reorder 0 and 1, and DefaultPic is a.
                    if (index == 0) {
                        addProduct.DefaultPic = picture;
                    }
                    index++;
                }
            }
        }
        // Goods and specs are read from the fields again because the spec and batch dialogs may
        // have replaced those lists after btn_ok ran.
        addProduct.Pics = addPictures;
        addProduct.Goods = addGoodsList;
        addProduct.Specification = addSpecification;
        mPresenter.commitSaveGoodsData(addProduct);
    }

    @Override
    public void getChooseSpecSuccess(List<ChooseSpec> chooseSpecs) {
        // Cached for the next dialog build, and pushed into the dialog at once when it already
        // exists.
        mChooseSpecs = chooseSpecs;
        if (selectSpecValueDialog != null) {
            selectSpecValueDialog.setChooseSpecList(chooseSpecs);
            selectSpecValueDialog.initChooseSpecs();
        }
    }

    @Override
    public void addGoodsSuccess(String message) {
        showMessage(message);
        // Two events tell other screens to refresh goods data. The screen then closes 500 ms
        // later.
        EventBus.getDefault().post(new UpdateGoodsSuccessEvent());
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result: each path is appended after the existing items as a LocalFile entry.
        if (requestCode == MUILT_REQUST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                //如果是多选，用下面的方法, 返回一个字符串集合
                List<String> paths = data.getStringArrayListExtra("select_result");
                List<GoodsPicture> goodsPictures = new ArrayList<>();
                if (paths != null && !paths.isEmpty()) {
                    for (String path : paths) {
                        GoodsPicture goodsPicture = new GoodsPicture();
                        goodsPicture.VirtualPath = path;
                        goodsPicture.FileType = "LocalFile";
                        goodsPictures.add(goodsPicture);
                    }
                }
                pictureAdapter.addData(goodsPictures);
            }
        } else if (requestCode == SCAN_REQUEST_CODE) {
            // Scanner result: result_type 1 carries the text in result_string, and 2 means
            // decoding failed. Missing data or extras are ignored.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    // scanFlag was set when the scan started: 2 from the batch dialog, 1 from the
                    // main scan button.
                    if (scanFlag == 2) {
                        if (batchSettingDialog != null) {
                            batchSettingDialog.setScanResult(result);
                        }
                    } else {
                        mEdtGoodsBarCode.setText(result);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtils.showNormalToast(this, "解析条码失败");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Applies the bottom exit animation when the screen is destroyed.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
