/*
 * Binds each Coupon to a list row: a price badge, discount type, usage threshold, terminal limit,
 * validity term and a vertical action button. The button label, the visibility of iv_receive and
 * the click handler are chosen from the same fields in the same order. That way the action fired
 * always matches what the label says. Clicks go to the ICouponListener set by setCouponListener;
 * until one is set, taps do nothing.
 */
package com.example.ecrbtb.mvp.coupon_list.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.adapter.ICouponListener;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

/**
 * 领优惠券列表页adapter
 */
public class CouponListAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
    private Context mContext;
    private ICouponListener mListener;

    public CouponListAdapter(Context context, int layoutResId, List<Coupon> data) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setCouponListener(ICouponListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Coupon item) {
        String value = "";
        // 优惠方式模式
        if (item.DiscountMode == 1 || item.DiscountMode == 4) {
            // Modes 1 and 4 show an amount after a ¥ prefix; all other modes show DiscountValue
            // times ten after 折. A value of zero or below prints 0.
            value = "¥" + (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.doubleTrans(item.DiscountValue)) : 0);
        } else {
            value = "折" + (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.doubleTrans(item.DiscountValue * 10)) : 0);
        }
        SpannableString str = new SpannableString(value);
        // The one-character prefix is drawn at 14dp and everything after it at 40dp. Both spans
        // rely on the prefix being exactly one character.
        str.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new AbsoluteSizeSpan(40, true), 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_price, str);
        helper.setText(R.id.tv_type, item.DiscountMode == 1 || item.DiscountMode == 4 ? "满减" : "满折");
        // Modes 1, 2 and 3 state the minimum as a money amount in 元. Other modes state a count in
        // 个, truncated to an int, so MinimumValue 3.7 reads 满3个可使用.
        helper.setText(R.id.tv_name, "满" + (item.DiscountMode == 1 || item.DiscountMode == 2 || item.DiscountMode == 3 ? ((item.MinimumValue > 0 ? MoneyUtil.doubleTrans(item.MinimumValue) : 0.0) + "元") : (item.MinimumValue > 0 ? ((int) item.MinimumValue) : 0) + "个") + "可使用");
        helper.setText(R.id.tv_limit, item.Name);
        helper.setText(R.id.tv_device, "使用设备（" + (item.Terminal == 2 ? "限移动端" : item.Terminal == 1 ? "限PC端" : "不限终端") + "）");
        helper.setText(R.id.tv_term, item.TermType == 0 ?
                DateUtils.dateToString2(item.StartTime) + "-" + DateUtils.dateToString2(item.EndTime) :
                "领取后" + item.TermDay + "天内可以使用");
        // A coupon is sold out once DrawCount reaches Quantity; the row then shows the sold-out
        // label and the click handler below does nothing.
        if (item.DrawCount >= item.Quantity) {
            helper.setText(R.id.tv_receive, "已\n领\n完");
            helper.setVisible(R.id.iv_receive, true);
        } else {
            // Not logged in, or nothing received yet, gives the receive label with iv_receive
            // hidden. Every other branch shows iv_receive.
            if (item.PullCount == 0 || item.IsLogin == 0) {
                helper.setText(R.id.tv_receive, "立\n即\n领\n取");
                helper.setVisible(R.id.iv_receive, false);
            } else {
                if (item.EveryDayNum == 0) {
                    // Without a daily limit, the use label appears once PullCount reaches a
                    // nonzero RestrictNum, e.g. 2 of 2. RestrictNum 0 always offers to continue
                    // receiving.
                    if (item.PullCount >= item.RestrictNum && item.RestrictNum != 0) {
                        helper.setText(R.id.tv_receive, "立\n即\n使\n用");
                        helper.setVisible(R.id.iv_receive, true);
                    } else {
                        helper.setText(R.id.tv_receive, "继\n续\n领\n取");
                        helper.setVisible(R.id.iv_receive, true);
                    }
                } else {
                    // With a daily limit, IsAgainPull 1 offers another receive; any other value
                    // shows the use label.
                    if (item.IsAgainPull == 1) {
                        helper.setText(R.id.tv_receive, "立\n即\n领\n取");
                        helper.setVisible(R.id.iv_receive, false);
                    } else {
                        helper.setText(R.id.tv_receive, "立\n即\n使\n用");
                        helper.setVisible(R.id.iv_receive, true);
                    }
                }
            }
        }
        helper.setOnClickListener(R.id.tv_receive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (!(item.DrawCount >= item.Quantity)) { // 优惠券是否领完了
                        if (item.PullCount == 0 || item.IsLogin == 0) {
                            // getAdapterPosition is read at click time, so the position passed
                            // stays correct after rows are inserted or removed above this one.
                            mListener.receivedCoupon(item, helper.getAdapterPosition());
                        } else {
                            // 每天限领张数：未设置, 无限
                            if (item.EveryDayNum == 0) {
                                // 限领*张（<=当前用户已领张数 && 1<=限领数）
                                if (item.PullCount >= item.RestrictNum && item.RestrictNum != 0) {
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
                        }
                    }
                }
            }
        });
    }
}
