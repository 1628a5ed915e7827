/*
 * Binds GroupOrderProduct items to a single-layout list, filling picture, name, spec, price and
 * quantity the same way as the product rows of the grouped order list. Whether a deposit line is
 * shown depends on each item's own Flag and GroupType, not on any adapter-level setting. No click
 * handling is attached here.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * 拼团订单的商品适配器
 */

public class GroupOrderProductAdapter extends BaseQuickAdapter<GroupOrderProduct, BaseViewHolder> {

    public GroupOrderProductAdapter(Context context, int layoutId, List<GroupOrderProduct> data) {
        super(layoutId, data);
        // The given context is stored in mContext, which convert uses for the dp-to-pixel
        // conversion of the 80dp image size.
        mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, GroupOrderProduct item) {
        CommonUtils.setDraweeViewImage((SquareDraweeView) helper.getView(R.id.simple_view), item.DefaultPic,
                CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.ProductName);
        helper.setText(R.id.tv_spec, (!StringUtils.isEmpty(item.SpecValue)
                && !item.SpecValue.equals("无")
                && !item.SpecValue.equals("-")
                && !item.SpecValue.equals("null"))
                ? item.SpecValue : "");

        String price = "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(item.GroupPrice);
        // The deposit line is left out only when the item's Flag is 2 and its GroupType is 1. For
        // example, Flag 1 always gets "\n含定金：¥" plus the formatted Earnest.
        SpannableString colorPrice = new SpannableString(price + ((item.Flag == 2 && item.GroupType == 1) ?
                "" : "\n含定金：¥" +
                MoneyUtil.formatBigDecimalByRoundHalfUp(item.Earnest)));
        // The whole text is coloured first. Then the tail from the end of the price onward is
        // overlaid with #666666, so only the deposit line differs from the price.
        colorPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")),
                0, colorPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
                price.length(), colorPrice.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_price, colorPrice);

        helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(item.Quantity));
    }
}
