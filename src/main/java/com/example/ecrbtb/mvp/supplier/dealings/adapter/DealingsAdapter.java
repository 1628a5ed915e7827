/*
 * Binds each trading-partner summary to a list row with its name, net amount and the three amounts
 * behind it, and passes taps on the row to an optional MyItemClickListener with the row's
 * position. The net figure uses the same formula as the detail screen's header.
 */
package com.example.ecrbtb.mvp.supplier.dealings.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class DealingsAdapter extends BaseQuickAdapter<Dealings, BaseViewHolder> {
    private MyItemClickListener mListener;

    public DealingsAdapter(Context context, int layoutResId, List<Dealings> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Dealings item) {
        helper.setText(R.id.tv_name, StringUtils.isEmpty(item.Name)? item.UserName :item.Name);

        // For example ReceivableAmount 200, Balance 50 and PayableAmount 180 give -30, which is
        // shown in red; zero and above show green.
        double amount = item.ReceivableAmount-item.Balance-item.PayableAmount;
        helper.setText(R.id.tv_dealings_amount, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(amount));
        helper.setTextColor(R.id.tv_dealings_amount, mContext.getResources().getColor(amount>=0?R.color.text_green:R.color.text_red));
        helper.setText(R.id.tv_receivable, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(item.ReceivableAmount));
        helper.setText(R.id.tv_advance, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(item.Balance));
        helper.setText(R.id.tv_payable, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(item.PayableAmount));

        // The position is read when the row is tapped, not when it is bound, so it follows rows
        // that have moved; it is -1 (NO_POSITION) if the row is no longer in the adapter.
        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onItemClick(v, helper.getAdapterPosition());
            }
        });
    }

    /**
     * Can be set or replaced at any time, because rows read the field when tapped; while it is
     * null, taps do nothing.
     */
    public void setOnItemClickListener(MyItemClickListener listener){
        mListener = listener;
    }
}
