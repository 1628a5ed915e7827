/*
 * Shows a full-width bottom dialog that lists the send batches belonging to one returned item so
 * the user can choose batch quantities. The constructor stores the retreat and item, and
 * onCreateView binds the list to an empty backing list. setUiBeforShow then fills that list with
 * matching batches and wires the buttons. Confirm hands the item to the listener only when the
 * selected batch total equals the item quantity, so setOnConfirmListener must be called before a
 * confirm can succeed.
 */
package com.example.ecrbtb.mvp.supplier.retreat.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.retreat_list.adapter.SelectBatchAdapter;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectBatchDialog extends BottomBaseDialog<SelectBatchDialog> {

    private Context mContext;
    private Retreat mRetreat;
    private RetreatItem mItem;

    private RecyclerView mRvBatchs;
    private TextView mTvQuantity;
    private ImageButton mBtnClose;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private List<SendBatch> selectBatchs;
    private SelectBatchAdapter mAdapter;

    private OnConfirmListener mListener;

    public SelectBatchDialog(Context context, Retreat retreat, RetreatItem item) {
        super(context, null);
        mContext = context;
        mRetreat = retreat;
        mItem = item;
        widthScale(1.0f);
    }

    @Override
    public View onCreateView() {
        View rootview = View.inflate(mContext, R.layout.dialog_select_batch, null);
        mRvBatchs = (RecyclerView) rootview.findViewById(R.id.recycler);
        mTvQuantity = (TextView) rootview.findViewById(R.id.tv_return_quantity);
        mBtnClose = (ImageButton) rootview.findViewById(R.id.btn_close);
        mBtnCancel = (Button) rootview.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) rootview.findViewById(R.id.btn_confirm);

        // The adapter shares this list, and setUiBeforShow appends to it, so onCreateView must run
        // first.
        selectBatchs = new ArrayList<>();
        mAdapter = new SelectBatchAdapter(mContext, R.layout.item_select_batch, selectBatchs);
        mRvBatchs.setAdapter(mAdapter);
        mRvBatchs.setLayoutManager(new LinearLayoutManager(mContext));

        return rootview;
    }

    @Override
    public void setUiBeforShow() {
        if (mRetreat != null && mItem != null && null != mRetreat.Batchs) {
            for (SendBatch batch : mRetreat.Batchs) {
                // A batch is kept only if both ids match; for an item with Id 5 and GoodsId 9,
                // only batches with ItemId 5 and GoodsId 9 are listed.
                if (mItem.Id == batch.ItemId && mItem.GoodsId == batch.GoodsId) {
                    // A zero BatchCount is filled from InventoryCount (0 with 12 in stock becomes
                    // 12), and this changes the batch object held in mRetreat.Batchs.
                    if (batch.BatchCount == 0) {
                        batch.BatchCount = batch.InventoryCount;
                    }
                    selectBatchs.add(batch);
                }
            }
        }
        mAdapter.setType(mRetreat.Type);
        mAdapter.setNewData(selectBatchs);
        // The label's verb depends on ReType: 1 picks one word and any other value picks the
        // other, followed by the item's Quantity.
        mTvQuantity.setText(new StringBuilder()
                .append("应").append(mRetreat.ReType == 1 ? "退" : "换").append("总数：")
                .append(mItem.Quantity).toString());

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectBatchDialog.this.dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectBatchDialog.this.dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The totals must match exactly, so choosing 3 against a quantity of 5 shows a
                // toast and leaves the dialog open.
                if (mAdapter.getSelectedBatchCount() != mItem.Quantity) {
                    ToastUtils.showNormalToast(mContext, String.format("选择"+ mRetreat.Type +"批次数量不等于"+ mRetreat.Type +"数量！请仔细核对！"));
                } else {
                    // The selection is stored on the item before the callback, so the listener
                    // reads it from the item it receives.
                    mItem.SelectedBatchs = mAdapter.getSelectedSendBatch();
                    mListener.onConfirmSelectedBatch(mItem);
                    SelectBatchDialog.this.dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Close, cancel and confirm all end here, so the keyboard is closed on each way out.
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener callback) {
        mListener = callback;
    }

    public interface OnConfirmListener {

        void onConfirmSelectedBatch(RetreatItem item);
    }
}
