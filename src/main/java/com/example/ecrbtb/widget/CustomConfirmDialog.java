/*
 * Bottom-sheet confirmation that shows a message with confirm, cancel and close buttons. Each
 * button reports to the optional OnCustomConfirmListener and then dismisses, and every dismissal
 * also closes the soft keyboard.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 自定义确认弹框
 */

public class CustomConfirmDialog extends BottomBaseDialog<CustomConfirmDialog> {

    /**
     * Shown only when non-empty; otherwise the layout's own text stays.
     */
    private String mMessage;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private TextView mTvMessage;
    private ImageButton mBtnClose;
    private OnCustomConfirmListener listener;

    public CustomConfirmDialog(Context context, String message) {
        super(context, null);
        this.mMessage = message;
        init();
    }

    private void init() {
        // Full screen width.
        widthScale(1);
    }

    private void setMessage(String msg) {
        this.mMessage = msg;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_custom_confirm, null);
        mBtnCancel = inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = inflate.findViewById(R.id.btn_confirm);
        mTvMessage = inflate.findViewById(R.id.tv_message);
        mBtnClose = inflate.findViewById(R.id.btn_close);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        if (!TextUtils.isEmpty(mMessage)) {
            mTvMessage.setText(mMessage);
        }
        // Close and cancel both report onCancel, so a listener cannot tell them apart.
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        // Confirm reports onConfirm; the dismiss follows whether or not a listener is set.
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }

    /**
     * Can be set before or after show, since the click handlers read this field at click time.
     */
    public void setOnCustomConfirmListener(OnCustomConfirmListener l) {
        this.listener = l;
    }

    /**
     * At most one of these is called per button press.
     */
    public interface OnCustomConfirmListener {

        void onConfirm();

        void onCancel();
    }
}
