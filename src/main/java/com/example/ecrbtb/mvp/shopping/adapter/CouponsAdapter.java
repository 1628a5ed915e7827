/*
 * Binds one coupon per row through BaseQuickAdapter's convert callback. convert builds a
 * mixed-size price label, a minimum-spend line and a validity line. It then sets the claim
 * button's text, colour, background and enabled state from the coupon's stock and claim counters.
 * A click on the button walks the same decision tree again and reports the coupon and its current
 * adapter position to an optional ICouponListener. That listener is set with setCouponListener and
 * may be absent, in which case clicks do nothing.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

/**
 * 功能：优惠券
 */
public class CouponsAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {


    /**
     * The context is used only to resolve colour resources for the claim button.
     */
    private Context mContext;
    private ICouponListener mListener;


    public CouponsAdapter(Context context, int layoutResId, List<Coupon> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Coupon item) {

        String price;
        // Modes 1 and 4 show a money amount prefixed with the yuan sign. Every other mode shows
        // DiscountValue times 10 followed by the discount character, so 0.85 becomes 8.5 before
        // MoneyUtil formatting. A zero or negative value shows 0.
        if (item.DiscountMode == 1 || item.DiscountMode == 4) {//满减
            price = "¥" + (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.doubleTrans(item.DiscountValue)) :  0);
        } else {//折扣
            price = item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.doubleTrans(item.DiscountValue * 10)) + "折" : 0 + "折";
        }
        SpannableString spannableString = new SpannableString(price);
        // For a discount, the whole text is set to 24sp and then the final character is overlaid
        // at 14sp. For an amount, the currency sign is 14sp and the digits are 24sp. For example,
        // "¥50" has 14sp at index 0 and 24sp at indexes 1 to 2.
        if (price.contains("折")) {
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_price, spannableString);

        //满多少
        StringBuilder discount = new StringBuilder();
        discount.append("满");
        // Modes 1 to 3 state the threshold as a money amount. Other modes state it as a
        // whole-number piece count, truncating MinimumValue with an int cast.
        if (item.DiscountMode == 1 || item.DiscountMode == 2 || item.DiscountMode == 3) {
            discount.append(item.MinimumValue > 0 ? MoneyUtil.formatBigDecimalByRoundHalfUp(item.MinimumValue) : 0.00);
            discount.append("元");
        } else {
            discount.append(item.MinimumValue > 0 ? (int)item.MinimumValue : 0).append("个");
        }
        discount.append("可使用");
        helper.setText(R.id.tv_discount, discount.toString());
        //有效期
        StringBuilder stringBuilder = new StringBuilder();
        // TermType 0 shows a fixed start-to-end date range. Any other value shows a relative
        // validity of TermDay days after claiming.
        if (item.TermType == 0) {
            stringBuilder.append(DateUtils.dateToString2(item.StartTime));
            stringBuilder.append("-");
            stringBuilder.append(DateUtils.dateToString2(item.EndTime));
        } else {
            stringBuilder.append("领取后");
            stringBuilder.append(item.TermDay);
            stringBuilder.append("天内可以使用");
        }
        helper.setText(R.id.tv_term, stringBuilder.toString());
        // Stock exhaustion is checked first and overrides the user's own claim history. The button
        // becomes the disabled "all claimed" state.
        if (item.DrawCount >= item.Quantity) {//优惠券已领完
            helper.setText(R.id.tv_receive, "已领完");
            helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.btn_red_text));
            helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_disable);
            helper.getView(R.id.tv_receive).setEnabled(false);
        } else if (item.PullCount != 0 && item.IsLogin != 0) {//领取过
            if (item.EveryDayNum == 0) {
                if (item.PullCount >= item.RestrictNum && item.RestrictNum != 0) {//优惠券领取上限张数 RestrictNum  为 0 时，表示可以无限领取
                    helper.setText(R.id.tv_receive, "已领取");
                    helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.btn_red_text));
                    helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_disable);
                    helper.getView(R.id.tv_receive).setEnabled(false);
                } else {
                    helper.setText(R.id.tv_receive, "继续领取");
                    helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.white));
                    helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_normal);
                    helper.getView(R.id.tv_receive).setEnabled(true);
                }
            } else {
                // IsAgainPull 1 lets the user claim again and shows the normal claim label.
                // Anything else shows the disabled "claimed" state.
                if (item.IsAgainPull == 1) {
                    helper.setText(R.id.tv_receive, "立即领取");
                    helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.white));
                    helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_normal);
                    helper.getView(R.id.tv_receive).setEnabled(true);
                } else {
                    helper.setText(R.id.tv_receive, "已领取");
                    helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.btn_red_text));
                    helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_disable);
                    helper.getView(R.id.tv_receive).setEnabled(false);
                }
            }
        } else {
            helper.setText(R.id.tv_receive, "立即领取");
            helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.white));
            helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_normal);
            helper.getView(R.id.tv_receive).setEnabled(true);
        }
        // The coupon and holder are final captures. getAdapterPosition is read at click time, so
        // the position reported to the listener reflects the row's current place.
        helper.setOnClickListener(R.id.tv_receive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the button-state branches in convert. Branches matching the
                // "claimed" state call immediateUse, and all others call receivedCoupon. Nothing
                // is reported once stock is exhausted or when no listener is set.
                if (mListener != null && item.DrawCount < item.Quantity) {
                    if (item.PullCount != 0 && item.IsLogin != 0) {
                        if (item.EveryDayNum == 0) {
                            if (item.PullCount >= item.RestrictNum && item.RestrictNum != 0) {//优惠券领取上限张数 RestrictNum  为 0 时，表示可以无限领取
                                mListener.immediateUse(item, helper.getAdapterPosition());
                            } else {
                                mListener.receivedCoupon(item, helper.getAdapterPosition());
                            }
                        } else {
                            if (item.IsAgainPull == 1) {
                                mListener.receivedCoupon(item, helper.getAdapterPosition());
                            } else {
                                mListener.immediateUse(item, helper.getAdapterPosition());
                            }
                        }
                    } else {
                        mListener.receivedCoupon(item, helper.getAdapterPosition());
                    }
                }
            }
        });
    }

    /**
     * Until this is called, mListener is null and clicks on the claim button are ignored.
     */
    public void setCouponListener(ICouponListener listener) {
        mListener = listener;
    }
}
