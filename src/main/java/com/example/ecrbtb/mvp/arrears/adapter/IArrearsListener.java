package com.example.ecrbtb.mvp.arrears.adapter;

import android.view.View;

import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;

/**
 * Callbacks ArrearsListAdapter makes on the screen that hosts it.
 */
public interface IArrearsListener {

    public String getOrderItemPrice(ArrearsOrder arrearsOrder);

    public void onItemClick(View view, int position);

    public void checkAllSelected(boolean allSelected);
}
