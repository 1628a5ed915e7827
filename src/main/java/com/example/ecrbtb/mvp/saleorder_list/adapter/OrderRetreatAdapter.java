/*
 * Shows a list of return/exchange requests in which each request's header row is followed by its
 * goods rows, all held in one flat list of MultiItemEntity. The library picks the layout for each
 * row from the item's getItemType, and convert then casts the item to the matching bean class. So
 * a request must report TYPE_ORDER_RETREAT and a goods row TYPE_ORDER_RETREAT_PRODUCT, or the cast
 * fails. Header rows turn numeric ReType and Status codes into fixed Chinese labels, and goods
 * rows show only a name and a formatted quantity.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreatGoods;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

/**
 * Each row's layout is chosen by matching its getItemType value against these two constants as
 * registered in the constructor.
 */
public class OrderRetreatAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_ORDER_RETREAT = 0;
    public static final int TYPE_ORDER_RETREAT_PRODUCT = 1;

    public OrderRetreatAdapter(List<MultiItemEntity> data) {
        super(data);
        // Both layouts must be registered before the first bind, because the library inflates rows
        // by looking up the view type in this mapping.
        addItemType(TYPE_ORDER_RETREAT, R.layout.item_order_retreat);
        addItemType(TYPE_ORDER_RETREAT_PRODUCT, R.layout.item_order_retreat_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The branch is chosen by the holder's view type and not by the item's class, so the cast
        // inside each case is only as correct as the item's getItemType.
        switch (helper.getItemViewType()) {
            case TYPE_ORDER_RETREAT:
                OrderRetreat orderRetreat = (OrderRetreat) item;
                helper.setText(R.id.retreat_no, orderRetreat.OddNumber);
                helper.setText(R.id.retreat_time, orderRetreat.AddTime);
                helper.setText(R.id.retreat_reason, orderRetreat.Reason);

                // Only 2 and 3 have labels of their own. Every other value, including 0 and 1,
                // falls to default and shows 退货 (return).
                switch (orderRetreat.ReType) {
                    default:
                        helper.setText(R.id.retreat_type, "退货");
                        break;
                    case 2:
                        helper.setText(R.id.retreat_type, "换货");
                        break;
                    case 3:
                        helper.setText(R.id.retreat_type, "返修");
                        break;
                }
                // Codes that are not listed, such as 0 or a new value, show 待审核 (awaiting review).
                // Negative codes mark the failed-review and cancelled states.
                switch (orderRetreat.Status) {
                    case 10:
                        helper.setText(R.id.retreat_status, "已审核");
                        break;
                    case -10:
                        helper.setText(R.id.retreat_status, "审核失败");
                        break;
                    case 20:
                        helper.setText(R.id.retreat_status, "待收货");
                        break;
                    case 30:
                        helper.setText(R.id.retreat_status, "待发货/退款");
                        break;
                    case 40:
                        helper.setText(R.id.retreat_status, "已发货/退款");
                        break;
                    case 50:
                        helper.setText(R.id.retreat_status, "已完成");
                        break;
                    case -20:
                        helper.setText(R.id.retreat_status, "已取消");
                        break;
                    default:
                        helper.setText(R.id.retreat_status, "待审核");
                        break;
                }
                break;
            case TYPE_ORDER_RETREAT_PRODUCT:
                OrderRetreatGoods orderRetreatGoods = (OrderRetreatGoods) item;
                helper.setText(R.id.return_product, orderRetreatGoods.GoodsName);
                // The raw quantity goes through MoneyUtil so it uses the same number format as the
                // sale order list.
                helper.setText(R.id.return_quantity, MoneyUtil.convertQuantityFormat(orderRetreatGoods.Quantity));
                break;
        }
    }
}
