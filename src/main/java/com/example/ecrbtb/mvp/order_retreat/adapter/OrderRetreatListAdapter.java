/*
 * Shows a list of returns as a flat run of mixed entries: a header (type 0), its goods lines (type
 * 1) and a footer (type 2). convert picks the layout by view type and casts the entry to match. A
 * tap on any of the three parts reports the owning Retreat to one IRetreatListListener.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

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

public class OrderRetreatListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Optional receiver for taps; every click handler checks it for null, so rows bind fine
     * without it.
     */
    private IRetreatListListener orderListener;

    /**
     * Each entity's getItemType must return 0, 1 or 2, because only these types are given layouts
     * here.
     */
    public OrderRetreatListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_retreat_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_retreat_footer);
    }

    public void setTradeOrderListener(IRetreatListListener orderListener){
        this.orderListener = orderListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The casts below depend on the data order and types: header entries are RetreatOrder,
        // lines are RetreatItem, footers are Retreat.
        switch (helper.getItemViewType()){
            case 0:{
                // The header reads the Retreat wrapped inside a RetreatOrder, not the entry
                // itself.
                final Retreat retreat = ((RetreatOrder) item).Retreat;
                String sellerName = "";
                // The applicant line appears only when buyer is not empty, and is hidden otherwise
                // so a recycled header does not keep an old name.
                if(!TextUtils.isEmpty(retreat.buyer)){
                    sellerName = "申请人："+retreat.buyer;
                    helper.setText(R.id.tv_seller,sellerName);
                    helper.setVisible(R.id.tv_seller,true);
                }else{
                    helper.setVisible(R.id.tv_seller,false);
                }
                helper.setText(R.id.tv_typename, retreat.RetreatType);
                // The return type name is joined directly to the label and the return's OddNumber.
                String retreatInfo = retreat.RetreatType + "货号：" + retreat.OddNumber;
                helper.setText(R.id.tv_number, retreatInfo);
                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(orderListener != null){
                            orderListener.onStartDetail(retreat);
                        }
                    }
                });

                // The divider is hidden only at adapter position 0, so the first header has no gap
                // above it and every later one is separated from the block before.
                if(helper.getAdapterPosition() > 0){
                    helper.setVisible(R.id.item_divide, true);
                }else{
                    helper.setVisible(R.id.item_divide, false);
                }
            }
            break;
            case 1:{
                final RetreatItem retreatItem = (RetreatItem) item;
                SquareDraweeView mDraweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(mDraweeView,retreatItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, retreatItem.GoodsName);
                // The price view is always hidden in this list.
                helper.setVisible(R.id.tv_price, false);
                String spec = "";
                if(!StringUtils.isEmpty(retreatItem.SpecValue) && !retreatItem.SpecValue.equals("无") && !retreatItem.SpecValue.equals("-") && !retreatItem.SpecValue.equals("null")){
                    spec = retreatItem.SpecValue;
                }
                helper.setText(R.id.tv_spec, spec);
                helper.setText(R.id.tv_number,"X"+MoneyUtil.convertQuantityFormat(retreatItem.Quantity));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(orderListener != null){
                            // A line opens its parent return through the Retreat reference it
                            // carries, so each RetreatItem must have that field filled.
                            orderListener.onStartDetail(retreatItem.Retreat);
                        }
                    }
                });
            }
            break;
            case 2:{
                // Footers are Retreat objects themselves, not wrappers.
                final  Retreat retreat = (Retreat) item;
                helper.setText(R.id.tv_applytime, "申请时间：" + DateUtils.dateToString7(retreat.AddTime));
                helper.setText(R.id.tv_status, "状态：" + retreat.RetreatStatus);
                helper.setOnClickListener(R.id.footer_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(orderListener != null){
                            orderListener.onStartDetail(retreat);
                        }
                    }
                });
            }
            break;
        }
    }

    /**
     * Counts entries whose getItemType equals type; an empty or null list gives 0. Data typed [0,
     * 1, 1, 2] with type 1 gives 2.
     */
    public int getItemCountByType(int type) {
        List<MultiItemEntity> list = getData();
        int value = 0;
        if (list != null && !list.isEmpty() ) {
            for (MultiItemEntity multiItemEntity : list) {
                if (multiItemEntity.getItemType() == type) {
                    value++;
                }
            }
        }
        return value;
    }
}
