/*
 * Binds each spec row of a group-buy product to its name, stock label, quantity counter and a row
 * of selectable unit boxes. setGroupProduct and setAuxiliaryUnits should run before rows are
 * bound, because convert reads both to fill in each row's unit, radix and counter limits. Counter
 * changes and unit-box clicks write the chosen unit, radix and count back into the GroupGoods item
 * and then rebind the row. The item, not the view, therefore holds the selection between binds.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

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
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.FlowLinearlayout;

import java.util.List;

/**
 * 类名称：GroupGoodsAdapter 拼团商品列表适配器
 * 
 */
public class GroupGoodsAdapter extends BaseQuickAdapter<GroupGoods, BaseViewHolder> {

	/**
	 * Shared unit list; a row with no units of its own is given a list built from this one by
	 * CommonUtils.listDeepCopy.
	 */
	private List<AuxiliaryUnit> units;
	/**
	 * First unit in units with IsDefaultUnit == 1, or null if there is none; setAuxiliaryUnits
	 * recomputes it.
	 */
	private AuxiliaryUnit defaultAuxiliaryUnit;

	private GroupProduct groupProduct;

	public GroupGoodsAdapter(Context mContext, int layoutResId, List<GroupGoods> data) {
		super(layoutResId, data);
		this.mContext = mContext;
	}

