package com.example.ecrbtb.mvp.order_retreat.adapter;

import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;

/**
 * Callbacks OrderRetreatItemAdapter makes on the screen that hosts it.
 */
public interface IRetreatItemListener {

    public void onStartProductDetail(int fkId, int productId);

    public String getRetreatItemPrice(RetreatItem item);

    public void onSelectBatch(RetreatItem item);
}
