/*
 * Shows the processing log of a return, one row per RetreatLog, copying its info, time, operator
 * and description text into the row.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLog;

import java.util.List;

public class OrderRetreatLogAdapter extends BaseQuickAdapter<RetreatLog, BaseViewHolder> {

    /**
     * Sets the inherited mContext from the argument rather than waiting for the base adapter to
     * supply one.
     */
    public OrderRetreatLogAdapter(Context mContext,int layoutResId, List<RetreatLog> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, RetreatLog item) {
        helper.setText(R.id.tv_procInfo,item.ProcInfo);
        helper.setText(R.id.tv_proctime,item.ProcTime);
        helper.setText(R.id.tv_operator,item.Operator);
        helper.setText(R.id.tv_descs,item.Descs);
    }
}
