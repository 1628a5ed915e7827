/*
 * Binds each GroupGoods spec row of a pre-sale product: it shows the spec name, stock, price and
 * tiered-price text, and sets up a CounterView for quantity with a row of auxiliary-unit buttons.
 * The host supplies price and rule text through IPreSaleGoodsAdapter, while setAuxiliaryUnits and
 * setGroupProduct supply shared unit and product data that convert reads on every bind. convert
 * calls mListener with no null check, so the listener must be set before the first bind. Counter
 * changes and unit clicks write Radix, Unit and GoodsNumber back into the item and then rebind the
 * row, so the item itself keeps the selection across rebinds and recycling.
 */
package com.example.ecrbtb.mvp.pre_sale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.FlowLinearlayout;

import java.util.Collections;
import java.util.List;

public class PreSaleGoodsAdapter extends BaseQuickAdapter<GroupGoods, BaseViewHolder> {

    private IPreSaleGoodsAdapter mListener;
    /**
     * Shared unit list; each item that has no units of its own gets a deep copy, so selecting a
     * unit on one row never marks another row.
     */
    private List<AuxiliaryUnit> units;
    /**
     * Cached from setAuxiliaryUnits; it is null when no unit is flagged as default or the list is
     * null.
     */
    private AuxiliaryUnit defaultAuxiliaryUnit;


    /**
     * May be null; convert then falls back to "件" as the unit, 0 as the minimum quantity and the
     * item's stock as the maximum.
     */
    private GroupProduct groupProduct;

    public PreSaleGoodsAdapter(Context mContext, int layoutResId, List<GroupGoods> data) {
        super(layoutResId, data);
        // mContext is inherited; initGoodsDefaultUnitView needs it to create the unit buttons and
        // convert dp sizes.
        this.mContext = mContext;


    }

    public void setGroupGoodsAdapterListener(IPreSaleGoodsAdapter mListener) {
        this.mListener = mListener;
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
        this.units = units;
        // The default is recomputed on each call, so passing null also clears it.
        defaultAuxiliaryUnit = getDefaultAuxiliaryUnit(units);
    }

    public void setGroupProduct(GroupProduct groupProduct) {
        this.groupProduct = groupProduct;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GroupGoods item) {
        //名称
        helper.setText(R.id.tv_name, item.SpecValue);
        // Hides the name when it is empty or one of the placeholder values "无", "-" or "null".
        helper.setVisible(R.id.tv_name, (!StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals("null")));
        //库存
        helper.setText(R.id.tv_stock, MoneyUtil.convertQuantityFormat(item.GroupStock) + (groupProduct != null && !StringUtils.isEmpty(groupProduct.Unit) ? groupProduct.Unit : "件"));
        //价格
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.convertMoneyFormat(mListener.getGroupGoodsPrice(item)));
        //阶梯价格
        String showRules = mListener.getGroupGoodsPriceRules(item);
        // Empty or null rule text from the listener hides the tiered-price line.
        if (!StringUtils.isEmpty(showRules)) {
            helper.setVisible(R.id.tv_rules, true);
            helper.setText(R.id.tv_rules, showRules);
        } else {
            helper.setVisible(R.id.tv_rules, false);
        }

        FlowLinearlayout unitLayout = helper.getView(R.id.layout_unit);

        //副单位转换
        if (item.AuxiliaryUnits == null || item.AuxiliaryUnits.isEmpty())
            item.AuxiliaryUnits = CommonUtils.listDeepCopy(units);

        //默认单位处理
        if (StringUtils.isEmpty(item.Unit)) {
            // Runs only while Unit is empty, so in practice only on the first bind. Example:
            // default unit Translated 12 and item Radix 1 switches the item to Radix 12 and that
            // unit's name; if Radix is already 12, or there is no default, the product's base unit
            // is used instead.
            if (defaultAuxiliaryUnit != null && item.Radix != defaultAuxiliaryUnit.Translated) {
                item.Radix = defaultAuxiliaryUnit.Translated;
                item.Unit = defaultAuxiliaryUnit.Name;
            } else {
                item.Unit = groupProduct != null ? groupProduct.Unit : "件";
            }
        }

        CounterView counterView = helper.getView(R.id.cart_num);
        double minQuantity = getMinQuantity(item);
        // The purchase cap applies only when it is positive and below stock. Example: stock 50
        // with BuyMaxQuantity 20 gives 20; with BuyMaxQuantity 0 or 80 it gives 50.
        double maxQuantity = groupProduct != null && groupProduct.BuyMaxQuantity > 0 && groupProduct.BuyMaxQuantity < item.GroupStock ? groupProduct.BuyMaxQuantity : item.GroupStock;

        // A Radix of zero or below is treated as 1 for the counter.
        double radix = item.Radix > 0 ? item.Radix : 1;

        counterView.setMinValue(0); //设置最小值
        counterView.setBatchNumber(minQuantity);//设置最小累加数量
        counterView.setMaxValue(maxQuantity); //设置最大值
        counterView.setRadixValue(radix);//设置当前规格基数
        counterView.setUnit(item.Unit); //当前包装名
        counterView.setBaseUnit(groupProduct != null ? groupProduct.Unit : "件"); //基本单位
        counterView.setAuxiliaryUnits(item.AuxiliaryUnits);

        // Counter changes are stored on the item and the row is rebound, so the next convert
        // rebuilds the counter and unit buttons from the new Radix and count.
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public String getUnitPrice(double value, double amount) {
                return null;
            }

            @Override
            public void changeCount(String unit, double value, double radix) {

                item.Radix = radix;
                item.GoodsNumber = value;
                notifyItemChanged(helper.getAdapterPosition());
            }

