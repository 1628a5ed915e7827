/*
 * Shows past orders as a flat list of three row kinds: an order-number header, one row per ordered
 * item, and a footer with totals and a buy-again button. Each entity reports its own type, the
 * adapter maps that type to a layout, and convert casts the entity to the matching class. Prices
 * come from the registered ILongPurchaseListener, and taps on item rows and the buy-again button
 * are handed back to it. getItemCountByType lets callers count rows of one kind, such as one
 * footer per order.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.buyorder_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class LongPurchaseAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {
    /**
     * These values must stay distinct and match what each entity's getItemType returns. Order
     * returns TYPE_PURCHASE_FOOTER, so every Order in the data is drawn as a footer.
     */
    public static final int TYPE_PURCHASE_HEADER = 0 ;
    public static final int TYPE_PURCHASE_CONTENT = 1 ;
    public static final int TYPE_PURCHASE_FOOTER = 2 ;

    /**
     * A listener must be set before content or footer rows are bound, because the price lines call
     * it without a null check. The click handlers do check it for null.
     */
    private ILongPurchaseListener mListener;

    /**
     * Each addItemType call links a row type to its layout, so a new row kind needs a constant, a
     * layout registered here and a case in convert.
     */
    public LongPurchaseAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_PURCHASE_HEADER, R.layout.item_purchase_header);
        addItemType(TYPE_PURCHASE_CONTENT, R.layout.item_purchase_content);
        addItemType(TYPE_PURCHASE_FOOTER, R.layout.item_purchase_footer);
    }

    public void setLongPurchaseListener(ILongPurchaseListener listener){
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The switch uses the holder's view type, which was built from the same entity, so each
        // cast below matches the object the row was created for.
        int itemType = helper.getItemViewType();
        switch (itemType){
            case TYPE_PURCHASE_HEADER:
                TradeOrder tradeOrder = (TradeOrder)item;
                // The header reads the order number from the Order held inside the TradeOrder.
                helper.setText(R.id.tv_number,tradeOrder.Order.OddNumber);
                break;
            case TYPE_PURCHASE_CONTENT:
                final OrderItem orderItem = (OrderItem)item;
                final SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                // The image is requested at 80dp square, converted to pixels for the current
                // screen density.
                CommonUtils.setDraweeViewImage(draweeView,orderItem.DefaultPic,CommonUtils.dip2px(mContext,80),CommonUtils.dip2px(mContext,80));
                //设置商品名
                helper.setText(R.id.tv_name,orderItem.IsGift == 1 ? orderItem.Name : orderItem.ProductName);
                //商品单项金额
                helper.setText(R.id.tv_price,mListener.getOrderItemPrice(orderItem));
                //设置商品规格
                boolean isEmpty = StringUtils.isEmpty(orderItem.SpecValue)
                        || orderItem.SpecValue.equals("无")
                        || orderItem.SpecValue.equals("-")
                        || orderItem.SpecValue.equals("null")
                        || orderItem.SpecValue.equals("null");
                // Placeholder spec values are blanked so that no meaningless spec text is shown
                // under the name.
                helper.setText(R.id.tv_spec,isEmpty ? "" : orderItem.SpecValue);
                // A negative quantity is shown as 0.
                double quantity = orderItem.Quantity > 0 ? orderItem.Quantity : 0;
                // The text is "X", the formatted quantity and the unit. When AuxRate is above 1,
                // the ordered auxiliary quantity and its unit are added in parentheses; at a rate
                // of 1 or below, nothing is added.
                helper.setText(R.id.tv_number,"X" + MoneyUtil.convertQuantityFormat(quantity) + orderItem.Unit + (orderItem.AuxRate > 1 ? "(下单数量：" + MoneyUtil.convertQuantityFormat(orderItem.AuxQty) + orderItem.AuxUnit + ")" : ""));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null){
                            // Opens the detail view of the order this item belongs to, using the
                            // item's back-reference rather than the row position.
                            mListener.onStartDetail(orderItem.order);
                        }
                    }
                });
                break;
            case TYPE_PURCHASE_FOOTER:
                final Order order = (Order)item;
                // With 3 items the text begins "共3种", and the span from 1 to length+1 colours
                // exactly "3". A null OrderItems gives 0.
                int num = 0;
                if (order.OrderItems != null){
                    num = order.OrderItems.size();
                }
                //设置商品种类,件数
                SpannableString spannableString = new SpannableString("共" + num + "种货品" + "，" + MoneyUtil.convertQuantityFormat(order.ProductNum) + "件");
                // The count text uses the same colour as the price highlight below.
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(252,58,91));
                spannableString.setSpan(foregroundColorSpan,1,String.valueOf(num).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_quantity,spannableString);
                //设置商品合计
                String price = "商品合计：" + mListener.getOrderPrice(order);
                SpannableString spannableString1 = new SpannableString(price);
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.rgb(252,58,91));
                // The price label prefix is five characters, so the span starts at index 5 and
                // colours only the amount the listener returned.
                spannableString1.setSpan(foregroundColorSpan1,5,price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_price,spannableString1);
                //再次购买
                helper.setOnClickListener(R.id.btn_againbuy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null){
                            // The whole footer Order goes to the listener, so a buy-again action
                            // can use all of the order's items.
                            mListener.onAgainBuy(order);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 获取对应类型的条目数量
     */
    public int getItemCountByType(int type){
        // Scans the whole data list, so the cost grows with the list length. A null or empty list
        // returns 0.
        int count = 0;
        List<MultiItemEntity> list = getData();
        if (list != null && !list.isEmpty()){
            for (MultiItemEntity entity : list){
                if (entity.getItemType() == type){
                    count += 1;
                }
            }
        }
        return count;
    }
}
