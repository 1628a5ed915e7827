package com.example.ecrbtb.mvp.retreat_list.adapter;

import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;

/**
 * Callbacks RetreatItemAdapter makes on the screen that hosts it.
 */
public interface IRetreatItemListener {

    public void onStartProductDetail(int supplierId, int productId);

    public String getRetreatItemPrice(RetreatItem retreatItem);

    public void onSelectBatch(RetreatItem retreatItem);
}
