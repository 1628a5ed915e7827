/*
 * Lets the user tick spec values, grouped by spec. On confirm it turns the ticks into every
 * combination that takes one value from each group with at least one tick. Each ChooseSpec row
 * shows its values in a grid of buttons, and tapping a button flips IsChecked on the SpecValue
 * object itself and rebinds the row. mSpecValues carries the values chosen last time:
 * initChooseSpecs pre-ticks from it on each showing and getSelectedSpecValues refills it at
 * confirm, so ticks changed and then cancelled are reset the next time the dialog opens. When no
 * spec groups are set, the dialog asks the listener for them through onRequestChooseSpecs.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:商品的规格值组合选择
 */

public class SelectSpecValueDialog extends BottomBaseDialog<SelectSpecValueDialog> {
    private ImageButton mBtnClose;
    private TextView mTvSettingCancel;
    private TextView mTvSettingConfirm;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    /**
     * Spec groups shown as rows; their SpecValue objects hold the live tick state.
     */
    private List<ChooseSpec> mChooseSpecs;
    private OnSelectedListener mListener;
    /**
     * Values chosen before, matched by Id and SpecId when ticks are restored; null until
     * setChooseSpecValues or a confirm sets it.
     */
    private List<SpecValue> mSpecValues;

    public SelectSpecValueDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        widthScale(1f);
    }

    public interface OnSelectedListener {
        void onRequestChooseSpecs();

        void onConfirmChooseSpecs(List<ChooseSpec> specs, List<List<SpecValue>> specValues);

        /**
         * Lets the caller veto a tap: when it returns false the value keeps its state, both when
         * ticking and when unticking.
         */
        boolean isCanChecked(SpecValue specValue);
    }

    /**
     * 设置已经选择的规格值
     *
     * @param specValues
     */
    public void setChooseSpecValues(List<SpecValue> specValues) {
        // The values go into a new list, so the clear done at confirm empties only the dialog's
        // own list and not the caller's.
        mSpecValues = new ArrayList<>();
        if (specValues != null) {
            mSpecValues.addAll(specValues);
        }
    }

    //设置可选的规格列表
    public void setChooseSpecList(List<ChooseSpec> chooseSpecs) {
        // Only the reference is stored; the adapter sees the new groups once initChooseSpecs calls
        // setNewData, or at onCreateView if the list is set before it.
        mChooseSpecs = chooseSpecs;

    }

    @Override
    public View onCreateView() {
        View dialogView = View.inflate(mContext, R.layout.dialog_select_specvalue, null);
        mBtnClose = (ImageButton) dialogView.findViewById(R.id.btn_close);
        mTvSettingCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        mTvSettingConfirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        mRecyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 8,
                mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(dialogView.getContext()));
        // A group list set before the view exists is used directly; otherwise an empty list is
        // created and shared with the adapter.
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<ChooseSpec, BaseViewHolder>(R.layout.item_choose_spec, mChooseSpecs == null ? (mChooseSpecs = new ArrayList<>()) : mChooseSpecs) {
            @Override
            protected void convert(BaseViewHolder helper, final ChooseSpec item) {
                helper.setText(R.id.tv_show_type, item.Name);
                NonScrollGridView gridView = (NonScrollGridView) helper.getView(R.id.grid_spec_values);
                gridView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return item.SpecValues != null ? item.SpecValues.size() : 0;
                    }

                    @Override
                    public Object getItem(int position) {
                        return item.SpecValues != null ? item.SpecValues.get(position) : null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        final  SpecValue specValue = item.SpecValues.get(position);
                        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent, false);
                        Button btn_paymodel = (Button) itemView.findViewById(R.id.btn_paymodel);
                        btn_paymodel.setText(specValue.Value);
                        // Ticked and unticked values differ only in text color and background
                        // image.
                        if (specValue.IsChecked) {
                            btn_paymodel.setTextColor(Color.parseColor("#ff4242"));
                            btn_paymodel.setBackgroundResource(R.mipmap.ic_button_click_bg);
                        } else {
                            btn_paymodel.setTextColor(Color.parseColor("#393939"));
                            btn_paymodel.setBackgroundResource(R.mipmap.ic_button_bg);
                        }
                        btn_paymodel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // getAdapterPosition is read at click time, so the row index stays
                                // correct if rows have moved since binding.
                                switchMinUnit(item, specValue, helper.getAdapterPosition());
                            }
                        });
                        return itemView;
                    }

                    /**
                     * 改变规格值的状态
                     *
                     * @param specId
                     * @param specValue
                     * @param position
                     */
                    private void switchMinUnit(ChooseSpec specId, SpecValue specValue, int position) {
                        // Every value in the group with the tapped value's Id is set to the
                        // opposite of the tapped value's state, so duplicates of one Id end up
                        // alike. The listener's isCanChecked is asked for each such value; with no
                        // listener every tap is allowed.
                        if (specId != null && specValue != null) {
                            for (SpecValue value : specId.SpecValues) {
                                if ((mListener != null ? mListener.isCanChecked(specValue) : true) && value.Id == specValue.Id) {
                                    value.IsChecked = !specValue.IsChecked;
                                }
                            }
                        }
                        //list选择状態改变提示
                        notifyItemChanged(position);
                    }

                });
            }
        });
        //取消按钮
        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //确认按钮
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported without a listener, but the dialog still closes.
                if (mListener != null) {
                    List<ChooseSpec> chooseSpecList = new ArrayList<>();
                    // getSelectedSpecValues fills chooseSpecList with the groups that have ticks
                    // and returns the combinations, both in group order.
                    List<List<SpecValue>> selectedSpecValues = getSelectedSpecValues(chooseSpecList);
                    mListener.onConfirmChooseSpecs(chooseSpecList, selectedSpecValues);
                }
                dismiss();
            }
        });
        //关闭按钮
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialogView;
    }

    @Override
    public void setUiBeforShow() {
        // With groups already present, the ticks are reset from mSpecValues; with none, the
        // listener is asked to provide them.
        if (mChooseSpecs == null || mChooseSpecs.isEmpty()) {
            if (mListener != null)
                mListener.onRequestChooseSpecs();
        } else {
            initChooseSpecs();
        }
    }

    /**
     * Returns false when a value with the same Id and SpecId is in the list, and true otherwise,
     * including for a null list; initChooseSpecs negates it to mean "was chosen before".
     */
    public boolean isCanChecked(List<SpecValue> specValues, SpecValue specValue) {
        if (specValues != null) {
            for (SpecValue value : specValues) {
                if (value.Id == specValue.Id && value.SpecId == specValue.SpecId) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Calls setNewData on the adapter created in onCreateView, so it has to run after
     * onCreateView.
     */
    public void initChooseSpecs() {
        if (mChooseSpecs != null) {
            for (ChooseSpec specGroup : mChooseSpecs) {
                if (specGroup.SpecValues != null) {
                    for (SpecValue value : specGroup.SpecValues) {
                        // Defaults are filled in before matching, and a SpecId of 0 takes the
                        // group's Id, so a value stored without a SpecId can still match on it.
                        if (value.SpecId == 0) {
                            value.SpecId = specGroup.Id;
                        }
                        if (TextUtils.isEmpty(value.Name)) {
                            value.Name = specGroup.Name;
                        }
                        if (value.ImagePath == null) {
                            value.ImagePath = "";
                        }
                        // A value starts ticked only if it appears in mSpecValues; if
                        // setChooseSpecValues was never called, every value starts unticked.
                        value.IsChecked =  !isCanChecked(mSpecValues, value);
                    }
                }
            }
            mAdapter.setNewData(mChooseSpecs);
        }
    }

    /**
     * 将所有选中的规格值放入规格组合
     *
     * @return
     */
    private List<List<SpecValue>> getSelectedSpecValues(List<ChooseSpec> chooseSpecs) {
        List<List<SpecValue>> retList = new ArrayList<>();
        chooseSpecs = chooseSpecs != null ? chooseSpecs : new ArrayList<ChooseSpec>();
        // The previous choice is discarded and replaced by the values ticked now, so the next
        // showing starts from this confirm.
        if (mSpecValues == null) {
            mSpecValues = new ArrayList<>();
        } else {
            mSpecValues.clear();
        }

        if (mChooseSpecs != null) {
            int groupIndex = 0;  //规格组序号
            for (ChooseSpec specGroup : mChooseSpecs) {
                if (specGroup.SpecValues != null) {
                    List<SpecValue> selectedValues = new ArrayList<>();
                    for (SpecValue specValue : specGroup.SpecValues) {
                        if (specValue.IsChecked) {
                            selectedValues.add(specValue);
                        }
                    }
                    // A group with no ticks is skipped, so it neither appears in chooseSpecs nor
                    // empties the product.
                    if (!selectedValues.isEmpty()) {
                        mSpecValues.addAll(selectedValues);
                        chooseSpecs.add(specGroup);
                        // The first ticked group wraps each value in its own one-item list, and
                        // each later group multiplies in. For Color {Red, Blue} and Size {S, M, L}
                        // the result is [[Red, S], [Red, M], [Red, L], [Blue, S], [Blue, M],
                        // [Blue, L]]. With no ticks at all the result is empty.
                        if (groupIndex == 0) {
                            retList = factorial(selectedValues, null);
                        } else {
                            retList = factorial(retList, selectedValues);
                        }
                        groupIndex++;
                    }
                }
            }
        }
        return retList;
    }

    /**
     * 笛卡尔积组合
     *
     * @param firstList
     * @param secondList
     * @return
     */
    private List factorial(List firstList, List secondList) {
        List list = new ArrayList();
        if (firstList != null && !firstList.isEmpty()) {
            for (Object listRow : firstList) {
                List row = listRow instanceof List ? (List) listRow : new ArrayList();
                if (!(listRow instanceof List)) {
                    row.add(listRow);
                }

                if (secondList != null && !secondList.isEmpty()) {
                    for (Object second : secondList) {
                        List cellList = new ArrayList();
                        cellList.addAll(row);
                        cellList.add(second);
                        list.add(cellList);
                    }
                } else {
                    list.add(row);
                }
            }
        }

        return list;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

}
