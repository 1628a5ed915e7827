/*
 * Shows the receiving address for a return, one row per RetreatLogistic. IsTaken picks the title,
 * and the logistics details are added once the request status reaches 20.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLogistic;

import java.util.List;

public class RetreatLogisticAdapter extends BaseQuickAdapter<RetreatLogistic,BaseViewHolder> {
    /**
     * Status of the request these rows belong to. It stays 0 until setRetreatStatus is called, so
     * rows show only the address before then.
     */
    private int retreatStatus;
    public RetreatLogisticAdapter(Context mContext, int layout, List<RetreatLogistic> data) {
        super(layout, data);

        this.mContext=mContext;
    }

    public void setRetreatStatus(int retreatStatus) {
        this.retreatStatus=retreatStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, RetreatLogistic retreatLogistic) {
        // IsTaken above 0 selects the "卖家收货" title; 0 or less selects "商家收货".
        helper.setText(R.id.tv_title_receipt,(retreatLogistic.IsTaken > 0 ? "卖家收货" : "商家收货") + "信息" );
        // From status 20 on, the address is preceded by the carrier name and tracking OddNumber,
        // each followed by a space, but only when LogisticsName is non-empty; name "X", number
        // "123" and address "A" give "X 123 A".
        if (retreatStatus>=20)
            helper.setText(R.id.tv_receipt_address,  (TextUtils.isEmpty(retreatLogistic.LogisticsName) ? "" : retreatLogistic.LogisticsName + " " +retreatLogistic.OddNumber+ " ")+retreatLogistic.TakeAddress);
        else
            helper.setText(R.id.tv_receipt_address,  retreatLogistic.TakeAddress);
    }
}
