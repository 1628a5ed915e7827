/*
 * Lists the processing log of a return request, one row per RetreatLog, copying its ProcInfo,
 * ProcTime, Operator and Descs text into four views unchanged.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLog;

import java.util.List;

public class RetreatLogAdapter extends BaseQuickAdapter<RetreatLog,BaseViewHolder> {
    /**
     * The context is stored in the base class's mContext.
     */
    public RetreatLogAdapter(Context mContext, int layout, List<RetreatLog> data) {
        super(layout, data);
        this.mContext=mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, RetreatLog retreatLog) {
        helper.setText(R.id.tv_procInfo, retreatLog.ProcInfo);
        helper.setText(R.id.tv_proctime, retreatLog.ProcTime);
        helper.setText(R.id.tv_operator, retreatLog.Operator);
        helper.setText(R.id.tv_descs, retreatLog.Descs);
    }
}
