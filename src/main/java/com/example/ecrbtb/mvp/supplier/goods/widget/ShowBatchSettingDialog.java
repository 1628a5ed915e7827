/*
 * A bottom-sheet dialog for batch work on a list of SKU goods, with three tabs: read-only
 * barcodes, tiered sale prices, and read-only market prices. The constructor stores the list and
 * gives each goods, plus a shared template list, a default single price rule. onCreateView builds
 * one StepPriceAdapter over the template and three BaseQuickAdapters over the same goods list. The
 * apply-to-all button copies the template into every goods. Confirm hands that list to the
 * OnSelectedListener, which also receives messages from every step price adapter.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IStepPriceListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.StepPriceAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DecimalDigitsInputFilter;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class ShowBatchSettingDialog extends BottomBaseDialog<ShowBatchSettingDialog> {

    private ImageButton mBtnClose;
    private TabLayout mTabSetting;

    private StepPriceAdapter stepPriceAdapter;
    private BaseQuickAdapter mBarcodeAdapter,mSalePriceAdapter, mPriceAdapter;
    private LinearLayout mLayoutBarcode,mLayoutStepprice,mLayoutRetailPrice;
    private TextView mTvSettingCancel,mTvSettingConfirm;
    private RecyclerView mRecyclerViewSpec, mRecyclerViewSalePrice, mRecyclerViewPrice,mRecyclerViewStepPrice;
    private Button mBtnSettingAll;

    private OnSelectedListener mListener;

    private int scanIndex = -1;
    private List<String> tabTitles;
    private List<AddGoods> addGoodsList;
    /**
     * Template rules edited in the step price tab; they reach the goods only when the apply-to-all
     * button deep-copies them into each goods.
     */
    private List<PriceRule> allPriceRules;
    private ProductConfig productConfig;

    /**
     * The price rule lists are prepared here so that the per-goods step price rows built in
     * onCreateView always get a PriceRule list to bind to.
     */
    public ShowBatchSettingDialog(Context context, View animateView, List<AddGoods> skuGoodsList) {
        super(context, animateView);
        this.addGoodsList = skuGoodsList;
        productConfig= MyApplication.getInstance().getProductConfig();
        init();
        initAllPriceRules();
        initGoodPriceRules();
    }

    private void init() {
        widthScale(1.0f);
    }

    /**
     * Resets the given list to one rule covering quantity 1 up to Integer.MAX_VALUE, so one price
     * applies to any quantity. Both callers create the list before passing it in, so the list they
     * hold is the one that gets filled.
     */
    private void initPriceRules(List<PriceRule> PriceRules){
        if(null==PriceRules){
            PriceRules=new ArrayList<>();
        }else{
            PriceRules.clear();
        }
        PriceRule priceRule=new PriceRule();
        priceRule.MinQuantity=1;
        priceRule.MaxQuantity=Integer.MAX_VALUE;
        PriceRules.add(priceRule);
    }

    private void initAllPriceRules(){
        allPriceRules=new ArrayList<>();
        initPriceRules(allPriceRules);
    }


    /**
     * Only goods whose PriceRule is null or empty get the default rule; existing rules are left
     * alone. For example, with three goods where the second already has two rules, only the first
     * and third receive the single 1..MAX rule. A null or empty goods list is skipped entirely.
     */
    private void initGoodPriceRules(){
        if(null==addGoodsList||addGoodsList.isEmpty())
            return;
        for(AddGoods addGoods:addGoodsList){
            if(null!=addGoods.PriceRule&&!addGoods.PriceRule.isEmpty()){
                continue;
            }
            addGoods.PriceRule = new ArrayList<>();
            initPriceRules(addGoods.PriceRule);
        }
    }

    /**
     * 更新商品的显示列表
     *
     * @param addGoodsList 更新后的商品列表
     */
    public void updateAddGoodsList(List<AddGoods> addGoodsList) {
        // The adapters are null until onCreateView runs, so the null checks let this be called
        // before the dialog is shown. In that case onCreateView later builds the adapters from
        // this new field value.
        this.addGoodsList = addGoodsList;
        initGoodPriceRules();
        if (mBarcodeAdapter != null) {
            mBarcodeAdapter.setNewData(this.addGoodsList);
        }
        if (mSalePriceAdapter != null) {
            mSalePriceAdapter.setNewData(this.addGoodsList);
        }
        if (mPriceAdapter != null) {
            mPriceAdapter.setNewData(this.addGoodsList);
        }
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_show_batch_setting, null);

        mBtnClose = view.findViewById(R.id.btn_close);

        mTabSetting = view.findViewById(R.id.set_tab);
        mLayoutBarcode=view.findViewById(R.id.layout_tab_barcode);
        mLayoutStepprice=view.findViewById(R.id.layout_tab_stepprice);
        mLayoutRetailPrice=view.findViewById(R.id.layout_tab_retailprice);

        mTvSettingCancel=view.findViewById(R.id.tv_cancel);
        mTvSettingConfirm=view.findViewById(R.id.tv_confirm);
        mRecyclerViewSpec = view.findViewById(R.id.recycler_spec);

        mBtnSettingAll = view.findViewById(R.id.btn_setting_all);
        mRecyclerViewStepPrice=view.findViewById(R.id.rv_step_price);
        mRecyclerViewSalePrice = view.findViewById(R.id.recycler_saleprice);
        mRecyclerViewPrice = view.findViewById(R.id.recycler_price);

        mBtnSettingAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each goods gets its own new list of copied PriceRule objects, so a later edit to
                // one step changes neither the other goods nor allPriceRules.
                if(null!=addGoodsList&&!addGoodsList.isEmpty()){
                    for(AddGoods addGoods:addGoodsList){
                        addGoods.PriceRule = new ArrayList<>();
                        addGoods.PriceRule.addAll(CommonUtils.listDeepCopy(allPriceRules));
                    }
                }
                // Only the sale price adapter is refreshed because its rows are the only ones that
                // read PriceRule. The adapter already exists here, since initGoodsSalePrice runs
                // in onCreateView before any click can happen.
                mSalePriceAdapter.setNewData(addGoodsList);
            }
        });
        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The listener receives the same list object the adapters display, including any PriceRule
        // lists the apply-to-all button assigned. Cancel and the close button only dismiss the
        // dialog.
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=mListener)
                    mListener.onConfirmBatchSetting(addGoodsList);
                dismiss();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // These steps must follow the findViewById calls above because each one configures one of
        // those views.
        initTabLayout();
        initStepPrice();
        initGoodsSpec();
        initGoodsSalePrice();
        initGoodsPrice();
        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * The tab tags, not the titles, decide which panel is shown, so each tag string must match a
     * comparison in onTabSelected. The listener is attached after the tabs are added, and
     * TabLayout selects the first added tab automatically. That initial selection therefore fires
     * no callback, and the starting panel visibility comes from the layout.
     */
    private void initTabLayout() {
        tabTitles = new ArrayList<>();
        tabTitles.add("商品条码");
        tabTitles.add("阶梯销售价");
        tabTitles.add("市场价");
        mTabSetting.setTabMode(TabLayout.MODE_FIXED);
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(0)).setTag("barcode"));
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(1)).setTag("stepprice"));
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(2)).setTag("retailprice"));
        mTabSetting.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getTag().equals("barcode")){
                    mLayoutBarcode.setVisibility(View.VISIBLE);
                    mLayoutStepprice.setVisibility(View.GONE);
                    mLayoutRetailPrice.setVisibility(View.GONE);
                }else if(tab.getTag().equals("stepprice")){
                    mLayoutStepprice.setVisibility(View.VISIBLE);
                    mLayoutBarcode.setVisibility(View.GONE);
                    mLayoutRetailPrice.setVisibility(View.GONE);
                }else if(tab.getTag().equals("retailprice")){
                    mLayoutRetailPrice.setVisibility(View.VISIBLE);
                    mLayoutBarcode.setVisibility(View.GONE);
                    mLayoutStepprice.setVisibility(View.GONE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    private void initGoodsSpec() {
        mRecyclerViewSpec.addItemDecoration(new RecycleViewDivider(mContext, 0, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewSpec.setLayoutManager(new LinearLayoutManager(mContext));
        // Barcode rows are display-only: the scan button is hidden and the barcode field is
        // disabled on every bind.
        mBarcodeAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_spec_barcode, addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                helper.setText(R.id.et_goods_barcode,item.BarCode);
                helper.setVisible(R.id.btn_scan,false);
                EditText editText =  helper.getView(R.id.et_goods_barcode);
                editText.setEnabled(false);
            }
        };
        mRecyclerViewSpec.setAdapter(mBarcodeAdapter);
    }

    private void initStepPrice() {
        mRecyclerViewStepPrice.addItemDecoration(new RecycleViewDivider(mContext, 0, 8, mContext.getResources().getColor(R.color.white)));
        mRecyclerViewStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
        // This adapter edits allPriceRules directly. Its messages are forwarded to the listener
        // only if one is set when they arrive.
        stepPriceAdapter=new StepPriceAdapter(mContext, R.layout.item_step_price,allPriceRules);
        stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
            @Override
            public void showMessage(String message) {
                if(null!=mListener)
                    mListener.showMessage(message);
            }
        });
        mRecyclerViewStepPrice.setAdapter(stepPriceAdapter);
    }

    private void initGoodsSalePrice() {
        mRecyclerViewSalePrice.addItemDecoration(new RecycleViewDivider(mContext, 0, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewSalePrice.setLayoutManager(new LinearLayoutManager(mContext));
        mSalePriceAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_step_price, addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                RecyclerView recyclerView = helper.getView(R.id.rv_step_price);
                // Row views are recycled, so the tag marks a nested RecyclerView that already has
                // its divider. Without it, each rebind would add another divider decoration.
                if (recyclerView.getTag(R.id.rv_step_price) == null) {
                    recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 8, mContext.getResources().getColor(R.color.white)));
                    recyclerView.setTag(R.id.rv_step_price, Boolean.TRUE);
                }
                // A fresh layout manager and StepPriceAdapter are created on every bind, pointing
                // the nested list at this goods' own PriceRule list. That list is non-null because
                // initGoodPriceRules runs before any data reaches this adapter, and apply-to-all
                // assigns new lists.
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                StepPriceAdapter stepPriceAdapter=new StepPriceAdapter(mContext, R.layout.item_step_price, item.PriceRule);
                stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
                    @Override
                    public void showMessage(String message) {
                        if(null!=mListener)
                            mListener.showMessage(message);
                    }
                });
                recyclerView.setAdapter(stepPriceAdapter);
            }
        };
        mRecyclerViewSalePrice.setAdapter(mSalePriceAdapter);
    }

    private void initGoodsPrice() {
        mRecyclerViewPrice.addItemDecoration(new RecycleViewDivider(mContext, 0, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewPrice.setLayoutManager(new LinearLayoutManager(mContext));
        mPriceAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_price, addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                helper.setText(R.id.et_goods_price, MoneyUtil.convertMoneyFormat(item.Price));
                EditText editText =  helper.getView(R.id.et_goods_price);
                // The decimal places come from PriceDigits when a config exists and the value is
                // positive, otherwise 2. For example, PriceDigits 0 gives 2 places and 3 gives 3.
                // The field is still disabled, so it only displays the formatted Price.
                editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(null==productConfig||productConfig.PriceDigits<=0?2:productConfig.PriceDigits)});
                editText.setEnabled(false);
            }
        };
        mRecyclerViewPrice.setAdapter(mPriceAdapter);
    }

    /**
     * The listener can be set at any time, because every use checks it for null at the moment it
     * is called.
     */
    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * onConfirmBatchSetting is called from the confirm button before dismissal. showMessage relays
     * text from the template StepPriceAdapter and from each per-goods StepPriceAdapter.
     */
    public interface OnSelectedListener {
        void onConfirmBatchSetting(List<AddGoods> addGoodsList);

        void showMessage(String message);
    }
}
