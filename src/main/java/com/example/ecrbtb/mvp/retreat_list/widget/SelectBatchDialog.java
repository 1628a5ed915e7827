/*
 * Bottom sheet dialog that lets the user choose which shipment batches cover one return item and
 * how many units come from each. The constructor takes the return and the item. setUiBeforShow
 * filters the return's batches down to those whose ItemId and GoodsId match the item, feeds them
 * to SelectBatchAdapter and wires the buttons. Confirm succeeds only when the adapter's selected
 * total equals the item quantity; the chosen batches are then written into the item's
 * SelectedBatchs and passed to the listener.
 */
package com.example.ecrbtb.mvp.retreat_list.widget;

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
    private TextView mTvQuantity;
    private ImageButton mBtnClose;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private Retreat mRetreat;
    private RetreatItem mItem;
    /**
     * List shared with the adapter and filled in setUiBeforShow with the batches that belong to
     * mItem.
     */
    private List<SendBatch> selectBatchs;
    private RecyclerView mRvBatchs;
    private SelectBatchAdapter mAdapter;
    private OnConfirmListener mListener;
    
    public SelectBatchDialog(Context context, Retreat retreat, RetreatItem item) {
        super(context, null);
        this.mContext = context;
        this.mRetreat = retreat;
        this.mItem = item;
        widthScale(1.0f);
    }
    
    
    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_batch, null);
        mRvBatchs = (RecyclerView)inflate. findViewById(R.id.recycler);
        mTvQuantity = (TextView)inflate. findViewById(R.id.tv_return_quantity);

        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        mBtnCancel = (Button)inflate. findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
        selectBatchs = new ArrayList<>();
        mAdapter = new SelectBatchAdapter(mContext,R.layout.item_select_batch,selectBatchs);
        mRvBatchs.setAdapter(mAdapter);
        mRvBatchs.setLayoutManager(new LinearLayoutManager(mContext));
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        // Batches of other items or goods are skipped; a null return, item or batch list leaves
        // the adapter empty.
        if(mRetreat != null && mItem != null && mRetreat.Batchs != null){
            for (SendBatch batch : mRetreat.Batchs) {
                if(mItem.Id == batch.ItemId && mItem.GoodsId == batch.GoodsId){
                    // A batch whose BatchCount is 0 defaults to its InventoryCount; this changes
                    // the batch object held in mRetreat.Batchs itself.
                    if(batch.BatchCount == 0){
                        batch.BatchCount = batch.InventoryCount;
                    }
                    selectBatchs.add(batch);
                }
            }
        }
        // The adapter receives the return's Type, which the confirm toast also uses.
        mAdapter.setType(mRetreat.Type);
        mAdapter.setNewData(selectBatchs);
        // The label word depends on ReType, one word for 1 and the other for any other value,
        // followed by the item quantity.
        mTvQuantity.setText("应" + (mRetreat.ReType == 1 ? "退" : "换") + "总数：" + mItem.Quantity);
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
                // Example: an item quantity of 5 and selected batches totalling 3 show a toast and
                // keep the dialog open; only an exact total of 5 passes.
                if (mAdapter.getSelectedBatchCount() != mItem.Quantity) {
                    ToastUtils.showNormalToast(mContext, String.format("选择"+mRetreat.Type+"批次数量不等于"+mRetreat.Type+"数量！请仔细核对！"));
                    return;
                }
                mItem.SelectedBatchs = mAdapter.getSelectedSendBatch();
                // Called without a null check, so setOnConfirmListener must be called before the
                // user can confirm.
                mListener.onConfirmSelectedBatch(mItem);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Closes the soft keyboard after the dialog is dismissed.
        KeyBoardUtil.closeKeyboard(this);
    }

    public interface OnConfirmListener {
        void onConfirmSelectedBatch(RetreatItem item);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }
}
