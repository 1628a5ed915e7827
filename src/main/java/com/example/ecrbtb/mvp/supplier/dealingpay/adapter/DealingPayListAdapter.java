/*
 * Shows a checkable list of dealing-pay records, with each row labelled by its Type and its Amount
 * placed in one of three money columns. The IsChecked flag on each record holds the selection. A
 * click on a row's checkbox flips that flag, reports the new state to an optional
 * IDealingPayListener and redraws the row. The query methods read the same flags to return the
 * selected records, whether every record is selected, and the selected amount.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DealingPayListAdapter extends BaseQuickAdapter<DealingPay,BaseViewHolder> {
    private IDealingPayListener mListener;
    public DealingPayListAdapter(Context mContext, int layoutResId, List<DealingPay> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final DealingPay item) {
        // The checkbox is set from IsChecked on every bind, so a recycled row shows its own
        // record's state rather than the previous record's. Its text is OddNumber, or empty when
        // OddNumber is empty.
        CheckBox checkBox = helper.getView(R.id.order_check);
        checkBox.setChecked(item.IsChecked);
        checkBox.setText(StringUtils.isEmpty(item.OddNumber)?"":item.OddNumber);

        if (item.Type == 1) {
            helper.setText(R.id.tv_type,"预存款");
        } else if(item.Type==2) {
            helper.setText(R.id.tv_type,"退款单");
        } else {
            helper.setText(R.id.tv_type,"订单");
        }

        // Only the column that matches Type gets the Amount, and the other two show 0. For
        // example, a Type 2 record of 30 shows 0, 0 and 30 under receivable, advance and payable.
        // A Type outside 0 to 2 gets the third label but 0 in all three columns.
        helper.setText(R.id.tv_receivable,"\u00a5"+ MoneyUtil.formatBigDecimalByRoundHalfUp(item.Type==0?item.Amount:0));
        helper.setText(R.id.tv_advance,"\u00a5"+MoneyUtil.formatBigDecimalByRoundHalfUp(item.Type==1?item.Amount:0));
        helper.setText(R.id.tv_payable,"\u00a5"+MoneyUtil.formatBigDecimalByRoundHalfUp(item.Type==2?item.Amount:0));

        helper.setOnClickListener(R.id.order_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the record itself. The listener receives this record's
                // new state, not a recomputed all-selected value. notifyItemChanged then redraws
                // the row from the flag.
                item.IsChecked = !item.IsChecked;
                if (mListener!=null) mListener.checkAllSelected(item.IsChecked);
                notifyItemChanged(helper.getAdapterPosition());
            }
        });

    }

    public List<DealingPay> getSelectedDealingPay(){
        List<DealingPay> list = new ArrayList<>();
        for (DealingPay dealingPay : mData) {
            if (dealingPay.IsChecked) {
                list.add(dealingPay);
            }
        }
        return list;
    }

    /**
     * Returns true for an empty list, because no record fails the check.
     */
    public boolean isAllSelected(){
        for (DealingPay dealingPay : mData) {
            if (!dealingPay.IsChecked) {
                return false;
            }
        }
        return true;
    }


    /**
     * Sets every record at once and redraws the whole list, without calling the listener.
     */
    public  void setAllSelected(boolean checked){
        for (DealingPay dealingPay : mData) {
            dealingPay.IsChecked = checked;
        }
        notifyDataSetChanged();
    }

    public void setDealingPayListener(IDealingPayListener listener){
        this.mListener = listener;
    }

    public interface IDealingPayListener{
        void checkAllSelected(boolean isAllSelected);
    }

    /**
     * Adds the Amount of each checked record as a double, so 12.5 and 30 give 42.5. An empty
     * selection gives 0.
     */
    public double getSelectedDealingAmount(){
        List<DealingPay> selectedDealingPay = getSelectedDealingPay();
        double amount =0;
        for (DealingPay dealingPay : selectedDealingPay) {
            if (dealingPay.IsChecked){
                amount+=dealingPay.Amount;
            }
        }
        return amount;
    }
}
