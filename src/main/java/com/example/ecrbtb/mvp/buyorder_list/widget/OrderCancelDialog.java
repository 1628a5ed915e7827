package com.example.ecrbtb.mvp.buyorder_list.widget;

import android.content.Context;
import android.view.View;

/**
 * Bottom sheet in which the buyer picks the reason for cancelling an order, with free text for any
 * other reason. The reasons, the layout and OnConfirmListener are those of the seller's dialog.
 */
public class OrderCancelDialog extends com.example.ecrbtb.mvp.saleorder_list.widget.OrderCancelDialog {

    public OrderCancelDialog(Context context, View animateView) {
        super(context, animateView);
    }
}
