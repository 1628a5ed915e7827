/*
 * Bottom-sheet dialog that lets the user apply barcodes, stepped sale price rules and market
 * prices to a list of AddGoods entries, either one value for all entries or per entry. The
 * constructor seeds a one-rule price list for the shared template and for each entry that has no
 * rules. onCreateView then wires three tab pages whose inputs write straight into the same
 * AddGoods objects the adapters display, so the list passed in is edited in place. Scanning is
 * delegated to OnSelectedListener.onScan, and the caller hands the result back through
 * setScanResult, where scanIndex decides whether one row or the shared field receives it. Confirm
 * passes the edited list back to the listener.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class BatchSettingDialog extends BottomBaseDialog<BatchSettingDialog> {

    private LinearLayout mLayoutBarcode;
    private LinearLayout mLayoutStepprice;
    private LinearLayout mLayoutRetailPrice;
    private TextView mTvSettingCancel;
    private TextView mTvSettingConfirm;
    private EditText mEditUnifyBarcode;
    private EditText mEditRetailPrice;
    private Button mBtnSettingAll;
    private List<String> tabTitles;
    private TabLayout mTabSetting;

    private RecyclerView mRecyclerViewSpec;
    private RecyclerView mRecyclerViewStepPrice;
    private RecyclerView mRecyclerViewSalePrice;
    private RecyclerView mRecyclerViewPrice;
    /**
     * Adapters for the barcode and market price lists are created in onCreateView, so they are
     * null until then, which is why updateAddGoodsList null-checks them.
     */
    private BaseQuickAdapter mBarcodeAdapter;
    /**
     * Renders and edits allPriceRules, the shared template on the step price tab.
     */
    private StepPriceAdapter stepPriceAdapter;
    private BaseQuickAdapter mSalePriceAdapter;
    private BaseQuickAdapter mPriceAdapter;
    private List<AddGoods> addGoodsList;
    /**
     * Template rule list edited on the step price tab; the set-all button deep-copies it into each
     * entry, so entries never share this list object.
     */
    private List<PriceRule> allPriceRules;
    private OnSelectedListener mListener;
    private ImageButton mBtnClose;
    private ImageButton mBtnScan;
    /**
     * Row position of the pending per-row scan, or -1 when the scan targets the shared barcode
     * field; setScanResult reads it to route the result.
     */
    private int scanIndex = -1;
    private ProductConfig productConfig;

    /**
     * Rule lists are seeded here, before onCreateView builds the adapters that render them.
     */
    public BatchSettingDialog(Context context, View animateView, List<AddGoods> addGoodsList) {
        super(context, animateView);
        this.addGoodsList = addGoodsList;

        // May be null; the price inputs then fall back to 2 decimal places.
        productConfig = MyApplication.getInstance().getProductConfig();
        init();
        initAllPriceRules();
        initGoodPriceRules();
    }

    private void init() {
        widthScale(1.0f);
    }

    /**
     * 初始化阶梯销售价
     */
    private void initPriceRules(List<PriceRule> priceRules) {
        if (priceRules == null) {
            priceRules = new ArrayList<>();
        } else {
            priceRules.clear();
        }
        PriceRule tempPriceRule = new PriceRule();
        tempPriceRule.MinQuantity = 1;
        tempPriceRule.MaxQuantity = Integer.MAX_VALUE;
        priceRules.add(tempPriceRule);
    }

    private void initAllPriceRules() {
        allPriceRules = new ArrayList<>();
        initPriceRules(allPriceRules);
    }

    /**
     * Only entries whose PriceRule is null or empty get a fresh default list; existing rules are
     * kept, so calling this again from updateAddGoodsList does not wipe earlier edits.
     */
    private void initGoodPriceRules() {
        if (addGoodsList != null && !addGoodsList.isEmpty()) {
            for (AddGoods item : addGoodsList) {
                if (item.PriceRule == null || item.PriceRule.isEmpty()) {
                    List<PriceRule> goodPriceRules = new ArrayList<>();
                    initPriceRules(goodPriceRules);
                    item.PriceRule = goodPriceRules;
                }

            }
        }
    }

    /**
     * Swaps in a new list and refreshes only the adapters that onCreateView has already created.
     * The step price template, its adapter and scanIndex are left as they were.
     */
    public void updateAddGoodsList(List<AddGoods> addGoodsList) {
        this.addGoodsList = addGoodsList;
        initGoodPriceRules();
        if (mBarcodeAdapter != null) mBarcodeAdapter.setNewData(this.addGoodsList);
        if (mSalePriceAdapter != null) mSalePriceAdapter.setNewData(this.addGoodsList);
        if (mPriceAdapter != null) mPriceAdapter.setNewData(this.addGoodsList);

    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_batch_setting, null);
        mBtnClose = inflate.findViewById(R.id.btn_close);
        mBtnScan = inflate.findViewById(R.id.btn_scan);
        mTabSetting = inflate.findViewById(R.id.set_tab);
        mLayoutBarcode = inflate.findViewById(R.id.layout_tab_barcode);
        mEditUnifyBarcode = inflate.findViewById(R.id.et_unify_barcode);
        mLayoutStepprice = inflate.findViewById(R.id.layout_tab_stepprice);
        mLayoutRetailPrice = inflate.findViewById(R.id.layout_tab_retailprice);
        mTvSettingCancel = inflate.findViewById(R.id.tv_cancel);
        mTvSettingConfirm = inflate.findViewById(R.id.tv_confirm);
        mRecyclerViewSpec = inflate.findViewById(R.id.recycler_spec);
        mBtnSettingAll = inflate.findViewById(R.id.btn_setting_all);
        mRecyclerViewStepPrice = inflate.findViewById(R.id.rv_step_price);
        mRecyclerViewSalePrice = inflate.findViewById(R.id.recycler_saleprice);
        mRecyclerViewPrice = inflate.findViewById(R.id.recycler_price);
        mEditRetailPrice = inflate.findViewById(R.id.et_retail_price);

        mEditUnifyBarcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input becomes an empty string, and the value overwrites BarCode on every
                // entry, including codes set per row or by a row scan.
                String barcode = s.toString().trim();
                if (StringUtils.isEmpty(barcode)) barcode = "";
                if (addGoodsList != null && !addGoodsList.isEmpty()) {
                    for (AddGoods item : addGoodsList) {
                        item.BarCode = barcode;
                    }
                }
                // Redraws the rows so their fields show the shared code; each row detaches its own
                // watcher before rebinding, so this redraw does not write back into the entries.
                mBarcodeAdapter.notifyDataSetChanged();
            }
        });
        mBtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Resetting scanIndex routes the next setScanResult to the shared barcode
                    // field, whose watcher then fills every entry.
                    scanIndex = -1;
                    mListener.onScan();
                }
            }
        });
        mBtnSettingAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addGoodsList != null && !addGoodsList.isEmpty()) {
                    for (AddGoods item : addGoodsList) {
                        // Each entry gets its own deep copy, so later per-row edits change neither
                        // the template nor other entries; if the copy comes back null, the entry
                        // keeps its current rules.
                        List<PriceRule> priceRules = CommonUtils.listDeepCopy(allPriceRules);
                        if (priceRules != null) item.PriceRule = priceRules;
                    }
                }
                mSalePriceAdapter.notifyDataSetChanged();
            }
        });
        mEditRetailPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString().trim();
                // An empty field counts as 0.00, so clearing it sets every entry's Price to 0, and
                // the per-row list then shows those entries as blank fields.
                if (StringUtils.isEmpty(price)) price = "0.00";
                if (addGoodsList != null && !addGoodsList.isEmpty()) {
                    for (AddGoods item : addGoodsList) {
                        item.Price = Double.parseDouble(price);
                    }
                }
                mPriceAdapter.notifyDataSetChanged();
            }
        });
        // Limits decimal places to the configured PriceDigits, falling back to 2 when there is no
        // config or the value is not positive; for example, PriceDigits 0 gives 2.
        mEditRetailPrice.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(productConfig != null && productConfig.PriceDigits > 0 ? productConfig.PriceDigits : 2)
        });
        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no entries, nothing is returned and the dialog stays open.
                if (addGoodsList == null || addGoodsList.isEmpty()) {
                    if (mListener != null) mListener.showMessage("请先设置货品规格");
                } else {
                    // The second argument is simply the first entry's Price; for example, entries
                    // priced 5.0 and 8.0 pass 5.0.
                    if (mListener != null)
                        mListener.onConfirmBatchSetting(addGoodsList, addGoodsList.get(0).Price);
                    dismiss();
                }
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        initTabLayout();
        initStepPrice();
        initGoodsSpec();
        initGoodsSalePrice();
        initGoodsPrice();
        return inflate;
    }

    private void initTabLayout() {
        tabTitles = new ArrayList<String>();
        tabTitles.add("商品条码");
        tabTitles.add("阶梯销售价");
        tabTitles.add("市场价");
        mTabSetting.setTabMode(TabLayout.MODE_FIXED);
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(0)).setTag("barcode"));
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(1)).setTag("stepprice"));
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(2)).setTag("retailprice"));
        // Each tab shows its own page and hides the other two, matched by the tag strings set
        // above, so a tag and its comparison here must be changed together.
        mTabSetting.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag().equals("barcode")) {
                    mLayoutBarcode.setVisibility(View.VISIBLE);
                    mLayoutStepprice.setVisibility(View.GONE);
                    mLayoutRetailPrice.setVisibility(View.GONE);
                } else if (tab.getTag().equals("stepprice")) {
                    mLayoutStepprice.setVisibility(View.VISIBLE);
                    mLayoutBarcode.setVisibility(View.GONE);
                    mLayoutRetailPrice.setVisibility(View.GONE);
                } else if (tab.getTag().equals("retailprice")) {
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
        mRecyclerViewSpec.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewSpec.setLayoutManager(new LinearLayoutManager(mContext));
        // Bound to the same addGoodsList reference, so row edits land directly in the entries that
        // confirm returns.
        mBarcodeAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_spec_barcode, addGoodsList) {
            @Override
            protected void convert(final BaseViewHolder helper, final AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                EditText editText = helper.getView(R.id.et_goods_barcode);
                // The tag holds the watcher added on the previous bind; it is removed first so
                // that setting this entry's text below does not fire it and write into the entry
                // it was bound to before.
                if (editText.getTag() != null && editText.getTag() instanceof TextWatcher) {
                    editText.removeTextChangedListener(((TextWatcher) editText.getTag()));
                }
                helper.setText(R.id.et_goods_barcode, item.BarCode);

                helper.setOnClickListener(R.id.btn_scan, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            // Records the current adapter position so that setScanResult writes
                            // the scanned code into this row's entry.
                            scanIndex = helper.getAdapterPosition();
                            mListener.onScan();
                        }
                    }
                });
                editText.setText(item.BarCode);
                TextWatcher tempTextWatch = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.BarCode = s.toString().trim();
                    }
                };
                editText.addTextChangedListener(tempTextWatch);
                // Stored on the view so the next bind can find and detach it.
                editText.setTag(tempTextWatch);
            }

            // Returning the position gives every row its own view type, so RecyclerView only
            // reuses a row's views for the same position.
            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        mRecyclerViewSpec.setAdapter(mBarcodeAdapter);
    }

    private void initStepPrice() {
        mRecyclerViewStepPrice.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
        mRecyclerViewStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
        // Bound to allPriceRules, so edits on this tab change the template that the set-all button
        // copies.
        stepPriceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, allPriceRules);
        stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
            @Override
            public void showMessage(String message) {
                if (mListener != null) mListener.showMessage(message);
            }
        });
        mRecyclerViewStepPrice.setAdapter(stepPriceAdapter);
    }

    private void initGoodsSalePrice() {
        mRecyclerViewSalePrice.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewSalePrice.setLayoutManager(new LinearLayoutManager(mContext));
        mSalePriceAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_step_price, addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, final AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                RecyclerView recyclerView = helper.getView(R.id.rv_step_price);
                // The divider is added only while the nested list has no StepPriceAdapter yet,
                // which is its first bind, so rebinding does not stack extra dividers.
                if (!(recyclerView.getAdapter() instanceof StepPriceAdapter))
                    recyclerView.addItemDecoration(new RecycleViewDivider(
                        mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.white)));
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                // A rebound row reuses its adapter and points it at this entry's rule list.
                // Otherwise a new adapter is created whose messages go to the dialog listener.
                if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof StepPriceAdapter) {
                    ((StepPriceAdapter) recyclerView.getAdapter()).setPriceRules(item.PriceRule);
                } else {
                    StepPriceAdapter tempAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, item.PriceRule);
                    tempAdapter.setStepPriceListener(new IStepPriceListener() {
                        @Override
                        public void showMessage(String message) {
                            if (mListener != null) mListener.showMessage(message);
                        }
                    });
                    recyclerView.setAdapter(tempAdapter);
                }
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        mRecyclerViewSalePrice.setAdapter(mSalePriceAdapter);

    }

    private void initGoodsPrice() {
        mRecyclerViewPrice.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewPrice.setLayoutManager(new LinearLayoutManager(mContext));
        mPriceAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_price, addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, final AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                EditText editText = helper.getView(R.id.et_goods_price);
                if (editText.getTag() != null && editText.getTag() instanceof TextWatcher) {
                    editText.removeTextChangedListener(((TextWatcher) editText.getTag()));
                }
                // A zero or negative price shows an empty field rather than 0.00.
                editText.setText(item.Price > 0 ? MoneyUtil.convertMoneyFormat(item.Price) : "");
                TextWatcher tempTextWatch = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String price = s.toString();
                        // Empty text is stored as 0.0, and the entry's Price is updated on every
                        // edit.
                        if (StringUtils.isEmpty(price)) price = "0.00";
                        item.Price = Double.parseDouble(price);
                    }
                };
                editText.addTextChangedListener(tempTextWatch);
                editText.setTag(tempTextWatch);
                // Applied on each bind, with the same digit rule as the shared market price field.
                editText.setFilters(new InputFilter[]{
                        new DecimalDigitsInputFilter(productConfig != null && productConfig.PriceDigits > 0 ? productConfig.PriceDigits : 2)
                });
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        mRecyclerViewPrice.setAdapter(mPriceAdapter);

    }

    @Override
    public void setUiBeforShow() {

    }

    public void setOnSelectedListener(OnSelectedListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Expected after onScan has been requested. A row scan writes into that entry and redraws only
     * that row. Otherwise the shared field is set, and its watcher copies the code to every entry.
     * scanIndex is not reset here, so a later result also goes to the same row until the shared
     * scan button is pressed.
     */
    public void setScanResult(String scanResult) {
        if (scanIndex >= 0) {
            AddGoods tempData = addGoodsList.get(scanIndex);
            tempData.BarCode = scanResult;
            addGoodsList.set(scanIndex, tempData);
            mBarcodeAdapter.notifyItemChanged(scanIndex);
        } else {
            mEditUnifyBarcode.setText(scanResult);
        }
    }

    /**
     * Callbacks the host supplies through setOnSelectedListener: the confirmed entries, scan
     * requests, and messages to display, including those raised by the step price adapters.
     */
    public interface OnSelectedListener {

        void onConfirmBatchSetting(List<AddGoods> addGoodsList, double retailPrice);

        void onScan();

        void showMessage(String message);
    }
}
