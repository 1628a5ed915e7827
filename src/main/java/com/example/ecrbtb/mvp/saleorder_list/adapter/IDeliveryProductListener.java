package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;

/**
 * Callbacks DeliveryProductAdapter makes on the screen that hosts it.
 */
public interface IDeliveryProductListener {

    public String getDeliveryProductPrice(DeliveryProduct data);

    public void onSelectBatch(DeliveryProduct data);
}
