/*
 * Renders a flat list of return requests as groups of rows, each group a header, one row per
 * returned product and a footer, chosen by each entry's item type. The constructor binds type 0, 1
 * and 2 to their layouts, and convert casts each entry to the class that type is expected to hold.
 * Every row in a group sends its click to the same listener callback, onStartDetail, with the
 * return the row belongs to. getItemCountByType lets callers count entries of one type, for
 * example the headers.
 */
package com.example.ecrbtb.mvp.supplier.retreat.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatListListener;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class OrderRetreatListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>{

    /**
     * Optional receiver for row clicks; while it is null, taps on any row do nothing.
     */
    private IRetreatListListener orderListener;

    public OrderRetreatListAdapter(List<MultiItemEntity> data) {
        super(data);
        // 0: header, 1: content, 2: footer
        addItemType(0, R.layout.item_supplier_retreat_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_retreat_footer);
    }

    /**
     * Can be called before or after data is bound, because each click handler reads the field when
     * the click happens, not when the row is built.
     */
    public void setTradeOrderListener(IRetreatListListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The view type comes from the entity's item type, so an entity whose class does not match
        // the cast for its type throws ClassCastException here.
        switch (helper.getItemViewType()) {
            case 0:
                // Header entities must be RetreatOrder wrappers; the header shows data from the
                // Retreat they carry.
                final Retreat retreat = ((RetreatOrder) item).Retreat;

                // The RetreatType text is put directly before the odd number label, so the type
                // name forms the start of the label.
                helper.setText(R.id.tv_number, retreat.RetreatType + "货号：" + retreat.OddNumber);
                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(retreat);
                        }
                    }
                });
                // The divider is hidden only at adapter position 0, so the first group has no
                // separator above it and every later header shows one.
                helper.setVisible(R.id.item_divide, helper.getAdapterPosition() > 0);
                break;
            case 1:
                final RetreatItem retreatItem = (RetreatItem) item;

                //商品图片
                CommonUtils.setDraweeViewImage((SquareDraweeView) helper.getView(R.id.simple_view),
                        retreatItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, retreatItem.ProductName);
                // The content layout is shared with sale orders, so its price field is hidden for
                // returns.
                helper.setVisible(R.id.tv_price, false);
                // Empty specs and the placeholder values "无", "-" and "null" all show as an empty
                // string instead of the raw text.
                helper.setText(R.id.tv_spec, StringUtils.isEmpty(retreatItem.SpecValue)
                        || retreatItem.SpecValue.equals("无") || retreatItem.SpecValue.equals("-") ||  retreatItem.SpecValue.equals("null")
                        ? "" : retreatItem.SpecValue);
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(retreatItem.Quantity));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            // A product row opens the detail of its parent return, not of the
                            // product, so it leads to the same screen as its header and footer.
                            orderListener.onStartDetail(retreatItem.Retreat);
                        }
                    }
                });
                break;
            case 2:
                // Footer entities are the Retreat objects themselves, so they give the apply time
                // and status directly.
                final Retreat retreatFooter = (Retreat) item;

                helper.setText(R.id.tv_applytime, "申请时间：" + DateUtils.dateToString7(retreatFooter.AddTime));

                helper.setText(R.id.tv_status, "状态：" + retreatFooter.RetreatStatus);
                helper.setOnClickListener(R.id.footer_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(retreatFooter);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Counts entries of the given type in a linear scan; for data header, content, content, footer
     * and type 1 the result is 2, and null or empty data gives 0.
     */
    public int getItemCountByType(int type) {
        List<MultiItemEntity> allData = getData();
        int count = 0;
        if (allData != null && !allData.isEmpty()) {
            for (MultiItemEntity itemEntity : allData) {
                if (itemEntity.getItemType() == type) {
                    count++;
                }
            }
        }
        return count;
    }

}
