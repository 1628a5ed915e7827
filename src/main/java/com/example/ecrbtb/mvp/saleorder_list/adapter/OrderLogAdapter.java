/*
 * Shows each order log entry with operator, time, operation and remark, using an empty string for
 * any missing field.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.content.Context;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class OrderLogAdapter extends BaseQuickAdapter<OrderLog, BaseViewHolder> {

    public OrderLogAdapter(Context mContext, int layoutResId, List<OrderLog> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderLog item) {
        helper.setText(R.id.operator, StringUtils.isEmpty(item.Operator) ? "" : item.Operator);
        helper.setText(R.id.operation_time, StringUtils.isEmpty(item.ProcTime) ? "" : item.ProcTime);
        helper.setText(R.id.operation_type, StringUtils.isEmpty(item.ProcInfo) ? "" : item.ProcInfo);
        // The remark is parsed as HTML, so tags in Descs are rendered as styled text instead of
        // shown as raw markup.
        helper.setText(R.id.operation_remark, Html.fromHtml(StringUtils.isEmpty(item.Descs) ? "" : item.Descs));
    }
}
