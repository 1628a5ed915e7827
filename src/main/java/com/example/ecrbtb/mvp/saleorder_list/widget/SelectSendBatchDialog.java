/*
 * Presents the send batches available for one DeliveryProduct in a bottom sheet and lets the user
 * choose how many units to ship from each. onCreateView builds an empty list and a
 * SelectBatchAdapter. setUiBeforShow then fills that list with the supplied batches, giving the
 * full purchase quantity to the first and zero to the rest, before wiring the buttons. Confirm
 * checks the adapter's selected total against the product quantity, stores the selected batches on
 * the product and hands the product to the listener.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.retreat_list.adapter.SelectBatchAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectSendBatchDialog extends BottomBaseDialog<SelectSendBatchDialog> {

    private Context     mContext;
    private ImageButton mBtnClose;
    private Button      mBtnCancel;
    private Button      mBtnConfirm;
    private TextView    mTvQuantity;

    private List<SendBatch>         mSendBatchs;
    /**
     * Created in onCreateView and shared with mAdapter; setUiBeforShow appends to it, so
     * onCreateView must run first.
     */
    private List<SendBatch>         selectBatchs;
    private RecyclerView            mRvBatchs;

    private DeliveryProduct mProduct;
    private SelectBatchAdapter mAdapter;
    private OnConfirmListener mListener;

    public SelectSendBatchDialog(Context context, List<SendBatch> sendBatchs, DeliveryProduct product) {
        super(context, null);
        mContext     = context;
        mSendBatchs  = sendBatchs;
        mProduct     = product;
        widthScale(1f);
    }

    @Override
    public View onCreateView() {

        View view = View.inflate(mContext, R.layout.dialog_select_batch, null);

        mRvBatchs   = (RecyclerView) view.findViewById(R.id.recycler);
        mTvQuantity = (TextView) view.findViewById(R.id.tv_return_quantity);
        mBtnClose   = (ImageButton) view.findViewById(R.id.btn_close);
        mBtnCancel  = (Button) view.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        selectBatchs = new ArrayList<>();
        mAdapter = new SelectBatchAdapter(mContext, R.layout.item_select_batch, selectBatchs);
        mRvBatchs.setAdapter(mAdapter);
        mRvBatchs.setLayoutManager(new LinearLayoutManager(mContext));

        return view;
    }

    @Override
    public void setUiBeforShow() {

        // If the batches or the product are missing, the list stays empty, but the adapter still
        // receives its type and the empty list.
        if (mSendBatchs != null && mProduct != null) {

            int index = 0;

            /**
             * 模拟根据购买数量分配批次数量
             *
             */
            for(SendBatch batch : mSendBatchs) {
                // The batch objects from the caller are modified in place. Example: Quantity 5
                // with three batches gives counts 5, 0, 0.
                if (index == 0) batch.BatchCount = mProduct.Quantity;
                else batch.BatchCount = 0;
                selectBatchs.add(batch);
                index ++;
            }
        }

        mAdapter.setType("发货");
        mAdapter.setNewData(selectBatchs);

        mTvQuantity.setVisibility(View.GONE);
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
                // Only a total above the purchase quantity is refused; equal or lower totals pass,
                // so a partial shipment is allowed. For example, Quantity 5 with selections of 3
                // and 3 totals 6 and is rejected.
                if (mAdapter.getSelectedBatchCount() > mProduct.Quantity) {
                    ToastUtils.showNormalToast(mContext, String.format("选择发货批次数量不能大于购买数量！请仔细核对！"));
                    return;
                }
                // The product passed to the constructor is updated in place and then handed back
                // through the listener, so the caller sees SelectedBatchs on its own object.
                mProduct.SelectedBatchs = mAdapter.getSelectedSendBatch();
                mListener.onConfirmSelectedBatch(mProduct);
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }

    public interface OnConfirmListener {
        void onConfirmSelectedBatch(DeliveryProduct product);
    }

    public void setOnConfirmListener(OnConfirmListener listener){
        this.mListener = listener;
    }
}
