/*
 * Dialog that presents a coupon gift package: its name as the title, its coupons in a list, and
 * one action button whose label and outcome depend on the package Type and login state. The gift
 * is fixed at construction and bound in setUiBeforShow. Each bottom-button press calls at most one
 * OnCouponGiftListener method and then dismisses. Every dismissal also closes the soft keyboard.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponGift;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠礼包
 */

public class CouponGiftDialog extends BaseDialog<CouponGiftDialog> {

    private RecyclerView mRecyclerView;
    private Button mBtnBottom;
    private TextView mTvTitle;
    private ImageButton mBtnClose;
    private CouponGiftListAdapter mAdapter;
    /**
     * May be null; then the title and list keep their layout defaults and the bottom button only
     * dismisses.
     */
    private CouponGift couponGift;
    /**
     * Optional; without it both buttons just dismiss.
     */
    private OnCouponGiftListener listener;

    public CouponGiftDialog(Context context, CouponGift couponGift) {
        super(context, false);
        this.couponGift = couponGift;
        init();
    }

    private void init() {
        // 90% of the screen width, and touches outside do not close it.
        widthScale(0.9f);
        setCanceledOnTouchOutside(false);
    }

    public void setOnCustomConfirmListener(OnCouponGiftListener l) {
        this.listener = l;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_coupon_gifts, null);
        mRecyclerView = inflate.findViewById(R.id.dialog_recycler);
        mBtnBottom = inflate.findViewById(R.id.btn_bottom);
        mTvTitle = inflate.findViewById(R.id.dialog_title);
        mBtnClose = inflate.findViewById(R.id.btn_close);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; the coupons are set in setUiBeforShow.
        mAdapter = new CouponGiftListAdapter(R.layout.item_coupongift_list, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        // Decorated in a transparent color, so the items are separated by blank space only.
        RecycleViewDivider divider = new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 20, mContext.getResources().getColor(R.color.transparent));
        mRecyclerView.addItemDecoration(divider);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        if (couponGift != null) {
            mTvTitle.setText(couponGift.GiftPackageName);
            // Type 1 is the register flow; any other Type is a receive flow.
            mBtnBottom.setText(couponGift.Type == 1 ? "立即注册" : "立即领取");
            mAdapter.setNewData(couponGift.Coupons);
        }
        mBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && couponGift != null) {
                    // Type 1 asks to register; otherwise receiving requires IsLogin == 1, and a
                    // user who is not logged in is sent to login instead. The dialog closes
                    // whichever branch runs.
                    if (couponGift.Type == 1) {
                        listener.onImmediateRegister();
                    } else {
                        if (couponGift.IsLogin == 1) {
                            listener.onReceiveCouponGift();
                        } else {
                            listener.onImmediateLogin();
                        }
                    }
                }
                dismiss();
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs for every dismissal path, both buttons included.
        KeyBoardUtil.closeKeyboard(this);
    }

    public interface OnCouponGiftListener {

        void onImmediateRegister();

        void onImmediateLogin();

        void onReceiveCouponGift();
    }

    /**
     * Binds each Coupon to a price line and a minimum-spend line.
     */
    class CouponGiftListAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {

        public CouponGiftListAdapter(int layoutId, List<Coupon> datas) {
            super(layoutId, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, Coupon bean) {
            // Modes other than 1 and 4 are discounts: DiscountValue is multiplied by 10 and
            // suffixed with 折, so 0.85 is shown from 8.5; modes 1 and 4 show the amount in 元. A
            // value of 0 or less prints 0.
            holder.setText(R.id.tv_price, bean.DiscountMode != 1 && bean.DiscountMode != 4 ? (bean.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(bean.DiscountValue * 10)) : 0) + "折" : (bean.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(bean.DiscountValue)) : 0) + "元");
            // Modes 1–3 have a money threshold in 元; other modes use an item count in 个, truncated
            // by the int cast, so 3.7 shows 3. A money threshold of 0 or less prints as 0.0, since
            // 0.00 is a double.
            holder.setText(R.id.tv_name, "满" + (bean.DiscountMode != 1 && bean.DiscountMode != 2 && bean.DiscountMode != 3 ? (bean.MinimumValue > 0 ? (int) bean.MinimumValue : 0) + "个" : (bean.MinimumValue > 0 ? MoneyUtil.doubleTrans(bean.MinimumValue) : 0.00) + "元") + "可使用");
        }
    }
}
