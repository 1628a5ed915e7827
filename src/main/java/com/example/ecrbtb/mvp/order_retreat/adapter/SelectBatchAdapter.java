/*
 * Lets the user pick a quantity from each stock batch with a CounterView capped at that batch's
 * Stock. The CounterView callback writes the chosen amount back into the SendBatch itself.
 * getSelectedBatchCount and getSelectedSendBatch then read those fields from the list, so the
 * selection lives in the data, not in the views.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.widget.CounterView;

import java.util.ArrayList;
import java.util.List;

public class SelectBatchAdapter extends BaseQuickAdapter<SendBatch, BaseViewHolder> {

    /**
     * Passed on to every CounterView at bind time, so setType must come before the rows bind to
     * take effect.
     */
    private String mType;

    public SelectBatchAdapter(Context context, int itemResId, List<SendBatch> items) {
        super(itemResId, items);
        this.mContext = context;
    }

    public void setType(String type){
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SendBatch item) {
        String batchNumber = item.Id == -1?"--":item.BatchNumber;
        helper.setText(R.id.tv_batch, batchNumber);
        helper.setText(R.id.tv_stock, String.valueOf(item.Stock));
        CounterView batchCountView = helper.getView(R.id.batch_quantity);
        // The counter runs from 0 to the batch's Stock in steps of 1.
        batchCountView.setMinValue(0.00);
        batchCountView.setType(mType);
        batchCountView.setBatchNumber(0.00);
        batchCountView.setMaxValue(item.Stock);
        batchCountView.setRadixValue(1.00);
        batchCountView.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(String count, double totalCount, double stock) {
                // The chosen amount is stored as the product of the two numbers the counter
                // reports, overwriting the batch's BatchCount.
                item.BatchCount = stock * totalCount;
            }

            @Override
            public boolean checkCanChange() {
                // Batches with no stock refuse any change, so their count stays at 0.
                return item.Stock > 0.00;
            }

            @Override
            public String getUnitPrice(double quantity, double batchNumber) {
                return null;
            }
        });
        // Restores the stored count last, after the callback is attached, so a recycled row shows
        // this batch's own value; a negative count shows as 0.
        batchCountView.setCountValue((item.BatchCount > 0.00?item.BatchCount:0.00));
    }

    /**
     * Each += narrows the running total to int, so fractions are dropped step by step: counts 1.5
     * and 1.5 give (int)1.5 = 1, then (int)(1 + 1.5) = 2.
     */
    public int getSelectedBatchCount(){
        int count = 0;
        for (SendBatch sendBatch : mData){
            count += sendBatch.BatchCount;
        }
        return count;
    }

    /**
     * Returns a new list of the batches with a count above 0; the entries are the same objects the
     * adapter holds.
     */
    public List<SendBatch> getSelectedSendBatch(){
        List<SendBatch> batchList = new ArrayList<>();
        for (SendBatch sendBatch : mData){
            if(sendBatch.BatchCount > 0.00){
                batchList.add(sendBatch);
            }
        }
        return batchList;
    }
}
