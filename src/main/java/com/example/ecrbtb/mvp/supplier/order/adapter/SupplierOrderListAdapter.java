/*
 * Binds a flat list of mixed entries for a supplier's order list into three row kinds: a header
 * per order with a status label, a product row for each line item, and a footer with totals and
 * action buttons. The holder's view type picks both the layout registered in the constructor and
 * the cast in convert, so each entry's type must match its class (0 SupplierOrder, 1 OrderItem, 2
 * Order). Price text, permission checks and every click are handed to the one listener field that
 * all rows read at bind time.
 */
package com.example.ecrbtb.mvp.supplier.order.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * 我是供应商
 */
public class SupplierOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Receives detail, price, authority and button callbacks. Click handlers skip it when null,
     * but item and footer rows read price text from it while binding, so it must be set before
     * those rows are bound.
     */
    private ISupplierOrderListener supplierOrderListener;


    public SupplierOrderListAdapter(List<MultiItemEntity> data) {
        super(data);
        // These numbers are the case labels in convert and the values getItemCountByType compares
        // against.
        addItemType(0, R.layout.item_supplier_order_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_saleorder_footer);
    }

    public void setSupplierOrderListener(ISupplierOrderListener supplierOrderListener) {
        this.supplierOrderListener = supplierOrderListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // The view type equals the entity's item type, so each cast below relies on the entity
        // reporting the type that matches its class.
        final int itemType = holder.getItemViewType();
        switch (itemType) {
            case 0:
                final SupplierOrder supplierOrder = (SupplierOrder) item;
                final Order order = supplierOrder.Order;

                //取消原因
                holder.setVisible(R.id.tv_cancelreason, order.CancelStatus == 0);
                holder.setText(R.id.tv_cancelreason, order.CancelReason);
                holder.setText(R.id.tv_number, "订单号：" + order.OddNumber);
                // The distribution tag appears only for Proprietor 3: IsAlone 1 reads 自配, any
                // other value reads 统配.
                if (order.Proprietor == 3) {
                    if (order.IsAlone == 1) {
                        holder.setText(R.id.tv_distribution, "【自配】");
                    } else {
                        holder.setText(R.id.tv_distribution, "【统配】");
                    }
                    holder.setVisible(R.id.tv_distribution, true);
                } else {
                    holder.setVisible(R.id.tv_distribution, false);
                }

                // Cleared first because holders are reused. If no branch below matches (for
                // example Status 9), the label stays empty.
                holder.setText(R.id.tv_status, "");
                // The unpaid case takes priority over the Status ladder: PayStatus 0 or 3,
                // PayTypeId not 1, and Status from 1 to 7 or above 8. Example: PayStatus 0,
                // PayTypeId 2, Status 4 gives 待付款, not 待打印.
                if (((order.PayStatus == 0 || order.PayStatus == 3)) && order.PayTypeId != 1
                        && order.Status != 8 && order.Status > 0) {
                    holder.setText(R.id.tv_status, "待付款");
                    holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else {
                    if (order.Status == 0) {
                        holder.setText(R.id.tv_status, "待提交");
                        holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                    } else if (order.Status == 3) {
                        holder.setText(R.id.tv_status, "待确认");
                        holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                    } else if (order.Status == 4 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                        holder.setText(R.id.tv_status, "待打印");
                        holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                    } else if (order.Status == 5 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                        holder.setText(R.id.tv_status, "待发货");
                        holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                    } else if (order.Status == 6) {
                        holder.setText(R.id.tv_status, "待收货");
                        holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                    } else if (order.Status == 7) {
                        holder.setText(R.id.tv_status, "已完成");
                        holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_green));
                    } else if (order.Status == 8) {
                        holder.setText(R.id.tv_status, "已作废");
                        holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                    } else if (order.Status == 10) {
                        holder.setText(R.id.tv_status, "部分发货");
                        holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                    }
                }

                holder.setText(R.id.tv_user_name, order.UserName);
                holder.setText(R.id.tv_source_name, order.SourceName);

                // Tapping the header opens the order's detail through the listener.
                holder.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onStartDetail(supplierOrder.Order);
                        }
                    }
                });
                break;
            case 1:
                final OrderItem orderItem = (OrderItem) item;
                SquareDraweeView squareDraweeView = holder.getView(R.id.simple_view);
                // The image is requested at 80dp square, converted to pixels for the current
                // screen density.
                CommonUtils.setDraweeViewImage(squareDraweeView, orderItem.DefaultPic,
                        CommonUtils.dip2px(mContext, 80.0F),
                        CommonUtils.dip2px(mContext, 80.0F));
                holder.setText(R.id.tv_name, orderItem.Name);
                holder.setText(R.id.tv_price, supplierOrderListener.getOrderItemPrice(orderItem));
                String specval = "";
                // Placeholder spec values 无 and -, the literal text null, and anything
                // StringUtils.isEmpty reports as empty all display as an empty string.
                if (!StringUtils.isEmpty(orderItem.SpecValue) && !orderItem.SpecValue.equals("无")
                        && !orderItem.SpecValue.equals("-") && !orderItem.SpecValue.equals("null")) {
                    specval = orderItem.SpecValue;
                }
                holder.setText(R.id.tv_spec, specval);
                // A quantity of zero or less shows as 0, followed by the unit. When AuxRate is
                // above 1, the ordered auxiliary quantity and its unit are appended in
                // parentheses; an AuxRate of 1 or less shows only the base quantity.
                holder.setText(R.id.tv_number, "X" +
                        MoneyUtil.convertQuantityFormat((orderItem.Quantity > 0 ? orderItem.Quantity : 0))
                        + orderItem.Unit +
                        (orderItem.AuxRate > 1 ?
                                "(下单数量：" + MoneyUtil.convertQuantityFormat(orderItem.AuxQty) + orderItem.AuxUnit + ")"
                                : ""));
                holder.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (supplierOrderListener != null) {
                            // Item rows open the detail of the order held in the item's order
                            // field.
                            supplierOrderListener.onStartDetail(orderItem.order);
                        }
                    }
                });
                break;
            case 2:
                final Order footOrder = (Order) item;
                holder.setText(R.id.tv_ordertime, DateUtils.dateToString8(footOrder.AddTime));
                holder.setText(R.id.tv_quantity, "共" + MoneyUtil.convertQuantityFormat(footOrder.ProductNum) + "件货品");
                holder.setText(R.id.tv_price, supplierOrderListener.getOrderPrice(footOrder));

                // Every action button starts hidden because holders are reused. Any rule below
                // that shows a button also shows the container layout_order_btn, so the container
                // stays hidden when no rule applies.
                holder.setVisible(R.id.layout_order_btn, false);
                holder.setVisible(R.id.btn_cancel, false);
                holder.setVisible(R.id.btn_audit_cancel, false);
                holder.setVisible(R.id.btn_adjust_price, false);
                holder.setVisible(R.id.btn_delivery, false);
                holder.setVisible(R.id.btn_receiving, false);
                holder.setVisible(R.id.btn_cashier, false);
                holder.setVisible(R.id.btn_account, false);
                // Only orders with IsAlone 1 get buttons; all others show a footer with no
                // actions.
                if (footOrder.IsAlone == 1) {
                    // Delivery needs Status 4, 5 or 10, PayStatus 1 or PayTypeId 1, CancelStatus
                    // not 0, and the listener granting the 256 right under 订单处理.
                    if (footOrder.Status == 4
                            || footOrder.Status == 5
                            || footOrder.Status == 10) {
                        if (footOrder.PayStatus == 1 || footOrder.PayTypeId == 1) {
                            if (footOrder.CancelStatus != 0 && supplierOrderListener.checkAuthority("订单处理", "256")) {
                                holder.setVisible(R.id.layout_order_btn, true);
                                holder.setVisible(R.id.btn_delivery, true);
                            }
                        }
                    }
                    // Unpaid orders at Status 5 or below can be cancelled, and OrderTypeId 0 also
                    // allows a price adjustment. Example: Status 3, PayStatus 0, OrderTypeId 0
                    // shows both buttons.
                    if (footOrder.Status <= 5 && footOrder.PayStatus == 0) {
                        holder.setVisible(R.id.layout_order_btn, true);
                        holder.setVisible(R.id.btn_cancel, true);
                        if (footOrder.OrderTypeId == 0) {
                            holder.setVisible(R.id.btn_adjust_price, true);
                        }
                    }
                    // Cashier needs PayStatus 0, PayTypeId not 3, Status 4 to 7, positive Payables
                    // and the 1024 right. The rules are independent, so an unpaid Status 5 order
                    // can show cancel and cashier together.
                    if (footOrder.PayStatus == 0 && footOrder.PayTypeId != 3 && footOrder.Status > 3 && footOrder.Status < 8
                            && footOrder.Payables > 0 && supplierOrderListener.checkAuthority("订单处理", "1024")) {
                        holder.setVisible(R.id.layout_order_btn, true);
                        holder.setVisible(R.id.btn_cashier, true);
                    }
                    if (footOrder.Status == 6) {
                        holder.setVisible(R.id.layout_order_btn, true);
                        holder.setVisible(R.id.btn_receiving, true);
                    }
                    // IsAlone is already 1 inside this block, so this reduces to Proprietor 2 with
                    // PayStatus 2.
                    if (footOrder.Proprietor == 2 && footOrder.IsAlone == 1) {
                        if (footOrder.PayStatus == 2) {
                            holder.setVisible(R.id.layout_order_btn, true);
                            holder.setVisible(R.id.btn_account, true);
                        }
                    }
                    // A CancelStatus of 0 adds the audit-cancel button alongside whatever other
                    // buttons are visible.
                    if (footOrder.CancelStatus == 0) {
                        holder.setVisible(R.id.layout_order_btn, true);
                        holder.setVisible(R.id.btn_audit_cancel, true);
                    }
                }

                // Handlers are attached even to hidden buttons. Each one passes the footer's order
                // to the listener and does nothing when no listener is set.
                holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onCancelOrder(footOrder);

                        }
                    }
                });
                holder.setOnClickListener(R.id.btn_audit_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onAuditCancel(footOrder);

                        }
                    }
                });
                holder.setOnClickListener(R.id.btn_adjust_price, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onAdjustPrice(footOrder);
                        }
                    }
                });
                holder.setOnClickListener(R.id.btn_delivery, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onConfirmDelivery(footOrder);
                        }
                    }
                });
                holder.setOnClickListener(R.id.btn_receiving, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onConfirmReceiving(footOrder);
                        }
                    }
                });
                holder.setOnClickListener(R.id.btn_cashier, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onConfirmCashier(footOrder);
                        }
                    }
                });
                holder.setOnClickListener(R.id.btn_account, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onConfirmAccount(footOrder);
                        }
                    }
                });

                break;
        }

    }

    //获取某个类型的条目数量
    public int getItemCountByType(int type) {
        // Walks the whole data list comparing item types; null or empty data gives 0. Example: one
        // order with two products yields 2 for type 1 and 1 each for types 0 and 2.
        List<MultiItemEntity> items = getData();
        int count = 0;

        if (items != null && !items.isEmpty()) {
            for (MultiItemEntity item : items) {
                if (item.getItemType() == type) {
                    count++;
                }
            }
        }
        return count;
    }
}