	public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
		this.units = units;
		this.defaultAuxiliaryUnit = getDefaultAuxiliaryUnit(units);
	}

	public void setGroupProduct(GroupProduct groupProduct) {
		this.groupProduct = groupProduct;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final GroupGoods item) {
 		helper.setText(R.id.tv_name, item.SpecValue);
		// The spec name is hidden when it is empty or is one of the placeholder values "无", "-" or
		// "null".
		helper.setVisible(R.id.tv_name, !StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals("null"));
		helper.setText(R.id.tv_stock, MoneyUtil.convertQuantityFormat(item.GroupStock) + (groupProduct != null && !StringUtils.isEmpty(groupProduct.Unit) ? groupProduct.Unit : "件"));

		helper.setVisible(R.id.tv_price, false);
		helper.setVisible(R.id.tv_rules, false);

		final FlowLinearlayout unitLayout = helper.getView(R.id.layout_unit);
		if (item.AuxiliaryUnits == null || item.AuxiliaryUnits.isEmpty()) {
			// This runs only while the row has no unit list, so a row keeps the list it was given,
			// and the IsSelected flags written into it, across rebinds.
			item.AuxiliaryUnits = CommonUtils.listDeepCopy(units);
		}

		// A unit is picked only once; after that the stored Unit wins. Example: Radix 0 and a
		// default unit "箱" with Translated 12 gives Radix 12 and Unit "箱". If Radix already equals
		// 12, the else branch sets the product's unit or "件".
		if (StringUtils.isEmpty(item.Unit) ) {
			if (defaultAuxiliaryUnit != null
					&& item.Radix != defaultAuxiliaryUnit.Translated) {
				item.Radix = defaultAuxiliaryUnit.Translated;
				item.Unit = defaultAuxiliaryUnit.Name;
			} else {
				item.Unit = groupProduct != null ? groupProduct.Unit : "件";
			}
		}

		final CounterView counterView = helper.getView(R.id.cart_num);
		// The purchase minimum applies only when it is positive; otherwise it is 0.
		double minValue = (groupProduct != null && groupProduct.BuyMinQuantity > 0) ? groupProduct.BuyMinQuantity : 0;
		// The maximum is BuyMaxQuantity only when it is positive and below stock; otherwise it is
		// stock cut to an int. Example: BuyMaxQuantity 0 and GroupStock 7.5 gives 7.
		double maxValue = (groupProduct != null && groupProduct.BuyMaxQuantity > 0
				&& groupProduct.BuyMaxQuantity < item.GroupStock) ? groupProduct.BuyMaxQuantity : (int) item.GroupStock;
		// A radix of 0 or less is treated as 1.
		double radixValue = item.Radix > 0 ? item.Radix : 1;
		// The counter floor stays 0 so the count can be cleared, and the purchase minimum is
		// passed as the batch number instead.
		counterView.setMinValue(0);
		counterView.setBatchNumber(minValue);
		counterView.setMaxValue(maxValue);
		counterView.setRadixValue(radixValue);
		counterView.setUnit(item.Unit);
		counterView.setBaseUnit(groupProduct != null ? groupProduct.Unit : "件");
		counterView.setAuxiliaryUnits(item.AuxiliaryUnits);
		// The callback stores the new radix and count on the item and rebinds this row, so the
		// next convert shows the stored values.
		counterView.setCallback(new IChangeCoutCallback() {
			@Override
			public void changeCount(String currentUnit, double countNumber, double radix) {
				item.Radix = radix;
				item.GoodsNumber = countNumber;
				notifyItemChanged(helper.getAdapterPosition());
			}

			@Override
			public boolean checkCanChange() {
				return true;
			}

			@Override
			public String getUnitPrice(double countNumber, double radix) {
				return null;
			}
		});

		// Unit boxes are built before the count is set, so the counter already has the selected
		// unit's name.
		initGoodsDefaultUnitView(helper.getAdapterPosition(), item, counterView, unitLayout);
		helper.setVisible(R.id.tv_unitPrice, false);		//不显示单价
		// The counter is hidden and the count forced to 0 when stock is 0 or less, or below a
		// positive minimum. Example: minimum 10 and stock 6 shows only the out-of-stock label.
		if (item.GroupStock <= 0 || (minValue > 0 && item.GroupStock < minValue)) {
			counterView.setCountValue(0);
			helper.setVisible(R.id.tv_unstock, true);
			helper.setVisible(R.id.cart_num, false);
			helper.setVisible(R.id.layout_unit_box, false);
		} else {
			counterView.setCountValue(item.GoodsNumber);
			helper.setVisible(R.id.tv_unstock, false);
			helper.setVisible(R.id.cart_num, true);
			// The unit box is shown only when the row has units to choose from.
			helper.setVisible(R.id.layout_unit_box,
					item.AuxiliaryUnits != null && !item.AuxiliaryUnits.isEmpty());
		}
	}

	/**
	 * 获取是否存在默认辅助单位
	 */
	private AuxiliaryUnit getDefaultAuxiliaryUnit(List<AuxiliaryUnit> list) {
		// A null list, or one with no default flag, returns null; the first flagged unit wins.
		if (list != null) {
			for (AuxiliaryUnit auxiliaryUnit : list) {
				//默认单位
				if (auxiliaryUnit.IsDefaultUnit == 1) {
					return auxiliaryUnit;
				}
			}
		}

		return null;
	}

	/**
	 * 初始化商品单位盒子
	 */
	private void initGoodsDefaultUnitView(final int position, final GroupGoods goods, final CounterView counterView,
										  final FlowLinearlayout linearLayout) {
		if (goods != null) {
			// Rebinding a recycled row would stack boxes from earlier binds without this clear.
			linearLayout.removeAllViews();
			if (goods.AuxiliaryUnits != null && !goods.AuxiliaryUnits.isEmpty()) {
				for (final AuxiliaryUnit au : goods.AuxiliaryUnits) {
					// Selection is matched by conversion factor, so every unit whose Translated
					// equals Radix is marked, and the counter gets the last such name.
					au.IsSelected = (au.Translated == goods.Radix);	//默认选中单位
					TextView unitBox = new TextView(mContext);
					unitBox.setId(CommonUtils.generateViewId());
					// The unit Id stored here is read back and unboxed to int in the click
					// handler.
					unitBox.setTag(au.Id);
					unitBox.setText(au.Name);
					unitBox.setTextSize(12);
					unitBox.setGravity(Gravity.CENTER);
					unitBox.setSingleLine(true);
					unitBox.setMaxLines(1);
					unitBox.setEllipsize(TextUtils.TruncateAt.END);

					if (au.IsSelected) {
						counterView.setUnit(au.Name);
						unitBox.setTextColor(Color.parseColor("#ff4242"));
						unitBox.setBackgroundResource(R.mipmap.ic_button_click_bg);
					} else {
						unitBox.setTextColor(Color.parseColor("#393939"));
						unitBox.setBackgroundResource(R.mipmap.ic_button_bg);
					}

					unitBox.setPadding(5, 5, 5, 5);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							CommonUtils.dip2px(mContext, 60), CommonUtils.dip2px(mContext, 26));
					unitBox.setLayoutParams(params);
					unitBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Object mark = v.getTag();
							if (mark != null) {
								int id = (int) mark;
								//当前点击的单位
								for (AuxiliaryUnit au : goods.AuxiliaryUnits) {
									// Only the unit with the clicked Id stays selected; the
									// selected unit's name and factor become the item's Unit and
									// Radix.
									au.IsSelected = (au.Id == id);
									if (au.IsSelected) {
										goods.Unit = au.Name;
										goods.Radix = au.Translated;
										// Count in the chosen unit, with its conversion factor
										// kept in Radix, as the counter callback stores it.
										goods.GoodsNumber = counterView.getCountValue();
									}
								}

								// The new unit and radix go to the counter before
								// validateCountValue, so the count is checked against the new
								// factor; the row is then rebound at the position captured when it
								// was bound.
								counterView.setUnit(goods.Unit);
								counterView.setRadixValue(goods.Radix);
								counterView.setAuxiliaryUnits(goods.AuxiliaryUnits);
								counterView.validateCountValue();
								notifyItemChanged(position);
							}
						}
					});

					linearLayout.addView(unitBox);
				}
			}
		}
	}
}
