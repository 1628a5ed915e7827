/*
 * Bottom-sheet list of coupons where at most one is checked at a time. The coupon list is held by
 * reference and its IsChecked flags are changed directly, so the caller's coupon objects always
 * reflect the current choice. A tap on a row either cancels the checked coupon or, after the
 * listener approves it, checks that coupon and unchecks every other. Either way the list refreshes
 * and the sheet closes; a rejected coupon leaves everything as it was and the sheet open.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券(单选)：点未选中的券先由 checkCanUsed 判断能否使用，点已选中的券取消使用
 */
public class SelectCouponsDialog extends BottomBaseDialog<SelectCouponsDialog> {

    private ImageButton mBtnClose;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<Coupon, BaseViewHolder> mAdapter;
    private List<Coupon> mCoupons = new ArrayList<>();
    private OnSelectedListener mListener;

    public SelectCouponsDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1);
    }

    /**
     * @param supplierIds 优惠券所属的供应商(订单级优惠券为"")
     */
    public void setCoupons(String supplierIds, List<Coupon> coupons) {
        // A null list becomes an empty one; the list object itself is kept, not copied.
        mCoupons = coupons != null ? coupons : new ArrayList<Coupon>();
        if (mAdapter != null) {
            // The adapter exists only after onCreateView; before that, the list is picked up when
            // the adapter is built.
            mAdapter.setNewData(mCoupons);
        }
    }

    @Override
    public View onCreateView() {
        View contentView = View.inflate(mContext, R.layout.dialog_select_coupons, null);
        mBtnClose = (ImageButton) contentView.findViewById(R.id.btn_close);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.divide_gray_color)));
        mAdapter = new BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.item_select_coupon, mCoupons) {
            @Override
            protected void convert(BaseViewHolder helper, final Coupon item) {
                helper.setText(R.id.tv_name, item.Name);
                helper.setText(R.id.tv_amount, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(item.DiscountAmount));
                // TermType 0 shows a fixed start–end date range; any other value shows a validity
                // period counted in days from when the coupon is received.
                helper.setText(R.id.tv_term, item.TermType == 0 ? DateUtils.dateToString2(item.StartTime) + "-"
                        + DateUtils.dateToString2(item.EndTime) : "领取后" + item.TermDay + "天内可以使用");
                ((CheckBox) helper.getView(R.id.cb_check)).setChecked(item.IsChecked);
                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectCoupon(item);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentView;
    }

    private void selectCoupon(Coupon coupon) {
        // Unchecking touches only this coupon, since at most one is checked.
        if (coupon.IsChecked) {
            coupon.IsChecked = false;
            if (mListener != null) {
                mListener.onCanceledListener();
            }
        } else {
            // The listener can veto; with no listener set, any coupon can be chosen.
            if (mListener != null && !mListener.checkCanUsed(coupon)) {
                return;
            }
            // Identity comparison makes the choice exclusive: with coupons A, B and C and A
            // checked, tapping B leaves only B checked.
            for (Coupon c : mCoupons) {
                c.IsChecked = c == coupon;
            }
            if (mListener != null) {
                mListener.onSelectedListener(coupon);
            }
        }
        // Both branches refresh the rows and then close the sheet.
        mAdapter.notifyDataSetChanged();
        dismiss();
    }

    @Override
    public void setUiBeforShow() {

    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public interface OnSelectedListener {
        boolean checkCanUsed(Coupon coupon);

        void onSelectedListener(Coupon coupon);

        void onCanceledListener();
    }
}
