/*
 * Lets the user split the quantity of one returned or exchanged item across its shipment batches.
 * Batches are taken from Retreat.Batchs where both ItemId and GoodsId match the item, and the
 * quantities are edited through SelectBatchAdapter. onCreateView creates the adapter over an empty
 * list. setUiBeforShow uses the fields it sets, so it must run after it; it fills the list, sets
 * the total label and wires the buttons. On confirm, the batches the adapter reports are written
 * onto the RetreatItem and that same object is passed to OnConfirmListener.
 */
package com.example.ecrbtb.mvp.order_retreat.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.adapter.SelectBatchAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectBatchDialog extends BottomBaseDialog<SelectBatchDialog> {

    private Context mContext;
    private RecyclerView mRvBatchs;
    private SelectBatchAdapter mAdapter;
    private OnConfirmListener mListener; //选择批次的监听事件
    private Button mBtnCancel, mBtnConfirm;
    private ImageButton mBtnClose;
    private TextView mTvQuantity;
    private List<SendBatch> selectBatchs;
    private Retreat mRetreat;
    private RetreatItem mItem; //退换货的原商品信息

    public SelectBatchDialog(Context context, Retreat retreat, RetreatItem item) {
        super(context, null);
        mContext = context;
        mRetreat = retreat;
        mItem = item;
        widthScale(1);
    }

    @Override
    public View onCreateView() {
        View contentView = View.inflate(mContext, R.layout.dialog_select_batch, null);
        mRvBatchs = (RecyclerView) contentView.findViewById(R.id.recycler);
        mTvQuantity = (TextView) contentView.findViewById(R.id.tv_return_quantity);
        mBtnClose = (ImageButton) contentView.findViewById(R.id.btn_close);
        mBtnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        selectBatchs = new ArrayList<>();
        mAdapter = new SelectBatchAdapter(mContext, R.layout.item_select_batch, selectBatchs);
        mRvBatchs.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvBatchs.setLayoutManager(layoutManager);
        return contentView;
    }

    /**
     * 设置选择的批次信息
     */
    @Override
    public void setUiBeforShow() {
        if (mRetreat != null && mItem != null && mRetreat.Batchs != null) {
            for (SendBatch batch : mRetreat.Batchs) {
                if (mItem.Id == batch.ItemId && mItem.GoodsId == batch.GoodsId) {
                    // A batch with no count yet starts at its full inventory, e.g. InventoryCount
                    // 5 gives BatchCount 5. This changes the shared SendBatch held in mRetreat.
                    if (batch.BatchCount == 0) batch.BatchCount = batch.InventoryCount;
                    selectBatchs.add(batch);
                }
            }
        }

        mAdapter.setType(mRetreat.Type);
        mAdapter.setNewData(selectBatchs);
        // ReType 1 shows the return wording; any other value shows the exchange wording. Both are
        // followed by the item's Quantity.
        mTvQuantity.setText(new StringBuilder().append("应")
                .append(mRetreat.ReType == 1 ? "退" : "换")
                .append("总数：")
                .append(mItem.Quantity)
                .toString());

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's selected total must equal the item's Quantity exactly. For
                // Quantity 3, picks of 2 and 1 pass; a total of 2 shows the toast and leaves the
                // dialog open.
                if (mAdapter.getSelectedBatchCount() != mItem.Quantity) {
                    ToastUtils.showNormalToast(mContext, String.format("选择" + mRetreat.Type + "批次数量不等于" + mRetreat.Type + "数量！请仔细核对！"));
                    return;
                }
                // This writes onto the caller's RetreatItem, so the change is visible even before
                // the listener runs.
                mItem.SelectedBatchs = mAdapter.getSelectedSendBatch();
                // No null check here: setOnConfirmListener has to be called before the user can
                // confirm.
                mListener.onConfirmSelectedBatch(mItem);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The close, cancel and confirm buttons all end here, so the keyboard left open by
        // quantity editing is closed on every exit.
        super.dismiss();
        KeyBoardUtil.closeKeyboard(SelectBatchDialog.this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    /**
     * 确认选择批次的监听事件
     */
    public interface OnConfirmListener {
        /**
         * Receives the same item that was given to the constructor, with SelectedBatchs now filled
         * in.
         */
        void onConfirmSelectedBatch(RetreatItem item);
    }
}
