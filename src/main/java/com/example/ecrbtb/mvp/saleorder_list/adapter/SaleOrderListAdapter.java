/*
 * Shows sale orders as a flat list in which each order has a header row (SaleOrder, type 0), one
 * row per item (OrderItem, type 1) and a footer (Order, type 2). convert binds each row by its
 * view type. Header and footer both derive a status from Status, PayStatus, PayTypeId and
 * CancelStatus. The footer shows only the action buttons that the current values allow. The
 * ISaleOrderListener set through setSaleOrderListener supplies the item and order price text and
 * receives every click. It must be set before any item or footer row is bound, because those price
 * lookups call it directly.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.SaleOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * 销售订单列表适配器
 */
public class SaleOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Supplies the price strings and handles clicks. Click handlers check it for null when
     * clicked, so it can be replaced after rows are bound.
     */
    private ISaleOrderListener saleOrderListener;

    public SaleOrderListAdapter(List<MultiItemEntity> data) {
        super(data);
        // The type numbers 0, 1 and 2 must match what the header, item and footer beans return
        // from getItemType, because convert casts on them.
        addItemType(0, R.layout.item_saleorder_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_saleorder_footer);
    }

    public void setSaleOrderListener(ISaleOrderListener saleOrderListener) {
        this.saleOrderListener = saleOrderListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Rows are recycled, so every text, visibility and listener is set again on each bind and
        // nothing is left from the previous order.
        switch (helper.getItemViewType()) {
            case 0: {//订单头部
                final SaleOrder data = (SaleOrder) item;
                //设置订单信息
                final Order order = data.Order;
                // The cancel reason shows only when CancelStatus is 0. The footer uses the same
                // test to show the audit-cancel button.
                helper.setVisible(R.id.tv_cancelreason, order.CancelStatus == 0);
                helper.setText(R.id.tv_cancelreason, order.CancelReason);
                helper.setText(R.id.tv_user_name, order.UserName);
                helper.setText(R.id.tv_source_name, order.SourceName);
                helper.setText(R.id.tv_number, "订单号：" + order.OddNumber);
                // The first matching branch wins. An unpaid order reads as awaiting payment unless
                // PayTypeId is 1 or Status is 8. A Status matching no branch, such as 9, shows
                // an empty status.
                if (order.PayStatus == 0 && order.PayTypeId != 1 && order.Status != 8) {
                    helper.setText(R.id.tv_status, "待付款");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else if (order.Status == 4 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                    helper.setText(R.id.tv_status, "待打印");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else if (order.Status == 5 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                    helper.setText(R.id.tv_status, "待发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else if (order.Status == 6) {
                    helper.setText(R.id.tv_status, "待收货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else if (order.Status == 7) {
                    helper.setText(R.id.tv_status, "已完成");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_green));
                } else if (order.Status == 8) {
                    helper.setText(R.id.tv_status, "已作废");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else if (order.Status == 10) {
                    helper.setText(R.id.tv_status, "部分发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else {
                    helper.setText(R.id.tv_status, "");
                }
                // Tapping the header passes the whole Order to the listener to open its detail.
                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onStartDetail(data.Order);
                        }
                    }
                });
                break;
            }
            case 1://商品列表
                // Each item carries a reference back to its order (orderItem.order), so a tap on
                // any item opens the same detail as its header.
                final OrderItem orderItem = (OrderItem) item;
                //设置商品图片
                SquareDraweeView imageView = helper.getView(R.id.simple_view);
                // The image is requested at 80dp square, converted to pixels for this screen's
                // density.
                CommonUtils.setDraweeViewImage(imageView, orderItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                //设置商品名称
                helper.setText(R.id.tv_name, orderItem.IsGift == 1 ? orderItem.Name : orderItem.ProductName);
                //设置商品价格
                helper.setText(R.id.tv_price, saleOrderListener.getOrderItemPrice(orderItem));
                //设置商品规格
                helper.setText(R.id.tv_spec, !StringUtils.isEmpty(orderItem.SpecValue) && !orderItem.SpecValue.equals("无") && !orderItem.SpecValue.equals("-") && !orderItem.SpecValue.equals("null")
                        ? orderItem.SpecValue : "");
                //设置商品数量
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(orderItem.Quantity > 0 ? orderItem.Quantity : 0) + orderItem.Unit
                        + (orderItem.AuxRate > 1 ? "(下单数量：" + MoneyUtil.convertQuantityFormat(orderItem.AuxQty) + orderItem.AuxUnit + ")" : ""));
                //点击事件
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            // orderItem.order must be set when the list is built, or the listener
                            // gets null here.
                            saleOrderListener.onStartDetail(orderItem.order);
                        }
                    }
                });
                break;
            case 2:
                //设置底部统计
                final Order order = (Order) item;
                helper.setText(R.id.tv_ordertime, DateUtils.dateToString8(order.AddTime));
                helper.setText(R.id.tv_quantity, "共" + MoneyUtil.convertQuantityFormat(order.ProductNum) + "件货品");
                helper.setText(R.id.tv_price, saleOrderListener.getOrderPrice(order));
                //重置按钮组的显示与隐藏
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_audit_cancel, false);
                helper.setVisible(R.id.btn_adjust_price, false);
                helper.setVisible(R.id.btn_delivery, false);
                helper.setVisible(R.id.btn_receiving, false);
                helper.setVisible(R.id.btn_cashier, false);
                helper.setVisible(R.id.btn_account, false);
                // Example: Status 5, PayStatus 0, Payables above 0 and OrderTypeId 0 show cancel,
                // adjust price and cashier. Delivery stays hidden unless PayTypeId is 1.
                if (order.Status <= 5 && order.PayStatus == 0) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_cancel, true);//取消按钮
                    if (order.OrderTypeId == 0) {
                        helper.setVisible(R.id.btn_adjust_price, true);
                    }
                }
                // Delivery needs a printable, shippable or partly shipped order that is paid or
                // has PayTypeId 1, and CancelStatus other than 0.
                if (order.Status == 4 || order.Status == 5 || order.Status == 10) {
                    if (order.PayStatus == 1 || order.PayTypeId == 1) {
                        if (order.CancelStatus != 0) {
                            helper.setVisible(R.id.layout_order_btn, true);
                            helper.setVisible(R.id.btn_delivery, true);//确认发货按钮
                        }
                    }
                }
                // The cashier button needs an amount still payable on an unpaid order that is not
                // voided (Status 8).
                if (order.Payables > 0 && order.PayStatus == 0) {
                    if (order.Status != 8) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_cashier, true);//收银按钮
                    }
                }
                if (order.Status == 6) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_receiving, true);//确认收货按钮
                }
                // A CancelStatus of 0 shows the audit-cancel button whatever the status, so it can
                // appear next to the other buttons.
                if (order.CancelStatus == 0) {//显示审核取消按钮
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_audit_cancel, true);
                }
                // Listeners are attached on every bind whether or not the button is visible, and
                // each one captures this bind's order.
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onCancelOrder(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_audit_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onAuditCancel(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_adjust_price, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onAdjustPrice(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_delivery, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onConfirmDelivery(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_receiving, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onConfirmReceive(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_cashier, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onConfirmCashier(order);
                        }
                    }
                });
        }
    }

    /**
     * 获取每个类型item的总数
     */
    public int getItemCountByType(int itemTy) {
        // Counts the rows whose getItemType equals itemTy by scanning the whole list. A null or
        // empty list gives 0. For example, with type 0 it gives the number of orders, one header
        // per order.
        int count = 0;
        List<MultiItemEntity> list = this.getData();
        if (list == null || list.isEmpty()) {
            return count;
        }
        for (MultiItemEntity entity : list) {
            if (entity.getItemType() == itemTy) {
                count++;
            }
        }
        return count;
    }
}
