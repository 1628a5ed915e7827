/*
 * Lets the user enter a product's base unit, optionally up to three auxiliary units with
 * conversion factors, and pick a minimum and a default sale unit from two button grids. The
 * constructor only stores the incoming values, onCreateView builds the views and adapters, and
 * setUiBeforShow fills them, calling initMultiUnit when auxiliary units exist. Three lists stay
 * aligned: entry i of multiUnits is entry i+1 of minUnits and defaultUnits, whose entry 0 is
 * always the base unit, so each add, delete, rename or factor edit is applied to all three. After
 * each grid selection the switch and check methods leave defaultPosition at or above minPosition,
 * and the confirm button validates the units and hands the result to OnSettingUnitListener.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.supplier.goods.bean.MinUnit;
import com.example.ecrbtb.utils.DecimalDigitsInputFilter;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置商品单位弹框
 */
public class SettingUnitDialog extends BottomBaseDialog<SettingUnitDialog> {

    private ImageButton mBtnClose;
    private CheckBox mCbMultiUnit;
    private TextView mTvSettingCancel;
    private TextView mTvSettingConfirm;
    private EditText mEditBaseUnit;
    private LinearLayout mLayoutMultiUnit; //多单位布局
    private RecyclerView mRvMultiUnit; //多单位列表
    private NonScrollGridView mGridMinUnit;  //最小销售单位
    private NonScrollGridView mGridDefaultUnit; //默认销售单位

    private BaseQuickAdapter multiUnitAdapter;
    private BaseAdapter minUnitAdapter;
    private BaseAdapter defaultUnitAdapter;
    /**
     * Kept in a field so setUiBeforShow can detach the base unit watcher while it sets the text
     * itself.
     */
    private TextWatcher mTextWatcher;

    private String baseUnit = ""; //基础单位
    private List<AuxiliaryUnit> multiUnits; //辅助单位列表
    /**
     * Snapshot of the selected grid entry, rebuilt by updateMinSaleUnit whenever the selection or
     * its name changes, and passed as is to onConfirm.
     */
    private AuxiliaryUnit minSaleUnit;  //最小销售单位
    /**
     * Index into minUnits, where 0 is the base unit and n is multiUnits entry n-1; the confirm
     * handler maps it back with minPosition - 1.
     */
    private int minPosition = 0; //最小销售选中位置
    /**
     * Built once by initMultiUnit and then edited in place; the grid adapter reads it directly, so
     * every change needs a notifyDataSetChanged.
     */
    private List<MinUnit> minUnits;  //最小销售单位列表

    private int defaultPosition = 0;  //默认销售选中位置
    private AuxiliaryUnit defaultSaleUnit;  //默认销售单位
    private List<MinUnit> defaultUnits;  //默认销售单位列表

    /**
     * Read once when the dialog is constructed; its QuantityDigits decides how conversion factors
     * may be typed.
     */
    private ProductConfig productConfig = MyApplication.getInstance().getProductConfig();

    private OnSettingUnitListener mListener;

    /**
     * Views don't exist yet at this point, so building the grid lists is left to initMultiUnit,
     * which needs the adapters from onCreateView.
     */
    public SettingUnitDialog(Context context, View animateView, String baseUnit, List<AuxiliaryUnit> multiUnits, AuxiliaryUnit minSaleUnit, AuxiliaryUnit defaultSaleUnit) {
        super(context, animateView);
        this.baseUnit = baseUnit;
        this.multiUnits = multiUnits;
        this.minSaleUnit = minSaleUnit;
        this.defaultSaleUnit = defaultSaleUnit;
        init();
    }

    private void init() {
        // Stretches the dialog across the full screen width.
        widthScale(1);
    }

