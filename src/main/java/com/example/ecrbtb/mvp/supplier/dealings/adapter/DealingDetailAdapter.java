/*
 * Binds each payment record to a list row, showing its number, a type label and its amount in one
 * of three amount columns chosen by type.
 */
package com.example.ecrbtb.mvp.supplier.dealings.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class DealingDetailAdapter extends BaseQuickAdapter<DealingPay, BaseViewHolder> {
    public DealingDetailAdapter(Context context, int layoutResId, List<DealingPay> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DealingPay item) {
        helper.setText(R.id.tv_oddNumber, StringUtils.isEmpty(item.OddNumber)?"":item.OddNumber);
        // Type 1 is labelled prepayment, 2 refund, and any other value order.
        if (item.Type == 1){
            helper.setText(R.id.tv_type, "预存款");
        } else if (item.Type == 2){
            helper.setText(R.id.tv_type, "退款单");
        } else {
            helper.setText(R.id.tv_type, "订单");
        }
        // The amount fills the receivable column only for Type 0, advance for 1 and payable for 2,
        // the others showing zero; a Type 2 record of 50 shows zero receivable, zero advance and
        // 50 payable. A Type outside 0 to 2 is labelled order but fills no column.
        helper.setText(R.id.tv_receivable, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(item.Type==0?item.Amount:0));
        helper.setText(R.id.tv_advance, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(item.Type==1?item.Amount:0));
        helper.setText(R.id.tv_payable, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(item.Type==2?item.Amount:0));
    }
}
