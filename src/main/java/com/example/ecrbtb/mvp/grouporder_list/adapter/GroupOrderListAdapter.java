/*
 * Binds a flat list of group-buy or presale orders to a RecyclerView, where each order appears as
 * a header row, one row per product and a footer row, told apart by item types 0, 1 and 2. The
 * groupFlag given to the constructor (1 for group buy, 2 for presale) switches labels, status
 * rules and amount display throughout convert. Row and button clicks are passed to the
 * IGroupOrderListListener set through setGroupOrderListListener. If no listener is set, the clicks
 * are ignored.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderHeader;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * 拼团列表
 */
public class GroupOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private int groupFlag = 1;//拼团标识：1-拼团；2-预售

    /**
     * Receives product, payment, cancel and order-detail clicks. Each click handler checks it for
     * null, so it may be set at any time or never.
     */
    private IGroupOrderListListener mListener;

    public void setGroupOrderListListener(IGroupOrderListListener listener) {
        this.mListener = listener;
    }


    /**
     * Each item's getItemType must be 0, 1 or 2 and match its class (GroupOrderHeader,
     * GroupOrderProduct, GroupOrder), because convert casts by view type.
     */
    public GroupOrderListAdapter(int groupFlag, List<MultiItemEntity> data) {
        super(data);
        this.groupFlag = groupFlag;
        addItemType(0, R.layout.item_grouporder_header);
        addItemType(1, R.layout.item_grouporder_content);
        addItemType(2, R.layout.item_grouporder_footer);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The view type comes from the registered item type, so the cast in each case relies on
        // the data holding the matching bean class.
        switch (helper.getItemViewType()) {
            case 0: {
                final GroupOrderHeader header = (GroupOrderHeader) item;
                helper.setText(R.id.tv_seller, StringUtils.isEmpty(header.SellerName) ? "" : header.SellerName);

                String numberTip = "";
                // For example, group number "A1" shows as "拼团单号：A1" when groupFlag is 1 and
                // "预售单号：A1" otherwise. A missing number leaves just the prefix.
                if (groupFlag == 1) {
                    numberTip = "拼团单号：";
                } else {
                    numberTip = "预售单号：";
                }
                numberTip += !StringUtils.isEmpty(header.GroupNumber) ? header.GroupNumber : "";

                helper.setText(R.id.tv_number, numberTip);

                // Group buys show the server-supplied GroupStatus text as is. Only the exact text
                // "交易成功" gets the green colour; every other status is red.
                if (groupFlag == 1) {
                    helper.setText(R.id.tv_status, header.GroupStatus);
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(
                            header.GroupStatus.equals("交易成功") ?
                                    R.color.text_green : R.color.text_red));
                } else {
                    // Presale status is worked out from the raw order fields. The "待付尾款" case is
                    // checked first. Then orders with no OrderId (0 or less) are labelled
                    // cancelled, presale, paid or deposit-paid. Orders that do have an OrderId
                    // fall back to GroupStatus, as with group buys.
                    GroupOrder groupOrder = header.GroupOrder;
                    if (groupOrder.OrderPayStatus == 3 && groupOrder.OrderId > 0
                            && groupOrder.OrderStatus != -1
                            && groupOrder.GroupType == 2 && groupOrder.PayStatus == 1
                            && groupOrder.Status == 2) {
                        helper.setText(R.id.tv_status, "待付尾款");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                    } else {
                        if (groupOrder.OrderId <= 0) {
                            if (groupOrder.Status == -1) {
                                helper.setText(R.id.tv_status, "交易取消");
                                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                            } else {
                                // With OrderId not positive and Status not -1: PayStatus 0 gives
                                // "预售中", otherwise GroupType 1 gives "已付款" and any other GroupType
                                // gives "已付定金".
                                if (groupOrder.PayStatus == 0) {
                                    helper.setText(R.id.tv_status, "预售中");
                                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                                } else if (groupOrder.GroupType == 1) {
                                    helper.setText(R.id.tv_status, "已付款");
                                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                                } else {
                                    helper.setText(R.id.tv_status, "已付定金");
                                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                                }
                            }
                        } else {
                            helper.setText(R.id.tv_status, header.GroupStatus);
                            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(
                                    header.GroupStatus.equals("交易成功") ?
                                            R.color.text_green : R.color.text_red));
                        }
                    }
                }
                break;
            }
            case 1: {
                final GroupOrderProduct orderProduct = (GroupOrderProduct) item;
                // Loads the product picture into an 80dp by 80dp square view, converted to pixels
                // for this device.
                CommonUtils.setDraweeViewImage((SquareDraweeView) helper.getView(R.id.simple_view), orderProduct.DefaultPic,
                        CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, orderProduct.ProductName);

                String price = "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(orderProduct.GroupPrice);
                // The deposit line is left out only for presale rows (groupFlag 2) whose GroupType
                // is 1. Group-buy rows always get a "含定金" line.
                SpannableString colorPrice = new SpannableString(price + ((groupFlag == 2 && orderProduct.GroupType == 1) ?
                        "" : "\n含定金：¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(orderProduct.Earnest)));
                // The first span colours the whole text. The second is laid over the range from
                // the end of the price to the end, so only the deposit line takes the grey colour.
                // When there is no deposit line, that range is empty.
                colorPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")),
                        0, colorPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                colorPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                        price.length(), colorPrice.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_price, colorPrice);

                // Placeholder spec values "无", "-" and "null" are shown as blank, just like a
                // missing spec.
                helper.setText(R.id.tv_spec, (!StringUtils.isEmpty(orderProduct.SpecValue)
                        && !orderProduct.SpecValue.equals("无")
                        && !orderProduct.SpecValue.equals("-")
                        && !orderProduct.SpecValue.equals("null"))
                        ? orderProduct.SpecValue : "");
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(orderProduct.Quantity));

                // A click anywhere on the product row opens the group detail for the order this
                // product belongs to, not for the product alone.
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            mListener.startGroupDetail(orderProduct.groupOrder);
                        }
                    }
                });
                break;
            }
            case 2: {
                final GroupOrder groupOrder = (GroupOrder) item;
                helper.setText(R.id.tv_ordertime, DateUtils.dateToString7(groupOrder.AddTime));

                // A presale footer shows Payables once an order exists (OrderId > 0) and
                // OrderAmount before that. Group-buy footers hide the amount.
                if (groupFlag == 2) {
                    String orderAmount = "订单总金额：¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(groupOrder.OrderId > 0 ? groupOrder.Payables : groupOrder.OrderAmount);
                    SpannableString colorOrderAmount = new SpannableString(orderAmount);
                    // The label "订单总金额：" is 6 characters long, so span 0–6 colours the label and
                    // span 6 to the end colours "¥" and the amount.
                    colorOrderAmount.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                            0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    colorOrderAmount.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")),
                            6, orderAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_orderamount, colorOrderAmount);
                    helper.setVisible(R.id.tv_orderamount, true);
                } else {
                    helper.setText(R.id.tv_orderamount, "订单总金额：¥0.00");
                    helper.setVisible(R.id.tv_orderamount, false);
                }

                // Rows are recycled, so every button is hidden first and then shown only by the
                // branches below. Otherwise a reused row would keep the buttons of the order it
                // showed before.
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_payment, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_orderinfo, false);

                // An unpaid order (PayStatus 0) with Status 1 gets "立即付款" tagged 1 plus a cancel
                // button. The final-payment branch below is tried only when this one does not
                // match.
                if (groupOrder.PayStatus == 0 && groupOrder.Status == 1) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setText(R.id.btn_payment, "立即付款");
                    helper.setTag(R.id.btn_payment, 1);
                    helper.setVisible(R.id.btn_payment, true);

                    helper.setText(R.id.btn_cancel, (groupFlag == 1) ? "取消拼团" : "取消预售");
                    helper.setVisible(R.id.btn_cancel, true);
                } else if (groupOrder.OrderPayStatus == 3 && groupOrder.OrderId > 0
                        && groupOrder.OrderStatus != -1 && groupOrder.Status != -1) {
                    // Group buys in this state always get "支付尾款". Presales also need GroupType 2,
                    // PayStatus 1 and Status 2, the same test the header uses for "待付尾款".
                    if (groupFlag == 1) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setText(R.id.btn_payment, "支付尾款");
                        helper.setTag(R.id.btn_payment, 2);
                        helper.setVisible(R.id.btn_payment, true);
                    } else {
                        if (groupOrder.GroupType == 2 && groupOrder.PayStatus == 1
                                && groupOrder.Status == 2) {
                            helper.setVisible(R.id.layout_order_btn, true);
                            helper.setText(R.id.btn_payment, "支付尾款");
                            helper.setTag(R.id.btn_payment, 2);
                            helper.setVisible(R.id.btn_payment, true);
                        }
                    }
                }

                // The order-detail button depends only on an order existing. It can appear
                // together with a payment or cancel button.
                if (groupOrder.OrderId > 0) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_orderinfo, true);
                }

                //立即付款/支付尾款
                helper.setOnClickListener(R.id.btn_payment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            int payFlag = 1;
                            // The tag set above tells the listener which payment this is: 1 for
                            // immediate payment, 2 for the final payment. If there is no tag, the
                            // value defaults to 1.
                            if (v.getTag() != null && !StringUtils.isEmpty(v.getTag().toString())) {
                                payFlag = Integer.parseInt(v.getTag().toString());
                            }
                            mListener.immediatelyPay(groupOrder, payFlag);
                        }
                    }
                });
                //取消拼团/取消预售
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.cancelGroupOrder(groupOrder);
                        }
                    }
                });
                //查看订单详情
                helper.setOnClickListener(R.id.btn_orderinfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.startOrderDetail(groupOrder);
                        }
                    }
                });

                break;
            }
        }
    }

    //获取指定类型的条目数
    public int getItemCountByType(int type) {
        // Walks the current data and counts items whose getItemType equals type. For example, a
        // header, two products and a footer give 2 for type 1. Empty or null data gives 0.
        int count = 0;
        List<MultiItemEntity> listData = getData();
        if (listData != null && !listData.isEmpty()) {
            for (MultiItemEntity data : listData) {
                if (data.getItemType() == type) {
                    count++;
                }
            }

        }
        return count;
    }

}