    @Override
    public View onCreateView() {
        // Creates every view and adapter and wires all listeners; setUiBeforShow relies on these
        // fields being set.
        View inflate = View.inflate(mContext, R.layout.dialog_setting_unit, null);
        mBtnClose = inflate.findViewById(R.id.btn_close);
        mCbMultiUnit = inflate.findViewById(R.id.cb_multi_unit);
        mTvSettingCancel = inflate.findViewById(R.id.tv_cancel);
        mTvSettingConfirm = inflate.findViewById(R.id.tv_confirm);
        mEditBaseUnit = inflate.findViewById(R.id.et_base_unit);
        mLayoutMultiUnit = inflate.findViewById(R.id.layout_multi_unit);
        mRvMultiUnit = inflate.findViewById(R.id.rv_multi_unit);
        mGridMinUnit = inflate.findViewById(R.id.grid_min_unit);
        mGridDefaultUnit = inflate.findViewById(R.id.grid_default_unit);

        mRvMultiUnit.setLayoutManager(new LinearLayoutManager(inflate.getContext()));
        mRvMultiUnit.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 8,
                mContext.getResources().getColor(R.color.white)));
        // The adapter needs a list to hold, so a null one is replaced with an empty list before
        // wiring.
        if (multiUnits == null) {
            multiUnits = new ArrayList<>();
        }
        multiUnitAdapter = new BaseQuickAdapter<AuxiliaryUnit, BaseViewHolder>(R.layout.item_multi_unit, multiUnits) {
            @Override
            protected void convert(BaseViewHolder helper, AuxiliaryUnit item) {
                helper.setText(R.id.tv_multi_name, item.AuxiliaryName);
                helper.setText(R.id.edit_name, item.Name);
                // A zero or negative factor displays as an empty field instead of a number.
                helper.setText(R.id.edit_relation, item.Translated > 0 ? MoneyUtil.convertQuantityFormat(item.Translated) : "");
                helper.setText(R.id.tv_base_unit, baseUnit);

                // Only the first row carries the add icon; every later row shows a delete icon,
                // and the click handler below uses the same position test.
                if (helper.getAdapterPosition() > 0) {
                    helper.setImageResource(R.id.ic_add, R.mipmap.ic_delete);
                } else {
                    helper.setImageResource(R.id.ic_add, R.mipmap.ic_add);
                }

                // Row views are recycled, so the watcher from the previous bind is read from the
                // tag and removed; without this each bind would stack another watcher and typing
                // in one row would update several units.
                EditText editName = helper.getView(R.id.edit_name);
                if (editName.getTag(R.id.edit_name) instanceof TextWatcher) {
                    editName.removeTextChangedListener((TextWatcher) editName.getTag(R.id.edit_name));
                }
                // The adapter position is read when the text changes, not when the row is bound,
                // so a row keeps writing to the right unit after others are added or removed.
                TextWatcher nameWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        //保存输入数据
                        updateMultiUnit(s.toString(), helper.getAdapterPosition());
                    }
                };
                editName.addTextChangedListener(nameWatcher);
                editName.setTag(R.id.edit_name, nameWatcher);
                EditText editRelation = helper.getView(R.id.edit_relation);
                if (editRelation.getTag(R.id.edit_relation) instanceof TextWatcher) {
                    editRelation.removeTextChangedListener((TextWatcher) editRelation.getTag(R.id.edit_relation));
                }
                TextWatcher relationWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        //保存输入数据
                        updateMultiUnitRelation(s.toString(), helper.getAdapterPosition());
                    }
                };
                editRelation.addTextChangedListener(relationWatcher);
                editRelation.setTag(R.id.edit_relation, relationWatcher);
                // A positive QuantityDigits passes that digit count to DecimalDigitsInputFilter;
                // otherwise the field takes whole numbers only.
                if (productConfig != null && productConfig.QuantityDigits > 0) {
                    editRelation.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig.QuantityDigits)});
                } else {
                    editRelation.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                // Same test as the icon: row 0 appends a unit and any other row deletes its own
                // unit.
                helper.setOnClickListener(R.id.ic_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (helper.getAdapterPosition() > 0) {
                            deleteMultiUnit(helper.getAdapterPosition());
                        } else {
                            addMultiUnit();
                        }
                    }
                });
            }
        };
        mRvMultiUnit.setAdapter(multiUnitAdapter);

        // Minimum sale unit grid; minUnits stays null until initMultiUnit runs, so the grid shows
        // no cells until then.
        minUnitAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return minUnits == null ? 0 : minUnits.size();
            }

            @Override
            public Object getItem(int position) {
                return minUnits == null ? null : minUnits.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Reuses the inflated cell and its cached button when the grid hands back a
                // convertView, and inflates and tags a new one otherwise.
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = (LayoutInflater.from(getContext())).inflate(R.layout.item_select_paymodel, parent, false);
                    holder = new ViewHolder();
                    holder.selectBtn = convertView.findViewById(R.id.btn_paymodel);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                MinUnit itemData = minUnits.get(position);
                holder.selectBtn.setText(itemData.UnitName);
                // Only the cell at minPosition gets the highlight colour and background, so
                // changing minPosition and calling notifyDataSetChanged moves the highlight.
                if (position == minPosition) {
                    holder.selectBtn.setTextColor(Color.parseColor("#ff4242"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    holder.selectBtn.setTextColor(Color.parseColor("#393939"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                // position is captured per bind, so each button switches to its own index.
                holder.selectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchMinSaleUnit(position); //切换选择的最小销售单位
                    }
                });
                return convertView;
            }
        };
        mGridMinUnit.setAdapter(minUnitAdapter);

        // Mirror of the minimum sale grid, driven by defaultUnits and defaultPosition instead.
        defaultUnitAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return defaultUnits == null ? 0 : defaultUnits.size();
            }

            @Override
            public Object getItem(int position) {
                return defaultUnits == null ? null : defaultUnits.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = (LayoutInflater.from(getContext())).inflate(R.layout.item_select_paymodel, parent, false);
                    holder = new ViewHolder();
                    holder.selectBtn = convertView.findViewById(R.id.btn_paymodel);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                MinUnit itemData = defaultUnits.get(position);
                holder.selectBtn.setText(itemData.UnitName);
                if (position == defaultPosition) {
                    holder.selectBtn.setTextColor(Color.parseColor("#ff4242"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    holder.selectBtn.setTextColor(Color.parseColor("#393939"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                holder.selectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchDefaultSaleUnit(position); //切换选择的默认销售单位
                    }
                });
                return convertView;
            }
        };
        mGridDefaultUnit.setAdapter(defaultUnitAdapter);

        // Each edit of the base unit field renames entry 0 of both grids and redraws the
        // multi-unit rows that show the base unit beside each factor.
        mEditBaseUnit.addTextChangedListener(mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBaseUnit(s.toString()); //更新基础单位数据
            }
        });

        // Checking builds the lists through initMultiUnit before showing the section; unchecking
        // only hides it, so entered units stay in the fields and reappear when checked again.
        mCbMultiUnit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    initMultiUnit();
                    mLayoutMultiUnit.setVisibility(View.VISIBLE);
                } else {
                    mLayoutMultiUnit.setVisibility(View.GONE);
                }
            }
        });
        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNextCheck stays true unless an auxiliary unit fails a check; with no listener
                // set the checks are skipped and the dialog simply closes.
                boolean isNextCheck = true;
                if (mListener != null) {
                    boolean useMultiUnit = mCbMultiUnit.isChecked(); //是否使用多单位
                    // The trimmed text is written back to baseUnit, so onConfirm receives it
                    // without surrounding spaces.
                    baseUnit = mEditBaseUnit.getText().toString().trim();
                    if (StringUtils.isEmpty(baseUnit)) {
                        if (mListener != null) {
                            mListener.showMessage("请设置商品的基础单位");
                        }
                        return;
                    }
                    if (useMultiUnit) {
                        int unitPosition = 0;
                        // Checks units in order and stops at the first one with no name or a zero
                        // factor, reporting its 1-based number; units before it have already had
                        // their flags rewritten.
                        for (AuxiliaryUnit unit : multiUnits) {
                            if (TextUtils.isEmpty(unit.Name)) {
                                if (mListener != null) {
                                    mListener.showMessage("请设置辅助单位" + (unitPosition + 1) + "名称");
                                }
                                isNextCheck = false;
                                break;
                            }
                            if (unit.Translated == 0) {
                                if (mListener != null) {
                                    mListener.showMessage("请设置辅助单位" + (unitPosition + 1) + "换算关系");
                                }
                                isNextCheck = false;
                                break;
                            }

                            // Grid positions run one ahead of list indexes: with minPosition 2
                            // only multiUnits entry 1 gets IsMinSaleUnit = 1, and with minPosition
                            // 0, the base unit, every flag stays 0.
                            if (unitPosition == minPosition - 1) {
                                unit.IsMinSaleUnit = 1; //最小销售单位
                            } else {
                                unit.IsMinSaleUnit = 0;
                            }
                            if (unitPosition == defaultPosition - 1) {
                                unit.IsDefaultUnit = 1; //默认销售单位
                            } else {
                                unit.IsDefaultUnit = 0;
                            }

                            unitPosition++;
                        }
                    }

                    // onConfirm and the dismiss below run only when every auxiliary unit passed the
                    // checks.
                    if (mListener != null && isNextCheck) {
                        // With the multi-unit box unchecked only the base unit is passed and the
                        // other three arguments are null.
                        mListener.onConfirm(baseUnit, useMultiUnit ? multiUnits : null, useMultiUnit ? minSaleUnit : null, useMultiUnit ? defaultSaleUnit : null);
                    }
                }
                if (isNextCheck) {
                    dismiss();
                }
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Detaching the watcher keeps this setText from running updateBaseUnit and touching the
        // lists.
        mEditBaseUnit.removeTextChangedListener(mTextWatcher);
        mEditBaseUnit.setText(baseUnit);
        mEditBaseUnit.addTextChangedListener(mTextWatcher);

        // With auxiliary units present initMultiUnit runs first; setChecked(true) may then fire
        // the checkbox listener and call it again, which then only renumbers the rows because the
        // grid lists already exist.
        if (multiUnits == null || multiUnits.isEmpty()) {
            mCbMultiUnit.setChecked(false);
            mLayoutMultiUnit.setVisibility(View.GONE);
        } else {
            initMultiUnit();
            mCbMultiUnit.setChecked(true);
            mLayoutMultiUnit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化多辅助单位设置数据
     */
    private void initMultiUnit() {
        // An empty list is seeded with one unnamed unit labelled as unit 1 so the section is never
        // blank; an existing list is relabelled from 1 upward.
        if (multiUnits == null || multiUnits.isEmpty()) {
            multiUnits = new ArrayList<>();
            AuxiliaryUnit auxiliaryUnit = new AuxiliaryUnit();
            auxiliaryUnit.AuxiliaryName = "辅助单位1";
            multiUnits.add(auxiliaryUnit);
        } else {
            int unitPosition = 1;
            for (AuxiliaryUnit unit : multiUnits) {
                unit.AuxiliaryName = "辅助单位" + unitPosition;
                unitPosition++;
            }
        }
        multiUnitAdapter.setNewData(multiUnits);

        // The grid lists are built only while empty, so later calls keep the user's selections and
        // edits.
        if (minUnits == null || minUnits.isEmpty()) {
            minUnits = new ArrayList<>();
            MinUnit minUnit = new MinUnit();
            minUnit.Id = 0; //基础单位id为0
            // Entry 0 is labelled with the base unit, else the stored minimum sale unit's name,
            // else a placeholder; it has Id 0 and factor 1.
            minUnit.UnitName = TextUtils.isEmpty(baseUnit) ? (minSaleUnit != null && !TextUtils.isEmpty(minSaleUnit.Name) ? minSaleUnit.Name : "基础单位") : baseUnit; //基础单位
            minUnit.Translated = 1; //基础单位默认1
            // A missing minimum sale unit, or one with Id 0, means the base unit is the selection,
            // so a fresh snapshot is taken from entry 0.
            if (minSaleUnit == null || minSaleUnit.Id == 0) {
                minPosition = 0;
                updateMinSaleUnit(minUnit);
            }
            minUnits.add(minUnit); //基础单位

            int unitPosition = 1;
            for (AuxiliaryUnit unit : multiUnits) {
                MinUnit minUnit1 = new MinUnit();
                minUnit1.Id = unit.Id;
                minUnit1.UnitName = TextUtils.isEmpty(unit.Name) ? unit.AuxiliaryName : unit.Name;
                minUnit1.Translated = unit.Translated;
                minUnits.add(minUnit1);
                // Otherwise the stored unit is found by Id: if minSaleUnit.Id is 7 and multiUnits
                // entry 1 has Id 7, minPosition becomes 2. When no Id matches, minPosition keeps
                // its earlier value.
                if (minSaleUnit != null && minSaleUnit.Id > 0 && minSaleUnit.Id == unit.Id) {
                    minPosition = unitPosition;
                }
                unitPosition++;
            }
        }
        minUnitAdapter.notifyDataSetChanged();

        // Same construction for the default sale grid, matched against defaultSaleUnit and setting
        // defaultPosition.
        if (defaultUnits == null || defaultUnits.isEmpty()) {
            defaultUnits = new ArrayList<>();
            MinUnit minUnit = new MinUnit();
            minUnit.Id = 0; //基础单位id为0
            minUnit.UnitName = TextUtils.isEmpty(baseUnit) ? (defaultSaleUnit != null && !TextUtils.isEmpty(defaultSaleUnit.Name) ? defaultSaleUnit.Name : "基础单位") : baseUnit; //基础单位
            minUnit.Translated = 1; //基础单位默认1
            if (defaultSaleUnit == null || defaultSaleUnit.Id == 0) {
                defaultPosition = 0;
                updateDefaultSaleUnit(minUnit);
            }
            defaultUnits.add(minUnit); //基础单位

            int unitPosition = 1;
            for (AuxiliaryUnit unit : multiUnits) {
                MinUnit minUnit1 = new MinUnit();
                minUnit1.Id = unit.Id;
                minUnit1.UnitName = TextUtils.isEmpty(unit.Name) ? unit.AuxiliaryName : unit.Name;
                minUnit1.Translated = unit.Translated;
                defaultUnits.add(minUnit1);
                if (defaultSaleUnit != null && defaultSaleUnit.Id > 0 && defaultSaleUnit.Id == unit.Id) {
                    defaultPosition = unitPosition;
                }
                unitPosition++;
            }
        }
        defaultUnitAdapter.notifyDataSetChanged();
    }

    /**
     * Copies Id, name and factor into a new AuxiliaryUnit, so later edits to the MinUnit don't
     * reach minSaleUnit until this runs again.
     */
    private void updateMinSaleUnit(MinUnit minUnit) {
        minSaleUnit = new AuxiliaryUnit();
        minSaleUnit.Id = minUnit.Id;
        minSaleUnit.Name = minUnit.UnitName;
        minSaleUnit.Translated = minUnit.Translated;
    }

    /**
     * Same snapshot copy for the default sale unit.
     */
    private void updateDefaultSaleUnit(MinUnit minUnit) {
        defaultSaleUnit = new AuxiliaryUnit();
        defaultSaleUnit.Id = minUnit.Id;
        defaultSaleUnit.Name = minUnit.UnitName;
        defaultSaleUnit.Translated = minUnit.Translated;
    }

    /**
     * 更新输入的基础单位信息
     */
    private void updateBaseUnit(String s) {
        // An empty base unit shows the placeholder in both grids, and each selected snapshot is
        // rebuilt only when the base unit is the current choice.
        baseUnit = s;  //更新基础单位
        //最小销售单位集合，基础单位永远为第0个
        if (minUnits != null && !minUnits.isEmpty()) {
            minUnits.get(0).UnitName = TextUtils.isEmpty(baseUnit) ? "基础单位" : baseUnit; //更新最小销售单位集合里的基础单位
            if (minPosition == 0) {
                updateMinSaleUnit(minUnits.get(0));
            }
        }
        minUnitAdapter.notifyDataSetChanged(); //刷新

        //销售单位集合，基础单位永远为第0个
        if (defaultUnits != null && !defaultUnits.isEmpty()) {
            defaultUnits.get(0).UnitName = TextUtils.isEmpty(baseUnit) ? "基础单位" : baseUnit; //更新销售单位集合里的基础单位
            if (defaultPosition == 0) {
                updateDefaultSaleUnit(defaultUnits.get(0));
            }
        }
        defaultUnitAdapter.notifyDataSetChanged(); //刷新

        // Rebinding the rows redraws the base unit label shown beside every conversion factor.
        multiUnitAdapter.setNewData(multiUnits);  //刷新多辅助单位列表
    }

    /**
     * 更新输入的辅助单位信息
     */
    private void updateMultiUnit(String s, int editNamePosition) {
        // Stores the raw text, even when empty, into the unit at editNamePosition; confirm rejects
        // a unit whose name is still empty.
        if (multiUnits != null) {
            int unitPosition = 0;
            for (AuxiliaryUnit unit : multiUnits) {
                if (unitPosition == editNamePosition) {
                    unit.Name = s; //更新辅助单位名称
                }
                unitPosition++;
            }
        }

        // The matching grid entry sits at editNamePosition + 1; an emptied name falls back to the
        // row's numbered label so the button is never blank, and the snapshot is rebuilt if that
        // entry is selected.
        if (minUnits != null) {
            int unitPosition = 0;
            for (MinUnit unit : minUnits) {
                if (unitPosition == editNamePosition + 1) {
                    unit.UnitName = TextUtils.isEmpty(s) ? multiUnits.get(editNamePosition).AuxiliaryName : s; //更新最小销售单位集合中的辅助单位名称
                    if (unitPosition == minPosition) {
                        updateMinSaleUnit(unit);
                    }
                }
                unitPosition++;
            }
        }
        minUnitAdapter.notifyDataSetChanged(); //刷新

        if (defaultUnits != null) {
            int unitPosition = 0;
            for (MinUnit unit : defaultUnits) {
                if (unitPosition == editNamePosition + 1) {
                    unit.UnitName = TextUtils.isEmpty(s) ? multiUnits.get(editNamePosition).AuxiliaryName : s; //更新销售单位集合中的辅助单位名称
                    if (unitPosition == defaultPosition) {
                        updateDefaultSaleUnit(unit);
                    }
                }
                unitPosition++;
            }
        }
        defaultUnitAdapter.notifyDataSetChanged(); //刷新
    }

    /**
     * 更新输入的辅助单位换算关系
     */
    private void updateMultiUnitRelation(String s, int editRelationPosition) {
        // Empty text stores a factor of 0, which confirm rejects. The value goes to the auxiliary
        // unit and to the two grid entries one index higher; the grids aren't redrawn because
        // their cells show only names.
        if (multiUnits != null) {
            double value = 0;
            if (!TextUtils.isEmpty(s)) {
                value = Double.parseDouble(s); //更新辅助单位换算关系
            }
            int unitPosition = 0;
            for (AuxiliaryUnit unit : multiUnits) {
                if (unitPosition == editRelationPosition) {
                    unit.Translated = value;
                    minUnits.get(editRelationPosition + 1).Translated = value; //更新最小销售单位集合中的辅助单位换算关系
                    defaultUnits.get(editRelationPosition + 1).Translated = value; //更新销售单位集合中的辅助单位换算关系
                }
                unitPosition++;
            }
        }
    }

    /**
     * 添加辅助单位
     */
    private void addMultiUnit() {
        // At most three auxiliary units: with three rows present the add icon only shows a
        // message.
        if (multiUnits != null && multiUnits.size() >= 3) {
            //最多只能设置3个辅助单位
            if (mListener != null) {
                mListener.showMessage("最多只能设置3个辅助单位");
            }
        } else {
            AuxiliaryUnit auxiliaryUnit = new AuxiliaryUnit();
            auxiliaryUnit.AuxiliaryName = "辅助单位" + (multiUnits.size() + 1);
            multiUnits.add(auxiliaryUnit);
            refreshMultiUnit();

            // One MinUnit object is added to both grid lists, so the two entries share it; its
            // name starts as the row's numbered label until a name is typed.
            MinUnit minUnit = new MinUnit();
            minUnit.UnitName = auxiliaryUnit.AuxiliaryName;

            minUnits.add(minUnit); //添加最小销售单位
            minUnitAdapter.notifyDataSetChanged(); //刷新

            defaultUnits.add(minUnit); //添加销售单位
            defaultUnitAdapter.notifyDataSetChanged(); //刷新
        }
    }

    /**
     * 删除辅助单位
     */
    private void deleteMultiUnit(int deletePosition) {
        // deletePosition is an index into multiUnits; the grid entries removed are at
        // deletePosition + 1.
        if (multiUnits != null && deletePosition < multiUnits.size()) {
            multiUnits.remove(deletePosition);
            refreshMultiUnit();

            minUnits.remove(deletePosition + 1); //删除最小销售单位
            minUnitAdapter.notifyDataSetChanged(); //刷新
            //当前选择的最小销售单位位置是需要删除位置
            //当前选择的最小销售单位位置大于处理后最小销售单位列表长度
            //为了保证存在基础单位，这里选择基础单位
            if (minPosition > deletePosition + 1) {
                // A selection after the removed entry shifts down one to stay on the same unit:
                // with units A, B, C, minPosition 3 (C) and B deleted, minPosition becomes 2,
                // still C, and the snapshot is unchanged.
                minPosition--;
            } else if (deletePosition + 1 == minPosition || minPosition > minUnits.size() - 1) {
                // Losing the selected entry, or an index now past the end, falls back to the base
                // unit at 0.
                switchMinSaleUnit(0);
            }

            // Handled the same way; if this resets defaultPosition to 0, checkMinSaleUnit pulls
            // minPosition back to 0 as well.
            defaultUnits.remove(deletePosition + 1); //删除销售单位
            defaultUnitAdapter.notifyDataSetChanged(); //刷新
            //当前选择的默认销售单位位置是需要删除位置
            //当前选择的默认销售单位位置大于处理后默认销售单位列表长度
            //为了保证存在基础单位，这里选择基础单位
            if (defaultPosition > deletePosition + 1) {
                defaultPosition--;
            } else if (deletePosition + 1 == defaultPosition || defaultPosition > defaultUnits.size() - 1) {
                switchDefaultSaleUnit(0);
            }
        }
    }

    private void refreshMultiUnit() {
        //处理完数据刷新列表数据
        if (multiUnits != null) {
            // Renumbers labels from 1 after every add or delete, so deleting the second of three
            // rows relabels the third as 2, then rebinds the list.
            int unitPosition = 1;
            for (AuxiliaryUnit auxiliaryUnit : multiUnits) {
                auxiliaryUnit.AuxiliaryName = "辅助单位" + unitPosition; //重新设置名称 "辅助单位N"
                unitPosition++;
            }
        }
        multiUnitAdapter.setNewData(multiUnits);
    }

    /**
     * 切换选择的最小销售单位
     */
    public void switchMinSaleUnit(int position) {
        // Clicking the selected cell does nothing; otherwise the snapshot is rebuilt and
        // checkDefaultSaleUnit may raise the default choice. With minPosition 0 and
        // defaultPosition 1, clicking minimum cell 2 moves the default to 2 as well.
        if (minPosition != position) {
            minPosition = position;
            MinUnit minUnit = minUnits.get(minPosition); //获取点击的最小销售单位数据
            updateMinSaleUnit(minUnit); //更新点击选择的最小销售单位数据

            minUnitAdapter.notifyDataSetChanged(); //刷新

            //最小销售单位调整了，默认销售单位需要同步调整
            checkDefaultSaleUnit();
        }
    }

    /**
     * 切换选择的默认销售单位
     */
    public void switchDefaultSaleUnit(int position) {
        // With defaultPosition 2 and minPosition 2, clicking default cell 1 makes checkMinSaleUnit
        // lower minPosition to 1.
        if (defaultPosition != position) {
            defaultPosition = position;

            MinUnit minUnit = defaultUnits.get(defaultPosition); //获取点击的默认销售单位数据
            updateDefaultSaleUnit(minUnit); //更新点击选择的默认销售单位数据

            defaultUnitAdapter.notifyDataSetChanged(); //刷新

            //默认销售单位调整了，最小销售单位需要同步调整
            checkMinSaleUnit();
        }
    }

    /**
     * 默认销售单位调整了，最小销售单位需要同步调整
     */
    public void checkMinSaleUnit() {
        //最小销售单位位置大于默认销售单位位置
        //最小销售单位位置向前移动
        if (minPosition > defaultPosition) {
            // Using defaultPosition as an index into minUnits works because both lists hold the
            // same units in the same order.
            minPosition = defaultPosition; //设置最小销售单位位置等于默认销售位置
            MinUnit minUnit = minUnits.get(defaultPosition); //拿到默认销售位置对应的最小销售单位数据
            updateMinSaleUnit(minUnit); //更新默认销售位置对应的最小销售单位

            minUnitAdapter.notifyDataSetChanged(); //刷新
        }
    }

    /**
     * 最小销售单位调整了，默认销售单位需要同步调整
     */
    public void checkDefaultSaleUnit() {
        //默认销售单位位置小于最小销售单位位置
        //默认销售单位位置向后移动
        if (defaultPosition < minPosition) {
            // Same reasoning in the other direction: minPosition indexes defaultUnits because the
            // two lists stay aligned.
            defaultPosition = minPosition; //设置默认销售单位位置等于最小销售位置
            MinUnit minUnit = defaultUnits.get(minPosition); //拿到最小销售位置对应的销售单位数据
            updateDefaultSaleUnit(minUnit); //更新最小销售位置对应的销售单位

            defaultUnitAdapter.notifyDataSetChanged(); //刷新
        }
    }

    /**
     * Holds the single button of a grid cell and is stored as the cell's tag.
     */
    private class ViewHolder {
        public Button selectBtn;
    }

    /**
     * Without a listener confirm skips validation and produces no result.
     */
    public void setOnSettingUnitListener(OnSettingUnitListener listener) {
        mListener = listener;
    }

    public interface OnSettingUnitListener {
        /**
         * Receives the validation prompts from the confirm button and the limit message from the
         * add icon.
         */
        void showMessage(String message);

        /**
         * Called once per successful confirm, just before the dialog dismisses; the lists and
         * snapshots passed are the dialog's own objects.
         */
        void onConfirm(String baseUnit, List<AuxiliaryUnit> multiUnits, AuxiliaryUnit minSaleUnit, AuxiliaryUnit defaultSaleUnit);
    }
}
