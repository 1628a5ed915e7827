/*
 * Renders a flat list of mixed entities as order cards: a header row (TradeOrder) with seller,
 * payment method, status text and a pay checkbox, content rows (OrderItem) with picture, name,
 * price, spec and quantity, and a footer row (Order) with totals and action buttons. Which buttons
 * and which status label appear is derived only from the order's Status, PayStatus, PayTypeId and
 * CancelStatus fields. Price text and every user action go to the IOrderListListener set through
 * setTradeOrderListener. Apart from the comment config, the only state the adapter writes is the
 * checkbox flag it stores back into TradeOrder.IsChecked.
 */
package com.example.ecrbtb.mvp.buyorder_list.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.buyorder_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class BuyOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Supplies price text during binding as well as handling clicks, so it must be set before rows
     * bind: the price calls have no null check, unlike the click handlers.
     */
    private IOrderListListener orderListener;
    private CommentConfig commentConfig;

    public BuyOrderListAdapter(List<MultiItemEntity> data) {
        super(data);

        commentConfig = MyApplication.getInstance().getCommentConfig();
        // 0 = header, 1 = content, 2 = footer
        addItemType(0, R.layout.item_tradeorder_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_tradeorder_footer);
    }

    public void setTradeOrderListener(IOrderListListener listener) {
        this.orderListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Each case casts the item to the class that matches its view type (2 Order, 1 OrderItem,
        // 0 TradeOrder), so the data list must pair types with those classes or the cast throws
        // ClassCastException.
        switch (helper.getItemViewType()) {
            case 2: {
                final Order order = (Order)item;
                helper.setText(R.id.tv_ordertime, DateUtils.dateToString8(order.AddTime));
                helper.setText(R.id.tv_quantity, "共" + (order.OrderItems != null ? order.OrderItems.size() : 0) +
                        "种货品，" + MoneyUtil.convertQuantityFormat(order.ProductNum) + "件");
                helper.setText(R.id.tv_price, orderListener.getOrderPrice(order));
                // Every button is hidden first because view holders are recycled; the rules below
                // only switch buttons on, so an old row's buttons cannot carry over. Several rules
                // can fire together, e.g. Status 7 can show comment, after-sale and again-buy at
                // once.
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_pay, false);
                helper.setVisible(R.id.btn_receiving, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_open_comment, false);
                helper.setVisible(R.id.btn_after_sale, false);
                helper.setVisible(R.id.btn_againbuy, false);
                // Pay button example: Status 5, PayStatus 0 and PayTypeId 2 show it; the same
                // order with PayTypeId 1 keeps it hidden.
                if (order.Status != 0 && order.Status != 3 && order.Status != 8
                        && (order.PayStatus == 0 || order.PayStatus == 3) && order.PayTypeId > 1) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_pay, true);
                }
                // Status 6 and Status 10 share btn_receiving, so the label is set each time to
                // match the status.
                if (order.Status == 6) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_receiving, true);
                    helper.setText(R.id.btn_receiving, "立即收货");
                }
                if (order.Status == 10) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_receiving, true);
                    helper.setText(R.id.btn_receiving, "部分收货");
                }
                // Cancel needs an order below Status 6 that is not in PayStatus 2 or 3, has no
                // DispatchTime and has CancelStatus 1; the header shows the cancel reason only for
                // CancelStatus 0.
                if(order.Status < 6 && order.PayStatus != 2 
                        && order.PayStatus != 3 && TextUtils.isEmpty(order.DispatchTime)
                        && order.CancelStatus == 1) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_cancel, true);
                }
                // Comment also depends on the global switch from the application's CommentConfig,
                // read once in the constructor; without a loaded config there is no comment button.
                if(order.Status == 7 
                        && order.IsComment == 0 && commentConfig != null && commentConfig.OpenComment) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_open_comment, true);
                }
                // After-sale stays offered while returns do not cover the whole order, e.g.
                // RetreatCount 3 of ProductNum 5 shows it and 5 of 5 hides it.
                if (order.Status == 7 
                        && order.RetreatCount != order.ProductNum
                        && order.IsRetreatAuthor == 1) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_after_sale, true);
                }
                if (order.Status == 7 
                        || order.Status == 8) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_againbuy, true);
                }
                // Click handlers are set again on every bind and capture the final order, so a
                // recycled view always acts on the order it currently shows.
                helper.setOnClickListener(R.id.btn_pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(orderListener != null) {
                            orderListener.immediatelyPay(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_receiving, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(orderListener != null) {
                            orderListener.confirmReceiving(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.cancelOrder(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_open_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.openComment(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_after_sale, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(orderListener != null) {
                            orderListener.retreatApply(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_againbuy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.againBuy(order);
                        }
                    }
                });
                break;
            }
            case 1: {
                final OrderItem orderItem = (OrderItem)item;
                // The picture is requested as an 80dp square, converted to pixels for the current
                // screen density.
                CommonUtils.setDraweeViewImage((SquareDraweeView)helper.getView(R.id.simple_view),
                        orderItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                // Gift lines show Name and all other lines show ProductName.
                helper.setText(R.id.tv_name, orderItem.IsGift == 1 ? orderItem.Name : orderItem.ProductName);
                helper.setText(R.id.tv_price, orderListener.getOrderItemPrice(orderItem));
                // Empty specs and the placeholder values "无", "-" and the literal "null" are all
                // shown as blank text.
                helper.setText(R.id.tv_spec, (StringUtils.isEmpty(orderItem.SpecValue) || 
                        orderItem.SpecValue.equals("无") || orderItem.SpecValue.equals("-") || 
                        orderItem.SpecValue.equals("null")) ? "" : orderItem.SpecValue);
                // A negative quantity is shown as zero. When AuxRate is above 1 the ordered
                // quantity is appended, e.g. Quantity 24, AuxRate 12 and AuxQty 2 give "X" +
                // formatted 24 + Unit + "(下单数量：" + formatted 2 + AuxUnit + ")".
                helper.setText(R.id.tv_number, "X" +
                        MoneyUtil.convertQuantityFormat(orderItem.Quantity > 0.00 ? orderItem.Quantity : 0.00) + orderItem.Unit + (
                                orderItem.AuxRate > 1 ? ("(下单数量：" + MoneyUtil.convertQuantityFormat(orderItem.AuxQty) + orderItem.AuxUnit + ")") : ""
                        ));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            // Opens the detail of the parent order held on the item, the same
                            // detail the header click opens.
                            orderListener.onStartDetail(orderItem.order);
                        }
                    }
                });
                break;
            }
            case 0: {
                final TradeOrder tradeOrder = (TradeOrder)item;
                final Order order = tradeOrder.Order;

                // The cancel reason line is shown only when CancelStatus is 0.
                helper.setVisible(R.id.tv_cancelreason, order.CancelStatus == 0);
                helper.setText(R.id.tv_cancelreason, order.CancelReason);

                helper.setText(R.id.tv_seller, order.SellerName);
                // The checked state is restored from the TradeOrder, so it survives view
                // recycling.
                helper.setChecked(R.id.pay_check, tradeOrder.IsChecked);
                // Narrower than the footer's pay rule: only PayStatus 0 and only PayTypeId 2 or 3,
                // so a PayStatus 3 order can have a pay button but no checkbox.
                if (order.Status != 0 && order.Status != 3 && order.Status != 8
                        && order.PayStatus == 0
                        && (order.PayTypeId == 2 || order.PayTypeId == 3)) {
                    helper.setVisible(R.id.pay_check, true);
                }else {
                    helper.setVisible(R.id.pay_check, false);
                }
                helper.setOnClickListener(R.id.pay_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            // The new state is computed from the stored flag, not from the view.
                            // When checking, isCheckOrder can refuse: the box is forced back to
                            // unchecked and neither IsChecked nor the listener is updated.
                            // Unchecking is never refused.
                            boolean isChecked = !tradeOrder.IsChecked;
                            if(isChecked && !orderListener.isCheckOrder(order)) {
                                helper.setChecked(R.id.pay_check, false);
                                return;
                            }
                            tradeOrder.IsChecked = isChecked;
                            orderListener.checkOrder(order, isChecked);
                        }
                    }
                });
                // Made visible again on every bind because the default branch below hides it for
                // an unknown PayTypeId.
                helper.setVisible(R.id.tv_payname, true);
                // A non-empty PayName takes priority; the fixed labels are only a fallback chosen
                // by PayTypeId.
                if(!TextUtils.isEmpty(order.PayName)) {
                    helper.setText(R.id.tv_payname, order.PayName);
                }else {
                    switch (order.PayTypeId) {
                        case 1:
                            helper.setText(R.id.tv_payname, "货到付款");
                            break;
                        case 2:
                            helper.setText(R.id.tv_payname, "在线支付");
                            break;
                        case 3:
                            helper.setText(R.id.tv_payname, "授信支付");
                            break;
                        case 4:
                            helper.setText(R.id.tv_payname, "转账汇款");
                            break;
                        default:
                            helper.setVisible(R.id.tv_payname, false);
                    }
                }
                helper.setText(R.id.tv_number, "订单号：" + order.OddNumber);
                helper.setText(R.id.tv_parent, "父订单号：" + order.ParentOddNumber);
                // Cleared first so that a status matching no branch below, such as Status 9, shows
                // empty text instead of a recycled row's label.
                helper.setText(R.id.tv_status, "");
                // Branch order matters: the unpaid test runs first, so Status 3 with PayStatus 0
                // and PayTypeId 2 reads "待付款" and not "待发货". The third branch then covers paid
                // orders and PayTypeId 1.
                if ((order.PayStatus == 0 ||
                        order.PayStatus == 3) &&
                        order.PayTypeId > 1 && order.Status < 6 &&
                        order.Status > 0) {
                    helper.setText(R.id.tv_status, "待付款");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                }else if (order.Status == 0) {
                    helper.setText(R.id.tv_status, "待提交");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                }else if (order.Status < 6 &&
                        order.Status > 0 &&
                        (order.PayStatus == 1 || order.PayTypeId == 1)) {
                    helper.setText(R.id.tv_status, "待发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                }else if (order.Status == 6) {
                    helper.setText(R.id.tv_status, "待收货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                }else if (order.Status == 7) {
                    helper.setText(R.id.tv_status, "已完成");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_green));
                }else if (order.Status == 8) {
                    helper.setText(R.id.tv_status, "已作废");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                }else if (order.Status == 10) {
                    helper.setText(R.id.tv_status, "部分发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                }
                // The parent number is hidden when it is empty or holds the literal text "null".
                helper.setVisible(R.id.tv_parent, !TextUtils.isEmpty(order.ParentOddNumber)
                        && !order.ParentOddNumber.equals("null"));
                helper.setOnClickListener(R.id.header_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(tradeOrder.Order);
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Counts rows whose view type equals itemType by scanning the whole data list; with type 0 it
     * counts header rows, one per TradeOrder. Null or empty data gives 0.
     */
    public int getItemCountByType(int itemType) {
        int count = 0;
        List<MultiItemEntity> data = getData();
        if (data != null && !data.isEmpty()) {
            for (MultiItemEntity item: data) {
                if (item.getItemType() == itemType) {
                    count++;
                }
            }
        }
        return count;
    }
}
