/*
 * Binds each line of a return (retreat) as a card with picture, name, spec and quantity, plus an
 * optional exchange-goods block and two optional lists of stock-batch rows. The rows read shared
 * state from one Retreat set through setRetreat. Its Type prefixes the labels, and its
 * OpenBatchNumber, Status and batch lists decide which sections show. An IRetreatItemListener
 * supplies the price text and receives taps on the product, on the exchange goods and on the
 * batch-select button. SelectedBatchs on each RetreatItem is filled elsewhere, and isSelectedBatch
 * checks it before the return goes further.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.InventoryBatch;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class OrderRetreatItemAdapter extends BaseQuickAdapter<RetreatItem, BaseViewHolder> {

    /**
     * Gives each row its price text and receives its taps. convert calls getRetreatItemPrice on it
     * with no null check, so it must be set before any row binds.
     */
    private IRetreatItemListener mListener;

    /**
     * Parent return shared by every row; convert and isSelectedBatch read it directly, so
     * setRetreat has to be called before the first bind.
     */
    private Retreat mRetreat;

    /**
     * Assigns the inherited mContext up front so the dip conversions and layout inflation in
     * convert have a context.
     */
    public OrderRetreatItemAdapter(Context context, int itemResId, List<RetreatItem> items) {
        super(itemResId, items);
        this.mContext = context;
    }

    /**
     * Only stores the reference; rows that are already bound keep their old text until the adapter
     * is refreshed.
     */
    public void setRetreat(Retreat retreat){
        mRetreat = retreat;
    }

    public void setRetreatItemListener(IRetreatItemListener listener){
        this.mListener = listener;
    }

    /**
     * Rebuilds every section of a recycled row from scratch. Each optional block is shown or
     * hidden on every call, so no leftover state from a previous item stays visible.
     */
    @Override
    protected void convert(BaseViewHolder helper, final RetreatItem item) {
        helper.setText(R.id.tv_oddnumber,item.OddNumber);
        SquareDraweeView mDraweeView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(mDraweeView,item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.GoodsName);

        // The price is formatted by the listener, not here, so this adapter has no pricing rules
        // of its own.
        final String retreatPrice = mListener.getRetreatItemPrice(item);
        helper.setText(R.id.tv_price,retreatPrice);

        String spec = "";
        // Spec text stays empty when it is blank or one of the placeholder values "无", "-" or
        // "null".
        if(!StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals("null")){
            spec = item.SpecValue;
        }
        helper.setText(R.id.tv_spec, spec);
        // The label is prefixed with the return's Type only when that is not empty; otherwise the
        // label starts straight with the quantity text.
        String quantity = (TextUtils.isEmpty(mRetreat.Type)?"":mRetreat.Type)+"数量 X"+ MoneyUtil.convertQuantityFormat(item.Quantity);
        helper.setText(R.id.tv_quantity, quantity);

        helper.setOnClickListener(R.id.layout_item_product, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onStartProductDetail(item.FKId,item.ProductId);
                }
            }
        });

        //换货商品
        if(item.BarterGoodsId > 0){
            // Exchange block, shown only when BarterGoodsId is positive. It reuses the line's
            // Quantity and opens BarterProductId instead of ProductId.
            SquareDraweeView mDraweeView2 = helper.getView(R.id.bartergoods_simple_view);
            CommonUtils.setDraweeViewImage(mDraweeView2,item.BarterDefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));

            // The four-character bracketed prefix gets the second span, set over the first, so it
            // is drawn in red while the rest of the name stays grey.
            SpannableString spannableStr = new SpannableString("[换入]"+item.BarterGoodsName);
            spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_bartergoods_name, spannableStr);

            // The exchange goods never show a price.
            helper.setVisible(R.id.tv_bartergoods_price,false);

            String barterGoodsQuantity = (TextUtils.isEmpty(mRetreat.Type)?"":mRetreat.Type)+"数量";
            helper.setText(R.id.tv_bartergoods_quantity, barterGoodsQuantity);
            helper.setText(R.id.tv_bartergoods_number,"X"+MoneyUtil.convertQuantityFormat(item.Quantity));
            helper.setOnClickListener(R.id.layout_bartergoods, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null){
                        mListener.onStartProductDetail(item.FKId, item.BarterProductId);
                    }
                }
            });
            helper.setVisible(R.id.layout_bartergoods,true);
        }else{
            // Hidden explicitly so a recycled row that showed an exchange block earlier does not
            // keep it.
            helper.setVisible(R.id.layout_bartergoods,false);
        }

        //显示库存批次信息
        LinearLayout layout_batch = helper.getView(R.id.layout_inventorybatch);
        // The holder is recycled, so batch rows from the previous item must be cleared or they
        // would pile up on each bind.
        layout_batch.removeAllViews();
        // Batch rows show only when batch numbering is on (OpenBatchNumber 1), Status is at least
        // 10 and the return has inventory batches.
        if(mRetreat.OpenBatchNumber == 1 && mRetreat.Status >= 10 && mRetreat.InventoryBatch != null && !mRetreat.InventoryBatch.isEmpty()){
            // At Status 10, every batch matching this line's Id and GoodsId is listed with its
            // plain batch number.
            if(mRetreat.Status == 10){
                int index = 0;
                for (InventoryBatch inventoryBatch : mRetreat.InventoryBatch){
                    if(item.Id == inventoryBatch.ItemId && item.GoodsId == inventoryBatch.GoodsId){
                        View batchView = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tv_title = (TextView) batchView.findViewById(R.id.tv_batch_title);
                        TextView tv_number = (TextView) batchView.findViewById(R.id.tv_batch_number);
                        TextView tv_quantity = (TextView) batchView.findViewById(R.id.tv_batch_quantity);

                        // Only the first row shows the title. Later rows keep it INVISIBLE rather
                        // than GONE, so the numbers stay aligned under it.
                        if(index == 0){
                            tv_title.setVisibility(View.VISIBLE);
                        }else{
                            tv_title.setVisibility(View.INVISIBLE);
                        }
                        tv_title.setText((TextUtils.isEmpty(mRetreat.Type)?"":mRetreat.Type) + "批次：");

                        String quantityFormat = "X"+MoneyUtil.convertQuantityFormat(inventoryBatch.Quantity);
                        tv_quantity.setText(quantityFormat);
                        // A batch Id of -1 shows "--" in place of a batch number.
                        String batchNumber = inventoryBatch.Id == -1?"--":inventoryBatch.BatchNumber;
                        tv_number.setText(batchNumber);
                        layout_batch.addView(batchView);
                        index++;
                    }
                }
            }else{
                // Above Status 10, Flag 0 batches are listed first with the "[原]" prefix, then
                // Flag 1 batches with "[新]". index is shared across both passes, so only the very
                // first row of the two groups shows a title.
                int index = 0;
                for(InventoryBatch inventoryBatch : mRetreat.InventoryBatch){
                    if(inventoryBatch.Flag == 0 && item.Id == inventoryBatch.ItemId && item.GoodsId == inventoryBatch.GoodsId){
                        View batchView = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tv_title = (TextView) batchView.findViewById(R.id.tv_batch_title);
                        TextView tv_number = (TextView) batchView.findViewById(R.id.tv_batch_number);
                        TextView tv_quantity = (TextView) batchView.findViewById(R.id.tv_batch_quantity);

                        if(index == 0){
                            tv_title.setVisibility(View.VISIBLE);
                        }else{
                            tv_title.setVisibility(View.INVISIBLE);
                        }
                        tv_title.setText((TextUtils.isEmpty(mRetreat.Type)?"":mRetreat.Type) + "批次：");

                        String quantityFormat = "X"+MoneyUtil.convertQuantityFormat(inventoryBatch.Quantity);
                        tv_quantity.setText(quantityFormat);
                        String batchNumber = inventoryBatch.Id == -1?"--":"[原]"+inventoryBatch.BatchNumber;
                        tv_number.setText(batchNumber);
                        layout_batch.addView(batchView);
                        index++;
                    }
                }

                // Second pass over the same list, so the Flag 1 rows always land below all Flag 0
                // rows.
                for(InventoryBatch inventoryBatch : mRetreat.InventoryBatch){
                    if(inventoryBatch.Flag == 1 && item.Id == inventoryBatch.ItemId && item.GoodsId == inventoryBatch.GoodsId){
                        View batchView = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tv_title = (TextView) batchView.findViewById(R.id.tv_batch_title);
                        TextView tv_number = (TextView) batchView.findViewById(R.id.tv_batch_number);
                        TextView tv_quantity = (TextView) batchView.findViewById(R.id.tv_batch_quantity);

                        if(index == 0){
                            tv_title.setVisibility(View.VISIBLE);
                        }else{
                            tv_title.setVisibility(View.INVISIBLE);
                        }
                        tv_title.setText((TextUtils.isEmpty(mRetreat.Type)?"":mRetreat.Type) + "批次：");

                        String quantityFormat = "X"+MoneyUtil.convertQuantityFormat(inventoryBatch.Quantity);
                        tv_quantity.setText(quantityFormat);
                        String batchNumber = inventoryBatch.Id == -1?"--":"[新]"+inventoryBatch.BatchNumber;
                        tv_number.setText(batchNumber);
                        layout_batch.addView(batchView);
                        index++;
                    }
                }
            }
            layout_batch.setVisibility(View.VISIBLE);
        }else{
            layout_batch.setVisibility(View.GONE);
        }

        //仓库批次选择
        if(mRetreat.OpenBatchNumber == 1 && (mRetreat.Status == 20 || mRetreat.Status == 30)
                && mRetreat.Batchs != null && !mRetreat.Batchs.isEmpty()){
            // The selection section appears only with batch numbering on, Status 20 or 30, and a
            // non-empty Batchs list on the return.
            LinearLayout layout_selectedBatch = helper.getView(R.id.layout_selectedbatch);
            // Cleared for the same recycling reason as the inventory-batch list.
            layout_selectedBatch.removeAllViews();
            if(item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()){
                int index = 0;
                for (SendBatch selectedBatch : item.SelectedBatchs){
                    // Only selections belonging to this line with a positive BatchCount become
                    // rows. A selection of 0 is kept in the list but not shown.
                    if(item.Id == selectedBatch.ItemId && item.GoodsId == selectedBatch.GoodsId && selectedBatch.BatchCount > 0.00){
                        View batchView = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tv_title = (TextView) batchView.findViewById(R.id.tv_batch_title);
                        TextView tv_number = (TextView) batchView.findViewById(R.id.tv_batch_number);
                        TextView tv_quantity = (TextView) batchView.findViewById(R.id.tv_batch_quantity);

                        if(index == 0){
                            tv_title.setVisibility(View.VISIBLE);
                        }else{
                            tv_title.setVisibility(View.INVISIBLE);
                        }
                        tv_title.setText("选中批次：");

                        String quantityFormat = "X"+MoneyUtil.convertQuantityFormat(selectedBatch.BatchCount);
                        tv_quantity.setText(quantityFormat);
                        String batchNumber = selectedBatch.Id == -1?"--":selectedBatch.BatchNumber;
                        tv_number.setText(batchNumber);
                        layout_selectedBatch.addView(batchView);
                        index++;
                    }
                }
                // Shown whenever SelectedBatchs is non-empty, even if the filter above added no
                // rows.
                layout_selectedBatch.setVisibility(View.VISIBLE);
            }else{
                layout_selectedBatch.setVisibility(View.GONE);
            }
            // The button hands the whole item to the listener, which is expected to write its
            // choice back into SelectedBatchs.
            helper.setOnClickListener(R.id.btn_selectbatch, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null){
                        mListener.onSelectBatch(item);
                    }
                }
            });
            helper.setVisible(R.id.layout_selectbatch, true);
        }else{
            helper.setVisible(R.id.layout_selectbatch, false);
        }
    }

    /**
     * Returns true unless batch numbering is on and the return has inventory batches. In that case
     * it needs at least one line with a non-empty SelectedBatchs. With lines A (no selections) and
     * B (one selection) the loop stops at B and returns true.
     */
    public boolean isSelectedBatch(){
        boolean isOk = true;
        if(mRetreat.OpenBatchNumber == 1 && mRetreat.InventoryBatch != null && !mRetreat.InventoryBatch.isEmpty()){
            isOk = false;
            for (RetreatItem item : getData()){
                if(item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()){
                    isOk = true;
                    break;
                }
            }
        }
        return isOk;
    }
}
