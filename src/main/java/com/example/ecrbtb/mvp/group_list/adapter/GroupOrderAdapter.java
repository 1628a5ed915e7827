/*
 * Shows a group-buy order as a flat list of supplier headers (type 0, SupplierInfo) and product
 * lines (type 1, OrderGoods). Each item is cast by its view type, so every item in the data must
 * be of the class that goes with the type it reports. The order given to the constructor decides
 * whether a deposit line is added under each price.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.OrderGoods;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * 类名：拼团订单适配器
 */
public class GroupOrderAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
	private GroupOrder mGroupOrder;

	public GroupOrderAdapter(Context mContext, GroupOrder groupOrder, List<MultiItemEntity> data) {
		super(data);
		this.mContext = mContext;
		this.mGroupOrder = groupOrder;
		// These type numbers must match the values the items report, because convert casts by
		// type.
		addItemType(0, R.layout.item_order_header);
		addItemType(1, R.layout.item_order_product);
	}

	@Override
	protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
		switch (helper.getItemViewType()) {
			case 0:
				SupplierInfo info = (SupplierInfo) item;
				helper.setText(R.id.tv_info, "供应商：" + info.SupplierName);
				break;
			case 1:
				OrderGoods product = (OrderGoods) item;
				CommonUtils.setDraweeViewImage((SquareDraweeView) helper.getView(R.id.simple_view), product.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
				helper.setText(R.id.tv_name, product.ProductName);
				// Placeholder spec values ("无", "-", "null") and empty ones are shown as blank.
				helper.setText(R.id.tv_spec, (!StringUtils.isEmpty(product.SpecValue) && !product.SpecValue.equals("无") && !product.SpecValue.equals("-") && !product.SpecValue.equals("null")) ? product.SpecValue : "");
				// The deposit line is left out only when Flag is 2 and GroupType is 1; otherwise
				// "含定金" with the rounded Earnest goes on a second line.
				String deposit = (mGroupOrder.Flag==2 && mGroupOrder.GroupType == 1 ? "": "\n含定金：¥"
						+ MoneyUtil.formatBigDecimalByRoundHalfUp(product.Earnest));
				helper.setText(R.id.tv_price, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(product.GroupPrice) + deposit);
				// Quantity is followed directly by the product's own Unit, with no fallback when
				// it is empty.
				helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(product.Quantity) + product.Unit);
				break;
		}
	}
}
