/*
 * Screen for editing an existing supplier product. initIntent turns the intent's JSON or bare id
 * into mProduct, initView fills the form from it, and initData asks the presenter for full
 * details. The presenter answers through getProductResponse, which builds addProduct, refreshes
 * the form, chooses between the spec and single-price layouts and links the step-price rules. The
 * dialogs opened from onClick edit addProduct, and the OK button validates and submits it through
 * the presenter. addGoodsSuccess then posts two EventBus events and closes. initView reads
 * mProduct.ProductId without a null check and mPresenter unguarded, so initIntent and
 * initPresenter must both have run before it.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.event.UpdateGoodsSuccessEvent;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsPhotoAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IStepPriceListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.StepPriceAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.mvp.supplier.goods.presenter.EditGoodsPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IAddGoodsView;
import com.example.ecrbtb.mvp.supplier.goods.widget.AfterSaleDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.IntroductionDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.ShowBatchSettingDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.ShowUnitDialog;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the IAddGoodsView for EditGoodsPresenter, so the presenter's results and errors come
 * back through the callbacks at the bottom of the class.
 */
public class EditGoodsActivity extends PermissionsActivity implements IAddGoodsView {


    /**
     * These view fields are package-private because EditGoodsActivity$$ViewInjector assigns them
     * directly.
     */
    RecyclerView mRvPhoto;
    TextView mTvGoodsBarCode;
    EditText mEdtGoodsName;
    TextView mTvGoodsCategory;
    TextView mTvGoodsBrand;
    TextView mTvGoodsUnit;
    TextView mTvBuyLimit;
    LinearLayout mLayoutSpec;
    LinearLayout mLayoutPrice;
    TextView mTvProductPrice;
    RecyclerView mRvStepPrice;
    CheckBox mCbGoodsShelves;
    Toolbar mToolbar;
    TextView mToolbar_title;

    private GoodsPhotoAdapter photoAdapter;
    private ShowUnitDialog showUnitDialog;
    private ShowBatchSettingDialog showBatchSettingDialog;
    private EditGoodsPresenter mPresenter;
    /**
     * Stays null until the detail response arrives, and every onClick branch except OK returns
     * early while it is null.
     */
    private AddProduct addProduct;
    private List<ChooseSpec> mChooseSpecs;
    /**
     * The same list instance is handed to stepPriceAdapter, so edits made in the adapter land here
     * and can be attached to a goods entry in getProductResponse.
     */
    private List<PriceRule> goodsPriceRules;
    /**
     * Rebuilt on each detail response from the SpecValue lists of all goods entries.
     */
    private List<SpecValue> mSpecValues;
    private StepPriceAdapter stepPriceAdapter;
    private IntroductionDialog introductionDialog;
    private AfterSaleDialog afterSaleDialog;

