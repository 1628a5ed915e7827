/*
 * Shows arrears orders in a list, each row with a checkbox, the order number, the formatted add
 * time and a payable text supplied by the listener. Selection is stored on the orders themselves
 * in IsChecked, so the row click handler, setAllSelected and the selected-order, select-all and
 * selected-total queries all read or write the same flags in mData. The listener must be set
 * before rows are bound, because convert asks it for the price text without a null check.
 */
package com.example.ecrbtb.mvp.arrears.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.utils.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description:   欠款列表
 */
public class ArrearsListAdapter extends BaseQuickAdapter<ArrearsOrder, BaseViewHolder> {


    private IArrearsListener mListener;

    public ArrearsListAdapter(Context context, int layoutResId, List<ArrearsOrder> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ArrearsOrder item) {
        CheckBox cbCheck = helper.getView(R.id.order_check);
        // Rows are recycled, so the checkbox state is reset from the item on every bind rather
        // than left in the view.
        cbCheck.setChecked(item.IsChecked);
        //单号
        helper.setText(R.id.tv_oddnum, "订单编号：" + item.OddNumber);
        //下单时间
        helper.setText(R.id.tv_time, "下单时间：" + DateUtils.dateToString7(item.AddTime));
        //总额
        helper.setText(R.id.tv_payables, mListener.getOrderItemPrice(item));

        helper.setOnClickListener(R.id.order_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag on the data object changes first, so later calls to
                // getSelectedDealingPay, isAllSelected and getSelectedDealingAmount see the new
                // state.
                item.IsChecked = !item.IsChecked;
                //检查是否是全选状态
                if (mListener != null) {
                    mListener.checkAllSelected(item.IsChecked);
                }
                // Rebinds only this row, and uses the current position rather than one captured at
                // bind time, because positions shift as items are added or removed.
                notifyItemChanged(helper.getAdapterPosition());
            }
        });

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 获取列表中已经选中的欠款单
     *
     * @return 选中的欠款单
     */
    public List<ArrearsOrder> getSelectedDealingPay() {
        List<ArrearsOrder> selectedDealingPays = new ArrayList<>();
        for (ArrearsOrder dealingPay : mData) {
            if (dealingPay.IsChecked) {
                selectedDealingPays.add(dealingPay);
            }
        }
        return selectedDealingPays;
    }

    /**
     * 获取是否已经全选状态
     *
     * @return 是否全选的状态
     */
    public boolean isAllSelected() {
        for (ArrearsOrder dealingPay : mData) {
            if (!dealingPay.IsChecked) {
                // With an empty list no order fails this check, so the method returns true.
                return false;
            }
        }
        return true;
    }

    /**
     * 全选操作
     *
     * @param isAllSelected isAllSelected
     */
    public void setAllSelected(boolean isAllSelected) {
        Iterator<ArrearsOrder> iterator = mData.iterator();
        while (iterator.hasNext()) {
            iterator.next().IsChecked = isAllSelected;
        }
        // Every order's flag may have changed, so the whole list is redrawn, not single rows.
        notifyDataSetChanged();
    }

    /**
     * 设置欠款列表监听器
     */
    public void setArrearsListener(IArrearsListener listener) {
        mListener = listener;
    }

    /**
     * 计算已经选中了的待处理欠款的总金额
     *
     * @return 选中欠款的应付总额
     */
    public double getSelectedDealingAmount() {
        double amount = 0;
        List<ArrearsOrder> mergeOrders = getSelectedDealingPay();
        // Sums Payables over the selected orders; for example, checked orders of 100.5 and 20 give
        // 120.5, and with nothing checked the result is 0. As a double sum, totals can carry
        // floating-point rounding.
        for (ArrearsOrder order : mergeOrders) {
            if (order.IsChecked){
                amount += order.Payables;
            }
        }
        return amount;
    }
}
