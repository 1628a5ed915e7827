/*
 * Shows a read-only bottom sheet with a product's base unit, its auxiliary units and how each
 * converts to the base unit, plus two grids that highlight the minimum sale unit and the default
 * sale unit. The constructor only stores the inputs. onCreateView inflates the layout and creates
 * the three adapters. setUiBeforShow then fills them through initMultiUnit, which needs those
 * adapters to exist already. The grids' getView methods read the shared lists minUnits and
 * defaultUnits and the indexes minPosition and defaultPosition. Both buttons only dismiss the
 * dialog.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.supplier.goods.bean.MinUnit;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class ShowUnitDialog extends BottomBaseDialog<ShowUnitDialog> {

    private ImageButton mBtnClose;
    private TextView mTvSettingConfirm;
    private TextView mTvBaseUnit;
    private LinearLayout mLayoutMultiUnit;
    private RecyclerView mRvMultiUnit;
    private NonScrollGridView mGridMinUnit;
    private NonScrollGridView mGridDefaultUnit;

    /**
     * Created in onCreateView and filled later by initMultiUnit, so they are null until the view
     * exists.
     */
    private BaseQuickAdapter multiUnitAdapter;
    private BaseAdapter minUnitAdapter, defaultUnitAdapter;

    private String baseUnit = "";

    private List<AuxiliaryUnit> multiUnits;
    private List<MinUnit> minUnits;
    private List<MinUnit> defaultUnits;

    /**
     * Index of the highlighted entry in minUnits and defaultUnits. Index 0 is always the base unit
     * entry, and auxiliary units follow from index 1.
     */
    private int minPosition = 0 ,defaultPosition = 0;

    private AuxiliaryUnit minSaleUnit;  //最小销售单位
    private AuxiliaryUnit defaultSaleUnit;  //默认销售单位



    /**
     * @param baseUnit 基础单位
     * @param multiUnits 多元单位
     * @param minSaleUnit 最小销售单位
     */
    public ShowUnitDialog(Context context, View animateView, String baseUnit, List<AuxiliaryUnit> multiUnits,
                          AuxiliaryUnit minSaleUnit,AuxiliaryUnit defaultSaleUnit) {
        super(context, animateView);
        this.baseUnit = baseUnit;
        this.multiUnits = multiUnits;
        this.minSaleUnit = minSaleUnit;
        this.defaultSaleUnit = defaultSaleUnit;

        init();
    }

    private void init() {
        // Makes the bottom dialog span the full screen width.
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_show_unit, null);

        mBtnClose = view.findViewById(R.id.btn_close);
        mTvSettingConfirm = view.findViewById(R.id.tv_confirm);
        mTvBaseUnit = view.findViewById(R.id.tv_base_unit);
        mLayoutMultiUnit = view.findViewById(R.id.layout_multi_unit);
        mRvMultiUnit = view.findViewById(R.id.rv_multi_unit);
        mGridMinUnit = view.findViewById(R.id.grid_min_unit);
        mGridDefaultUnit = view.findViewById(R.id.grid_default_unit);

        mRvMultiUnit.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mRvMultiUnit.addItemDecoration(new RecycleViewDivider(mContext, 0,
                8, mContext.getResources().getColor(R.color.white)));
        // A null multiUnits is replaced by an empty list, and the field itself is assigned too, so
        // the adapter never gets null data and setUiBeforShow later sees an empty list and hides
        // the section.
        mRvMultiUnit.setAdapter(multiUnitAdapter = new BaseQuickAdapter<AuxiliaryUnit, BaseViewHolder>(R.layout.item_multi_unit, multiUnits == null ? multiUnits = new ArrayList<>() : multiUnits) {
            @Override
            protected void convert(BaseViewHolder helper, AuxiliaryUnit item) {
                helper.setText(R.id.tv_multi_name, item.AuxiliaryName);
                helper.setText(R.id.edit_name, item.Name);
                // A conversion value of zero or less is shown as an empty field rather than as
                // "0".
                helper.setText(R.id.edit_relation, item.Translated > 0 ? MoneyUtil.convertQuantityFormat(item.Translated) : "");
                helper.setText(R.id.tv_base_unit, baseUnit);

                // The item layout is used read-only here: the add icon is hidden and both text
                // fields are disabled.
                helper.setVisible(R.id.ic_add, false);
                ((EditText)helper.getView(R.id.edit_name)).setEnabled(false);
                ((EditText)helper.getView(R.id.edit_relation)).setEnabled(false);
            }
        });

        mGridMinUnit.setAdapter(minUnitAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The null checks allow the grid to lay out before initMultiUnit has built the
                // list; it then reports zero items.
                return minUnits != null ? minUnits.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return minUnits != null ? minUnits.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                ViewHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_select_paymodel, parent, false);
                    holder = new ViewHolder();
                    holder.selectBtn = (Button) view.findViewById(R.id.btn_paymodel);

                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                // Reads the list without a null check; this only runs after getCount returned a
                // positive size, so the list exists.
                final MinUnit selectModel = minUnits.get(position);
                holder.selectBtn.setText(selectModel.UnitName);
                // The selected entry gets red text and the clicked background. Every other entry
                // gets dark text and the plain background, which also resets recycled views.
                if (position == minPosition) {
                    holder.selectBtn.setTextColor(Color.parseColor("#ff4242"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    holder.selectBtn.setTextColor(Color.parseColor("#393939"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }

                return view;
            }

        });

        mGridDefaultUnit.setAdapter(defaultUnitAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return defaultUnits != null ? defaultUnits.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return defaultUnits != null ? defaultUnits.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                ViewHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_select_paymodel, parent, false);
                    holder = new ViewHolder();
                    holder.selectBtn = (Button) view.findViewById(R.id.btn_paymodel);

                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                final MinUnit selectModel = defaultUnits.get(position);
                holder.selectBtn.setText(selectModel.UnitName);
                if (position == defaultPosition) {
                    holder.selectBtn.setTextColor(Color.parseColor("#ff4242"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    holder.selectBtn.setTextColor(Color.parseColor("#393939"));
                    holder.selectBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }

                return view;
            }
        });

        // Nothing is passed back on confirm. The grids have no item click handling, so minPosition
        // and defaultPosition keep the values that initMultiUnit set.
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void setUiBeforShow() {
        // The auxiliary unit section, including both grids' data, is only built when at least one
        // auxiliary unit was passed in.
        if (multiUnits != null && !multiUnits.isEmpty()) {
            initMultiUnit();
            mLayoutMultiUnit.setVisibility(View.VISIBLE);
        } else {
            mLayoutMultiUnit.setVisibility(View.GONE);
        }
        mTvBaseUnit.setText(baseUnit);
    }

    /**
     * Builds the grid data from the base unit plus every auxiliary unit, in list order, and finds
     * which entries match the given sale units by Id.
     */
    private void initMultiUnit() {
        if (multiUnits == null || multiUnits.isEmpty()) {
            multiUnits = new ArrayList<>();
            AuxiliaryUnit model = new AuxiliaryUnit();
            model.AuxiliaryName = "辅助单位1";
            multiUnits.add(model);
        } else {
            // Overwrites each AuxiliaryName on the caller's objects with a 1-based label, so three
            // units become 辅助单位1, 辅助单位2 and 辅助单位3.
            int count = 1;
            for (AuxiliaryUnit data : multiUnits) {
                data.AuxiliaryName = "辅助单位" + count++;
            }
        }
        multiUnitAdapter.setNewData(multiUnits);

        // The list is only built when it is empty. If it was already filled, it is kept as is and
        // only redrawn.
        if (minUnits == null || minUnits.isEmpty()) {
            minUnits = new ArrayList<>();

            MinUnit model = new MinUnit();
            model.Id = 0;
            // The base entry's name is baseUnit when that is not empty. Otherwise it is
            // minSaleUnit.Name, and otherwise "基础单位". For example, an empty baseUnit with
            // minSaleUnit.Name "箱" gives "箱".
            model.UnitName = TextUtils.isEmpty(baseUnit)
                    ? (minSaleUnit != null && !TextUtils.isEmpty(minSaleUnit.Name) ? minSaleUnit.Name : "基础单位") : baseUnit;
            model.Translated = 1;
            // When no minimum sale unit was given, or its Id is 0, the base entry is selected and
            // minSaleUnit is replaced by a copy of that entry.
            if(null== minSaleUnit || minSaleUnit.Id == 0) {
                minPosition = 0;
                updateMinSaleUnit(model);
            }
            minUnits.add(model);

            // count starts at 1 because index 0 holds the base entry. If minSaleUnit.Id is 7 and
            // the second auxiliary unit has Id 7, minPosition becomes 2. If no Id matches,
            // minPosition keeps its earlier value, which starts at 0.
            int count = 1;
            for(AuxiliaryUnit data :multiUnits) {
                model = new MinUnit();
                model.Id = data.Id;
                // An auxiliary unit with no name falls back to its generated label, such as 辅助单位2.
                model.UnitName = TextUtils.isEmpty(data.Name) ? data.AuxiliaryName : data.Name;
                model.Translated = data.Translated;
                minUnits.add(model);

                if (minSaleUnit != null && minSaleUnit.Id > 0) {
                    if (minSaleUnit.Id == data.Id) {
                        minPosition = count;
                    }
                }
                ++count;
            }
        }
        minUnitAdapter.notifyDataSetChanged();

        // Same construction as the minimum unit list, but driven by defaultSaleUnit and
        // defaultPosition.
        if (defaultUnits == null || defaultUnits.isEmpty()) {
            defaultUnits = new ArrayList<>();

            MinUnit model = new MinUnit();
            model.Id = 0;
            model.UnitName = TextUtils.isEmpty(baseUnit)
                    ? (defaultSaleUnit != null && !TextUtils.isEmpty(defaultSaleUnit.Name) ? defaultSaleUnit.Name : "基础单位") : baseUnit;
            model.Translated = 1;
            if(null== defaultSaleUnit || defaultSaleUnit.Id == 0) {
                defaultPosition = 0;
                updateDefaultSaleUnit(model);
            }
            defaultUnits.add(model);

            int count = 1;
            for(AuxiliaryUnit data : multiUnits) {
                model = new MinUnit();
                model.Id = data.Id;
                model.UnitName = TextUtils.isEmpty(data.Name) ? data.AuxiliaryName : data.Name;
                model.Translated = data.Translated;
                defaultUnits.add(model);

                // Only a positive Id can select an auxiliary entry. Duplicate Ids select the last
                // match because later iterations overwrite defaultPosition.
                if (defaultSaleUnit != null && defaultSaleUnit.Id > 0) {
                    if (defaultSaleUnit.Id == data.Id) {
                        defaultPosition = count;
                    }
                }
                ++count;
            }
        }
        defaultUnitAdapter.notifyDataSetChanged();

    }


    /**
     * Caches the button for each grid cell, so recycled views skip findViewById.
     */
    private class ViewHolder {

        public Button selectBtn;
    }

    /**
     * Assigns a new AuxiliaryUnit instead of changing the object passed to the constructor. It
     * copies the Id, display name and conversion value from the chosen grid entry.
     */
    private void updateMinSaleUnit(MinUnit model) {
        this.minSaleUnit = new AuxiliaryUnit();
        minSaleUnit.Id = model.Id;
        minSaleUnit.Name = model.UnitName;
        minSaleUnit.Translated = model.Translated;
    }

    /**
     * Same copy as updateMinSaleUnit, applied to defaultSaleUnit. The base entry yields Id 0 and
     * Translated 1.
     */
    private void updateDefaultSaleUnit(MinUnit model) {
        this.defaultSaleUnit = new AuxiliaryUnit();
        defaultSaleUnit.Id = model.Id;
        defaultSaleUnit.Name = model.UnitName;
        defaultSaleUnit.Translated = model.Translated;
    }
}
