/*
 * Edits a list of quantity tiers, each with a minimum, an optional maximum and a price, and keeps
 * them chained so that each tier's minimum follows the previous maximum. Three text fields per row
 * write into the PriceRule held in datas through debounced watchers, and focus loss both commits
 * pending text and restores fields the watchers refused. Entering a finite maximum drops any later
 * tiers that do not continue from it and appends an open-ended tier. Deleting a tier re-links its
 * neighbours and keeps the last tier open-ended. Every position has its own view type, so each row
 * keeps its own views.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.EditTextWatcher;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.utils.DecimalDigitsInputFilter;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

public class StepPriceAdapter extends BaseQuickAdapter<PriceRule, BaseViewHolder> {

    private IStepPriceListener mListener;
    /**
     * Holds the list passed in at construction or through setPriceRules. Every edit and structural
     * change is applied to this list.
     */
    private List<PriceRule> datas;

    private ProductConfig productConfig;

    public StepPriceAdapter(Context mContext, int layoutResId, List<PriceRule> data) {
        super(layoutResId, data);
        this.mContext = mContext;
        this.datas = data;

        productConfig = MyApplication.getInstance().getProductConfig();
    }

    public void setStepPriceListener(IStepPriceListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Replaces both datas and the adapter's data, so later edits go to the new list.
     */
    public void setPriceRules(List<PriceRule> data) {
        this.datas = data;
        this.setNewData(data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PriceRule item) {
        // Watchers from an earlier bind of these views are removed before their text is set.
        detachWatcher(helper.getView(R.id.edit_min));
        detachWatcher(helper.getView(R.id.edit_max));
        detachWatcher(helper.getView(R.id.edit_price));

        final EditText edit_min = helper.getView(R.id.edit_min);
        // The first tier's minimum cannot be edited, so the chain always starts from its stored
        // value.
        edit_min.setEnabled(helper.getAdapterPosition() != 0);
        helper.setText(R.id.edit_min, String.valueOf(new Double(item.MinQuantity).intValue()));

        final EditText edit_max = helper.getView(R.id.edit_max);

        // A maximum of 0 or Integer.MAX_VALUE means open-ended and shows as an empty field. A
        // price of 0 or less also shows empty.
        helper.setText(R.id.edit_max, item.MaxQuantity != 0 && item.MaxQuantity != Integer.MAX_VALUE ? String.valueOf(new Double(item.MaxQuantity).intValue()) : "");
        helper.setText(R.id.edit_price, item.Price > 0 ? MoneyUtil.convertMoneyFormat(item.Price) : "");

        ImageView ic_delete = helper.getView(R.id.ic_delete);
        // With only one tier the icon is GONE. With more tiers it is INVISIBLE on row 0, which
        // still keeps its space, and VISIBLE on every later row.
        ic_delete.setVisibility(datas.size() > 1 ? helper.getAdapterPosition() > 0 ? View.VISIBLE : View.INVISIBLE : View.GONE);

        // The plain tag carries the row position for the watchers and focus handlers, which read
        // it back later instead of using the position at bind time.
        edit_min.setTag(helper.getAdapterPosition());
        final EditTextWatcher.EditTextChangedListener minChanged = new EditTextWatcher.EditTextChangedListener() {
            @Override
            public void getAfterText(String text) {
                if (mListener != null) {
                    int minPosition = Integer.parseInt(edit_min.getTag().toString());
                    PriceRule priceRule = getItem(minPosition);

                    // Empty text counts as 1. Text that fails to parse, for example a value beyond
                    // the int range, also leaves num at 1.
                    int num = 1;
                    try {
                        num = !TextUtils.isEmpty(text) ? Integer.parseInt(text) : 1;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // A minimum equal to or above the tier's maximum is refused and the stored
                    // minimum is written back. For example, with a max of 10, typing 10 restores
                    // the old value. An open-ended tier (MAX_VALUE) never refuses here.
                    if (num >= priceRule.MaxQuantity) {
                        mListener.showMessage("最小数量不能大于最大数量");
                        edit_min.setText(String.valueOf(new Double(priceRule.MinQuantity).intValue()));
                        edit_min.setSelection(edit_min.getText().length());
                    } else {
                        // Only values at or above the stored minimum are kept, so a minimum can
                        // only grow here.
                        if (num >= priceRule.MinQuantity) {
                            priceRule.MinQuantity = num;
                            updateStepPrice(minPosition, priceRule);

                            if (minPosition > 0) {
                                PriceRule prevRule = datas.get(minPosition - 1);
                                // Growing a minimum can leave a gap after the previous tier, so
                                // the previous maximum is stretched to close it. For example, a
                                // previous max of 10 and a new min of 15 set the previous max to
                                // 14.
                                if (prevRule.MaxQuantity < priceRule.MinQuantity - 1) {
                                    prevRule.MaxQuantity = priceRule.MinQuantity - 1;
                                    updateStepPrice(minPosition - 1, prevRule);
                                    // The previous row is refreshed so its max field shows the
                                    // stretched value.
                                    notifyItemChanged(minPosition - 1, prevRule);
                                }
                            }
                        } else {
                            // A smaller value may be a partial entry. It is not stored, and the
                            // field shows the stored value again when focus leaves it.
                            mListener.showMessage("最小数量不满足阶梯最小数");
                        }
                    }
                }
            }
        };
        TextWatcher minWatcher = new EditTextWatcher().setEditTextChangedListener(minChanged);
        edit_min.setTag(R.id.edit_min, minWatcher);
        edit_min.addTextChangedListener(minWatcher);
        edit_min.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                PriceRule priceRule = getItem(Integer.parseInt(edit_min.getTag().toString()));
                // A deleted row loses focus as well, and then has no rule.
                if (!hasFocus && priceRule != null) {
                    // The watcher waits 500 ms, so what was typed just before leaving is taken here.
                    minChanged.getAfterText(edit_min.getText().toString());
                    // If the typed text was refused, the field falls back to the stored minimum.
                    String stored = String.valueOf(new Double(priceRule.MinQuantity).intValue());
                    if (!stored.equals(edit_min.getText().toString())) {
                        edit_min.setText(stored);
                    }
                }
            }
        });

        // When there are exactly three tiers, the last tier's maximum is locked. It stays
        // open-ended, so its focus handler never appends a fourth tier.
        if (helper.getAdapterPosition() == datas.size() - 1 && datas.size() == 3) {
            edit_max.setEnabled(false);
        } else {
            edit_max.setEnabled(true);
        }
        edit_max.setTag(helper.getAdapterPosition());
        final EditTextWatcher.EditTextChangedListener maxChanged = new EditTextWatcher.EditTextChangedListener() {
            @Override
            public void getAfterText(String text) {
                if (mListener != null) {
                    int position = Integer.parseInt(edit_max.getTag().toString());
                    PriceRule priceRule = getItem(position);

                    // Empty or unparsable text means open-ended, stored as Integer.MAX_VALUE.
                    int num = Integer.MAX_VALUE;
                    try {
                        num = !TextUtils.isEmpty(text) ? Integer.parseInt(text) : Integer.MAX_VALUE;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // A max below the min may be a partial entry and is not stored.
                    if (num < priceRule.MinQuantity) {
                        mListener.showMessage("最大数量不能小于最小数量");
                    } else {
                        priceRule.MaxQuantity = num;
                        updateStepPrice(position, priceRule);
                    }
                }
            }
        };
        TextWatcher maxWatcher = new EditTextWatcher().setEditTextChangedListener(maxChanged);
        edit_max.setTag(R.id.edit_max, maxWatcher);
        edit_max.addTextChangedListener(maxWatcher);

        // once a valid max is entered, drop later steps and append a new open-ended step
        edit_max.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int position = Integer.parseInt(edit_max.getTag().toString());
                PriceRule priceRule = getItem(position);
                // A deleted row loses focus as well, and then has no rule.
                if (mListener != null && !hasFocus && priceRule != null) {
                    // The watcher waits 500 ms, so what was typed just before leaving is taken here.
                    maxChanged.getAfterText(edit_max.getText().toString());
                    // The field is reset to match what was stored, using the same
                    // empty-for-open-ended rule as the bind.
                    String shown = priceRule.MaxQuantity != 0 && priceRule.MaxQuantity != Integer.MAX_VALUE ? String.valueOf(new Double(priceRule.MaxQuantity).intValue()) : "";
                    if (!shown.equals(edit_max.getText().toString())) {
                        edit_max.setText(shown);
                    }
                    // Only a finite maximum at or above the minimum changes the tier structure.
                    // Clearing the field keeps the tier open-ended and leaves later tiers as they
                    // are.
                    if (priceRule.MaxQuantity > 0 && priceRule.MaxQuantity < Integer.MAX_VALUE && priceRule.MaxQuantity>=priceRule.MinQuantity) {
                        if(position < (datas.size() - 1)){
                            // Later rows already continue from this max, so nothing changed.
                            if (getItem(position + 1).MinQuantity == priceRule.MaxQuantity + 1) {
                                return;
                            }
                            removeToLast(position);
                        }
                        // On the last tier this simply appends. For example, setting 11-∞ to 11-30
                        // adds 31-∞.
                        addStepPrice(position);
                    }
                }
            }
        });

        final EditText edit_price = helper.getView(R.id.edit_price);
        edit_price.setTag(helper.getAdapterPosition());
        TextWatcher priceWatcher = new EditTextWatcher().setEditTextChangedListener(new EditTextWatcher.EditTextChangedListener() {
            @Override
            public void getAfterText(String text) {
                if (mListener != null) {
                    int position = Integer.parseInt(edit_price.getTag().toString());
                    PriceRule priceRule = getItem(position);
                    try {
                        // An empty field stores a price of 0, and text that fails to parse also
                        // stores 0.
                        double price = !TextUtils.isEmpty(text) ? Double.parseDouble(text) : 0;
                        priceRule.Price = price;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        priceRule.Price = 0;
                    }
                    updateStepPrice(position, priceRule);
                }
            }
        });
        edit_price.setTag(R.id.edit_price, priceWatcher);
        edit_price.addTextChangedListener(priceWatcher);
        // The number of decimal places comes from the product config when PriceDigits is positive,
        // and is 2 otherwise.
        edit_price.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig != null && productConfig.PriceDigits > 0 ? productConfig.PriceDigits : 2)});

        helper.setOnClickListener(R.id.ic_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at tap time, so it matches the row after earlier
                    // deletions.
                    deleteStepPrice(helper.getAdapterPosition());
                }
            }
        });
    }

    private void detachWatcher(EditText editText) {
        Object watcher = editText.getTag(editText.getId());
        if (watcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) watcher);
        }
    }

    /**
     * Removes every tier after position, working from the end so the indices still to be removed
     * stay valid.
     */
    private void removeToLast(int position){
        if(position < datas.size()){
            for(int i = datas.size()-1;i>position;i--){
                datas.remove(i);
            }
        }
    }

    /**
     * Adds the new tier at the end of the list with min set to this tier's max plus 1 and an open
     * maximum. After removeToLast it directly follows position. setNewData then rebinds every row
     * so positions, tags and delete icons are refreshed.
     */
    private void addStepPrice(int position) {
        if (position < datas.size()) {
            PriceRule priceRule = getItem(position);
            PriceRule newPriceRule = new PriceRule();
            newPriceRule.MinQuantity = priceRule.MaxQuantity + 1;
            newPriceRule.MaxQuantity = Integer.MAX_VALUE;

            datas.add(newPriceRule);
            this.setNewData(datas);
        }
    }

    private void updateStepPrice(int position, PriceRule priceRule) {
        if (position < datas.size()) {
            datas.set(position, priceRule);
        }
    }

    /**
     * Example: deleting the middle of 1-10, 11-20 and 21-∞ leaves 1-10 and 21-∞. The next step
     * sets the second tier's min to 11.
     */
    private void deleteStepPrice(int position) {
        if (position < datas.size()) {
            datas.remove(position);
        }
        if (position > 0 && position < datas.size()) {
            PriceRule priceRule = getItem(position - 1);
            PriceRule nextPriceRule = getItem(position);
            nextPriceRule.MinQuantity = priceRule.MaxQuantity + 1;

            updateStepPrice(position, nextPriceRule);
        }
        // Whatever tier ends up last is made open-ended. For example, deleting 11-∞ from 1-10 and
        // 11-∞ leaves 1-∞.
        if (datas.size() > 0) {
            PriceRule lastRule = getItem(datas.size() - 1);
            if (lastRule.MaxQuantity < Integer.MAX_VALUE) {
                lastRule.MaxQuantity = Integer.MAX_VALUE;
                updateStepPrice(datas.size() - 1, lastRule);
            }
        }

        this.setNewData(datas);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
