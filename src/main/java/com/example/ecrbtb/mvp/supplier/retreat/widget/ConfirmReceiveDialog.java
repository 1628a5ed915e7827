/*
 * Bottom sheet that asks the user to pick a depot before confirming receipt. storages must be set
 * before the dialog is shown, since onCreateView turns it into radio buttons tagged with their
 * index, and the preselected depot is the last item whose checked is 1. Radio changes update
 * mOrderDepot through the tag. Confirm either toasts when no depot is chosen or hands the depot to
 * OnConfirmListener, leaving the dialog open.
 */
package com.example.ecrbtb.mvp.supplier.retreat.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.List;

public class ConfirmReceiveDialog extends BottomBaseDialog<ConfirmReceiveDialog> {

    private Context mContext;
    private View mRootView;

    private FlowRadioGroup depotRadioGroup;
    private OrderDepot mOrderDepot;
    private List<OrderDepot> storages;
    private ImageButton mBtnClose;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    private OnConfirmListener listener;

    public ConfirmReceiveDialog(Context context) {
        super(context, null);
        this.mContext = context;
        this.widthScale(1.0F);
    }

    public void setStorages(List<OrderDepot> data) {
        this.storages = data;
    }

    @Override
    public View onCreateView() {
        mRootView = View.inflate(mContext, R.layout.dialog_supplier_receive, null);
        depotRadioGroup = (FlowRadioGroup)mRootView.findViewById(R.id.rg_depot);
        mBtnClose = (ImageButton)mRootView.findViewById(R.id.btn_close);
        mBtnCancel = (Button)mRootView.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button)mRootView.findViewById(R.id.btn_confirm);

        initDepots();
        return mRootView;
    }

    @Override
    public void setUiBeforShow() {
        depotRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton buttonSize = (RadioButton)group.findViewById(checkedId);
                if (buttonSize != null) {
                    Object tag = buttonSize.getTag();
                    // The tag is the storages index set in initDepots. A null tag means index 0,
                    // and an out-of-range index keeps the previous depot.
                    int position = tag != null ? Integer.parseInt(tag.toString()) : 0;
                    if(storages != null && storages.size() > position) {
                        mOrderDepot = storages.get(position);
                    }
                }
            }
        });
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
                if(mOrderDepot == null) { //没有选择发货仓库
                    ToastUtils.showNormalToast(mContext, "请选择发货仓库");
                    return;
                }
                // With no listener set, confirm does nothing after validation; the dialog is not
                // dismissed here in either case.
                if(listener != null) {
                    listener.onConfirmReceive(mOrderDepot);
                }
            }
        });
    }

    /**
     * Skipped for a null or empty storages list, so mOrderDepot stays unset and confirm only
     * toasts. The checked item is stored directly because the check listener is attached later, in
     * setUiBeforShow.
     */
    private void initDepots() {
        if(storages != null && !storages.isEmpty()) {
            depotRadioGroup.removeAllViews();
            int i = 0;
            for (OrderDepot item : storages) {
                RadioButton mRadioButton = new RadioButton(mContext);
                mRadioButton.setId(CommonUtils.generateViewId());
                mRadioButton.setTag(i);
                mRadioButton.setText(item.depotName);
                mRadioButton.setChecked(item.checked == 1);
                if(item.checked == 1) {
                    mOrderDepot = item;
                }
                depotRadioGroup.addView(mRadioButton);
                i++;
            }
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Called only with a depot that passed the null check in the confirm handler.
     */
    public interface OnConfirmListener {
        void onConfirmReceive(OrderDepot mOrderDepot);
    }
}
