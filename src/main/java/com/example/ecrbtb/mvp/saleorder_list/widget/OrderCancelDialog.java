/*
 * Lets the user pick a reason for cancelling an order from a radio group, with a free-text field
 * for any reason outside the fixed list. causeStr tracks the chosen reason: init and the
 * preselected first radio button agree on its starting value. The group's change listener then
 * updates it and toggles the text field. Confirm passes causeStr and the text field to the
 * listener, and requires text only for the catch-all reason. Every dismissal hides the keyboard.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class OrderCancelDialog extends BottomBaseDialog<OrderCancelDialog> {

    private ImageButton mBtnClose;
    private Button      mBtnCancel;
    private Button      mBtnConfirm;
    private RadioGroup  mRgReason;
    private EditText    mEtOther;

    /**
     * Holds the label of the checked radio button; confirm compares it with the catch-all label to
     * decide whether text is required.
     */
    private String causeStr = "";

    private OnConfirmListener listener;

    public OrderCancelDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        widthScale(1f);
        causeStr = "客户不想购买";
    }

    @Override
    public View onCreateView() {

        View view = View.inflate(mContext, R.layout.dialog_order_cancel, null);
        mBtnClose  = (ImageButton) view.findViewById(R.id.btn_close);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mEtOther = (EditText) view.findViewById(R.id.et_other);
        mRgReason = (RadioGroup) view.findViewById(R.id.rg_reason);
        // This preselection happens before setUiBeforShow attaches the change listener, so it does
        // not run the switch; init sets causeStr to the matching label instead.
        mRgReason.check(R.id.rb_notbuy);

        return view;
    }

    @Override
    public void setUiBeforShow() {
        mRgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_notbuy:
                        causeStr = "客户不想购买";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_timeout:
                        causeStr = "支付超时";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_customer:
                        causeStr = "客户要求";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_error:
                        causeStr = "错误或重复下单";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    // Any checked id not listed above, including the other-reason button, counts
                    // as the catch-all reason and reveals the text field.
                    default:
                        causeStr = "其它原因";
                        mEtOther.setVisibility(View.VISIBLE);
                        break;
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
                // Switching back to a listed reason hides the field without clearing it, so text
                // typed earlier is still passed as other.
                String other = mEtOther.getText().toString();
                if (causeStr.equals("其它原因") && StringUtils.isEmpty(other)) {
                    ToastUtils.showNormalToast(mContext, "请输入订单取消原因");
                    return;
                }
                // With no listener set, the dialog stays open.
                if (listener != null) {
                    listener.onConfirmCancel(causeStr, other);
                    dismiss();
                }
            }
        });

    }


    @Override
    public void dismiss() {
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }

    public interface OnConfirmListener {
        void onConfirmCancel(String cancelCause, String other);
    }


    public void setOnConfirmListener(OnConfirmListener listener){
        this.listener = listener;
    }


}
