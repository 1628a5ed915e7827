/*
 * Lists the tiered prices of a group-buy product, one row per rule, showing the minimum quantity
 * with a unit and the price. The row whose price equals the product's current price is drawn in
 * green with a triangle marker. Before setGroupProduct is called, the first row is highlighted and
 * quantities use "件".
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

/**
 * 商品的阶梯价格适配器
 * 
 */
public class GroupRulesAdapter extends BaseQuickAdapter<GroupPriceRule, BaseViewHolder> {
	private GroupProduct product;

	public GroupRulesAdapter(Context mContext, int layoutResId, int layoutResId1, List<GroupPriceRule> data) {
		super(layoutResId, layoutResId1, data);
		this.mContext = mContext;
	}

	public void setGroupProduct(GroupProduct product) {
		this.product = product;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final GroupPriceRule item) {
		// Example: MinQuantity 10 with Unit "箱" reads "10箱以上"; with no product or an empty unit it
		// reads "10件以上".
		helper.setText(R.id.tv_rules, MoneyUtil.convertQuantityFormat(item.MinQuantity) + (product != null && !StringUtils.isEmpty(product.Unit) ? product.Unit : "件") + "以上");
		String price = MoneyUtil.convertMoneyFormat(item.Price);
		helper.setText(R.id.tv_price, "¥" + price);
		// With a product, every rule whose price matches NowPrice is highlighted, possibly none;
		// without one, only position 0 is highlighted.
		if ((product != null && (product.NowPrice == item.Price)) || (product == null && (helper.getAdapterPosition() == 0))) {
			helper.setBackgroundRes(R.id.tv_price, R.drawable.green_btn_bg);
			helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.white));
			helper.setBackgroundRes(R.id.ic_triangle, R.drawable.ic_green_triangle);
		} else {
			// Both branches set the background, text colour and triangle, so a recycled row keeps
			// no highlight from its last item.
			helper.setBackgroundRes(R.id.tv_price, R.color.transparent);
			helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.follow_text_color));
			helper.setBackgroundRes(R.id.ic_triangle, R.color.transparent);
		}
	}
}
