/*
 * Binds each Gift as a single small gray line showing its name, its quantity after X, and a
 * lighter 赠完为止 note.
 */
package com.example.ecrbtb.mvp.goods.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

/**
 * 搭配赠送 适配器
 */
public class GiftsAdapter extends BaseQuickAdapter<Gift, BaseViewHolder> {

    public GiftsAdapter(Context context, int layoutResId, List<Gift> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Gift item) {
        // 赠品组合
        SpannableString giftSs = new SpannableString(item.Name + " X" + MoneyUtil.convertQuantityFormat(item.Quantity)+"  （赠完为止）");
        // AbsoluteSizeSpan with dip set to true sizes the whole text at 12dp.
        giftSs.setSpan(new AbsoluteSizeSpan(12, true), 0, giftSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan gColorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
        giftSs.setSpan(gColorSpan, 0, giftSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan gColorSpan2 = new ForegroundColorSpan(Color.parseColor("#999999"));
        // The last six characters are exactly （赠完为止）, so only that note gets the lighter #999999
        // color on top of the #666666 base color.
        giftSs.setSpan(gColorSpan2, giftSs.length()-6, giftSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText( R.id.tv_gift, giftSs);
    }
}
