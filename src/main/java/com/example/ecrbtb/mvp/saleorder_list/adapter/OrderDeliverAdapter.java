/*
 * Renders a delivery history as one flat list in which delivery header rows and shipped-product
 * rows are mixed. Each entry's item type selects its layout and its binding branch. Header rows
 * show status, times and courier, and pass tracking taps to IOrderDeliverListener. Product rows
 * show barcode, name, spec, an optional batch number and the quantity.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliverProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class OrderDeliverAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These values must match what OrderDeliver and DeliverProduct return as their item type. The
     * convert switch casts each item based on them.
     */
    public static final int TYPE_ORDER_DELIVER = 0;
    public static final int TYPE_ORDER_DELIVER_PRODUCT = 1;

    private IOrderDeliverListener mListener;

    public OrderDeliverAdapter(List<MultiItemEntity> data) {
        super(data);
        // Each type is registered with its own row layout. An entry whose type is not registered
        // here has no layout.
        addItemType(TYPE_ORDER_DELIVER, R.layout.item_order_delivery);
        addItemType(TYPE_ORDER_DELIVER_PRODUCT, R.layout.item_order_delivery_product);
    }

    public void setOrderDeliverListener(IOrderDeliverListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_ORDER_DELIVER:
                final OrderDeliver orderDeliver = (OrderDeliver) item;
                helper.setText(R.id.delivery_no, orderDeliver.OddNumber);
                // Only status 0 is shown as awaiting receipt; any other value reads as received.
                helper.setText(R.id.delivery_status, orderDeliver.Status == 0 ? "待收货" : "已收货");
                helper.setText(R.id.delivery_time, orderDeliver.DeliveryTime);
                helper.setText(R.id.receive_time, orderDeliver.UpTime);
                helper.setText(R.id.courier_company, orderDeliver.LogisticsName);
                helper.setText(R.id.courier_number, orderDeliver.LogisticsOdd);
                helper.setOnClickListener(R.id.logistics_tracking, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called without a null check, so setOrderDeliverListener
                        // must run before a tracking link is tapped.
                        mListener.onStartLogistic(orderDeliver);
                    }
                });
                break;

            case TYPE_ORDER_DELIVER_PRODUCT:
                DeliverProduct deliverProduct = (DeliverProduct) item;
                // Empty text, and the literal text "null", are shown as blank rather than printed.
                helper.setText(R.id.delivery_barcode, !StringUtils.isEmpty(deliverProduct.BarCode) && !deliverProduct.BarCode.equals("null") ? deliverProduct.BarCode : "");
                helper.setText(R.id.delivery_product, !StringUtils.isEmpty(deliverProduct.Name) && !deliverProduct.Name.equals("null") ? deliverProduct.Name : "");
                // The spec hides the same placeholder values as the other adapters: "无", "-" and
                // "null".
                helper.setText(R.id.delivery_spec, !StringUtils.isEmpty(deliverProduct.SpecValue) && !deliverProduct.SpecValue.equals("无") && !deliverProduct.SpecValue.equals("-") && !deliverProduct.SpecValue.equals("null") ? deliverProduct.SpecValue : "");

                // The whole batch row is hidden when there is no batch number, not just its text.
                if (TextUtils.isEmpty(deliverProduct.BatchNumber)) {
                    helper.setText(R.id.delivery_batch, "");
                    helper.setVisible(R.id.layout_batch, false);
                } else {
                    helper.setText(R.id.delivery_batch, deliverProduct.BatchNumber);
                    helper.setVisible(R.id.layout_batch, true);
                }
                // The quantity is shown in its default string form, without the quantity
                // formatting the other adapters use.
                helper.setText(R.id.delivery_quantity, deliverProduct.Quantity + "");
                break;
        }
    }
}
