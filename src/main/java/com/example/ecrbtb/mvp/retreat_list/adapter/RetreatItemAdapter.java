/*
 * Binds one returned-goods line per row of a return request, reading request-level state from
 * mRetreat for the type label, the batch switch and the status. convert fills the product block,
 * an optional exchange-goods block, and up to three lists of batch rows (delivery batches,
 * inventory batches, selected batches), which it inflates into LinearLayouts on each bind. Price
 * text and click actions go through the IRetreatItemListener. Call setRetreat and
 * setRetreatItemListener before the first bind, because convert dereferences mRetreat and calls
 * getRetreatItemPrice without null checks; isSelectedBatch later reads the same mRetreat together
 * with the items' SelectedBatchs.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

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

public class RetreatItemAdapter extends BaseQuickAdapter<RetreatItem, BaseViewHolder> {
    /**
     * Request that the listed items belong to. Its Type, OpenBatchNumber, Status, Batchs and
     * InventoryBatch decide which sections each row shows, so rows already bound keep their old
     * sections until they are bound again.
     */
    private Retreat mRetreat;
    /**
     * Supplies the price text and handles detail and batch-selection taps. The click handlers
     * check it for null, but the price lookup in convert does not.
     */
    private IRetreatItemListener mListener;

    /**
     * The context goes into the base class's mContext because convert uses it for dp conversion
     * and for inflating batch rows.
     */
    public RetreatItemAdapter(Context mContext, int layout, List<RetreatItem> data) {
        super(layout, data);
        this.mContext=mContext;
    }

    public void setRetreat(Retreat retreat) {
        this.mRetreat = retreat;
    }

    public void setRetreatItemListener(IRetreatItemListener listener) {
        this.mListener=listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, RetreatItem item) {
        helper.setText(R.id.tv_oddnumber, item.OddNumber);
        CommonUtils.setDraweeViewImage((SquareDraweeView) helper.getView(R.id.simple_view), item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.GoodsName);
        // The price text comes only from the listener, so the screen decides how to format it for
        // this item.
        helper.setText(R.id.tv_price, mListener.getRetreatItemPrice(item));
        // An empty spec value and the placeholders "无", "-" and the literal string "null" are all
        // shown as blank; any other value is shown as it is.
        String goodSpec=StringUtils.isEmpty(item.SpecValue) || item.SpecValue.equals("无") || item.SpecValue.equals("-") || item.SpecValue.equals("null") ? "" : item.SpecValue;
        helper.setText(R.id.tv_spec, goodSpec);
        // The quantity label is prefixed with the request Type when there is one; with an empty
        // Type it reads "数量 X" followed by the formatted quantity.
        helper.setText(R.id.tv_quantity, (TextUtils.isEmpty(mRetreat.Type) ? "" : mRetreat.Type) + "数量 X" + MoneyUtil.convertQuantityFormat(item.Quantity));
        helper.setOnClickListener(R.id.layout_item_product, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onStartProductDetail(item.FKId, item.ProductId);
            }
        });

        // A positive BarterGoodsId marks an exchange line, and the exchange block then shows the
        // goods taken in, with the same Quantity as the returned goods and no price. Otherwise the
        // block is hidden, so a recycled row does not keep an earlier item's exchange goods.
        if (item.BarterGoodsId > 0) {
            CommonUtils.setDraweeViewImage((SquareDraweeView) helper.getView(R.id.bartergoods_simple_view), item.BarterDefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));

            // From here on goodSpec is reused as a scratch string; its spec value was already
            // written to tv_spec above.
            goodSpec = "[换入]" + item.BarterGoodsName;
            SpannableString ss = new SpannableString(goodSpec);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
            ss.setSpan(colorSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This span is applied after the grey span and covers characters 0 to 4, so the
            // "[换入]" prefix shows red while the goods name stays grey.
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#ff4242"));
            ss.setSpan(colorSpan2, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_bartergoods_name, ss);

            goodSpec = ( TextUtils.isEmpty(mRetreat.Type) ? "" : mRetreat.Type) + "数量";
            helper.setVisible(R.id.tv_bartergoods_price, false);
            helper.setText(R.id.tv_bartergoods_quantity, goodSpec);
            goodSpec = "X" + MoneyUtil.convertQuantityFormat(item.Quantity);
            helper.setText(R.id.tv_bartergoods_number, goodSpec);
            // Tapping the exchange block opens detail for BarterProductId instead of ProductId,
            // under the same FKId.
            helper.setOnClickListener(R.id.layout_bartergoods, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onStartProductDetail(item.FKId, item.BarterProductId);
                }
            });
            helper.setVisible(R.id.layout_bartergoods, true);
        } else
            helper.setVisible(R.id.layout_bartergoods, false);

        // 显示发货批次
        LinearLayout batchlayout = helper.getView(R.id.layout_sendbatch);
        // Rows are recycled, so the batch views inflated at the previous bind are cleared first;
        // without this each rebind would append another copy.
        batchlayout.removeAllViews();
        // Delivery batches show only when batch numbers are on (OpenBatchNumber 1) and the request
        // has batches. Only batches whose ItemId and GoodsId both match this item are added.
        if (mRetreat.OpenBatchNumber == 1 && mRetreat.Batchs != null && !mRetreat.Batchs.isEmpty()) {
            int num = 0;
            for (SendBatch batch : mRetreat.Batchs) {
                if (item.Id == batch.ItemId && item.GoodsId == batch.GoodsId) {
                    View batchview = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                    TextView titleview = batchview.findViewById(R.id.tv_batch_title);
                    TextView batchnumberview = batchview.findViewById(R.id.tv_batch_number);
                    TextView quantityview = batchview.findViewById(R.id.tv_batch_quantity);

                    // Only the first matching row shows the title. Later rows use INVISIBLE rather
                    // than GONE, so the title still takes its width and the batch numbers line up
                    // in one column.
                    if (num == 0)
                        titleview.setVisibility(View.VISIBLE);
                    else
                        titleview.setVisibility(View.INVISIBLE);

                    titleview.setText("发货批次：");
                    // An Id of -1 marks a batch without a batch number, which is shown as "--".
                    batchnumberview.setText(batch.Id == -1 ? "--" : batch.BatchNumber);
                    quantityview.setText("X" + MoneyUtil.convertQuantityFormat(batch.BatchCount));
                    batchlayout.addView(batchview);
                    num++;
                }
            }
            // The section becomes visible whenever the outer condition holds; if no batch matched
            // this item it simply holds no rows.
            batchlayout.setVisibility(View.VISIBLE);
        } else
            batchlayout.setVisibility(View.GONE);

        // 出入库批次
        LinearLayout inventorylayout = helper.getView(R.id.layout_inventorybatch);
        // Cleared before rebuilding for the same recycling reason as the delivery batch list.
        inventorylayout.removeAllViews();
        // Inventory batches appear from Status 10 upward, whatever OpenBatchNumber is. At exactly
        // 10 they are listed plainly; at higher statuses they are split by Flag into original and
        // new batches.
        if (mRetreat.Status >= 10 && mRetreat.InventoryBatch != null && !mRetreat.InventoryBatch.isEmpty()) {
            if (mRetreat.Status == 10) {
                int num = 0;
                for (InventoryBatch batch : mRetreat.InventoryBatch) {
                    if (item.Id == batch.ItemId && item.GoodsId == batch.GoodsId) {
                        View batchview = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView titleview = batchview.findViewById(R.id.tv_batch_title);
                        TextView batchnumberview = batchview.findViewById(R.id.tv_batch_number);
                        TextView quantityview = batchview.findViewById(R.id.tv_batch_quantity);

                        if (num == 0)
                            titleview.setVisibility(View.VISIBLE);
                        else
                            titleview.setVisibility(View.INVISIBLE);

                        titleview.setText((TextUtils.isEmpty(mRetreat.Type) ? "" : mRetreat.Type) + "批次：");
                        quantityview.setText("X" + MoneyUtil.convertQuantityFormat(batch.Quantity));
                        batchnumberview.setText(batch.Id == -1 ? "--" : batch.BatchNumber);
                        inventorylayout.addView(batchview);
                        num++;
                    }
                }
            } else {
                int num = 0;
                for (InventoryBatch batch : mRetreat.InventoryBatch) {
                    // Flag 0 batches are tagged "[原]" and must match both ItemId and GoodsId.
                    if (batch.Flag == 0 && item.Id == batch.ItemId && item.GoodsId == batch.GoodsId) {
                        View batchview = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView titleview = batchview.findViewById(R.id.tv_batch_title);
                        TextView batchnumberview = batchview.findViewById(R.id.tv_batch_number);
                        TextView quantityview = batchview.findViewById(R.id.tv_batch_quantity);

                        if (num == 0)
                            titleview.setVisibility(View.VISIBLE);
                        else
                            titleview.setVisibility(View.INVISIBLE);

                        titleview.setText((TextUtils.isEmpty(mRetreat.Type) ? "" : mRetreat.Type) + "批次：");
                        quantityview.setText("X" + MoneyUtil.convertQuantityFormat(batch.Quantity));
                        batchnumberview.setText(batch.Id == -1 ? "--" : "[原]" + batch.BatchNumber);
                        inventorylayout.addView(batchview);

                        num++;
                    }
                }

                // Flag 1 batches come second, tagged "[新]", and are matched on ItemId only, so new
                // batches with a different GoodsId still appear under this item. num carries over
                // from the Flag 0 loop, so the title shows once for the whole list: with two Flag
                // 0 rows and one Flag 1 row, only the first Flag 0 row has a visible title.
                for (InventoryBatch batch : mRetreat.InventoryBatch) {
                    if (batch.Flag == 1 && item.Id == batch.ItemId) {
                        View batchview = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView titleview = batchview.findViewById(R.id.tv_batch_title);
                        TextView batchnumberview = batchview.findViewById(R.id.tv_batch_number);
                        TextView quantityview = batchview.findViewById(R.id.tv_batch_quantity);

                        if (num == 0)
                            titleview.setVisibility(View.VISIBLE);
                        else
                            titleview.setVisibility(View.INVISIBLE);

                        titleview.setText((TextUtils.isEmpty(mRetreat.Type) ? "" : mRetreat.Type) + "批次：");
                        quantityview.setText("X" + MoneyUtil.convertQuantityFormat(batch.Quantity));
                        batchnumberview.setText(batch.Id == -1 ? "--" : "[新]" + batch.BatchNumber);
                        inventorylayout.addView(batchview);

                        num++;
                    }
                }
            }
            inventorylayout.setVisibility(View.VISIBLE);
        } else
            inventorylayout.setVisibility(View.GONE);


        // The selection area exists only while batch numbers are on, Status is exactly 10 and the
        // request has delivery batches; in every other case the whole selectbatch layout is
        // hidden.
        if (mRetreat.OpenBatchNumber == 1 && mRetreat.Status == 10 && mRetreat.Batchs != null && !mRetreat.Batchs.isEmpty()) {
            LinearLayout selectedLayout = helper.getView(R.id.layout_selectedbatch);
            selectedLayout.removeAllViews();
            // These rows come from the item's own SelectedBatchs, not from mRetreat, and batches
            // with a BatchCount of 0 or less are skipped.
            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                int num = 0;
                for (SendBatch batch : item.SelectedBatchs) {
                    if (item.Id == batch.ItemId && item.GoodsId == batch.GoodsId && batch.BatchCount > 0) {
                        View batchview = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView titleview = batchview.findViewById(R.id.tv_batch_title);
                        TextView batchnumberview = batchview.findViewById(R.id.tv_batch_number);
                        TextView quantityview = batchview.findViewById(R.id.tv_batch_quantity);

                        if (num == 0)
                            titleview.setVisibility(View.VISIBLE);
                        else
                            titleview.setVisibility(View.INVISIBLE);

                        titleview.setText("选中批次：");
                        batchnumberview.setText(batch.Id == -1 ? "--" : batch.BatchNumber);
                        quantityview.setText("X" + MoneyUtil.convertQuantityFormat(batch.BatchCount));
                        selectedLayout.addView(batchview);
                        num++;
                    }
                }
                selectedLayout.setVisibility(View.VISIBLE);
            } else
                selectedLayout.setVisibility(View.GONE);

            // The button passes the bound item itself to the listener, so any SelectedBatchs the
            // listener sets on it show up the next time this row is bound.
            helper.setOnClickListener(R.id.btn_selectbatch, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onSelectBatch(item);
                }
            });
            helper.setVisible(R.id.layout_selectbatch, true);
        } else
            helper.setVisible(R.id.layout_selectbatch, false);
    }

    /**
     * Reports whether batch selection is satisfied. When batch numbering is off or the request has
     * no inventory batches there is nothing to pick, so it returns true; otherwise at least one
     * item needs a non-empty SelectedBatchs. With three items where only the last has selections,
     * the loop returns true on the third.
     */
    public boolean isSelectedBatch() {
        if (mRetreat.OpenBatchNumber == 1 && mRetreat.InventoryBatch != null && !mRetreat.InventoryBatch.isEmpty()) {
            // true as soon as any item has selected batches
            for (RetreatItem item : getData()) {
                if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty())
                    return true;
            }
            return false;
        }
        return true;
    }
}
