/*
 * Shows return requests as a flat sequence of three kinds of entity: a header per request
 * (RetreatOrder), one row per returned item (RetreatItem) and a footer (Retreat). Each entity's
 * view type picks the layout registered in the constructor, and convert casts the entity to the
 * class that matches, so every entity must be of the class its type implies. Taps on header, item
 * or footer all go to the same onStartDetail for the request that row belongs to.
 * getItemCountByType lets callers count one kind of entity in the loaded data.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class RetreatListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Optional. Every click handler checks it for null, so taps do nothing until
     * setTradeOrderListener is called.
     */
    private IRetreatListListener orderListener;

    public RetreatListAdapter(List<MultiItemEntity> data) {
        super(data);

        // 0: header, 1: product item, 2: footer
        addItemType(0, R.layout.item_retreat_header);
        // Item rows reuse the sales-order content layout; convert hides its price view.
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_retreat_footer);
    }

    public void setTradeOrderListener(IRetreatListListener listener) {
        this.orderListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        int p = helper.getItemViewType();
        switch (p) {
            case 0:
                final RetreatOrder retreatorder = (RetreatOrder) item;
                final Retreat retreat = retreatorder.Retreat;
                helper.setText(R.id.tv_seller, "供应商：" + retreat.sales);
                helper.setText(R.id.tv_typename, retreat.RetreatType);
                // The number line starts with the RetreatType text; with an empty type it is just
                // "货号：" followed by the OddNumber.
                helper.setText(R.id.tv_number, retreat.RetreatType + "货号：" + retreat.OddNumber);
                // The seller text is always set and then hidden when sales is empty, so no bare
                // "供应商：" label is left showing.
                if (!TextUtils.isEmpty(retreat.sales))
                    helper.setVisible(R.id.tv_seller, true);
                else
                    helper.setVisible(R.id.tv_seller, false);
                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null)
                            orderListener.onStartDetail(retreat);
                    }
                });
                // The divider separates requests, so it is hidden for the row at position 0 and
                // shown for headers further down.
                helper.setVisible(R.id.item_divide, helper.getAdapterPosition() > 0);
                break;
            case 1:
                final RetreatItem retreatItem = (RetreatItem) item;
                CommonUtils.setDraweeViewImage((SquareDraweeView) helper.getView(R.id.simple_view), retreatItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, retreatItem.GoodsName);
                // Item rows show no price, and hiding it here also resets recycled views.
                helper.setVisible(R.id.tv_price, false);
                String goodSpec = StringUtils.isEmpty(retreatItem.SpecValue) || retreatItem.SpecValue.equals("无") || retreatItem.SpecValue.equals("-") || retreatItem.SpecValue.equals("null") ? "" : retreatItem.SpecValue;
                helper.setText(R.id.tv_spec, goodSpec);
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(retreatItem.Quantity));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null)
                            orderListener.onStartDetail(retreatItem.Retreat);
                    }
                });
                break;
            case 2:
                final Retreat footretreat = (Retreat) item;
                // The footer takes the apply time and status text directly from the Retreat.
                helper.setText(R.id.tv_applytime, "申请时间：" + DateUtils.dateToString7(footretreat.AddTime));
                helper.setText(R.id.tv_status, "状态：" + footretreat.RetreatStatus);
                helper.setOnClickListener(R.id.footer_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null)
                            orderListener.onStartDetail(footretreat);
                    }
                });
                break;
        }
    }

    /**
     * Counts the entities whose getItemType equals type and returns 0 for null or empty data. For
     * example, with two requests of three items each, type 0 gives 2 and type 1 gives 6.
     */
    public int getItemCountByType(int type) {
        int size = 0;
        List<MultiItemEntity> data = getData();
        if (data != null && !data.isEmpty()) {
            for (MultiItemEntity entity : data) {
                if (entity.getItemType() == type)
                    size++;
            }
        }
        return size;
    }
}