    private Product mProduct;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_goods;
    }

    @Override
    protected void initView(ViewDataBinding binding) {

        mToolbar_title.setText(getString(R.string.edit_quote_goods));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        initPhotoGridView();
        initProductView();
        initPriceRules();
        // Reads mProduct.ProductId, which initIntent guarantees by falling back to a stub Product.
        postPageVisit("EditGoods", mToolbar_title.getText().toString(), "ProductId=" + mProduct.ProductId);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Defaults to 0 when the extra is missing, which later makes initData skip the detail
        // request.
        int pid = intent.getIntExtra("pid", 0);
        String productData = intent.getStringExtra("product_data");
        // Malformed JSON is only logged, leaving mProduct null so the fallback below takes over.
        try {
            if (!StringUtils.isEmpty(productData)) {
                Gson gson = new Gson();
                mProduct = gson.fromJson(productData, Product.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // The fallback carries nothing but the id, so initView shows empty texts for the other
        // fields.
        if (mProduct == null) {
            mProduct = new Product();
            mProduct.ProductId = pid;
        }

    }

    @Override
    protected void initData() {
        super.initData();

        // Only positive ids are requested; with neither extra present the id is 0 and the form
        // keeps the stub's blank values.
        if (mProduct != null && mProduct.ProductId > 0) {
            mPresenter.requestProductDetailData(mProduct.ProductId);

        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    private void initProductView() {

        if (mProduct != null) {
            mTvGoodsBarCode.setText(mProduct.BarCode);
            mEdtGoodsName.setText(mProduct.ProductName);
            mTvGoodsCategory.setText(mProduct.CategoryName);
            mTvGoodsBrand.setText(mProduct.BrandName);
            mTvGoodsUnit.setText(mProduct.Unit);
            // The buy-limit wording is built by the presenter from the lower and upper limits and
            // the unit.
            mTvBuyLimit.setText(mPresenter.getBuyLimitRules(mProduct.BuyLowerLimit, mProduct.BuyUpperLimit, mProduct.Unit));
            mTvProductPrice.setText(MoneyUtil.convertMoneyFormat(mProduct.Price));
            //是否上架商品状态，1为上架，0为下架
            mCbGoodsShelves.setChecked(mProduct.Shelved == 1 ? true : false);
        }

    }

    private void initPhotoGridView() {

        List<String> images = new ArrayList<>();
        if (mProduct != null && !TextUtils.isEmpty(mProduct.Pics)) {

            // A comma-separated Pics string such as "a.jpg,b.jpg" gives two photo entries;
            // Arrays.asList wraps the array as a fixed-size list.
            String[] picUrls = mProduct.Pics.split(",");
            if (picUrls != null) {
                images = Arrays.asList(picUrls);
            }

        }

        photoAdapter = new GoodsPhotoAdapter(mContext, R.layout.item_photo, R.layout.item_photo, images);

        photoAdapter.setLayoutType(1);
        // Photos are laid out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        mRvPhoto.setLayoutManager(gridLayoutManager);
        photoAdapter.openLoadAnimation(1);
        photoAdapter.onAttachedToRecyclerView(mRvPhoto);
        mRvPhoto.setAdapter(photoAdapter);
        photoAdapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The preview receives every photo URL plus the tapped index, so it opens on the
                // chosen image.
                Intent allPhotoPreview = new Intent(mContext, ImageBrowseActivity.class);
                allPhotoPreview.putStringArrayListExtra("images", photoAdapter.getAllPhotoUrl());
                allPhotoPreview.putExtra("position", position);
                startActivityWithAnimation(allPhotoPreview);

            }
        });
    }

    private void initPriceRules() {
        // The null check keeps any existing list; otherwise one default rule covering quantities 1
        // to Integer.MAX_VALUE is created, so every order quantity falls inside some rule.
        if (goodsPriceRules == null) {
            goodsPriceRules = new ArrayList<>();
            //一开始的时候就默认有一个价格规则
            PriceRule priceRule = new PriceRule();
            priceRule.MinQuantity = 1;
            priceRule.MaxQuantity = Integer.MAX_VALUE;
            goodsPriceRules.add(priceRule);

        }
        mRvStepPrice.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
        mRvStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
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
        mPresenter = new EditGoodsPresenter(this);
        return mPresenter;
    }

    public void onClick(View view) {

        // All buttons other than OK need the data from getProductResponse; until it arrives their
        // taps are ignored.
        if (view.getId() != R.id.btn_ok && addProduct == null)
            return;

        switch (view.getId()) {

            case R.id.btn_ok:

                String goodsName = mEdtGoodsName.getText().toString().trim();

                // If OK is tapped before details load, a fresh AddProduct holding only the name is
                // passed to the presenter's check.
                if (addProduct == null)
                    addProduct = new AddProduct();
                addProduct.ProductName = goodsName;
                if (mPresenter.checkAddProduct(addProduct)) {
                    //是否上架商品状态
                    addProduct.Shelved = mCbGoodsShelves.isChecked();
                    addProduct.Status = 1;
                    mPresenter.commitSaveGoodsData(addProduct);
                }

                break;

            case R.id.layout_goods_unit:

                // The dialog is built once from the unit values present at the first tap; later
                // taps reopen the same instance.
                if (showUnitDialog == null) {
                    showUnitDialog = new ShowUnitDialog(mContext, null,
                            addProduct.Unit, addProduct.AuxiliaryUnit, addProduct.MinSaleUnit, addProduct.DefaultSaleUnit);
                }
                showUnitDialog.show();

                break;

            case R.id.layout_batch_spec:

                if (addProduct.Goods == null)
                    addProduct.Goods = new ArrayList<>();

                // The dialog gets the product's goods list only when specifications exist; a
                // product without specifications starts it with an empty new list.
                List<AddGoods> addGoodsList = new ArrayList<>();

                if ((addProduct.Specification != null && !addProduct.Specification.isEmpty())) {
                    addGoodsList = addProduct.Goods;
                }

                // Any goods entry with a blank barcode takes the barcode shown on the form, so the
                // same entries in addProduct.Goods are filled in place.
                for (AddGoods addGoods : addGoodsList) {
                    if (StringUtils.isEmpty(addGoods.BarCode)) {
                        addGoods.BarCode = mTvGoodsBarCode.getText().toString().trim();
                    }
                }

                // On first open the dialog is created with the list chosen above; later opens
                // refresh it with addProduct.Goods.
                if (showBatchSettingDialog == null) {

                    showBatchSettingDialog = new ShowBatchSettingDialog(mContext, null, addGoodsList);
                    showBatchSettingDialog.setOnSelectedListener(new ShowBatchSettingDialog.OnSelectedListener() {
                        @Override
                        public void showMessage(String message) {
                            showToast(message);
                        }

                        @Override
                        public void onConfirmBatchSetting(List<AddGoods> addGoodsList) {
                            // The confirmed list replaces the product's goods, so the next save
                            // sends it.
                            addProduct.Goods = addGoodsList;
                        }
                    });
                } else {
                    showBatchSettingDialog.updateAddGoodsList(addProduct.Goods);
                }

                showBatchSettingDialog.show();
                break;

            case R.id.layout_goods_introduction:

                if (introductionDialog == null) {
                    // Created once from the product's IntroStr; later taps show the same dialog.
                    introductionDialog = new IntroductionDialog(mContext, null, addProduct.IntroStr);
                }

                introductionDialog.show();

                break;
            case R.id.layout_goods_aftersale:

                if (afterSaleDialog == null) {
                    // Created once from the product's GuaranteeStr; later taps show the same
                    // dialog.
                    afterSaleDialog = new AfterSaleDialog(mContext, null, addProduct.GuaranteeStr);
                }

                afterSaleDialog.show();

                break;
        }


    }


    @Override
    public Context getAddGoodsContext() {
        return mContext;
    }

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

    /**
     * Upload, category, brand, spec and quote results have no effect on this screen, so these
     * callbacks are empty.
     */
    @Override
    public void uploadPictureSuccess(List<String> filePaths) {
    }

    @Override
    public void getCategorySuccess(List<Category> categories) {

    }

    @Override
    public void getBrandSuccess(List<Brand> brands) {

    }

    @Override
    public void getChooseSpecSuccess(List<ChooseSpec> chooseSpecs) {

    }

    @Override
    public void getProductIsQuoted(Integer quoted) {

    }

    @Override
    public void getProductResponse(GoodsResponse product) {

        // addProduct is replaced on every response, and the form is only refreshed when both the
        // response and the converted product are non-null.
        addProduct = mPresenter.convertAddProduct(product);

        if (product != null && addProduct != null) {

            List<String> images = new ArrayList<>();
            // The photo list is still taken from the intent's mProduct.Pics, not from the
            // response.
            if (mProduct != null && !TextUtils.isEmpty(mProduct.Pics)) {

                String[] picUrls = mProduct.Pics.split(",");
                if (picUrls != null) {
                    images = Arrays.asList(picUrls);
                }

            }
            photoAdapter.setNewData(images);

            mTvGoodsBarCode.setText(addProduct.BarCode);
            mEdtGoodsName.setText(addProduct.ProductName);
            // The category text comes from the raw response rather than from addProduct.
            mTvGoodsCategory.setText(product.CategoryText);
            mTvGoodsBrand.setText(addProduct.Brand);
            mTvGoodsUnit.setText(addProduct.Unit);
            mTvBuyLimit.setText(mPresenter.getBuyLimitRules(addProduct.BuyLowerLimit, addProduct.BuyUpperLimit, addProduct.Unit));
            mTvProductPrice.setText(MoneyUtil.convertMoneyFormat(addProduct.Price));
            //商品上下架
            mCbGoodsShelves.setChecked(addProduct.Shelved);

            // A non-empty Specification list shows the spec section and hides the single price
            // section; otherwise the reverse.
            boolean isSpec = false;

            if(addProduct.Specification != null && addProduct.Specification.size() > 0){
                isSpec = true;
            }

            if (isSpec) {
                mLayoutSpec.setVisibility(View.VISIBLE);
                mLayoutPrice.setVisibility(View.GONE);
            } else {
                mLayoutPrice.setVisibility(View.VISIBLE);
                mLayoutSpec.setVisibility(View.GONE);

            }

            // For exactly one goods entry without specifications, server rules such as two tiers
            // replace the local list and reach the adapter; with no server rules, the entry is
            // given the local default list, so adapter edits flow into the saved goods.
            if (addProduct.Goods != null) {
                if (addProduct.Goods.size() == 1 && !isSpec) {
                    List<PriceRule> priceRules = addProduct.Goods.get(0).PriceRule;
                    if (priceRules != null && !priceRules.isEmpty()) {
                        goodsPriceRules = priceRules;
                        stepPriceAdapter.setPriceRules(priceRules);
                    } else {
                        addProduct.Goods.get(0).PriceRule = goodsPriceRules;
                    }
                }
                mSpecValues = new ArrayList<>();
                for (AddGoods addGoods : addProduct.Goods) {
                    if (addGoods.SpecValue != null && !addGoods.SpecValue.isEmpty())
                        mSpecValues.addAll(addGoods.SpecValue);
                }
            }

        }


    }

    @Override
    public void addGoodsSuccess(String message) {

        showMessage(message);

        // Two separate events are posted, one for the goods and one for the goods list, before the
        // screen closes.
        EventBus.getDefault().post(new UpdateGoodsSuccessEvent());
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
        finishActivityWithAnimaion();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Applies the bottom_exit animation when the activity is destroyed.
        overridePendingTransition(R.anim.bottom_exit, 0);

    }


}
