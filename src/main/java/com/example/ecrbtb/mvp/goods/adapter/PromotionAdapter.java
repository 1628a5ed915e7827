/*
 * Binds promotion rows: a short type label derived from DiscountMode, and a name line that, for
 * non-supplier logins, carries a 详情>> suffix and opens the details through IPromotionListener when
 * tapped. Supplier logins see the bare name, and tapping it does nothing.
 */
package com.example.ecrbtb.mvp.goods.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

/**
 * 参与促销 适配器
 */
public class PromotionAdapter extends BaseQuickAdapter<Promotion, BaseViewHolder> {
    /**
     * Optional; when it is null, taps do nothing.
     */
    private IPromotionListener mListener;

    public void setPromotionListener(IPromotionListener listener) {
        this.mListener = listener;
    }

    public PromotionAdapter(Context context, int layoutResId, List<Promotion> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Promotion item) {
        helper.setText(R.id.ic_promotion, getPromotionName(item));

        // 处理参与促销文案
        SpannableString promotionSs = new SpannableString(item.Name + "  详情>>");
        promotionSs.setSpan(new AbsoluteSizeSpan(12, true), 0, promotionSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan pColorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
        promotionSs.setSpan(pColorSpan, 0, promotionSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan pColorSpan2 = new ForegroundColorSpan(Color.parseColor("#999999"));
        // The last four characters are 详情>>, which are drawn lighter than the rest of the line.
        promotionSs.setSpan(pColorSpan2, promotionSs.length() - 4, promotionSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Supplier logins get the plain name, with no spans and no suffix.
        helper.setText(R.id.tv_promotion, Constants.IS_SUPPLIER_LOGIN ? item.Name : promotionSs);
        helper.setOnClickListener(R.id.tv_promotion, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions are checked at tap time, so the listener can be set after the
                // rows are bound.
                if (mListener != null && !Constants.IS_SUPPLIER_LOGIN) {
                    mListener.startPromotionDetail(item);
                }
            }
        });
    }

    private String getPromotionName(Promotion item) {
        String promotionName;
        // Modes 1 and 4 map to 满减, 2 and 5 to 打折, 3 and 6 to 优惠, and any other value, zero
        // included, to 其他.
        if (item.DiscountMode == 1 || item.DiscountMode == 4) {
            promotionName = "满减";
        } else if (item.DiscountMode == 2 || item.DiscountMode == 5) {
            promotionName = "打折";
        } else if (item.DiscountMode == 3 || item.DiscountMode == 6) {
            promotionName = "优惠";
        } else {
            promotionName = "其他";
        }
        return promotionName;
    }

    /**
     * Called when the name line of a promotion is tapped, for non-supplier logins only.
     */
    public interface IPromotionListener {
        void startPromotionDetail(Promotion promotion);
    }
}