            @Override
            public boolean checkCanChange() {
                return true;
            }
        });
        // Marks IsSelected by matching each unit's Translated to the item's Radix, and overrides
        // the counter unit with the matching unit's name.
        initGoodsDefaultUnitView(helper.getAdapterPosition(), item, counterView, unitLayout);

        helper.setVisible(R.id.tv_unitPrice, false);

        //设置库存
        if (item.GroupStock > 0 && (minQuantity > 0 ? item.GroupStock >= minQuantity : true)) {
            counterView.setCountValue(item.GoodsNumber);
            helper.setVisible(R.id.tv_unstock, false);
            helper.setVisible(R.id.cart_num, true);
            helper.setVisible(R.id.layout_unit_box, item.AuxiliaryUnits == null || item.AuxiliaryUnits.isEmpty() ? false : true);
        } else {
            counterView.setCountValue(0);
            helper.setVisible(R.id.tv_unstock, true);
            helper.setVisible(R.id.cart_num, false);
            helper.setVisible(R.id.layout_unit_box, false);

        }
    }

    /**
     * Returns the larger of the product's BuyMinQuantity and the first price rule's MinQuantity.
     * The item's PriceRules are sorted in place by GroupPriceRule's natural order first. Example:
     * BuyMinQuantity 5 and a first rule of 10 gives 10.
     */
    private double getMinQuantity(GroupGoods groupGoods) {
        double minQuantity = groupProduct != null ? groupProduct.BuyMinQuantity : 0;
        if (groupGoods != null && groupGoods.PriceRules != null && !groupGoods.PriceRules.isEmpty()) {
            Collections.sort(groupGoods.PriceRules);
            GroupPriceRule obj = groupGoods.PriceRules.get(0);
            minQuantity = minQuantity > obj.MinQuantity ? minQuantity : obj.MinQuantity;
        }
        return minQuantity;
    }


    /**
     * Returns the first unit whose IsDefaultUnit is 1, else null.
     */
    private AuxiliaryUnit getDefaultAuxiliaryUnit(List<AuxiliaryUnit> units) {
        if (units != null) {
            for (AuxiliaryUnit unit : units) {
                if (unit.IsDefaultUnit == 1) {
                    return unit;
                }
            }

        }
        return null;
    }

    /**
     * 初始化副单位选择按钮，并标记当前选中的单位
     */
    private void initGoodsDefaultUnitView(final int position, final GroupGoods goods, final CounterView counterView, FlowLinearlayout unitLayout) {
        // A null goods leaves the layout untouched.
        if (goods != null) {
            // Clears buttons left from an earlier bind, so a recycled row does not stack
            // duplicates.
            unitLayout.removeAllViews();
            if (goods.AuxiliaryUnits != null && !goods.AuxiliaryUnits.isEmpty()) {
                for (AuxiliaryUnit dbItem : goods.AuxiliaryUnits) {
                    // Selection follows Radix, so every unit whose Translated equals the current
                    // Radix is shown as selected.
                    dbItem.IsSelected = dbItem.Translated == goods.Radix;
                    TextView tvUnit = new TextView(mContext);
                    tvUnit.setId(CommonUtils.generateViewId());
                    // The unit Id is stored as the tag and read back as an int in the click
                    // handler to find the unit.
                    tvUnit.setTag(dbItem.Id);
                    tvUnit.setText(dbItem.Name);
                    tvUnit.setTextSize(12);
                    tvUnit.setGravity(Gravity.CENTER);
                    tvUnit.setSingleLine(true);
                    tvUnit.setMaxLines(1);
                    tvUnit.setEllipsize(TextUtils.TruncateAt.END);
                    //默认单位
                    if (dbItem.IsSelected) {
                        counterView.setUnit(dbItem.Name);
                        tvUnit.setTextColor(Color.parseColor("#ff4242"));
                        tvUnit.setBackgroundResource(R.mipmap.ic_button_click_bg);
                    } else {
                        tvUnit.setTextColor(Color.parseColor("#393939"));
                        tvUnit.setBackgroundResource(R.mipmap.ic_button_bg);

                    }
                    tvUnit.setPadding(5, 5, 5, 5);
                    // Each button is fixed at 60 × 26 dp.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            CommonUtils.dip2px(mContext, 60), CommonUtils.dip2px(mContext, 26));
                    tvUnit.setLayoutParams(params);

                    tvUnit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Object tag = view.getTag();
                            if (tag != null) {
                                int viewTag = (int) tag;
                                for (AuxiliaryUnit item : goods.AuxiliaryUnits) {
                                    // Selects by Id, so exactly the clicked unit becomes selected,
                                    // and the item takes its name and conversion factor.
                                    item.IsSelected = item.Id == viewTag;
                                    if (item.IsSelected) {
                                        goods.Unit = item.Name;
                                        goods.Radix = item.Translated;
                                        // Count in the chosen unit, with its conversion factor
                                        // kept in Radix, as the counter callback stores it.
                                        goods.GoodsNumber = counterView.getCountValue();
                                    }
                                }
                                // Pushes the new unit and factor to the counter and validates the
                                // count before rebinding the row at the position captured when it
                                // was bound.
                                counterView.setUnit(goods.Unit);
                                counterView.setRadixValue(goods.Radix);
                                counterView.setAuxiliaryUnits(goods.AuxiliaryUnits);
                                counterView.validateCountValue();
                                notifyItemChanged(position);
                            }
                        }
                    });
                    unitLayout.addView(tvUnit);
                }
            }
        }
    }

    /**
     * Implemented by the host to supply each spec's price and its tiered-price description.
     */
    public interface IPreSaleGoodsAdapter {
        double getGroupGoodsPrice(GroupGoods groupGoods);

        String getGroupGoodsPriceRules(GroupGoods groupGoods);
    }
}
