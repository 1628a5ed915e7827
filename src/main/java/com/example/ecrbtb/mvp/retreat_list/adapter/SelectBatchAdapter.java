/*
 * Lets the user choose how much to take from each delivery batch. Each SendBatch is bound to a
 * CounterView, and the chosen amount is written back into that batch's BatchCount. The caller then
 * reads the result through getSelectedBatchCount for the total and getSelectedSendBatch for the
 * batches with a positive amount.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CounterView;

import java.util.ArrayList;
import java.util.List;

public class SelectBatchAdapter extends BaseQuickAdapter<SendBatch,BaseViewHolder> {
    /**
     * Label passed to every CounterView through setType; set it before the rows are bound.
     */
    private String mType;

    public SelectBatchAdapter(Context context, int layoutId, List<SendBatch> data) {
        super(layoutId, data);
        this.mContext=context;
    }

    public void setType(String mType){
        this.mType=mType;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SendBatch item) {
        helper.setText(R.id.tv_batch, item.Id==-1 ? "--" : item.BatchNumber);
        helper.setText(R.id.tv_stock,MoneyUtil.convertQuantityFormat(item.Stock));
        final CounterView batchview = (CounterView) helper.getView(R.id.batch_quantity);
        batchview.setMinValue(0);
        batchview.setType(mType);
        batchview.setBatchNumber(0);
        // 批次最大量就是库存
        batchview.setMaxValue(item.Stock);
        batchview.setRadixValue(1);
        // The callback stores count multiplied by price as BatchCount, and it blocks changes when
        // the batch has no stock.
        batchview.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(String number, double count, double price) {
                item.BatchCount=count*price;
            }

            @Override
            public String getUnitPrice(double unitNum, double unitPrice) {
                return null;
            }

            @Override
            public boolean checkCanChange() {
                return item.Stock>0;
            }
        });
        // Restores the amount this batch already holds, so a recycled row shows its own value and
        // not the previous batch's.
        batchview.setCountValue(item.BatchCount>0?item.BatchCount : 0);
    }

    public int getSelectedBatchCount() {
        int count=0;
        for (SendBatch item : mData) {
            // The double BatchCount is added into an int by compound assignment, which narrows
            // after each step: 1.5 then 2.5 give 1, then 3.
            count+=item.BatchCount;
        }

        return count;
    }

    public List<SendBatch> getSelectedSendBatch() {
        List<SendBatch> data=new ArrayList<>();
        for (SendBatch item :mData) {
            // Only batches with a positive amount are returned, in list order.
            if (item.BatchCount>0)
                data.add(item);
        }

        return data;
    }
}
