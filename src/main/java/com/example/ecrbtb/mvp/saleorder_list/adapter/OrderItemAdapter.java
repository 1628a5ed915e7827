/*
 * Lists the items of an order with image, name, spec and quantity. It takes each row's price text
 * from IOrderItemListener and passes row taps back to it to open product details.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class OrderItemAdapter extends BaseQuickAdapter<OrderItem, BaseViewHolder> {

    private IOrderItemListener mOrderItemListener;

    public OrderItemAdapter(Context mContext, int layoutResId, List<OrderItem> data) {
        super(layoutResId, data);
        // Sets the base adapter's context field, which convert uses to turn 80 dp into pixels for
        // the image.
        this.mContext = mContext;
    }

    public void setOrderItemListener(IOrderItemListener listener) {
        this.mOrderItemListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderItem item) {
        SquareDraweeView simpleView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(simpleView, item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.OrderItemName);
        // The price is read from the listener without a null check, unlike the click handler
        // below, so the listener must be set before rows bind.
        helper.setText(R.id.tv_price, mOrderItemListener.getOrderItemPrice(item));
        helper.setText(R.id.tv_spec, !StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals("null") ? item.SpecValue : "");
        // An empty Unit or AuxUnit is shown as nothing. The order-unit quantity is added only when
        // AuxRate is above 1, for example "X24箱(下单数量：2件)".
        helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(item.Quantity) + (StringUtils.isEmpty(item.Unit) ? "" : item.Unit) + (item.AuxRate > 1 ? ("(下单数量：" + MoneyUtil.convertQuantityFormat(item.AuxQty) + (StringUtils.isEmpty(item.AuxUnit) ? "" : item.AuxUnit) + ")") : ""));
        helper.setVisible(R.id.tv_spec, true);

        helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener has been set.
                if (mOrderItemListener != null) {
                    mOrderItemListener.onStartProductDetail(item);
                }
            }
        });
    }
}
